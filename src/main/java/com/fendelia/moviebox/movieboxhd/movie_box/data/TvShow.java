/*
 * Gson model of one TV show in a TMDB list reply. It also carries transient fields that Gson
 * skips, for other code to fill from later requests. Helper methods build image URLs and the year.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TvShow {

    public int id;
    public String name;

    @SerializedName("poster_path")
    public String posterPath;

    @SerializedName("backdrop_path")
    public String backdropPath;

    public String overview;

    @SerializedName("vote_average")
    public double voteAverage;

    @SerializedName("first_air_date")
    public String firstAirDate;

    @SerializedName("genre_ids")
    public List<Integer> genreIds;

    /**
     * Transient fields are ignored by Gson in both directions, so after parsing they are null or
     * 0.
     */
    public transient String trailerKey;
    public transient int seasons;
    public transient int episodes;
    public transient List<CreditsResponse.CastItem> cast;
    public transient List<MovieDetails.VideoItem> videos;
    public transient List<WatchProvidersResponse.Provider> watchProviders;
    public transient String watchProvidersLink;

    /**
     * A null path gives a null URL rather than a broken one.
     */
    public String posterUrl() {
        return posterPath == null ? null : "https://image.tmdb.org/t/p/w342" + posterPath;
    }

    public String backdropUrl() {
        // With no backdrop it falls back to the poster URL, which may also be null.
        return backdropPath == null ? posterUrl() : "https://image.tmdb.org/t/p/w780" + backdropPath;
    }

    /**
     * Takes the first four characters, so "2019-05-06" gives "2019"; a date that is null or
     * shorter than four characters gives "".
     */
    public String year() {
        return firstAirDate == null || firstAirDate.length() < 4
                ? "" : firstAirDate.substring(0, 4);
    }
}
