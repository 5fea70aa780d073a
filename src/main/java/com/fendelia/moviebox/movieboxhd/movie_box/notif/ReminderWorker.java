/*
 * Reads the movie id and title that ReminderScheduler put in the work input and posts the release
 * notification through NotificationHelper.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.notif;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/** Runs when a release reminder comes due and fires the notification. */
public class ReminderWorker extends Worker {

    public static final String KEY_MOVIE_ID = "movie_id";
    public static final String KEY_TITLE = "title";

    public ReminderWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        int movieId = getInputData().getInt(KEY_MOVIE_ID, 0);
        String title = getInputData().getString(KEY_TITLE);
        // Id 0 is the default for a missing key, so input lacking either value posts nothing;
        // success is still returned so WorkManager does not retry.
        if (movieId != 0 && title != null) {
            NotificationHelper.showRelease(getApplicationContext(), movieId, title);
        }
        return Result.success();
    }
}
