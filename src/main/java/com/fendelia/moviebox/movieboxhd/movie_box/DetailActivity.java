/*
 * Shows one catalogue movie picked by the id in the launching intent, and lets the user save it,
 * set a reminder, share it, browse its reviews and official videos, and play its trailer. onCreate
 * fills the screen from the repository's cached Movie, then asks for full details and reveals
 * cast, providers, collection, countdown, streaming link and recommendations only if the callback
 * delivers them. The trailer plays either on YouTube or in an in-page WebView player loaded from
 * app assets, which reports back through a JavaScript bridge. The flag playedThisVisit is shared
 * by both play paths so viewing stats are counted once per screen instance, and the bridge's last
 * reported second is saved as resume progress in onPause.
 */
package com.fendelia.moviebox.movieboxhd.movie_box;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.webkit.WebViewAssetLoader;
import androidx.webkit.WebViewClientCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.fendelia.moviebox.movieboxhd.movie_box.ads.AdManager;
import com.fendelia.moviebox.movieboxhd.movie_box.ads.NativeAdHelper;
import com.fendelia.moviebox.movieboxhd.movie_box.data.CatalogRepository;
import com.fendelia.moviebox.movieboxhd.movie_box.data.Movie;
import com.fendelia.moviebox.movieboxhd.movie_box.data.MovieDetails;
import com.fendelia.moviebox.movieboxhd.movie_box.notif.ReminderScheduler;
import com.fendelia.moviebox.movieboxhd.movie_box.prefs.Prefs;
import com.fendelia.moviebox.movieboxhd.movie_box.review.ReviewHelper;
import com.fendelia.moviebox.movieboxhd.movie_box.ui.common.ReviewAdapter;
import com.fendelia.moviebox.movieboxhd.movie_box.ui.detail.CastAdapter;
import com.fendelia.moviebox.movieboxhd.movie_box.ui.detail.ProviderAdapter;
import com.fendelia.moviebox.movieboxhd.movie_box.ui.home.PosterAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DetailActivity extends AppCompatActivity {

    /**
     * Intent extra holding the int movie id; a missing value reads as 0.
     */
    public static final String EXTRA_MOVIE_ID = "movie_id";
    /**
     * Boolean intent extra; when true, onCreate starts the trailer right after building the
     * screen.
     */
    public static final String EXTRA_AUTOPLAY = "autoplay";

    private Movie movie;
    private WebView playerView;
    private WebViewAssetLoader assetLoader;
    private final NativeAdHelper nativeAd = new NativeAdHelper();
    /**
     * Set by the first trailer play or YouTube open on this screen, so counters and genre weights
     * are bumped at most once per screen instance; onPause also checks it before saving progress.
     */
    private boolean playedThisVisit;
    /** Written by the player bridge's thread and read on the UI thread. */
    private volatile float currentSecond;
    private boolean playerReady;
    private boolean pendingTrailerPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        // The movie must already be in the repository's cache; if the lookup returns null the
        // screen closes and returns before any view code can touch a null movie.
        int movieId = getIntent().getIntExtra(EXTRA_MOVIE_ID, 0);
        movie = CatalogRepository.get().movie(movieId);
        if (movie == null) {
            finish();
            return;
        }
        // Opening the screen adds a genre weight of 1; saving to favourites or My list adds 2 and
        // playing adds 3.
        Prefs.get().bumpGenres(movie.genreNames(), 1);

        ImageView backdrop = findViewById(R.id.backdrop);
        Glide.with(this).load(movie.backdropUrl()).into(backdrop);

        ((TextView) findViewById(R.id.title)).setText(movie.title);
        ((TextView) findViewById(R.id.meta)).setText(movie.metaLine());
        ((TextView) findViewById(R.id.score)).setText(String.format("★ %.1f", movie.voteAverage));
        ((TextView) findViewById(R.id.overview)).setText(movie.overview);

        playerView = findViewById(R.id.playerView);
        // Must run before any play path, because startPlayback loads into this WebView and relies
        // on the asset loader and bridge set up here.
        configurePlayerWebView();

        findViewById(R.id.btnClose).setOnClickListener(v -> finish());
        // The Play button and the big overlay play icon both open the same option sheet rather
        // than playing directly.
        findViewById(R.id.btnPlay).setOnClickListener(v -> showTrailerOptions());
        findViewById(R.id.btnVideos).setOnClickListener(v -> showAllVideos());
        findViewById(R.id.bigPlay).setOnClickListener(v -> showTrailerOptions());
        findViewById(R.id.btnReviews).setOnClickListener(v -> showReviews());

        MaterialButton favBtn = findViewById(R.id.btnFav);
        refreshFav(favBtn);
        favBtn.setOnClickListener(v -> {
            // The toggle returns the new state, and genre weight is added only when the movie is
            // added, never taken back on removal.
            boolean nowFav = Prefs.get().toggleFavourite(movie.id);
            if (nowFav) Prefs.get().bumpGenres(movie.genreNames(), 2);
            refreshFav(favBtn);
            Toast.makeText(this, nowFav ? "Added to favourites" : "Removed from favourites", Toast.LENGTH_SHORT).show();
        });

        MaterialButton listBtn = findViewById(R.id.btnMyList);
        refreshList(listBtn);
        listBtn.setOnClickListener(v -> {
            boolean added = Prefs.get().toggleMyList(movie.id);
            if (added) Prefs.get().bumpGenres(movie.genreNames(), 2);
            refreshList(listBtn);
            Toast.makeText(this, added ? "Added to My list" : "Removed from My list", Toast.LENGTH_SHORT).show();
        });

        MaterialButton remindBtn = findViewById(R.id.btnRemind);
        // The reminder button stays in its layout default state for released movies and is only
        // shown and wired for upcoming ones.
        if (movie.upcoming) {
            remindBtn.setVisibility(View.VISIBLE);
            refreshRemind(remindBtn);
            remindBtn.setOnClickListener(v -> {
                boolean added = Prefs.get().toggleReminder(movie.id);
                // The stored flag and the scheduled notification are switched together so they
                // stay in step.
                if (added) ReminderScheduler.schedule(this, movie);
                else ReminderScheduler.cancel(this, movie.id);
                refreshRemind(remindBtn);
                Toast.makeText(this, added ? "Release reminder set" : "Reminder removed", Toast.LENGTH_SHORT).show();
            });
        }

        findViewById(R.id.btnShare).setOnClickListener(v -> startActivity(Intent.createChooser(
                new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, "Watch " + movie.title + " trailers on MovieBox HD"), "Share")));

        RecyclerView similar = findViewById(R.id.similarRecycler);
        similar.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        RecyclerView cast = findViewById(R.id.castRecycler);
        cast.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        RecyclerView providers = findViewById(R.id.providersRecycler);
        providers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        nativeAd.load(this, findViewById(R.id.nativeAdContainer));

        // The detail callback refreshes meta and reveals each optional section only when its data
        // is present; sections with missing or empty data keep their layout default visibility.
        CatalogRepository.get().loadDetails(movie.id, m -> {
            ((TextView) findViewById(R.id.meta)).setText(m.metaLine());
            TextView director = findViewById(R.id.director);
            if (m.directorName != null && !m.directorName.isEmpty()) {
                director.setText("Directed by " + m.directorName);
                director.setVisibility(View.VISIBLE);
            }
            if (m.cast != null && !m.cast.isEmpty()) {
                findViewById(R.id.castTitle).setVisibility(View.VISIBLE);
                cast.setVisibility(View.VISIBLE);
                // Tapping a cast member shows an interstitial first and opens the actor profile
                // with that person's id once the ad step finishes.
                cast.setAdapter(new CastAdapter(m.cast, p -> AdManager.get().showInterstitialThen(this, () ->
                        startActivity(new Intent(this, ActorProfileActivity.class).putExtra("person_id", p.id)))));
            }
            if (m.watchProviders != null && !m.watchProviders.isEmpty()) {
                findViewById(R.id.providersTitle).setVisibility(View.VISIBLE);
                findViewById(R.id.providersSubtitle).setVisibility(View.VISIBLE);
                providers.setVisibility(View.VISIBLE);
                providers.setAdapter(new ProviderAdapter(m.watchProviders));
            }
            MaterialButton collectionButton = findViewById(R.id.btnCollection);
            // A collection id of 0 or less means no collection, so the button stays as laid out; a
            // null name falls back to a generic label.
            if (m.collectionId > 0) {
                collectionButton.setVisibility(View.VISIBLE);
                collectionButton.setText(m.collectionName == null ? "Collection" : m.collectionName);
                collectionButton.setOnClickListener(v -> startActivity(new Intent(this, CollectionActivity.class)
                        .putExtra("collection_id", m.collectionId)));
            }
            TextView countdown = findViewById(R.id.releaseCountdown);
            // A negative result means no date, a malformed date or a release more than a day past,
            // and the countdown is left unchanged.
            long days = daysUntil(m.releaseDate);
            if (days >= 0) {
                countdown.setVisibility(View.VISIBLE);
                // Pluralises by hand: 1 gives Releases in 1 day, 3 gives Releases in 3 days, 0
                // gives Releases today.
                countdown.setText(days == 0 ? "Releases today" : "Releases in " + days + " day" + (days == 1 ? "" : "s"));
            }
            MaterialButton watchButton = findViewById(R.id.btnWhereToWatch);
            if (m.watchProvidersLink != null && !m.watchProvidersLink.isEmpty()) {
                watchButton.setVisibility(View.VISIBLE);
                watchButton.setOnClickListener(v -> {
                    // Any exception, such as no app able to handle the link, is turned into a
                    // toast instead of a crash.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(m.watchProvidersLink)));
                    } catch (Exception e) {
                        Toast.makeText(this, "Unable to open streaming options", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // Recommendation ids are resolved against the local cache only; ids not cached are
            // dropped and the order of the rest is kept.
            List<Movie> recs = new ArrayList<>();
            if (m.recommendationIds != null) {
                for (Integer rid : m.recommendationIds) {
                    Movie r = CatalogRepository.get().movie(rid);
                    if (r != null) recs.add(r);
                }
            }
            if (!recs.isEmpty()) {
                findViewById(R.id.similarTitle).setVisibility(View.VISIBLE);
                similar.setAdapter(new PosterAdapter(recs, false, false, this::openMovie));
            }
        });

        // The billboard's Play and Continue watching open this screen to play at once.
        if (getIntent().getBooleanExtra(EXTRA_AUTOPLAY, false)) playTrailer();
    }

    /** Shows an interstitial, then opens the detail screen of the given movie. */
    private void openMovie(Movie m) {
        Intent i = new Intent(this, DetailActivity.class).putExtra(EXTRA_MOVIE_ID, m.id);
        AdManager.get().showInterstitialThen(this, () -> startActivity(i));
    }

    /**
     * Returns whole days until a yyyy-MM-dd date, rounded up, or -1; parsing is strict, so a value
     * such as 2024-13-40 throws and yields -1, and the date is read as midnight in the default
     * time zone.
     */
    private long daysUntil(String date) {
        if (date == null || date.length() < 10) return -1;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            f.setLenient(false);
            long ms = f.parse(date).getTime() - System.currentTimeMillis();
            // Dates more than one day in the past count as released; anything less still shows as
            // today.
            if (ms < -DateUtils.DAY_IN_MILLIS) return -1;
            // Adding a day minus 1 ms turns truncating division into rounding up: 9 hours ahead
            // gives 1 day, while 15 hours past midnight of the release day gives 9 hours minus 1
            // ms, which truncates to 0 and reads as today.
            return Math.max(0, TimeUnit.MILLISECONDS.toDays(ms + DateUtils.DAY_IN_MILLIS - 1));
        } catch (Exception e) {
            return -1;
        }
    }

    private void showAllVideos() {
        // Without details the list would be empty, so it loads them and calls itself again from
        // the callback to rerun the filter.
        if (!movie.detailsLoaded) {
            Toast.makeText(this, "Loading official videos…", Toast.LENGTH_SHORT).show();
            CatalogRepository.get().loadDetails(movie.id, m -> showAllVideos());
            return;
        }

        List<MovieDetails.VideoItem> videos = new ArrayList<>();
        if (movie.officialVideos != null) {
            for (MovieDetails.VideoItem v : movie.officialVideos) {
                // Keeps only YouTube entries with a key and one of four types, so anything else,
                // such as featurettes or other sites, never reaches the list.
                if ("YouTube".equals(v.site) && v.key != null && ("Trailer".equals(v.type)
                        || "Teaser".equals(v.type) || "Clip".equals(v.type)
                        || "Behind the Scenes".equals(v.type))) {
                    videos.add(v);
                }
            }
        }
        if (videos.isEmpty()) {
            Toast.makeText(this, "No official videos available", Toast.LENGTH_SHORT).show();
            return;
        }

        String[] labels = new String[videos.size()];
        for (int i = 0; i < videos.size(); i++) {
            MovieDetails.VideoItem v = videos.get(i);
            // Each label reads type · name, falling back to Video and the movie title, so indices
            // stay aligned with the videos list for the click handler.
            labels[i] = (v.type == null ? "Video" : v.type) + " · " + (v.name == null ? movie.title : v.name);
        }
        new AlertDialog.Builder(this)
                .setTitle("Official videos")
                .setItems(labels, (d, which) -> {
                    MovieDetails.VideoItem selected = videos.get(which);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + selected.key)));
                })
                .setNegativeButton("Close", null)
                .show();
    }

    /** Shows the trailer options dialog. */
    private void showTrailerOptions() {
        // Loads details only when neither a trailer key nor details are present; once details are
        // in, a null key still opens the sheet, and the inline option then falls back to YouTube.
        if (movie.trailerKey == null && !movie.detailsLoaded) {
            Toast.makeText(this, "Loading trailer…", Toast.LENGTH_SHORT).show();
            CatalogRepository.get().loadDetails(movie.id, m -> showTrailerOptions());
            return;
        }

        Dialog dialog = buildDialog(R.layout.dialog_trailer_options, 0.88f, 0f);
        ((TextView) dialog.findViewById(R.id.sheetTitle)).setText(movie.title);
        dialog.findViewById(R.id.optionYoutube).setOnClickListener(v -> { dialog.dismiss(); openOnYouTube(); });
        dialog.findViewById(R.id.optionReviews).setOnClickListener(v -> { dialog.dismiss(); showReviews(); });
        dialog.findViewById(R.id.optionInline).setOnClickListener(v -> { dialog.dismiss(); playTrailer(); });
        dialog.findViewById(R.id.optionCancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Builds a title-less dialog with a transparent window sized as a fraction of the screen, e.g.
     * 0.88 of 1080 px gives 950 px; a height ratio of 0 or less keeps wrap-content height.
     */
    private Dialog buildDialog(int layoutRes, float widthRatio, float heightRatio) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutRes);
        Window w = dialog.getWindow();
        if (w != null) {
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int width = (int) (getResources().getDisplayMetrics().widthPixels * widthRatio);
            int height = heightRatio > 0
                    ? (int) (getResources().getDisplayMetrics().heightPixels * heightRatio)
                    : ViewGroup.LayoutParams.WRAP_CONTENT;
            w.setLayout(width, height);
        }
        return dialog;
    }

    private void showReviews() {
        // The dialog is shown at once with its spinner, and the reviews callback later swaps in
        // the list or the empty message.
        Dialog dialog = buildDialog(R.layout.dialog_reviews, 0.92f, 0.72f);
        ((TextView) dialog.findViewById(R.id.reviewsTitle)).setText(movie.title);

        ProgressBar loading = dialog.findViewById(R.id.reviewsLoading);
        TextView empty = dialog.findViewById(R.id.reviewsEmpty);
        RecyclerView list = dialog.findViewById(R.id.reviewsRecycler);
        list.setLayoutManager(new LinearLayoutManager(this));

        dialog.findViewById(R.id.reviewsWatchBtn).setOnClickListener(v -> {
            dialog.dismiss();
            openOnYouTube();
        });

        CatalogRepository.get().loadReviews(movie.id, (reviews, error) -> {
            loading.setVisibility(View.GONE);
            // A null or empty result shows the error text when one is given, otherwise the
            // no-reviews message.
            if (reviews == null || reviews.isEmpty()) {
                empty.setVisibility(View.VISIBLE);
                empty.setText(error != null
                        ? "Couldn't load reviews (" + error + ")"
                        : "No audience reviews for this one yet.\nBe the first once you've watched it.");
                return;
            }
            list.setVisibility(View.VISIBLE);
            list.setAdapter(new ReviewAdapter(reviews));
        });

        dialog.show();
    }

    /** Opens the trailer on YouTube, or a YouTube search when no trailer key is known. */
    private void openOnYouTube() {
        String url;
        if (movie.trailerKey != null) {
            url = "https://www.youtube.com/watch?v=" + movie.trailerKey;
        } else {
            // The query is URI-encoded, so titles with spaces or symbols stay one search term.
            url = "https://www.youtube.com/results?search_query="
                    + Uri.encode(movie.title + " official trailer");
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        // Same one-time stats block as playTrailer, so opening YouTube and then playing inline
        // still counts only once.
        if (!playedThisVisit) {
            playedThisVisit = true;
            Prefs.get().bumpTrailersPlayed();
            Prefs.get().bumpGenres(movie.genreNames(), 3);
            Prefs.get().setLastWatched(movie.id);
            ReviewHelper.maybeAsk(this);
        }
    }

    /** Plays the trailer in the in-app player, falling back to YouTube when there is no trailer key. */
    private void playTrailer() {
        // Three outcomes: load details and retry, open YouTube when loaded details still lack a
        // key, or show the in-app player.
        if (movie.trailerKey == null) {
            if (!movie.detailsLoaded) {
                Toast.makeText(this, "Loading trailer…", Toast.LENGTH_SHORT).show();
                CatalogRepository.get().loadDetails(movie.id, m -> playTrailer());
                return;
            }
            openOnYouTube();
            return;
        }
        // The backdrop and overlay icon are hidden so the player occupies their place;
        // handlePlayerError restores them.
        findViewById(R.id.backdrop).setVisibility(View.GONE);
        findViewById(R.id.bigPlay).setVisibility(View.GONE);
        playerView.setVisibility(View.VISIBLE);

        if (!playedThisVisit) {
            playedThisVisit = true;
            Prefs.get().bumpTrailersPlayed();
            Prefs.get().bumpGenres(movie.genreNames(), 3);
            Prefs.get().setLastWatched(movie.id);
            ReviewHelper.maybeAsk(this);
        }

        pendingTrailerPlay = true;
        startPlayback();
    }

    private void startPlayback() {
        // Also guards the null movie case, since onCreate can finish before setting up the player.
        if (movie == null || movie.trailerKey == null) return;
        float resumeAt = Prefs.get().resumePoint(movie.id);
        // Resume points of 4 seconds or less restart from 0; e.g. 3.5 gives 0 and 57.6 rounds to
        // 58.
        int startAt = Math.max(0, Math.round(resumeAt > 4f ? resumeAt : 0f));
        playerReady = false;
        // The page is served through the asset loader's virtual host, and the video id is encoded
        // before going into the query string.
        String url = "https://appassets.androidplatform.net/assets/youtube_player.html?videoId="
                + Uri.encode(movie.trailerKey) + "&start=" + startAt;
        playerView.loadUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configurePlayerWebView() {
        // Maps the /assets/ path on the loader's domain to bundled app assets so the player page
        // loads over https without file access.
        assetLoader = new WebViewAssetLoader.Builder()
                .addPathHandler("/assets/", new WebViewAssetLoader.AssetsPathHandler(this))
                .build();

        WebSettings settings = playerView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Playback still needs a user gesture inside the page even though it is loaded
        // automatically.
        settings.setMediaPlaybackRequiresUserGesture(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);

        playerView.setWebChromeClient(new WebChromeClient());
        playerView.setWebViewClient(new WebViewClientCompat() {
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(
                    @NonNull WebView view,
                    @NonNull WebResourceRequest request) {
                // The loader returns null for URLs it does not handle, which lets the WebView
                // fetch them from the network as usual.
                return assetLoader.shouldInterceptRequest(request.getUrl());
            }
        });

        // The page reaches the bridge under the name AndroidPlayer; onDestroy removes it under the
        // same name.
        playerView.addJavascriptInterface(new PlayerBridge(), "AndroidPlayer");
    }

    /**
     * Resets the player state and returns the header to its backdrop-and-play layout so the user
     * can choose YouTube instead.
     */
    private void handlePlayerError(String code) {
        playerReady = false;
        pendingTrailerPlay = false;
        playerView.setVisibility(View.GONE);
        findViewById(R.id.backdrop).setVisibility(View.VISIBLE);
        findViewById(R.id.bigPlay).setVisibility(View.VISIBLE);
        Toast.makeText(this,
                "This video cannot play in the app. Use Watch on YouTube.",
                Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onPause() {
        if (playerView != null) {
            // Pauses the page's video first, only if the page defines pauseVideo, before the
            // WebView itself is paused.
            playerView.evaluateJavascript("window.pauseVideo && window.pauseVideo();", null);
            playerView.onPause();
        }
        super.onPause();
        // Progress is saved only after a play on this visit and past 4 seconds; past 140 seconds
        // it is cleared, so e.g. 90.2 is saved and 150 resets the next start to 0.
        if (playedThisVisit && currentSecond > 4f) {
            if (currentSecond > 140f) Prefs.get().clearProgress(movie.id);
            else Prefs.get().saveProgress(movie.id, currentSecond);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playerView != null) {
            playerView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the native ad before the WebView teardown and the superclass call.
        nativeAd.destroy();
        if (playerView != null) {
            // The bridge is detached and a blank page loaded before destroy so the page can no
            // longer call back into this activity.
            playerView.removeJavascriptInterface("AndroidPlayer");
            playerView.stopLoading();
            playerView.loadUrl("about:blank");
            playerView.clearHistory();
            playerView.removeAllViews();
            playerView.destroy();
            // Cleared so onPause and onResume skip the player if they run on a torn-down screen.
            playerView = null;
        }
        super.onDestroy();
    }

    private void refreshFav(MaterialButton b) {
        // Each refresh reads the stored state rather than trusting the toggle result, so the label
        // matches what Prefs holds.
        b.setText(Prefs.get().isFavourite(movie.id) ? "♥ Favourite" : "♡ Favourite");
    }

    private void refreshList(MaterialButton b) {
        b.setText(Prefs.get().inMyList(movie.id) ? "✓ In my list" : "+ My list");
    }

    private void refreshRemind(MaterialButton b) {
        b.setText(Prefs.get().hasReminder(movie.id) ? "🔔 Reminder on" : "🔔 Remind me");
    }

    /**
     * Methods marked JavascriptInterface are called on a WebView background thread, so UI work is
     * posted to the main thread while the time value goes straight into the volatile field.
     */
    private final class PlayerBridge {
        @JavascriptInterface
        public void onReady() {
            runOnUiThread(() -> playerReady = true);
        }

        @JavascriptInterface
        public void onTimeUpdate(float seconds) {
            // Called often during playback, so it skips the UI-thread hop; onPause reads the
            // latest value.
            currentSecond = seconds;
        }

        @JavascriptInterface
        public void onPlayerError(String code) {
            // The error code is handed over unchanged; the user sees the same message whatever it
            // is.
            runOnUiThread(() -> handlePlayerError(code));
        }
    }
}
