/*
 * Retrofit description of the keyword suggestion call; running the returned Call yields the parsed
 * suggestion response for the typed text.
 */
package com.cydedex.androidconnect.apis;

import com.cydedex.androidconnect.responses.SearchSuggestionKeywordResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The keyword suggestion service: keywords that start with the typed text.
 */
public interface SearchSuggestionApi {
    /**
     * Each argument becomes a query parameter of the same name, and Retrofit leaves a null locale,
     * asset family or text out of the URL.
     */
    @GET("suggest/keywords")
    Call<SearchSuggestionKeywordResponse> fetchSearchSuggestedKeywords(@Query("locale") String locale,
                                                                        @Query("assetFamily") String assetFamily,
                                                                        @Query("text") String text,
                                                                        @Query("excludeNudity") boolean excludeNudity);
}
