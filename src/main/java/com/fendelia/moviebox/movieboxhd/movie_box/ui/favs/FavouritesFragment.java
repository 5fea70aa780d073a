/*
 * Builds the favourites screen, which has a "continue watching" poster strip and a favourites
 * list. The screen is rebuilt from Prefs on every onResume. Stored ids are resolved through
 * CatalogRepository, and ids it cannot find are dropped. A tap from either section goes through
 * open, which runs an interstitial before DetailActivity starts.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.ui.favs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendelia.moviebox.movieboxhd.movie_box.DetailActivity;
import com.fendelia.moviebox.movieboxhd.movie_box.R;
import com.fendelia.moviebox.movieboxhd.movie_box.ads.AdManager;
import com.fendelia.moviebox.movieboxhd.movie_box.data.CatalogRepository;
import com.fendelia.moviebox.movieboxhd.movie_box.data.Movie;
import com.fendelia.moviebox.movieboxhd.movie_box.prefs.Prefs;
import com.fendelia.moviebox.movieboxhd.movie_box.ui.common.MovieRowAdapter;
import com.fendelia.moviebox.movieboxhd.movie_box.ui.home.PosterAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FavouritesFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favs, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view exists at this point because onCreateView has already run.
        render(requireView());
    }

    private void render(View root) {
        RecyclerView continueRv = root.findViewById(R.id.continueRecycler);
        View continueTitle = root.findViewById(R.id.continueTitle);
        RecyclerView favsRv = root.findViewById(R.id.favsRecycler);
        View emptyText = root.findViewById(R.id.favsEmpty);

        // Continue watching — saved positions, most recent first.
        Map<Integer, Prefs.Progress> progress = Prefs.get().progress();
        List<Movie> continues = new ArrayList<>();
        for (Map.Entry<Integer, Prefs.Progress> e : progress.entrySet()) {
            // Keeps only saved positions from 5.0 to 145.0 seconds inclusive. For example, 4.9 and
            // 145.1 are skipped, while 5.0 and 145.0 are kept.
            if (e.getValue().seconds < 5.0f || e.getValue().seconds > 145.0f) continue;
            Movie m = CatalogRepository.get().movie(e.getKey());
            if (m != null) continues.add(m);
        }
        // The comparator compares b before a, so larger "at" values come first. An entry with at
        // 200 is listed before one with at 100.
        continues.sort((a, b) -> Long.compare(progress.get(b.id).at, progress.get(a.id).at));
        // The title and the strip are hidden together when nothing qualifies.
        continueTitle.setVisibility(continues.isEmpty() ? View.GONE : View.VISIBLE);
        continueRv.setVisibility(continues.isEmpty() ? View.GONE : View.VISIBLE);
        // When the list is empty, no new adapter is set, and the hidden strip keeps whatever it
        // had.
        if (!continues.isEmpty()) {
            continueRv.setLayoutManager(new LinearLayoutManager(
                    requireContext(), LinearLayoutManager.HORIZONTAL, false));
            // Posters from this strip open with autoplay set. The adapter also gets the full
            // progress map.
            continueRv.setAdapter(new PosterAdapter(continues, false, false, m -> open(m, true))
                    .withProgress(progress));
        }

        // Favourites list.
        List<Movie> favs = new ArrayList<>();
        for (int id : Prefs.get().favourites()) {
            Movie m = CatalogRepository.get().movie(id);
            if (m != null) favs.add(m);
        }
        // The empty message shows only when both sections are empty.
        emptyText.setVisibility(favs.isEmpty() && continues.isEmpty() ? View.VISIBLE : View.GONE);
        favsRv.setLayoutManager(new LinearLayoutManager(requireContext()));
        favsRv.setAdapter(new MovieRowAdapter(favs, new MovieRowAdapter.Listener() {
            @Override public void onOpen(Movie movie) { open(movie, false); }
            // This flips the stored flag. The list itself is rebuilt only on the next onResume.
            @Override public void onRemove(Movie movie) { Prefs.get().toggleFavourite(movie.id); }
            @Override public String subtitleFor(Movie movie) {
                // For example, genres Action and Drama with a vote of 7.84 give "Action, Drama  ★
                // 7.8". The number uses the default locale's decimal separator.
                return String.join(", ", movie.genreNames()) + "  ★ "
                        + String.format("%.1f", movie.voteAverage);
            }
        }));
    }

    /**
     * Passes the movie id and the autoplay flag as extras. The activity starts inside the callback
     * handed to the interstitial call.
     */
    private void open(Movie m, boolean autoplay) {
        Intent i = new Intent(requireContext(), DetailActivity.class)
                .putExtra("movie_id", m.id)
                .putExtra("autoplay", autoplay);
        AdManager.get().showInterstitialThen(requireActivity(), () -> startActivity(i));
    }
}
