package com.garreza.peach.border;

import android.view.View;

/**
 * A border drawn over the activity around the focused view (the app's copy of owen's TV focus border).
 */
public interface FocusBorder {

    void setVisible(boolean visible);

    void onFocus(View focusView, Options options);

    class Options {
        float scaleX = 1f;
        float scaleY = 1f;
        float roundRadius = 0f;
    }

    class OptionsFactory {
        public static Options get(float scaleX, float scaleY, float roundRadius) {
            Options options = new Options();
            options.scaleX = scaleX;
            options.scaleY = scaleY;
            options.roundRadius = roundRadius;
            return options;
        }
    }

    class Builder {
        public ColorFocusBorder.Builder asColor() {
            return new ColorFocusBorder.Builder();
        }
    }
}
