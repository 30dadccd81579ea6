/*
 * Hosts the promo screen: onCreate hands the activity to PromoUi.attach, which builds every view
 * in code, and onActivityResult receives the complaint image picker's result.
 */
package com.selvovel.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PromoUi.attach(this);
    }

    /** A picked complaint image is shrunk and uploaded on its own thread. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for CgImgPick.REQ that carries a content URI is handled;
        // cancelled picks and other request codes are ignored.
        if (requestCode == CgImgPick.REQ && resultCode == RESULT_OK && data != null && data.getData() != null)
            new Thread(new CgImgPick$Work(this, data.getData())).start();
    }
}
