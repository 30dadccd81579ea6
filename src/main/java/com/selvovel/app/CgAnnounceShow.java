/*
 * Runs on the main thread and shows the cached announcement through `CgWeb.openHtml`.
 */
package com.selvovel.app;

import android.app.Activity;

/** 显示公告 */
class CgAnnounceShow implements Runnable {
    Activity act; boolean startup;
    CgAnnounceShow(Activity a, boolean s) { act = a; startup = s; }
    public void run() {
        try {
            if (act == null || act.isFinishing()) return;
            // On startup the announcement shows only when enabled equals 1. Manual opens always
            // show.
            if (startup && CgAnnounce.cacheEnabled != 1) return;
            String t = CgAnnounce.cacheTitle;
            String c = CgAnnounce.cacheContent;
            if (c == null || c.trim().length() <= 0) c = "（后台本条公告未填写内容，请在后台公告管理里编辑内容）";
            int hn = 0;
            if (CgAnnounce.cacheList != null) hn = CgAnnounce.cacheList.length();
            // A null handler when there is no history.
            CgAnnounceHist hl = (hn >= 1) ? new CgAnnounceHist(act) : null;
            CgWeb.openHtml(act, t, c, hl);
        } catch (Throwable t) {}
    }
}
