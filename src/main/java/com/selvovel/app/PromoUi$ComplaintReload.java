/*
 * Reloads the complaint history on the UI thread. It picks the account, swaps the list for a
 * loading tip and starts the fetch thread, whose render later replaces the tip. The complaint
 * screen runs it once when it opens and hands it to the submit path, which runs it again after a
 * successful submit.
 */
package com.selvovel.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

class PromoUi$ComplaintReload implements Runnable {
    private final EditText etAccount;
    private final SharedPreferences sp;
    private final LinearLayout recList;
    private final Context ctx;

    PromoUi$ComplaintReload(EditText etAccount, SharedPreferences sp, LinearLayout recList, Context ctx) {
        this.etAccount = etAccount;
        this.sp = sp;
        this.recList = recList;
        this.ctx = ctx;
    }

    @Override
    public void run() {
        // A null Editable counts as empty, and the text is trimmed, so a field holding only spaces
        // also falls back to the saved account.
        String acct = etAccount.getText() == null
                ? "" : etAccount.getText().toString().trim();
        // An empty field falls back to the account saved on the last submit; with none saved, an
        // empty account is still queried.
        if (acct.length() == 0) acct = sp.getString("last_account", "");
        // Clears the old history and shows a loading tip, which the posted render later replaces.
        recList.removeAllViews();
        TextView tip = new TextView(ctx);
        tip.setText("正在加载…");
        tip.setTextSize(12);
        tip.setTextColor(0xFF9CA3AF);
        tip.setPadding(0, PromoUi.dp(ctx, 6), 0, PromoUi.dp(ctx, 6));
        recList.addView(tip);
        // The request runs on a new thread so the UI thread never blocks on the network.
        new Thread(new PromoUi$ComplaintFetch(acct, ctx, recList)).start();
    }
}
