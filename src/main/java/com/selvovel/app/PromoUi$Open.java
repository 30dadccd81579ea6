/*
 * Click listener shared by the two main-screen buttons. attach creates one with manual false for
 * the complaint button and one with true for the manual button.
 */
package com.selvovel.app;

import android.app.Activity;
import android.view.View;

/** Main screen buttons: opens the product manual, or else the complaint screen. */
class PromoUi$Open implements View.OnClickListener {
    private final Activity act;
    private final boolean manual;

    PromoUi$Open(Activity act, boolean manual) {
        this.act = act;
        this.manual = manual;
    }

    @Override
    public void onClick(View v) {
        // Failures while building either screen are dropped, so the click then does nothing.
        try {
            if (manual) PromoUi.showManual(act);
            else PromoUi.showComplaint(act);
        } catch (Throwable ignored) {}
    }
}
