/*
 * Click handler of the complaint submit button, running on the UI thread. It validates the fields,
 * remembers account and contact in preferences, shows the shared progress dialog and starts
 * ComplaintSend on a new thread. ComplaintResult or ComplaintFail later closes the dialog on the
 * main looper.
 */
package com.selvovel.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class PromoUi$ComplaintSubmit implements View.OnClickListener {
    private final EditText etAccount;
    private final EditText etDesc;
    private final EditText etContact;
    private final Context ctx;
    private final SharedPreferences sp;
    /**
     * One slot shared with the send, result and failure runnables. The complaint screen creates a
     * fresh array each time it opens, so the dialog lives for one screen.
     */
    private final ProgressDialog[] busy;
    private final Runnable reload;

    PromoUi$ComplaintSubmit(EditText etAccount, EditText etDesc, EditText etContact, Context ctx, SharedPreferences sp, ProgressDialog[] busy, Runnable reload) {
        this.etAccount = etAccount;
        this.etDesc = etDesc;
        this.etContact = etContact;
        this.ctx = ctx;
        this.sp = sp;
        this.busy = busy;
        this.reload = reload;
    }

    @Override
    public void onClick(View v) {
        try {
            // A null Editable is read as empty, and the value is trimmed, so a field holding only
            // spaces fails the checks below.
            String account = etAccount.getText() == null ? "" : etAccount.getText().toString().trim();
            String desc = etDesc.getText() == null ? "" : etDesc.getText().toString().trim();
            String contact = etContact.getText() == null ? "" : etContact.getText().toString().trim();
            // Account and description are required; contact may be empty.
            if (account.length() == 0) { Toast.makeText(ctx, "请输入平台账号", Toast.LENGTH_SHORT).show(); return; }
            if (desc.length() == 0) { Toast.makeText(ctx, "请输入问题描述", Toast.LENGTH_SHORT).show(); return; }
            // Saved before sending, so the history loader can fall back to this account even if
            // the submit then fails.
            sp.edit().putString("last_account", account).putString("last_contact", contact).apply();
            // The one-element array shares one dialog between clicks and the background runnables.
            // It is created once and reused on later submits.
            if (busy[0] == null) {
                busy[0] = new ProgressDialog(ctx);
                busy[0].setMessage("正在提交…");
                // Not cancelable, so only the result or failure handler closes it.
                busy[0].setCancelable(false);
            }
            // Shown on the UI thread before the thread starts. A result is posted to the main
            // looper and can only run after this handler returns, so a dismiss never comes before
            // its show.
            busy[0].show();
            new Thread(new PromoUi$ComplaintSend(account, desc, contact, ctx, busy, etDesc, reload)).start();
        } catch (Throwable t) {
            // Any throw in this handler, including from preferences or the dialog, ends here with
            // a short failure toast instead of reaching the click dispatcher.
            Toast.makeText(ctx, "提交失败", Toast.LENGTH_SHORT).show();
        }
    }
}
