/*
 * Tests the release reminder path: a bell tap on the Coming soon rail stores the reminder and
 * enqueues tagged WorkManager work timed to the release date, and that work's input, run again at
 * once, makes ReminderWorker post the notification. A second test checks that the worker without
 * input finishes without posting.
 */
package com.fendelia.moviebox.movieboxhd.movie_box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.fendelia.moviebox.movieboxhd.movie_box.data.CatalogRepository;
import com.fendelia.moviebox.movieboxhd.movie_box.data.Movie;

import com.fendelia.moviebox.movieboxhd.movie_box.notif.ReminderWorker;
import com.fendelia.moviebox.movieboxhd.movie_box.prefs.Prefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ReminderTest extends AppTest {

    /**
     * The shadow of this manager lists what the worker has posted.
     */
    private static NotificationManager notifications() {
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    @Test
    public void theComingSoonBellSchedulesAReminderThatPostsOnReleaseDay() throws Exception {
        TestSupport.createProviders();
        MainActivity main = TestSupport.launchMain().get();
        LinearLayout rails = main.findViewById(R.id.railContainer);
        RecyclerView soon = null;
        // Finds the "Coming soon" rail by title; if none matches, soon stays null and the test
        // fails on its next use.
        for (int i = 0; i < rails.getChildCount(); i++) {
            TextView title = rails.getChildAt(i).findViewById(R.id.railTitle);
            if (title != null && title.getText().toString().equals("Coming soon")) {
                soon = rails.getChildAt(i).findViewById(R.id.railRecycler);
            }
        }
        String movieTitle = ((TextView) soon.getChildAt(0).findViewById(R.id.posterTitle)).getText().toString();
        // The bell records one reminder and schedules work tagged with that movie's id.
        soon.getChildAt(0).findViewById(R.id.bellButton).performClick();
        assertEquals(1, Prefs.get().reminders().size());
        int id = Prefs.get().reminders().iterator().next();
        WorkInfo work = WorkManager.getInstance(main).getWorkInfosByTag("release_reminder_" + id).get().get(0);
        assertEquals(WorkInfo.State.ENQUEUED, work.getState());
        Movie movie = CatalogRepository.get().movie(id);
        long days = LocalDate.now().until(LocalDate.parse(movie.releaseDate), ChronoUnit.DAYS);
        // The delay must fall above days minus one and at most days whole days: for a release 12
        // days off, more than 11 days and no more than 12 days in milliseconds.
        assertTrue(work.getInitialDelayMillis() > TimeUnit.DAYS.toMillis(days - 1));
        assertTrue(work.getInitialDelayMillis() <= TimeUnit.DAYS.toMillis(days));

        // WorkManager times the delay by the wall clock, which a test can't move on: the
        // reminder's own input runs at once instead.
        Data input = Executors.newSingleThreadExecutor().submit(() -> WorkManagerImpl.getInstance(main)
                .getWorkDatabase().workSpecDao().getWorkSpec(work.getId().toString()).input).get();
        // The input was read from WorkManager's database on a separate thread; here it is enqueued
        // as a fresh immediate request for the same worker.
        WorkManager.getInstance(main).enqueue(new OneTimeWorkRequest.Builder(ReminderWorker.class)
                .setInputData(input).build());
        // The worker runs asynchronously; wait until exactly one notification is posted.
        TestSupport.runUntil(() -> shadowOf(notifications()).size() == 1);
        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals(movieTitle + " is out now", n.extras.getString(Notification.EXTRA_TITLE));
        // The content intent carries the movie id under "movie_id", and the channel is the
        // "releases" one MovieBoxAppTest checks.
        assertEquals(id, shadowOf(n.contentIntent).getSavedIntent().getIntExtra("movie_id", 0));
        assertEquals("releases", n.getChannelId());

        // A second tap removes the reminder, and the bell stays visible for the still-upcoming
        // movie.
        soon.getChildAt(0).findViewById(R.id.bellButton).performClick();
        assertFalse(Prefs.get().hasReminder(id));
        assertEquals(View.VISIBLE, soon.getChildAt(0).findViewById(R.id.bellButton).getVisibility());
    }

    @Test
    public void aReminderWithoutItsInputPostsNothing() throws Exception {
        TestSupport.createProviders();
        // Built with no input data: the worker still ends as SUCCEEDED but posts nothing.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ReminderWorker.class).build();
        WorkManager wm = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        wm.enqueue(request);
        // get() throws checked exceptions, so the lambda rewraps them as AssertionError to fail
        // the test.
        TestSupport.runUntil(() -> {
            try {
                return wm.getWorkInfoById(request.getId()).get().getState() == WorkInfo.State.SUCCEEDED;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(0, shadowOf(notifications()).size());
    }
}
