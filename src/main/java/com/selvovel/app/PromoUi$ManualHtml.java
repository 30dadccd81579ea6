/*
 * Fallback renderer posted by ManualFetch: on the main thread it loads either the wrapped manual
 * HTML or the built-in placeholder page into the WebView.
 */
package com.selvovel.app;

import android.webkit.WebView;

/** Fallback: render the single HTML manual on the UI thread. */
class PromoUi$ManualHtml implements Runnable {
    private final WebView wv;
    private final String html;

    PromoUi$ManualHtml(WebView wv, String html) {
        this.wv = wv;
        this.html = html;
    }

    @Override
    public void run() {
        // If the load throws, the WebView keeps whatever it showed before.
        try {
            // The manual HTML is loaded as UTF-8 with no base URL and no history URL.
            wv.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        } catch (Throwable ignored) {}
    }
}
