/*
 * Final step of the history reload, run on the main looper after the fetch: it passes the raw body
 * to PromoUi.renderComplaints.
 */
package com.selvovel.app;

import android.content.Context;
import android.widget.LinearLayout;

/** Renders the complaints response on the UI thread; bails on exception. */
class PromoUi$ComplaintRender implements Runnable {
    private final Context ctx;
    private final LinearLayout recList;
    private final String body;

    PromoUi$ComplaintRender(Context ctx, LinearLayout recList, String body) {
        this.ctx = ctx;
        this.recList = recList;
        this.body = body;
    }

    /**
     * Any exception from rendering is dropped, so a malformed or missing response never escapes
     * onto the main looper.
     */
    @Override
    public void run() {
        try {
            // A null body, or one without a brace, throws inside renderComplaints and is dropped
            // here, so the loading tip stays in place.
            PromoUi.renderComplaints(ctx, recList, body);
        } catch (Throwable ignored) {}
    }
}
