/*
 * Gson mapping of a movie credits response with cast and crew lists; CastItem builds a w185
 * profile image URL from its path, and loadDetails sorts cast by order and takes the director from
 * crew.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CreditsResponse {
    public static class CastItem {
        public int id;
        public String name;
        public String character;
        public int order;
        @SerializedName("profile_path") public String profilePath;

        /**
         * Returns null when the person has no profile image.
         */
        public String profileUrl() {
            return profilePath == null ? null
                    : "https://image.tmdb.org/t/p/w185" + profilePath;
        }
    }
    public static class CrewItem {
        public String name;
        public String job;
        public String department;
    }
    public List<CastItem> cast;
    public List<CrewItem> crew;
}
