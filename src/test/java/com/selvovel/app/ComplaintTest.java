/*
 * Drives the complaint dialog: submitting and then seeing the entry in the history, replying to a
 * handled complaint, and the submit form's checks and failure message. The tests share the
 * run-wide stub, except the reply test, which starts its own from the same data because replying
 * changes the stored complaint.
 */
package com.selvovel.app;

import static com.selvovel.app.Harness.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {
    @Before
    public void setUp() throws Exception {
        useSharedStub();
    }

    /**
     * Clicks the main screen's complaint button and waits for the dialog, found by its history
     * heading.
     */
    private static View openComplaints(Activity a) {
        click(screen(a), "投诉建议");
        return dialogWith("我的投诉记录");
    }

    @Test
    public void submitShowsInHistoryAndAccountIsKept() {
        Activity a = launch();
        View d = openComplaints(a);
        // A fresh account per run keeps this test's history apart from earlier submissions on the
        // shared stub.
        String account = "user" + System.nanoTime();
        ((EditText) find(d, "平台账号")).setText(account);
        EditText desc = (EditText) find(d, "问题描述");
        desc.setText("页面打不开");
        click(d, "提交投诉");
        until("submit", () -> ShadowToast.showedToast("投诉已提交，我们会尽快处理"));
        // A successful submit clears the description field.
        assertEquals("", desc.getText().toString());
        until("history", () -> find(d, "页面打不开") != null);
        // The newest entry is expected as number and status, then the description, each on its own
        // line.
        assertTrue(texts(d), texts(d).matches("(?s).*#\\d+ 待处理\n页面打不开\n.*"));

        View again = openComplaints(a);
        // Reopening builds a new dialog, and its account field is filled with the last account
        // used.
        assertNotSame(d, again);
        assertNotNull(find(again, account));
    }

    @Test
    public void replyReopensHandledComplaint() throws Exception {
        PromoUi.server = stub("stubs/data.json");
        Activity a = launch();
        // Stored before opening, so the dialog loads the history of "demo", which the data file
        // gives a handled complaint with a reply.
        a.getSharedPreferences("selvovel_promo", Context.MODE_PRIVATE).edit().putString("last_account", "demo").commit();
        View d = openComplaints(a);
        until("history", () -> find(d, "回复：已为您补发，请刷新查看余额。") != null);
        assertNotNull(find(d, "#1 已处理"));
        click(d, "补充说明");
        click(d, "提交回复");
        // An empty reply is refused before any request is made.
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
        ((EditText) find(d, "请输入您要补充说明的内容，提交后该投诉将重新转为待处理")).setText("还是没到账");
        click(d, "提交回复");
        until("reply", () -> ShadowToast.showedToast("✅ 已提交，投诉已重新转为待处理"));
        until("reloaded", () -> find(d, "#1 待处理") != null);
        // Once the complaint is back to pending, it no longer offers a follow-up.
        assertNull(find(d, "补充说明"));
    }

    @Test
    public void submitNeedsAccountAndDescriptionAndReportsFailure() throws Exception {
        Activity a = launch();
        View d = openComplaints(a);
        EditText account = (EditText) find(d, "平台账号");
        account.setText("");
        click(d, "提交投诉");
        assertEquals("请输入平台账号", ShadowToast.getTextOfLatestToast());
        account.setText("someone");
        click(d, "提交投诉");
        assertEquals("请输入问题描述", ShadowToast.getTextOfLatestToast());

        PromoUi.server = deadServer();
        EditText desc = (EditText) find(d, "问题描述");
        desc.setText("无法登录");
        click(d, "提交投诉");
        until("failure", () -> ShadowToast.showedToast("提交失败，请检查网络后重试"));
        // After a failed submit, the description is kept so the user can retry.
        assertEquals("无法登录", desc.getText().toString());
    }
}
