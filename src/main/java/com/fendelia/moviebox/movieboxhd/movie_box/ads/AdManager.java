package com.fendelia.moviebox.movieboxhd.movie_box.ads;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.fendelia.moviebox.movieboxhd.movie_box.prefs.Prefs;

/**
 * Singleton wrapper around the Google Mobile Ads SDK.
 */
public class AdManager {

    /** Banner / interstitial ad unit IDs. */
    private static final String BANNER = "ca-app-pub-3940256099942544/7494003287";
    private static final String INTERSTITIAL = "ca-app-pub-3940256099942544/5414634859";

    private static AdManager instance;
    private boolean initialized;
    private InterstitialAd interstitial;
    private boolean showingFullScreenAd;

    public static synchronized AdManager get() {
        if (instance == null) instance = new AdManager();
        return instance;
    }

    /** True once {@link #initialize} has been called. */
    public boolean isInitialized() { return initialized; }

    /** True while an interstitial ad is on screen. */
    public boolean isShowingFullScreenAd() { return showingFullScreenAd; }

    /** Initialize the Mobile Ads SDK. Safe to call multiple times. */
    public void initialize(Context context) {
        // Flag is set before the SDK finishes, so isInitialized is true as soon as initialization
        // has started.
        if (initialized) return;
        initialized = true;
        MobileAds.initialize(context, initializationStatus -> {});
    }

    /**
     * Build an anchored adaptive banner sized to the screen width and place it in {@code container}.
     */
    public void attachBanner(Activity activity, ViewGroup container) {
        if (!initialized || !ConsentManager.canRequestAds(activity)) return;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Adaptive banners take width in dp, e.g. 1080 px at density 2.75 gives 392 dp
        // (truncated).
        int widthDp = (int) (dm.widthPixels / dm.density);

        AdView adView = new AdView(activity);
        adView.setAdUnitId(BANNER);
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, widthDp));
        // Clears any earlier banner so repeated calls leave a single AdView in the container.
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Preload an interstitial so it can show instantly when needed. Once a preloaded ad
     * has been consumed by {@link #showInterstitialThen}, call this again to warm the next one.
     */
    public void preloadInterstitial(Context context) {
        // Skips while an ad is already held; a load still in flight is not tracked, so two quick
        // calls can start two loads.
        if (!initialized || interstitial != null) return;
        InterstitialAd.load(context, INTERSTITIAL, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override public void onAdLoaded(@NonNull InterstitialAd ad) { interstitial = ad; }
                    // A failed load leaves nothing cached; the next preload call retries.
                    @Override public void onAdFailedToLoad(@NonNull LoadAdError err) { interstitial = null; }
                });
    }

    /**
     * Show an interstitial ad and run {@code onFinished} once it closes (or fails to show).
     *
     * Only every other detail-page open shows an interstitial.
     */
    public void showInterstitialThen(Activity activity, Runnable onFinished) {
        Prefs.get().bumpDetailOpens();
        // Odd counts skip the ad, so opens 1, 3, 5 run straight through and opens 2, 4, 6 try to
        // show one. The count is bumped before the check, so the very first open never shows an
        // ad.
        if (Prefs.get().detailOpens() % 2 != 0) {
            onFinished.run();
            preloadInterstitial(activity);
            return;
        }
        InterstitialAd ad = interstitial;
        // The cached ad is cleared before showing so it is used at most once and the next preload
        // is not blocked by the non-null check.
        interstitial = null;
        if (ad == null) { onFinished.run(); preloadInterstitial(activity); return; }

        // One-element array so the lambda can flip a flag; both dismiss and fail-to-show route
        // here and onFinished must run exactly once.
        final boolean[] finished = {false};
        Runnable finish = () -> {
            if (finished[0]) return;  // guard against double-invocation
            finished[0] = true;
            onFinished.run();
            preloadInterstitial(activity);  // warm the next ad for later
        };

        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override public void onAdShowedFullScreenContent() { showingFullScreenAd = true; }
            @Override public void onAdDismissedFullScreenContent() {
                showingFullScreenAd = false;
                finish.run();
            }
            @Override public void onAdFailedToShowFullScreenContent(@NonNull AdError err) {
                showingFullScreenAd = false;
                finish.run();
            }
        });
        ad.show(activity);
    }

    /**
     * Shows a cold-start app-open ad when available.
     */
    public void loadAndShowAppOpen(Activity activity) {
        AppOpenAdManager appOpen = AppOpenAdManager.get();
        // get() returns null until AppOpenAdManager.init has run, in which case nothing is shown.
        if (appOpen != null) appOpen.showColdStartAd(activity);
    }
}
