/*
 * Background step of the complaint history reload. The reload runnable starts it on its own
 * thread; it requests the account's complaints and hands the raw body, which may be null, to the
 * render runnable on the main looper.
 */
package com.selvovel.app;

import android.content.Context;
import android.os.Handler;
import android.widget.LinearLayout;

import java.net.URLEncoder;

/** Complaint history loader: GET the complaints, then render on the main thread. */
class PromoUi$ComplaintFetch implements Runnable {
    private final String acct;
    private final Context ctx;
    /**
     * Only passed through here; the view is touched only after the post to the main thread.
     */
    private final LinearLayout recList;

    PromoUi$ComplaintFetch(String acct, Context ctx, LinearLayout recList) {
        this.acct = acct;
        this.ctx = ctx;
        this.recList = recList;
    }

    @Override
    public void run() {
        // The _t timestamp makes each URL unique so no cached list is reused; account and device
        // id are URL-encoded as query values.
        String body = PromoUi.httpGet("https://promo-service.example/admin/api.php?action=get_complaints" +
                "&platform=android&account=" + URLEncoder.encode(acct) +
                "&device=" + URLEncoder.encode(CgDevId.getId(ctx)) +
                "&_t=" + System.currentTimeMillis());
        // Rendering touches views, so it is posted back to the main thread.
        new Handler(ctx.getMainLooper()).post(new PromoUi$ComplaintRender(ctx, recList, body));
    }
}
