/*
 * Retrofit description of the static JSON files behind the home screen; each path asks with
 * alt=media for the file's content, which the returned Call parses into the card list, the
 * signature artist or a curated set.
 */
package com.cydedex.androidconnect.apis;

import com.cydedex.androidconnect.model.CuratedSet;
import com.cydedex.androidconnect.model.RetrievableExploreObject;
import com.cydedex.androidconnect.model.SignatureArtist;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The home screen's content, objects of the app's Firebase storage bucket.
 */
public interface HomeCardsApi {
    @GET("v0/b/stockphotos-app.appspot.com/o/homecards.json?alt=media")
    Call<ArrayList<RetrievableExploreObject>> homeCards();

    @GET("v0/b/stockphotos-app.appspot.com/o/signatureartist.json?alt=media")
    Call<SignatureArtist> signatureArtist();

    /**
     * setId is spliced into the object name, so "5" asks for curatedset_5.json.
     */
    @GET("v0/b/stockphotos-app.appspot.com/o/curatedset_{setId}.json?alt=media")
    Call<CuratedSet> curatedSet(@Path("setId") String setId);
}
