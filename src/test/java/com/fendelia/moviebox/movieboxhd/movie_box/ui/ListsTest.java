/*
 * Checks the Favourites and My List tabs of MainActivity, which are built from Prefs state: watch
 * progress, favourites, reminders and recommendations. Progress goes through a helper that pauses
 * after each save, so saves made in order keep that order as newest first. Lists are measured and
 * laid out at a fixed size before their children are read. Remove buttons are checked against
 * Prefs, and reminder removal is also checked against the WorkManager job tagged for the movie.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.fendelia.moviebox.movieboxhd.movie_box.AppTest;
import com.fendelia.moviebox.movieboxhd.movie_box.DetailActivity;
import com.fendelia.moviebox.movieboxhd.movie_box.MainActivity;
import com.fendelia.moviebox.movieboxhd.movie_box.R;
import com.fendelia.moviebox.movieboxhd.movie_box.TestSupport;
import com.fendelia.moviebox.movieboxhd.movie_box.data.CatalogRepository;
import com.fendelia.moviebox.movieboxhd.movie_box.notif.ReminderScheduler;
import com.fendelia.moviebox.movieboxhd.movie_box.prefs.Prefs;

import org.junit.Test;

import java.time.LocalDate;

public class ListsTest extends AppTest {

    private static void progress(int movieId, float seconds) throws InterruptedException {
        Prefs.get().saveProgress(movieId, seconds);
        // Five milliseconds between saves keeps the stamps of consecutive saves distinct.
        Thread.sleep(5); // each save is stamped with the time
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * RecyclerView creates child views only during layout; a 720 by 1400 frame binds enough rows
     * for getChildAt to find them.
     */
    private static RecyclerView laidOut(MainActivity main, int id) {
        RecyclerView list = main.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1400);
        return list;
    }

    @Test
    public void favouritesTabShowsContinueWatchingNewestFirstAndFavouritesWithRemove() throws Exception {
        MainActivity main = TestSupport.launchMain().get();
        progress(1000, 3f);    // too short to resume
        progress(1003, 30f);
        progress(1004, 100f);
        progress(1005, 150f);  // watched
        Prefs.get().toggleFavourite(1010);
        Prefs.get().toggleFavourite(1011);
        main.findViewById(R.id.tab_favs).performClick();
        TestSupport.step(50);
        RecyclerView continues = laidOut(main, R.id.continueRecycler);
        // Movies 1000 (3 s) and 1005 (150 s) are left out, leaving 1003 and 1004. 1004 was saved
        // last, so it comes first.
        assertEquals(2, continues.getAdapter().getItemCount());
        assertEquals(CatalogRepository.get().movie(1004).title, text(continues.getChildAt(0), R.id.posterTitle));
        assertEquals(View.VISIBLE, continues.getChildAt(0).findViewById(R.id.watchProgress).getVisibility());
        // Tapping a continue card opens the movie with autoplay set, so playback resumes.
        continues.getChildAt(0).performClick();
        Intent open = TestSupport.nextStarted();
        assertEquals(1004, open.getIntExtra(DetailActivity.EXTRA_MOVIE_ID, 0));
        assertTrue(open.getBooleanExtra(DetailActivity.EXTRA_AUTOPLAY, false));

        RecyclerView favs = laidOut(main, R.id.favsRecycler);
        assertEquals(2, favs.getAdapter().getItemCount());
        // Removing a favourite updates both the adapter and Prefs at once. One favourite remains,
        // so the empty text stays gone.
        favs.getChildAt(0).findViewById(R.id.rowRemove).performClick();
        assertEquals(1, favs.getAdapter().getItemCount());
        assertEquals(1, Prefs.get().favourites().size());
        assertEquals(View.GONE, main.findViewById(R.id.favsEmpty).getVisibility());
    }

    @Test
    public void anEmptyFavouritesTabSaysSo() {
        MainActivity main = TestSupport.launchMain().get();
        main.findViewById(R.id.tab_favs).performClick();
        TestSupport.step(50);
        assertEquals(View.VISIBLE, main.findViewById(R.id.favsEmpty).getVisibility());
        // With no progress saved, the Continue watching header is hidden as well.
        assertEquals(View.GONE, main.findViewById(R.id.continueTitle).getVisibility());
    }

    @Test
    public void myListSectionsCountAndRemoveClearsProgressOrCancelsTheReminder() throws Exception {
        TestSupport.createProviders();
        MainActivity main = TestSupport.launchMain().get();
        progress(1000, 30f);
        progress(1003, 200f);
        Prefs.get().toggleReminder(1024);
        // The reminder is both recorded in Prefs and scheduled with WorkManager, so its removal
        // can be checked in both places.
        ReminderScheduler.schedule(main, CatalogRepository.get().movie(1024));
        Prefs.get().toggleFavourite(1017);
        main.findViewById(R.id.tab_list).performClick();
        TestSupport.step(50);
        // Two movies have progress and one has a reminder; the label uses "items" even for one.
        assertEquals("2 items", text(main.getWindow().getDecorView(), R.id.countContinue));
        assertEquals("1 items", text(main.getWindow().getDecorView(), R.id.countReminders));
        assertEquals("20 items", text(main.getWindow().getDecorView(), R.id.countRecommended));

        RecyclerView list = laidOut(main, R.id.listRecycler);
        // 200 seconds is shown as 3:20 (3 × 60 + 20). Movie 1003 was saved after 1000, so it heads
        // the list.
        assertEquals("Resume at 3:20", text(list.getChildAt(0), R.id.hubActionHint)); // newest first
        list.getChildAt(0).findViewById(R.id.hubRemove).performClick();
        // Removing the row clears the resume point to zero, and the count drops from 2 to 1.
        assertEquals(0f, Prefs.get().resumePoint(1003), 0f);
        assertEquals("1 items", text(main.getWindow().getDecorView(), R.id.countContinue));

        main.findViewById(R.id.cardReminders).performClick();
        list = laidOut(main, R.id.listRecycler);
        // The badge shows the days left to the release with a D, and the hint repeats the same
        // count.
        assertEquals("12D", text(list.getChildAt(0), R.id.hubBadge));
        assertEquals("🔔 12 days to go", text(list.getChildAt(0), R.id.hubActionHint));
        list.getChildAt(0).findViewById(R.id.hubRemove).performClick();
        TestSupport.step(50);
        assertFalse(Prefs.get().hasReminder(1024));
        // Removal must cancel the work tagged "release_reminder_1024"; the first work info under
        // that tag is expected to be CANCELLED.
        WorkInfo work = WorkManager.getInstance(main).getWorkInfosByTag("release_reminder_1024").get().get(0);
        assertEquals(WorkInfo.State.CANCELLED, work.getState());
        // With its only reminder gone, the list shows its empty text.
        assertEquals(View.VISIBLE, main.findViewById(R.id.listEmpty).getVisibility());

        main.findViewById(R.id.cardRecommended).performClick();
        list = laidOut(main, R.id.listRecycler);
        // Recommended rows offer no remove button.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.hubRemove).getVisibility());
        for (int i = 0; i < list.getChildCount(); i++) {
            String title = text(list.getChildAt(i), R.id.hubTitle);
            assertFalse(title.equals("Dragon Vale") || title.equals("Iron Meridian"));
        }
    }

    @Test
    public void remindersCountWholeDaysFromTodayAtAnyHour() {
        MainActivity main = TestSupport.launchMain().get();
        // Release dates are set relative to today, so the badges do not depend on the hour the
        // test runs: tomorrow gives "1D" and yesterday gives "NEW".
        CatalogRepository.get().movie(1024).releaseDate = LocalDate.now().plusDays(1).toString();
        CatalogRepository.get().movie(1002).releaseDate = LocalDate.now().minusDays(1).toString();
        Prefs.get().toggleReminder(1024);
        Prefs.get().toggleReminder(1002);
        main.findViewById(R.id.tab_list).performClick();
        TestSupport.step(50);
        main.findViewById(R.id.cardReminders).performClick();
        RecyclerView list = laidOut(main, R.id.listRecycler);
        // The movie that is already out is listed before the upcoming one.
        assertEquals("NEW", text(list.getChildAt(0), R.id.hubBadge)); // yesterday
        assertEquals("1D", text(list.getChildAt(1), R.id.hubBadge));
    }
}
