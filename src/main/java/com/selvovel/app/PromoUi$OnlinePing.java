/*
 * Background request for the day's online count, started by OnlineBar.insert when the top bar is
 * built. It posts its result, or -1, to the shared main-looper handler, where OnlineShow updates
 * the label.
 */
package com.selvovel.app;

import android.app.Activity;

import org.json.JSONObject;

/** Ping the server and read the online count; post the result back to the UI thread. */
class PromoUi$OnlinePing implements Runnable {
    private final Activity act;
    PromoUi$OnlinePing(Activity act) { this.act = act; }

    @Override
    public void run() {
        // -1 means unknown and stays unless the response parses with code 0.
        int cnt = -1;
        try {
            String r = PromoUi.httpPostForm("https://promo-service.example/admin/api.php?action=online_ping", "platform=android");
            // Parsing starts from the first brace, so leading text before the JSON is tolerated.
            if (r != null && r.indexOf("{") >= 0) {
                JSONObject o = new JSONObject(r.substring(r.indexOf("{")));
                // Only code 0 replaces the -1, and even then count itself defaults to -1 when it
                // is absent or not a number.
                if (o.optInt("code", -1) == 0) cnt = o.optInt("count", -1);
            }
        } catch (Throwable ignored) {
        }
        // Always posts, even on failure; the UI runnable ignores negative counts.
        PromoUi.OnlineBar.sHandler.post(new PromoUi$OnlineShow(act, cnt));
    }
}
