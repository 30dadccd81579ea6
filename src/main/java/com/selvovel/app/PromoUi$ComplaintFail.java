/*
 * Runnable that dismisses the progress dialog held in slot 0 of a shared array, if one is there,
 * then shows a long toast saying the submission failed and to check the network.
 */
package com.selvovel.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

class PromoUi$ComplaintFail implements Runnable {
    Context ctx;
    /**
     * Because only the array reference is kept, run sees whatever dialog sits in slot 0 when it
     * runs, not when this object was built.
     */
    ProgressDialog[] busy;

    public PromoUi$ComplaintFail(Context ctx, ProgressDialog[] busy) {
        this.ctx = ctx;
        this.busy = busy;
    }

    @Override
    public void run() {
        // Any throwable from dismissing is swallowed, so the toast below is still attempted.
        try {
            ProgressDialog dialog = busy[0];
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Throwable ignored) {
        }

        try {
            Toast.makeText(ctx, "提交失败，请检查网络后重试", Toast.LENGTH_LONG).show();
        } catch (Throwable ignored) {
        }
    }
}
