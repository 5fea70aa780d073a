/*
 * Hosts the four main screens, swapping a fragment into fragmentHost whenever the bottom
 * navigation selection changes. A row of top tabs mirrors that selection and can also change it. A
 * top-tab click calls nav.setSelectedItemId, which runs the bottom listener; the listener replaces
 * the fragment and then calls syncTopTabs to recolor the tabs, so tabNavIds and tabLabelRes must
 * stay in the same order. The activity also wires search and settings, shows the privacy options
 * button when ConsentManager requires it (rechecked in onResume), and attaches a banner. It
 * requests the App Open ad once a language has been chosen, asks for notification permission on
 * Android 13 and later, and turns back presses into an exit dialog that holds a native ad.
 */
package com.fendelia.moviebox.movieboxhd.movie_box;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.fendelia.moviebox.movieboxhd.movie_box.ads.AdManager;
import com.fendelia.moviebox.movieboxhd.movie_box.ads.AppOpenAdManager;
import com.fendelia.moviebox.movieboxhd.movie_box.ads.ConsentManager;
import com.fendelia.moviebox.movieboxhd.movie_box.ads.NativeAdHelper;
import com.fendelia.moviebox.movieboxhd.movie_box.review.ReviewHelper;
import com.fendelia.moviebox.movieboxhd.movie_box.ui.favs.FavouritesFragment;
import com.fendelia.moviebox.movieboxhd.movie_box.ui.home.HomeFragment;
import com.fendelia.moviebox.movieboxhd.movie_box.ui.list.MyListFragment;
import com.fendelia.moviebox.movieboxhd.movie_box.ui.reels.ReelsFragment;

public class MainActivity extends AppCompatActivity {

    /**
     * The bottom bar's selected item is the single record of which screen is showing; the top tabs
     * only reflect it.
     */
    private BottomNavigationView nav;
    private LinearLayout topTabs;
    /**
     * Entry i labels the top tab that selects tabNavIds[i].
     */
    private int[] tabLabelRes;
    /**
     * One helper is reused by every opening of the exit dialog and is destroyed with the activity.
     */
    private final NativeAdHelper exitAd = new NativeAdHelper();
    // nav item ids for the top tabs, in order (Home, Reels, Favs, List)
    private final int[] tabNavIds = new int[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        nav = findViewById(R.id.bottomNav);
        // A new fragment is created on every selection, and any unrecognised id falls back to
        // Home.
        nav.setOnItemSelectedListener(item -> {
            Fragment f;
            int id = item.getItemId();
            if (id == R.id.tab_reels) {
                f = new ReelsFragment();
            } else if (id == R.id.tab_favs) {
                f = new FavouritesFragment();
            } else if (id == R.id.tab_list) {
                f = new MyListFragment();
            } else {
                f = new HomeFragment();
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentHost, f)
                    .commit();
            // The tabs are recolored after each switch, including the first selection made in
            // onCreate.
            syncTopTabs(id);
            // Returning true lets the bar mark the item as selected.
            return true;
        });

        // This must be set before buildTopTabs, which loops over its length.
        tabLabelRes = new int[]{R.string.tab_home, R.string.tab_reels, R.string.tab_favs, R.string.tab_list};
        buildTopTabs();

        // This runs only on a fresh start; after recreation, the fragment manager restores its own
        // fragment, and reselecting here would run the listener and replace it.
        if (savedInstanceState == null) {
            nav.setSelectedItemId(R.id.tab_home);
        }

        findViewById(R.id.searchBar).setOnClickListener(v ->
                startActivity(new Intent(this, SearchActivity.class)));

        // Settings button in the header -> Settings screen.
        findViewById(R.id.settingsButton).setOnClickListener(v ->
                startActivity(new Intent(this, SettingsActivity.class)));

        // "Privacy options" button, visible only when consent requires it.
        View privacyBtn = findViewById(R.id.privacyOptionsButton);
        // This sets the initial visibility; onResume repeats the check when the user returns to
        // this screen.
        privacyBtn.setVisibility(ConsentManager.isPrivacyOptionsRequired(this)
                ? View.VISIBLE : View.GONE);
        privacyBtn.setOnClickListener(v -> ConsentManager.showPrivacyOptions(this));

        // Bottom banner ad
        ViewGroup banner = findViewById(R.id.bannerContainer);
        AdManager.get().attachBanner(this, banner);

        // App Open ad at cold start once a language has already been chosen;
        // LanguageSelectActivity handles the first-run case.
        if (LocaleManager.hasSelected(this)) {
            AppOpenAdManager aoa = AppOpenAdManager.get();
            if (aoa != null) {
                aoa.showColdStartAd(this);
            }
        }

        requestNotificationPermission();

        registerExitDialog();
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The bottom bar restores its selection without calling its listener, so the rebuilt top
        // tabs are highlighted here.
        syncTopTabs(nav.getSelectedItemId());
    }

    /** Builds the top tabs from their XML layout, one per bottom-nav item. */
    private void buildTopTabs() {
        topTabs = findViewById(R.id.topTabs);
        tabNavIds[0] = R.id.tab_home;
        tabNavIds[1] = R.id.tab_reels;
        tabNavIds[2] = R.id.tab_favs;
        tabNavIds[3] = R.id.tab_list;

        // Any children in the layout are dropped, so the row holds exactly one tab per label.
        topTabs.removeAllViews();
        for (int i = 0; i < tabLabelRes.length; i++) {
            TextView tab = (TextView) LayoutInflater.from(this)
                    .inflate(R.layout.view_top_tab, topTabs, false);
            tab.setText(tabLabelRes[i]);
            // Each lambda captures its own id for its iteration.
            final int navId = tabNavIds[i];
            // Routing through the bottom bar keeps the fragment swap and the highlighting in one
            // listener.
            tab.setOnClickListener(v -> nav.setSelectedItemId(navId));
            topTabs.addView(tab);
        }
    }

    /** Highlights the top tab matching the currently selected bottom-nav item. */
    private void syncTopTabs(int selectedNavId) {
        // This skips the work if the listener fires before buildTopTabs has created the row.
        if (topTabs == null) return;
        for (int i = 0; i < topTabs.getChildCount() && i < tabNavIds.length; i++) {
            View child = topTabs.getChildAt(i);
            // For example, selecting tab_favs marks only index 2 as selected with mb_text, and the
            // other three tabs get mb_muted.
            boolean selected = tabNavIds[i] == selectedNavId;
            child.setSelected(selected);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(ContextCompat.getColor(this,
                        selected ? R.color.mb_text : R.color.mb_muted));
            }
        }
    }

    /** Shows the custom exit dialog on back press instead of exiting immediately. */
    private void registerExitDialog() {
        // The callback is enabled and tied to this activity's lifecycle, so every back press opens
        // the dialog instead of finishing.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                showExitDialog();
            }
        });
    }

    private void showExitDialog() {
        // A new dialog is built on each back press.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit);

        Window w = dialog.getWindow();
        if (w != null) {
            // A transparent window background lets the layout's own drawable show; the width is
            // 90% of the screen, for example 972 px on a 1080 px display.
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            w.setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.9f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Native ad in the dialog.
        ViewGroup adContainer = dialog.findViewById(R.id.exitAdContainer);
        // Each opening loads an ad into the new dialog's container through the same helper.
        exitAd.load(this, adContainer, R.layout.ad_native);

        dialog.findViewById(R.id.btnRate).setOnClickListener(v -> {
            dialog.dismiss();
            // The dialog is dismissed before the review request starts.
            ReviewHelper.askNow(this);
        });
        dialog.findViewById(R.id.btnStay).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.btnExit).setOnClickListener(v -> {
            dialog.dismiss();
            // Exit is the only button that finishes the activity.
            finish();
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-sync the privacy options button visibility.
        View privacyBtn = findViewById(R.id.privacyOptionsButton);
        // A null check guards against a layout without this button.
        if (privacyBtn != null) {
            privacyBtn.setVisibility(ConsentManager.isPrivacyOptionsRequired(this)
                    ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        exitAd.destroy();
        super.onDestroy();
    }

    private void requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older devices
        // skip the request, as do devices where it is already granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            // 71 is the request code passed with the request.
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 71);
        }
    }
}
