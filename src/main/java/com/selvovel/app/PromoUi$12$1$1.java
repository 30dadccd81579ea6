package com.selvovel.app;

import android.content.Context;
import android.widget.LinearLayout;

/** Renders the complaints response on the UI thread; bails on exception. */
class PromoUi$12$1$1 implements Runnable {
    final PromoUi$12$1 outer;
    private final Context ctx;
    private final LinearLayout recList;
    private final String body;

    PromoUi$12$1$1(PromoUi$12$1 outer, Context ctx, LinearLayout recList, String body) {
        this.outer = outer;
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
            PromoUi.renderComplaints(ctx, recList, body);
        } catch (Throwable ignored) {}
    }
}
