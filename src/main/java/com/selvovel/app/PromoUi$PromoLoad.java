/*
 * Background load of the promo list's layout, started by attach. It fetches the promo items and
 * turns each one into a vertical flag. It then posts the flags with a timestamp to the main
 * looper, where PromoShow stores them and rebuilds the cards.
 */
package com.selvovel.app;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

class PromoUi$PromoLoad implements Runnable {
    @Override public void run() {
        boolean[] shapes = null;
        try {
            String body = PromoUi.httpGet("https://promo-service.example/admin/get_promo.php?_t=" + System.currentTimeMillis());
            // A body of two characters or fewer is treated as empty and skipped.
            if (body != null && body.length() > 2) {
                // Unlike the api.php calls, the body is parsed from its very start, so any leading
                // text throws and leaves shapes null.
                JSONObject o = new JSONObject(body);
                JSONArray arr = o.optJSONArray("data");
                if (arr != null) {
                    // For data [{"shape":"v"}, {"shape":"h"}, {}] this fills {true, false, false};
                    // the missing shape defaults to "h".
                    shapes = new boolean[arr.length()];
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject it = arr.optJSONObject(i);
                        // One flag per item in server order: true only for shape "v". A missing
                        // item or shape gives false.
                        shapes[i] = it != null && "v".equals(it.optString("shape", "h"));
                    }
                }
            }
        } catch (Throwable ignored) {}
        // Taken after the fetch and posted even when shapes is null.
        final long at = System.currentTimeMillis();
        new Handler(Looper.getMainLooper()).post(new PromoUi$PromoShow(shapes, at));
    }
}
