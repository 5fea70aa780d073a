/*
 * Shows one short film's details and plays it in an embedded WebView page built around the YouTube
 * IFrame Player API. onCreate reads the ShortFilm extra, fills the text views and wires the
 * buttons, then configureAndLoadPlayer sets up the WebView and loads generated HTML under a fixed
 * https base URL. The page's player events call back through PlayerBridge, which moves to the UI
 * thread to either reveal the player or swap in the unavailable overlay with a message picked by
 * handlePlayerError. Both watch buttons hand off to the YouTube app or a browser, and the
 * lifecycle methods pause, resume and tear down the WebView.
 */
package com.fendelia.moviebox.movieboxhd.movie_box;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fendelia.moviebox.movieboxhd.movie_box.data.ShortFilm;

import java.util.Locale;

/**
 * Plays YouTube short films inside the app via the YouTube IFrame Player API,
 * using a fixed HTTPS origin and a Play Store widget_referrer.
 */
public class ShortFilmActivity extends AppCompatActivity {

    /**
     * Intent extra key; the value must be a Serializable ShortFilm with a non-blank videoId, or
     * the activity closes at once.
     */
    public static final String EXTRA_FILM = "short_film";
    /**
     * Used both as the base URL for loadDataWithBaseURL and as the player's origin var, so the two
     * always stay equal when only this constant is edited.
     */
    private static final String PLAYER_ORIGIN = "https://appassets.androidplatform.net";
    private static final String PLAY_STORE_REFERRER =
            "https://play.google.com/store/apps/details?id=com.fendelia.moviebox.movieboxhd.movie_box";

    private ShortFilm film;
    private WebView playerWebView;
    private View unavailableOverlay;
    private TextView unavailableMessage;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_film);

        film = (ShortFilm) getIntent().getSerializableExtra(EXTRA_FILM);
        // A missing film or a blank id such as "  " ends the screen before any view or WebView
        // field is set, which is why the lifecycle methods test playerWebView for null.
        if (film == null || film.videoId == null || film.videoId.trim().isEmpty()) {
            finish();
            return;
        }

        ((TextView) findViewById(R.id.shortFilmDetailTitle)).setText(film.title);
        ((TextView) findViewById(R.id.shortFilmDetailMeta)).setText(
                film.durationLabel() + "  •  " + film.channelTitle + "  •  " + film.category);
        ((TextView) findViewById(R.id.shortFilmDetailDescription)).setText(
                film.description == null || film.description.trim().isEmpty()
                        ? getString(R.string.short_film_description_fallback) : film.description);
        findViewById(R.id.shortFilmClose).setOnClickListener(v -> finish());
        findViewById(R.id.watchOnYouTube).setOnClickListener(v -> openOnYouTube());
        findViewById(R.id.unavailableWatchOnYouTube).setOnClickListener(v -> openOnYouTube());

        // These three fields must be set before configureAndLoadPlayer runs, since the WebView
        // client and bridge callbacks write to them.
        playerWebView = findViewById(R.id.shortFilmPlayer);
        unavailableOverlay = findViewById(R.id.playerUnavailableOverlay);
        unavailableMessage = findViewById(R.id.playerUnavailableMessage);
        configureAndLoadPlayer();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureAndLoadPlayer() {
        playerWebView.setBackgroundColor(Color.BLACK);
        WebSettings settings = playerWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Playback needs a tap on the player; together with autoplay:0 in the page, nothing starts
        // on its own.
        settings.setMediaPlaybackRequiresUserGesture(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Keeps the platform user agent and only appends an app token to it.
        settings.setUserAgentString(settings.getUserAgentString() + " MovieBoxHD/1.4.0");
        playerWebView.setWebChromeClient(new WebChromeClient());
        playerWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.US);
                // Hosts on these suffixes stay in the WebView; any other navigation opens outside
                // through ACTION_VIEW, when an app handles it, and is cancelled here.
                if (host.endsWith("youtube.com") || host.endsWith("youtube-nocookie.com")
                        || host.endsWith("googlevideo.com") || host.endsWith("ytimg.com")
                        || host.endsWith("google.com")) return false;
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException ignored) { }
                return true;
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Only a failed top-level document counts; a 404 on a thumbnail or script request
                // leaves the player shown.
                if (request.isForMainFrame() && errorResponse.getStatusCode() >= 400) {
                    showUnavailable("This video cannot currently play inside the app.");
                }
            }
        });
        // The name must match the AndroidPlayer object the generated script calls from its onReady
        // and onError handlers.
        playerWebView.addJavascriptInterface(new PlayerBridge(), "AndroidPlayer");

        // The id is escaped before it is spliced into the single-quoted videoId literal of the
        // script.
        String safeVideoId = escapeJs(film.videoId);
        String html = buildPlayerHtml(safeVideoId);
        // The base URL gives the inline page an https origin equal to the origin player var, and
        // the same string is used as the history URL.
        playerWebView.loadDataWithBaseURL(
                PLAYER_ORIGIN + "/assets/youtube-player/",
                html,
                "text/html",
                "UTF-8",
                PLAYER_ORIGIN + "/assets/youtube-player/");
    }

    /**
     * Returns a full-screen page whose script loads the IFrame API, which then calls the global
     * onYouTubeIframeAPIReady to build the player in the #player div. videoId must already be
     * escaped; the origin and referrer constants are inserted as they are.
     */
    private String buildPlayerHtml(String videoId) {
        return "<!doctype html><html><head>"
                + "<meta name='viewport' content='width=device-width,initial-scale=1,maximum-scale=1,user-scalable=no'>"
                + "<style>html,body,#player{width:100%;height:100%;margin:0;background:#000;overflow:hidden}</style>"
                + "</head><body><div id='player'></div>"
                + "<script src='https://www.youtube.com/iframe_api'></script>"
                + "<script>var player;function onYouTubeIframeAPIReady(){"
                + " player=new YT.Player('player',{"
                + "  width:'100%',height:'100%',videoId:'" + videoId + "',"
                + "  playerVars:{"
                + "   controls:1,playsinline:1,autoplay:0,rel:0,enablejsapi:1,"
                + "   origin:'" + PLAYER_ORIGIN + "',"
                + "   widget_referrer:'" + PLAY_STORE_REFERRER + "'"
                + "  },"
                + "  events:{"
                + "   onReady:function(e){AndroidPlayer.onReady();},"
                + "   onError:function(e){AndroidPlayer.onError(String(e.data));}"
                + "  }"
                + " });"
                + "}</script></body></html>";
    }

    /** Escapes a value for a single-quoted JS string literal inside an inline script block. */
    private static String escapeJs(String value) {
        // Backslashes are doubled first so the backslashes added by later steps are not doubled
        // again; e.g. a'b</ becomes a\'b\x3c/, so a quote cannot end the literal and a closing
        // script tag cannot end the block.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("<", "\\x3c").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Methods called from page script arrive on a WebView thread rather than the main thread, so
     * each one posts its view work through runOnUiThread.
     */
    private final class PlayerBridge {
        @JavascriptInterface
        public void onReady() {
            runOnUiThread(() -> {
                // Readiness hides any overlay shown earlier by an HTTP error and makes the player
                // visible again.
                unavailableOverlay.setVisibility(View.GONE);
                playerWebView.setVisibility(View.VISIBLE);
            });
        }

        @JavascriptInterface
        public void onError(String code) {
            // The script passes the player's numeric error as a string, e.g. String(150) gives
            // "150".
            runOnUiThread(() -> handlePlayerError(code));
        }
    }

    private void handlePlayerError(String code) {
        String message;
        // A switch on a String uses equals, so code must not be null; an unknown code such as "5"
        // gets the same generic message the HTTP error path uses.
        switch (code) {
            case "150":
            case "101":
            case "152":
                message = "The publisher does not allow this video to play inside other apps.";
                break;
            case "153":
                message = "YouTube could not verify this embedded-player request.";
                break;
            case "100":
                message = "This video was removed, made private, or is unavailable.";
                break;
            default:
                message = "This video cannot currently play inside the app.";
                break;
        }
        showUnavailable(message);
    }

    /**
     * Must run on the main thread; both callers reach it there, from the WebView client callback
     * or through runOnUiThread.
     */
    private void showUnavailable(String message) {
        unavailableMessage.setText(message);
        playerWebView.setVisibility(View.GONE);
        unavailableOverlay.setVisibility(View.VISIBLE);
    }

    private void openOnYouTube() {
        // Tries the YouTube app first through its vnd.youtube scheme, passing this package as the
        // referrer.
        Uri appUri = Uri.parse("vnd.youtube:" + film.videoId);
        Intent appIntent = new Intent(Intent.ACTION_VIEW, appUri);
        appIntent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + getPackageName()));
        try {
            startActivity(appIntent);
        } catch (ActivityNotFoundException e) {
            // With no handler for that scheme, falls back to the watch page in a browser, encoding
            // the id as a query value.
            Uri webUri = Uri.parse("https://www.youtube.com/watch?v=" + Uri.encode(film.videoId));
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, webUri);
            browserIntent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + getPackageName()));
            startActivity(browserIntent);
        }
    }

    @Override
    protected void onPause() {
        if (playerWebView != null) {
            playerWebView.onPause();
            // pauseTimers acts on all WebViews in the process, so it is paired with resumeTimers
            // in onResume.
            playerWebView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playerWebView != null) {
            playerWebView.onResume();
            playerWebView.resumeTimers();
        }
    }

    @Override
    protected void onDestroy() {
        if (playerWebView != null) {
            // Loading about:blank first stops the player page and its audio before destroy; the
            // field is then cleared so later lifecycle calls skip it.
            playerWebView.loadUrl("about:blank");
            playerWebView.stopLoading();
            playerWebView.removeAllViews();
            playerWebView.destroy();
            playerWebView = null;
        }
        super.onDestroy();
    }
}
