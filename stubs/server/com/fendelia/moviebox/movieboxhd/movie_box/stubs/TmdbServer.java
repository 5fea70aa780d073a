/*
 * Replacement for the TMDB v3 API (api.themoviedb.org/3), which can't be reached here. It serves
 * every endpoint of the app's TmdbApi on 127.0.0.1 under /3/, computing each answer from the
 * made-up catalog: release dates are day offsets from today, so now playing, upcoming and release
 * countdowns hold on any day.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers TMDB-shaped requests from the shared catalog. respond sends each list path to a filter
 * and an order, and page sorts the matches and cuts them into 20-item pages; any other path goes
 * to item, which builds details, sub-resources and appended sections. Each date is today plus a
 * catalog day offset, worked out again on every request. Unlike TMDB, it accepts any non-empty
 * api_key, ranks titles by fixed catalog numbers rather than live data, and fills only some of the
 * fields TMDB returns.
 */
public class TmdbServer extends ReplacementServer {

    private static final int PAGE_SIZE = 20;
    private static final Pattern ITEM = Pattern.compile("/3/(movie|tv|person|collection)/(\\d+)(/.*)?");
    private static final String[] MONETIZATION = {"flatrate", "free", "ads", "rent", "buy"};

    @Override
    protected Reply respond(String path, Map<String, String> q) {
        // Any non-empty key passes this check, while TMDB rejects a key it did not issue.
        if (param(q, "api_key") == null) {
            return error(401, "Invalid API key: You must be granted a valid key.");
        }
        LocalDate today = LocalDate.now();
        String region = param(q, "region");
        switch (path) {
            case "/3/movie/popular":
                return page(q, movies(m -> released(m, today) && inRegion(m, region)), byNumber("popularity"));
            case "/3/movie/now_playing":
                return page(q, movies(m -> between(date(m, "release", today), today.minusDays(45), today)
                        && inRegion(m, region)), byNumber("popularity"));
            case "/3/movie/upcoming":
                return page(q, movies(m -> date(m, "release", today).isAfter(today) && inRegion(m, region)),
                        byNumber("popularity"));
            case "/3/movie/top_rated":
                return page(q, movies(m -> released(m, today) && m.get("vote_count").getAsInt() >= 100
                        && inRegion(m, region)), byNumber("vote_average"));
            case "/3/trending/movie/week":
                return page(q, movies(m -> released(m, today)), trending("release", today));
            case "/3/discover/movie":
                return discoverMovies(q, today);
            case "/3/search/movie":
                return page(q, movies(m -> matches(m.get("title"), param(q, "query"))), byNumber("popularity"));
            case "/3/tv/popular":
                return page(q, shows(s -> true), byNumber("popularity"));
            case "/3/tv/top_rated":
                return page(q, shows(s -> true), byNumber("vote_average"));
            case "/3/tv/on_the_air":
                // Whether a show is on the air comes from a catalog flag here, while TMDB works it
                // out from episode air dates in the coming week.
                return page(q, shows(s -> s.get("on_air").getAsBoolean()), byNumber("popularity"));
            case "/3/trending/tv/week":
                return page(q, shows(s -> true), trending("first_air", today));
            case "/3/discover/tv":
                return discoverTv(q, today);
            case "/3/search/tv":
                return page(q, shows(s -> matches(s.get("name"), param(q, "query"))), byNumber("popularity"));
            default:
                return item(path, q, today);
        }
    }

    @Override
    protected Reply error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("status_code", status == 401 ? 7 : status == 404 ? 34 : 22);
        o.addProperty("status_message", message);
        return new Reply(status, o);
    }

    // ---- lists ----

    private Reply discoverMovies(Map<String, String> q, LocalDate today) {
        Predicate<JsonObject> keep = m -> idsMatch(m.getAsJsonArray("genres"), param(q, "with_genres"))
                && anyOf(m.getAsJsonArray("origin"), param(q, "with_origin_country"))
                && onOrAfter(date(m, "release", today), param(q, "primary_release_date.gte"))
                && onOrBefore(date(m, "release", today), param(q, "primary_release_date.lte"))
                && m.get("vote_count").getAsInt() >= intParam(q, "vote_count.gte", 0)
                && onProviders(m, param(q, "watch_region"), param(q, "with_watch_providers"),
                        param(q, "with_watch_monetization_types"));
        return page(q, movies(keep), sortBy(param(q, "sort_by"), "release", today));
    }

    private Reply discoverTv(Map<String, String> q, LocalDate today) {
        // Only genres, origin country and the first-air lower bound filter shows here; TMDB's
        // discover/tv also honours first_air_date.lte, vote_count.gte and watch providers, which
        // this stub ignores.
        Predicate<JsonObject> keep = s -> idsMatch(s.getAsJsonArray("genres"), param(q, "with_genres"))
                && anyOf(s.getAsJsonArray("origin"), param(q, "with_origin_country"))
                && onOrAfter(date(s, "first_air", today), param(q, "first_air_date.gte"));
        return page(q, shows(keep), sortBy(param(q, "sort_by"), "first_air", today));
    }

    private static List<JsonObject> movies(Predicate<JsonObject> keep) { return select("movies", keep); }

    private static List<JsonObject> shows(Predicate<JsonObject> keep) { return select("tv", keep); }

    private static List<JsonObject> select(String kind, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : catalog().getAsJsonArray(kind)) {
            if (keep.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static Reply page(Map<String, String> q, List<JsonObject> items, Comparator<JsonObject> order) {
        items.sort(order);
        // TMDB answers a page below 1 or above 500 with an invalid-page error; here a page of 0 or
        // less is read as 1, and a page past the end gives an empty results array.
        int page = Math.max(1, intParam(q, "page", 1));
        JsonArray results = new JsonArray();
        LocalDate today = LocalDate.now();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) {
            results.add(listItem(items.get(i), today));
        }
        JsonObject o = new JsonObject();
        o.addProperty("page", page);
        o.add("results", results);
        o.addProperty("total_results", items.size());
        o.addProperty("total_pages", Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        return ok(o);
    }

    /** A movie or show as TMDB's list endpoints give it. */
    private static JsonObject listItem(JsonObject src, LocalDate today) {
        boolean movie = src.has("title");
        JsonObject o = new JsonObject();
        o.addProperty("id", src.get("id").getAsInt());
        o.add(movie ? "title" : "name", src.get(movie ? "title" : "name"));
        o.add("overview", src.get("overview"));
        o.add("poster_path", src.get("poster_path"));
        o.add("backdrop_path", src.get("backdrop_path"));
        o.addProperty(movie ? "release_date" : "first_air_date",
                date(src, movie ? "release" : "first_air", today).toString());
        o.add("genre_ids", src.get("genres"));
        o.add("origin_country", src.get("origin"));
        o.add("popularity", src.get("popularity"));
        o.add("vote_average", src.get("vote_average"));
        if (movie) o.add("vote_count", src.get("vote_count"));
        if (movie) o.addProperty("adult", false);
        return o;
    }

    // ---- single items ----

    private Reply item(String path, Map<String, String> q, LocalDate today) {
        Matcher m = ITEM.matcher(path);
        if (!m.matches()) return error(404, "Invalid id: The pre-requisite id is invalid or not found.");
        String kind = m.group(1);
        int id = Integer.parseInt(m.group(2));
        String rest = m.group(3) == null ? "" : m.group(3);
        JsonObject src = find(kind.equals("movie") ? "movies" : kind.equals("tv") ? "tv"
                : kind.equals("person") ? "people" : "collections", id);
        if (src == null) return error(404, "The resource you requested could not be found.");
        JsonObject base;
        switch (kind + rest) {
            case "movie": base = movieDetails(src, today); break;
            case "tv": base = tvDetails(src, today); break;
            case "person": base = src.deepCopy(); break;
            case "collection": return ok(collection(src, today));
            default: {
                JsonElement section = section(src, rest.substring(1), today);
                if (section == null) return error(404, "The resource you requested could not be found.");
                return ok(section);
            }
        }
        String append = param(q, "append_to_response");
        if (append != null) {
            for (String name : append.split(",")) {
                JsonElement section = section(src, name.trim(), today);
                if (section != null) base.add(name.trim(), section);
            }
        }
        return ok(base);
    }

    private static JsonObject find(String kind, int id) {
        for (JsonElement e : catalog().getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** A sub-resource or appended section of a movie, show or person; null when it has none. */
    private JsonElement section(JsonObject src, String name, LocalDate today) {
        boolean person = src.has("biography");
        switch (name) {
            case "videos": return person ? null : videos(src);
            case "credits": return person ? null : credits(src);
            case "recommendations": return person ? null : recommendations(src);
            case "watch/providers": return person ? null : providers(src);
            case "reviews": return src.has("reviews") ? reviews(src, today) : null;
            case "combined_credits": return person ? combinedCredits(src, today) : null;
            default: return null;
        }
    }

    private static JsonObject movieDetails(JsonObject src, LocalDate today) {
        JsonObject o = listItem(src, today);
        o.remove("genre_ids");
        // Each genre carries only its id here, while TMDB's detail genres also carry a name.
        o.add("genres", genres(src.getAsJsonArray("genres")));
        o.add("runtime", src.get("runtime"));
        // TMDB has further statuses such as Rumored, Planned and In Production; here every future
        // release reads Post Production.
        o.addProperty("status", date(src, "release", today).isAfter(today) ? "Post Production" : "Released");
        JsonElement coll = src.get("collection");
        if (coll == null || coll.isJsonNull()) {
            o.add("belongs_to_collection", JsonNull.INSTANCE);
        } else {
            JsonObject c = find("collections", coll.getAsInt()).deepCopy();
            c.remove("overview");
            o.add("belongs_to_collection", c);
        }
        return o;
    }

    private static JsonObject tvDetails(JsonObject src, LocalDate today) {
        JsonObject o = listItem(src, today);
        o.remove("genre_ids");
        o.add("genres", genres(src.getAsJsonArray("genres")));
        o.add("number_of_seasons", src.get("seasons"));
        o.add("number_of_episodes", src.get("episodes"));
        o.add("in_production", src.get("on_air"));
        return o;
    }

    private static JsonArray genres(JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject g = new JsonObject();
            g.add("id", id);
            out.add(g);
        }
        return out;
    }

    private static JsonObject videos(JsonObject src) {
        JsonArray results = new JsonArray();
        for (JsonElement e : src.getAsJsonArray("videos")) {
            JsonArray v = e.getAsJsonArray();
            JsonObject o = new JsonObject();
            // TMDB's video entries also carry an id, language codes, a size and a publish time,
            // which are left out here.
            o.add("key", v.get(0));
            o.add("site", v.get(1));
            o.add("type", v.get(2));
            o.add("name", v.get(3));
            o.add("official", v.get(4));
            results.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("results", results);
        return o;
    }

    private static JsonObject credits(JsonObject src) {
        JsonArray cast = new JsonArray();
        int order = 0;
        for (JsonElement e : src.getAsJsonArray("cast")) {
            JsonObject p = find("people", e.getAsJsonArray().get(0).getAsInt());
            JsonObject c = new JsonObject();
            c.add("id", p.get("id"));
            c.add("name", p.get("name"));
            c.add("character", e.getAsJsonArray().get(1));
            c.addProperty("order", order++);
            c.add("profile_path", p.get("profile_path"));
            cast.add(c);
        }
        JsonArray crew = new JsonArray();
        JsonElement director = src.get("director");
        if (director != null && !director.isJsonNull()) {
            JsonObject p = find("people", director.getAsInt());
            JsonObject c = new JsonObject();
            c.add("id", p.get("id"));
            c.add("name", p.get("name"));
            c.addProperty("job", "Director");
            c.addProperty("department", "Directing");
            crew.add(c);
        }
        JsonObject o = new JsonObject();
        o.add("id", src.get("id"));
        o.add("cast", cast);
        o.add("crew", crew);
        return o;
    }

    /** Titles of the same kind sharing most genres with this one, then the most popular. */
    private static JsonObject recommendations(JsonObject src) {
        Set<JsonElement> own = new HashSet<>();
        src.getAsJsonArray("genres").forEach(own::add);
        List<JsonObject> others = select(src.has("title") ? "movies" : "tv", o -> {
            if (o.get("id").equals(src.get("id"))) return false;
            for (JsonElement g : o.getAsJsonArray("genres")) if (own.contains(g)) return true;
            return false;
        });
        Comparator<JsonObject> shared = Comparator.comparingInt(o -> {
            int n = 0;
            for (JsonElement g : o.getAsJsonArray("genres")) if (own.contains(g)) n++;
            return -n;
        });
        // Passing an empty query makes this always the first page of at most 20 titles, whatever
        // page the request asked for, while TMDB's recommendations endpoint pages by the request's
        // page parameter.
        return page(Map.of(), others, shared.thenComparing(byNumber("popularity"))).body.getAsJsonObject();
    }

    private static JsonObject providers(JsonObject src) {
        JsonObject results = new JsonObject();
        String kind = src.has("title") ? "movie" : "tv";
        for (Map.Entry<String, JsonElement> region : src.getAsJsonObject("providers").entrySet()) {
            JsonObject r = new JsonObject();
            r.addProperty("link", "https://www.themoviedb.org/" + kind + "/" + src.get("id").getAsInt()
                    + "/watch?locale=" + region.getKey());
            for (Map.Entry<String, JsonElement> type : region.getValue().getAsJsonObject().entrySet()) {
                JsonArray list = new JsonArray();
                for (JsonElement id : type.getValue().getAsJsonArray()) {
                    for (JsonElement p : catalog().getAsJsonArray("providers")) {
                        if (p.getAsJsonObject().get("provider_id").equals(id)) list.add(p);
                    }
                }
                if (list.size() > 0) r.add(type.getKey(), list);
            }
            results.add(region.getKey(), r);
        }
        JsonObject o = new JsonObject();
        o.add("id", src.get("id"));
        o.add("results", results);
        return o;
    }

    private static JsonObject reviews(JsonObject src, LocalDate today) {
        JsonArray results = new JsonArray();
        int n = 0;
        for (JsonElement e : src.getAsJsonArray("reviews")) {
            JsonObject r = e.getAsJsonObject();
            JsonObject details = new JsonObject();
            details.add("username", r.get("author"));
            details.add("rating", r.get("rating"));
            JsonObject o = new JsonObject();
            o.addProperty("id", src.get("id").getAsInt() + "-" + n++);
            o.add("author", r.get("author"));
            o.add("author_details", details);
            o.add("content", r.get("content"));
            o.addProperty("created_at", today.minusDays(r.get("days_ago").getAsInt()) + "T10:00:00.000Z");
            results.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("id", src.get("id"));
        // All reviews come back as a single page whatever page was asked for, while TMDB splits
        // reviews into pages.
        o.addProperty("page", 1);
        o.add("results", results);
        o.addProperty("total_results", results.size());
        o.addProperty("total_pages", 1);
        return o;
    }

    private static JsonObject combinedCredits(JsonObject person, LocalDate today) {
        JsonArray cast = new JsonArray();
        JsonArray crew = new JsonArray();
        for (String kind : new String[]{"movies", "tv"}) {
            for (JsonElement e : catalog().getAsJsonArray(kind)) {
                JsonObject src = e.getAsJsonObject();
                for (JsonElement c : src.getAsJsonArray("cast")) {
                    if (c.getAsJsonArray().get(0).equals(person.get("id"))) {
                        JsonObject o = listItem(src, today);
                        o.addProperty("media_type", kind.equals("movies") ? "movie" : "tv");
                        o.add("character", c.getAsJsonArray().get(1));
                        cast.add(o);
                    }
                }
                if (person.get("id").equals(src.get("director"))) {
                    JsonObject o = listItem(src, today);
                    o.addProperty("media_type", "movie");
                    o.addProperty("job", "Director");
                    crew.add(o);
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("cast", cast);
        o.add("crew", crew);
        return o;
    }

    private static JsonObject collection(JsonObject src, LocalDate today) {
        JsonObject o = src.deepCopy();
        List<JsonObject> parts = movies(m -> src.get("id").equals(m.get("collection")));
        parts.sort(Comparator.comparingInt(m -> m.get("release").getAsInt()));
        JsonArray out = new JsonArray();
        for (JsonObject m : parts) out.add(listItem(m, today));
        o.add("parts", out);
        return o;
    }

    // ---- filters and orders ----

    private static LocalDate date(JsonObject src, String offsetField, LocalDate today) {
        return today.plusDays(src.get(offsetField).getAsInt());
    }

    private static boolean released(JsonObject m, LocalDate today) {
        return !date(m, "release", today).isAfter(today);
    }

    private static boolean between(LocalDate d, LocalDate from, LocalDate to) {
        return !d.isBefore(from) && !d.isAfter(to);
    }

    private static boolean onOrAfter(LocalDate d, String bound) {
        return bound == null || !d.isBefore(LocalDate.parse(bound));
    }

    private static boolean onOrBefore(LocalDate d, String bound) {
        return bound == null || !d.isAfter(LocalDate.parse(bound));
    }

    /** A movie is shown in every region unless the catalog names its regions. */
    private static boolean inRegion(JsonObject m, String region) {
        if (region == null || !m.has("regions")) return true;
        for (JsonElement r : m.getAsJsonArray("regions")) if (r.getAsString().equals(region)) return true;
        return false;
    }

    /** TMDB's id lists: a comma means all of them, a pipe any of them. */
    private static boolean idsMatch(JsonArray have, String wanted) {
        if (wanted == null) return true;
        boolean any = wanted.contains("|");
        for (String id : wanted.split(any ? "\\|" : ",")) {
            boolean found = false;
            for (JsonElement h : have) if (h.getAsString().equals(id.trim())) found = true;
            if (any && found) return true;
            if (!any && !found) return false;
        }
        return !any;
    }

    private static boolean anyOf(JsonArray have, String wanted) {
        if (wanted == null) return true;
        for (String w : wanted.split("[|,]")) {
            for (JsonElement h : have) if (h.getAsString().equals(w.trim())) return true;
        }
        return false;
    }

    /**
     * with_watch_providers counts only with a watch_region; the monetization types default to all
     * of them.
     */
    private static boolean onProviders(JsonObject m, String region, String providers, String types) {
        if (providers == null || region == null) return true;
        JsonElement offers = m.getAsJsonObject("providers").get(region);
        if (offers == null) return false;
        List<String> allowed = types == null ? Arrays.asList(MONETIZATION) : Arrays.asList(types.split("\\|"));
        JsonArray have = new JsonArray();
        for (Map.Entry<String, JsonElement> type : offers.getAsJsonObject().entrySet()) {
            if (allowed.contains(type.getKey())) have.addAll(type.getValue().getAsJsonArray());
        }
        return idsMatch(have, providers);
    }

    private static boolean matches(JsonElement title, String query) {
        return query != null && title.getAsString().toLowerCase(Locale.ROOT)
                .contains(query.trim().toLowerCase(Locale.ROOT));
    }

    private static Comparator<JsonObject> byNumber(String field) {
        return Comparator.comparingDouble((JsonObject o) -> -o.get(field).getAsDouble())
                .thenComparingInt(o -> o.get("id").getAsInt());
    }

    /** Popularity that fades with the weeks since release. */
    private static Comparator<JsonObject> trending(String offsetField, LocalDate today) {
        // TMDB's weekly trending uses its own measure; here popularity is divided by one plus the
        // months between the date and today, so a title of popularity 90 dated 60 days ago scores
        // 90 / 3 = 30.
        return Comparator.comparingDouble((JsonObject o) -> -o.get("popularity").getAsDouble()
                / (1 + Math.abs(ChronoUnit.DAYS.between(date(o, offsetField, today), today)) / 30.0));
    }

    private static Comparator<JsonObject> sortBy(String sort, String offsetField, LocalDate today) {
        String[] parts = (sort == null ? "popularity.desc" : sort).split("\\.");
        Comparator<JsonObject> c;
        switch (parts[0]) {
            case "vote_average": c = Comparator.comparingDouble(o -> o.get("vote_average").getAsDouble()); break;
            case "vote_count": c = Comparator.comparingDouble(o -> o.get("vote_count").getAsDouble()); break;
            case "primary_release_date":
            case "first_air_date": c = Comparator.comparing(o -> date(o, offsetField, today)); break;
            case "title":
            case "original_title":
            case "name": c = Comparator.comparing(o -> o.get(o.has("title") ? "title" : "name").getAsString()); break;
            default: c = Comparator.comparingDouble(o -> o.get("popularity").getAsDouble()); break;
        }
        return parts.length > 1 && parts[1].equals("desc") ? c.reversed() : c;
    }
}
