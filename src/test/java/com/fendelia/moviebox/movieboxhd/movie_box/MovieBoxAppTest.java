/*
 * Checks that creating the application under Robolectric leaves Prefs and the app-open ad manager
 * available and registers the "releases" notification channel.
 */
package com.fendelia.moviebox.movieboxhd.movie_box;

import static org.junit.Assert.assertNotNull;

import android.app.NotificationManager;

import com.fendelia.moviebox.movieboxhd.movie_box.ads.AppOpenAdManager;
import com.fendelia.moviebox.movieboxhd.movie_box.prefs.Prefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MovieBoxAppTest extends AppTest {
    @Test
    public void startingTheAppPreparesPrefsTheReleaseChannelAndAppOpenAds() {
        // The cast succeeds only when the app's own application class is in use, so its startup
        // has run.
        MovieBoxApp app = (MovieBoxApp) RuntimeEnvironment.getApplication();
        assertNotNull(Prefs.get());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("releases"));
        assertNotNull(AppOpenAdManager.get());
    }
}
