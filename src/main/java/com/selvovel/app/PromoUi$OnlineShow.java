/*
 * Main-thread half of the online ping: it finds the top bar's label by its tag and writes the
 * count into it. Because it is posted to the main looper, it only runs after attach has set the
 * content view.
 */
package com.selvovel.app;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

/** Show "当日在线 N 人" on the UI thread when the count is valid. */
class PromoUi$OnlineShow implements Runnable {
    private final Activity act;
    /**
     * The count from the ping: 0 or more is shown, so 37 gives 当日在线 37 人, and -1 keeps the label's
     * current text.
     */
    private final int cnt;

    PromoUi$OnlineShow(Activity act, int cnt) {
        this.act = act;
        this.cnt = cnt;
    }

    @Override
    public void run() {
        try {
            // The activity may finish while the ping runs; its views are then left alone.
            if (act == null || act.isFinishing()) return;
            ViewGroup content = act.findViewById(android.R.id.content);
            if (content == null) return;
            // The label is found by tag under the content view; if it is absent, nothing is
            // updated.
            TextView tv = content.findViewWithTag("selvovel_online");
            // A negative count marks a failed ping, so the label keeps its current text.
            if (tv != null && cnt >= 0) tv.setText("当日在线 " + cnt + " 人");
        } catch (Throwable ignored) {
        }
    }
}
