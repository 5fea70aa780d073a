/*
 * Builds a rankings screen whose chip rows set the type, country, provider and category filters.
 * Each chip tap updates the matching field, redraws its row to move the highlight, and calls load,
 * which asks CatalogRepository for rankings and passes the result to RankingsAdapter. A generation
 * counter lets only the latest request's reply reach the list. A country tap also stores its code
 * in Prefs, and a movie tap shows an interstitial before opening DetailActivity with the movie's
 * id.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.ui.reels;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.fendelia.moviebox.movieboxhd.movie_box.prefs.Prefs;

import java.util.ArrayList;

/** Rankings screen with type, country, provider and category filters. */
public class ReelsFragment extends Fragment {

    private RankingsAdapter adapter;
    private View progress;
    private TextView status;

    // country / type / provider / category filters
    private final String[] types = {"Trending", "Popular", "Top Rated", "Upcoming", "Now Playing"};
    private final String[] providers = {"All", "Netflix", "Disney+", "Prime Video", "Max"};
    /**
     * Matched to providers by index, so "All" maps to 0 and tapping "Prime Video" sets
     * selectedProviderId to 119; both arrays must keep the same length and order.
     */
    private final int[] providerIds = {0, 8, 337, 119, 1899};
    private final String[] categories = {"All", "Action", "Fantasy", "Horror", "African", "Indian", "Hollywood"};
    private final String[] countries = {"Kenya", "USA", "UK", "India", "Nigeria", "South Africa"};
    /**
     * Matched to countries by index; tapping the chip at index i stores countryCodes[i] in Prefs.
     */
    private final String[] countryCodes = {"KE", "US", "GB", "IN", "NG", "ZA"};

    /**
     * Default country; onCreateView replaces it with the name for the code stored in Prefs, and
     * keeps it when no entry in countryCodes matches.
     */
    private String selectedCountry = "Kenya";
    private String selectedType = "Trending";
    private String selectedProvider = "All";
    private String selectedCategory = "All";
    /**
     * Only this id, not the provider label, is passed to loadRankings; it starts at 0 to match
     * "All".
     */
    private int selectedProviderId = 0;
    /** Counts loads; a reply from any but the latest is dropped. */
    private int loadGeneration;

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_rankings, container, false);
        progress = v.findViewById(R.id.rankingsProgress);
        status = v.findViewById(R.id.rankingsStatus);
        RecyclerView rv = v.findViewById(R.id.rankingsRecycler);
        rv.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The adapter needs the activity to load native ads, and it routes movie taps to
        // openMovie.
        adapter = new RankingsAdapter(requireActivity(), this::openMovie);
        rv.setAdapter(adapter);
        // The stored country is the region rankings load with, so its chip starts selected.
        for (int i = 0; i < countryCodes.length; i++)
            if (countryCodes[i].equals(Prefs.get().countryCode())) selectedCountry = countries[i];

        // Kind 0, 1 and 2 tell buildRow which field a tap updates and which value to highlight:
        // type, provider and category.
        buildRow(v.findViewById(R.id.rankingTypeRow), types, 0);
        buildCountryRow(v.findViewById(R.id.countryRow));
        buildRow(v.findViewById(R.id.providerRow), providers, 1);
        buildRow(v.findViewById(R.id.rankingCategoryRow), categories, 2);

        // The first load runs once all four rows exist, using the country restored above.
        load();
        return v;
    }

    private void buildCountryRow(LinearLayout row) {
        // Rebuilding the whole row on each tap is how the highlight moves: every chip is
        // recreated, and setSelected is true only for the current country.
        row.removeAllViews();
        for (int i = 0; i < countries.length; i++) {
            final String label = countries[i];
            final String code = countryCodes[i];
            TextView chip = (TextView) LayoutInflater.from(requireContext())
                    .inflate(R.layout.view_chip, row, false);
            chip.setText(label);
            chip.setSelected(label.equals(selectedCountry));
            chip.setOnClickListener(view -> {
                selectedCountry = label;
                // The code is stored before load runs and stays there until the next onCreateView,
                // which reads it back to preselect the chip.
                Prefs.get().setCountryCode(code);
                buildCountryRow(row);
                load();
            });
            row.addView(chip);
        }
    }

    private void buildRow(LinearLayout row, String[] values, int kind) {
        row.removeAllViews();
        for (String value : values) {
            TextView chip = (TextView) LayoutInflater.from(requireContext())
                    .inflate(R.layout.view_chip, row, false);
            chip.setText(value);
            // Chooses the field to compare by kind, so a row built with kind 2 highlights the chip
            // equal to selectedCategory.
            chip.setSelected(value.equals(kind == 0 ? selectedType : kind == 1 ? selectedProvider : selectedCategory));
            chip.setOnClickListener(view -> {
                if (kind == 0) selectedType = value;
                else if (kind == 1) {
                    selectedProvider = value;
                    // Finds the tapped label's index to read the matching id; provider labels are
                    // distinct, so exactly one entry matches.
                    for (int i = 0; i < providers.length; i++)
                        if (providers[i].equals(value)) selectedProviderId = providerIds[i];
                } else selectedCategory = value;
                buildRow(row, values, kind);
                load();
            });
            row.addView(chip);
        }
    }

    private void load() {
        progress.setVisibility(View.VISIBLE);
        status.setVisibility(View.GONE);
        // Example: two quick taps start generations 1 and 2; if reply 1 arrives after the second
        // tap it is dropped, and the spinner stays visible until reply 2 is handled.
        int generation = ++loadGeneration;
        CatalogRepository.get().loadRankings(selectedType, selectedProviderId,
                selectedCategory, (list, err) -> {
                    // The callback can arrive after the fragment is detached, when requireContext
                    // and the views are no longer usable, or after a later filter change.
                    if (!isAdded() || generation != loadGeneration) return;
                    progress.setVisibility(View.GONE);
                    // An empty result or an error shows a message over an emptied list, so the
                    // previous filter's movies do not stay under it.
                    if (err != null || list.isEmpty()) {
                        adapter.submit(new ArrayList<>());
                        status.setVisibility(View.VISIBLE);
                        status.setText(err == null
                                ? "No movies found for these filters."
                                : "Could not load rankings (" + err + ")");
                    } else {
                        status.setVisibility(View.GONE);
                        // A non-empty list replaces the rows, and submit also releases the ads
                        // shown for the previous result.
                        adapter.submit(list);
                    }
                });
    }

    private void openMovie(Movie m) {
        // The detail screen starts only in the callback that runs after the interstitial; the
        // movie's id goes in the "movie_id" extra.
        AdManager.get().showInterstitialThen(requireActivity(), () ->
                startActivity(new Intent(requireContext(), DetailActivity.class)
                        .putExtra("movie_id", m.id)));
    }

    @Override public void onDestroyView() {
        // Null if onCreateView never ran; the ads are released with the view because the next
        // onCreateView makes a new adapter.
        if (adapter != null) adapter.destroyAds();
        super.onDestroyView();
    }
}
