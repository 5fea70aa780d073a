/*
 * Gson model of a YouTube search reply. Only each item's id and snippet are mapped. Snippet and
 * Thumbnails are reused by the video details model.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YouTubeSearchResponse {

    public List<Item> items;

    public static class Item {
        public Id id;
        public Snippet snippet;
    }

    public static class Id {
        @SerializedName("videoId")
        public String videoId;
    }

    public static class Snippet {
        public String title;
        public String description;
        public String channelTitle;
        public String publishedAt;
        public Thumbnails thumbnails;
    }

    public static class Thumbnails {
        /**
         * default is a Java keyword, so the field takes another name and maps back with
         * SerializedName.
         */
        @SerializedName("default")
        public Thumb defaultThumb;
        public Thumb medium;
        public Thumb high;

        /**
         * Prefers high, then medium, skipping any with a null url. The default thumbnail's url is
         * returned even if null, and the result is null when nothing is present.
         */
        public String best() {
            if (high != null && high.url != null) return high.url;
            if (medium != null && medium.url != null) return medium.url;
            return defaultThumb == null ? null : defaultThumb.url;
        }
    }

    public static class Thumb {
        public String url;
    }
}
