/*
 * Checks which videos the short-film repository keeps for each category and in what order. The
 * helper loads a category, waits for the callback, asserts that each film carries that category
 * and returns the video ids in order.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.data;

import static org.junit.Assert.assertEquals;

import com.fendelia.moviebox.movieboxhd.movie_box.AppTest;
import com.fendelia.moviebox.movieboxhd.movie_box.TestSupport;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ShortFilmRepositoryTest extends AppTest {

    private static List<String> load(String category) {
        AtomicReference<List<ShortFilm>> out = new AtomicReference<>();
        // The error is ignored; a load that passed a null list would leave the wait unsatisfied.
        ShortFilmRepository.get().load(category, (films, error) -> out.set(films));
        TestSupport.runUntil(() -> out.get() != null);
        List<String> ids = new ArrayList<>();
        for (ShortFilm f : out.get()) {
            assertEquals(category, f.category);
            ids.add(f.videoId);
        }
        return ids;
    }

    @Test
    public void loadKeepsOnlyFiveToTwentyMinutePublicEmbeddableVideosByViews() {
        // Technology has videos of 2:10, 4:30, 5:30, 9:00 (not embeddable), 12:40, 20:00, 21:00
        // and 31:40; Olympics adds a private and an unlisted one.
        assertEquals(Arrays.asList("yttech05", "yttech02", "yttech04"), load("Technology"));
        // Olympics keeps a single video once the private and the unlisted ones are dropped.
        assertEquals(Arrays.asList("ytolym05"), load("Olympics"));
    }
}
