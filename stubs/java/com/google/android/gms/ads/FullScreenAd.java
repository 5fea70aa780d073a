/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members the
 * app calls. Loads succeed at once with a plain placeholder ad; nothing is fetched.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** Shared by the interstitial and app-open stand-ins: a show reports shown, then dismissed. */
public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(android.app.Activity activity) {
        FullScreenContentCallback cb = callback;
        if (cb == null) return;
        // Displays nothing, unlike the SDK; only posts shown, then dismissed.
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            cb.onAdShowedFullScreenContent();
            main.post(cb::onAdDismissedFullScreenContent);
        });
    }

    /** Hands a new ad to a load callback on the main thread, as the SDK does. */
    protected static void deliver(Runnable onLoaded) {
        new Handler(Looper.getMainLooper()).post(onLoaded);
    }
}
