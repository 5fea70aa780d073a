/*
 * Turns a movie's release date into a WorkManager delay and enqueues a one-shot ReminderWorker
 * carrying the movie id and title. Each request is tagged per movie id, so cancel can drop every
 * pending reminder for that movie without holding request ids.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.notif;

import android.content.Context;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.fendelia.moviebox.movieboxhd.movie_box.data.Movie;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Schedules a one-shot release reminder for a movie through WorkManager, delayed until its
 * release date (at least one minute from now).
 */
public class ReminderScheduler {

    public static void schedule(Context ctx, Movie movie) {
        long delayMs = delayUntilRelease(movie.releaseDate);
        Data data = new Data.Builder()
                .putInt(ReminderWorker.KEY_MOVIE_ID, movie.id)
                .putString(ReminderWorker.KEY_TITLE, movie.title)
                .build();

        OneTimeWorkRequest req = new OneTimeWorkRequest.Builder(ReminderWorker.class)
                .setInitialDelay(Math.max(delayMs, TimeUnit.MINUTES.toMillis(1)), TimeUnit.MILLISECONDS)
                .setInputData(data)
                .addTag(tag(movie.id))
                .build();

        WorkManager.getInstance(ctx).enqueue(req);
    }

    public static void cancel(Context ctx, int movieId) {
        WorkManager.getInstance(ctx).cancelAllWorkByTag(tag(movieId));
    }

    private static String tag(int movieId) { return "release_reminder_" + movieId; }

    private static long delayUntilRelease(String releaseDate) {
        try {
            // Parsed as midnight in the device's default time zone; a parse failure or null input
            // returns 0.
            Date rel = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(releaseDate);
            return rel.getTime() - System.currentTimeMillis();
        } catch (Exception e) {
            return 0;
        }
    }
}
