/*
 * Binds caller-built Entry rows to item_mylist_hub views. Each row gets a Glide-loaded poster, the
 * title, and an optional badge, hint, progress bar and remove button. Row taps go to
 * Listener.onOpen. A remove tap deletes the row from the list passed in, animates the removal, and
 * then calls onRemove. All text is prepared by the caller; the adapter only decides visibility.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.ui.list;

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

import java.util.List;

public class MyListHubAdapter extends RecyclerView.Adapter<MyListHubAdapter.Holder> {

    public interface Listener {
        void onOpen(Entry entry);
        void onRemove(Entry entry);
    }

    /**
     * A null or empty badge or actionHint hides that view. A progressPercent of 0 or less hides
     * the bar, and removable controls the remove button.
     */
    public static class Entry {
        public final Movie movie;
        public final String subtitle;
        public final String badge;
        public final String actionHint;
        public final int progressPercent;
        public final boolean removable;

        public Entry(Movie movie, String subtitle, String badge, String actionHint, int progressPercent, boolean removable) {
            this.movie = movie;
            this.subtitle = subtitle;
            this.badge = badge;
            this.actionHint = actionHint;
            this.progressPercent = progressPercent;
            this.removable = removable;
        }
    }

    /**
     * The list passed in is not copied, so remove taps shrink the caller's list as well.
     */
    private final List<Entry> entries;
    private final Listener listener;

    public MyListHubAdapter(List<Entry> entries, Listener listener) {
        this.entries = entries;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mylist_hub, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder h, int position) {
        Entry entry = entries.get(position);
        // The placeholder shows while loading and replaces any poster left from a recycled row.
        Glide.with(h.poster.getContext())
                .load(entry.movie.posterSmall())
                .placeholder(R.drawable.poster_placeholder)
                .into(h.poster);
        h.title.setText(entry.movie.title);
        h.subtitle.setText(entry.subtitle);
        h.badge.setText(entry.badge);
        h.badge.setVisibility(entry.badge == null || entry.badge.isEmpty() ? View.GONE : View.VISIBLE);
        h.actionHint.setText(entry.actionHint);
        h.actionHint.setVisibility(entry.actionHint == null || entry.actionHint.isEmpty() ? View.GONE : View.VISIBLE);

        if (entry.progressPercent > 0) {
            h.progress.setVisibility(View.VISIBLE);
            h.progress.setProgress(entry.progressPercent);
        } else {
            h.progress.setVisibility(View.GONE);
        }

        h.remove.setVisibility(entry.removable ? View.VISIBLE : View.GONE);
        // Captures the entry bound at this position, so a tap opens that entry.
        h.itemView.setOnClickListener(v -> listener.onOpen(entry));
        h.remove.setOnClickListener(v -> {
            // Reads the position at click time, because earlier removals shift rows without
            // rebinding them. The tap is ignored when the row has no current position.
            int p = h.getBindingAdapterPosition();
            if (p == RecyclerView.NO_POSITION) return;
            Entry item = entries.get(p);
            // Drop the row first so the listener sees the updated item count
            entries.remove(p);
            notifyItemRemoved(p);
            listener.onRemove(item);
        });
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does not repeat
     * findViewById.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView poster;
        final TextView title, subtitle, badge, actionHint;
        final ProgressBar progress;
        final ImageButton remove;

        Holder(@NonNull View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.hubPoster);
            title = itemView.findViewById(R.id.hubTitle);
            subtitle = itemView.findViewById(R.id.hubSubtitle);
            badge = itemView.findViewById(R.id.hubBadge);
            actionHint = itemView.findViewById(R.id.hubActionHint);
            progress = itemView.findViewById(R.id.hubProgress);
            remove = itemView.findViewById(R.id.hubRemove);
        }
    }
}
