/*
 * Shows a ranked movie list: submit mixes ad marker rows in with the movies, getItemViewType maps
 * each row to a movie or ad view, and onBindViewHolder fills a movie row with its rank and details
 * or loads a native ad into an ad row. Each ad row's helper is kept in a shared list so destroyAds
 * can release every ad loaded since the last clear. Submit calls destroyAds before rebuilding the
 * rows, and the owner calls it again when its view goes away.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.ui.reels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fendelia.moviebox.movieboxhd.movie_box.R;
import com.fendelia.moviebox.movieboxhd.movie_box.ads.NativeAdHelper;
import com.fendelia.moviebox.movieboxhd.movie_box.data.Movie;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Ranked list with native ads after the 5th, 10th and 15th movies. */
public class RankingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface Listener { void onMovie(Movie m); }

    /**
     * View type codes; any row that is not a Movie, meaning the "AD" string marker, is reported as
     * AD.
     */
    private static final int MOVIE = 0, AD = 1;

    private final Activity activity;
    private final Listener listener;
    /**
     * Holds Movie objects plus "AD" string markers, so after the fifth movie an adapter position
     * no longer equals a movie index.
     */
    private final List<Object> rows = new ArrayList<>();
    private final List<NativeAdHelper> helpers = new ArrayList<>();

    public RankingsAdapter(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void submit(List<Movie> movies) {
        destroyAds();
        rows.clear();
        for (int i = 0; i < movies.size(); i++) {
            rows.add(movies.get(i));
            // The marker goes right after the 5th, 10th and 15th movie, so 12 movies give 14 rows
            // with ads at positions 5 and 11. Fewer than 5 movies give no ads, and a list of
            // exactly 5 ends on an ad.
            if ((i + 1) == 5 || (i + 1) == 10 || (i + 1) == 15) rows.add("AD");
        }
        notifyDataSetChanged();
    }

    @Override public int getItemViewType(int position) {
        return rows.get(position) instanceof Movie ? MOVIE : AD;
    }

    @NonNull @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == AD) {
            FrameLayout ad = new FrameLayout(parent.getContext());
            ad.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new AdHolder(ad);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ranking_movie, parent, false);
        return new MovieHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MovieHolder) {
            Movie m = (Movie) rows.get(position);
            MovieHolder h = (MovieHolder) holder;
            // number = index among movies only
            int number = 0;
            // Counts Movie rows up to and including this position and skips markers; in the
            // 12-movie example, position 6 holds the sixth movie and gets number 6.
            for (int i = 0; i <= position; i++) if (rows.get(i) instanceof Movie) number++;
            h.number.setText(String.valueOf(number));
            h.title.setText(m.title);
            h.meta.setText(m.metaLine());
            h.score.setText(String.format(Locale.US, "★ %.1f", m.voteAverage));
            Glide.with(h.itemView).load(m.posterSmall()).into(h.poster);
            // The lambda captures this row's movie and replaces the listener a recycled holder had
            // before; ad rows get no click handler.
            h.itemView.setOnClickListener(v -> listener.onMovie(m));
        } else {
            AdHolder h = (AdHolder) holder;
            h.container.removeAllViews();
            // An ad row keeps its helper across rebinds, so the next load releases the ad it showed
            // before; a helper that destroyAds has let go is replaced and kept until it runs again.
            if (h.ad == null || !helpers.contains(h.ad)) {
                h.ad = new NativeAdHelper();
                helpers.add(h.ad);
            }
            h.ad.load(activity, h.container, R.layout.ad_native_small);
        }
    }

    @Override public int getItemCount() { return rows.size(); }

    public void destroyAds() {
        // Destroys every helper created since the last clear; holders still reference theirs, and
        // onBindViewHolder replaces such a reference on the next bind.
        for (NativeAdHelper h : helpers) h.destroy();
        helpers.clear();
    }

    static class MovieHolder extends RecyclerView.ViewHolder {
        TextView number, title, meta, score;
        ImageView poster;
        MovieHolder(View v) {
            super(v);
            number = v.findViewById(R.id.rankNumber);
            title = v.findViewById(R.id.rankTitle);
            meta = v.findViewById(R.id.rankMeta);
            score = v.findViewById(R.id.rankScore);
            poster = v.findViewById(R.id.rankPoster);
        }
    }

    static class AdHolder extends RecyclerView.ViewHolder {
        FrameLayout container;
        NativeAdHelper ad;
        AdHolder(FrameLayout v) { super(v); this.container = v; }
    }
}
