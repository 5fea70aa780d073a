/*
 * Builds and posts a release notification that opens the detail screen for one movie. The
 * notification goes on a channel that createChannel must register first on Android 8.0 and later,
 * because a notification posted to an unregistered channel is not shown there. showRelease wraps a
 * DetailActivity intent carrying the movie id in a PendingIntent and posts it using the movie id
 * as the notification id.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.notif;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.fendelia.moviebox.movieboxhd.movie_box.DetailActivity;
import com.fendelia.moviebox.movieboxhd.movie_box.R;

/** Fires a local "now out" notification from the reminder worker. */
public class NotificationHelper {

    public static final String CHANNEL_ID = "releases";

    public static void createChannel(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel ch = new NotificationChannel(CHANNEL_ID, "Release reminders", NotificationManager.IMPORTANCE_DEFAULT);
            ch.setDescription("Alerts when a movie you saved is released");
            ctx.getSystemService(NotificationManager.class).createNotificationChannel(ch);
        }
    }

    public static void showRelease(Context ctx, int movieId, String title) {
        Intent open = new Intent(ctx, DetailActivity.class)
                .putExtra("movie_id", movieId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The movie id doubles as the request code, so each movie gets its own PendingIntent, and
        // UPDATE_CURRENT refreshes the extras when one already exists for that id.
        PendingIntent pi = PendingIntent.getActivity(ctx, movieId, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder b = new NotificationCompat.Builder(ctx, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_play)
                .setContentTitle(title + " is out now")
                .setContentText("The trailer you saved is waiting on MovieBox.")
                .setAutoCancel(true)
                .setContentIntent(pi);

        try {
            // Using movieId as the notification id makes a repeat notice for the same movie
            // replace the earlier one instead of stacking. A missing notification permission
            // throws SecurityException here; it is swallowed, so the caller simply gets no
            // notification.
            NotificationManagerCompat.from(ctx).notify(movieId, b.build());
        } catch (SecurityException ignored) {
            // Notification permission not granted.
        }
    }
}
