/*
 * Shows each confirm() of a page as an AlertDialog whose OK, Cancel and cancel-by-back paths each
 * answer the page's JsResult. It also records every dialog it creates in mDialogs, so that
 * clearDialogs can later dismiss whichever are still open.
 */
package com.tencent.webview;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Chrome client of the app's pages: it answers a page's confirm() with a native dialog, and
 * clearDialogs closes what is still open when the page goes away.
 */
public class CustomWebChromeClient extends WebChromeClient {

    private final List<Dialog> mDialogs = new ArrayList<>();

    /**
     * Returning true tells the WebView the app owns this prompt, so the page waits until result is
     * confirmed or cancelled.
     */
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        Dialog dialog = new AlertDialog.Builder(view.getContext())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                })
                .create();
        mDialogs.add(dialog);
        dialog.show();
        return true;
    }

    /** Dismisses every dialog this client opened. */
    public void clearDialogs() {
        for (Dialog dialog : mDialogs) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // Clearing after the loop lets the list start empty again, since entries are otherwise
        // only ever added.
        mDialogs.clear();
    }
}
