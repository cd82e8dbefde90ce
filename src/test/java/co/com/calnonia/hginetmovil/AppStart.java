/*
 * Runs the app on the host screen by screen, starting from the splash activity. For each screen it
 * idles the main looper and sleeps in short rounds until an explicit start request shows up, then
 * builds that activity from the same intent and repeats. Screenshots and text dumps come from
 * show, which walks the view tree through texts. Both server URL properties are set before any
 * activity exists.
 */
package co.com.calnonia.hginetmovil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import co.com.calnonia.hginetmovil.activities.SplashActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README, start.sh): the host's part only. It launches the activity the manifest names
 * as launcher, lets the app's own timers run, starts each activity the app asks for, and for every
 * screen prints its name and texts and writes a PNG to target/start/. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        String url = System.getProperty("hginet.server", "http://127.0.0.1:8765/");
        System.setProperty("hginet.plataforma.url", url);
        System.setProperty("hginet.conexion.url", url);
        File dir = new File("target/start");
        dir.mkdirs();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At most five screens; the walk also stops when a screen starts nothing during its whole
        // wait.
        for (int step = 0; activity != null && step < 5; step++) {
            Intent next = null;
            // Each screen gets up to 100 rounds of idling plus 100 ms of real sleep, about 10 s,
            // so background threads can finish and post back.
            for (int i = 0; i < 100 && next == null; i++) {
                ShadowLooper.idleMainLooper();
                // The snapshot is taken on the third round, after two idles have run the first
                // layout and posted work. Files are named step-Class.png, e.g.
                // 0-SplashActivity.png.
                if (i == 2) show(activity, new File(dir, step + "-" + activity.getClass().getSimpleName() + ".png"));
                Thread.sleep(100);
                // The application's start queue is checked before the activity's own, since a
                // start request can land in either.
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next == null) next = shadowOf(activity).getNextStartedActivity();
                // An implicit intent has no class to build here, so it is printed and dropped and
                // the wait goes on.
                if (next != null && next.getComponent() == null) {
                    System.out.println("   (asks the system for: " + next + ")");
                    next = null;
                }
            }
            // Building from the intent itself passes its extras to the next screen.
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void show(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== Showing: " + activity.getClass().getName());
        texts(root);
        // createBitmap rejects a zero size, so a view not yet laid out still gets a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screen: " + png.getPath());
    }

    private static void texts(View view) {
        // An invisible view is skipped with all its children; among TextViews only non-empty ones
        // are printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("   " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i));
    }
}
