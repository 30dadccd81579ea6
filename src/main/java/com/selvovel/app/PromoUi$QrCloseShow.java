package com.selvovel.app;

import android.view.View;

class PromoUi$QrCloseShow implements Runnable {
    @Override public void run(){
        try {
            // Shows the close button only while refLl is a View that is visible; a null or
            // non-View value skips it.
            if (PromoUi.refQrClose!=null && PromoUi.refLl instanceof View && ((View)PromoUi.refLl).getVisibility()==View.VISIBLE)
                PromoUi.refQrClose.setVisibility(View.VISIBLE);
        } catch (Throwable ignored){}
    }
}
