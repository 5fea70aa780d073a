/*
 * Tests the TV list screen, whose chips switch lists and whose posters open a show, and the show
 * page with its meta line, providers, trailer, where-to-watch link and cast, all answered by the
 * local TMDB server. Each click is followed by reading the intent the screen started.
 */
package com.fendelia.moviebox.movieboxhd.movie_box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TvTest extends AppTest {

    @Test
    public void tvChipsLoadEachListAndAShowOpensItsPage() {
        TvShowsActivity tv = Robolectric.buildActivity(TvShowsActivity.class).setup().get();
        RecyclerView grid = tv.findViewById(R.id.tvRecycler);
        // The first list loads on its own; runUntil waits for any items before the exact count is
        // checked.
        TestSupport.runUntil(() -> grid.getAdapter().getItemCount() > 0);
        assertEquals(11, grid.getAdapter().getItemCount()); // the show with no poster is left out
        LinearLayout chips = tv.findViewById(R.id.tvTabs);
        assertTrue(chips.getChildAt(0).isSelected());
        chips.getChildAt(3).performClick(); // On The Air
        assertTrue(chips.getChildAt(3).isSelected() && !chips.getChildAt(0).isSelected());
        // Chip selection is exclusive, and the grid refills with that list's four shows.
        TestSupport.runUntil(() -> grid.getAdapter().getItemCount() == 4);

        grid.measure(0, 0);
        // Without measure and layout the RecyclerView has no item views to click.
        grid.layout(0, 0, 720, 1400);
        grid.getChildAt(0).performClick();
        // The show's id travels as the tv_id extra of the started intent.
        Intent open = shadowOf(tv).getNextStartedActivity();
        assertEquals(TvDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(5006, open.getIntExtra("tv_id", 0)); // the most popular show on the air
    }

    @Test
    public void aShowsPageHasSeasonsCastProvidersTrailerAndWhereToWatch() {
        TvDetailActivity show = Robolectric.buildActivity(TvDetailActivity.class,
                new Intent().putExtra("tv_id", 5000).putExtra("tv_name", "The Polygamist")).setup().get();
        TextView meta = show.findViewById(R.id.meta);
        TestSupport.runUntil(() -> meta.length() > 0);
        // The meta line combines season and episode counts, and it filling is what marks the show
        // as loaded.
        assertEquals("4 seasons · 52 episodes", meta.getText().toString());
        assertEquals(View.VISIBLE, show.findViewById(R.id.providersTitle).getVisibility());
        show.findViewById(R.id.btnTrailer).performClick();
        // The trailer and where-to-watch buttons start view intents straight away, so the
        // activity's own queue is read without stepping; the where link asks for the US locale.
        assertEquals("https://www.youtube.com/watch?v=tv5000",
                shadowOf(show).getNextStartedActivity().getDataString());
        show.findViewById(R.id.btnWhere).performClick();
        assertEquals("https://www.themoviedb.org/tv/5000/watch?locale=US",
                shadowOf(show).getNextStartedActivity().getDataString());
        RecyclerView cast = show.findViewById(R.id.castRecycler);
        // Two cast members come back for this show; tapping the first opens the actor profile with
        // person_id 104.
        assertEquals(2, cast.getAdapter().getItemCount());
        cast.getChildAt(0).performClick();
        Intent actor = TestSupport.nextStarted();
        assertEquals(ActorProfileActivity.class.getName(), actor.getComponent().getClassName());
        assertEquals(104, actor.getIntExtra("person_id", 0));
    }

    @Test
    public void aShowWithoutATrailerSaysSo() {
        // No tv_name extra is given; the page still fills its meta from the loaded show.
        TvDetailActivity show = Robolectric.buildActivity(TvDetailActivity.class,
                new Intent().putExtra("tv_id", 5003)).setup().get();
        TextView meta = show.findViewById(R.id.meta);
        TestSupport.runUntil(() -> meta.length() > 0);
        // Waiting for the meta first means the toast is about a loaded show that has no trailer,
        // not one still loading.
        show.findViewById(R.id.btnTrailer).performClick();
        assertEquals("No official trailer available", ShadowToast.getTextOfLatestToast());
    }
}
