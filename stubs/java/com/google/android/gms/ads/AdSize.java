/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members the
 * app calls. Loads succeed at once with a plain placeholder ad; nothing is fetched.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private final int height;

    private AdSize(int height) { this.height = height; }

    public int getHeight() { return height; }

    /** An anchored banner of the given width in dp, 50 dp high as the smallest banners are. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(50);
    }
}
