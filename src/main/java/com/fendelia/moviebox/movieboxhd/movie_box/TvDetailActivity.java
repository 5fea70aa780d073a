/*
 * Shows one TV series: title, overview and backdrop come straight from the launching intent, and
 * the rest fills in when CatalogRepository.loadTvDetails answers. The callback adds the season and
 * episode line, a horizontal cast list whose taps go through an interstitial before opening
 * ActorProfileActivity, watch providers, and the trailer and where-to-watch buttons.
 */
package com.fendelia.moviebox.movieboxhd.movie_box;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fendelia.moviebox.movieboxhd.movie_box.ads.AdManager;
import com.fendelia.moviebox.movieboxhd.movie_box.data.CatalogRepository;
import com.fendelia.moviebox.movieboxhd.movie_box.ui.detail.CastAdapter;
import com.fendelia.moviebox.movieboxhd.movie_box.ui.detail.ProviderAdapter;

public class TvDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_detail);
        // A missing tv_id reads as 0 and is still passed to loadTvDetails.
        int id = getIntent().getIntExtra("tv_id", 0);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("tv_name"));
        ((TextView) findViewById(R.id.overview)).setText(getIntent().getStringExtra("tv_overview"));
        String backdrop = getIntent().getStringExtra("tv_backdrop");
        // The extra holds only a path, which is joined to the w780 image base; with no backdrop
        // Glide is given null.
        Glide.with(this).load(backdrop == null ? null : "https://image.tmdb.org/t/p/w780" + backdrop).into((ImageView) findViewById(R.id.backdrop));
        findViewById(R.id.btnClose).setOnClickListener(v -> finish());
        RecyclerView castRv = findViewById(R.id.castRecycler); castRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        RecyclerView providers = findViewById(R.id.providersRecycler); providers.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        CatalogRepository.get().loadTvDetails(id, (d, e) -> {
            // A null result, whatever the error, leaves meta, cast, providers and the trailer and
            // where buttons unset, with only the intent data shown.
            if (d == null) return;
            ((TextView) findViewById(R.id.meta)).setText(d.seasons + " seasons · " + d.episodes + " episodes");
            // The interstitial runs first; the profile opens only in its continuation, carrying
            // the tapped person's id.
            if (d.cast != null) castRv.setAdapter(new CastAdapter(d.cast, p -> AdManager.get().showInterstitialThen(this, () -> startActivity(new Intent(this, ActorProfileActivity.class).putExtra("person_id", p.id)))));
            // The providers heading stays hidden unless a provider list came back.
            if (d.watchProviders != null) { providers.setAdapter(new ProviderAdapter(d.watchProviders)); findViewById(R.id.providersTitle).setVisibility(View.VISIBLE); }
            findViewById(R.id.btnTrailer).setOnClickListener(v -> { if (d.trailerKey != null) startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + d.trailerKey))); else Toast.makeText(this, "No official trailer available", Toast.LENGTH_SHORT).show(); });
            // Without a link the where-to-watch button keeps no click handler.
            if (d.watchProvidersLink != null) findViewById(R.id.btnWhere).setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(d.watchProvidersLink))));
        });
    }
}
