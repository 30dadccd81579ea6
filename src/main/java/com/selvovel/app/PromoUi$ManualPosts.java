/*
 * Main-thread step for the posts outcome of ManualFetch: it hands the fetched array and the
 * WebView to PromoUi.renderManualList, which builds one page of titles and contents.
 */
package com.selvovel.app;

import android.content.Context;
import android.webkit.WebView;

import org.json.JSONArray;

/** Render the manual posts onto the WebView on the UI thread. */
class PromoUi$ManualPosts implements Runnable {
    private final WebView wv;
    private final Context ctx;
    /**
     * Always non-empty, since ManualFetch posts this runnable only after checking the array's
     * length.
     */
    private final JSONArray posts;

    PromoUi$ManualPosts(WebView wv, Context ctx, JSONArray posts) {
        this.wv = wv;
        this.ctx = ctx;
        this.posts = posts;
    }

    /**
     * Rendering errors are swallowed; the posts were already stored in the shared reference before
     * this was posted.
     */
    @Override
    public void run() {
        try {
            PromoUi.renderManualList(wv, ctx, posts);
        } catch (Throwable ignored) {}
    }
}
