// Stand-in for the Alerter library (com.tapadoo.android:alerter), not served by any registry.
package com.tapadoo.alerter;

public interface OnHideAlertListener {
    void onHide();
}
