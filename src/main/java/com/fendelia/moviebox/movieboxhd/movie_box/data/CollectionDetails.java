/*
 * Plain Gson model of a collection response; SerializedName maps the snake_case image keys, and
 * parts reuse the Movie list item.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** TMDB /collection/{id}: a film series and its parts. */
public class CollectionDetails {
    public int id;
    public String name;
    public String overview;

    @SerializedName("poster_path")
    public String posterPath;

    @SerializedName("backdrop_path")
    public String backdropPath;

    public List<Movie> parts;
}
