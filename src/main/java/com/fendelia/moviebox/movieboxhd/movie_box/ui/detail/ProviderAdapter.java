/*
 * Shows watch providers as rows with a logo and a name, bound from the list given at construction.
 * A missing name falls back to a fixed label, and Glide loads the logo with a placeholder. The
 * rows take no click handling.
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
import com.fendelia.moviebox.movieboxhd.movie_box.data.WatchProvidersResponse;

import java.util.List;

/** List of watch providers: logo + name. */
public class ProviderAdapter extends RecyclerView.Adapter<ProviderAdapter.Holder> {

    /**
     * Held by reference, not copied; getItemCount reads its current size.
     */
    private final List<WatchProvidersResponse.Provider> items;

    public ProviderAdapter(List<WatchProvidersResponse.Provider> items) {
        this.items = items;
    }

    @NonNull @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_provider, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder h, int position) {
        WatchProvidersResponse.Provider p = items.get(position);
        // Only a null name triggers the "Streaming service" fallback. An empty name stays blank.
        h.name.setText(p.providerName == null ? "Streaming service" : p.providerName);
        // Unlike the cast portraits, logos are not cropped.
        Glide.with(h.itemView)
                .load(p.logoUrl())
                .placeholder(R.drawable.poster_placeholder)
                .into(h.logo);
    }

    @Override public int getItemCount() { return items.size(); }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView logo; final TextView name;
        Holder(View v) {
            super(v);
            logo = v.findViewById(R.id.providerLogo);
            name = v.findViewById(R.id.providerName);
        }
    }
}
