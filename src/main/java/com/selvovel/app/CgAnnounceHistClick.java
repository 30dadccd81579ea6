/*
 * Opens one picked history entry as an HTML page. The page's back action returns to the history
 * list.
 */
package com.selvovel.app;

import android.app.Activity;
import android.content.DialogInterface;

import org.json.JSONArray;
import org.json.JSONObject;

/** 点击历史条目 */
class CgAnnounceHistClick implements DialogInterface.OnClickListener {
    Activity act;
    CgAnnounceHistClick(Activity a) { act = a; }
    public void onClick(DialogInterface d, int which) {
        try {
            if (act == null || act.isFinishing()) return;
            // Dialog button constants are negative, so a button press reopens the history list
            // rather than selecting an item.
            if (which < 0) {
                new CgAnnounceHist(act).onClick(d, 0);
                return;
            }
            JSONArray hist = CgAnnounce.cacheList;
            if (hist == null || which < 0 || which >= hist.length()) return;
            JSONObject item = hist.optJSONObject(which);
            if (item == null) return;
            String t = item.optString("title", "系统公告");
            String c = item.optString("content", "");
            // Blank content is replaced by a placeholder message.
            if (c.trim().length() == 0) c = "暂无公告内容";
            CgWeb.openHtmlBack(act, t, c, new CgAnnounceHist(act));
        } catch (Throwable t) {}
    }
}
