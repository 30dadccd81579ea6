/*
 * Checks the announcement dialogs against stub servers: what shows at startup, the history list
 * and its items, and the message after a failed fetch. Each test launches MainActivity, then waits
 * through Harness for a showing dialog that holds a given text, so the assertions run only after
 * the worker-thread fetch has posted its result.
 */
package com.selvovel.app;

import static com.selvovel.app.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AnnounceTest {
    @Before
    public void setUp() throws Exception {
        useSharedStub();
    }

    @Test
    public void startupShowsOnlyEnabledWhileEntryOpensAnyway() throws Exception {
        launch();
        View d = dialogWith("十二月版本更新公告");
        String text = texts(d);
        // The stub stores HTML, and the dialog must show it as plain text with line breaks, so no
        // tag may survive.
        assertTrue(text, text.contains("新版本已上线：\n\n1. 投诉建议支持上传图片") && !text.contains("<p>"));
        assertNotNull(find(d, "← 返回列表"));
        assertNotNull(find(d, "关闭"));

        // With enabled set to 0, this announcement must stay off the startup screen but still open
        // from the entry button.
        PromoUi.server = stubWith("{\"announcement\":{\"enabled\":0,\"title\":\"停用的公告\",\"content\":\"<p>仅入口可见</p>\",\"list\":[]}}");
        // The previous launch's dialog is dismissed so that dialog() returns null unless this
        // launch shows a new one.
        Dialog before = dialog();
        before.dismiss();
        // Cleared so the wait below can pass only once this launch's fetch has stored the new
        // title.
        CgAnnounce.cacheTitle = null;
        Activity a = launch();
        until("fetch", () -> "停用的公告".equals(CgAnnounce.cacheTitle));
        // The fetch result may still be on its way, so settle gives a late startup dialog time to
        // appear before asserting there is none.
        settle();
        assertNull(dialog());

        click(screen(a), "📢 公告");
        View d2 = dialogWith("停用的公告");
        assertNotNull(find(d2, "仅入口可见"));
        // Opened from the entry button with an empty list, the dialog offers no way back to a
        // list.
        assertNull(find(d2, "← 返回列表"));
    }

    @Test
    public void historyItemOpensWithItsOwnBack() {
        launch();
        dialogWith("十二月版本更新公告");
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        View list = dialogWith("历史公告");
        ShadowAlertDialog hist = shadowOf((AlertDialog) dialog());
        assertEquals("十一月系统维护通知\n2026-11-18 09:30:00", hist.getItems()[1].toString());

        hist.clickOnItem(1);
        View item = dialogWith("十一月系统维护通知");
        assertNotNull(find(item, "11月20日凌晨2点至4点系统维护，期间暂停服务。"));
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        dialogWith("历史公告");
        // Going back builds a new list dialog instead of reshowing the first one.
        assertNotSame(list, dialog().getWindow().getDecorView());
    }

    @Test
    public void failedFetchShowsMessageOnlyOnClick() throws Exception {
        // Nothing listens at this address, so the startup fetch fails, and the failure message
        // appears only after the entry button is clicked.
        PromoUi.server = deadServer();
        Activity a = launch();
        settle();
        assertNull(dialog());
        click(screen(a), "📢 公告");
        dialogWith("公告获取失败，请检查手机网络后重试");
    }
}
