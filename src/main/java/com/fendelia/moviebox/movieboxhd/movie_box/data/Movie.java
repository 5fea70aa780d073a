package com.fendelia.moviebox.movieboxhd.movie_box.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A TMDB movie list item, filled in further by the app once its details load. */
public class Movie {

    /** TMDB's movie genre ids and their names. */
    private static final Map<Integer, String> GENRES = new HashMap<>();
    static {
        // Ids missing from this table are left out by genreNames rather than shown as numbers.
        GENRES.put(28, "Action"); GENRES.put(12, "Adventure"); GENRES.put(16, "Animation");
        GENRES.put(35, "Comedy"); GENRES.put(80, "Crime"); GENRES.put(99, "Documentary");
        GENRES.put(18, "Drama"); GENRES.put(10751, "Family"); GENRES.put(14, "Fantasy");
        GENRES.put(36, "History"); GENRES.put(27, "Horror"); GENRES.put(10402, "Music");
        GENRES.put(9648, "Mystery"); GENRES.put(10749, "Romance"); GENRES.put(878, "Science Fiction");
        GENRES.put(10770, "TV Movie"); GENRES.put(53, "Thriller"); GENRES.put(10752, "War");
        GENRES.put(37, "Western");
    }

    public int id;
    public String title;
    public String overview;

    @SerializedName("poster_path")
    public String posterPath;

    @SerializedName("backdrop_path")
    public String backdropPath;

    @SerializedName("release_date")
    public String releaseDate;

    @SerializedName("vote_average")
    public double voteAverage;

    @SerializedName("genre_ids")
    public List<Integer> genreIds;

    /** Filled by the app from later requests; Gson neither reads nor writes these. */
    public transient boolean upcoming;
    /**
     * These are false, 0 or null until the app sets them; a value from a parsed response never
     * carries them.
     */
    public transient boolean detailsLoaded;
    public transient String runtimeText;
    public transient String trailerKey;
    public transient List<MovieDetails.VideoItem> officialVideos;
    public transient int collectionId;
    public transient String collectionName;
    public transient List<Integer> recommendationIds;
    public transient List<CreditsResponse.CastItem> cast;
    public transient String directorName;
    public transient List<WatchProvidersResponse.Provider> watchProviders;
    public transient String watchProvidersLink;

    /** A new list on each call, so callers may change it; unknown ids are left out. */
    public List<String> genreNames() {
        List<String> out = new ArrayList<>();
        // A null genre list gives an empty, still mutable list.
        if (genreIds == null) return out;
        for (Integer g : genreIds) {
            String name = GENRES.get(g);
            if (name != null) out.add(name);
        }
        return out;
    }

    public String posterUrl() {
        // A null path gives a null URL, not a URL ending in "null".
        return posterPath == null ? null : "https://image.tmdb.org/t/p/w342" + posterPath;
    }

    /**
     * Same path at the smaller w185 size, null under the same rule.
     */
    public String posterSmall() {
        return posterPath == null ? null : "https://image.tmdb.org/t/p/w185" + posterPath;
    }

    public String backdropUrl() {
        // Falls back to the poster, so the result is null only when both paths are missing.
        return backdropPath == null ? posterUrl() : "https://image.tmdb.org/t/p/w780" + backdropPath;
    }

    /**
     * The same as backdropUrl at the larger w1280 size, with the same poster fallback.
     */
    public String billboardUrl() {
        return backdropPath == null ? posterUrl() : "https://image.tmdb.org/t/p/w1280" + backdropPath;
    }

    public String year() {
        // Example: "2023-07-14" gives "2023"; null or fewer than four characters gives "".
        return releaseDate == null || releaseDate.length() < 4 ? "" : releaseDate.substring(0, 4);
    }

    /** Year, the first two genres and, once details have loaded, the runtime, joined by dots. */
    public String metaLine() {
        List<String> parts = new ArrayList<>();
        if (!year().isEmpty()) parts.add(year());
        List<String> genres = genreNames();
        // The min keeps subList in range for zero or one genres; addAll copies the view.
        parts.addAll(genres.subList(0, Math.min(2, genres.size())));
        if (runtimeText != null) parts.add(runtimeText);
        // Example: "2023 · Action · Thriller · 2h 8m"; with nothing known the result is "".
        return String.join(" · ", parts);
    }
}
