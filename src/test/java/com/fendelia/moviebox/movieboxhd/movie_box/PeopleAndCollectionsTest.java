/*
 * Robolectric tests that open the actor profile and collection screens by id, wait for their
 * loads, check the shown text and poster counts, then tap the first poster. openFirst checks that
 * the tap starts DetailActivity with an id the repository already knows.
 */
package com.fendelia.moviebox.movieboxhd.movie_box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendelia.moviebox.movieboxhd.movie_box.data.CatalogRepository;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PeopleAndCollectionsTest extends AppTest {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the first poster and checks that the detail screen can find its movie. */
    private static void openFirst(RecyclerView list) {
        // A RecyclerView has no child views until measured and laid out; the fixed 720 by 1400 box
        // gives room for at least the first row.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1400);
        list.getChildAt(0).performClick();
        Intent open = TestSupport.nextStarted();
        assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
        assertNotNull(CatalogRepository.get().movie(open.getIntExtra(DetailActivity.EXTRA_MOVIE_ID, 0)));
    }

    @Test
    public void anActorsPageShowsTheirDetailsAndOpensTheirMovies() {
        ActorProfileActivity a = Robolectric.buildActivity(ActorProfileActivity.class,
                new Intent().putExtra("person_id", 106)).setup().get();
        // The name appears only in the load callback, so the test waits for it.
        TestSupport.runUntil(() -> text(a, R.id.name).length() > 0);
        assertEquals("Oliver Hart", text(a, R.id.name));
        // All three parts present, joined as birthDetails builds them.
        assertEquals("Born 1969-09-18 in Leeds, England · Died 2021-04-02", text(a, R.id.meta));
        RecyclerView credits = a.findViewById(R.id.creditsRecycler);
        assertEquals(9, credits.getAdapter().getItemCount()); // movies only, with posters
        openFirst(credits);
    }

    @Test
    public void aCollectionShowsItsPartsAndOpensThem() {
        CollectionActivity c = Robolectric.buildActivity(CollectionActivity.class,
                new Intent().putExtra("collection_id", 1)).setup().get();
        // The title likewise appears only once loadCollection answers.
        TestSupport.runUntil(() -> text(c, R.id.title).length() > 0);
        assertEquals("Iron Meridian Collection", text(c, R.id.title));
        RecyclerView parts = c.findViewById(R.id.partsRecycler);
        assertEquals(3, parts.getAdapter().getItemCount());
        openFirst(parts);
    }
}
