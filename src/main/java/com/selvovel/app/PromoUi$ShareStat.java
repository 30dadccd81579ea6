/*
 * Fire-and-forget report run on a new thread by incShareStat: it posts the card key and platform,
 * and a null response from a failed request is simply dropped.
 */
package com.selvovel.app;

/** Reports one copy of a promo card to the server; the answer is not used. */
class PromoUi$ShareStat implements Runnable {
    private final String key;

    PromoUi$ShareStat(String key) { this.key = key; }

    @Override
    public void run() {
        PromoUi.httpPostForm("https://promo-service.example/admin/api.php?action=share_stat",
                "key=" + PromoUi.enc(key) + "&platform=android");
    }
}
