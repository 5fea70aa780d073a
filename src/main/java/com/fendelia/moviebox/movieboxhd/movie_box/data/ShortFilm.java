/*
 * Holds one short video's metadata, and durationLabel turns its length in seconds into a display
 * string.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.data;

import java.io.Serializable;
import java.util.Locale;

public class ShortFilm implements Serializable {
    public String videoId;
    public String title;
    public String category;
    public String thumbnailUrl;
    public String channelTitle;
    public String description;
    public long durationSeconds;
    public String publishedAt;
    public long viewCount;

    /**
     * Whole minutes show as "N min", for example 120 seconds gives "2 min", while 125 seconds
     * gives "2:05" with seconds padded to two digits.
     */
    public String durationLabel() {
        long minutes = durationSeconds / 60;
        long seconds = durationSeconds % 60;
        return seconds == 0
                ? minutes + " min"
                : minutes + ":" + String.format(Locale.US, "%02d", seconds);
    }
}
