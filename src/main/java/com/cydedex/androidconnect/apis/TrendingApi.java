package com.cydedex.androidconnect.apis;

import com.cydedex.androidconnect.model.TrendingAsset;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The trending images file (base URL ".../recommendations/ios/").
 */
public interface TrendingApi {
    @GET("trending.json")
    Call<ArrayList<TrendingAsset>> trending();
}
