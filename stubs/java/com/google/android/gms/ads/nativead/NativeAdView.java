/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members the
 * app calls. Loads succeed at once with a plain placeholder ad; nothing is fetched.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** The root of a native ad layout; it takes the asset views and the ad. */
public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) { super(context); }

    public NativeAdView(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * These setters all ignore their argument, unlike the SDK's.
     */
    public void setHeadlineView(View view) { }

    public void setBodyView(View view) { }

    public void setAdvertiserView(View view) { }

    public void setCallToActionView(View view) { }

    public void setIconView(View view) { }

    public void setMediaView(MediaView view) { }

    public void setAdChoicesView(AdChoicesView view) { }

    public void setNativeAd(NativeAd ad) { }
}
