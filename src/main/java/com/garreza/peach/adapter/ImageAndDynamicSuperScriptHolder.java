/*
 * Adds a pulsing effect to the inherited superscript label, started and stopped by onSelectChange.
 */
package com.garreza.peach.adapter;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * 图片加角标，选中时角标跳动
 */
public class ImageAndDynamicSuperScriptHolder extends ImageAndSuperScriptAdapter {

    public ImageAndDynamicSuperScriptHolder(View itemView) {
        super(itemView);
    }

    public void onSelectChange(boolean selectState) {
        // Clearing first stops any running pulse, so repeated selects do not stack animations and
        // a false argument only stops it.
        txtSuperscript.clearAnimation();
        if (selectState) {
            // Scales from 1.0 to 1.2 around the view's centre, 500 ms each way, and reverses
            // without end until cleared.
            ScaleAnimation animation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(500);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            txtSuperscript.startAnimation(animation);
        }
    }
}
