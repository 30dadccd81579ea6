/*
 * Holds the complaint screen's image state and the two steps of adding an image. pick opens a
 * content chooser whose result comes back to the activity under REQ, and upload posts the JPEG as
 * Base64 and returns the stored URL. box and urls are static and shared with the complaint screen,
 * which resets them when it opens and after a successful submit.
 */
package com.selvovel.app;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.widget.LinearLayout;

import java.util.Vector;

import org.json.JSONObject;

/**
 * Complaint images: the picker request, the upload, and what the complaint screen has gathered so
 * far, the uploaded URLs and the box of thumbnails.
 */
class CgImgPick {
    static final int REQ = 7301;
    static LinearLayout box;
    static Vector urls = new Vector();

    /** The picked image comes back to the Activity's onActivityResult with REQ. */
    static void pick(Activity a) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        a.startActivityForResult(i, REQ);
    }

    /** Uploads JPEG bytes; returns the stored image's URL, or null on any failure. */
    static String upload(byte[] jpeg) {
        try {
            String r = PromoUi.httpPostForm("https://promo-service.example/admin/api.php?action=upload_image&platform=android",
                    "image=" + PromoUi.enc(Base64.encodeToString(jpeg, Base64.NO_WRAP)));
            // A null response throws here and is caught, so it also yields null.
            JSONObject o = new JSONObject(r.substring(r.indexOf("{")));
            if (o.optInt("code", -1) == 0) return o.optString("url", null);
        } catch (Throwable t) {}
        return null;
    }
}
