/*
 * Worker thread that sends a user's reply to a complaint with an HTTP GET and, if the server
 * accepts it, fetches the account's complaint list again. Whatever the outcome, it posts a
 * CgReopenUi to the main looper with a success or failure message and the fetched list, or null.
 */
package com.selvovel.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URLEncoder;

class CgReopenSend extends Thread {
   final CgReopenClick owner;
   final Context ctx;
   final String msg;

   CgReopenSend(Context ctx, CgReopenClick owner, String msg) {
      this.ctx = ctx;
      this.owner = owner;
      this.msg = msg;
   }

   public void run() {
      boolean ok = false;
      String list = null;

      try {
         // Each parameter is URL-encoded with the platform default charset. The _t millisecond
         // timestamp makes every request URL different.
         String resp = PromoUi.httpGet("https://service.example/admin/api.php?action=user_reply_complaint&platform=android" + "&id=" + URLEncoder.encode(this.owner.cid) + "&account=" + URLEncoder.encode(this.owner.acct) + "&device=" + URLEncoder.encode(CgDevId.getId(this.ctx)) + "&message=" + URLEncoder.encode(this.msg) + "&_t=" + System.currentTimeMillis());
         // Success means the response text contains "code":0 anywhere; a null response or any
         // other body counts as failure, and the list is then not fetched.
         ok = resp != null && resp.contains("\"code\":0");
         if(ok) {
            // 提交成功后重新拉取投诉列表
            list = PromoUi.httpGet("https://service.example/admin/api.php?action=get_complaints&platform=android" + "&account=" + URLEncoder.encode(this.owner.acct) + "&device=" + URLEncoder.encode(CgDevId.getId(this.ctx)) + "&_t=" + System.currentTimeMillis());
         }
      } catch (Throwable e) {
         ok = false;
         list = null;
      }

      (new Handler(Looper.getMainLooper())).post(new CgReopenUi(this.ctx, this.owner.recList, ok?"\u2705 \u5df2\u63d0\u4ea4\uff0c\u6295\u8bc9\u5df2\u91cd\u65b0\u8f6c\u4e3a\u5f85\u5904\u7406":"\u63d0\u4ea4\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5", list));
   }
}
