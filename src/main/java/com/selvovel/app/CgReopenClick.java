/*
 * Click handler that opens an inline reply panel under a complaint record: a white rounded card
 * with a multi-line text box and a submit button, appended to recList. Only one panel is kept at a
 * time. The static panel field holds it, and each click first detaches the previous one. The
 * submit button gets a CgReopenSubmit, which reads the box and sends the reply with this object's
 * account and complaint id. Any failure is shown in a toast that includes the exception text.
 */
package com.selvovel.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

class CgReopenClick implements View.OnClickListener {
   final LinearLayout recList;
   /**
    * Shared by all instances, so opening a panel for one record removes any panel open for
    * another; CgReopenSubmit clears it after sending.
    */
   public static View panel;
   final Context ctx;
   /**
    * cid and acct are not read in this class; CgReopenSend reads them through the owner reference
    * to build its requests.
    */
   final String cid;
   final String acct;

   CgReopenClick(Context ctx, String acct, String cid, LinearLayout recList) {
      this.ctx = ctx;
      this.acct = acct;
      this.cid = cid;
      this.recList = recList;
   }

   public void onClick(View view) {
      try {
         if(panel != null) {
            ViewParent parent = panel.getParent();
            if(parent != null) {
               ((ViewGroup)parent).removeView(panel);
            }
         }

         // Cleared before building, so if construction throws, the field does not still point at
         // the panel that was just removed.
         panel = null;
         LinearLayout layout = new LinearLayout(ctx);
         layout.setOrientation(LinearLayout.VERTICAL);
         layout.setPadding(20, 20, 20, 20);
         GradientDrawable bg = new GradientDrawable();
         bg.setColor(Color.WHITE);
         bg.setCornerRadius(12.0F);
         layout.setBackground(bg);
         EditText input = new EditText(ctx);
         input.setMinLines(2);
         input.setPadding(24, 24, 24, 24);
         input.setHint("\u8bf7\u8f93\u5165\u60a8\u8981\u8865\u5145\u8bf4\u660e\u7684\u5185\u5bb9\uff0c\u63d0\u4ea4\u540e\u8be5\u6295\u8bc9\u5c06\u91cd\u65b0\u8f6c\u4e3a\u5f85\u5904\u7406");
         layout.addView(input);
         Button button = new Button(ctx);
         button.setText("\u63d0\u4ea4\u56de\u590d");
         button.setTextColor(Color.WHITE);
         GradientDrawable buttonBg = new GradientDrawable();
         buttonBg.setColor(0xFF1A73E8);
         buttonBg.setCornerRadius(18.0F);
         button.setBackground(buttonBg);
         button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
         // The listener holds the text box, not its text, so the reply is read only when submit is
         // pressed.
         button.setOnClickListener(new CgReopenSubmit(ctx, this, input));
         layout.addView(button);
         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
         params.topMargin = 12;
         // The panel is recorded only after it has been added; if addView throws, the field stays
         // null.
         this.recList.addView(layout, params);
         panel = layout;
         Toast.makeText(ctx, "\u8bf7\u5728\u4e0b\u65b9\u8f93\u5165\u8865\u5145\u8bf4\u660e\u540e\u70b9\u63d0\u4ea4", Toast.LENGTH_SHORT).show();
      } catch (Throwable e) {
         try {
            // A long toast, so the error text can be read.
            Toast.makeText(this.ctx, "\u65e0\u6cd5\u6253\u5f00\u56de\u590d\u7a97\u53e3\uff1a" + e.toString(), Toast.LENGTH_LONG).show();
         } catch (Throwable e1) {
         }
      }

   }
}
