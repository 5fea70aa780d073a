/*
 * Shows a grid of language cards built from the LANGUAGES table and lets the user pick one. On
 * Continue, it records the choice and applies the locale through LocaleManager, then starts
 * MainActivity in a fresh task. Tapping a card stores its tag and view and enables the continue
 * button; finishSelection does nothing until a card has been tapped. A native ad is loaded into
 * its row in onCreate and released in onDestroy. While LocaleManager reports no earlier choice,
 * the App Open ad is requested in onCreate and retried in onResume.
 */
package com.fendelia.moviebox.movieboxhd.movie_box;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.fendelia.moviebox.movieboxhd.movie_box.ads.AppOpenAdManager;
import com.fendelia.moviebox.movieboxhd.movie_box.ads.NativeAdHelper;

public class LanguageSelectActivity extends AppCompatActivity {

    // flag, native name, BCP-47 tag
    private static final String[][] LANGUAGES = {
            {"🇬🇧", "English", "en"},
            {"🇪🇸", "Español", "es"},
            {"🇫🇷", "Français", "fr"},
            {"🇩🇪", "Deutsch", "de"},
            {"🇵🇹", "Português", "pt"},
            {"🇸🇦", "العربية", "ar"},
            {"🇮🇳", "हिन्दी", "hi"},
            {"🇰🇪", "Kiswahili", "sw"},
            {"🇮🇩", "Bahasa Indonesia", "id"},
            {"🇹🇷", "Türkçe", "tr"},
    };

    /**
     * Tag from column 2 of the tapped row, such as "es"; it stays null until the first tap, and
     * finishSelection returns early while it is null.
     */
    private String selectedTag;
    /**
     * The one card currently marked selected, kept so that the next tap can clear it and only one
     * card is highlighted at a time.
     */
    private View selectedView;
    private MaterialButton continueButton;
    /**
     * One helper per activity instance, released in onDestroy.
     */
    private final NativeAdHelper nativeAd = new NativeAdHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_select);

        GridLayout grid = findViewById(R.id.languageGrid);
        continueButton = findViewById(R.id.continueLanguageButton);

        // Cards are added in table order, so English comes first and Turkish last.
        for (String[] lang : LANGUAGES) {
            grid.addView(createLanguageCard(lang));
        }

        continueButton.setOnClickListener(v -> finishSelection());

        // Native ad on the selection screen.
        ViewGroup adRow = findViewById(R.id.languageNativeAdContainer);
        nativeAd.load(this, adRow, R.layout.ad_native_small);

        // Cold start: show the App Open ad here while no language has been chosen yet.
        AppOpenAdManager aoa = AppOpenAdManager.get();
        // On first run the preference flag is still false, so the ad is requested here rather than
        // in MainActivity; get() can return null, and then the call is skipped.
        if (!LocaleManager.hasSelected(this) && aoa != null) {
            aoa.showColdStartAd(this);
        }
    }

    /** Builds one selectable flag card. */
    private View createLanguageCard(String[] lang) {
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER);
        card.setBackgroundResource(R.drawable.bg_language_card);
        card.setClickable(true);
        card.setFocusable(true);

        GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
        // Width 0 with column weight 1f makes each card stretch to an equal share of the row, and
        // UNDEFINED lets the grid auto-place it in the next free cell.
        lp.width = 0;
        // Converted to pixels; on a density-2.0 screen this gives 200 px.
        lp.height = dp(100);
        lp.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
        lp.setMargins(dp(6), dp(6), dp(6), dp(6));
        card.setLayoutParams(lp);

        TextView flag = new TextView(this);
        flag.setText(lang[0]);
        flag.setTextSize(30);
        flag.setGravity(Gravity.CENTER);

        TextView name = new TextView(this);
        name.setText(lang[1]);
        name.setTextSize(15);
        name.setTextColor(Color.rgb(0x19, 0x19, 0x19));
        name.setGravity(Gravity.CENTER);
        name.setPadding(0, dp(6), 0, 0);

        card.addView(flag);
        card.addView(name);

        card.setOnClickListener(v -> {
            // The previous card is deselected before the new one is marked, so tapping English and
            // then Français leaves only Français selected and selectedTag set to "fr".
            if (selectedView != null) selectedView.setSelected(false);
            selectedView = v;
            selectedView.setSelected(true);
            selectedTag = lang[2];
            continueButton.setEnabled(true);
        });

        return card;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Retry a cold-start ad that could not be shown in onCreate.
        AppOpenAdManager aoa = AppOpenAdManager.get();
        // This runs only while no language has been chosen, the same condition used in onCreate.
        if (!LocaleManager.hasSelected(this) && aoa != null) {
            aoa.retryPendingColdStart(this);
        }
    }

    @Override
    protected void onDestroy() {
        // The ad is released before super.onDestroy so the helper no longer holds views of a
        // destroyed activity.
        nativeAd.destroy();
        super.onDestroy();
    }

    private int dp(int dp) {
        // applyDimension returns a float and the cast truncates it; for example, 6 dp at density
        // 2.625 is 15.75, which becomes 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private void finishSelection() {
        if (selectedTag == null) return;
        // The flag is written before the locale changes, so MainActivity.onCreate sees hasSelected
        // as true and takes its own App Open ad branch.
        LocaleManager.markSelected(this);
        LocaleManager.apply(selectedTag);   // activity recreates in the new language
        Intent i = new Intent(this, MainActivity.class);
        // Clearing the task removes this picker from the back stack, so pressing back in
        // MainActivity cannot return to it.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
