package com.fendelia.moviebox.movieboxhd.movie_box;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): runs the app as Android would, against the TMDB and YouTube
 * replacements, and saves a PNG of each screen it shows under target/screens/. Its name keeps it
 * out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class StartApp {
    /** How long the app may stay on one screen, on its own clock, before the run ends. */
    private static final long QUIET_MS = 10_000;
    /**
     * Caps the number of screens a run walks, so an app that keeps starting screens still ends.
     */
    private static final int MAX_SCREENS = 10;

    @Test
    public void run() throws Exception {
        // Providers are created first, as the platform does before any activity starts.
        TestSupport.createProviders();
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Follows each started activity in turn until one stays quiet for QUIET_MS or MAX_SCREENS
        // is reached.
        for (int screen = 1; next != null && screen <= MAX_SCREENS; screen++) {
            Class<? extends Activity> type =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            System.out.println("Screen " + screen + ": " + type.getSimpleName());
            File png = new File(dir, screen + "-" + type.getSimpleName() + ".png");
            // Cleared so that the inner loop runs until this screen starts another.
            next = null;
            // The picture is taken after a second, or just before the app moves on if sooner.
            for (long ms = 50; ms <= QUIET_MS && next == null; ms += 50) {
                TestSupport.step(50);
                next = shadowOf(app).getNextStartedActivity();
                // If the next screen starts at 400 ms, the picture is taken then; otherwise it is
                // taken once, at 1000 ms.
                if (ms == 1000 || (next != null && ms < 1000)) save(activity, png);
            }
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The qualifiers give a 360×780 dp screen at xhdpi (2×), so the window is about 720×1560
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
