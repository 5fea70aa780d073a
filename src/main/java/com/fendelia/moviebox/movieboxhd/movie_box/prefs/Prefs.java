/*
 * Wraps one private SharedPreferences file as a process-wide singleton. Id sets, watch progress
 * and genre scores are stored as Gson JSON strings, and counters as plain ints. init must run
 * before get, or get returns null. Every mutator reads the whole stored value, changes it in
 * memory and writes it back with apply, so the disk write is asynchronous but the next read sees
 * it right away.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** All local persistence: My List, favourites, reminders, watch progress, preferences, counters. */
public class Prefs {

    /**
     * One resume entry: playback position in seconds and the wall-clock millis when it was saved.
     */
    public static class Progress {
        public float seconds;
        public long at;
        public Progress() {}
        public Progress(float s, long t) { seconds = s; at = t; }
    }

    private static Prefs instance;
    private final SharedPreferences sp;
    private final Gson gson = new Gson();

    public static void init(Context ctx) {
        // Only the first call creates the instance, and it keeps the application context so no
        // activity is retained.
        if (instance == null) instance = new Prefs(ctx.getApplicationContext());
    }

    public static Prefs get() { return instance; }

    private Prefs(Context ctx) {
        sp = ctx.getSharedPreferences("moviebox_hd", Context.MODE_PRIVATE);
    }

    /** Exposes the raw SharedPreferences. */
    public SharedPreferences raw() { return sp; }

    // ---- sets (my list / favourites / reminders) ----
    private Set<Integer> readSet(String key) {
        // An absent key reads as an empty JSON array, giving an empty HashSet; the returned set is
        // freshly parsed, so changes to it persist only through writeSet.
        String json = sp.getString(key, "[]");
        return gson.fromJson(json, new TypeToken<HashSet<Integer>>(){}.getType());
    }

    private void writeSet(String key, Set<Integer> s) {
        sp.edit().putString(key, gson.toJson(s)).apply();
    }

    public Set<Integer> myList() { return readSet("my_list"); }
    public boolean inMyList(int id) { return myList().contains(id); }
    /**
     * When add returns false the id was already present, so it is removed instead; the result is
     * true only when the id ends up stored. Toggling 42 twice adds it, then removes it.
     */
    public boolean toggleMyList(int id) {
        Set<Integer> s = myList();
        boolean added = s.add(id);
        if (!added) s.remove(id);
        writeSet("my_list", s);
        return added;
    }

    public Set<Integer> favourites() { return readSet("favs"); }
    public boolean isFavourite(int id) { return favourites().contains(id); }
    public boolean toggleFavourite(int id) {
        Set<Integer> s = favourites();
        boolean added = s.add(id);
        if (!added) s.remove(id);
        writeSet("favs", s);
        return added;
    }

    public Set<Integer> reminders() { return readSet("reminders"); }
    public boolean hasReminder(int id) { return reminders().contains(id); }
    public boolean toggleReminder(int id) {
        Set<Integer> s = reminders();
        boolean added = s.add(id);
        if (!added) s.remove(id);
        writeSet("reminders", s);
        return added;
    }

    // ---- watch progress (resume) ----
    public Map<Integer, Progress> progress() {
        String json = sp.getString("progress", "{}");
        // LinkedHashMap keeps the stored key order, and Gson converts the JSON string keys back to
        // Integer keys.
        return gson.fromJson(json, new TypeToken<LinkedHashMap<Integer, Progress>>(){}.getType());
    }

    public void saveProgress(int movieId, float seconds) {
        Map<Integer, Progress> m = progress();
        m.put(movieId, new Progress(seconds, System.currentTimeMillis()));
        sp.edit().putString("progress", gson.toJson(m)).apply();
    }

    public float resumePoint(int movieId) {
        Progress p = progress().get(movieId);
        // A movie with no saved entry resumes at 0 seconds.
        return p == null ? 0f : p.seconds;
    }

    public void clearProgress(int movieId) {
        Map<Integer, Progress> m = progress();
        m.remove(movieId);
        sp.edit().putString("progress", gson.toJson(m)).apply();
    }

    // ---- genre taste scores ----
    public Map<String, Integer> genreScores() {
        return gson.fromJson(sp.getString("genre_scores", "{}"),
                new TypeToken<HashMap<String, Integer>>(){}.getType());
    }

    public void bumpGenres(List<String> genres, int weight) {
        Map<String, Integer> m = genreScores();
        for (String g : genres) {
            // A missing genre starts at 0, so bumping "Drama" with weight 2 twice stores 4.
            m.put(g, (m.containsKey(g) ? m.get(g) : 0) + weight);
        }
        sp.edit().putString("genre_scores", gson.toJson(m)).apply();
    }

    // ---- counters / flags ----
    public int lastWatchedId() { return sp.getInt("last_watched", 0); }
    public void setLastWatched(int id) { sp.edit().putInt("last_watched", id).apply(); }

    public int sessionCount() { return sp.getInt("sessions", 0); }
    public void bumpSession() { sp.edit().putInt("sessions", sessionCount() + 1).apply(); }

    public int trailersPlayed() { return sp.getInt("trailers_played", 0); }
    public void bumpTrailersPlayed() { sp.edit().putInt("trailers_played", trailersPlayed() + 1).apply(); }

    public boolean reviewAsked() { return sp.getBoolean("review_asked", false); }
    public void setReviewAsked() { sp.edit().putBoolean("review_asked", true).apply(); }

    // ---- country ----
    public String countryCode() { return sp.getString("country_code", "KE"); }
    public void setCountryCode(String code) { sp.edit().putString("country_code", code).apply(); }

    // ---- engagement counter ----
    public int detailOpens() { return sp.getInt("detail_opens", 0); }
    /**
     * With no stored value the count reads as 0, so the first bump stores 1.
     */
    public void bumpDetailOpens() { sp.edit().putInt("detail_opens", detailOpens() + 1).apply(); }
}
