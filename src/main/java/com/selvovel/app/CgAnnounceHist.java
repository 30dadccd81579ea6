/*
 * Builds a dialog that lists the cached history titles and sends each selection to
 * `CgAnnounceHistClick`. It implements both listener types, so it can be a dialog button callback
 * or a view click.
 */
package com.selvovel.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

/** 显示历史公告列表 */
class CgAnnounceHist implements DialogInterface.OnClickListener, View.OnClickListener {
    Activity act;
    CgAnnounceHist(Activity a) { act = a; }
    public void onClick(DialogInterface d, int i) {
        try {
            if (act == null || act.isFinishing()) return;
            final JSONArray hist = CgAnnounce.cacheList;
            // A null or empty list means no dialog opens.
            if (hist == null || hist.length() < 1) return;
            int n = hist.length();
            final String[] titles = new String[n];
            for (int k = 0; k < n; k++) {
                JSONObject it = hist.optJSONObject(k);
                if (it != null) {
                    String t = it.optString("title");
                    String time = it.optString("updated_at");
                    // For a title "A" with updated_at "T", the row is "A\nT". A missing time gives
                    // just "A", because `optString` with no default returns an empty string.
                    titles[k] = t + (time.length() > 0 ? "\n" + time : "");
                } else titles[k] = "未命名公告";
            }
            new AlertDialog.Builder(act)
                .setTitle("历史公告")
                .setItems(titles, new CgAnnounceHistClick(act))
                .show();
        } catch (Throwable t) {}
    }
    /**
     * A view click reuses the dialog handler. That handler ignores both of its arguments.
     */
    public void onClick(View v) { onClick(null, DialogInterface.BUTTON_NEUTRAL); }
}
