/*
 * Runs script in the owner's video WebView that submits the page's form elements through the
 * page's own $ function.
 */
package com.garreza.peach.parse;

class FormSubmitRunnable implements Runnable {
    X5WebViewGetVideoUrl owner;

    @Override
    public void run() {
        owner.videoWebView.loadUrl("javascript:$(\'form\').submit()");
    }
}
