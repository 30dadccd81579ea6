/*
 * Dialog-button counterpart of CgReopenSubmit: it trims the reply text and, if anything remains,
 * starts a CgReopenSend thread for the owner's complaint, while blank input only shows a toast.
 * Unlike CgReopenSubmit, it leaves the inline panel in place.
 */
package com.selvovel.app;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

class CgReopenConfirm implements DialogInterface.OnClickListener {
   private final String acct;
   private final EditText input;
   private final Context ctx;
   private final CgReopenClick owner;

   CgReopenConfirm(Context ctx, String acct, CgReopenClick owner, EditText input) {
      this.ctx = ctx;
      this.acct = acct;
      this.owner = owner;
      this.input = input;
   }

   public void onClick(DialogInterface dialog, int which) {
      String text = this.input.getText().toString().trim();
      if(text.length() > 0) {
         (new CgReopenSend(this.ctx, this.owner, text)).start();
      } else {
         Toast.makeText(this.ctx, "\u8bf7\u8f93\u5165\u56de\u590d\u5185\u5bb9", Toast.LENGTH_SHORT).show();
      }

   }
}
