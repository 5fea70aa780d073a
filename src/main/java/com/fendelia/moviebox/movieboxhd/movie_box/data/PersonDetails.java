/*
 * Gson mapping of a person response with combined credits appended, used by loadPerson for a cast
 * member's page; both the person and each credit turn their image paths into full TMDB image URLs
 * at different widths.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * TMDB /person/{id} with append_to_response=combined_credits — a cast member's
 * bio and filmography.
 */
public class PersonDetails {
    public int id;
    public String name;
    public String biography;
    @SerializedName("profile_path") public String profilePath;
    @SerializedName("place_of_birth") public String placeOfBirth;
    public String birthday;
    public String deathday;
    @SerializedName("combined_credits") public CombinedCredits combinedCredits;

    /**
     * Returns null without a profile path, otherwise the w500 image URL.
     */
    public String profileUrl() {
        return profilePath == null ? null
                : "https://image.tmdb.org/t/p/w500" + profilePath;
    }

    public static class CombinedCredits {
        public List<Credit> cast;
    }

    public static class Credit {
        public int id;
        public String title;        // movies
        public String name;         // tv
        @SerializedName("media_type") public String mediaType;
        @SerializedName("vote_average") public double voteAverage;
        @SerializedName("poster_path") public String posterPath;

        /**
         * Credits have either a title or a name depending on media type, so this returns whichever
         * is present, or null when both are missing.
         */
        public String displayTitle() { return title != null ? title : name; }
        /**
         * Returns null without a poster path, otherwise the w342 image URL.
         */
        public String posterUrl() {
            return posterPath == null ? null
                    : "https://image.tmdb.org/t/p/w342" + posterPath;
        }
    }
}
