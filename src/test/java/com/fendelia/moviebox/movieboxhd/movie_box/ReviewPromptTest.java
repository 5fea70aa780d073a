/*
 * Checks when the app sends the user to its store listing: after the third trailer played on
 * YouTube, only once, and straight away from the exit dialog's rate button. Each play goes through
 * the detail screen's play button and the YouTube option of the dialog it opens.
 */
package com.fendelia.moviebox.movieboxhd.movie_box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.fendelia.moviebox.movieboxhd.movie_box.prefs.Prefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ReviewPromptTest extends AppTest {

    /**
     * The listing URI that both paths must start, compared exactly with the started intent's data
     * string.
     */
    private static final String LISTING = "market://details?id=com.fendelia.moviebox.movieboxhd.movie_box";

    private static void playOnYouTube(int movieId) {
        DetailActivity a = TestSupport.openDetail(new Intent().putExtra(DetailActivity.EXTRA_MOVIE_ID, movieId)).get();
        a.findViewById(R.id.btnPlay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.optionYoutube).performClick();
        // nextStarted consumes the YouTube intent, so the next intent a test reads is whatever the
        // app starts after this play.
        assertTrue(TestSupport.nextStarted().getDataString().startsWith("https://www.youtube.com/"));
    }

    @Test
    public void theThirdTrailerAsksOnceAndWithoutThePlayStoreTheListingOpens() {
        TestSupport.loadCatalog();
        playOnYouTube(1000);
        playOnYouTube(1003);
        // Two plays are not enough: half a second on the clock still starts nothing.
        TestSupport.step(500);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        playOnYouTube(1004);
        // The third play's YouTube intent was already taken inside playOnYouTube, so the next
        // started intent is the listing.
        assertEquals(LISTING, TestSupport.nextStarted().getDataString());
        assertTrue(Prefs.get().reviewAsked());
        // Once reviewAsked is set, a fourth play opens YouTube but no listing follows it.
        playOnYouTube(1010);
        TestSupport.step(500);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theExitDialogsRateAsksAtOnce() {
        MainActivity main = TestSupport.launchMain().get();
        // Back on the main screen brings up the exit dialog, whose rate button needs no trailer
        // count.
        main.getOnBackPressedDispatcher().onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btnRate).performClick();
        assertEquals(LISTING, TestSupport.nextStarted().getDataString());
    }
}
