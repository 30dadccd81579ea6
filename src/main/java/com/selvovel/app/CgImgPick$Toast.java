/*
 * Runnable that shows a short toast with its message on the thread that runs it; CgImgPick$Work
 * posts it with runOnUiThread.
 */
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
         // Any failure to show is ignored.
         Toast.makeText(this.act, this.msg, Toast.LENGTH_SHORT).show();
      } catch (Throwable e) {
      }

   }
}
