/*
 * Shows an app-open ad once on cold start and again when the whole app returns to the foreground,
 * with a single cached ad shared by both paths. Cold start goes through showColdStartAd or
 * retryPendingColdStart, which remember an activity in pendingColdStartActivity; ensureLoaded
 * fetches an ad and, when the load finishes, dispatchPendingColdStartIfReady shows it there. Warm
 * returns come from the process-level onStart, which uses the activity tracked by the activity
 * lifecycle callbacks. The cached ad is cleared before each show and reloaded after dismissal or
 * failure, and init must run before get returns anything but null.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.fendelia.moviebox.movieboxhd.movie_box.LanguageSelectActivity;
import com.fendelia.moviebox.movieboxhd.movie_box.SplashActivity;

/**
 * App-open ad lifecycle manager.
 *
 * Shows an app-open ad once on cold start and again when the app returns to the foreground.
 */
public final class AppOpenAdManager implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    /** App-open ad unit ID. */
    private static final String APP_OPEN_UNIT = "ca-app-pub-3940256099942544/7825175777";

    /** Minimum gap between app-open displays to avoid annoying repeats. */
    private static final long WARM_RESUME_GAP_MS = 5 * 60 * 1000L;

    /** How long a loaded ad stays usable. */
    private static final long EXPIRY_MS = 4 * 60 * 60 * 1000L;

    /**
     * Null until init runs; AdManager.loadAndShowAppOpen checks for that.
     */
    private static AppOpenAdManager instance;

    /**
     * The first process onStart is the cold start, which the explicit cold-start calls handle, so
     * onStart skips it.
     */
    private boolean firstProcessForeground = true;
    private AppOpenAd cachedAd;
    private long loadedAt;
    private boolean loading;
    private boolean showing;
    /**
     * Once true it is never reset, so at most one cold-start ad is shown per instance.
     */
    private boolean coldStartHandled;
    private Activity currentActivity;
    private Activity pendingColdStartActivity;
    /**
     * Starts at 0, so the first warm return always passes the five-minute gap check.
     */
    private long lastShownAt;

    /** Register this manager with the Application. Idempotent. */
    public static synchronized AppOpenAdManager init(Application app) {
        // Registering only on first creation keeps lifecycle callbacks from being delivered twice.
        if (instance == null) {
            instance = new AppOpenAdManager();
            app.registerActivityLifecycleCallbacks(instance);
            ProcessLifecycleOwner.get().getLifecycle().addObserver(instance);
        }
        return instance;
    }

    public static AppOpenAdManager get() { return instance; }

    public void preload(Context context) {
        ensureLoaded(context.getApplicationContext());
    }

    public void showColdStartAd(Activity activity) {
        if (coldStartHandled || activity.isFinishing() || activity.isDestroyed()) return;
        // Recorded before the checks, so if consent or SDK setup is not ready yet, a later load
        // completion or retry can still show the ad here.
        pendingColdStartActivity = activity;
        if (!canRequest(activity)) return;
        if (isAvailable()) {
            coldStartHandled = true;
            show(activity);
        } else {
            ensureLoaded(activity.getApplicationContext());
        }
    }

    public void retryPendingColdStart(Activity activity) {
        if (coldStartHandled) return;
        // Keeps any activity already waiting rather than replacing it.
        if (pendingColdStartActivity == null) pendingColdStartActivity = activity;
        if (!canRequest(activity)) return;
        if (isAvailable()) {
            coldStartHandled = true;
            show(activity);
        } else {
            ensureLoaded(activity.getApplicationContext());
        }
    }

    private void ensureLoaded(Context context) {
        // When no load is started, the ad may already be cached, so a waiting cold-start activity
        // gets its chance to show it.
        if (!AdManager.get().isInitialized() || loading || isAvailable()) {
            dispatchPendingColdStartIfReady();
            return;
        }
        loading = true;
        AppOpenAd.load(
                context,
                APP_OPEN_UNIT,
                new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        cachedAd = ad;
                        loadedAt = System.currentTimeMillis();
                        loading = false;
                        dispatchPendingColdStartIfReady();
                    }

                    // No retry here; the next ensureLoaded call starts a new load.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError err) {
                        cachedAd = null;
                        loading = false;
                    }
                }
        );
    }

    private void dispatchPendingColdStartIfReady() {
        Activity activity = pendingColdStartActivity;
        if (coldStartHandled || activity == null || !isAvailable()) return;
        // Rechecked because the activity may have finished, or consent changed, while the ad was
        // loading.
        if (activity.isFinishing() || activity.isDestroyed() || !canRequest(activity)) return;
        coldStartHandled = true;
        show(activity);
    }

    private boolean isAvailable() {
        // An ad loaded at time t is usable until t + 14,400,000 ms (four hours).
        return cachedAd != null && (System.currentTimeMillis() - loadedAt) < EXPIRY_MS;
    }

    private boolean canRequest(Activity activity) {
        return AdManager.get().isInitialized()
                && ConsentManager.canRequestAds(activity)
                && !showing
                && !AdManager.get().isShowingFullScreenAd()
                && !(activity instanceof SplashActivity);
    }

    /**
     * With lastShownAt at 100,000 ms, a warm show is allowed from 400,000 ms on.
     */
    private boolean canShowWarm(Activity activity) {
        return canRequest(activity)
                && !(activity instanceof LanguageSelectActivity)
                && (System.currentTimeMillis() - lastShownAt) >= WARM_RESUME_GAP_MS;
    }

    private void show(Activity activity) {
        // If the ad cannot show right now, this makes sure a fresh one is loading for the next
        // attempt.
        if (!canRequest(activity) || !isAvailable()) {
            ensureLoaded(activity.getApplicationContext());
            return;
        }
        AppOpenAd ad = cachedAd;
        // Taken out of the cache before showing, so the same ad object is never shown twice.
        cachedAd = null;
        pendingColdStartActivity = null;

        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                showing = true;
                lastShownAt = System.currentTimeMillis();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                showing = false;
                // Warms the next ad so a later foreground return has one ready.
                ensureLoaded(activity.getApplicationContext());
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                showing = false;
                ensureLoaded(activity.getApplicationContext());
            }
        });

        ad.show(activity);
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        if (firstProcessForeground) {
            firstProcessForeground = false;
            return;
        }

        final Activity activity = currentActivity;
        if (activity == null) return;
        // An ad that is not shown stays cached; ensureLoaded only loads when none is available.
        if (canShowWarm(activity) && isAvailable()) {
            show(activity);
        } else {
            ensureLoaded(activity.getApplicationContext());
        }
    }

    @Override public void onActivityStarted(@NonNull Activity activity) {
        // While an ad is on screen, activities that start do not replace the tracked app activity.
        if (!showing) currentActivity = activity;
    }

    @Override public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override public void onActivityDestroyed(@NonNull Activity activity) {
        // Dropping destroyed activities keeps later shows from targeting a dead screen.
        if (currentActivity == activity) currentActivity = null;
        if (pendingColdStartActivity == activity) pendingColdStartActivity = null;
    }

    @Override public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) { }
    @Override public void onActivityPaused(@NonNull Activity activity) { }
    @Override public void onActivityStopped(@NonNull Activity activity) { }
    @Override public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) { }
}
