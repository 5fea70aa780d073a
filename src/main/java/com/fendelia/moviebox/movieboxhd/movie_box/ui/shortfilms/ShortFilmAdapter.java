/*
 * Binds a list of short films to cards that show a thumbnail, a title, and a line with duration
 * and channel, and reports taps through Listener. Submit replaces the whole list and redraws every
 * row, and each bind reads only the film at its own position.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.ui.shortfilms;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fendelia.moviebox.movieboxhd.movie_box.R;
import com.fendelia.moviebox.movieboxhd.movie_box.data.ShortFilm;

import java.util.ArrayList;
import java.util.List;

public class ShortFilmAdapter extends RecyclerView.Adapter<ShortFilmAdapter.Holder> {

    public interface Listener {
        void onClick(ShortFilm film);
    }

    private final List<ShortFilm> items = new ArrayList<>();
    private final Listener listener;

    public ShortFilmAdapter(Listener listener) { this.listener = listener; }

    public void submit(List<ShortFilm> list) {
        items.clear();
        // A null list leaves the adapter empty instead of failing.
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_short_film, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ShortFilm item = items.get(position);
        holder.title.setText(item.title);
        // Joins the duration label and the channel name with a bullet that has two spaces on each
        // side.
        holder.meta.setText(item.durationLabel() + "  •  " + item.channelTitle);
        Glide.with(holder.itemView)
                .load(item.thumbnailUrl)
                .placeholder(R.drawable.poster_placeholder)
                .into(holder.image);
        // Captures this position's film and replaces any listener from an earlier bind of the
        // holder.
        holder.itemView.setOnClickListener(v -> listener.onClick(item));
    }

    @Override
    public int getItemCount() { return items.size(); }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView meta;

        Holder(View v) {
            super(v);
            image = v.findViewById(R.id.shortFilmImage);
            title = v.findViewById(R.id.shortFilmTitle);
            meta = v.findViewById(R.id.shortFilmMeta);
        }
    }
}
