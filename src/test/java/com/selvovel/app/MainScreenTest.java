/*
 * Checks the main screen against the stub: the daily online count, the QR panel's delayed close
 * button, the promo cards' shapes and captions, and copying a caption, with each copy counted by
 * the server. Views are reached by tag or through PromoUi's static fields, which hold the views of
 * the latest launch.
 */
package com.selvovel.app;

import static com.selvovel.app.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Before
    public void setUp() throws Exception {
        useSharedStub();
    }

    /**
     * Waits until the tagged counter shows a number, then keeps only its digits.
     */
    private static int onlineCount(Activity a) {
        TextView t = screen(a).findViewWithTag("selvovel_online");
        until("online count", () -> t.getText().toString().matches("当日在线 \\d+ 人"));
        return Integer.parseInt(t.getText().toString().replaceAll("\\D", ""));
    }

    @Test
    public void onlineCountComesFromServerAndGrows() throws Exception {
        int first = onlineCount(launch());
        // Each launch is expected to raise the server's count, so the second reading must be
        // higher.
        assertTrue(onlineCount(launch()) > first);

        PromoUi.server = deadServer();
        Activity a = launch();
        settle();
        // When the count cannot be fetched, the counter shows dashes instead of a number.
        assertEquals("当日在线 -- 人", ((TextView) screen(a).findViewWithTag("selvovel_online")).getText().toString());
    }

    @Test
    public void qrCloseAppearsAfterThreeSecondsAndHidesPanel() {
        launch();
        // The looper clock is moved forward by hand: at 2500 ms the close button is still hidden,
        // and at 3100 ms it shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(View.GONE, PromoUi.refQrClose.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, PromoUi.refQrClose.getVisibility());
        PromoUi.refQrClose.performClick();
        assertEquals(View.GONE, PromoUi.refLl.getVisibility());
    }

    @Test
    public void promoCardsFollowServerShapes() {
        launch();
        ViewGroup box = PromoUi.promoBox;
        // Three cards of three children each: an image, a caption and a copy button.
        assertEquals(9, box.getChildCount());
        for (int i = 0; i < 3; i++) {
            ViewGroup.LayoutParams p = box.getChildAt(3 * i).getLayoutParams();
            // Cards 0 and 2 are expected to be taller than wide, and card 1 not.
            assertEquals("card " + i, i != 1, p.height > p.width);
            assertEquals("推广素材 " + (i + 1), ((TextView) box.getChildAt(3 * i + 1)).getText().toString());
        }
    }

    @Test
    public void copyPutsCaptionOnClipboardAndCountsEachClick() throws Exception {
        // A separate stub, so its log holds only this test's share_stat requests.
        PromoUi.server = stub("stubs/data.json");
        Activity a = launch();
        // Child 5 is the copy button of the second card.
        View copy = PromoUi.promoBox.getChildAt(5);
        copy.performClick();
        copy.performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("推广素材 2", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        until("counted", () -> {
            // Two requests split the log into three pieces.
            try { return Files.readString(lastLog.toPath()).split("action=share_stat", -1).length == 3; }
            catch (Exception e) { return false; }
        });
        // One more post by hand returns the running total, which must be 3 after the two clicks.
        String r = PromoUi.httpPostForm(PromoUi.server + "/admin/api.php?action=share_stat", "key=promo_2");
        assertEquals(3, new JSONObject(r).getInt("count"));
    }
}
