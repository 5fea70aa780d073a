package com.fendelia.moviebox.movieboxhd.movie_box;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.fendelia.moviebox.movieboxhd.movie_box.ads.AdManager;
import com.fendelia.moviebox.movieboxhd.movie_box.ads.AppOpenAdManager;
import com.fendelia.moviebox.movieboxhd.movie_box.ads.ConsentManager;
import com.fendelia.moviebox.movieboxhd.movie_box.data.CatalogRepository;
import com.fendelia.moviebox.movieboxhd.movie_box.prefs.Prefs;

/**
 * Launcher splash. Shows for at least 3 seconds while gathering user consent
 * and initializing ads, and a fail-safe timeout always moves on to the app.
 */
public class SplashActivity extends AppCompatActivity {

    /** Minimum time the splash is visible (ms). */
    private static final long MIN_SPLASH_MS = 3000;
    /** Hard fail-safe so the splash can never get stuck (ms). */
    private static final long FAILSAFE_MS = 6000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long startedAt;
    /**
     * Set once in proceed so the consent path and the fail-safe timer navigate at most once.
     */
    private boolean navigated;
    private boolean consentResolved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        startedAt = System.currentTimeMillis();

        // Runs on every creation of the splash, including recreation after a configuration change.
        Prefs.get().bumpSession();

        // Warm the catalog early so the home screen has data ready.
        CatalogRepository.get().loadCatalog((rails, err) -> { });

        // Ads are set up only when consent allows requests; navigation is scheduled either way.
        ConsentManager.gather(this, canRequestAds -> {
            if (canRequestAds) {
                AdManager.get().initialize(this);
                AdManager.get().preloadInterstitial(this);
                // Preload the App Open ad.
                AppOpenAdManager openAd = AppOpenAdManager.get();
                if (openAd != null) openAd.preload(this);
            }
            consentResolved = true;
            scheduleProceed();
        });

        // Fail-safe: never trap the user on the splash.
        handler.postDelayed(this::proceed, FAILSAFE_MS);
    }

    private void scheduleProceed() {
        long elapsed = System.currentTimeMillis() - startedAt;
        // Example: consent resolves at 1200 ms, so proceed is posted 1800 ms later; past 3000 ms
        // it runs at once.
        long wait = MIN_SPLASH_MS - elapsed;
        if (wait <= 0) proceed();
        else handler.postDelayed(this::proceed, wait);
    }

    private void proceed() {
        if (navigated || isFinishing()) return;
        navigated = true;
        // Clears the pending fail-safe or minimum-time callback so neither fires after navigation.
        handler.removeCallbacksAndMessages(null);

        // Users who have not chosen a language see the language picker before the main screen.
        Class<?> next = LocaleManager.hasSelected(this) ? MainActivity.class
                : LanguageSelectActivity.class;
        startActivity(new Intent(this, next));
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
