/*
 * Retrofit declarations for two YouTube Data API endpoints used in sequence: search returns video
 * ids, and videos returns details for a batch of those ids.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.data;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface YouTubeApi {

    @GET("youtube/v3/search")
    Call<YouTubeSearchResponse> search(
            @Query("part") String part,
            @Query("type") String type,
            @Query("q") String query,
            @Query("order") String order,
            @Query("videoDuration") String duration,
            @Query("videoEmbeddable") String embeddable,
            @Query("safeSearch") String safeSearch,
            @Query("maxResults") int maxResults,
            @Query("regionCode") String regionCode,
            @Query("relevanceLanguage") String language,
            @Query("key") String apiKey
    );

    /**
     * Several ids go comma-separated in one id parameter. part names the sections to return, and
     * sections not requested stay null.
     */
    @GET("youtube/v3/videos")
    Call<YouTubeVideosResponse> details(
            @Query("part") String part,
            @Query("id") String ids,
            @Query("key") String apiKey
    );
}
