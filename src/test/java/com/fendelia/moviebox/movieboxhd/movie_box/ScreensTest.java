/*
 * Covers every activity and the first-run path. The first test reads the activities the manifest
 * declares, builds each one with Robolectric and expects a view from its own layout. The second
 * walks splash, language choice and Home as a new user does, handing each screen the intent the
 * previous one started.
 */
package com.fendelia.moviebox.movieboxhd.movie_box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentActivity;

import com.fendelia.moviebox.movieboxhd.movie_box.ui.home.HomeFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

public class ScreensTest extends AppTest {

    @Test
    public void everyActivityInTheManifestOpensOnItsOwnLayout() throws Exception {
        // Maps each activity's simple name to a view id its layout is expected to hold; an
        // activity left out of the map makes viewOf.get return null, and unboxing that throws.
        Map<String, Integer> viewOf = new HashMap<>();
        viewOf.put("SplashActivity", R.id.splashLogo);
        viewOf.put("LanguageSelectActivity", R.id.languageGrid);
        viewOf.put("MainActivity", R.id.bottomNav);
        viewOf.put("DetailActivity", R.id.playerView);
        viewOf.put("SearchActivity", R.id.searchField);
        viewOf.put("SettingsActivity", R.id.changeLanguageRow);
        viewOf.put("PrivacyPolicyActivity", R.id.privacyBack);
        viewOf.put("ShortFilmActivity", R.id.shortFilmPlayer);
        viewOf.put("TvShowsActivity", R.id.tvTabs);
        viewOf.put("TvDetailActivity", R.id.castRecycler);
        viewOf.put("ActorProfileActivity", R.id.creditsRecycler);
        viewOf.put("CollectionActivity", R.id.partsRecycler);
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                        PackageManager.GET_ACTIVITIES).activities;
        // The counts must match, so an activity added to the manifest fails this test until it is
        // mapped above.
        assertEquals(viewOf.size(), activities.length);
        for (ActivityInfo info : activities) {
            // asSubclass throws ClassCastException if a manifest entry is not an Activity.
            Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
            // setup runs create, start, resume and makes the window visible; each activity gets
            // Robolectric's default intent with no extras.
            Activity a = Robolectric.buildActivity(type).setup().get();
            assertNotNull(info.name, a.findViewById(viewOf.get(type.getSimpleName())));
        }
    }

    @Test
    public void firstRunGoesFromSplashThroughTheLanguageChoiceToHome() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash does not move on at once; runUntil then steps the clock until it finishes.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        TestSupport.runUntil(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // No language has been marked as selected here (launchMain marks one first), so the splash
        // leads to the language screen.
        assertEquals(LanguageSelectActivity.class.getName(), next.getComponent().getClassName());

        Activity language = Robolectric.buildActivity(LanguageSelectActivity.class, next).setup().get();
        View continueButton = language.findViewById(R.id.continueLanguageButton);
        // Continue stays disabled until a language tile is tapped.
        assertFalse(continueButton.isEnabled());
        GridLayout grid = language.findViewById(R.id.languageGrid);
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick(); // Español
        // Selection is single: tapping the second tile clears the first one.
        assertFalse(grid.getChildAt(0).isSelected());
        assertTrue(grid.getChildAt(1).isSelected());
        continueButton.performClick();
        assertTrue(LocaleManager.hasSelected(language));
        // The choice becomes the app-wide locale through AppCompatDelegate, here the tag es.
        assertEquals("es", AppCompatDelegate.getApplicationLocales().toLanguageTags());
        Intent main = shadowOf(language).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK removes the splash and language screens from the task, so back
        // from Home cannot return to them.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        FragmentActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Home opens on the home tab with HomeFragment in fragmentHost, and four top tabs with
        // only the first selected.
        assertEquals(R.id.tab_home, ((BottomNavigationView) home.findViewById(R.id.bottomNav)).getSelectedItemId());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragmentHost) instanceof HomeFragment);
        LinearLayout tabs = home.findViewById(R.id.topTabs);
        assertEquals(4, tabs.getChildCount());
        assertTrue(tabs.getChildAt(0).isSelected());
        assertFalse(tabs.getChildAt(1).isSelected());
    }
}
