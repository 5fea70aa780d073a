/*
 * Shows a cast list as rows with a round portrait, a name and a character label, and reports row
 * taps to an optional callback. Each bind reads one CreditsResponse.CastItem from the list given
 * at construction, fills the text with fallbacks, and has Glide load the portrait with a circle
 * crop. Without a callback, taps do nothing.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.ui.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fendelia.moviebox.movieboxhd.movie_box.R;
import com.fendelia.moviebox.movieboxhd.movie_box.data.CreditsResponse;

import java.util.List;

/** Cast list: round portrait + name + character, each tappable. */
public class CastAdapter extends RecyclerView.Adapter<CastAdapter.Holder> {

    /**
     * Receives the cast entry of the tapped row.
     */
    public interface Click { void onClick(CreditsResponse.CastItem person); }

    /**
     * Kept by reference, so later changes to this list show only after the adapter is notified.
     */
    private final List<CreditsResponse.CastItem> items;
    private final Click click;

    /**
     * Passes a null callback, which makes the rows inert to taps.
     */
    public CastAdapter(List<CreditsResponse.CastItem> items) { this(items, null); }

    public CastAdapter(List<CreditsResponse.CastItem> items, Click click) {
        this.items = items;
        this.click = click;
    }

    @NonNull @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cast, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder h, int position) {
        CreditsResponse.CastItem p = items.get(position);
        // A null name shows as blank, and a null or empty character shows as "Cast".
        h.name.setText(p.name == null ? "" : p.name);
        h.character.setText((p.character == null || p.character.isEmpty()) ? "Cast" : p.character);
        // The placeholder shows while the portrait loads.
        Glide.with(h.itemView).load(p.profileUrl())
                .placeholder(R.drawable.poster_placeholder).circleCrop().into(h.photo);
        // The listener is replaced on every bind, so a recycled holder always reports its current
        // entry. The null check runs at tap time.
        h.itemView.setOnClickListener(v -> { if (click != null) click.onClick(p); });
    }

    @Override public int getItemCount() { return items.size(); }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView photo; final TextView name, character;
        Holder(View v) {
            super(v);
            photo = v.findViewById(R.id.castPhoto);
            name = v.findViewById(R.id.castName);
            character = v.findViewById(R.id.castCharacter);
        }
    }
}
