// Stand-in for the AppUpdater library's app-dialog (com.github.jenly1314.AppUpdater:app-dialog 1.0.x), not served by any registry.
package com.king.app.dialog;

import android.view.View;

public class AppDialogConfig {
    /**
     * These ids are generated when the class loads, unlike the library, where they are the ids of
     * views in its own dialog layout resource.
     */
    private static final int TITLE_ID = View.generateViewId();
    private static final int CONTENT_ID = View.generateViewId();
    private static final int CANCEL_ID = View.generateViewId();
    private static final int OK_ID = View.generateViewId();

    private String title;
    private String content;
    private String cancel;
    private String ok;
    private View.OnClickListener onClickCancel;
    private View.OnClickListener onClickOk;

    public int getTitleId() {
        return TITLE_ID;
    }

    public int getContentId() {
        return CONTENT_ID;
    }

    public int getCancelId() {
        return CANCEL_ID;
    }

    public int getOkId() {
        return OK_ID;
    }

    public String getTitle() {
        return title;
    }

    public AppDialogConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getContent() {
        return content;
    }

    public AppDialogConfig setContent(String content) {
        this.content = content;
        return this;
    }

    public String getCancel() {
        return cancel;
    }

    public AppDialogConfig setCancel(String cancel) {
        this.cancel = cancel;
        return this;
    }

    public String getOk() {
        return ok;
    }

    public AppDialogConfig setOk(String ok) {
        this.ok = ok;
        return this;
    }

    public View.OnClickListener getOnClickCancel() {
        return onClickCancel;
    }

    public AppDialogConfig setOnClickCancel(View.OnClickListener onClickCancel) {
        this.onClickCancel = onClickCancel;
        return this;
    }

    public View.OnClickListener getOnClickOk() {
        return onClickOk;
    }

    public AppDialogConfig setOnClickOk(View.OnClickListener onClickOk) {
        this.onClickOk = onClickOk;
        return this;
    }
}
