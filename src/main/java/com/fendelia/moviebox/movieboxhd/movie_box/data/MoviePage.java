/*
 * One page of movie results as Gson maps it; absorb treats null results as empty.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.data;

import java.util.List;

public class MoviePage {
    public List<Movie> results;
    public int page;
}
