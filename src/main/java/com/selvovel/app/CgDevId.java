/*
 * Returns a device identifier that persists across calls. It uses the saved value if present,
 * otherwise `ANDROID_ID`, otherwise a random UUID, and saves whichever it picks.
 */
package com.selvovel.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class CgDevId {
    public static String getId(Context c) {
        // A null context returns an empty string and saves nothing.
        if (c == null) return "";
        SharedPreferences sp = c.getSharedPreferences("selvovel_dev", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", "");
        if (id.length() > 0) return id;
        String ai = "";
        try { ai = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID); } catch (Throwable t) { ai = ""; }
        if (ai == null) ai = "";
        // A null, empty or short `ANDROID_ID` is replaced by a random UUID.
        if (ai.length() < 8) ai = UUID.randomUUID().toString();
        try { sp.edit().putString("device_id", ai).apply(); } catch (Throwable t) {}
        return ai;
    }
}
