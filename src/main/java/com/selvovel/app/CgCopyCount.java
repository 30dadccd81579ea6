/*
 * Wraps a click listener. Each click first records `key` and increments its share count, then runs
 * the original listener.
 */
package com.selvovel.app;

import android.view.View;

/** 计数包装 */
class CgCopyCount implements View.OnClickListener {
    final View.OnClickListener orig;
    final String key;
    CgCopyCount(View.OnClickListener o, String k) { orig = o; key = k; }
    public void onClick(View v) {
        // Errors in the counting are swallowed, so the original listener still runs.
        try { PromoUi.curShareKey = key; PromoUi.incShareStat(key); } catch (Throwable t) {}
        if (orig != null) orig.onClick(v);
    }
}
