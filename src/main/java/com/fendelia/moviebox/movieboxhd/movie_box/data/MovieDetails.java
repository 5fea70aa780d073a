/*
 * Gson mapping of a movie details response; loadDetails reads runtime, videos, the collection
 * reference and recommendations from it, and pickTrailer uses each video's site, type and official
 * flag.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A /movie/{id} response with appended videos and recommendations. */
public class MovieDetails {
    public int id;
    /**
     * Boxed, so a missing runtime stays null; loadDetails formats it only when above zero.
     */
    public Integer runtime;
    public Videos videos;
    @SerializedName("belongs_to_collection") public CollectionRef belongsToCollection;
    /**
     * Reuses MoviePage, so recommended movies map to the same Movie type that goes into the cache.
     */
    public MoviePage recommendations;

    public static class Videos { public List<VideoItem> results; }
    public static class VideoItem {
        public String key;
        public String site;   // YouTube etc
        public String type;   // Trailer, Teaser, Featurette
        public String name;
        public boolean official;
    }
    public static class CollectionRef {
        public int id;
        public String name;
    }
}
