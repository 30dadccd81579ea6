/*
 * Shared by the Robolectric tests: it starts the Python stub server as a child process, points
 * PromoUi.server at it, launches MainActivity and walks view trees by visible text. Network
 * replies come back on worker threads and reach the UI through the main looper, so every wait goes
 * through until, which idles that looper and polls. Tests that change the server set
 * PromoUi.server themselves, and the next useSharedStub call points it back at the shared stub.
 */
package com.selvovel.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Test helper: runs the server stand-in (stubs/admin_api.py) and drives the app's screens. */
final class Harness {
    /** The last stub's request log: one line per request. */
    static File lastLog;

    /** Points the app at the stub shared by the whole run, started once with stubs/data.json. */
    static void useSharedStub() throws Exception {
        // The URL is kept in a system property, so the stub process is started only once per JVM.
        // A -Dselvovel.server given on the command line is used instead of starting one.
        if (System.getProperty("selvovel.server") == null)
            System.setProperty("selvovel.server", stub("stubs/data.json"));
        PromoUi.server = System.getProperty("selvovel.server");
    }

    /** Starts a stub of its own on a free port with the given data, and returns its base URL. */
    static String stub(String dataFile) throws Exception {
        lastLog = File.createTempFile("stub", ".log");
        lastLog.deleteOnExit();
        // Port 0 lets the script choose a free port; the script is expected to print "listening
        // <port>" as the first line of the log.
        Process p = new ProcessBuilder("python3", "stubs/admin_api.py", "0", dataFile)
                .redirectErrorStream(true).redirectOutput(lastLog).start();
        // Kills the child process when the JVM exits, so stubs do not outlive the test run.
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        // Polls for at most 200 × 25 ms, about five seconds.
        for (int i = 0; i < 200; i++) {
            String out = Files.readString(lastLog.toPath());
            if (out.startsWith("listening ") && out.indexOf('\n') > 0)
                return "http://127.0.0.1:" + out.substring(10, out.indexOf('\n')).trim();
            Thread.sleep(25);
        }
        throw new AssertionError("stub did not start: " + Files.readString(lastLog.toPath()));
    }

    /**
     * Writes the JSON to a temporary data file and starts a separate stub on it.
     */
    static String stubWith(String json) throws Exception {
        File f = File.createTempFile("data", ".json");
        f.deleteOnExit();
        Files.writeString(f.toPath(), json);
        return stub(f.getPath());
    }

    /** A loopback address where nothing listens. */
    static String deadServer() throws Exception {
        // The socket takes a free port and is closed on return, so connections to that port are
        // refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + s.getLocalPort();
        }
    }

    /** Starts MainActivity and waits until the promo load, which starts with the others, is done. */
    static Activity launch() {
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Without this wait, a test could assert on the promo area before the load has finished.
        until("promo load", () -> !PromoUi.promoShapesLoading);
        return a;
    }

    /** Runs the main looper until cond holds, for at most ten seconds. */
    static void until(String what, BooleanSupplier cond) {
        // The looper is idled before each check, so a condition that pending posts already make
        // true passes without sleeping.
        for (long end = System.currentTimeMillis() + 10000; ; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out: " + what);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** Gives posts from worker threads that just finished time to land, then runs them. */
    static void settle() throws InterruptedException {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first visible TextView (Buttons and EditTexts too) whose text or hint is s, or null. */
    static TextView find(View v, String s) {
        // Hidden views and everything under them are skipped, matching what a user could tap.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Matching the hint lets tests find empty input fields by their placeholder.
            if (s.equals(t.getText().toString()) || (t.getHint() != null && s.equals(t.getHint().toString()))) return t;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), s);
                if (t != null) return t;
            }
        return null;
    }

    /** The texts of all visible TextViews under v, one a line. */
    static String texts(View v) {
        // Empty TextViews add no line.
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    static void click(View root, String text) {
        TextView t = find(root, text);
        // Fails instead of returning null, so a missing button names itself in the test failure.
        if (t == null) throw new AssertionError("no view " + text);
        t.performClick();
    }

    /** The showing dialog, if the latest one shows; else null. */
    static Dialog dialog() {
        // Only the latest dialog is considered; an older dialog still showing underneath is never
        // returned.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The showing dialog's window, waiting until it holds the given text. */
    static View dialogWith(String text) {
        until("dialog with " + text, () -> dialog() != null && find(dialog().getWindow().getDecorView(), text) != null);
        // Returns the decor view, so find and texts see the title, the message and the buttons
        // together.
        return dialog().getWindow().getDecorView();
    }

    static View screen(Activity a) {
        return a.getWindow().getDecorView();
    }
}
