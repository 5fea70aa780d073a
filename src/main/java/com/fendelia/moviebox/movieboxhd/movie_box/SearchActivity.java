/*
 * Lets the user type a movie query and shows matching posters in a three-column grid, opening the
 * tapped title's detail screen after an interstitial from AdManager. Typing posts a delayed search
 * on a main-thread Handler, while the keyboard's search action runs one at once. Both paths share
 * the searchGeneration counter: schedule and runSearch each raise it, and the repository callback
 * compares it with the value it captured.
 */
package com.fendelia.moviebox.movieboxhd.movie_box;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendelia.moviebox.movieboxhd.movie_box.ads.AdManager;
import com.fendelia.moviebox.movieboxhd.movie_box.data.CatalogRepository;
import com.fendelia.moviebox.movieboxhd.movie_box.data.Movie;
import com.fendelia.moviebox.movieboxhd.movie_box.ui.home.PosterAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity {

    /**
     * Wait after the last edit before querying; each new edit cancels and restarts this delay.
     */
    private static final long DEBOUNCE_MS = 400;

    /**
     * Bound to the main looper so debounced searches run on the UI thread, where they change
     * views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecyclerView grid;
    private ProgressBar loading;
    private TextView empty;
    /**
     * The most recently posted debounced search, kept so the next edit can cancel it.
     */
    private Runnable pending;
    /** Counts edits and searches; a reply from an older one than the latest is dropped. */
    private int searchGeneration;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        grid = findViewById(R.id.searchGrid);
        loading = findViewById(R.id.searchLoading);
        empty = findViewById(R.id.searchEmpty);
        grid.setLayoutManager(new GridLayoutManager(this, 3));

        EditText field = findViewById(R.id.searchField);
        findViewById(R.id.searchBack).setOnClickListener(v -> finish());

        field.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                schedule(s.toString());
            }
        });

        field.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard(v);
                runSearch(field.getText().toString());
                return true;
            }
            return false;
        });

        field.requestFocus();
    }

    /** Debounces typing; queries shorter than two characters clear the results. */
    private void schedule(String query) {
        if (pending != null) handler.removeCallbacks(pending);
        // Any edit makes a search still in flight stale.
        searchGeneration++;
        // For example, " a" trims to "a" (length 1), so the grid empties, both indicators hide and
        // no search is posted.
        if (query.trim().length() < 2) {
            grid.setAdapter(null);
            empty.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
            return;
        }
        // The lambda captures this exact text; it runs only if no further edit removes it within
        // the delay.
        pending = () -> runSearch(query);
        handler.postDelayed(pending, DEBOUNCE_MS);
    }

    private void runSearch(String query) {
        // Repeated here because the keyboard search action calls runSearch directly, skipping
        // schedule's length check.
        if (query.trim().length() < 2) return;
        loading.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
        // Pre-increment gives this search a number newer than any earlier edit or search; e.g. the
        // counter is 5 after typing, this search takes 6, and one more edit makes it 7, so the
        // reply tagged 6 is dropped.
        int generation = ++searchGeneration;

        CatalogRepository.get().search(query.trim(), (movies, error) -> {
            // A reply that a later edit or search has overtaken would show stale results.
            if (generation != searchGeneration) return;
            loading.setVisibility(View.GONE);
            // A null list is treated as empty so the user still gets a message.
            List<Movie> results = movies == null ? new ArrayList<>() : movies;
            if (results.isEmpty()) {
                empty.setVisibility(View.VISIBLE);
                // The error text appears only when nothing came back; a non-empty list is shown
                // even if an error is also reported.
                empty.setText(error != null
                        ? "Search failed (" + error + ")"
                        : getString(R.string.no_results));
                grid.setAdapter(null);
                return;
            }
            grid.setAdapter(new PosterAdapter(results, false, false, this::open));
        });
    }

    private void open(Movie m) {
        Intent intent = new Intent(this, DetailActivity.class).putExtra("movie_id", m.id);
        // The detail screen starts only when the ad flow invokes this callback; just the movie id
        // travels, under "movie_id".
        AdManager.get().showInterstitialThen(this, () -> startActivity(intent));
    }

    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Closing the keyboard is skipped if the service is unavailable.
        if (imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override protected void onDestroy() {
        // Drops a pending debounced search so it cannot run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
