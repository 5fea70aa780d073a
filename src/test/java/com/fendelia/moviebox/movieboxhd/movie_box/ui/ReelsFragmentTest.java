/*
 * Drives the rankings tab of MainActivity: the list with ads between movies, and the country,
 * type, provider and category chip rows that reload it. openRankings switches to the tab and waits
 * for the first rows. tap clicks a chip by its label and waits for the progress view to hide, so
 * each check reads a finished reload. The country chip is saved to Prefs and read back when the
 * tab is shown again.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendelia.moviebox.movieboxhd.movie_box.AppTest;
import com.fendelia.moviebox.movieboxhd.movie_box.DetailActivity;
import com.fendelia.moviebox.movieboxhd.movie_box.MainActivity;
import com.fendelia.moviebox.movieboxhd.movie_box.R;
import com.fendelia.moviebox.movieboxhd.movie_box.TestSupport;
import com.fendelia.moviebox.movieboxhd.movie_box.data.CatalogRepository;
import com.fendelia.moviebox.movieboxhd.movie_box.prefs.Prefs;

import org.junit.Test;

public class ReelsFragmentTest extends AppTest {

    private static MainActivity openRankings() {
        MainActivity main = TestSupport.launchMain().get();
        main.findViewById(R.id.tab_reels).performClick();
        TestSupport.step(100);
        RecyclerView list = main.findViewById(R.id.rankingsRecycler);
        TestSupport.runUntil(() -> list.getAdapter().getItemCount() > 0);
        return main;
    }

    /** Taps a chip and waits for the list it reloads. */
    private static void tap(MainActivity main, int row, String label) {
        chip(main, row, label).performClick();
        View progress = main.findViewById(R.id.rankingsProgress);
        // Waiting for the progress view to hide is what keeps the next assertion from reading the
        // previous list.
        TestSupport.runUntil(() -> progress.getVisibility() == View.GONE);
    }

    /**
     * When no chip has the label, an AssertionError carrying the label is thrown, so a renamed
     * chip fails with its name.
     */
    private static View chip(MainActivity main, int row, String label) {
        LinearLayout chips = main.findViewById(row);
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (((TextView) chips.getChildAt(i)).getText().toString().equals(label)) return chips.getChildAt(i);
        }
        throw new AssertionError(label);
    }

    @Test
    public void rankingsListTwentyMoviesWithAdsAfterTheFifthTenthAndFifteenth() {
        MainActivity main = openRankings();
        RecyclerView list = main.findViewById(R.id.rankingsRecycler);
        // Twenty movies plus three ads make 23 items. Counting earlier ads, the ads fall at
        // positions 5, 11 and 17 (5 movies before the first, 10 movies and 1 ad before the second,
        // 15 and 2 before the third). View type 1 marks an ad.
        assertEquals(23, list.getAdapter().getItemCount());
        for (int position : new int[]{5, 11, 17}) assertEquals(1, list.getAdapter().getItemViewType(position));
        // Measuring lets the list create its rows, so the first child exists to click.
        list.measure(0, 0);
        list.getChildAt(0).performClick();
        assertEquals(DetailActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void chipsReloadTheListAndTheCountryIsStoredAsTheRegion() {
        MainActivity main = openRankings();
        RecyclerView list = main.findViewById(R.id.rankingsRecycler);
        tap(main, R.id.countryRow, "South Africa");
        // The country chip stores its two-letter code, "ZA" for South Africa.
        assertEquals("ZA", Prefs.get().countryCode());
        assertTrue(chip(main, R.id.countryRow, "South Africa").isSelected());

        tap(main, R.id.rankingTypeRow, "Upcoming");
        // Upcoming in South Africa gives seven items in the adapter, ad slots included.
        assertEquals(7, list.getAdapter().getItemCount());
        assertTrue(CatalogRepository.get().movie(1002).upcoming);

        // Action on Netflix in Kenya: nothing, so the status says so.
        tap(main, R.id.countryRow, "Kenya");
        tap(main, R.id.rankingTypeRow, "Trending");
        tap(main, R.id.providerRow, "Netflix");
        tap(main, R.id.rankingCategoryRow, "Action");
        TextView status = main.findViewById(R.id.rankingsStatus);
        // A filter set with no results shows the status text instead of leaving the list silently
        // empty.
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals("No movies found for these filters.", status.getText().toString());

        // Coming back to the tab shows the stored country selected.
        Prefs.get().setCountryCode("IN");
        // Leaving and reopening the tab makes it read the stored code again, so India is selected
        // and the previously tapped Kenya is not.
        main.findViewById(R.id.tab_home).performClick();
        main.findViewById(R.id.tab_reels).performClick();
        TestSupport.step(100);
        assertTrue(chip(main, R.id.countryRow, "India").isSelected());
        assertTrue(!chip(main, R.id.countryRow, "Kenya").isSelected());
    }
}
