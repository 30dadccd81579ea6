/*
 * Static helpers that build popup dialogs for announcements and web pages. openUrl shows a
 * JavaScript-enabled WebView in a fixed-height box. openHtml and openHtmlBack flatten HTML into
 * plain text and show it in a scrollable text dialog. showView and showViewBack wrap any view with
 * a close button plus an optional history or back control. Each dialog opened here is stored in
 * the static curDialog so that closeCurDialog can dismiss the latest one; a new dialog replaces
 * the reference without dismissing the older one. wrapHtml builds a full HTML page around a body
 * fragment.
 */
package com.selvovel.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

class CgWeb {
    // ====================================================
    // 公共对话框
    // ====================================================
    // 全局记录当前打开的对话框，便于一键关闭
    public static Dialog curDialog = null;
    /**
     * Errors from dismiss are ignored and the field is cleared in every case, so calling this
     * twice, or with no dialog open, does nothing more.
     */
    public static void closeCurDialog() {
        try { if (curDialog != null) curDialog.dismiss(); } catch (Throwable e) {}
        curDialog = null;
    }
    public static String announceUrl;
    /**
     * Returns a WebView with UTF-8 default text encoding and the CgWeb$Client. Unlike openUrl, it
     * leaves JavaScript and DOM storage at their defaults and sets no layout params or content.
     */
    public static WebView makeWebView(Context c) {
        WebView w = new WebView(c);
        w.getSettings().setDefaultTextEncodingName("utf-8");
        w.setWebViewClient(new CgWeb$Client());
        return w;
    }

    /**
     * A null context or URL returns without showing anything. Any failure while building the
     * WebView or the dialog is swallowed here.
     */
    public static void openUrl(Context ctx, String title, String url) {
        if (ctx == null || url == null) return;
        try {
            final WebView w = new WebView(ctx);
            WebSettings ws = w.getSettings();
            ws.setJavaScriptEnabled(true);
            ws.setDomStorageEnabled(true);
            w.setWebViewClient(new CgWeb$Client());
            w.loadUrl(url);
            // The height is fixed at 420 dp, converted with PromoUi.dp; showView then forces only
            // the window width and lets the height wrap this view.
            int h = PromoUi.dp(ctx, 420);
            w.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
            // Passing null for the history listener makes showView use a plain title instead of
            // the custom title bar.
            showView(ctx, title, w, null);
        } catch (Throwable t) {}
    }

    public static void openHtml(Context ctx, String title, String html, final CgAnnounceHist histBack) {
        if (ctx == null) return;
        // The HTML is flattened to plain text rather than rendered. CgAnnounceHist is passed here
        // as a DialogInterface.OnClickListener and in showView as a View.OnClickListener, so it
        // must implement both.
        showPlain(ctx, title, html, histBack);
    }

    /** 把HTML当纯文本拍平显示，并带返回列表按钮 */
    public static void openHtmlBack(Context ctx, String title, String html, final DialogInterface.OnClickListener back) {
        if (ctx == null) return;
        showPlain(ctx, title, html, back);
    }
    /**
     * Convert 18 dp and 14 dp to pixels from display density, truncating the result, and fall back
     * to the raw numbers as pixels if resources cannot be read. Example: density 2.75 gives 49 and
     * 38 pixels.
     */
    private static int plainPad(Context ctx){ try { return (int)(ctx.getResources().getDisplayMetrics().density*18); } catch(Throwable t){ return 18; } }
    private static int plainPad2(Context ctx){ try { return (int)(ctx.getResources().getDisplayMetrics().density*14); } catch(Throwable t){ return 14; } }
    /**
     * Flattens the body to text and shows it in a scrollable white dialog with a close button,
     * plus a neutral back button when histBack is given. It records the dialog in curDialog and
     * then sizes the window. Errors at any step are swallowed.
     */
    public static void showPlain(Context ctx, String title, String body, DialogInterface.OnClickListener histBack) {
        if (ctx == null) return;
        try {
            // A null or blank title falls back to a fixed default; any other title is used as
            // given, untrimmed.
            String t = (title == null || title.trim().length() == 0) ? "系统公告" : title;
            String text = body;
            // 简易HTML转纯文本（去标签/解实体）
            if (text != null) {
                // Each tag becomes a newline, which keeps block breaks. Only &nbsp; (dropped, not
                // turned into a space) and &amp; are handled; other entities stay literal.
                text = text.replaceAll("<[^>]*>", "\n");
                text = text.replace("&nbsp;", "").replace("&amp;", "&");
                // Runs of three or more newlines collapse to one blank line, and trim removes the
                // edges. Example: "<p>A</p><p>B</p>" becomes "\nA\n\nB\n" and then "A\n\nB".
                text = text.replaceAll("\n{3,}", "\n\n").trim();
            }
            // A body that was null, or that is empty after flattening, is replaced with a
            // placeholder message, so the dialog is never blank.
            if (text == null || text.length() <= 0) text = "（本条公告没有正文内容）";

            ScrollView sv = new ScrollView(ctx);
            TextView tv = new TextView(ctx);
            tv.setText(text);
            tv.setTextSize(15);
            tv.setTextColor(0xFF337EAB);
            tv.setBackgroundColor(0xFFFFFFFF);
            sv.setBackgroundColor(0xFFFFFFFF);
            int pad = plainPad(ctx);
            tv.setPadding(pad, plainPad2(ctx), pad, pad);
            sv.addView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            android.app.AlertDialog.Builder b = new android.app.AlertDialog.Builder(ctx)
                .setTitle(t).setView(sv).setPositiveButton("关闭", null);
            if (histBack != null) b = b.setNeutralButton("← 返回列表", histBack);
            // show() builds and displays the dialog in one call, so its window exists for the
            // setLayout call below.
            android.app.AlertDialog d = b.show();
        // The dialog is recorded only after show succeeds; if building fails, curDialog keeps the
        // previous dialog.
        curDialog = d;
            // Over 200 characters the window is fixed at two thirds of the screen height; otherwise
            // it wraps its content.
            // 文本较长时强制较高窗口
            d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, text.length() > 200 ? ctx.getResources().getDisplayMetrics().heightPixels*2/3 : ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Throwable t) {}
    }

    /** 任意View弹窗：标题右侧可放置“📂历史公告”，点击回调由调用方决定 */
    public static void showView(Context ctx, String title, View core, final CgAnnounceHist histClick) {
        // This method has no try/catch, so exceptions reach the caller; openUrl wraps its call in
        // one.
        if (ctx == null || core == null) return;
        android.widget.LinearLayout box = new android.widget.LinearLayout(ctx);
        box.setOrientation(android.widget.LinearLayout.VERTICAL);
        box.setBackgroundColor(0xFFFFFFFF);
        box.addView(core);
        android.app.AlertDialog.Builder b = new android.app.AlertDialog.Builder(ctx);
        String ti = (title == null || title.trim().length()==0) ? "系统公告" : title;
        View customTitle = null;
        // With a history listener, a custom bar replaces the plain title: the bold title text
        // takes all spare width (weight 1), and a small borderless button at the right calls
        // histClick.
        if (histClick != null) {
            android.widget.LinearLayout bar = new android.widget.LinearLayout(ctx);
            bar.setOrientation(android.widget.LinearLayout.HORIZONTAL);
            bar.setGravity(android.view.Gravity.CENTER_VERTICAL);
            TextView t = new TextView(ctx); t.setText(ti); t.setTextSize(18); t.setTextColor(0xFF33332C); t.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
            bar.addView(t, new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            Button hb = new Button(ctx); hb.setText("📂 历史公告"); hb.setTextSize(12); hb.setTextColor(0xFF22CBCD);
            // Lowering both minimum-width settings to 5 pixels lets the button be as narrow as its
            // text.
            hb.setBackground(null); hb.setMinWidth(5); hb.setMinimumWidth(5);
            hb.setOnClickListener(histClick);
            bar.addView(hb);
            customTitle = bar;
        }
        android.app.AlertDialog.Builder b2 = (customTitle!=null) ? b.setCustomTitle(customTitle) : b.setTitle(ti);
        android.app.AlertDialog d = b2.setView(box).setPositiveButton("关闭", null).show();
        curDialog = d;
        // Only the width is forced to match the parent; the height wraps the content, which for
        // openUrl is the 420 dp WebView.
        d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** 任意View弹窗，但带“返回列表”按钮 */
    public static void showViewBack(Context ctx, String title, View core, final DialogInterface.OnClickListener back) {
        if (ctx == null || core == null) return;
        try {
            android.widget.LinearLayout box = new android.widget.LinearLayout(ctx);
            box.setOrientation(android.widget.LinearLayout.VERTICAL);
            box.setBackgroundColor(0xFFFFFFFF);
            box.addView(core);
            android.app.AlertDialog.Builder b = new android.app.AlertDialog.Builder(ctx);
            // A null or blank title gets the same default title as the other dialogs.
            b = (title!=null && title.trim().length()>0) ? b.setTitle(title) : b.setTitle("系统公告");
            b = b.setView(box);
            // The back button is neutral, so it appears beside the positive close button;
            // AlertDialog dismisses the dialog after either button's listener runs.
            if (back != null) b = b.setNeutralButton("← 返回列表", back);
            android.app.AlertDialog dlg = b.setPositiveButton("关闭", null).show();
        curDialog = dlg;
            dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Throwable t) {}
    }

    /**
     * Gives the view full width and a fixed 330 dp height, replacing any layout params it already
     * had.
     */
    static void sizeOf(Context ctx, View it) {
        int h = PromoUi.dp(ctx, 330);
        it.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
    }

    /**
     * The styles make images and tables fit the screen width, let preformatted text wrap, and set
     * body font, line height and padding. The body is inserted unescaped, and null yields an empty
     * body.
     */
    public static String wrapHtml(String body) {
        StringBuilder sb = new StringBuilder();
        sb.append("<html><head><meta name='viewport' content='width=device-width,initial-scale=1'>")
          .append("<style>img{max-width:100%!important;height:auto}a{color:#2563eb;text-decoration:underline}")
          .append("table{max-width:100%}pre{white-space:pre-wrap;word-break:break-word}")
          .append("body{margin:0}</style></head><body style='font-family:sans-serif;font-size:15px;line-height:1.85;color:#334155;padding:10px 8px;'>");
        if (body != null) sb.append(body);
        sb.append("</body></html>");
        return sb.toString();
    }
}
