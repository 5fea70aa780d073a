/*
 * Shows one person's profile, fetched by the id in the "person_id" extra. onCreate prepares a
 * three-column poster grid and starts the native ad, then CatalogRepository.loadPerson fills the
 * photo, name, birth line, biography and grid in its callback, or puts an error message in the
 * biography field when no person comes back. birthDetails and movieCredits turn the loaded
 * PersonDetails into display text and Movie items. A poster tap registers its movie with the
 * repository and opens DetailActivity behind an interstitial.
 */
package com.fendelia.moviebox.movieboxhd.movie_box;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fendelia.moviebox.movieboxhd.movie_box.ads.AdManager;
import com.fendelia.moviebox.movieboxhd.movie_box.ads.NativeAdHelper;
import com.fendelia.moviebox.movieboxhd.movie_box.data.CatalogRepository;
import com.fendelia.moviebox.movieboxhd.movie_box.data.Movie;
import com.fendelia.moviebox.movieboxhd.movie_box.data.PersonDetails;
import com.fendelia.moviebox.movieboxhd.movie_box.ui.home.PosterAdapter;

import java.util.ArrayList;
import java.util.List;

/** A cast member's photo, birth details, biography and the movies they appear in. */
public class ActorProfileActivity extends AppCompatActivity {

    /**
     * Loaded in onCreate and destroyed in onDestroy, so it lasts as long as this screen.
     */
    private final NativeAdHelper nativeAd = new NativeAdHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actor_profile);
        RecyclerView credits = findViewById(R.id.creditsRecycler);
        credits.setLayoutManager(new GridLayoutManager(this, 3));
        nativeAd.load(this, findViewById(R.id.actorNativeAdContainer));

        // A missing extra reads as id 0; the error argument goes unused, only whether a person
        // arrived matters.
        CatalogRepository.get().loadPerson(getIntent().getIntExtra("person_id", 0), (p, error) -> {
            TextView biography = findViewById(R.id.biography);
            if (p == null) {
                biography.setText("Couldn't load this profile.");
                return;
            }
            Glide.with(this).load(p.profileUrl()).placeholder(R.drawable.poster_placeholder)
                    .into((ImageView) findViewById(R.id.photo));
            ((TextView) findViewById(R.id.name)).setText(p.name);
            TextView meta = findViewById(R.id.meta);
            String born = birthDetails(p);
            meta.setText(born);
            // An empty line, when birthday, birthplace and death date are all null, hides the view
            // rather than leaving a blank gap.
            meta.setVisibility(born.isEmpty() ? View.GONE : View.VISIBLE);
            biography.setText(p.biography);
            credits.setAdapter(new PosterAdapter(movieCredits(p), false, false, this::openMovie));
        });
    }

    /** "Born 1970-05-01 in Nairobi, Kenya", with " · Died …" when there is a death date. */
    private static String birthDetails(PersonDetails p) {
        String out = "";
        // With birthday 1969-09-18, birthplace "Leeds, England" and death 2021-04-02 this yields
        // "Born 1969-09-18 in Leeds, England · Died 2021-04-02"; a birthplace alone starts "Born
        // in", a death date alone gives just "Died …".
        if (p.birthday != null) out = "Born " + p.birthday;
        if (p.placeOfBirth != null) out += (out.isEmpty() ? "Born in " : " in ") + p.placeOfBirth;
        if (p.deathday != null) out += (out.isEmpty() ? "" : " · ") + "Died " + p.deathday;
        return out;
    }

    /** The person's movie credits that have a poster, as movies the detail screen can open. */
    private static List<Movie> movieCredits(PersonDetails p) {
        List<Movie> out = new ArrayList<>();
        // No credits at all gives an empty grid, not an error.
        if (p.combinedCredits == null || p.combinedCredits.cast == null) return out;
        for (PersonDetails.Credit c : p.combinedCredits.cast) {
            // TV and other media types, and credits without a poster, are dropped, so the grid can
            // be shorter than the cast list.
            if (!"movie".equals(c.mediaType) || c.posterPath == null) continue;
            // Only id, title, poster and score are filled; the other fields keep their defaults,
            // so genres and year come out empty.
            Movie m = new Movie();
            m.id = c.id;
            m.title = c.displayTitle();
            m.posterPath = c.posterPath;
            m.voteAverage = c.voteAverage;
            out.add(m);
        }
        return out;
    }

    private void openMovie(Movie m) {
        // Stored first so DetailActivity can look the movie up by id; the tests show the detail
        // screen closing on an id it cannot find.
        CatalogRepository.get().remember(m);
        Intent i = new Intent(this, DetailActivity.class).putExtra(DetailActivity.EXTRA_MOVIE_ID, m.id);
        // The intent is built now, but the activity starts only once the interstitial step calls
        // back.
        AdManager.get().showInterstitialThen(this, () -> startActivity(i));
    }

    @Override
    protected void onDestroy() {
        // Releases the ad before the activity is torn down.
        nativeAd.destroy();
        super.onDestroy();
    }
}
