/*
 * Binds a mutable list of movies to rows showing a Glide-loaded poster, a title and a subtitle
 * supplied by the Listener. Row taps and remove taps are routed back to that Listener. Removal
 * edits the list passed to the constructor directly, so the caller's list and the adapter's list
 * stay the same object.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.ui.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fendelia.moviebox.movieboxhd.movie_box.R;
import com.fendelia.moviebox.movieboxhd.movie_box.data.Movie;

import java.util.List;

/** Generic row: poster + title + a small per-row subtitle and remove button. */
public class MovieRowAdapter extends RecyclerView.Adapter<MovieRowAdapter.Holder> {

    public interface Listener {
        void onOpen(Movie m);
        void onRemove(Movie m);
        String subtitleFor(Movie m);
    }

    private final List<Movie> movies;
    private final Listener listener;

    public MovieRowAdapter(List<Movie> movies, Listener listener) {
        this.movies = movies;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder h, int pos) {
        Movie m = movies.get(pos);
        Glide.with(h.poster.getContext()).load(m.posterSmall()).placeholder(R.drawable.poster_placeholder).into(h.poster);
        h.title.setText(m.title);
        h.subtitle.setText(listener.subtitleFor(m));

        h.itemView.setOnClickListener(v -> listener.onOpen(m));
        h.remove.setOnClickListener(v -> {
            // The position is read at click time rather than from pos, because earlier removals
            // shift rows without rebinding them; NO_POSITION means the row is being removed or is
            // detached, so the tap is ignored.
            int p = h.getBindingAdapterPosition();
            if (p == RecyclerView.NO_POSITION) return;
            // The listener is told before the item leaves the list, so it still receives the
            // removed Movie; notifyItemRemoved then animates only that row.
            listener.onRemove(movies.get(p));
            movies.remove(p);
            notifyItemRemoved(p);
        });
    }

    @Override
    public int getItemCount() { return movies.size(); }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView poster;
        final TextView title, subtitle;
        final ImageButton remove;

        Holder(@NonNull View v) {
            super(v);
            poster = v.findViewById(R.id.rowPoster);
            title = v.findViewById(R.id.rowTitle);
            subtitle = v.findViewById(R.id.rowSubtitle);
            remove = v.findViewById(R.id.rowRemove);
        }
    }
}
