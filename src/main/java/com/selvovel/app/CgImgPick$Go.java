/*
 * Click listener that starts image picking through CgImgPick.pick, but only when its stored
 * context is an Activity; any error is swallowed.
 */
package com.selvovel.app;

import android.app.Activity;
import android.content.Context;
import android.view.View;

class CgImgPick$Go implements View.OnClickListener {
   Context ctx;

   CgImgPick$Go(Context ctx) {
      this.ctx = ctx;
   }

   public void onClick(View view) {
      try {
         if(this.ctx instanceof Activity) {
            CgImgPick.pick((Activity)this.ctx);
         }
      } catch (Throwable e) {
      }

   }
}
