package com.fendelia.moviebox.movieboxhd.movie_box;

import com.fendelia.moviebox.movieboxhd.movie_box.stubs.TmdbServer;
import com.fendelia.moviebox.movieboxhd.movie_box.stubs.YouTubeServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the TMDB and YouTube replacements on 127.0.0.1 before any test runs and points the
 * repositories' base-URL settings at them (surefire registers it as a listener).
 */
public class ReplacementServers extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        // Port 0 is passed to each server and the port it returns goes into its URL, so both
        // settings are written only after both servers are up.
        int tmdb = new TmdbServer().start(0);
        int youtube = new YouTubeServer().start(0);
        System.setProperty("moviebox.tmdb.url", "http://127.0.0.1:" + tmdb + "/3/");
        System.setProperty("moviebox.youtube.url", "http://127.0.0.1:" + youtube + "/");
    }
}
