/*
 * Checks the content of the manual dialog's WebView: posts joined into one page, then the fallback
 * to a single page and, when the server offers neither, to a placeholder. openManual launches the
 * app, opens the dialog and waits until the WebView has been loaded with data.
 */
package com.selvovel.app;

import static com.selvovel.app.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ManualTest {
    @Before
    public void setUp() throws Exception {
        useSharedStub();
    }

    /** Opens the manual from the main screen and returns the page its WebView was loaded with. */
    private static String openManual() {
        Activity a = launch();
        click(screen(a), "产品说明书");
        dialogWith("产品说明书");
        WebView wv = webView(dialog().getWindow().getDecorView());
        until("manual page", () -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(wv).getLastLoadDataWithBaseURL();
        assertEquals("text/html", page.mimeType);
        return page.data;
    }

    /**
     * Depth-first search for the first WebView under v; returns null if there is none.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        return null;
    }

    @Test
    public void postsAreShownInOnePage() {
        String html = openManual();
        // The posts are expected inside a full HTML page with a viewport tag, each as a heading
        // and a paragraph in server order.
        assertTrue(html, html.startsWith("<html><head><meta name='viewport'"));
        assertTrue(html, html.contains("<h3>如何注册账号</h3><p>打开应用后按提示填写手机号即可完成注册。</p>"
                + "<h3>如何联系客服</h3><p>在首页点击“投诉建议”提交问题，客服会在后台回复。</p>"));
    }

    @Test
    public void fallsBackToSinglePageThenPlaceholder() throws Exception {
        // An empty post list falls back to the single manual page, wrapped the way CgWeb.wrapHtml
        // wraps it.
        PromoUi.server = stubWith("{\"manual_posts\":[],\"manual\":\"<p>单页说明书</p>\"}");
        assertEquals(CgWeb.wrapHtml("<p>单页说明书</p>"), openManual());

        // With neither field present, the placeholder text is shown.
        PromoUi.server = stubWith("{}");
        assertTrue(openManual().contains("产品说明书尚未发布，请稍后查看"));
    }
}
