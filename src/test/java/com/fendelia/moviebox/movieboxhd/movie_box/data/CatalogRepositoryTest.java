/*
 * Checks the catalog repository against the data the tests run with. It covers the home rails,
 * ranking lists filtered by type, provider, category and stored country, the detail fields of a
 * movie, collection loads and a TV lookup that fails. The asynchronous load calls go through two
 * helpers. Each helper keeps the callback's result in an AtomicReference and waits with
 * TestSupport.runUntil until it is set. movie(id) reads movies the repository already holds, so
 * the details test calls loadCatalog before it reads movie 1000.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fendelia.moviebox.movieboxhd.movie_box.AppTest;
import com.fendelia.moviebox.movieboxhd.movie_box.TestSupport;
import com.fendelia.moviebox.movieboxhd.movie_box.prefs.Prefs;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class CatalogRepositoryTest extends AppTest {

    /**
     * Loads the rails and returns them once the callback has fired; an error passed to the
     * callback fails the test inside the callback.
     */
    static List<CatalogRepository.Rail> loadCatalog() {
        AtomicReference<List<CatalogRepository.Rail>> out = new AtomicReference<>();
        CatalogRepository.get().loadCatalog((rails, error) -> {
            assertNull(error);
            out.set(rails);
        });
        // The callback may run later, so the wait polls the reference. A callback that set a null
        // list would never satisfy this condition.
        TestSupport.runUntil(() -> out.get() != null);
        return out.get();
    }

    private static List<Movie> rankings(String type, int provider, String category) {
        AtomicReference<List<Movie>> out = new AtomicReference<>();
        CatalogRepository.get().loadRankings(type, provider, category, (movies, error) -> {
            assertNull(error);
            out.set(movies);
        });
        TestSupport.runUntil(() -> out.get() != null);
        return out.get();
    }

    @Test
    public void loadCatalogFillsEveryRailFromTheReplacement() {
        List<CatalogRepository.Rail> rails = loadCatalog();
        // The tests below depend on this order: index 0 is ranked with at most ten ids, index 3
        // carries the bell and holds only upcoming movies, and index 5 holds only romance titles.
        assertEquals(6, rails.size());
        for (CatalogRepository.Rail r : rails) {
            assertFalse(r.title, r.movieIds.isEmpty());
            // Every id in every rail must already resolve through movie(id) with a poster path, so
            // loading the catalog also fills the movies the rails point to.
            for (int id : r.movieIds) assertNotNull(CatalogRepository.get().movie(id).posterPath);
        }
        assertTrue(rails.get(0).ranked && rails.get(0).movieIds.size() <= 10);
        CatalogRepository.Rail soon = rails.get(3);
        assertTrue(soon.showBell);
        for (int id : soon.movieIds) assertTrue(CatalogRepository.get().movie(id).upcoming);
        for (int id : rails.get(5).movieIds) {
            assertTrue(CatalogRepository.get().movie(id).genreNames().contains("Romance"));
        }
        // The TV shows are read after the catalog load with no load of their own; the test expects
        // a known first show and more than one.
        List<TvShow> shows = CatalogRepository.get().southAfricanLoveShows();
        assertEquals("The Polygamist", shows.get(0).name);
        assertTrue(shows.size() > 1);
    }

    @Test
    public void rankingFiltersSwitchToDiscoverInTheStoredCountry() {
        List<Movie> indian = rankings("Top Rated", 0, "Indian");
        assertFalse(indian.isEmpty());
        // Sorted by vote average with the highest first; equal averages pass in either order
        // because the check uses >=.
        for (int i = 1; i < indian.size(); i++) {
            assertTrue(indian.get(i - 1).voteAverage >= indian.get(i).voteAverage);
        }
        assertEquals("The Last Maharaja", indian.get(0).title);

        List<Movie> upcoming = rankings("Upcoming", 0, "All");
        assertFalse(upcoming.isEmpty());
        for (Movie m : upcoming) assertTrue(m.upcoming);

        // Netflix in Kenya, then in South Africa once that country is stored.
        List<Integer> kenya = ids(rankings("Popular", 8, "All"));
        // Storing the country between the two Popular / provider 8 calls must change the result,
        // so each ranking load reads the stored country when it runs.
        Prefs.get().setCountryCode("ZA");
        List<Integer> southAfrica = ids(rankings("Popular", 8, "All"));
        assertFalse(kenya.isEmpty());
        assertFalse(kenya.equals(southAfrica));
    }

    @Test
    public void detailsBringRuntimeTrailerCastDirectorProvidersAndCollection() {
        // loadCatalog puts movie 1000 in place first; m is fetched before loadDetails and still
        // shows the new fields afterwards, so the details are written onto that same object.
        loadCatalog();
        Movie m = CatalogRepository.get().movie(1000);
        AtomicReference<Movie> out = new AtomicReference<>();
        // Unlike the list loads, this callback takes only the movie, with no error argument.
        CatalogRepository.get().loadDetails(1000, out::set);
        TestSupport.runUntil(() -> out.get() != null);
        assertTrue(m.detailsLoaded);
        // A runtime of 128 minutes is shown as "2h 8m" (2 × 60 + 8).
        assertEquals("2h 8m", m.runtimeText);
        assertEquals("tr1000a", m.trailerKey); // the official Trailer, not the Teaser before it
        assertEquals(3, m.cast.size()); // the blank-named cast member is left out
        assertEquals("Amara Okafor", m.cast.get(0).name);
        assertEquals("Helen Park", m.directorName);
        // No providers in Kenya: the US ones and link stand in.
        assertTrue(m.watchProvidersLink.endsWith("locale=US"));
        assertFalse(m.watchProviders.isEmpty());
        assertEquals(1, m.collectionId);
        // Recommendations are capped at ten, and each recommended id must resolve through
        // movie(id) once the details have loaded.
        assertTrue(m.recommendationIds.size() <= 10);
        for (int id : m.recommendationIds) assertNotNull(CatalogRepository.get().movie(id));
    }

    @Test
    public void collectionsArePutInTheCacheAndUnknownIdsFail() {
        AtomicReference<CollectionDetails> collection = new AtomicReference<>();
        // The error argument is ignored, so this wait ends only when a collection arrives.
        CatalogRepository.get().loadCollection(1, (c, e) -> collection.set(c));
        TestSupport.runUntil(() -> collection.get() != null);
        assertEquals(3, collection.get().parts.size());
        // This test loads no catalog, so movie 1002 resolving here shows that loading collection 1
        // stores its parts.
        assertNotNull(CatalogRepository.get().movie(1002));

        AtomicReference<String> error = new AtomicReference<>();
        // Unknown TV id 999 must reach the callback with a non-null error; the wait ending is the
        // whole check.
        CatalogRepository.get().loadTvDetails(999, (s, e) -> error.set(e));
        TestSupport.runUntil(() -> error.get() != null);
    }

    private static List<Integer> ids(List<Movie> movies) {
        List<Integer> out = new ArrayList<>();
        for (Movie m : movies) out.add(m.id);
        return out;
    }
}
