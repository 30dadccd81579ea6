/*
 * Launches the app, waits for server data, prints the visible texts of the screen and of any
 * showing dialog, and renders the screen into a PNG. It uses Harness only to collect texts and
 * never calls useSharedStub, so it starts no stub of its own.
 */
package com.selvovel.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Example, not a test: starts the app with Robolectric as its host, against the server named by
 * -Dselvovel.server, prints the texts of the main screen and of the dialog showing, and writes
 * target/screen.png.
 *
 *   mvn -B test -Dtest=StartApp -Dselvovel.server=http://127.0.0.1:8765
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View screen = a.getWindow().getDecorView();
        // The server's answers arrive on worker threads; wait (bounded) until they are shown.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!PromoUi.promoShapesLoading && ShadowDialog.getLatestDialog() != null
                    && !Harness.texts(screen).contains("-- 人")) break;
            Thread.sleep(50);
        }
        System.out.println("== screen\n" + Harness.texts(screen));
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing is printed.
        if (d != null && d.isShowing())
            System.out.println("== dialog\n" + Harness.texts(d.getWindow().getDecorView()));
        // The decor view is measured and laid out at a fixed 480 × 1600, so it can be drawn into a
        // bitmap of the same size.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 1600);
        Bitmap shot = Bitmap.createBitmap(480, 1600, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // FileOutputStream does not create directories, so target must already exist;
        // try-with-resources closes the stream.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== wrote target/screen.png");
    }
}
