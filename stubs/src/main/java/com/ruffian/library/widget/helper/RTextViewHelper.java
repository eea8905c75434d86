// Stand-in for the RWidgetHelper library (com.ruffian.library:RWidgetHelper), not served by any registry.
package com.ruffian.library.widget.helper;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

public class RTextViewHelper {

    private final TextView mView;

    public RTextViewHelper(TextView view) {
        mView = view;
    }

    /** Sets the icon drawn left of the text. */
    public RTextViewHelper setIconNormal(Drawable icon) {
        mView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        return this;
    }
}
