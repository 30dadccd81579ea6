/*
 * Builds the main screen in code and holds the state and helpers that its runnables share. attach
 * lays out the top bar, the QR panel, an empty promo box and two buttons. It then starts the promo
 * load, whose result comes back through the static shape fields to rebuildPromoCards.
 * showComplaint and showManual build the two secondary screens and start their background loads.
 * All network calls go through request, which routes each URL through the optional server setting
 * and returns the response text or null without throwing.
 */
package com.selvovel.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The main screen, built in code: a top bar with the online count and the announcement entry, the
 * QR panel, the promo cards and the complaint and manual buttons. Also the HTTP helpers that every
 * request goes through. Its listeners and runnables are the top-level PromoUi$Name classes.
 */
public class PromoUi {
    /**
     * Read once from the system property selvovel.server (e.g. http://127.0.0.1:8765). When set,
     * it replaces the "https://host" at the front of every URL; unset, URLs go out as written.
     */
    static String server = System.getProperty("selvovel.server");
    /**
     * The container the promo cards are rebuilt into. attach sets it before starting the load
     * thread, so PromoShow finds it set.
     */
    static LinearLayout promoBox;
    /**
     * True from attach until PromoShow runs, whether or not the load produced any flags.
     */
    public static boolean promoShapesLoading = false;
    // One flag per promo item: true for a vertical ("v") poster.
    public static boolean[] promoShapeV = null;
    /**
     * Time in milliseconds, taken after the fetch, of the last stored flags; it stays 0 until the
     * first successful load.
     */
    public static long promoShapesAt = 0;
    public static String curShareKey = null;
    /**
     * The QR panel and its close button from the last InsertQr run. They are static so the click
     * and delayed runnables can reach them.
     */
    public static LinearLayout refLl = null;
    public static Button refQrClose = null;
    /**
     * Receives each non-empty posts array that ManualFetch fetches, replacing the previous one.
     */
    static AtomicReference manualPosts = new AtomicReference();

    /**
     * Must run on the main thread, as onCreate does. The ping result, the QR delay and the promo
     * result are all posted to the main looper, so none of them can run before setContentView
     * below.
     */
    public static void attach(Activity a) {
        ScrollView sv = new ScrollView(a);
        LinearLayout root = new LinearLayout(a);
        root.setOrientation(LinearLayout.VERTICAL);
        sv.addView(root);
        // The bar is added before its children. OnlineBar.insert goes first, so the weighted count
        // label sits to the left of the announcement entry.
        LinearLayout bar = new LinearLayout(a);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(0xFF1F2937);
        int pad = dp(a, 8);
        bar.setPadding(pad, pad, pad, pad);
        root.addView(bar);
        OnlineBar.insert(a, bar);
        CgAnnounce.insertEntry(a, bar);
        // Run directly rather than posted, so refLl and refQrClose are set at once and the panel
        // sits between the bar and the promo box.
        new InsertQr(a, root).run();
        promoBox = new LinearLayout(a);
        promoBox.setOrientation(LinearLayout.VERTICAL);
        promoBox.setPadding(pad, pad, pad, pad);
        root.addView(promoBox);
        // Both buttons share one listener class, and the flag picks the manual screen or the
        // complaint screen.
        root.addView(button(a, "投诉建议", new PromoUi$Open(a, false)));
        root.addView(button(a, "产品说明书", new PromoUi$Open(a, true)));
        a.setContentView(sv);
        CgAnnounce.checkStartup(a);
        // Set before the thread starts, so the flag is already true while the load is in flight.
        promoShapesLoading = true;
        new Thread(new PromoUi$PromoLoad()).start();
    }

    /** 当日在线人数：顶栏里的白色文字，由后台 ping 更新 */
    static class OnlineBar {
        /**
         * Main-looper handler shared by the ping result and the QR close-button delay.
         */
        static Handler sHandler = new Handler(Looper.getMainLooper());

        /**
         * Adds the placeholder label and then starts a ping thread; the tag is how OnlineShow
         * finds the label again.
         */
        static void insert(Activity a, ViewGroup bar) {
            TextView t = new TextView(a);
            t.setText("当日在线 -- 人");
            t.setTextSize(12);
            t.setTextColor(Color.WHITE);
            t.setTag("selvovel_online");
            // Weight 1 pushes the announcement entry to the right end of the bar.
            bar.addView(t, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            new Thread(new PromoUi$OnlinePing(a)).start();
        }
    }

    /** 二维码面板；关闭按钮 3 秒后才出现 */
    static class InsertQr implements Runnable {
        final Activity a;
        final ViewGroup parent;

        InsertQr(Activity a, ViewGroup parent) { this.a = a; this.parent = parent; }

        /**
         * The close button starts GONE. QrCloseShow reveals it only after the delay, and only
         * while the panel is still visible.
         */
        public void run() {
            LinearLayout ll = new LinearLayout(a);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView qr = new ImageView(a);
            qr.setImageResource(R.drawable.qr_placeholder);
            // A 120 dp square; at density 2.0 that is 240 pixels on each side.
            ll.addView(qr, new LinearLayout.LayoutParams(dp(a, 120), dp(a, 120)));
            Button close = new Button(a);
            close.setText("关闭");
            close.setVisibility(View.GONE);
            close.setOnClickListener(new PromoUi$QrClose());
            ll.addView(close);
            parent.addView(ll);
            // A second attach overwrites these references, so QrClose and QrCloseShow act on the
            // latest panel.
            refLl = ll;
            refQrClose = close;
            OnlineBar.sHandler.postDelayed(new PromoUi$QrCloseShow(), 3000);
        }
    }

    /** Empties the promo box and adds one card per shape flag. */
    public static void rebuildPromoCards() {
        // The static fields are read once into locals. If either is null there is nothing to build
        // yet, and the box is left as it is.
        LinearLayout box = promoBox;
        boolean[] v = promoShapeV;
        if (box == null || v == null) return;
        Context c = box.getContext();
        // Cleared first, so a rebuild replaces the old cards rather than appending to them.
        box.removeAllViews();
        // For flags {true, false} this adds a 150 by 200 dp poster with caption 推广素材 1 and key
        // promo_1, then a 240 by 135 dp poster with 推广素材 2 and promo_2. Each card is three views.
        for (int i = 0; i < v.length; i++) {
            String caption = "推广素材 " + (i + 1);
            // Placeholder poster: taller than wide for "v", wider than tall for "h".
            View poster = new View(c);
            poster.setBackgroundColor(v[i] ? 0xFF3B82F6 : 0xFFF59E0B);
            box.addView(poster, new LinearLayout.LayoutParams(dp(c, v[i] ? 150 : 240), dp(c, v[i] ? 200 : 135)));
            box.addView(text(c, caption, 14, 0xFF111827));
            // The copy listener is wrapped in CgCopyCount together with the card's key, which is
            // numbered from 1 like the caption.
            box.addView(button(c, "复制文案", new CgCopyCount(new PromoUi$Copy(caption), "promo_" + (i + 1))));
        }
    }

    /** Counts one copy of the card under key, off the UI thread. */
    public static void incShareStat(String key) {
        // Each call starts its own thread, and nothing waits for it.
        new Thread(new PromoUi$ShareStat(key)).start();
    }

    /**
     * Runs on the main thread. Account and contact are prefilled from the preferences that the
     * last submit saved.
     */
    public static void showComplaint(Activity a) {
        SharedPreferences sp = a.getSharedPreferences("selvovel_promo", Context.MODE_PRIVATE);
        ScrollView scroll = new ScrollView(a);
        LinearLayout ll = new LinearLayout(a);
        ll.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(a, 12);
        ll.setPadding(pad, pad, pad, pad);
        scroll.addView(ll);
        // edit adds each field to ll as it is made, so the call order is the order on screen.
        EditText etAccount = edit(a, ll, "平台账号", sp.getString("last_account", ""));
        EditText etDesc = edit(a, ll, "问题描述", "");
        etDesc.setMinLines(3);
        EditText etContact = edit(a, ll, "联系方式（选填）", sp.getString("last_contact", ""));
        ll.addView(button(a, "添加图片", new CgImgPick$Go(a)));
        // The image box and URL list are static, so opening the screen again drops the images of
        // an earlier visit before any new pick.
        CgImgPick.box = new LinearLayout(a);
        CgImgPick.urls.removeAllElements();
        ll.addView(CgImgPick.box);
        LinearLayout recList = new LinearLayout(a);
        recList.setOrientation(LinearLayout.VERTICAL);
        Runnable reload = new PromoUi$ComplaintReload(etAccount, sp, recList, a);
        // A fresh one-slot array per screen, shared by submit, send, result and failure for the
        // progress dialog.
        ll.addView(button(a, "提交投诉", new PromoUi$ComplaintSubmit(etAccount, etDesc, etContact, a, sp, new ProgressDialog[1], reload)));
        ll.addView(text(a, "我的投诉记录", 15, 0xFF111827));
        ll.addView(recList);
        // Run once now so the history starts loading when the screen opens; the same runnable runs
        // again after a successful submit.
        reload.run();
        CgWeb.showView(a, "投诉建议", scroll, null);
    }

    /**
     * Shows the complaints of a get_complaints answer in recList. Parsing starts at the first
     * brace; a body that does not parse throws, and an answer other than code 0 leaves the list.
     */
    public static void renderComplaints(Context ctx, LinearLayout recList, String body) throws Exception {
        // A null body, or one with no brace, throws here before anything in recList changes.
        JSONObject o = new JSONObject(body.substring(body.indexOf("{")));
        if (o.optInt("code", -1) != 0) return;
        JSONArray arr = o.optJSONArray("data");
        // Cleared only after a code-0 answer, so a failed answer keeps the loading tip in place.
        recList.removeAllViews();
        if (arr == null || arr.length() == 0) {
            recList.addView(text(ctx, "暂无投诉记录", 12, 0xFF9CA3AF));
            return;
        }
        for (int i = 0; i < arr.length(); i++) {
            // getJSONObject throws on an item that is not an object, which stops the loop with the
            // earlier items already shown.
            JSONObject it = arr.getJSONObject(i);
            // A missing status counts as 0, pending. Any other value is shown as handled, so
            // status 2 gives 已处理 and a 补充说明 button.
            boolean pending = it.optInt("status", 0) == 0;
            String id = it.optString("id");
            recList.addView(text(ctx, "#" + id + " " + (pending ? "待处理" : "已处理"), 14, pending ? 0xFFB45309 : 0xFF047857));
            recList.addView(text(ctx, it.optString("description", ""), 13, 0xFF374151));
            String reply = it.optString("reply", "");
            if (reply.length() > 0) recList.addView(text(ctx, "回复：" + reply, 13, 0xFF1D4ED8));
            // Only handled complaints get this button, which is built with the item's account, its
            // id and this list.
            if (!pending) recList.addView(button(ctx, "补充说明", new CgReopenClick(ctx, it.optString("account", ""), id, recList)));
        }
    }

    public static void showManual(Activity a) {
        // The WebView is created and shown at once. The fetch thread posts to the main looper, so
        // its content is loaded only after this method, including showView, has returned.
        WebView wv = CgWeb.makeWebView(a);
        CgWeb.sizeOf(a, wv);
        new Thread(new PromoUi$ManualFetch(a, manualPosts, wv)).start();
        CgWeb.showView(a, "产品说明书", wv, null);
    }

    /** Each post's title as a heading, then its HTML content, in one wrapped page. */
    public static void renderManualList(WebView wv, Context ctx, JSONArray posts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < posts.length(); i++) {
            JSONObject p = posts.optJSONObject(i);
            if (p == null) continue;
            sb.append("<h3>").append(p.optString("title", "")).append("</h3>").append(p.optString("content", ""));
        }
        wv.loadDataWithBaseURL(null, CgWeb.wrapHtml(sb.toString()), "text/html", "utf-8", null);
    }

    /**
     * Returns the body as text, or null when the request throws or the server gives no body
     * stream.
     */
    public static String httpGet(String url) {
        return request(url, null);
    }

    /** POST with the UTF-8 form body; otherwise as httpGet. */
    public static String httpPostForm(String url, String body) {
        return request(url, body);
    }

    /**
     * One request per call, with 8-second connect and read timeouts. The connection is
     * disconnected in finally on every path, and any throw becomes null.
     */
    private static String request(String url, String form) {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(route(url)).openConnection();
            c.setConnectTimeout(8000);
            c.setReadTimeout(8000);
            c.setRequestMethod(form == null ? "GET" : "POST");
            c.setRequestProperty("Accept", "application/json");
            // Only POSTs write a body, and the form must already be URL-encoded, as enc produces
            // it.
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = c.getOutputStream();
                os.write(form.getBytes("UTF-8"));
                os.close();
            }
            // For status 400 or above, the error body is read, so a server error page comes back
            // as text rather than null.
            InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
            // getErrorStream can be null, for instance when there is no error body, and that case
            // yields null rather than an empty string.
            if (in == null) return null;
            return new String(readStream(in), "UTF-8");
        } catch (Throwable t) {
            return null;
        } finally {
            if (c != null) try { c.disconnect(); } catch (Throwable x) {}
        }
    }

    /** Replaces the "https://host" at the front of url with the server setting, when set. */
    private static String route(String url) {
        if (server == null || server.length() == 0 || !url.startsWith("https://")) return url;
        int i = url.indexOf('/', "https://".length());
        return server + (i < 0 ? "" : url.substring(i));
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

    /** URL-encodes s as UTF-8; null gives "". */
    public static String enc(String s) {
        // A space becomes + and a comma becomes %2C, so "a b,c" is sent as a+b%2Cc.
        try { return s == null ? "" : URLEncoder.encode(s, "UTF-8"); } catch (Throwable t) { return ""; }
    }

    public static int dp(Context ctx, float v) {
        // Scales by display density and truncates: 6 dp at density 2.75 is 16.5, which becomes 16
        // px.
        return (int) (v * ctx.getResources().getDisplayMetrics().density);
    }

    /**
     * Shared line style for captions, history rows and tips: size in sp, with 4 dp of padding
     * above and below.
     */
    private static TextView text(Context c, String s, int size, int color) {
        TextView t = new TextView(c);
        t.setText(s);
        t.setTextSize(size);
        t.setTextColor(color);
        t.setPadding(0, dp(c, 4), 0, dp(c, 4));
        return t;
    }

    private static Button button(Context c, String s, View.OnClickListener l) {
        Button b = new Button(c);
        b.setText(s);
        b.setOnClickListener(l);
        return b;
    }

    /**
     * Adds the field to parent before returning it, so callers need not add it themselves; value
     * prefills the text, and the hint shows while the field is empty.
     */
    private static EditText edit(Context c, LinearLayout parent, String hint, String value) {
        EditText e = new EditText(c);
        e.setHint(hint);
        e.setText(value);
        parent.addView(e);
        return e;
    }
}
