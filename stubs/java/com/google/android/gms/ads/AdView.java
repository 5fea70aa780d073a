/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members the
 * app calls. Loads succeed at once with a plain placeholder ad; nothing is fetched.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A banner slot; a load fills it with a plain placeholder of the banner's size. */
public class AdView extends FrameLayout {
    private AdSize adSize;

    public AdView(Context context) { super(context); }

    /**
     * Ignored; the SDK needs a unit ID before loadAd.
     */
    public void setAdUnitId(String adUnitId) { }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }

    public void loadAd(AdRequest request) {
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.BLACK);
        placeholder.setBackgroundColor(Color.rgb(0xFF, 0xD5, 0x4F));
        int height = (int) (adSize.getHeight() * getResources().getDisplayMetrics().density);
        removeAllViews();
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }
}
