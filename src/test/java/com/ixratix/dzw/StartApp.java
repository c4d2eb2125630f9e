/*
 * Runs the app's launcher activity as a JUnit test and reports its first screen. It resolves which
 * activity in this package answers the launcher intent, takes it through a full start, waits until
 * its list has more than one row and lets ten frames pass. It then prints every text on the screen
 * and on any showing dialog. Only under native graphics does it also draw the screen, with the
 * dialog centred on top, into a PNG.
 */
package com.ixratix.dzw;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.ixratix.dzw.application.Constant;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README), not a test: runs the app as the launcher starts it, against the backend stand-in,
 * prints what its first screen shows and, where native graphics loads, draws it to target/start-screen.png.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in at " + Constant.BASE_ADDRESS);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first activity that answers the launcher intent, so the activity comes from
        // the manifest rather than a named class.
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher)
                .setup().get();
        // The launcher activity must hold a ListView with id lv_main, or this lookup or cast fails
        // before anything is printed.
        waitFor("the first page's records", () -> ((ListView) activity.findViewById(R.id.lv_main)).getAdapter().getCount() > 1);
        for (int i = 0; i < 10; i++) {
            frame();
        }
        View screen = activity.getWindow().getDecorView();
        // Only the latest dialog counts, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Launched " + name + "; the screen shows: " + texts(screen));
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Over it, a dialog shows: " + texts(dialog.getWindow().getDecorView()));
        }
        // The one check made here: the screen must show at least one text.
        assertFalse(texts(screen).isEmpty());
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            // The bitmap takes the decor view's laid-out size; the dialog lives in its own window,
            // so it has to be drawn on top separately.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            screen.draw(canvas);
            if (dialog != null && dialog.isShowing()) {
                View box = dialog.getWindow().getDecorView();
                // Centres the dialog: with a 1080-wide screen and a 900-wide box, the canvas moves
                // (1080 - 900) / 2 = 90 to the right.
                canvas.translate((screen.getWidth() - box.getWidth()) / 2f, (screen.getHeight() - box.getHeight()) / 2f);
                box.draw(canvas);
            }
            // The path is relative to the working directory, which the message below names as
            // target.
            try (FileOutputStream out = new FileOutputStream("start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("First screen written to target/start-screen.png");
        }
    }
}
