/*
 * Runs once per process before any activity starts: it initializes Prefs, creates the notification
 * channel, and sets up AppOpenAdManager, which both activities later fetch with get().
 */
package com.fendelia.moviebox.movieboxhd.movie_box;

import android.app.Application;

import com.fendelia.moviebox.movieboxhd.movie_box.ads.AppOpenAdManager;
import com.fendelia.moviebox.movieboxhd.movie_box.notif.NotificationHelper;
import com.fendelia.moviebox.movieboxhd.movie_box.prefs.Prefs;

public class MovieBoxApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Prefs.init(this);
        NotificationHelper.createChannel(this);

        // Set up the App Open ad manager.
        AppOpenAdManager.init(this);
    }
}
