/*
 * Robolectric tests that drive DetailActivity through its views against the catalog
 * TestSupport.loadCatalog supplies. Each test opens a movie by id, taps buttons, and checks the
 * resulting texts, started intents, dialogs, toasts and Prefs state. The player tests reach the
 * WebView's JavaScript bridge and WebViewClient directly, calling them as the loaded page would.
 * Work that finishes later, such as reviews, is waited for with TestSupport.runUntil.
 */
package com.fendelia.moviebox.movieboxhd.movie_box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fendelia.moviebox.movieboxhd.movie_box.data.CatalogRepository;
import com.fendelia.moviebox.movieboxhd.movie_box.data.Movie;
import com.fendelia.moviebox.movieboxhd.movie_box.prefs.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class DetailActivityTest extends AppTest {

    /**
     * Every screen under test is opened through this intent, which carries only the movie id.
     */
    private static Intent movie(int id) {
        return new Intent().putExtra(DetailActivity.EXTRA_MOVIE_ID, id);
    }

    /**
     * Reads a TextView under any root view, so dialog contents can be checked as well as the
     * activity's.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(DetailActivity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * The Play button opens the options sheet, taken as the most recent dialog; each call opens a
     * new one.
     */
    private static Dialog trailerOptions(DetailActivity a) {
        a.findViewById(R.id.btnPlay).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Just enough of a request for shouldInterceptRequest to be called directly: a main-frame GET
     * to the given URL with no headers.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    /**
     * Calls a one-argument method on the object registered as "AndroidPlayer", as the page's
     * script would, then runs TestSupport.step(10) so work the bridge posts can run. setAccessible
     * lets the call through even when the bridge's class is not public.
     */
    private static void bridge(DetailActivity a, String method, Class<?> type, Object arg) throws Exception {
        Object bridge = shadowOf((WebView) a.findViewById(R.id.playerView)).getJavascriptInterface("AndroidPlayer");
        Method m = bridge.getClass().getMethod(method, type);
        m.setAccessible(true);
        m.invoke(bridge, arg);
        TestSupport.step(10);
    }

    /**
     * Movie 1000 is already released, so the countdown and reminder button stay hidden; its cast
     * list holds three people, and tapping the first opens person 101.
     */
    @Test
    public void showsTheMovieThenItsDetailsOnceLoaded() {
        TestSupport.loadCatalog();
        DetailActivity a = TestSupport.openDetail(movie(1000)).get();
        assertEquals("Iron Meridian", text(a, R.id.title));
        assertTrue(text(a, R.id.score).startsWith("★ 7"));
        assertTrue(text(a, R.id.meta).endsWith("Action · Thriller · 2h 8m"));
        assertEquals("Directed by Helen Park", text(a, R.id.director));
        assertEquals(View.GONE, a.findViewById(R.id.releaseCountdown).getVisibility()); // released
        assertEquals(View.GONE, a.findViewById(R.id.btnRemind).getVisibility());
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.castRecycler)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.providersTitle).getVisibility());
        assertTrue(((RecyclerView) a.findViewById(R.id.similarRecycler)).getAdapter().getItemCount() > 0);

        a.findViewById(R.id.btnCollection).performClick();
        // Collection id 1 is the one PeopleAndCollectionsTest opens.
        assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("collection_id", 0));
        a.findViewById(R.id.btnWhereToWatch).performClick();
        assertEquals("https://www.themoviedb.org/movie/1000/watch?locale=US",
                shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.btnShare).performClick();
        // The started intent wraps the share intent, which sits in EXTRA_INTENT.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Watch Iron Meridian trailers on MovieBox HD", share.getStringExtra(Intent.EXTRA_TEXT));
        ((RecyclerView) a.findViewById(R.id.castRecycler)).getChildAt(0).performClick();
        assertEquals(101, TestSupport.nextStarted().getIntExtra("person_id", 0));
    }

    @Test
    public void favouriteListAndReminderToggleWithTheirMessagesAndCountdown() throws Exception {
        TestSupport.createProviders();
        TestSupport.loadCatalog();
        // Movie 1024 releases in 12 days, which is why the countdown and the reminder button show
        // here.
        DetailActivity a = TestSupport.openDetail(movie(1024)).get(); // Tiny Titans, out in 12 days
        assertEquals("Releases in 12 days", text(a, R.id.releaseCountdown));
        a.findViewById(R.id.btnFav).performClick();
        assertTrue(Prefs.get().isFavourite(1024));
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        assertEquals("♥ Favourite", text(a, R.id.btnFav));
        // Un-favouriting removes the favourite but not its genre points: the final Animation score
        // of 5 is 1 for opening, 2 for this first favourite and 2 for the list.
        a.findViewById(R.id.btnFav).performClick();
        assertFalse(Prefs.get().isFavourite(1024));
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btnMyList).performClick();
        assertTrue(Prefs.get().inMyList(1024));
        assertEquals("✓ In my list", text(a, R.id.btnMyList));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnRemind).getVisibility());
        a.findViewById(R.id.btnRemind).performClick();
        assertTrue(Prefs.get().hasReminder(1024));
        assertEquals("Release reminder set", ShadowToast.getTextOfLatestToast());
        assertEquals("🔔 Reminder on", text(a, R.id.btnRemind));
        // Each open adds 1 to the genres, favouriting and listing 2 each.
        assertEquals(Integer.valueOf(5), Prefs.get().genreScores().get("Animation"));
    }

    @Test
    public void trailerOptionsVideosAndReviews() {
        TestSupport.loadCatalog();
        DetailActivity a = TestSupport.openDetail(movie(1000)).get();
        // Cancel must dismiss the sheet; a fresh sheet is then opened for the YouTube choice.
        Dialog options = trailerOptions(a);
        assertEquals("Iron Meridian", text(options.getWindow().getDecorView(), R.id.sheetTitle));
        options.findViewById(R.id.optionCancel).performClick();
        assertFalse(options.isShowing());
        // The YouTube choice opens the first trailer's key in a watch URL, counts one played
        // trailer and records 1000 as the last watched movie.
        trailerOptions(a).findViewById(R.id.optionYoutube).performClick();
        assertEquals("https://www.youtube.com/watch?v=tr1000a", shadowOf(a).getNextStartedActivity().getDataString());
        assertEquals(1, Prefs.get().trailersPlayed());
        assertEquals(1000, Prefs.get().lastWatchedId());

        a.findViewById(R.id.btnVideos).performClick();
        AlertDialog videos = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, videos.getListView().getAdapter().getCount()); // not the Vimeo featurette
        assertEquals("Teaser · Teaser", videos.getListView().getAdapter().getItem(0));

        // Reviews load after the dialog opens, so the test waits for the list to become visible
        // before counting.
        a.findViewById(R.id.btnReviews).performClick();
        Dialog reviews = ShadowDialog.getLatestDialog();
        RecyclerView list = reviews.findViewById(R.id.reviewsRecycler);
        TestSupport.runUntil(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void noReviewsSaySo() {
        TestSupport.loadCatalog();
        // Movie 1020 has no reviews in the catalog, so the empty view carries the message.
        assertTrue(reviewsMessage(1020).startsWith("No audience reviews"));
    }

    @Test
    public void failedReviewsSayWhy() {
        // The movie is remembered by hand because no catalog is loaded, and an unknown id would
        // close the screen before the reviews tap.
        TestSupport.withTmdbUnreachable(() -> {
            Movie m = new Movie();
            m.id = 7;
            m.title = "Offline";
            CatalogRepository.get().remember(m);
            assertTrue(reviewsMessage(7).startsWith("Couldn't load reviews ("));
        });
    }

    /**
     * Opens the reviews dialog and waits for the empty-state view, which both the no-reviews and
     * the failed cases use for their message.
     */
    private static String reviewsMessage(int id) {
        DetailActivity a = TestSupport.openDetail(movie(id)).get();
        a.findViewById(R.id.btnReviews).performClick();
        TextView empty = ShadowDialog.getLatestDialog().findViewById(R.id.reviewsEmpty);
        TestSupport.runUntil(() -> empty.getVisibility() == View.VISIBLE);
        return empty.getText().toString();
    }

    @Test
    public void playingHereStartsAtTheResumePointAndLeavingKeepsProgressByItsRules() throws Exception {
        TestSupport.loadCatalog();
        // A saved point of 30 reaches the player page as start=30 in the URL checked below.
        Prefs.get().saveProgress(1000, 30f);
        ActivityController<DetailActivity> c = TestSupport.openDetail(movie(1000));
        DetailActivity a = c.get();
        trailerOptions(a).findViewById(R.id.optionInline).performClick();
        WebView player = a.findViewById(R.id.playerView);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.backdrop).getVisibility());
        assertEquals("https://appassets.androidplatform.net/assets/youtube_player.html?videoId=tr1000a&start=30",
                shadowOf(player).getLastLoadedUrl());

        // The page is served from the app's assets and speaks to the bridge by these names.
        String url = shadowOf(player).getLastLoadedUrl();
        // The WebViewClient serves the page itself, so intercepting the loaded URL returns its
        // HTML; the test requires each listed name to appear in it.
        WebResourceResponse page = shadowOf(player).getWebViewClient().shouldInterceptRequest(player, request(url));
        String html = new String(page.getData().readAllBytes(), StandardCharsets.UTF_8);
        for (String name : new String[]{"onReady", "onTimeUpdate", "onPlayerError", "window.pauseVideo", "videoId", "start"}) {
            assertTrue(name, html.contains(name));
        }

        // Each update is followed by a pause, which is when the position is judged and saved: 64
        // is kept, 141 clears, and 4 leaves the earlier 50 alone.
        bridge(a, "onTimeUpdate", float.class, 64f);
        c.pause();
        assertEquals(64f, Prefs.get().resumePoint(1000), 0f);
        c.resume();
        bridge(a, "onTimeUpdate", float.class, 141f);
        c.pause();
        assertEquals(0f, Prefs.get().resumePoint(1000), 0f); // watched to the end: cleared
        c.resume();
        Prefs.get().saveProgress(1000, 50f);
        bridge(a, "onTimeUpdate", float.class, 4f);
        c.pause();
        assertEquals(50f, Prefs.get().resumePoint(1000), 0f); // too early to count

        // Error code 150 hides the player, brings the backdrop back and points the user to
        // YouTube.
        bridge(a, "onPlayerError", String.class, "150");
        assertEquals(View.GONE, player.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.backdrop).getVisibility());
        assertEquals("This video cannot play in the app. Use Watch on YouTube.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openedWithAutoplayTheTrailerStartsAsThePlayOptionDoes() {
        TestSupport.loadCatalog();
        // With EXTRA_AUTOPLAY the inline player starts by itself; with no saved progress the page
        // starts at 0, and the play is counted as a tapped one would be.
        DetailActivity a = TestSupport.openDetail(movie(1000).putExtra(DetailActivity.EXTRA_AUTOPLAY, true)).get();
        WebView player = a.findViewById(R.id.playerView);
        TestSupport.runUntil(() -> player.getVisibility() == View.VISIBLE);
        assertTrue(shadowOf(player).getLastLoadedUrl().contains("videoId=tr1000a&start=0"));
        assertEquals(1, Prefs.get().trailersPlayed());
    }

    @Test
    public void anUnknownMovieClosesTheScreen() {
        // No catalog is loaded, so id 42 is unknown and the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(DetailActivity.class, movie(42)).setup().get().isFinishing());
    }
}
