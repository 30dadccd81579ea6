/*
 * Drives image attachments in the complaint dialog: picking, shrinking and uploading an image,
 * attaching its URL to a submitted complaint, the three-image limit and the toast for a failed
 * upload. Each test opens the dialog first. pick then answers the picker intent that the app
 * starts, with a PNG served through the shadow content resolver. The tests read CgImgPick's static
 * urls list and thumbnail box, which carry over between picks within one test.
 */
package com.selvovel.app;

import static com.selvovel.app.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode makes Bitmap compress and decode produce real image data, which the size
 * checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageTest {
    private Activity a;
    private View d;

    @Before
    public void setUp() throws Exception {
        useSharedStub();
        a = launch();
        click(screen(a), "投诉建议");
        d = dialogWith("我的投诉记录");
    }

    /** Picks a 2000x1500 image through "添加图片", as the system picker would hand it back. */
    private void pick() {
        click(d, "添加图片");
        // The app must start the picker for a result, and this request records the picker's
        // intent.
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, req.intent.getAction());
        assertEquals("image/*", req.intent.getType());
        Bitmap bmp = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
        // A unique URI for each pick keeps each registered stream separate.
        Uri uri = Uri.parse("content://media/picked/" + System.nanoTime());
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // Delivers the picked URI the way the system picker would, through the activity's result
        // callback.
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void pickedImageIsShrunkUploadedAndSubmitted() throws Exception {
        pick();
        // A thumbnail appears only after the upload returns a URL.
        until("thumbnail", () -> CgImgPick.box.getChildCount() == 1);
        String url = (String) CgImgPick.urls.get(0);
        try (InputStream in = new URL(url).openStream()) {
            byte[] jpeg = in.readAllBytes();
            // Every JPEG opens with FF D8, so the upload was re-encoded from the PNG.
            assertEquals((byte) 0xFF, jpeg[0]);
            assertEquals((byte) 0xD8, jpeg[1]);
            Bitmap got = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            // Scaling 2000 × 1500 so the long side is 1024 keeps the 4:3 ratio, which gives 1024 ×
            // 768.
            assertEquals(1024, got.getWidth());
            assertEquals(768, got.getHeight());
        }

        String account = "img" + System.nanoTime();
        ((EditText) find(d, "平台账号")).setText(account);
        ((EditText) find(d, "问题描述")).setText("截图见附件");
        click(d, "提交投诉");
        until("submit", () -> ShadowToast.showedToast("投诉已提交，我们会尽快处理"));
        // A successful submit empties both the pending URL list and the thumbnails.
        assertTrue(CgImgPick.urls.isEmpty());
        assertEquals(0, CgImgPick.box.getChildCount());
        // Reads the complaint back from the stub to confirm that the upload URL was sent with it.
        String body = PromoUi.httpGet(PromoUi.server + "/admin/api.php?action=get_complaints&account=" + account);
        JSONObject item = new JSONObject(body).getJSONArray("data").getJSONObject(0);
        assertEquals(url, item.getJSONArray("images").getString(0));
    }

    @Test
    public void fourthImageIsRefusedAndFailedUploadToasts() throws Exception {
        for (int i = 1; i <= 3; i++) {
            pick();
            final int n = i;
            until("upload " + n, () -> CgImgPick.box.getChildCount() == n);
        }
        pick();
        until("limit", () -> ShadowToast.showedToast("最多添加3张图片"));
        // The fourth pick is refused before any upload, so the list still holds three URLs.
        assertEquals(3, CgImgPick.urls.size());

        PromoUi.server = deadServer();
        // Cleared to get below the limit, so the next pick reaches the upload and fails against
        // the dead address.
        CgImgPick.urls.clear();
        pick();
        until("failure", () -> ShadowToast.showedToast("图片上传失败，请重试"));
        assertTrue(CgImgPick.urls.isEmpty());
    }
}
