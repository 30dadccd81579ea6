/*
 * Loads the product manual off the UI thread in two tries. It first asks for the list of manual
 * posts, and only if that gives no non-empty array does it ask for the single HTML manual.
 * Whichever succeeds is rendered by a runnable posted to the main looper, so the WebView is only
 * touched there. When both fail, a built-in placeholder page is shown. Both requests carry a
 * timestamp, so each URL is new.
 */
package com.selvovel.app;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

/** Fetch manual posts; fall back to the single HTML manual; render on the UI thread. */
class PromoUi$ManualFetch implements Runnable {
    private final Context ctx;
    /**
     * Set only when a non-empty posts array was fetched; otherwise it is left untouched.
     */
    private final AtomicReference postsRef;
    private final WebView wv;

    PromoUi$ManualFetch(Context ctx, AtomicReference postsRef, WebView wv) {
        this.ctx = ctx;
        this.postsRef = postsRef;
        this.wv = wv;
    }

    @Override
    public void run() {
        JSONArray posts = null;
        try {
            String body = PromoUi.httpGet("https://promo-service.example/admin/api.php?action=get_manual_posts&_t=" + System.currentTimeMillis());
            // Success is first judged by a substring check for "code":0; a null body from a failed
            // request skips parsing.
            if (body != null && body.indexOf("\"code\":0") >= 0) {
                // Parsing starts at the first brace, so any text before the JSON object is
                // skipped.
                int i = body.indexOf("{");
                JSONObject o = new JSONObject(body.substring(i));
                // A missing or non-array data field leaves posts null, which counts the same as a
                // failed fetch.
                posts = o.optJSONArray("data");
                // An empty array is treated like a failed fetch, so the single-manual fallback is
                // tried.
                if (posts != null && posts.length() <= 0) posts = null;
            }
        } catch (Throwable ignored) {}
        // One handler on the activity's main looper serves all outcomes.
        Handler mh = new Handler(ctx.getMainLooper());
        if (posts != null) {
            postsRef.set(posts);
            mh.post(new PromoUi$ManualPosts(wv, ctx, posts));
            // Returns here so the fallback request is only made when no posts list is available.
            return;
        }
        // fallback: single HTML manual
        String html = null;
        try {
            String body = PromoUi.httpGet("https://promo-service.example/admin/api.php?action=get_manual&platform=android&_t=" + System.currentTimeMillis());
            if (body != null && body.indexOf("\"code\":0") >= 0) {
                int i = body.indexOf("{");
                JSONObject o = new JSONObject(body.substring(i));
                // An empty or whitespace-only data string leaves html null, so the placeholder
                // page is shown instead.
                String d = o.optString("data", "");
                if (d != null && d.trim().length() > 0) html = d;
            }
        } catch (Throwable ignored) {}
        // With no manual HTML either, a built-in placeholder page is shown; fetched HTML is
        // wrapped first.
        final String fhtml = html == null
                ? "<html><body style='font-family:sans-serif;color:#888;text-align:center;padding-top:140px;'><div style='font-size:44px;'>&#128278;</div><p style='margin-top:10px;'>产品说明书尚未发布，请稍后查看</p></body></html>"
                : CgWeb.wrapHtml(html);
        mh.post(new PromoUi$ManualHtml(wv, fhtml));
    }
}
