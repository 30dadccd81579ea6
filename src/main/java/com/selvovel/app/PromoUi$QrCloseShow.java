/*
 * Delayed step posted by InsertQr 3000 ms after the panel is added; it reveals the hidden close
 * button unless the panel has already been hidden.
 */
package com.selvovel.app;

import android.view.View;

class PromoUi$QrCloseShow implements Runnable {
    @Override public void run(){
        try {
            // Shows the close button only while the panel refLl is visible.
            if (PromoUi.refQrClose!=null && PromoUi.refLl!=null && PromoUi.refLl.getVisibility()==View.VISIBLE)
                PromoUi.refQrClose.setVisibility(View.VISIBLE);
        } catch (Throwable ignored){}
    }
}
