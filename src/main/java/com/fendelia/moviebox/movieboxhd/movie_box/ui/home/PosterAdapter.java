/*
 * Binds a list of Movie to poster cards in a horizontal rail. The ranked flag picks the item
 * layout, and showBell and an optional progress map decide which overlays are shown. Bell taps
 * toggle a reminder in Prefs, schedule or cancel it through ReminderScheduler, then rebind that
 * item so the bell's alpha updates. Taps on the card go to the OnMovieClick listener.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.ui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fendelia.moviebox.movieboxhd.movie_box.R;
import com.fendelia.moviebox.movieboxhd.movie_box.data.Movie;
import com.fendelia.moviebox.movieboxhd.movie_box.notif.ReminderScheduler;
import com.fendelia.moviebox.movieboxhd.movie_box.prefs.Prefs;

import java.util.List;
import java.util.Map;

/** Poster card for rails. Shows reminder bell, watch progress and rank badges where relevant. */
public class PosterAdapter extends RecyclerView.Adapter<PosterAdapter.Holder> {

    public interface OnMovieClick { void onClick(Movie movie); }

    private final List<Movie> movies;
    private final boolean ranked;
    private final boolean showBell;
    private final OnMovieClick listener;
    /**
     * Null unless withProgress is called; no card then draws a resume bar.
     */
    private Map<Integer, Prefs.Progress> progressMap;

    public PosterAdapter(List<Movie> movies, boolean ranked, boolean showBell, OnMovieClick listener) {
        this.movies = movies; this.ranked = ranked; this.showBell = showBell; this.listener = listener;
    }

    /** Supply continue-watching progress so a resume bar can be drawn on the poster. */
    public PosterAdapter withProgress(Map<Integer, Prefs.Progress> map) {
        // Does not notify the adapter, so it must be called before items are bound to take effect.
        this.progressMap = map; return this;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView poster; final TextView title; final TextView rank;
        final ImageButton bell; final ProgressBar progress;
        Holder(View v) {
            super(v);
            poster = v.findViewById(R.id.poster); title = v.findViewById(R.id.posterTitle);
            rank = v.findViewById(R.id.rankNumber); bell = v.findViewById(R.id.bellButton);
            progress = v.findViewById(R.id.watchProgress);
        }
    }

    @NonNull @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The choice is fixed per adapter, since ranked never changes after construction.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(ranked ? R.layout.item_poster_rank : R.layout.item_poster, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder h, int pos) {
        Movie m = movies.get(pos);
        Glide.with(h.poster.getContext()).load(m.posterUrl())
                .placeholder(R.drawable.poster_placeholder).into(h.poster);
        // Each overlay is null-checked so either layout can omit any of these views.
        if (h.title != null) h.title.setText(m.title);
        // The rank is the 1-based position, for example 1 for the first item.
        if (h.rank != null) h.rank.setText(String.valueOf(pos + 1));
        if (h.bell != null) {
            h.bell.setVisibility(showBell ? View.VISIBLE : View.GONE);
            if (showBell) {
                // Full opacity marks an existing reminder; 0.55 marks none.
                h.bell.setAlpha(Prefs.get().hasReminder(m.id) ? 1f : 0.55f);
                h.bell.setOnClickListener(v -> {
                    boolean added = Prefs.get().toggleReminder(m.id);
                    if (added) ReminderScheduler.schedule(v.getContext(), m);
                    else ReminderScheduler.cancel(v.getContext(), m.id);
                    // Rebinding re-reads hasReminder, so the alpha reflects the toggle.
                    notifyItemChanged(h.getBindingAdapterPosition());
                });
            }
        }
        if (h.progress != null) {
            Prefs.Progress p = (progressMap == null) ? null : progressMap.get(m.id);
            if (p != null) {
                h.progress.setVisibility(View.VISIBLE);
                // Example: 75 seconds gives round(75/150*100) = 50; 300 seconds would give 200,
                // capped at 100.
                h.progress.setProgress(Math.min(100, Math.round(p.seconds / 150f * 100f)));
            } else h.progress.setVisibility(View.GONE);
        }
        // Clicks pass the bound movie, not the position, to the listener.
        h.itemView.setOnClickListener(v -> listener.onClick(m));
    }

    @Override public int getItemCount() { return movies.size(); }
}
