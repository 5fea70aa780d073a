/*
 * Drives the home screen of MainActivity under Robolectric. It checks the billboard, the rail
 * order with native ad slots, the genre chips, the taste-based rails, the TV entry points, the
 * short-film category chips and the error text. Two helpers read the rail container: rails lists
 * the titles in order, and rail finds a rail's RecyclerView by the start of its title. Screens
 * opened by clicks are checked through TestSupport.nextStarted. TestSupport.step or runUntil lets
 * posted work and loads finish before views are read.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendelia.moviebox.movieboxhd.movie_box.AppTest;
import com.fendelia.moviebox.movieboxhd.movie_box.DetailActivity;
import com.fendelia.moviebox.movieboxhd.movie_box.MainActivity;
import com.fendelia.moviebox.movieboxhd.movie_box.R;
import com.fendelia.moviebox.movieboxhd.movie_box.TestSupport;
import com.fendelia.moviebox.movieboxhd.movie_box.TvDetailActivity;
import com.fendelia.moviebox.movieboxhd.movie_box.TvShowsActivity;
import com.fendelia.moviebox.movieboxhd.movie_box.data.CatalogRepository;
import com.fendelia.moviebox.movieboxhd.movie_box.data.Movie;
import com.fendelia.moviebox.movieboxhd.movie_box.data.ShortFilmRepository;
import com.fendelia.moviebox.movieboxhd.movie_box.prefs.Prefs;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeFragmentTest extends AppTest {

    /** The rail titles in order, with "ad" for each filled native ad slot. */
    private static List<String> rails(MainActivity main) {
        // Each child is a movie rail (railTitle), a short-film rail (shortFilmRailTitle) or an ad
        // slot with neither. An ad slot counts only when it is visible and its first child is a
        // NativeAdView, so a slot that was never filled does not show as "ad".
        LinearLayout container = main.findViewById(R.id.railContainer);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View v = container.getChildAt(i);
            TextView title = v.findViewById(R.id.railTitle);
            if (title == null) title = v.findViewById(R.id.shortFilmRailTitle);
            if (title != null) out.add(title.getText().toString());
            else if (v.getVisibility() == View.VISIBLE && ((ViewGroup) v).getChildAt(0) instanceof NativeAdView) out.add("ad");
        }
        return out;
    }

    /**
     * Matches by prefix, so "Top 10" finds "Top 10 this week" and "Now in" finds "Now in cinemas".
     * It returns the first match, or null when no title matches; the genre-chip test relies on
     * that null.
     */
    private static RecyclerView rail(MainActivity main, String title) {
        LinearLayout container = main.findViewById(R.id.railContainer);
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView t = container.getChildAt(i).findViewById(R.id.railTitle);
            if (t == null) t = container.getChildAt(i).findViewById(R.id.shortFilmRailTitle);
            if (t != null && t.getText().toString().startsWith(title)) {
                RecyclerView rv = container.getChildAt(i).findViewById(R.id.railRecycler);
                // Movie rails hold railRecycler and short-film rails hold shortFilmRecycler, so
                // the short-film id is tried when the first is absent.
                return rv != null ? rv : container.getChildAt(i).findViewById(R.id.shortFilmRecycler);
            }
        }
        return null;
    }

    @Test
    public void homeShowsTheBillboardAndTheRailsInOrderWithAdSlots() {
        MainActivity main = TestSupport.launchMain().get();
        // Stepping lets work posted to the main looper run before the views are read, such as the
        // native ad results that AdLoader.loadAd posts there.
        TestSupport.step(500);
        // The billboard shows the first movie of the first rail.
        Movie first = CatalogRepository.get().movie(CatalogRepository.get().rails().get(0).movieIds.get(0));
        assertEquals(first.title, ((TextView) main.findViewById(R.id.billboardTitle)).getText().toString());
        // The list is compared exactly, with ad slots after the second and fifth titles. Adding,
        // removing or reordering any rail or slot changes this expectation.
        assertEquals(Arrays.asList("Top picks for you", "South African Love & Drama", "ad", "Top 10 this week",
                "Now in cinemas", "Popular right now", "ad", "Short films", "Sports videos", "Coming soon",
                "Critically acclaimed", "South African Love Stories"), rails(main));
        // Only the ranked rail's cards carry a rank number view.
        assertNotNull(rail(main, "Top 10").getChildAt(0).findViewById(R.id.rankNumber));
        // The bell shows on cards of the Coming soon rail and stays gone on other rails, as the
        // Now in cinemas check shows.
        assertEquals(View.VISIBLE, rail(main, "Coming soon").getChildAt(0).findViewById(R.id.bellButton).getVisibility());
        assertEquals(View.GONE, rail(main, "Now in").getChildAt(0).findViewById(R.id.bellButton).getVisibility());
        assertTrue(rail(main, "Short films").getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, main.findViewById(R.id.errorText).getVisibility());
    }

    @Test
    public void billboardOpensTheMovieToPlayAndAddsItToMyList() {
        MainActivity main = TestSupport.launchMain().get();
        int first = CatalogRepository.get().rails().get(0).movieIds.get(0);
        // The My List tap stores the billboard movie at once, since Prefs is checked without
        // stepping.
        main.findViewById(R.id.billboardList).performClick();
        assertTrue(Prefs.get().inMyList(first));
        main.findViewById(R.id.billboardPlay).performClick();
        // Play opens DetailActivity for the same movie with autoplay set.
        Intent open = TestSupport.nextStarted();
        assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(first, open.getIntExtra(DetailActivity.EXTRA_MOVIE_ID, 0));
        assertTrue(open.getBooleanExtra(DetailActivity.EXTRA_AUTOPLAY, false));
    }

    @Test
    public void genreChipsFilterTheMovieRails() {
        MainActivity main = TestSupport.launchMain().get();
        LinearLayout chips = main.findViewById(R.id.chipRow);
        // The first chip is All and starts selected.
        assertTrue(chips.getChildAt(0).isSelected()); // All
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (((TextView) chips.getChildAt(i)).getText().toString().equals("Horror")) chips.getChildAt(i).performClick();
        }
        TestSupport.step(100);
        List<String> rails = rails(main);
        // Under a Horror filter the romance rail is dropped, while the TV rail stays.
        assertFalse(rails.contains("South African Love Stories"));
        assertTrue(rails.contains("South African Love & Drama"));
        // With a filter the Top 10 is no longer ranked.
        assertTrue(rail(main, "Top 10") == null || rail(main, "Top 10").getChildAt(0).findViewById(R.id.rankNumber) == null);
    }

    @Test
    public void topPicksAndBecauseYouWatchedFollowTheViewersTaste() {
        // The controller is kept so the test can pause and resume the activity after changing
        // prefs.
        ActivityController<MainActivity> controller = TestSupport.launchMain();
        MainActivity main = controller.get();
        // Nothing has been watched yet, so the Because you watched rail is absent.
        assertFalse(rails(main).toString().contains("Because you watched"));
        // Weighting Horror by 5 should bring a horror title to the front of Top picks.
        Prefs.get().bumpGenres(Arrays.asList("Horror"), 5);
        Prefs.get().setLastWatched(1019); // Whisper House
        // Pausing and resuming must rebuild the rails from the changed prefs; without it the new
        // rail would not appear.
        controller.pause().resume(); // back from another screen
        TestSupport.step(100);
        assertTrue(rails(main).contains("Because you watched Whisper House"));
        String title = ((TextView) rail(main, "Top picks").getChildAt(0).findViewById(R.id.posterTitle))
                .getText().toString();
        // The first Top picks card is matched by title across all movies and must be a horror
        // film.
        boolean horror = false;
        for (Movie m : CatalogRepository.get().allMovies()) {
            if (m.title.equals(title)) horror = m.genreNames().contains("Horror");
        }
        assertTrue(title, horror);
        // The genre-overlap fallback works on fresh genre lists, leaving the catalog's intact.
        assertTrue(CatalogRepository.get().movie(1019).genreNames().contains("Horror"));
    }

    @Test
    public void tvRailAndCardOpenTheirScreens() {
        MainActivity main = TestSupport.launchMain().get();
        // The first card of the TV rail opens TvDetailActivity with the show name in the "tv_name"
        // extra, which the repository test showed is The Polygamist.
        rail(main, "South African Love & Drama").getChildAt(0).performClick();
        Intent tv = TestSupport.nextStarted();
        assertEquals(TvDetailActivity.class.getName(), tv.getComponent().getClassName());
        assertEquals("The Polygamist", tv.getStringExtra("tv_name"));
        // The TV shows card opens the TV list screen.
        main.findViewById(R.id.tvShowsCard).performClick();
        assertEquals(TvShowsActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void shortFilmChipsSwitchTheRailsCategory() {
        MainActivity main = TestSupport.launchMain().get();
        // The rail starts on Romance, which the late-reply test confirms by its titles, and loads
        // asynchronously, so the test waits for its films.
        TestSupport.runUntil(() -> rail(main, "Short films").getAdapter().getItemCount() > 0);
        RecyclerView films = rail(main, "Short films");
        int romance = films.getAdapter().getItemCount();
        // The chip row sits in the rail's root view, two parents above the RecyclerView.
        View rail = (View) films.getParent().getParent();
        LinearLayout chips = rail.findViewById(R.id.shortFilmChips);
        chips.getChildAt(1).performClick(); // Technology
        assertTrue(chips.getChildAt(1).isSelected());
        // The adapter is emptied as soon as the chip changes, before the Technology films arrive,
        // so films from the old category never show under the new chip.
        assertEquals(0, films.getAdapter().getItemCount());
        TestSupport.runUntil(() -> films.getAdapter().getItemCount() > 0);
        // romance was read before the switch, so this confirms the first category had films.
        assertTrue(romance > 0);
    }

    @Test
    public void aLateReplyForAnEarlierChipLeavesTheSelectedCategorysFilms() {
        MainActivity main = TestSupport.launchMain().get();
        TestSupport.runUntil(() -> rail(main, "Short films").getAdapter().getItemCount() > 0);
        RecyclerView films = rail(main, "Short films");
        LinearLayout chips = ((View) films.getParent().getParent()).findViewById(R.id.shortFilmChips);
        // The two clicks follow with no step between them, so the Top Goals reply arrives after
        // Romance is already selected.
        chips.getChildAt(3).performClick(); // Top Goals, fetched
        chips.getChildAt(0).performClick(); // Romance, from the cache at once
        // The repository loads one at a time, so a second Top Goals load answers after the rail's.
        boolean[] topGoals = {false};
        // A second Top Goals load is queued and the test waits for its callback. Loads run one at
        // a time, so the rail's own Top Goals reply has arrived before this one.
        ShortFilmRepository.get().load("Top Goals", (list, error) -> topGoals[0] = true);
        TestSupport.runUntil(() -> topGoals[0]);
        TestSupport.step(50);
        // The late Top Goals reply must change neither the selection nor the films, so Romance
        // stays selected and its titles stay in the list.
        assertTrue(chips.getChildAt(0).isSelected());
        String first = ((TextView) films.getChildAt(0).findViewById(R.id.shortFilmTitle)).getText().toString();
        assertTrue(first, first.startsWith("Romance"));
    }

    @Test
    public void aFailedCatalogShowsTheErrorText() {
        // The activity is built directly under an unreachable catalog service instead of through
        // launchMain.
        TestSupport.withTmdbUnreachable(() -> {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            TextView error = main.findViewById(R.id.errorText);
            // The error text appears only after the failed load calls back, so the test waits for
            // it to show.
            TestSupport.runUntil(() -> error.getVisibility() == View.VISIBLE);
            assertTrue(error.getText().toString().startsWith("Couldn't load the catalog"));
        });
    }
}
