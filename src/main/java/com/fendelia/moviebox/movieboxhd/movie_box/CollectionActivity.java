/*
 * Shows a film collection fetched by the id in the "collection_id" extra: loadCollection's
 * callback sets the title and overview and fills a three-column grid of the parts, or shows an
 * error message in the overview field when nothing loads. Tapping a part opens DetailActivity
 * after an interstitial.
 */
package com.fendelia.moviebox.movieboxhd.movie_box;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendelia.moviebox.movieboxhd.movie_box.ads.AdManager;
import com.fendelia.moviebox.movieboxhd.movie_box.data.CatalogRepository;
import com.fendelia.moviebox.movieboxhd.movie_box.data.Movie;
import com.fendelia.moviebox.movieboxhd.movie_box.ui.home.PosterAdapter;

/** A film collection: its name, overview and parts. */
public class CollectionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        RecyclerView parts = findViewById(R.id.partsRecycler);
        parts.setLayoutManager(new GridLayoutManager(this, 3));
        TextView title = findViewById(R.id.title);
        TextView overview = findViewById(R.id.overview);

        // A missing extra gives id 0; only a null result counts as failure, the error argument is
        // not read.
        CatalogRepository.get().loadCollection(getIntent().getIntExtra("collection_id", 0), (c, error) -> {
            if (c == null) {
                overview.setText("Couldn't load this collection.");
                return;
            }
            title.setText(c.name);
            // A null parts list leaves the grid with no adapter, so it stays empty.
            overview.setText(c.overview);
            // loadCollection has cached the parts, so the detail screen finds each one.
            if (c.parts != null) parts.setAdapter(new PosterAdapter(c.parts, false, false, this::openMovie));
        });
    }

    /**
     * Opens by id alone, so the part must already be in the repository for the detail screen to
     * show it.
     */
    private void openMovie(Movie m) {
        Intent i = new Intent(this, DetailActivity.class).putExtra(DetailActivity.EXTRA_MOVIE_ID, m.id);
        AdManager.get().showInterstitialThen(this, () -> startActivity(i));
    }
}
