/*
 * Drives the search screen against the local TMDB server. Typing leads to one search after a
 * pause, the search action starts one at once, a one-letter query or a cleared field leaves the
 * grid empty even when a reply arrives late, and a failed request shows its reason in the empty
 * view.
 */
package com.fendelia.moviebox.movieboxhd.movie_box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendelia.moviebox.movieboxhd.movie_box.data.CatalogRepository;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchActivityTest extends AppTest {

    @Test
    public void typingSearchesOnceAfterThePauseAndAPosterOpensTheMovie() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText field = search.findViewById(R.id.searchField);
        RecyclerView grid = search.findViewById(R.id.searchGrid);
        field.setText("iro");
        field.setText("iron");
        // After 300 ms on the clock the grid still has no adapter; runUntil then waits for the
        // single search to answer with three hits.
        TestSupport.step(300);
        assertNull(grid.getAdapter());
        TestSupport.runUntil(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getItemCount());

        // A RecyclerView creates no item views until it is measured and laid out, so the first
        // poster could not be clicked before this.
        grid.measure(0, 0);
        grid.layout(0, 0, 720, 1000);
        grid.getChildAt(0).performClick();
        assertEquals(DetailActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());

        field.setText("i");
        // Cutting the text to one letter drops the adapter at once, with no clock step.
        assertNull(grid.getAdapter());
    }

    @Test
    public void aReplyThatComesAfterTheFieldIsClearedLeavesTheGridEmpty() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText field = search.findViewById(R.id.searchField);
        RecyclerView grid = search.findViewById(R.id.searchGrid);
        field.setText("iron");
        TestSupport.step(400); // the search is sent
        // The field is cleared while the request is in flight; its reply must not fill the grid.
        field.setText("");
        // The search caches its hits just before it posts the reply.
        TestSupport.runUntil(() -> CatalogRepository.get().movie(1000) != null);
        // The extra 50 ms runs that posted reply on the main looper, so a null adapter here means
        // the reply was dropped, not still waiting.
        TestSupport.step(50);
        assertNull(grid.getAdapter());
    }

    @Test
    public void theSearchActionSearchesAtOnceAndNoHitsSaySo() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText field = search.findViewById(R.id.searchField);
        TextView empty = search.findViewById(R.id.searchEmpty);
        field.setText("zzzz");
        // The search action starts at once: the loading view is visible with no step of the clock.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.VISIBLE, search.findViewById(R.id.searchLoading).getVisibility());
        TestSupport.runUntil(() -> empty.getVisibility() == View.VISIBLE);
        // A query with no hits fills the empty view with the no_results string.
        assertEquals(search.getString(R.string.no_results), empty.getText().toString());
    }

    @Test
    public void aFailedSearchShowsWhy() {
        // Every request in the block goes to a port where nothing answers; only the message's
        // opening Search failed ( is checked, not the reason after it.
        TestSupport.withTmdbUnreachable(() -> {
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
            ((EditText) search.findViewById(R.id.searchField)).setText("iron");
            TextView empty = search.findViewById(R.id.searchEmpty);
            TestSupport.runUntil(() -> empty.getVisibility() == View.VISIBLE);
            assertTrue(empty.getText().toString().startsWith("Search failed ("));
        });
    }
}
