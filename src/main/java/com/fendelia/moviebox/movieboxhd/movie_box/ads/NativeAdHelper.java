package com.fendelia.moviebox.movieboxhd.movie_box.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.AdChoicesView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.fendelia.moviebox.movieboxhd.movie_box.R;

/**
 * Loads a Google native ad and binds its assets into a {@link NativeAdView} inflated from the
 * given layout.
 */
public class NativeAdHelper {

    /** Notified when a native ad load attempt finishes. */
    public interface Callback { void onResult(boolean loaded); }

    /** Native ad unit ID. */
    private static final String NATIVE_UNIT = "ca-app-pub-3940256099942544/8279371266";

    private NativeAd loadedAd;

    /** Convenience overload using the {@code ad_native} layout. */
    public void load(Activity activity, ViewGroup container) {
        load(activity, container, R.layout.ad_native, null);
    }

    /** Loads a native ad for the given container and inflated layout. */
    public void load(Activity activity, ViewGroup container, int layoutRes) {
        load(activity, container, layoutRes, null);
    }

    /**
     * Loads a native ad and reports the outcome via {@code callback}.
     *
     * @param activity  source activity (must be alive for the callback to run)
     * @param container parent into which the inflated {@code NativeAdView} is added
     * @param layoutRes the {@code NativeAdView}-rooted layout to inflate
     * @param callback  invoked on success/failure; may be {@code null}
     */
    public void load(Activity activity, ViewGroup container, int layoutRes,
                     @Nullable Callback callback) {
        if (!AdManager.get().isInitialized() || !ConsentManager.canRequestAds(activity)) {
            // The container is hidden so no empty ad slot is left on screen, and the callback
            // still reports false.
            container.setVisibility(View.GONE);
            if (callback != null) callback.onResult(false);
            return;
        }
        AdLoader loader = new AdLoader.Builder(activity, NATIVE_UNIT)
                .forNativeAd(nativeAd -> {
                    // The load can finish after the host has gone away; the ad is released instead
                    // of being attached to a dead window.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        nativeAd.destroy();
                        return;
                    }
                    // Frees any previously loaded ad before keeping the new one, so only one
                    // NativeAd is held per helper.
                    destroy();
                    loadedAd = nativeAd;
                    // The layout root must be a NativeAdView or this cast throws.
                    NativeAdView adView = (NativeAdView) activity.getLayoutInflater()
                            .inflate(layoutRes, container, false);
                    bind(nativeAd, adView);
                    container.removeAllViews();
                    container.addView(adView);
                    container.setVisibility(View.VISIBLE);
                    if (callback != null) callback.onResult(true);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError error) {
                        // On failure the previous ad, if any, stays in loadedAd but its container
                        // is hidden.
                        container.setVisibility(View.GONE);
                        if (callback != null) callback.onResult(false);
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT).build())
                .build();
        loader.loadAd(new AdRequest.Builder().build());
    }

    /** Maps the loaded {@link NativeAd} assets onto views inside {@code adView}. */
    private void bind(NativeAd nativeAd, NativeAdView adView) {
        TextView headline = adView.findViewById(R.id.adHeadline);
        TextView body = adView.findViewById(R.id.adBody);
        TextView advertiser = adView.findViewById(R.id.adAdvertiser);
        Button cta = adView.findViewById(R.id.adCallToAction);
        ImageView icon = adView.findViewById(R.id.adIcon);
        MediaView media = adView.findViewById(R.id.adMedia);
        AdChoicesView adChoices = adView.findViewById(R.id.adChoices);

        adView.setHeadlineView(headline);
        // Headline is required: the layout must contain adHeadline or this throws a
        // NullPointerException.
        headline.setText(nativeAd.getHeadline());

        // Optional assets are bound only if the layout has the view, and hidden when the ad does
        // not supply that asset.
        if (body != null) {
            adView.setBodyView(body);
            if (nativeAd.getBody() == null) body.setVisibility(View.GONE);
            else { body.setVisibility(View.VISIBLE); body.setText(nativeAd.getBody()); }
        }
        if (advertiser != null) {
            adView.setAdvertiserView(advertiser);
            if (nativeAd.getAdvertiser() == null) advertiser.setVisibility(View.GONE);
            else { advertiser.setVisibility(View.VISIBLE); advertiser.setText(nativeAd.getAdvertiser()); }
        }
        if (cta != null) {
            adView.setCallToActionView(cta);
            if (nativeAd.getCallToAction() == null) cta.setVisibility(View.GONE);
            else { cta.setVisibility(View.VISIBLE); cta.setText(nativeAd.getCallToAction()); }
        }
        if (icon != null) {
            adView.setIconView(icon);
            if (nativeAd.getIcon() == null) icon.setVisibility(View.GONE);
            else { icon.setVisibility(View.VISIBLE); icon.setImageDrawable(nativeAd.getIcon().getDrawable()); }
        }
        if (media != null) {
            adView.setMediaView(media);
            media.setMediaContent(nativeAd.getMediaContent());
        }
        if (adChoices != null) adView.setAdChoicesView(adChoices);

        // Must come after all asset views are registered so the SDK tracks clicks and impressions
        // on them.
        adView.setNativeAd(nativeAd);
    }

    /** Releases the currently loaded native ad. Call this from the host activity lifecycle. */
    public void destroy() {
        // Safe to call repeatedly; a second call does nothing.
        if (loadedAd != null) {
            loadedAd.destroy();
            loadedAd = null;
        }
    }
}
