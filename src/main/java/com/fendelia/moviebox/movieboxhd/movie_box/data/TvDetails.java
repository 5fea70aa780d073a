/*
 * Gson model of a TMDB TV details reply. The nested fields stay null unless the request's
 * append_to_response names them.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.data;

import com.google.gson.annotations.SerializedName;

public class TvDetails {
    public int id;
    public String name;
    public String overview;

    @SerializedName("number_of_seasons")
    public int numberOfSeasons;

    @SerializedName("number_of_episodes")
    public int numberOfEpisodes;

    public MovieDetails.Videos videos;

    public CreditsResponse credits;

    public MoviePage recommendations;

    /**
     * The JSON key contains a slash, so it needs an explicit name.
     */
    @SerializedName("watch/providers")
    public WatchProvidersResponse providers;
}
