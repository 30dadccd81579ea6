package com.selvovel.app;

import android.app.Activity;
import android.widget.Toast;

class CgImgPick$Toast implements Runnable {
   Activity act;
   String msg;

   CgImgPick$Toast(Activity act, String msg) {
      this.act = act;
      this.msg = msg;
   }

   public void run() {
      try {
         // Duration 0 is Toast.LENGTH_SHORT; any failure to show is ignored.
         Toast.makeText(this.act, this.msg, 0).show();
      } catch (Throwable e) {
         ;
      }

   }
}
