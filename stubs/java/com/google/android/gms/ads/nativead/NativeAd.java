/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members the
 * app calls. Loads succeed at once with a plain placeholder ad; nothing is fetched.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

/** A placeholder native ad: a headline, a body and a call to action, with no icon or media. */
public class NativeAd {
    public interface OnNativeAdLoadedListener { void onNativeAdLoaded(NativeAd ad); }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public String getHeadline() { return "Test ad"; }

    public String getBody() { return "A placeholder from the ads stand-in."; }

    public String getAdvertiser() { return null; }

    public String getCallToAction() { return "Open"; }

    public Image getIcon() { return null; }

    public MediaContent getMediaContent() { return null; }

    /**
     * Frees nothing here.
     */
    public void destroy() { }
}
