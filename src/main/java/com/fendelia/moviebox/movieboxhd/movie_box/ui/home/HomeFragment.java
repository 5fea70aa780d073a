/*
 * Builds the home screen from the shared catalog. When CatalogRepository finishes loading, it
 * fills the billboard from the first rail's first movie, builds a genre chip row, then stacks
 * rails in railContainer. Each rail builder appends its view, increments railsRendered and calls
 * maybeAddAdSlot, so ad placement follows the count of rails actually shown. genreFilter is shared
 * state read by filter, so a chip tap re-renders both the chips and the rails. Poster and show
 * taps go through AdManager's interstitial before the detail, TV or short film activity starts.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.fendelia.moviebox.movieboxhd.movie_box.DetailActivity;
import com.fendelia.moviebox.movieboxhd.movie_box.R;
import com.fendelia.moviebox.movieboxhd.movie_box.ShortFilmActivity;
import com.fendelia.moviebox.movieboxhd.movie_box.TvDetailActivity;
import com.fendelia.moviebox.movieboxhd.movie_box.TvShowsActivity;
import com.fendelia.moviebox.movieboxhd.movie_box.ads.AdManager;
import com.fendelia.moviebox.movieboxhd.movie_box.ads.NativeAdHelper;
import com.fendelia.moviebox.movieboxhd.movie_box.data.CatalogRepository;
import com.fendelia.moviebox.movieboxhd.movie_box.data.Movie;
import com.fendelia.moviebox.movieboxhd.movie_box.data.ShortFilmRepository;
import com.fendelia.moviebox.movieboxhd.movie_box.data.TvShow;
import com.fendelia.moviebox.movieboxhd.movie_box.prefs.Prefs;
import com.fendelia.moviebox.movieboxhd.movie_box.ui.shortfilms.ShortFilmAdapter;
import com.fendelia.moviebox.movieboxhd.movie_box.ui.tv.TvShowAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Home tab: hero billboard + genre chip-bar + poster rails that re-sort by the viewer's
 * genre interest scores, a "Because you watched X" rail, South African love/drama shows,
 * short film and sports video rails. Renders from the shared {@link CatalogRepository};
 * re-renders on resume so personalization reflects trailer views.
 * Native ad slots are inserted after the 2nd and 5th rails.
 */
public class HomeFragment extends Fragment {
    private LinearLayout railContainer;
    private LinearLayout chipRow;
    private View billboard;
    /**
     * "All" means no filtering. Both filter and the ranked flag in renderRails test for this exact
     * value.
     */
    private String genreFilter = "All";

    // ── ad slot state ───────────────────────────────────────────────────────
    private int railsRendered = 0;
    /**
     * Kept in step with AD_AFTER_RAIL and adHelpers: entry i is the slot and ad loader for the
     * i-th threshold. Entries survive re-renders until onDestroyView clears them.
     */
    private final List<FrameLayout> adSlots  = new ArrayList<>();
    private final List<NativeAdHelper> adHelpers = new ArrayList<>();
    // Positions (1-based rail count) after which to insert an ad
    private static final int[] AD_AFTER_RAIL = {2, 5}; // after rail 2 and after rail 5

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        railContainer = root.findViewById(R.id.railContainer);
        chipRow = root.findViewById(R.id.chipRow);
        billboard = root.findViewById(R.id.billboard);
        root.findViewById(R.id.tvShowsCard).setOnClickListener(v ->
                startActivity(new Intent(requireContext(), TvShowsActivity.class)));

        // Rendering waits for the catalog, because the billboard, chips and rails all read from
        // CatalogRepository.
        CatalogRepository.get().loadCatalog((rails, error) -> {
            // The load can finish after the fragment is detached, and requireContext() in the
            // render methods would then throw.
            if (!isAdded()) return;
            // A failure that still returned some rails renders them normally. Only an error with
            // nothing to show replaces the screen with the message.
            if (error != null && rails.isEmpty()) {
                TextView t = root.findViewById(R.id.errorText);
                t.setVisibility(View.VISIBLE);
                t.setText("Couldn't load the catalog (" + error + "). Pull down or relaunch to retry.");
                return;
            }
            renderBillboard(rails);
            renderChips();
            renderRails();
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the first load completes, the loadCatalog callback does the rendering.
        // renderRails clears the container first, so rendering from both places never stacks
        // duplicate rails.
        if (CatalogRepository.get().isLoaded()) renderRails(); // re-sort after viewing a trailer
    }

    private void renderBillboard(List<CatalogRepository.Rail> rails) {
        // Needs a first rail with at least one resolvable id; otherwise the billboard keeps its
        // layout defaults. The billboard ignores genreFilter.
        if (rails.isEmpty() || rails.get(0).movieIds.isEmpty()) return;
        Movie feat = CatalogRepository.get().movie(rails.get(0).movieIds.get(0));
        if (feat == null) return;
        Glide.with(this).load(feat.billboardUrl()).into((ImageView) billboard.findViewById(R.id.billboardImage));
        ((TextView) billboard.findViewById(R.id.billboardTitle)).setText(feat.title);
        ((TextView) billboard.findViewById(R.id.billboardTags)).setText(feat.metaLine());
        // A card tap opens details without playback; the Play button below passes autoplay=true to
        // DetailActivity.
        billboard.setOnClickListener(v -> open(feat, false));

        MaterialButton play = billboard.findViewById(R.id.billboardPlay);
        play.setOnClickListener(v -> open(feat, true));

        MaterialButton list = billboard.findViewById(R.id.billboardList);
        list.setOnClickListener(v -> {
            // Adding to My List bumps the movie's genres by 2, so personalization weighs it more
            // than a single view; removing it bumps nothing.
            if (Prefs.get().toggleMyList(feat.id)) Prefs.get().bumpGenres(feat.genreNames(), 2);
        });
    }

    private void renderChips() {
        chipRow.removeAllViews();
        // LinkedHashSet drops genres repeated across movies and keeps first-seen order, so "All"
        // stays first, followed by genres in catalog order.
        Set<String> genres = new LinkedHashSet<>();
        genres.add("All");
        for (Movie m : CatalogRepository.get().allMovies()) genres.addAll(m.genreNames());
        for (String g : genres) {
            TextView chip = (TextView) LayoutInflater.from(requireContext())
                    .inflate(R.layout.view_chip, chipRow, false);
            chip.setText(g);
            chip.setSelected(g.equals(genreFilter));
            // Each chip captures its own g. Re-rendering the chips moves the selected state, and
            // re-rendering the rails applies the new filter.
            chip.setOnClickListener(v -> { genreFilter = g; renderChips(); renderRails(); });
            chipRow.addView(chip);
        }
    }

    private void renderRails() {
        // The counter restarts with the emptied container, so ad thresholds count only rails in
        // this pass.
        railContainer.removeAllViews();
        railsRendered = 0;

        // 1. Top picks for you -- sorted by the viewer's genre interest scores.
        addRail("Top picks for you",
                hasScores() ? "Based on what you watch" : "Watch a trailer to personalize",
                topPicks(), false, false);

        // 2. Because you watched X -- recommendations or genre-overlap matches.
        addBecauseYouWatched();

        // 3. South African relationship & love shows.
        addSouthAfricanLoveShows();

        for (CatalogRepository.Rail r : CatalogRepository.get().rails()) {
            List<Movie> movies = filter(resolve(r.movieIds));
            // Rank badges appear only on the unfiltered list, because PosterAdapter numbers
            // posters by position and filtering would renumber them.
            addRail(r.title, r.subtitle, movies, r.showBell,
                    r.ranked && genreFilter.equals("All"));
            // Short film and sports rails follow the "Popular right now" rail.
            if ("Popular right now".equals(r.title)) {
                addShortFilmsRail();
                addSportsRail();
            }
        }
    }

    /**
     * Short films rail with category chips; tapping a film opens {@link ShortFilmActivity}.
     */
    private void addShortFilmsRail() {
        // Unlike poster rails, this rail is always added, ignores genreFilter and fills
        // asynchronously from ShortFilmRepository.
        View rail = LayoutInflater.from(requireContext()).inflate(R.layout.view_short_films_rail,
                railContainer, false);
        ((TextView) rail.findViewById(R.id.shortFilmRailTitle)).setText(R.string.short_films_title);
        ((TextView) rail.findViewById(R.id.shortFilmRailSubtitle)).setText(R.string.short_films_subtitle);
        LinearLayout chips = rail.findViewById(R.id.shortFilmChips);
        RecyclerView recycler = rail.findViewById(R.id.shortFilmRecycler);
        View progress = rail.findViewById(R.id.shortFilmProgress);
        TextView error = rail.findViewById(R.id.shortFilmError);
        recycler.setLayoutManager(new LinearLayoutManager(requireContext(),
                LinearLayoutManager.HORIZONTAL, false));
        ShortFilmAdapter adapter = new ShortFilmAdapter(film -> {
            Intent i = new Intent(requireContext(), ShortFilmActivity.class).putExtra("short_film", film);
            // The activity starts only from the callback run after the interstitial step.
            AdManager.get().showInterstitialThen(requireActivity(), () -> startActivity(i));
        });
        recycler.setAdapter(adapter);

        // One-element arrays let the chip click lambdas change the selection, since captured
        // locals must be effectively final.
        final String[] selected = {"Romance"};
        final String[] categories = {"Romance", "Technology", "Football Skills", "Top Goals"};
        // An anonymous Runnable, not a lambda, so a chip's click handler can call run() to redraw
        // the whole chip row with the new selection.
        Runnable renderChips = new Runnable() {
            @Override public void run() {
                chips.removeAllViews();
                for (String category : categories) {
                    TextView chip = (TextView) LayoutInflater.from(requireContext())
                            .inflate(R.layout.view_chip, chips, false);
                    chip.setText(category);
                    chip.setSelected(category.equals(selected[0]));
                    chip.setOnClickListener(v -> {
                        // Tapping the already selected chip does nothing, which avoids a reload
                        // that would clear the rail.
                        if (category.equals(selected[0])) return;
                        selected[0] = category;
                        run();
                        loadShortFilms(category, adapter, progress, error);
                    });
                    chips.addView(chip);
                }
            }
        };
        renderChips.run();
        // The rail is counted and may get an ad slot after it, before its films load.
        railContainer.addView(rail); railsRendered++; maybeAddAdSlot();
        loadShortFilms(selected[0], adapter, progress, error);
    }

    /**
     * Sports counterpart to {@link #addShortFilmsRail}: the same rail layout and repository,
     * with sport categories; tapping plays through the shared {@link ShortFilmActivity}.
     */
    private void addSportsRail() {
        // Built the same way as addShortFilmsRail; only the title strings and categories differ,
        // starting on the first sports category.
        View rail = LayoutInflater.from(requireContext()).inflate(R.layout.view_short_films_rail,
                railContainer, false);
        ((TextView) rail.findViewById(R.id.shortFilmRailTitle)).setText(R.string.sports_videos_title);
        ((TextView) rail.findViewById(R.id.shortFilmRailSubtitle)).setText(R.string.sports_videos_subtitle);
        LinearLayout chips = rail.findViewById(R.id.shortFilmChips);
        RecyclerView recycler = rail.findViewById(R.id.shortFilmRecycler);
        View progress = rail.findViewById(R.id.shortFilmProgress);
        TextView error = rail.findViewById(R.id.shortFilmError);
        recycler.setLayoutManager(new LinearLayoutManager(requireContext(),
                LinearLayoutManager.HORIZONTAL, false));
        ShortFilmAdapter adapter = new ShortFilmAdapter(video -> {
            Intent i = new Intent(requireContext(), ShortFilmActivity.class).putExtra("short_film", video);
            AdManager.get().showInterstitialThen(requireActivity(), () -> startActivity(i));
        });
        recycler.setAdapter(adapter);

        final String[] selected = {"Football Skills & Dribbles"};
        final String[] categories = {"Football Skills & Dribbles", "Goals & Saves", "Rugby",
                "Basketball", "Olympics"};
        Runnable renderChips = new Runnable() {
            @Override public void run() {
                chips.removeAllViews();
                for (String category : categories) {
                    TextView chip = (TextView) LayoutInflater.from(requireContext())
                            .inflate(R.layout.view_chip, chips, false);
                    chip.setText(category);
                    chip.setSelected(category.equals(selected[0]));
                    chip.setOnClickListener(v -> {
                        if (category.equals(selected[0])) return;
                        selected[0] = category;
                        run();
                        loadShortFilms(category, adapter, progress, error);
                    });
                    chips.addView(chip);
                }
            }
        };
        renderChips.run();
        railContainer.addView(rail); railsRendered++; maybeAddAdSlot();
        loadShortFilms(selected[0], adapter, progress, error);
    }

    /** Loads a category from the shared short film repository into the given rail. */
    private void loadShortFilms(String category, ShortFilmAdapter adapter,
                                View progress, TextView error) {
        // Clears the previous category's items right away, so a switch never shows stale films
        // under the new chip.
        progress.setVisibility(View.VISIBLE);
        error.setVisibility(View.GONE);
        adapter.submit(Collections.emptyList());
        // The rail's progress view carries the category last asked for.
        progress.setTag(category);
        // Example: tapping Technology while Romance is loading sets the tag to Technology. When
        // the Romance result arrives, it fails the tag check and is dropped.
        ShortFilmRepository.get().load(category, (films, message) -> {
            // Results can arrive after the view is gone, or after a later chip switch, whose
            // category alone fills the rail.
            if (!isAdded() || !category.equals(progress.getTag())) return;
            progress.setVisibility(View.GONE);
            adapter.submit(films);
            // The message appears only for an empty result; a null message falls back to the
            // generic text.
            if (films.isEmpty()) {
                error.setText(message == null ? "No short films available right now." : message);
                error.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Inserts a native ad slot at the appropriate positions among content rails.
     * Called after each content rail is added; adds a slot when the rail count matches
     * the configured threshold (after rail 2 and after rail 5).
     */
    private void maybeAddAdSlot() {
        // Example with {2, 5}: railsRendered 2 gives index 0, 5 gives index 1, and any other count
        // returns without adding a slot.
        int adIndex = -1;
        for (int i = 0; i < AD_AFTER_RAIL.length; i++) {
            if (AD_AFTER_RAIL[i] == railsRendered) { adIndex = i; break; }
        }
        if (adIndex < 0) return;

        // Grows both lists together up to adIndex, so adSlots.get and adHelpers.get below always
        // find an entry.
        while (adSlots.size() <= adIndex) {
            // Slots and helpers are created once and reused when rails are re-rendered.
            FrameLayout slot = new FrameLayout(requireContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 16dp in pixels, for example 32px at density 2.0. There is no bottom margin.
            int margin = Math.round(getResources().getDisplayMetrics().density * 16);
            lp.setMargins(margin, margin, margin, 0);
            slot.setLayoutParams(lp);
            // The slot starts hidden.
            slot.setVisibility(View.GONE);
            adSlots.add(slot);
            adHelpers.add(new NativeAdHelper());
        }

        FrameLayout slot = adSlots.get(adIndex);
        // A View can have only one parent. A reused slot is detached from any earlier container
        // before it is added again.
        if (slot.getParent() instanceof ViewGroup)
            ((ViewGroup) slot.getParent()).removeView(slot);
        railContainer.addView(slot);

        // Only load once; an already filled slot is reused as is.
        if (slot.getChildCount() == 0) {
            adHelpers.get(adIndex).load(requireActivity(), slot, R.layout.ad_native_small);
        }
    }

    /**
     * "Because you watched X" — picks the last watched movie and shows its recommendations,
     * or genre-similar movies from the catalog when it has none.
     */
    private void addBecauseYouWatched() {
        // An id of 0 is treated as nothing watched. An id missing from the catalog also skips the
        // rail.
        int lastId = Prefs.get().lastWatchedId();
        Movie last = lastId == 0 ? null : CatalogRepository.get().movie(lastId);
        if (last == null) return;

        List<Movie> similar = new ArrayList<>();
        if (last.recommendationIds != null) {
            // Recommended ids not found in the catalog are skipped, and the rest keep their listed
            // order.
            for (int id : last.recommendationIds) {
                Movie m = CatalogRepository.get().movie(id);
                if (m != null) similar.add(m);
            }
        }
        // Fill with genre-overlap matches if recommendations are missing
        if (similar.isEmpty()) {
            for (Movie m : CatalogRepository.get().allMovies()) {
                if (m.id == last.id) continue;
                List<String> g = m.genreNames();
                // Keeps m only when it shares at least one genre with the last watched movie.
                g.retainAll(last.genreNames());
                if (!g.isEmpty()) similar.add(m);
                // The cap of 10 applies before filter, so a genre filter can leave fewer, or none,
                // in which case addRail skips the rail.
                if (similar.size() >= 10) break;
            }
        }
        addRail("Because you watched " + last.title, "", filter(similar), false, false);
    }

    /** South African relationship & love drama shows from the catalog. */
    private void addSouthAfricanLoveShows() {
        // Returns before inflating when empty, so no rail is counted toward ad positions. This
        // rail ignores genreFilter.
        List<TvShow> shows = CatalogRepository.get().southAfricanLoveShows();
        if (shows.isEmpty()) return;

        View rail = LayoutInflater.from(requireContext()).inflate(R.layout.view_rail,
                railContainer, false);
        ((TextView) rail.findViewById(R.id.railTitle)).setText("South African Love & Drama");
        TextView sub = rail.findViewById(R.id.railSubtitle);
        sub.setVisibility(View.VISIBLE);
        sub.setText("Including The Polygamist and other relationship stories");

        RecyclerView rv = rail.findViewById(R.id.railRecycler);
        rv.setLayoutManager(new LinearLayoutManager(requireContext(),
                LinearLayoutManager.HORIZONTAL, false));
        TvShowAdapter adapter = new TvShowAdapter(show -> {
            // TvDetailActivity receives these fields as extras.
            Intent i = new Intent(requireContext(), TvDetailActivity.class)
                    .putExtra("tv_id", show.id)
                    .putExtra("tv_name", show.name)
                    .putExtra("tv_overview", show.overview)
                    .putExtra("tv_backdrop", show.backdropPath);
            AdManager.get().showInterstitialThen(requireActivity(), () -> startActivity(i));
        });
        adapter.submit(shows);
        rv.setAdapter(adapter);

        // Counted like any other rail, so it can take an ad slot after it.
        railContainer.addView(rail);
        railsRendered++;
        maybeAddAdSlot();
    }

    private boolean hasScores() { return !Prefs.get().genreScores().isEmpty(); }

    /**
     * Upcoming movies are excluded. Without scores, the catalog order is kept.
     */
    private List<Movie> topPicks() {
        Map<String, Integer> scores = Prefs.get().genreScores();
        List<Movie> all = new ArrayList<>();
        for (Movie m : CatalogRepository.get().allMovies()) if (!m.upcoming) all.add(m);
        if (!scores.isEmpty()) {
            // Score = voteAverage/10 plus the interest score of each matching genre, negated so
            // the highest sorts first. Example: rating 8.0 with Action scored 3 gives 3.8, ahead
            // of a 9.0 movie scored 2 (2.9).
            all.sort(Comparator.comparingDouble((Movie m) -> {
                double s = m.voteAverage / 10.0;
                for (String g : m.genreNames()) if (scores.containsKey(g)) s += scores.get(g);
                return -s;
            }));
        }
        // Cut to 12 before filter, so a genre filter keeps only those of the top 12 that match.
        return filter(all.size() > 12 ? all.subList(0, 12) : all);
    }

    private List<Movie> resolve(List<Integer> ids) {
        List<Movie> out = new ArrayList<>();
        // Ids the catalog cannot resolve are dropped, and rail order is kept.
        for (int id : ids) { Movie m = CatalogRepository.get().movie(id); if (m != null) out.add(m); }
        return out;
    }

    private List<Movie> filter(List<Movie> in) {
        // With "All", the input list is returned as is.
        if (genreFilter.equals("All")) return in;
        List<Movie> out = new ArrayList<>();
        for (Movie m : in) if (m.genreNames().contains(genreFilter)) out.add(m);
        return out;
    }

    private void addRail(String title, String subtitle, List<Movie> movies, boolean bell, boolean ranked) {
        // An empty rail adds no view and is not counted, so ad positions follow visible rails
        // only.
        if (movies.isEmpty()) return;
        View rail = LayoutInflater.from(requireContext()).inflate(R.layout.view_rail, railContainer, false);
        ((TextView) rail.findViewById(R.id.railTitle)).setText(title);
        TextView sub = rail.findViewById(R.id.railSubtitle);
        if (subtitle != null && !subtitle.isEmpty()) { sub.setVisibility(View.VISIBLE); sub.setText(subtitle); }
        else sub.setVisibility(View.GONE);
        RecyclerView rv = rail.findViewById(R.id.railRecycler);
        rv.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        // withProgress is not called here, so these posters never draw a resume bar.
        rv.setAdapter(new PosterAdapter(movies, ranked, bell, m -> open(m, false)));
        railContainer.addView(rail);
        railsRendered++;
        maybeAddAdSlot();
    }

    @Override
    public void onDestroyView() {
        // Helpers are released and both lists emptied, so a recreated view builds fresh slots
        // bound to its new container.
        for (NativeAdHelper h : adHelpers) h.destroy();
        adHelpers.clear();
        adSlots.clear();
        super.onDestroyView();
    }

    private void open(Movie m, boolean autoplay) {
        Intent i = new Intent(requireContext(), DetailActivity.class)
                .putExtra("movie_id", m.id).putExtra("autoplay", autoplay);
        // Each detail open, from billboard or poster, runs through the interstitial step first.
        AdManager.get().showInterstitialThen(requireActivity(), () -> startActivity(i));
    }
}
