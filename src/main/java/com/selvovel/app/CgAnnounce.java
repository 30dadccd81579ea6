package com.selvovel.app;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;

/**
 * Entry point for announcements. Fetches run on worker threads, and the results are shown through
 * sHandler on the main looper.
 */
public class CgAnnounce {
    public static Handler sHandler = new Handler(Looper.getMainLooper());
    // 暂存获取到的数据，供显示和历史列表用
    public static String cacheTitle = null;
    /**
     * These fields are written by the fetch thread and read on the main thread. A cacheEnabled of
     * 1 is what allows display at startup.
     */
    public static String cacheContent = null;
    public static int cacheEnabled = 0;
    public static JSONArray cacheList = null;

    /** 启动时检查 */
    public static void checkStartup(Activity a) {
        // With startup set, an announcement is shown only if it is enabled, and a failed fetch
        // shows nothing.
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
            // Sets 4dp of horizontal padding. For example, a density of 2.75 gives (int) 11.0 = 11
            // px.
            int dp = (int) (4 * a.getResources().getDisplayMetrics().density);
            t.setPadding(dp, 0, dp, 0);
        } catch (Throwable x) {}
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        t.setLayoutParams(p);
        t.setOnClickListener(new CgAnnounceClick());
        return t;
    }

    /** 主动点击弹出最新公告 */
    public static void open(Activity a) {
        try { new Thread(new CgAnnounceFetch(a, false)).start(); } catch (Throwable t) {}
    }

    private static String httpGet(String url) {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(8000);
            c.setReadTimeout(8000);
            c.setRequestMethod("GET");
            c.setRequestProperty("Accept", "application/json");
            // For status 400 or above, the error body is read, so a server error page comes back
            // as text rather than null.
            InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
            if (in == null) return null;
            String s = new String(readStream(in), "UTF-8");
            return s;
        } catch (Throwable t) {
            return null;
        } finally {
            if (c != null) try { c.disconnect(); } catch (Throwable x) {}
        }
    }

    private static byte[] readStream(InputStream in) {
        // Any read failure yields an empty array, which decodes to an empty string, not null.
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) os.write(b, 0, n);
            in.close();
            return os.toByteArray();
        } catch (Throwable t) { return new byte[0]; }
    }
}
