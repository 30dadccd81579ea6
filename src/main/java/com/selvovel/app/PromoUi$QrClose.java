/*
 * Hides the whole QR panel, close button included, through the static panel reference that
 * InsertQr stored.
 */
package com.selvovel.app;

import android.view.View;

/** The QR panel's close button hides the panel. */
class PromoUi$QrClose implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if (PromoUi.refLl != null) PromoUi.refLl.setVisibility(View.GONE);
    }
}
