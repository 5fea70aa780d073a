/*
 * Fetches movie and TV data from the TMDB REST API through a Retrofit client and keeps every movie
 * it sees in one in-memory cache keyed by id. Each load method runs its blocking calls on a
 * three-thread pool and posts the result to a main-looper Handler, so callbacks normally arrive on
 * the UI thread. List loads put movies into the cache first, and loadDetails works only on ids
 * already cached, so a movie must come through a catalog, ranking, search or collection load
 * before its details can be fetched. The home rails and the South African show list are replaced
 * on the main thread only after every catalog request succeeds.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.data;

import android.os.Handler;
import android.os.Looper;

import com.fendelia.moviebox.movieboxhd.movie_box.prefs.Prefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Built only through get(), since the constructor is private.
 */
public class CatalogRepository {

    private static final String TMDB_KEY = "YOUR_TMDB_API_KEY";

    /**
     * One home-screen row: a title, an optional subtitle and the ordered ids of cached movies; in
     * loadCatalog showBell is set only for the Coming soon rail and ranked only for the Top 10
     * rail.
     */
    public static class Rail {
        public final String title;
        public final String subtitle;
        /**
         * Holds ids, not Movie objects; resolve each with movie(id).
         */
        public final List<Integer> movieIds;
        public final boolean showBell;
        public final boolean ranked;
        public Rail(String title, String subtitle, List<Integer> ids, boolean bell, boolean ranked) {
            this.title = title;
            this.subtitle = subtitle;
            this.movieIds = ids;
            this.showBell = bell;
            this.ranked = ranked;
        }
    }

    /**
     * error is null on success; on failure rails is the list published earlier, which is empty
     * before the first successful load.
     */
    public interface CatalogCallback { void onReady(List<Rail> rails, String error); }

    private static CatalogRepository instance;
    /**
     * Lazily creates the single instance; synchronized so two first callers cannot build two
     * clients and two caches.
     */
    public static synchronized CatalogRepository get() {
        if (instance == null) instance = new CatalogRepository();
        return instance;
    }

    /**
     * Three worker threads, so at most three loads run at once and later ones queue.
     */
    private final ExecutorService io = Executors.newFixedThreadPool(3);
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * A concurrent map because worker threads write it while the main thread reads through movie()
     * and allMovies().
     */
    private final Map<Integer, Movie> cache = new ConcurrentHashMap<>();
    /**
     * Changed only inside posts to the main thread; rails() hands out this live list, not a copy.
     */
    private final List<Rail> rails = new ArrayList<>();
    private final List<TvShow> southAfricanLoveShows = new ArrayList<>();
    private final TmdbApi api;
    /**
     * Set on the main thread only after a full successful catalog load; once true, loadCatalog
     * answers immediately without network calls.
     */
    private boolean loaded;

    /**
     * The system property moviebox.tmdb.url can replace the base URL; any override must end in a
     * slash, since Retrofit rejects a base URL without one.
     */
    private CatalogRepository() {
        api = new Retrofit.Builder()
                .baseUrl(System.getProperty("moviebox.tmdb.url", "https://api.themoviedb.org/3/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(TmdbApi.class);
    }

    /**
     * Returns null for an id that no load has cached yet.
     */
    public Movie movie(int id) { return cache.get(id); }
    /**
     * putIfAbsent keeps an instance already cached, so details filled in on it are not replaced by
     * a bare copy; null is ignored.
     */
    public void remember(Movie movie) {
        if (movie != null) cache.putIfAbsent(movie.id, movie);
    }
    public List<Rail> rails() { return rails; }

    /** All movies currently held in the cache. */
    public List<Movie> allMovies() { return new ArrayList<>(cache.values()); }

    /**
     * Returns a copy, so callers cannot change the stored list; empty until loadCatalog succeeds.
     */
    public List<TvShow> southAfricanLoveShows() { return new ArrayList<>(southAfricanLoveShows); }

    public boolean isLoaded() { return loaded; }

    /**
     * When already loaded, calls back at once on the caller's thread with the stored rails;
     * otherwise all requests run one after another on a single worker, and the first exception
     * stops the rest and keeps the old rails.
     */
    public void loadCatalog(CatalogCallback cb) {
        if (loaded) { cb.onReady(rails, null); return; }
        io.execute(() -> {
            List<Rail> out = new ArrayList<>();
            try {
                // Top 10 this week (trending, strictly top 10)
                MoviePage trending = api.trending(TMDB_KEY, 1).execute().body();
                // A null body yields an empty rail rather than an error, because absorb returns no
                // ids for a null page; firstN then cuts, e.g. 18 usable results down to 10.
                out.add(new Rail("Top 10 this week", "", firstN(absorb(trending, false), 10), false, true));

                // These rails always query region KE, unlike loadRankings, which uses the saved
                // country.
                MoviePage now = api.nowPlaying(TMDB_KEY, 1, "KE").execute().body();
                out.add(new Rail("Now in cinemas", "", absorb(now, false), false, false));

                MoviePage popular = api.popular(TMDB_KEY, 1, "KE").execute().body();
                out.add(new Rail("Popular right now", "", absorb(popular, false), false, false));

                MoviePage upcoming = api.upcoming(TMDB_KEY, 1, "KE").execute().body();
                // Only this rail runs absorb in upcoming mode, flagging movies whose release date
                // is after today.
                out.add(new Rail("Coming soon", "Tap the bell for a release reminder",
                        absorb(upcoming, true), true, false));

                MoviePage top = api.topRated(TMDB_KEY, 1, "KE").execute().body();
                out.add(new Rail("Critically acclaimed", "", absorb(top, false), false, false));

                MoviePage zaLove = api.discover(
                                TMDB_KEY, 1, "popularity.desc", "ZA", "",
                                "", "10749", "ZA", "2010-01-01", null, 5, false)
                        .execute().body();
                // Keeps at most the first 20 poster-bearing results.
                out.add(new Rail("South African Love Stories",
                        "Romance, relationships and local favourites",
                        firstN(absorb(zaLove, false), 20), false, false));

                // The exact-title search contributes up to three shows, then discovery fills the
                // list to twenty in total, because addTvShows caps the whole list rather than each
                // page's additions.
                List<TvShow> zaShows = new ArrayList<>();
                TvPage exactShow = api.searchTv(TMDB_KEY, "The Polygamist", 1, false)
                        .execute().body();
                addTvShows(zaShows, exactShow, 3);
                TvPage discoveredShows = api.discoverTv(
                                TMDB_KEY, 1, "popularity.desc", "ZA",
                                "18|10766", "2018-01-01", false)
                        .execute().body();
                addTvShows(zaShows, discoveredShows, 20);
                // Publishing on the main thread keeps rails, the show list and loaded changed from
                // one thread; clearing first replaces the lists instead of appending to them.
                main.post(() -> {
                    rails.clear(); rails.addAll(out);
                    southAfricanLoveShows.clear();
                    southAfricanLoveShows.addAll(zaShows);
                    loaded = true;
                    cb.onReady(rails, null);
                });
            } catch (Exception e) {
                // Nothing is published on failure; the callback receives the current rails plus
                // the exception message.
                main.post(() -> cb.onReady(rails, e.getMessage()));
            }
        });
    }

    public interface RankingsCallback { void onResults(List<Movie> movies, String error); }

    /**
     * Load a ranking list, optionally narrowed to a streaming service and
     * category. Results are cached so the details screen can find them.
     */
    public void loadRankings(String ranking, int providerId, String category,
                             RankingsCallback cb) {
        io.execute(() -> {
            try {
                // Region comes from the saved preferences, or KE when Prefs.get() returns null.
                String region = Prefs.get() == null ? "KE" : Prefs.get().countryCode();
                MoviePage page;
                // A provider id above zero or any category other than "All" switches from the
                // fixed list endpoints to discover; a null category counts as unfiltered.
                boolean filtered = providerId > 0
                        || (category != null && !"All".equals(category));
                if (!filtered) {
                    switch (ranking) {
                        case "Top Rated": page = api.topRated(TMDB_KEY, 1, region).execute().body(); break;
                        case "Upcoming": page = api.upcoming(TMDB_KEY, 1, region).execute().body(); break;
                        case "Now Playing": page = api.nowPlaying(TMDB_KEY, 1, region).execute().body(); break;
                        case "Popular": page = api.popular(TMDB_KEY, 1, region).execute().body(); break;
                        // Any other ranking name, including "Trending", uses the trending endpoint
                        // here.
                        default: page = api.trending(TMDB_KEY, 1).execute().body(); break;
                    }
                } else {
                    // Each ranking maps to a sort order and a release-date window; dates are
                    // formatted yyyy-MM-dd with Locale.US so the digits stay ASCII.
                    String sortBy = "popularity.desc";
                    String gte = null, lte = null;
                    Integer minVotes = null;
                    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    Calendar cal = Calendar.getInstance();
                    if ("Top Rated".equals(ranking)) {
                        // Rating order with a minimum vote count of 100 passed to discover.
                        sortBy = "vote_average.desc"; minVotes = 100;
                    } else if ("Upcoming".equals(ranking)) {
                        // The window runs from today to the same day six months later, earliest
                        // release first.
                        gte = fmt.format(cal.getTime());
                        cal.add(Calendar.MONTH, 6);
                        lte = fmt.format(cal.getTime());
                        sortBy = "primary_release_date.asc";
                    } else if ("Now Playing".equals(ranking)) {
                        // lte is formatted before cal is moved back, giving the last 45 days
                        // ending today; swapping these steps would shift both bounds.
                        lte = fmt.format(cal.getTime());
                        cal.add(Calendar.DAY_OF_YEAR, -45);
                        gte = fmt.format(cal.getTime());
                    } else if ("Trending".equals(ranking)) {
                        // The last 18 months ending today, in popularity order.
                        lte = fmt.format(cal.getTime());
                        cal.add(Calendar.MONTH, -18);
                        gte = fmt.format(cal.getTime());
                    }
                    String withGenres = null, originCountry = null;
                    // Genre categories set withGenres, regional ones set originCountry as
                    // pipe-separated codes, and any other category leaves both null so only the
                    // provider filter applies.
                    if ("Action".equals(category)) withGenres = "28";
                    else if ("Fantasy".equals(category)) withGenres = "14";
                    else if ("Horror".equals(category)) withGenres = "27";
                    else if ("Indian".equals(category)) originCountry = "IN";
                    else if ("Hollywood".equals(category)) originCountry = "US";
                    else if ("African".equals(category)) originCountry = "NG|ZA|KE|GH|EG";
                    // The provider id and "flatrate" are sent only when a provider was chosen;
                    // otherwise both slots are null.
                    page = api.discover(TMDB_KEY, 1, sortBy, region,
                            providerId > 0 ? String.valueOf(providerId) : null,
                            providerId > 0 ? "flatrate" : null,
                            withGenres, originCountry, gte, lte, minVotes,
                            false).execute().body();
                }
                // absorb caches every poster-bearing result, so the lookups below find them;
                // upcoming flags are set only for the "Upcoming" ranking.
                List<Integer> ids = absorb(page, "Upcoming".equals(ranking));
                List<Movie> out = new ArrayList<>();
                for (int id : ids) {
                    Movie m = cache.get(id);
                    if (m != null) out.add(m);
                    // Stops once 20 movies are collected, keeping page order.
                    if (out.size() == 20) break;
                }
                main.post(() -> cb.onResults(out, null));
            } catch (Exception e) {
                // On failure the callback gets an empty list, not null.
                main.post(() -> cb.onResults(new ArrayList<>(), e.getMessage()));
            }
        });
    }

    public interface DetailsCallback { void onDetails(Movie movie); }

    public void loadDetails(int movieId, DetailsCallback cb) {
        Movie m = cache.get(movieId);
        // Ids not in the cache are ignored and the callback is never called, so callers must get
        // the movie cached first.
        if (m == null) return;
        // An already loaded movie is returned synchronously on the caller's thread.
        if (m.detailsLoaded) { cb.onDetails(m); return; }
        // Results are written onto the cached Movie itself, so every screen holding that instance
        // sees them.
        io.execute(() -> {
            try {
                MovieDetails d = api.details(movieId, TMDB_KEY,
                        "videos,recommendations").execute().body();
                if (d != null) {
                    if (d.runtime != null && d.runtime > 0)
                        m.runtimeText = (d.runtime / 60) + "h " + (d.runtime % 60) + "m";
                    m.trailerKey = pickTrailer(d);
                    // Copies the response list, or sets an empty one, so officialVideos is not
                    // left null after a successful response.
                    m.officialVideos = d.videos != null && d.videos.results != null
                            ? new ArrayList<>(d.videos.results) : new ArrayList<>();
                    if (d.belongsToCollection != null) {
                        m.collectionId = d.belongsToCollection.id;
                        m.collectionName = d.belongsToCollection.name;
                    }
                    if (d.recommendations != null && d.recommendations.results != null) {
                        // Lists are filled locally and then published whole, since a second fetch
                        // of the same movie can run at once while the UI reads the first.
                        List<Integer> recommendationIds = new ArrayList<>();
                        for (Movie rec : d.recommendations.results) {
                            // Skip recommendations without a poster
                            if (rec.posterPath == null) continue;
                            // putIfAbsent keeps any cached copy that may already carry details;
                            // the loop stops after 10 poster-bearing recommendations.
                            cache.putIfAbsent(rec.id, rec);
                            recommendationIds.add(rec.id);
                            if (recommendationIds.size() >= 10) break;
                        }
                        m.recommendationIds = recommendationIds;
                    }
                }
                // Credits are fetched only after details return; an exception in any request skips
                // every later one.
                CreditsResponse credits = api.credits(movieId, TMDB_KEY)
                        .execute().body();
                if (credits != null) {
                    List<CreditsResponse.CastItem> cast = new ArrayList<>();
                    if (credits.cast != null) {
                        // Sorts the response list in place by billing order, then keeps the first
                        // 12 entries with a non-blank name.
                        credits.cast.sort((a, b) -> Integer.compare(a.order, b.order));
                        for (CreditsResponse.CastItem c : credits.cast) {
                            if (c.name == null || c.name.trim().isEmpty()) continue;
                            cast.add(c);
                            if (cast.size() >= 12) break;
                        }
                    }
                    m.cast = cast;
                    if (credits.crew != null) {
                        for (CreditsResponse.CrewItem crew : credits.crew) {
                            // The first crew entry whose job is Director wins; with none,
                            // directorName keeps its previous value.
                            if ("Director".equals(crew.job) && crew.name != null) {
                                m.directorName = crew.name;
                                break;
                            }
                        }
                    }
                }
                WatchProvidersResponse wp = api.watchProviders(movieId, TMDB_KEY)
                        .execute().body();
                if (wp != null && wp.results != null) {
                    // Looks up the saved country, or KE when Prefs.get() returns null.
                    WatchProvidersResponse.RegionResult rr = wp.results.get(
                            Prefs.get() == null ? "KE" : Prefs.get().countryCode());
                    // Fall back to the US region if the local one has nothing
                    if (rr == null) rr = wp.results.get("US");
                    if (rr != null) {
                        m.watchProvidersLink = rr.link;
                        List<WatchProvidersResponse.Provider> providers = rr.streamingProviders();
                        // Lower displayPriority comes first.
                        providers.sort((a, b) ->
                                Integer.compare(a.displayPriority, b.displayPriority));
                        m.watchProviders = providers;
                    }
                }
                // Marked loaded even when a body was null, so calls made after this completes take
                // the cached path and do not fetch again.
                m.detailsLoaded = true;
            } catch (Exception e) {
                m.detailsLoaded = true; // still render with what we have
            }
            // Posted after both success and failure, always with the same cached instance.
            main.post(() -> cb.onDetails(m));
        });
    }

    public interface SearchCallback { void onResults(List<Movie> movies, String error); }

    public void search(String query, SearchCallback cb) {
        io.execute(() -> {
            try {
                MoviePage page = api.search(TMDB_KEY, query, 1, false)
                        .execute().body();
                // Search results are not capped, unlike rankings; absorb also caches them so their
                // details can be loaded.
                List<Integer> ids = absorb(page, false);
                List<Movie> out = new ArrayList<>();
                for (int id : ids) { Movie m = cache.get(id); if (m != null) out.add(m); }
                main.post(() -> cb.onResults(out, null));
            } catch (Exception e) {
                // Failure gives an empty list and the message.
                main.post(() -> cb.onResults(new ArrayList<>(), e.getMessage()));
            }
        });
    }

    public interface ReviewsCallback { void onReviews(List<ReviewsResponse.Review> reviews, String error); }

    public void loadReviews(int movieId, ReviewsCallback cb) {
        io.execute(() -> {
            try {
                ReviewsResponse r = api.reviews(movieId, TMDB_KEY, 1).execute().body();
                // A null body or null results becomes an empty list on success.
                List<ReviewsResponse.Review> list = r != null && r.results != null
                        ? r.results : new ArrayList<>();
                main.post(() -> cb.onReviews(list, null));
            } catch (Exception e) {
                // Unlike the other loaders, failure delivers a null list, so callers must check
                // for it.
                main.post(() -> cb.onReviews(null, e.getMessage()));
            }
        });
    }

    public interface TvCallback { void onResults(List<TvShow> shows, String error); }

    /** TV category rails: Top Rated / On The Air / Popular, otherwise trending. */
    public void loadTv(String rail, TvCallback cb) {
        io.execute(() -> {
            try {
                // The region is used only by the Popular endpoint.
                String region = Prefs.get() == null ? "KE" : Prefs.get().countryCode();
                TvPage page;
                if ("Top Rated".equals(rail)) page = api.topRatedTv(TMDB_KEY, 1).execute().body();
                else if ("On The Air".equals(rail)) page = api.onTheAirTv(TMDB_KEY, 1).execute().body();
                else if ("Popular".equals(rail)) page = api.popularTv(TMDB_KEY, 1, region).execute().body();
                else page = api.trendingTv(TMDB_KEY, 1).execute().body();
                List<TvShow> out = new ArrayList<>();
                if (page != null && page.results != null)
                    for (TvShow s : page.results) { if (s.posterPath != null) out.add(s); if (out.size() == 20) break; }
                main.post(() -> cb.onResults(out, null));
            } catch (Exception e) { main.post(() -> cb.onResults(new ArrayList<>(), e.getMessage())); }
        });
    }

    public interface TvDetailsCallback { void onDetails(TvShow show, String error); }

    /** Load the full TV screen payload: details + videos + cast + providers. */
    public void loadTvDetails(int showId, TvDetailsCallback cb) {
        io.execute(() -> {
            try {
                TvDetails d = api.tvDetails(
                        showId,
                        TMDB_KEY,
                        "videos,credits"
                ).execute().body();

                // A null body is reported as the error "Show not found" with a null show.
                if (d == null) {
                    main.post(() -> cb.onDetails(null, "Show not found"));
                    return;
                }

                // A fresh TvShow is built from the details response instead of coming from a
                // cache.
                TvShow show = new TvShow();
                show.id = d.id;
                show.name = d.name;
                show.overview = d.overview;
                show.seasons = d.numberOfSeasons;
                show.episodes = d.numberOfEpisodes;

                if (d.videos != null && d.videos.results != null) {
                    show.videos = d.videos.results;
                    for (MovieDetails.VideoItem v : d.videos.results) {
                        // Takes the first YouTube video with a key, whatever its type, unlike
                        // pickTrailer for movies.
                        if ("YouTube".equals(v.site) && v.key != null && show.trailerKey == null) {
                            show.trailerKey = v.key;
                        }
                    }
                }

                if (d.credits != null && d.credits.cast != null) {
                    List<CreditsResponse.CastItem> cast = d.credits.cast;
                    // More than 12 cast entries gives a copy of the first 12 in response order;
                    // otherwise the response list itself is kept.
                    show.cast = cast.size() > 12 ? new ArrayList<>(cast.subList(0, 12)) : cast;
                }

                // Providers are fetched after details; if this request throws, the details built
                // so far are dropped and only the error is delivered.
                WatchProvidersResponse p = api.tvWatchProviders(
                        showId,
                        TMDB_KEY
                ).execute().body();

                if (p != null && p.results != null) {
                    String region = Prefs.get() == null ? "KE" : Prefs.get().countryCode();
                    WatchProvidersResponse.RegionResult rr = p.results.get(region);
                    if (rr == null) rr = p.results.get("US");
                    if (rr != null) {
                        show.watchProvidersLink = rr.link;
                        // Providers are kept in response order here, not sorted by displayPriority
                        // as in loadDetails.
                        show.watchProviders = rr.streamingProviders();
                    }
                }

                main.post(() -> cb.onDetails(show, null));
            } catch (Exception e) {
                main.post(() -> cb.onDetails(null, e.getMessage()));
            }
        });
    }

    public interface PersonCallback { void onResult(PersonDetails person, String error); }

    /** Cast member page: bio + filmography (combined credits). */
    public void loadPerson(int personId, PersonCallback cb) {
        io.execute(() -> {
            try {
                // combined_credits is appended so one request returns both the biography and the
                // filmography; a null body is passed on with a null error.
                PersonDetails p = api.person(personId, TMDB_KEY,
                        "combined_credits").execute().body();
                main.post(() -> cb.onResult(p, null));
            } catch (Exception e) {
                main.post(() -> cb.onResult(null, e.getMessage()));
            }
        });
    }

    public interface CollectionCallback { void onResult(CollectionDetails collection, String error); }

    /** A film collection and its parts. */
    public void loadCollection(int collectionId, CollectionCallback cb) {
        io.execute(() -> {
            try {
                CollectionDetails c = api.collection(collectionId,
                        TMDB_KEY).execute().body();
                // Collection parts are cached so opening one can go through loadDetails.
                if (c != null && c.parts != null)
                    for (Movie m : c.parts) cache.putIfAbsent(m.id, m);
                main.post(() -> cb.onResult(c, null));
            } catch (Exception e) {
                main.post(() -> cb.onResult(null, e.getMessage()));
            }
        });
    }

    /**
     * The first loop returns at once on an official YouTube trailer and remembers the first
     * YouTube key; the second falls back to any YouTube trailer. For example, [YouTube Teaser,
     * unofficial YouTube Trailer] gives the Trailer's key, and [YouTube Teaser] alone gives the
     * teaser's key.
     */
    private static String pickTrailer(MovieDetails d) {
        if (d.videos == null || d.videos.results == null) return null;
        String any = null;
        for (MovieDetails.VideoItem v : d.videos.results) {
            if ("YouTube".equals(v.site) && v.key != null) {
                if (any == null) any = v.key;
                if ("Trailer".equals(v.type)) {
                    if (v.official) return v.key;
                }
            }
        }
        // Prefer an official Trailer, then any Trailer, then any YouTube video
        for (MovieDetails.VideoItem v : d.videos.results)
            if ("YouTube".equals(v.site) && "Trailer".equals(v.type) && v.key != null) return v.key;
        return any;
    }

    /**
     * Returns the ids of poster-bearing results in page order, caching new movies and keeping
     * existing cached instances so details already loaded on them survive; a null page or null
     * results give an empty list.
     */
    private List<Integer> absorb(MoviePage page, boolean upcomingMode) {
        List<Integer> ids = new ArrayList<>();
        if (page == null || page.results == null) return ids;
        // SimpleDateFormat keeps mutable state, so each call makes its own while absorb may run on
        // several workers at once.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date today = new Date();
        for (Movie m : page.results) {
            if (m.posterPath == null) continue; // skip un-imageable results
            Movie existing = cache.get(m.id);
            Movie use = existing != null ? existing : m;
            if (existing == null) cache.put(m.id, m);
            if (upcomingMode && m.releaseDate != null) {
                try {
                    // A parsed date is midnight of that day, so a movie releasing today is already
                    // before now and is not flagged; the flag goes on the cached instance and is
                    // never cleared here, and unparsable dates are skipped.
                    if (fmt.parse(m.releaseDate).after(today)) use.upcoming = true;
                } catch (Exception ignored) { }
            }
            ids.add(m.id);
        }
        return ids;
    }

    /**
     * Returns the same list when it has n or fewer ids, else a copy of the first n, e.g. 25 ids
     * with n = 10 keep ids 1 to 10.
     */
    private static List<Integer> firstN(List<Integer> in, int n) {
        if (in.size() <= n) return in;
        return new ArrayList<>(in.subList(0, n));
    }

    /**
     * Skips null and posterless shows and ids already in out, and returns once out holds cap shows
     * in total, counting shows added by earlier calls.
     */
    private static void addTvShows(List<TvShow> out, TvPage page, int cap) {
        if (page == null || page.results == null) return;
        for (TvShow show : page.results) {
            if (show == null || show.posterPath == null) continue;
            boolean duplicate = false;
            for (TvShow existing : out) {
                // A linear scan over at most cap entries.
                if (existing.id == show.id) { duplicate = true; break; }
            }
            if (!duplicate) out.add(show);
            if (out.size() >= cap) return;
        }
    }
}
