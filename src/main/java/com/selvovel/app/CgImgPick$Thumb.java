/*
 * Runnable meant for the UI thread that appends a thumbnail of an uploaded bitmap to the shared
 * CgImgPick.box row. It does nothing when that box is null.
 */
package com.selvovel.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

class CgImgPick$Thumb implements Runnable {
   Bitmap bmp;
   Activity act;

   CgImgPick$Thumb(Activity act, Bitmap bmp) {
      this.act = act;
      this.bmp = bmp;
   }

   public void run() {
      try {
         LinearLayout box = CgImgPick.box;
         if(box != null) {
            ImageView view = new ImageView(this.act);
            view.setImageBitmap(this.bmp);
            // The thumbnail is a 96 dp square with 8 dp padding on each side. FIT_CENTER therefore
            // fits the bitmap into the 80 dp area left inside the padding.
            int size = PromoUi.dp(this.act, 96);
            view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int pad = PromoUi.dp(this.act, 8);
            view.setPadding(pad, pad, pad, pad);
            box.addView(view);
            box.invalidate();
         }
      } catch (Throwable e) {
      }

   }
}
