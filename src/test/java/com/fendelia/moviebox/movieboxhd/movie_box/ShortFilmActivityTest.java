/*
 * Opens the short-film screen with a ShortFilm passed in the intent and checks its text, the
 * YouTube player page loaded into a WebView, the overlay shown when the page reports an error
 * through the AndroidPlayer JavaScript bridge, and the watch-on-YouTube buttons that prefer the
 * vnd.youtube URI over the web page when it resolves.
 */
package com.fendelia.moviebox.movieboxhd.movie_box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fendelia.moviebox.movieboxhd.movie_box.data.ShortFilm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

public class ShortFilmActivityTest extends AppTest {

    /**
     * Builds a film with fixed fields so only the description differs between tests.
     */
    private static ShortFilmActivity open(String description) {
        ShortFilm film = new ShortFilm();
        film.videoId = "ytroma04";
        film.title = "Romance film 5";
        film.channelTitle = "Omeleto";
        film.category = "Romance";
        film.durationSeconds = 760;
        film.description = description;
        return Robolectric.buildActivity(ShortFilmActivity.class,
                new Intent().putExtra(ShortFilmActivity.EXTRA_FILM, film)).setup().get();
    }

    private static String text(ShortFilmActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheFilmAndLoadsThePlayerPage() {
        // A description of only spaces counts as missing and shows the fallback string.
        ShortFilmActivity a = open("  ");
        assertEquals("Romance film 5", text(a, R.id.shortFilmDetailTitle));
        // Meta joins duration, channel and category with bullets; 760 seconds is 12 minutes 40
        // seconds, written 12:40.
        assertEquals("12:40  •  Omeleto  •  Romance", text(a, R.id.shortFilmDetailMeta));
        assertEquals(a.getString(R.string.short_film_description_fallback), text(a, R.id.shortFilmDetailDescription));
        WebView player = a.findViewById(R.id.shortFilmPlayer);
        // The page is loaded as data with a base URL, so it is read from Robolectric's record of
        // loadDataWithBaseURL; the film's id must appear in the player setup.
        String page = shadowOf(player).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("videoId:'ytroma04'"));
        assertEquals("https://appassets.androidplatform.net/assets/youtube-player/",
                shadowOf(player).getLastLoadDataWithBaseURL().baseUrl);
    }

    @Test
    public void eachPlayerErrorShowsItsMessage() throws Exception {
        ShortFilmActivity a = open("A love story.");
        assertEquals("A love story.", text(a, R.id.shortFilmDetailDescription));
        // The bridge is fetched from the WebView shadow by its JavaScript name, and onError is
        // called by reflection with the code as a string, the way the page passes it.
        Object bridge = shadowOf((WebView) a.findViewById(R.id.shortFilmPlayer)).getJavascriptInterface("AndroidPlayer");
        Method onError = bridge.getClass().getMethod("onError", String.class);
        // setAccessible lets the reflective call go through even when the bridge's class is not
        // public.
        onError.setAccessible(true);
        // Codes 150, 153 and 100 each have their own message; 5 is expected to get the general
        // cannot-play message.
        String[][] cases = {
                {"150", "The publisher does not allow this video to play inside other apps."},
                {"153", "YouTube could not verify this embedded-player request."},
                {"100", "This video was removed, made private, or is unavailable."},
                {"5", "This video cannot currently play inside the app."}};
        for (String[] c : cases) {
            onError.invoke(bridge, c[0]);
            // Ten milliseconds are stepped before checking, so any change posted to the main
            // looper has been applied.
            TestSupport.step(10);
            assertEquals(c[1], text(a, R.id.playerUnavailableMessage));
            assertEquals(View.VISIBLE, a.findViewById(R.id.playerUnavailableOverlay).getVisibility());
            // Every error hides the WebView and shows the overlay; from the second case on the
            // overlay is already up, so each message must replace the last.
            assertEquals(View.GONE, a.findViewById(R.id.shortFilmPlayer).getVisibility());
        }
    }

    @Test
    public void watchOnYouTubeTriesTheAppThenTheWeb() {
        ShortFilmActivity a = open(null);
        // With checkActivities on, startActivity only succeeds for intents registered with the
        // package manager, which is how the test decides whether the YouTube app is there.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=ytroma04"));
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        a.findViewById(R.id.watchOnYouTube).performClick();
        // With only the web URL resolvable, the watch button opens the web page.
        assertEquals(web.getData(), shadowOf(a).getNextStartedActivity().getData());

        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:ytroma04"));
        // Once vnd.youtube resolves as well, the overlay's button opens it instead, so the app URI
        // is tried first.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(app, new ResolveInfo());
        a.findViewById(R.id.unavailableWatchOnYouTube).performClick();
        assertEquals(app.getData(), shadowOf(a).getNextStartedActivity().getData());
    }

    @Test
    public void closesWhenNoFilmIsGiven() {
        // Without EXTRA_FILM the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(ShortFilmActivity.class).setup().get().isFinishing());
    }
}
