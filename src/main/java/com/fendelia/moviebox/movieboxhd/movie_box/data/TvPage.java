/*
 * One page of TV shows parsed by Gson from a TMDB list reply.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.data;

import java.util.List;

public class TvPage {
    public int page;
    public List<TvShow> results;
}
