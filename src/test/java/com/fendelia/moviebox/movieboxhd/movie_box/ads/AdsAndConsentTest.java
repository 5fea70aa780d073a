/*
 * Checks that ads follow consent and pacing. With consent unavailable the splash starts no ads and
 * the banner slot stays empty. With consent the banner, native and app-open ads load and the
 * app-open ad is shown only once. Interstitials come on every other open and hold back the next
 * step until they close.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.fendelia.moviebox.movieboxhd.movie_box.AppTest;
import com.fendelia.moviebox.movieboxhd.movie_box.DetailActivity;
import com.fendelia.moviebox.movieboxhd.movie_box.MainActivity;
import com.fendelia.moviebox.movieboxhd.movie_box.R;
import com.fendelia.moviebox.movieboxhd.movie_box.SplashActivity;
import com.fendelia.moviebox.movieboxhd.movie_box.TestSupport;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

public class AdsAndConsentTest extends AppTest {

    /**
     * Reads AppOpenAdManager's private lastShownAt through reflection; the test treats it as the
     * sign that the app-open ad was shown.
     */
    private static long appOpenShownAt() throws Exception {
        Field f = AppOpenAdManager.class.getDeclaredField("lastShownAt");
        f.setAccessible(true);
        return f.getLong(AppOpenAdManager.get());
    }

    @Test
    public void theSplashStartsAdsOnlyWhenConsentAllowsThem() {
        // commit writes the flag synchronously, so it is in place before the splash is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("ump_stand_in", Context.MODE_PRIVATE)
                .edit().putBoolean("form_available", false).commit();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.runUntil(splash::isFinishing);
        // Ads stay uninitialised and canRequestAds is false, and the main screen then adds nothing
        // to bannerContainer.
        assertFalse(AdManager.get().isInitialized());
        assertFalse(ConsentManager.canRequestAds(splash));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.bannerContainer)).getChildCount());
    }

    @Test
    public void withConsentTheBannerNativeAndAppOpenAdsShowTheAppOpenOnlyOnce() throws Exception {
        MainActivity main = TestSupport.launchMain().get();
        assertTrue(AdManager.get().isInitialized());
        ViewGroup banner = main.findViewById(R.id.bannerContainer);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(1, ((ViewGroup) banner.getChildAt(0)).getChildCount());
        long shownAt = appOpenShownAt();
        // A positive lastShownAt means the app-open ad was shown during launchMain.
        assertTrue(shownAt > 0);

        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra(DetailActivity.EXTRA_MOVIE_ID, 1000)).setup().get();
        TestSupport.step(50);
        ViewGroup slot = detail.findViewById(R.id.nativeAdContainer);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertTrue(slot.getChildAt(0) instanceof NativeAdView);

        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.step(50);
        // A second main screen leaves lastShownAt unchanged, so the app-open ad is not shown
        // again.
        assertEquals(shownAt, appOpenShownAt());
    }

    @Test
    public void everyOtherOpenShowsAnInterstitialAndGoesOnOnlyOnceItCloses() {
        MainActivity main = TestSupport.launchMain().get();
        int[] opened = {0};
        // The callback runs at once when no ad is due and waits while one is up: the count goes to
        // 1, stays 1, reaches 2 when the ad closes, then 3 on the third call.
        AdManager.get().showInterstitialThen(main, () -> opened[0]++);
        assertEquals(1, opened[0]); // first open: no ad
        AdManager.get().showInterstitialThen(main, () -> opened[0]++);
        assertEquals(1, opened[0]); // second: the ad is up
        TestSupport.runUntil(() -> opened[0] == 2);
        // Once the callback has run, the full-screen flag is clear, so the third call is not held
        // back.
        assertFalse(AdManager.get().isShowingFullScreenAd());
        AdManager.get().showInterstitialThen(main, () -> opened[0]++);
        assertEquals(3, opened[0]);
    }
}
