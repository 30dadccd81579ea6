package com.selvovel.app;

import android.webkit.WebViewClient;

/** With a client set, links open inside the same WebView instead of a browser; nothing more. */
class CgWeb$Client extends WebViewClient {
}
