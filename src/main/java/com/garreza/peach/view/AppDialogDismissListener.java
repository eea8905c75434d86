/*
 * Click listener that closes whatever dialog the AppDialog singleton is showing; the update prompt
 * uses it as its cancel action.
 */
package com.garreza.peach.view;

import android.view.View;

import com.king.app.dialog.AppDialog;

class AppDialogDismissListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        AppDialog.INSTANCE.dismissDialog();
    }
}
