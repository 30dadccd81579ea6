/*
 * Last step of a complaint submit, posted to the main looper by the send runnable with the raw
 * response. It closes the shared progress dialog and toasts success or failure. On success it also
 * resets the form and runs the history reload.
 */
package com.selvovel.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

/** Check the submit response + toast on UI thread, and reload on success. */
class PromoUi$ComplaintResult implements Runnable {
    private final ProgressDialog[] busy;
    private final String resp;
    private final Context ctx;
    private final EditText etDesc;
    private final Runnable reload;

    PromoUi$ComplaintResult(ProgressDialog[] busy, String resp, Context ctx, EditText etDesc, Runnable reload) {
        this.busy = busy;
        this.resp = resp;
        this.ctx = ctx;
        this.etDesc = etDesc;
        this.reload = reload;
    }

    @Override
    public void run() {
        try {
            // The dismiss is guarded so a dialog that fails to close cannot stop the toast below.
            if (busy[0] != null && busy[0].isShowing()) busy[0].dismiss();
        } catch (Throwable ignored) {}
        // Success is only a substring match for "code":0 in the raw text, so a null or any other
        // response counts as failure.
        boolean ok = resp != null && resp.indexOf("\"code\":0") >= 0;
        Toast.makeText(ctx, ok ? "投诉已提交，我们会尽快处理"
                        : "提交失败，请检查网络后重试", Toast.LENGTH_LONG).show();
        // Only success clears the description and the images and reloads the history; on failure
        // the typed text and the images stay for a retry.
        if (ok) {
            etDesc.setText("");
            // urls and box are static in CgImgPick, so clearing them resets both what the next
            // submit sends and the thumbnails the screen shows.
            CgImgPick.urls.removeAllElements();
            if (CgImgPick.box != null) CgImgPick.box.removeAllViews();
            // Runs synchronously on this UI thread; the reload starts its own fetch thread.
            reload.run();
        }
    }
}
