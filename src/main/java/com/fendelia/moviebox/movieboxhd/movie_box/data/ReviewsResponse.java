package com.fendelia.moviebox.movieboxhd.movie_box.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** TMDB /movie/{id}/reviews — community reviews. */
public class ReviewsResponse {
    public int page;
    @SerializedName("total_results") public int totalResults;
    public List<Review> results;

    public static class Review {
        public String id;
        public String author;
        @SerializedName("author_details") public AuthorDetails authorDetails;
        public String content;
        @SerializedName("created_at") public String createdAt;

        /** yyyy-MM-dd portion for display. */
        public String date() {
            // Assumes an ISO timestamp, so the first 10 characters are the date. Shorter or null
            // values give "".
            return createdAt != null && createdAt.length() >= 10
                    ? createdAt.substring(0, 10) : "";
        }

        /** First letter of the reviewer, for the avatar fallback. */
        public String initial() {
            // A null or empty author gives "?". The letter is upper-cased in the default locale.
            return author == null || author.isEmpty() ? "?"
                    : author.substring(0, 1).toUpperCase();
        }

        /** The reviewer's rating if they gave one, else null. */
        public Double rating() {
            // Null when the reviewer gave no rating, even if author details exist.
            return authorDetails == null ? null : authorDetails.rating;
        }
    }

    public static class AuthorDetails {
        public String username;
        public Double rating;
    }
}
