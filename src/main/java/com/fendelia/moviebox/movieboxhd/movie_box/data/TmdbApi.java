/*
 * Retrofit declarations for the TMDB movie, TV, search, review, provider, person and collection
 * endpoints. Each method returns a Call that the caller must execute or enqueue, and each path
 * resolves against the base URL of the Retrofit instance that creates the interface. Every method
 * takes the API key as a query parameter. Retrofit leaves out a query parameter whose argument is
 * null, so nullable String or Integer arguments work as optional filters. Primitive int and
 * boolean arguments are always sent.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.data;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TmdbApi {
    /**
     * A null region leaves the region parameter out of the request.
     */
    @GET("movie/popular")
    Call<MoviePage> popular(@Query("api_key") String apiKey, @Query("page") int page, @Query("region") String region);

    @GET("movie/now_playing")
    Call<MoviePage> nowPlaying(@Query("api_key") String apiKey, @Query("page") int page, @Query("region") String region);

    /**
     * Unlike the movie lists, this one filters by watch_region rather than region.
     */
    @GET("tv/popular")
    Call<TvPage> popularTv(@Query("api_key") String apiKey, @Query("page") int page,
                        @Query("watch_region") String watchRegion);

    @GET("movie/upcoming")
    Call<MoviePage> upcoming(@Query("api_key") String apiKey, @Query("page") int page, @Query("region") String region);

    @GET("movie/top_rated")
    Call<MoviePage> topRated(@Query("api_key") String apiKey, @Query("page") int page, @Query("region") String region);

    /**
     * Takes no region, so results are the same for every region.
     */
    @GET("trending/movie/week")
    Call<MoviePage> trending(@Query("api_key") String apiKey, @Query("page") int page);

    /**
     * Each nullable filter, including minVotes, is left out of the request when null.
     * include_adult is always sent because it is a primitive.
     */
    @GET("discover/movie")
    Call<MoviePage> discover(
            @Query("api_key") String apiKey,
            @Query("page") int page,
            @Query("sort_by") String sortBy,
            @Query("watch_region") String watchRegion,
            @Query("with_watch_providers") String watchProviders,
            @Query("with_watch_monetization_types") String monetization,
            @Query("with_genres") String genres,
            @Query("with_origin_country") String originCountry,
            @Query("primary_release_date.gte") String releaseFrom,
            @Query("primary_release_date.lte") String releaseTo,
            @Query("vote_count.gte") Integer minVotes,
            @Query("include_adult") boolean includeAdult
    );

    @GET("tv/on_the_air")
    Call<TvPage> onTheAirTv(@Query("api_key") String apiKey, @Query("page") int page);

    @GET("tv/top_rated")
    Call<TvPage> topRatedTv(@Query("api_key") String apiKey, @Query("page") int page);

    @GET("trending/tv/week")
    Call<TvPage> trendingTv(@Query("api_key") String apiKey, @Query("page") int page);

    /**
     * Offers fewer filters than discover; any null String filter is left out of the request.
     */
    @GET("discover/tv")
    Call<TvPage> discoverTv(
            @Query("api_key") String apiKey,
            @Query("page") int page,
            @Query("sort_by") String sortBy,
            @Query("with_origin_country") String originCountry,
            @Query("with_genres") String genres,
            @Query("first_air_date.gte") String firstAirFrom,
            @Query("include_adult") boolean includeAdult
    );

    /**
     * The query text is passed as given and URL-encoded by Retrofit.
     */
    @GET("search/movie")
    Call<MoviePage> search(
            @Query("api_key") String apiKey,
            @Query("query") String query,
            @Query("page") int page,
            @Query("include_adult") boolean includeAdult
    );

    @GET("search/tv")
    Call<TvPage> searchTv(
            @Query("api_key") String apiKey,
            @Query("query") String query,
            @Query("page") int page,
            @Query("include_adult") boolean includeAdult
    );

    @GET("movie/{id}/reviews")
    Call<ReviewsResponse> reviews(@Path("id") int movieId, @Query("api_key") String apiKey,
                                  @Query("page") int page);

    @GET("movie/{id}/watch/providers")
    Call<WatchProvidersResponse> watchProviders(@Path("id") int movieId, @Query("api_key") String apiKey);

    @GET("tv/{id}/watch/providers")
    Call<WatchProvidersResponse> tvWatchProviders(@Path("id") int tvId, @Query("api_key") String apiKey);

    /**
     * append_to_response takes a comma-separated list of sub-resources to embed in the same reply;
     * TvDetails has fields for videos, credits, recommendations and watch/providers to receive
     * them.
     */
    @GET("tv/{id}")
    Call<TvDetails> tvDetails(@Path("id") int tvId, @Query("api_key") String apiKey,
                              @Query("append_to_response") String append);

    /**
     * As with tvDetails, append_to_response embeds extra sub-resources into the MovieDetails
     * reply.
     */
    @GET("movie/{id}")
    Call<MovieDetails> details(@Path("id") int movieId, @Query("api_key") String apiKey,
                               @Query("append_to_response") String append);

    @GET("movie/{id}/credits")
    Call<CreditsResponse> credits(@Path("id") int movieId, @Query("api_key") String apiKey);

    @GET("person/{id}")
    Call<PersonDetails> person(@Path("id") int personId, @Query("api_key") String apiKey,
                               @Query("append_to_response") String append);

    @GET("collection/{id}")
    Call<CollectionDetails> collection(@Path("id") int collectionId, @Query("api_key") String apiKey);
}
