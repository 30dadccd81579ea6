/*
 * Main-thread step after a reply attempt: it always shows the tip as a toast, then redraws recList
 * from the fetched complaint body with PromoUi.renderComplaints, but only when that body is
 * non-empty. Rendering errors are swallowed.
 */
package com.selvovel.app;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.Toast;

class CgReopenUi implements Runnable {
   final String tip;
   final String body;
   final LinearLayout recList;
   final Context ctx;

   CgReopenUi(Context ctx, LinearLayout recList, String tip, String body) {
      this.ctx = ctx;
      this.recList = recList;
      this.tip = tip;
      this.body = body;
   }

   public void run() {
      Toast.makeText(this.ctx, this.tip, Toast.LENGTH_SHORT).show();
      if(this.body != null && this.body.length() > 0) {
         try {
            PromoUi.renderComplaints(this.ctx, this.recList, this.body);
         } catch (Throwable e) {
         }
      }

   }
}
