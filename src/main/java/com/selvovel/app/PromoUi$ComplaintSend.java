/*
 * Background half of a complaint submit, started on a new thread by the submit click handler. It
 * builds the form body from the trimmed fields, the device id and the static list of uploaded
 * image URLs, then posts it. It always ends by posting either the result runnable or the failure
 * runnable to the main looper, so the shared progress dialog gets closed.
 */
package com.selvovel.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.EditText;

import java.net.URLEncoder;

/** Submit the complaint in the background, then hand result to the UI thread. */
class PromoUi$ComplaintSend implements Runnable {
    private final String account;
    private final String desc;
    private final String contact;
    private final Context ctx;
    private final ProgressDialog[] busy;
    /**
     * Kept only so the result step can clear it on success; the text itself was already read and
     * trimmed on the UI thread.
     */
    private final EditText etDesc;
    private final Runnable reload;

    PromoUi$ComplaintSend(String account, String desc, String contact,
                          Context ctx, ProgressDialog[] busy, EditText etDesc,
                          Runnable reload) {
        this.account = account;
        this.desc = desc;
        this.contact = contact;
        this.ctx = ctx;
        this.busy = busy;
        this.etDesc = etDesc;
        this.reload = reload;
    }

    @Override
    public void run() {
        // With two uploaded URLs a and b, the images value is "a,b", sent as a%2Cb; with none, the
        // join is empty and images= goes out with no value.
        try {
            // The form body carries account, description, contact and the uploaded image URLs
            // through PromoUi.enc, and the device id through URLEncoder.
            String body = "account=" + PromoUi.enc(account) + "&description=" + PromoUi.enc(desc) +
                    "&contact=" + PromoUi.enc(contact) +
                    "&device=" + URLEncoder.encode(CgDevId.getId(ctx)) +
                    "&images=" + PromoUi.enc(String.join(",", CgImgPick.urls));
            // A null response still goes to the result handler, which reports it as a failure.
            String resp = PromoUi.httpPostForm(
                    "https://promo-service.example/admin/api.php?action=submit_complaint&platform=android",
                    body);
            // The response is passed on unparsed; ComplaintResult decides success from it.
            new Handler(ctx.getMainLooper()).post(new PromoUi$ComplaintResult(busy, resp, ctx, etDesc, reload));
        } catch (Throwable t) {
            // Any throw while building, sending or posting lands here. The fallback closes the
            // shared dialog and shows the retry toast. Posting is guarded too, so this thread
            // never ends with an exception.
            try {
                new Handler(ctx.getMainLooper()).post(new PromoUi$ComplaintFail(ctx, busy));
            } catch (Throwable ignored) {}
        }
    }
}
