/*
 * Replacement for the YouTube Data API v3 (www.googleapis.com/youtube/v3), which can't be reached
 * here. It serves search and videos on 127.0.0.1 from the made-up videos in the catalog, which
 * come in several lengths, privacy states and embeddable states.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Sends the search and videos paths to their builders after refusing any request without a key,
 * and builds every item and score from the catalog's videos array.
 */
public class YouTubeServer extends ReplacementServer {

    @Override
    protected Reply respond(String path, Map<String, String> q) {
        if (param(q, "key") == null) {
            return error(403, "The request is missing a valid API key.");
        }
        switch (path) {
            case "/youtube/v3/search": return search(q);
            case "/youtube/v3/videos": return videos(q);
            default: return error(404, "Not Found");
        }
    }

    @Override
    protected Reply error(int status, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("code", status);
        e.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.add("error", e);
        // The error body holds only code and message, while the real API's error object also
        // carries an errors array and a status.
        return new Reply(status, o);
    }

    /**
     * Public videos matching at least two thirds of the query's words, filtered by videoDuration
     * (short under 4 minutes, medium 4 to 20, long over 20) and videoEmbeddable, in the asked order.
     */
    private Reply search(Map<String, String> q) {
        List<String> words = Arrays.asList(String.valueOf(param(q, "q")).toLowerCase(Locale.ROOT).split("\\s+"));
        int needed = (int) Math.ceil(words.size() * 2 / 3.0);
        String duration = param(q, "videoDuration");
        boolean embeddableOnly = "true".equals(param(q, "videoEmbeddable"));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : catalog().getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            if (!"public".equals(v.get("privacy").getAsString())) continue;
            if (embeddableOnly && !v.get("embeddable").getAsBoolean()) continue;
            if (!lengthFits(v.get("seconds").getAsInt(), duration)) continue;
            if (score(v, words) >= needed) hits.add(v);
        }
        Comparator<JsonObject> order;
        switch (String.valueOf(param(q, "order"))) {
            case "viewCount": order = Comparator.comparingLong(v -> -v.get("views").getAsLong()); break;
            case "date": order = Comparator.comparingInt(v -> v.get("days_ago").getAsInt()); break;
            case "title": order = Comparator.comparing(v -> v.get("title").getAsString()); break;
            default: order = Comparator.comparingInt((JsonObject v) -> -score(v, words))
                    .thenComparingLong(v -> -v.get("views").getAsLong());
        }
        hits.sort(order);
        // A maxResults outside 0 to 50 is clamped here, where the real API rejects it with a 400
        // error.
        int max = Math.min(50, Math.max(0, intParam(q, "maxResults", 5)));
        JsonArray items = new JsonArray();
        for (JsonObject v : hits.subList(0, Math.min(max, hits.size()))) {
            JsonObject id = new JsonObject();
            id.addProperty("kind", "youtube#video");
            id.add("videoId", v.get("id"));
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#searchResult");
            item.add("id", id);
            item.add("snippet", snippet(v));
            items.add(item);
        }
        // No pageInfo or nextPageToken is sent, so results never page, unlike the real search
        // response.
        JsonObject o = new JsonObject();
        o.addProperty("kind", "youtube#searchListResponse");
        o.add("items", items);
        return ok(o);
    }

    /** The videos with these ids, in the order asked, each with the parts asked for. */
    private Reply videos(Map<String, String> q) {
        // A missing part gives an empty parts list and bare items here, where the real API rejects
        // the request.
        List<String> parts = Arrays.asList(String.valueOf(param(q, "part")).split(","));
        JsonArray items = new JsonArray();
        for (String id : String.valueOf(param(q, "id")).split(",")) {
            for (JsonElement e : catalog().getAsJsonArray("videos")) {
                JsonObject v = e.getAsJsonObject();
                if (!v.get("id").getAsString().equals(id)) continue;
                JsonObject item = new JsonObject();
                item.addProperty("kind", "youtube#video");
                item.add("id", v.get("id"));
                if (parts.contains("snippet")) item.add("snippet", snippet(v));
                if (parts.contains("contentDetails")) {
                    JsonObject c = new JsonObject();
                    c.addProperty("duration", Duration.ofSeconds(v.get("seconds").getAsLong()).toString());
                    item.add("contentDetails", c);
                }
                if (parts.contains("status")) {
                    JsonObject s = new JsonObject();
                    s.add("privacyStatus", v.get("privacy"));
                    s.add("embeddable", v.get("embeddable"));
                    item.add("status", s);
                }
                if (parts.contains("statistics")) {
                    JsonObject s = new JsonObject();
                    s.addProperty("viewCount", v.get("views").getAsString());
                    item.add("statistics", s);
                }
                items.add(item);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("kind", "youtube#videoListResponse");
        o.add("items", items);
        return ok(o);
    }

    private static boolean lengthFits(int seconds, String duration) {
        if (duration == null || duration.equals("any")) return true;
        switch (duration) {
            case "short": return seconds < 240;
            case "medium": return seconds >= 240 && seconds <= 1200;
            case "long": return seconds > 1200;
            default: throw new IllegalArgumentException("Invalid value for videoDuration: " + duration);
        }
    }

    /** How many of the query's words the video's title, description and category words hold. */
    private static int score(JsonObject v, List<String> words) {
        String text = (v.get("title").getAsString() + " " + v.get("description").getAsString() + " "
                + catalog().getAsJsonObject("categories").get(v.get("category").getAsString()).getAsString())
                .toLowerCase(Locale.ROOT);
        List<String> have = Arrays.asList(text.split("[^a-z0-9&-]+"));
        int n = 0;
        for (String w : words) if (have.contains(w)) n++;
        return n;
    }

    private static JsonObject snippet(JsonObject v) {
        String thumb = "https://i.ytimg.com/vi/" + v.get("id").getAsString() + "/";
        JsonObject thumbs = new JsonObject();
        for (String[] size : new String[][]{{"default", "default"}, {"medium", "mqdefault"}, {"high", "hqdefault"}}) {
            JsonObject t = new JsonObject();
            t.addProperty("url", thumb + size[1] + ".jpg");
            thumbs.add(size[0], t);
        }
        JsonObject s = new JsonObject();
        s.addProperty("publishedAt", LocalDate.now().minusDays(v.get("days_ago").getAsInt()) + "T12:00:00Z");
        s.add("title", v.get("title"));
        s.add("description", v.get("description"));
        s.add("channelTitle", v.get("channel"));
        s.add("thumbnails", thumbs);
        return s;
    }
}
