/*
 * Lists TV shows in a two-column grid, one category at a time, picked from a row of chip tabs.
 * Each chip click stores its label in type, re-marks the selected chip by comparing text, and
 * reloads; tapping a show opens TvDetailActivity with the show's fields as extras.
 */
package com.fendelia.moviebox.movieboxhd.movie_box;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendelia.moviebox.movieboxhd.movie_box.data.CatalogRepository;
import com.fendelia.moviebox.movieboxhd.movie_box.ui.tv.TvShowAdapter;

public class TvShowsActivity extends AppCompatActivity {
    /**
     * type starts as the first tab and must equal one of the tab labels, since load passes it to
     * loadTv and chip selection matches on it.
     */
    private TvShowAdapter adapter; private String type = "Trending"; private final String[] tabs = {"Trending","Popular","Top Rated","On The Air"};
    @Override protected void onCreate(Bundle savedInstanceState){ super.onCreate(savedInstanceState); setContentView(R.layout.activity_tv_shows); findViewById(R.id.btnClose).setOnClickListener(v->finish());
        // tv_id, tv_name, tv_backdrop and tv_overview are the keys TvDetailActivity reads.
        LinearLayout row=findViewById(R.id.tvTabs); RecyclerView rv=findViewById(R.id.tvRecycler); rv.setLayoutManager(new GridLayoutManager(this,2)); adapter=new TvShowAdapter(t->startActivity(new Intent(this,TvDetailActivity.class).putExtra("tv_id",t.id).putExtra("tv_name",t.name).putExtra("tv_poster",t.posterPath).putExtra("tv_backdrop",t.backdropPath).putExtra("tv_overview",t.overview))); rv.setAdapter(adapter);
        // Chips are matched by text, so each tab label must be unique; clicking the already
        // selected chip loads it again.
        for(String t:tabs){TextView c=(TextView) getLayoutInflater().inflate(R.layout.view_chip,row,false); c.setText(t); c.setSelected(t.equals(type)); c.setOnClickListener(v->{type=t; for(int i=0;i<row.getChildCount();i++){TextView x=(TextView)row.getChildAt(i); x.setSelected(x.getText().toString().equals(type));} load(); }); row.addView(c);}
        // The first load runs for the default type after all chips are added.
        load();
    }
    /**
     * Assumes shows is non-null even on error; the status text tells an empty result from a load
     * error. A reply for a type no longer selected is dropped.
     */
    private void load(){ String requested=type; findViewById(R.id.progress).setVisibility(View.VISIBLE); CatalogRepository.get().loadTv(requested,(shows,e)->{ if(!requested.equals(type)) return; findViewById(R.id.progress).setVisibility(View.GONE); adapter.submit(shows); TextView status=findViewById(R.id.status); status.setVisibility(shows.isEmpty()?View.VISIBLE:View.GONE); status.setText(e==null?"No shows found":"Could not load shows: "+e);});}
}
