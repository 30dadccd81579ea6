/*
 * Click listener for a promo card's copy button: it puts the card's fixed caption on the clipboard
 * as plain text labelled promo and confirms with a short toast.
 */
package com.selvovel.app;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

/** "复制文案": puts the card's caption on the clipboard. */
class PromoUi$Copy implements View.OnClickListener {
    private final String caption;

    PromoUi$Copy(String caption) { this.caption = caption; }

    @Override
    public void onClick(View v) {
        // Any failure, such as a missing clipboard service, is dropped and no toast is shown.
        try {
            ClipboardManager cm = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("promo", caption));
            Toast.makeText(v.getContext(), "已复制", Toast.LENGTH_SHORT).show();
        } catch (Throwable ignored) {}
    }
}
