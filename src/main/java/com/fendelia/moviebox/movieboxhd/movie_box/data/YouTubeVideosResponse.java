/*
 * Gson model of a YouTube videos reply. Here each item's id is a plain string, unlike the nested
 * Id in search results.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.data;

import java.util.List;

public class YouTubeVideosResponse {

    public List<Item> items;

    public static class Item {
        public String id;
        public YouTubeSearchResponse.Snippet snippet;
        public ContentDetails contentDetails;
        public Status status;
        public Statistics statistics;
    }

    public static class ContentDetails {
        public String duration;
    }

    public static class Status {
        public String privacyStatus;
        /**
         * Stays false when status or this field is missing, which makes load skip the video.
         */
        public boolean embeddable;
    }

    public static class Statistics {
        public long viewCount;
        public long likeCount;
    }
}
