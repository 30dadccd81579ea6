/*
 * Runs on a worker thread and downloads the announcement JSON. On success it copies the data
 * fields into `CgAnnounce`'s cache and posts a `CgAnnounceShow` to the main thread. Any failure
 * falls through to the block below the try.
 */
package com.selvovel.app;

import android.app.Activity;

import org.json.JSONObject;

/** 获取公告 */
class CgAnnounceFetch implements Runnable {
    Activity act; boolean startup;
    CgAnnounceFetch(Activity a, boolean s) { act = a; startup = s; }
    public void run() {
        try {
            String body = PromoUi.httpGet("https://announce.example/admin/api.php?action=get_announcement");
            if (body != null) {
                // Parsing starts at the first "{", so any text before the JSON object is skipped.
                // A body with no "{" counts as a failure.
                int idx = body.indexOf("{");
                if (idx >= 0) {
                    JSONObject json = new JSONObject(body.substring(idx));
                    // Only code 0 is a success. A missing code defaults to -1.
                    if (json.optInt("code", -1) == 0) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            CgAnnounce.cacheEnabled = data.optInt("enabled", 0);
                            CgAnnounce.cacheTitle = data.optString("title", "");
                            CgAnnounce.cacheList = data.optJSONArray("list");
                            CgAnnounce.cacheContent = data.optString("content", "");
                            if (CgAnnounce.sHandler != null && act != null)
                                CgAnnounce.sHandler.post(new CgAnnounceShow(act, startup));
                            // Returning here skips the failure block, even when nothing was posted
                            // because `act` was null.
                            return;
                        }
                    }
                }
            }
        } catch (Throwable t) {}
        // 失败
        CgAnnounce.cacheList = null;
        // A startup failure only clears the list and stays silent. A manual open shows a fallback
        // message, and `cacheEnabled` 0 does not block it because only startup shows check that
        // flag.
        if (!startup && act != null) {
            CgAnnounce.cacheTitle = "系统公告";
            CgAnnounce.cacheContent = "公告获取失败，请检查手机网络后重试";
            CgAnnounce.cacheEnabled = 0;
            if (CgAnnounce.sHandler != null)
                CgAnnounce.sHandler.post(new CgAnnounceShow(act, false));
        }
    }
}
