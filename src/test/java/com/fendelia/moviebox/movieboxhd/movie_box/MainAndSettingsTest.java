/*
 * Robolectric tests for the main screen's tab bars, header buttons and back-press exit dialog, and
 * for the settings and privacy policy screens. They click views, then read the next started
 * activity, the latest dialog or fragment, or view visibility. Privacy-choice visibility is
 * switched by writing a preference flag and cycling the activity through pause and resume, after
 * which the views reflect it.
 */
package com.fendelia.moviebox.movieboxhd.movie_box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.fendelia.moviebox.movieboxhd.movie_box.ui.favs.FavouritesFragment;
import com.fendelia.moviebox.movieboxhd.movie_box.ui.list.MyListFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MainAndSettingsTest extends AppTest {

    /**
     * Name of the class the activity last started; Robolectric consumes that entry, so the next
     * call sees the following start.
     */
    private static String started(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Uses commit, not apply, so the flag is written at once, before the next resume. Nothing here
     * sets it true, and with no write the privacy button and row start visible.
     */
    private static void privacyOptionsRequired(boolean required) {
        RuntimeEnvironment.getApplication().getSharedPreferences("ump_stand_in", Context.MODE_PRIVATE)
                .edit().putBoolean("privacy_options_required", required).commit();
    }

    @Test
    public void bottomAndTopTabsStayInStep() {
        MainActivity main = TestSupport.launchMain().get();
        LinearLayout top = main.findViewById(R.id.topTabs);
        BottomNavigationView bottom = main.findViewById(R.id.bottomNav);
        // Top tab 2 matches the favourites bottom item and tab 3 the list item; step(50) lets the
        // fragment swap happen before the checks.
        top.getChildAt(2).performClick();
        TestSupport.step(50);
        assertEquals(R.id.tab_favs, bottom.getSelectedItemId());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentHost) instanceof FavouritesFragment);
        assertTrue(top.getChildAt(2).isSelected() && !top.getChildAt(0).isSelected());
        // Selecting through the bottom bar must also move the top selection, the other direction
        // of the same sync.
        main.findViewById(R.id.tab_list).performClick();
        TestSupport.step(50);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentHost) instanceof MyListFragment);
        assertTrue(top.getChildAt(3).isSelected() && !top.getChildAt(2).isSelected());
    }

    @Test
    public void theHeaderOpensSearchSettingsAndPrivacyOptionsWhenRequired() {
        ActivityController<MainActivity> c = TestSupport.launchMain();
        MainActivity main = c.get();
        main.findViewById(R.id.searchBar).performClick();
        assertEquals(SearchActivity.class.getName(), started(main));
        main.findViewById(R.id.settingsButton).performClick();
        assertEquals(SettingsActivity.class.getName(), started(main));
        View privacy = main.findViewById(R.id.privacyOptionsButton);
        assertEquals(View.VISIBLE, privacy.getVisibility());
        privacy.performClick();
        // The privacy button shows an alert titled "Privacy options".
        assertEquals("Privacy options", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        privacyOptionsRequired(false);
        // Visibility is checked again on resume, so the test pauses and resumes after changing the
        // flag.
        c.pause().resume();
        assertEquals(View.GONE, privacy.getVisibility());
    }

    @Test
    public void backOpensTheExitDialogWhereStayKeepsTheAppAndExitClosesIt() {
        MainActivity main = TestSupport.launchMain().get();
        // Back goes through the dispatcher, so the activity's back callback shows the exit dialog
        // rather than closing.
        main.getOnBackPressedDispatcher().onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // Stay dismisses the dialog and keeps the activity; a second back followed by Exit then
        // finishes it.
        exit.findViewById(R.id.btnStay).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
        main.getOnBackPressedDispatcher().onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnExit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsRowsOpenTheLanguagePolicyAndPrivacyChoices() {
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = c.get();
        // Each row's start is consumed by started() before the next tap.
        settings.findViewById(R.id.changeLanguageRow).performClick();
        assertEquals(LanguageSelectActivity.class.getName(), started(settings));
        settings.findViewById(R.id.privacyPolicyRow).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), started(settings));
        View choices = settings.findViewById(R.id.settingsPrivacyChoicesRow);
        assertEquals(View.VISIBLE, choices.getVisibility());
        choices.performClick();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        privacyOptionsRequired(false);
        c.pause().resume();
        assertEquals(View.GONE, choices.getVisibility());
        // The settings and policy screens each close from their own back view.
        settings.findViewById(R.id.settingsBack).performClick();
        assertTrue(settings.isFinishing());

        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        policy.findViewById(R.id.privacyBack).performClick();
        assertTrue(policy.isFinishing());
    }
}
