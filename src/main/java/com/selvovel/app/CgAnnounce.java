/*
 * Fetches announcements from the server and shows them. `checkStartup` and `open` each start a
 * `CgAnnounceFetch` on a new thread. That fetch fills the static cache fields and posts a
 * `CgAnnounceShow` to the main thread through `sHandler`. The startup fetch shows nothing unless
 * the announcement is enabled, and it stays silent on failure. The entry button built here calls
 * `open` when clicked. Each call swallows its exceptions.
 */
package com.selvovel.app;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;

public class CgAnnounce {
    /**
     * Bound to the main looper, so fetch threads can hand UI work to the UI thread.
     */
    public static Handler sHandler = new Handler(Looper.getMainLooper());
    // 暂存获取到的数据，供显示和历史列表用
    public static String cacheTitle = null;
    /**
     * The cache fields are written by fetch threads and read later by main-thread runnables and
     * the history dialogs.
     */
    public static String cacheContent = null;
    public static int cacheEnabled = 0;
    /**
     * The history dialog uses this list. A failed fetch sets it to null, which hides history.
     */
    public static JSONArray cacheList = null;

    /** 启动时检查 */
    public static void checkStartup(Activity a) {
        try { new Thread(new CgAnnounceFetch(a, true)).start(); } catch (Throwable t) {}
    }

    /** 构建公告入口按钮并追加到 content */
    public static void insertEntry(Activity a, ViewGroup content) {
        try {
            content.addView(makeEntry(a));
        } catch (Throwable t) {}
    }

    private static TextView makeEntry(Activity a) {
        TextView t = new TextView(a);
        t.setText("📢 公告");
        t.setTextSize(12);
        t.setTextColor(Color.WHITE);
        t.setGravity(Gravity.CENTER);
        try {
            // Converts 4dp to pixels, and the cast truncates. For example, density 2.75 gives 11
            // px.
            int dp = (int) (4 * a.getResources().getDisplayMetrics().density);
            t.setPadding(dp, 0, dp, 0);
        } catch (Throwable x) {}
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        t.setLayoutParams(p);
        // A click goes through `CgAnnounceClick`, which calls `open` and triggers a fresh fetch.
        t.setOnClickListener(new CgAnnounceClick());
        return t;
    }

    /** 主动点击弹出最新公告 */
    public static void open(Activity a) {
        try { new Thread(new CgAnnounceFetch(a, false)).start(); } catch (Throwable t) {}
    }
}
