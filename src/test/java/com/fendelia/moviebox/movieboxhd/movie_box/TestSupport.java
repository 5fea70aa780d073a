package com.fendelia.moviebox.movieboxhd.movie_box;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import com.fendelia.moviebox.movieboxhd.movie_box.ads.AdManager;
import com.fendelia.moviebox.movieboxhd.movie_box.ads.AppOpenAdManager;
import com.fendelia.moviebox.movieboxhd.movie_box.data.CatalogRepository;
import com.fendelia.moviebox.movieboxhd.movie_box.prefs.Prefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests and the start command share: the platform's start-up steps and the clock. */
public final class TestSupport {
    private TestSupport() { }

    /** Creates the manifest's content providers, as the platform does when the app starts. */
    @SuppressWarnings("unchecked")
    public static void createProviders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo p : providers) {
            Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(p.name), p.authority);
        }
    }

    /**
     * Runs the main looper with the clock moving on, while background work (the replacement
     * servers' answers) gets real time, until the condition holds; fails after ten real seconds.
     */
    public static void runUntil(BooleanSupplier done) {
        // Ten seconds of real time in nanoseconds; the clock steps do not count toward it.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > deadline) throw new AssertionError("timed out");
            step(50);
        }
    }

    /** Moves the clock on by this many milliseconds, letting background work run meanwhile. */
    public static void step(long ms) {
        try {
            // The short real sleep gives background threads, such as the servers' replies, time to
            // post to the main looper before the clock moves on.
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // idleFor moves the main looper's clock forward and runs every task that falls due by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Starts the app as a returning user: the splash gathers consent and starts ads, then opens
     * the main screen, which is returned once Home has its rails.
     */
    public static ActivityController<MainActivity> launchMain() {
        // Marks a language as already chosen so the splash goes to Main instead of the language
        // screen.
        LocaleManager.markSelected(RuntimeEnvironment.getApplication());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        runUntil(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        TextView billboard = main.get().findViewById(R.id.billboardTitle);
        runUntil(() -> billboard.length() > 0);
        // Drops the notification permission request the main screen starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        return main;
    }

    /** Runs a step with the TMDB setting pointing where nothing answers, as when offline. */
    public static void withTmdbUnreachable(Runnable step) {
        // Saved here and restored in finally, so later tests get the replacement server back even
        // if the step throws.
        String url = System.getProperty("moviebox.tmdb.url");
        // Nothing listens on port 1, so connections are refused.
        System.setProperty("moviebox.tmdb.url", "http://127.0.0.1:1/3/");
        try {
            step.run();
        } finally {
            System.setProperty("moviebox.tmdb.url", url);
        }
    }

    /** Loads the home catalog, which caches the movies the other screens open. */
    public static void loadCatalog() {
        CatalogRepository.get().loadCatalog((rails, error) -> { });
        runUntil(() -> CatalogRepository.get().isLoaded());
    }

    /** Opens a movie's detail screen and waits for its details. */
    public static ActivityController<DetailActivity> openDetail(Intent intent) {
        ActivityController<DetailActivity> c = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        int id = intent.getIntExtra(DetailActivity.EXTRA_MOVIE_ID, 0);
        // Waits until the cached movie has its details; the extra step then lets the screen show
        // them.
        runUntil(() -> CatalogRepository.get().movie(id).detailsLoaded);
        step(50);
        return c;
    }

    /** Runs the looper until the app starts an activity, and returns its intent. */
    public static Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so the lambda keeps it in this
        // one-element array.
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Clears the app's singletons and WorkManager's, which outlive a test in Robolectric's
     * sandbox, so the next test starts the app afresh.
     */
    public static void resetSingletons() throws Exception {
        // A renamed field fails here with NoSuchFieldException instead of leaking state into the
        // next test.
        clear(Prefs.class, "instance");
        clear(AdManager.class, "instance");
        clear(AppOpenAdManager.class, "instance");
        clear(CatalogRepository.class, "instance");
        // WorkManager and the startup initializer are cleared too, so the next test sets them up
        // again.
        clear(WorkManagerImpl.class, "sDelegatedInstance");
        clear(WorkManagerImpl.class, "sDefaultInstance");
        clear(AppInitializer.class, "sInstance");
    }

    private static void clear(Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        // The receiver is null because every field cleared here is static.
        f.set(null, null);
    }
}
