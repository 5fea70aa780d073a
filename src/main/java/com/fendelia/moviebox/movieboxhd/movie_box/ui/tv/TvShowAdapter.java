/*
 * Shows TV shows as poster cards with name, year and rating, and passes taps to Click. Submit
 * swaps in a new list, treats null as empty, and redraws all rows.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.ui.tv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fendelia.moviebox.movieboxhd.movie_box.R;
import com.fendelia.moviebox.movieboxhd.movie_box.data.TvShow;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TvShowAdapter extends RecyclerView.Adapter<TvShowAdapter.Holder> {
    public interface Click { void onClick(TvShow s); }
    private final List<TvShow> items = new ArrayList<>();
    private final Click click;
    public TvShowAdapter(Click click){this.click=click;}
    /**
     * Clears before adding, so a null list empties the adapter instead of keeping the old shows.
     */
    public void submit(List<TvShow> list){items.clear(); if(list!=null) items.addAll(list); notifyDataSetChanged();}

    @NonNull @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent,int viewType){
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tv_poster,parent,false));
    }
    @Override
    public void onBindViewHolder(@NonNull Holder h,int i){
        TvShow s=items.get(i);
        Glide.with(h.itemView).load(s.posterUrl()).placeholder(R.drawable.poster_placeholder).into(h.poster);
        h.title.setText(s.name);
        // Locale.US keeps the decimal point a dot on any device locale; a voteAverage of 8.46
        // shows as "★ 8.5", after the year and two spaces.
        h.meta.setText(s.year()+"  ★ "+String.format(Locale.US,"%.1f",s.voteAverage));
        // The listener captures this row's show and replaces any set on an earlier bind of the
        // holder.
        h.itemView.setOnClickListener(v -> click.onClick(s));
    }
    @Override public int getItemCount(){return items.size();}
    static class Holder extends RecyclerView.ViewHolder {
        ImageView poster; TextView title,meta;
        Holder(View v){super(v);poster=v.findViewById(R.id.poster);title=v.findViewById(R.id.posterTitle);meta=v.findViewById(R.id.posterMeta);}
    }
}
