/*
 * Click handler for the announcement entry. It starts a manual announcement fetch.
 */
package com.selvovel.app;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/** 公告入口点击 */
class CgAnnounceClick implements View.OnClickListener {
    public void onClick(View v) {
        try {
            Context c = v.getContext();
            // Other kinds of context are ignored without any effect.
            if (c instanceof Activity) CgAnnounce.open((Activity) c);
        } catch (Throwable t) {}
    }
}
