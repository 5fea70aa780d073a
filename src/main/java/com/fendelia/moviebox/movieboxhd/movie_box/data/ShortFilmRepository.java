/*
 * Fetches up to 20 YouTube videos per category on a background thread and hands them back through
 * a callback. load first returns a copy of any non-empty cached list straight away on the caller's
 * own thread. Otherwise it queues a job that runs a search request, then one details request for
 * the ids found. The job keeps videos that are 5–20 minutes long, embeddable and public, sorts and
 * trims them, caches them and posts them to the main thread. The category string both keys the
 * cache and picks the search text and order through config. Any exception inside the job is posted
 * as an empty list with the exception's message.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.data;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ShortFilmRepository {

    /**
     * Receives either films with a null error, or an empty list with an error text; a fetch that
     * succeeds but keeps no video delivers an empty list together with a message, and a failed job
     * passes the exception's message, which may itself be null.
     */
    public interface Callback {
        void onResult(List<ShortFilm> films, String error);
    }

    /**
     * One shared instance, returned by get, so every caller shares the same executor, handler and
     * cache.
     */
    private static final ShortFilmRepository INSTANCE = new ShortFilmRepository();
    /**
     * A single thread means only one load runs at a time, while the cache is also read from the
     * caller's thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Used to post results from the executor thread back to the main (UI) thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * The base URL comes from the system property moviebox.youtube.url, falling back to the Google
     * APIs host, and Gson maps the JSON replies into the response classes.
     */
    private final YouTubeApi api = new Retrofit.Builder()
            .baseUrl(System.getProperty("moviebox.youtube.url", "https://www.googleapis.com/"))
            .addConverterFactory(GsonConverterFactory.create()).build().create(YouTubeApi.class);

    /**
     * Empty results are stored here too, yet the cache check skips empty lists, so a category that
     * found nothing is fetched again next time. Synchronized, as the executor writes it while the
     * caller's thread reads it.
     */
    private final Map<String, List<ShortFilm>> cache = Collections.synchronizedMap(new HashMap<>());

    public static ShortFilmRepository get() {
        return INSTANCE;
    }

    /**
     * Search text, the YouTube order parameter ("relevance" or "viewCount"), and whether the kept
     * videos are re-sorted by view count (true) or by publish date.
     */
    private static class QueryConfig {
        final String query;
        final String order;
        final boolean byViews;

        QueryConfig(String query, String order, boolean byViews) {
            this.query = query;
            this.order = order;
            this.byViews = byViews;
        }
    }

    /**
     * On a cache hit the callback runs synchronously before load returns; on a miss it runs later
     * on the main thread.
     */
    public void load(String category, Callback callback) {
        List<ShortFilm> cached = cache.get(category);
        if (cached != null && !cached.isEmpty()) {
            // A copy is handed out so the caller cannot change the list held in the cache.
            callback.onResult(new ArrayList<>(cached), null);
            return;
        }
        // The cache is checked only here on the caller's thread, so two calls for the same
        // category made before the first job finishes both queue a full fetch.
        executor.execute(() -> {
            try {
                String apiKey = "YOUR_YOUTUBE_API_KEY";
                if (apiKey.trim().isEmpty()) {
                    throw new IllegalStateException("YouTube API key is missing");
                }
                QueryConfig config = config(category);
                // Asks for 25 medium-length, embeddable, strict safe-search videos with a fixed
                // region and language; execute() blocks this executor thread. Retrofit gives a
                // null body for a non-2xx reply, so a failed request also ends in "No short films
                // found".
                Response<YouTubeSearchResponse> searchResp = api.search(
                        "snippet", "video", config.query, config.order,
                        "medium", "true", "strict", 25,
                        "KE", "en", apiKey
                ).execute();
                YouTubeSearchResponse search = searchResp.body();
                if (search == null || search.items == null || search.items.isEmpty()) {
                    throw new IllegalStateException("No short films found");
                }
                // Search items without a video id are dropped silently.
                List<String> ids = new ArrayList<>();
                for (YouTubeSearchResponse.Item item : search.items) {
                    if (item != null && item.id != null && item.id.videoId != null) {
                        ids.add(item.id.videoId);
                    }
                }
                // All ids go into one details request, comma-joined, asking for the snippet,
                // duration, status and statistics sections.
                Response<YouTubeVideosResponse> detailsResp = api.details(
                        "snippet,contentDetails,status,statistics",
                        TextUtils.join(",", ids),
                        apiKey
                ).execute();
                YouTubeVideosResponse details = detailsResp.body();
                List<ShortFilm> result = new ArrayList<>();
                if (details != null && details.items != null) {
                    for (YouTubeVideosResponse.Item item : details.items) {
                        // A missing or unparsable duration becomes 0 and so fails the length check
                        // below.
                        long seconds = parseSeconds(item.contentDetails == null ? null : item.contentDetails.duration);
                        // Keeps 300 to 1200 seconds inclusive: PT12M30S is 750 and is kept, while
                        // PT4M59S is 299 and is skipped.
                        if (seconds < 300 || seconds > 1200) {
                            continue;
                        }
                        if (item.status == null || !item.status.embeddable || !"public".equals(item.status.privacyStatus)) {
                            continue;
                        }
                        if (item.snippet == null) {
                            continue;
                        }
                        ShortFilm film = new ShortFilm();
                        // The id comes from the details item, where it is a plain string rather
                        // than the nested Id of a search item.
                        film.videoId = item.id;
                        // Search titles contain HTML entities such as &amp;, so they are decoded
                        // to plain text.
                        film.title = Html.fromHtml(item.snippet.title, Html.FROM_HTML_MODE_LEGACY).toString();
                        film.description = item.snippet.description;
                        film.channelTitle = item.snippet.channelTitle;
                        film.publishedAt = item.snippet.publishedAt;
                        // best() picks the largest available thumbnail.
                        film.thumbnailUrl = item.snippet.thumbnails == null ? null : item.snippet.thumbnails.best();
                        film.durationSeconds = seconds;
                        // A missing statistics section counts as 0 views, which sorts such videos
                        // last when ordering by views.
                        film.viewCount = item.statistics == null ? 0 : item.statistics.viewCount;
                        film.category = category;
                        result.add(film);
                    }
                }
                if (config.byViews) {
                    // Most-viewed first.
                    result.sort(Comparator.comparingLong((ShortFilm f) -> f.viewCount).reversed());
                } else {
                    // Compares publishedAt as text, newest first for timestamps written in the
                    // same ISO format; a null date counts as "" and sorts last.
                    result.sort(Comparator.comparing((ShortFilm f) -> f.publishedAt == null ? "" : f.publishedAt).reversed());
                }
                // Keeps at most 20 entries: with 23 matches, the first 20 after sorting remain.
                // The copy keeps the stored list from being a view of the larger one.
                if (result.size() > 20) {
                    result = new ArrayList<>(result.subList(0, 20));
                }
                cache.put(category, result);
                // result is reassigned above, so the lambda needs this final alias; the callback
                // receives the cached list itself, not a copy as on a cache hit.
                List<ShortFilm> delivered = result;
                main.post(() -> callback.onResult(delivered, delivered.isEmpty() ? "No 5–20 minute videos found" : null));
            } catch (Exception e) {
                main.post(() -> callback.onResult(Collections.emptyList(), e.getMessage()));
            }
        });
    }

    /**
     * Parses an ISO-8601 duration such as PT1H2M3S into 3723 seconds; null or text Duration cannot
     * parse yields 0.
     */
    private long parseSeconds(String iso) {
        try {
            return iso == null ? 0 : Duration.parse(iso).getSeconds();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Unknown categories fall through to the same config as "Romance"; a null category throws
     * here, inside load's try block, so it reaches the callback as an error.
     */
    private QueryConfig config(String category) {
        switch (category) {
            case "Technology":
                return new QueryConfig("technology sci-fi short film DUST", "relevance", true);
            case "Olympics":
                return new QueryConfig("Olympics greatest moments official highlights", "viewCount", true);
            case "Basketball":
                return new QueryConfig("best basketball plays dunks official highlights", "viewCount", true);
            case "Rugby":
                return new QueryConfig("best rugby tries tackles official highlights", "viewCount", true);
            case "Goals & Saves":
                return new QueryConfig("best goals and goalkeeper saves official highlights", "viewCount", true);
            case "Football Skills & Dribbles":
                return new QueryConfig("best football skills dribbling official highlights", "viewCount", true);
            case "Top Goals":
                return new QueryConfig("top football goals official highlights", "viewCount", true);
            case "Football Skills":
                return new QueryConfig("best football skills official", "viewCount", true);
            case "Romance":
            default:
                return new QueryConfig("romance love short film Omeleto", "relevance", true);
        }
    }
}
