/*
 * Submit handler for the inline reply panel: it trims the entered text, starts a CgReopenSend
 * thread when text remains, then detaches the shared panel from its parent. Blank input shows a
 * toast and keeps the panel open.
 */
package com.selvovel.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.Toast;

class CgReopenSubmit implements View.OnClickListener {
   final CgReopenClick owner;
   final EditText input;
   final Context ctx;

   CgReopenSubmit(Context ctx, CgReopenClick owner, EditText input) {
      this.ctx = ctx;
      this.owner = owner;
      this.input = input;
   }

   public void onClick(View view) {
      try {
         String text = this.input.getText().toString().trim();
         if(text.length() > 0) {
            (new CgReopenSend(this.ctx, this.owner, text)).start();
            View panel = CgReopenClick.panel;
            if(panel != null) {
               ViewParent parent = panel.getParent();
               if(parent != null) {
                  ((ViewGroup)parent).removeView(panel);
                  // The static field is cleared only when the panel was still attached; a detached
                  // panel stays referenced until CgReopenClick runs again.
                  CgReopenClick.panel = null;
               }
            }
         } else {
            Toast.makeText(this.ctx, "\u8bf7\u8f93\u5165\u56de\u590d\u5185\u5bb9", Toast.LENGTH_SHORT).show();
         }
      } catch (Throwable e) {
      }

   }
}
