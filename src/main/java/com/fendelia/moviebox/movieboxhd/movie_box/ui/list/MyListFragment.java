/*
 * Shows a three-part hub of the user's movies: partly watched titles, release reminders, and
 * suggestions ranked by genre taste. onViewCreated wires the three segment cards and loads the
 * catalog first if needed. Every segment tap and every resume goes through render(), which sets
 * the section texts, builds entries for the current mode and installs a new MyListHubAdapter.
 * Entries come from Prefs state joined against CatalogRepository movies, so ids with no catalog
 * movie are skipped. A remove tap updates Prefs and the counts, but does not rebuild the list.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.ui.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendelia.moviebox.movieboxhd.movie_box.DetailActivity;
import com.fendelia.moviebox.movieboxhd.movie_box.R;
import com.fendelia.moviebox.movieboxhd.movie_box.ads.AdManager;
import com.fendelia.moviebox.movieboxhd.movie_box.data.CatalogRepository;
import com.fendelia.moviebox.movieboxhd.movie_box.data.Movie;
import com.fendelia.moviebox.movieboxhd.movie_box.notif.ReminderScheduler;
import com.fendelia.moviebox.movieboxhd.movie_box.prefs.Prefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class MyListFragment extends Fragment {

    /**
     * Selected segment; it decides both which entries render() builds and what onRemove changes in
     * Prefs.
     */
    private enum Mode { CONTINUE, REMINDERS, RECOMMENDED }

    private RecyclerView recycler;
    private TextView empty, sectionTitle, sectionSubtitle;
    private TextView countContinue, countReminders, countRecommended;
    private Mode mode = Mode.CONTINUE;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle b) {
        super.onViewCreated(v, b);
        recycler = v.findViewById(R.id.listRecycler);
        empty = v.findViewById(R.id.listEmpty);
        sectionTitle = v.findViewById(R.id.listSectionTitle);
        sectionSubtitle = v.findViewById(R.id.listSectionSubtitle);

        countContinue = v.findViewById(R.id.countContinue);
        countReminders = v.findViewById(R.id.countReminders);
        countRecommended = v.findViewById(R.id.countRecommended);

        recycler.setLayoutManager(new LinearLayoutManager(requireContext()));

        // ── Segment click listeners ───────────────────────────────────
        v.findViewById(R.id.cardContinue).setOnClickListener(x -> select(Mode.CONTINUE));
        v.findViewById(R.id.cardReminders).setOnClickListener(x -> select(Mode.REMINDERS));
        v.findViewById(R.id.cardRecommended).setOnClickListener(x -> select(Mode.RECOMMENDED));

        // ── Ensure catalogue is loaded before rendering ───────────────
        if (!CatalogRepository.get().isLoaded()) {
            // The load can finish after the fragment is detached, hence the isAdded check. The
            // rails and error are ignored, so after a failed load render() shows whatever the
            // repository holds.
            CatalogRepository.get().loadCatalog((rails, error) -> {
                if (!isAdded()) return;
                render();
            });
        } else {
            render();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Entries are snapshots taken at render time, so each resume rebuilds them from current
        // Prefs.
        if (getView() != null) render();
    }

    private void select(Mode m) {
        mode = m;
        render();
    }

    // ── Master render ─────────────────────────────────────────────────────

    private void render() {
        // Guards calls from the async load callback or the listeners that arrive after detach or
        // before recycler is bound.
        if (!isAdded() || recycler == null) return;

        updateCounts();
        List<MyListHubAdapter.Entry> entries;

        if (mode == Mode.REMINDERS) {
            sectionTitle.setText(R.string.release_countdown);
            sectionSubtitle.setText(R.string.release_countdown_section_subtitle);
            empty.setText(R.string.release_countdown_empty);
            entries = reminderEntries();
        } else if (mode == Mode.RECOMMENDED) {
            sectionTitle.setText(R.string.recommended_for_you);
            sectionSubtitle.setText(R.string.recommended_section_subtitle);
            empty.setText(R.string.recommended_empty);
            entries = recommendedEntries();
        } else {
            sectionTitle.setText(R.string.continue_watching);
            sectionSubtitle.setText(R.string.continue_watching_section_subtitle);
            empty.setText(R.string.continue_watching_empty);
            entries = continueEntries();
        }

        empty.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
        recycler.setAdapter(new MyListHubAdapter(entries, new MyListHubAdapter.Listener() {
            @Override
            public void onOpen(MyListHubAdapter.Entry entry) {
                // The interstitial runs first; the detail screen opens only from its completion
                // callback.
                Intent i = new Intent(requireContext(), DetailActivity.class)
                        .putExtra("movie_id", entry.movie.id);
                AdManager.get().showInterstitialThen(requireActivity(),
                        () -> startActivity(i));
            }

            @Override
            public void onRemove(MyListHubAdapter.Entry entry) {
                // Only CONTINUE and REMINDERS change Prefs; RECOMMENDED entries are built with
                // removable false, so their remove button stays hidden.
                if (mode == Mode.CONTINUE) {
                    Prefs.get().clearProgress(entry.movie.id);
                } else if (mode == Mode.REMINDERS) {
                    // The hasReminder check keeps the toggle from running for an id that has no
                    // reminder stored.
                    if (Prefs.get().hasReminder(entry.movie.id)) {
                        Prefs.get().toggleReminder(entry.movie.id);
                        ReminderScheduler.cancel(requireContext(), entry.movie.id);
                    }
                }
                updateCounts();
                // The adapter has already dropped the row before calling onRemove, so a count of
                // zero here means the last row just went.
                if (recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 0) {
                    empty.setVisibility(View.VISIBLE);
                }
            }
        }));
    }

    private void updateCounts() {
        int cont = 0;
        // Applies the same filters as continueEntries (movie in catalog, seconds above 0) but
        // without the 20-row cap. The reminder count below is the raw stored size, including ids
        // the catalog lacks.
        for (Map.Entry<Integer, Prefs.Progress> c : Prefs.get().progress().entrySet()) {
            if (CatalogRepository.get().movie(c.getKey()) != null && c.getValue().seconds > 0) cont++;
        }
        countContinue.setText(getString(R.string.items_count, cont));
        countReminders.setText(getString(R.string.items_count, Prefs.get().reminders().size()));
        // Builds the full recommendation list just to count it, capped at 20 like the list itself.
        countRecommended.setText(getString(R.string.items_count, recommendedEntries().size()));
    }

    private List<MyListHubAdapter.Entry> continueEntries() {
        List<Map.Entry<Integer, Prefs.Progress>> saved = new ArrayList<>(Prefs.get().progress().entrySet());
        // Sorts on the saved timestamp, descending, so the most recently watched comes first.
        Collections.sort(saved, (a, b) -> Long.compare(b.getValue().at, a.getValue().at));

        List<MyListHubAdapter.Entry> out = new ArrayList<>();
        for (Map.Entry<Integer, Prefs.Progress> item : saved) {
            Movie m = CatalogRepository.get().movie(item.getKey());
            if (m == null) continue;
            if (item.getValue().seconds <= 0) continue;
            // Treats 120 seconds as the full length and clamps to 4..95 so the bar never looks
            // empty or finished. For example, 45 s gives 37.5, which rounds to 38%; 3 s gives 3,
            // which is raised to 4; 200 s gives 167, which is cut to 95.
            int percent = Math.max(4, Math.min(95, Math.round((item.getValue().seconds / 120f) * 100f)));
            String elapsed = formatTime(item.getValue().seconds);
            out.add(new MyListHubAdapter.Entry(m,
                    String.join(", ", m.genreNames()) + (m.year().isEmpty() ? "" : " · " + m.year()),
                    percent + "%",
                    getString(R.string.resume_at, elapsed),
                    percent,
                    true));
            // Caps the list at 20 rows.
            if (out.size() == 20) break;
        }
        return out;
    }

    private List<MyListHubAdapter.Entry> reminderEntries() {
        List<Movie> movies = new ArrayList<>();
        for (Integer id : Prefs.get().reminders()) {
            Movie m = CatalogRepository.get().movie(id);
            if (m != null) movies.add(m);
        }
        // A plain string compare orders yyyy-MM-dd dates chronologically. A null date sorts as
        // "9999", after every real date.
        Collections.sort(movies, Comparator.comparing(m -> m.releaseDate == null ? "9999" : m.releaseDate));

        List<MyListHubAdapter.Entry> out = new ArrayList<>();
        for (Movie m : movies) {
            // daysUntil returns -1 for a missing or unparsable date, so such movies show as
            // already released with the NEW badge.
            long days = daysUntil(m.releaseDate);
            String countdown;
            String badge;
            if (days > 0) {
                countdown = getString(R.string.days_remaining, days);
                badge = days + "D";
            } else if (days == 0) {
                countdown = getString(R.string.releases_today);
                badge = "TODAY";
            } else {
                countdown = getString(R.string.already_released);
                badge = "NEW";
            }
            out.add(new MyListHubAdapter.Entry(m,
                    m.releaseDate == null ? "" : m.releaseDate,
                    badge,
                    "🔔 " + countdown,
                    0,
                    true));
        }
        return out;
    }

    private List<MyListHubAdapter.Entry> recommendedEntries() {
        List<Movie> candidates = CatalogRepository.get().allMovies();
        if (candidates.isEmpty()) return new ArrayList<>();

        Map<String, Integer> scores = Prefs.get().genreScores();
        Set<Integer> excluded = new HashSet<>();
        excluded.addAll(Prefs.get().favourites());
        excluded.addAll(Prefs.get().myList());
        // Excludes favourites, my-list items and anything with saved progress. Movies without a
        // poster are dropped as well.
        excluded.addAll(Prefs.get().progress().keySet());

        candidates.removeIf(m -> m == null || m.posterPath == null || excluded.contains(m.id));
        // Sorts by descending score. The score is recomputed on every comparison, not cached per
        // movie.
        candidates.sort((a, b) -> Double.compare(recommendationScore(b, scores), recommendationScore(a, scores)));

        List<MyListHubAdapter.Entry> out = new ArrayList<>();
        for (Movie m : candidates) {
            String reason = bestMatchingGenre(m, scores);
            String reasonText = reason == null
                    ? getString(R.string.picked_for_you)
                    : getString(R.string.because_you_like, reason);
            String meta = m.metaLine();
            out.add(new MyListHubAdapter.Entry(m, meta, "FOR YOU", "✨ " + reasonText, 0, false));
            if (out.size() == 20) break;
        }
        return out;
    }

    private static double recommendationScore(Movie m, Map<String, Integer> scores) {
        // For example, voteAverage 7.5 gives 30, one genre with taste score 2 adds 6, and year
        // 2023 adds 1.8, for a total of 37.8. Years up to 2020, and years that fail to parse, add
        // nothing.
        double score = m.voteAverage * 4.0;
        for (String g : m.genreNames()) {
            score += scores.getOrDefault(g, 0) * 3.0;
        }
        try {
            int year = Integer.parseInt(m.year());
            score += Math.max(0, year - 2020) * 0.6;
        } catch (Exception ignored) {}
        return score;
    }

    /**
     * Picks the genre with the highest strictly positive taste score, keeping the first one on
     * ties. It returns null when no genre scores above 0, and the caller then shows the generic
     * reason text.
     */
    private static String bestMatchingGenre(Movie m, Map<String, Integer> scores) {
        String best = null;
        int bestScore = 0;
        for (String g : m.genreNames()) {
            int s = scores.getOrDefault(g, 0);
            if (s > bestScore) {
                best = g;
                bestScore = s;
            }
        }
        return best;
    }

    private static String formatTime(float seconds) {
        // Rounds to whole seconds and clamps negatives to 0; for example, 125.4 becomes "2:05".
        int total = Math.max(0, Math.round(seconds));
        return String.format(Locale.getDefault(), "%d:%02d", total / 60, total % 60);
    }

    private static long daysUntil(String releaseDate) {
        // Strings shorter than 10 characters are unknown and return -1, the same as a parse
        // failure, so they read like yesterday.
        if (releaseDate == null || releaseDate.length() < 10) return -1;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date release = f.parse(releaseDate);
            if (release == null) return -1;
            // Counts from today's midnight, so tomorrow is 1 and yesterday -1 at any hour. Both
            // midnights are in the device time zone, and rounding absorbs a daylight-saving hour.
            long diff = release.getTime() - f.parse(f.format(new Date())).getTime();
            // For example, a release tomorrow gives a diff of 86,400,000 ms, which divides to 1.
            return Math.round(diff / (double) TimeUnit.DAYS.toMillis(1));
        } catch (Exception e) {
            return -1;
        }
    }
}
