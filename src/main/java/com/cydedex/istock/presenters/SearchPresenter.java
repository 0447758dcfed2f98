/*
 * Drives a search screen: it keeps a history of submitted searches as Gson JSON in
 * SharedPreferences, fetches keyword suggestions over the EventBus, and picks which of three
 * layouts the view shows. onCreate must run first, since it registers for bus events and loads the
 * history list that saveSearch and the remove methods use. Text changes go through
 * AutoCompleteTextWatcher, which posts suggestion requests and clears the search flag. search
 * records the term, sets that flag and posts a SearchBarEvent. updateUI rereads the history and
 * the previously viewed image assets, capped at 30, and chooses the layout from the text count and
 * the flag.
 */
package com.cydedex.istock.presenters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.cydedex.androidconnect.events.SearchBarEvent;
import com.cydedex.androidconnect.events.SuggestedKeywordRequestEvent;
import com.cydedex.androidconnect.events.SuggestedKeywordResponseEvent;
import com.cydedex.androidconnect.model.PreviouslyViewedAsset;
import com.cydedex.androidconnect.model.SearchObject;
import com.cydedex.androidconnect.utilities.Logger;
import com.cydedex.androidconnect.utilities.UtilityFunctions;
import com.cydedex.istock.Utilities.RemoteLogger;
import com.cydedex.istock.activities.AdpActivity;
import com.cydedex.istock.activities.SingleSetActivity;
import com.cydedex.istock.interfaces.ISearchActivity;
import com.cydedex.istock.singletons.PreviouslyViewedAssetManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchPresenter {
    /**
     * Preferences key under which the search history list is stored as one JSON array.
     */
    public static String sSharedPrefsSavedSearchs = "Getty.SavedSearch";

    public ISearchActivity mView;
    private Context mContext;
    private EventBus mEventBus;

    /**
     * Last submitted term; AutoCompleteTextWatcher ignores text equal to it, so putting the
     * submitted term back in the search box does not request suggestions.
     */
    private String justSearched = null;

    public String getJustSearched(){
        return justSearched;
    }

    /**
     * Sets the term and runs the full search path; search then assigns justSearched again.
     */
    public void setSearchTerm(String s){
        justSearched = s;
        search(justSearched);
    }

    /**
     * Image-only recent assets, at most 30; null when none remain, because reduceArraySize returns
     * null for an empty list.
     */
    ArrayList<PreviouslyViewedAsset> mPreviouslyViewedAssetArrayList;

    /**
     * Suggestions from the last SuggestedKeywordResponseEvent, replaced whole on each response;
     * saveSearch moves a just-saved match to the front and caps the list at 30.
     */
    private ArrayList<SearchObject> mAutoCompleteSearchObjects;
    /**
     * History in submission order, newest last; it is loaded in onCreate, so search and the remove
     * methods expect onCreate to have run.
     */
    private ArrayList<SearchObject> mSearchesMade;
    /**
     * True after search until the next suggestion request; in updateUI it forces the results
     * layout whatever the text count.
     */
    boolean searchmade = false;

    public SearchPresenter(ISearchActivity view, EventBus bus, Context context) {
        mView = view;
        mEventBus = bus;
        mContext = context;
    }

    public void onCreate() {
        // greenrobot EventBus throws if the same subscriber registers twice, so a repeated
        // onCreate is guarded.
        if (!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }
        // Creates empty arraylists
        mAutoCompleteSearchObjects = new ArrayList<>();
        mSearchesMade=getSavedSearches();
        mView.initUI();
        // updateUI shows and hides the view's layouts, so it follows initUI.
        updateUI();
    }

    public void updateUI(){
        // History is reread from preferences here rather than taken from mSearchesMade, so the
        // default layout shows what is stored.
        ArrayList<SearchObject> savedSearches=getSavedSearches();
        mPreviouslyViewedAssetArrayList = PreviouslyViewedAssetManager.getInstance(mContext).getAllPreviouslyViewedAssets();
        // Filter to images first, then trim to 30: 50 stored assets of which 40 are images leave
        // the first 30 images, while zero images give null.
        mPreviouslyViewedAssetArrayList = stripNonImages(mPreviouslyViewedAssetArrayList);
        mPreviouslyViewedAssetArrayList = reduceArraySize(mPreviouslyViewedAssetArrayList);
        // An empty box with no search shows the default layout with history and recents; a made
        // search wins over any text; otherwise text is present and suggestions show.
        if(mView.textCount()<=0&&!searchmade){
            mView.displayAutoCompleteLayout(false);
            mView.displaySearchResults(false);
            mView.displayDefaultLayout(true,savedSearches,mPreviouslyViewedAssetArrayList);
        }else if(searchmade){
            mView.displayAutoCompleteLayout(false);
            mView.displayDefaultLayout(false,null,null);
            mView.displaySearchResults(true);

        }else{
            mView.displayAutoCompleteLayout(true);
            mView.displaySearchResults(false);
            mView.displayDefaultLayout(false,null,null);
        }
        mView.refreshAdapters();

    }

    public void onDestroy() {
        mEventBus.unregister(this);
        mView.hideKeyboard();

        // Releases the singleton manager's resources when the screen is destroyed.
        PreviouslyViewedAssetManager.getInstance(mContext).releaseResources();
    }
    public void onStop() {

        mView.hideKeyboard();
    }

    public void onPause() {

        mView.hideKeyboard();
    }
    private ArrayList<SearchObject> getSavedSearches(){
        SharedPreferences prefs=getSharedPrefs();
        Gson gson = new Gson();
        ArrayList<SearchObject> savedSearches;
        // An absent key, including after removeAllKeywordsFromPreviousSearches stores null, yields
        // an empty list.
        String json = prefs.getString(sSharedPrefsSavedSearchs, null);
        if (json == null) {
            savedSearches = new ArrayList<>();
        } else {
            // TypeToken keeps the SearchObject element type that erasure would drop, so Gson
            // builds SearchObject elements.
            Type listType = new TypeToken<ArrayList<SearchObject>>() {}.getType();
            savedSearches = gson.fromJson(json, listType);

        }
        return savedSearches;
    }
    private SharedPreferences getSharedPrefs() {
        return mContext.getSharedPreferences(UtilityFunctions.sGettyPrivateStorageBase, Context.MODE_PRIVATE);
    }


    public void search(String newSearchTerm){
        // Saving first needs mSearchesMade from onCreate; searchmade is set before updateUI so the
        // results layout is chosen.
        saveSearch(newSearchTerm);
        searchmade=true;
        justSearched = newSearchTerm;
        updateUI();
        // The term reaches other bus subscribers through SearchBarEvent; an analytics event with
        // the term under key SEARCH follows.
        mEventBus.post(new SearchBarEvent(newSearchTerm));
        Bundle bundle =new Bundle();
        bundle.putString("SEARCH",newSearchTerm);
        RemoteLogger.logEvent(mContext, "SEARCH",bundle);
        mView.hideKeyboard();
    }
    /**
     * Saves a search in SharedPreferences and removes duplicate items if they exist.
     * @param keywordGiven the keyword you wish to save
     */
    @SuppressWarnings("unused")
    private void saveSearch(String keywordGiven) {
        String keyword = keywordGiven;
        if (keyword != null) {
            // Null is skipped silently by the outer check; an empty keyword is logged in debug
            // builds and skipped too.
            if (UtilityFunctions.isNullOrEmpty(keyword)){
                if(Logger.debug)Log.e("SearchPresenter", "SaveSearch failed as param is null or empty");
                return;
            }
            SearchObject s = new SearchObject(keyword, System.currentTimeMillis());
            // Removing an entry equal to a keyword-only SearchObject and then appending the
            // timestamped one moves a repeated term to the end instead of storing it twice.
            boolean contained = mSearchesMade.remove(new SearchObject(keyword));
            mSearchesMade.add(s);
            Log.i(""+contained, ""+contained);

            if (mAutoCompleteSearchObjects.contains(s)) {
                mAutoCompleteSearchObjects.remove(s);
                mAutoCompleteSearchObjects.add(0, s);
            }
            int size = mAutoCompleteSearchObjects.size();
            // Trims suggestions to 30: with 35 entries subList(30, 35) is cleared, leaving indices
            // 0 to 29. The history list is not capped.
            if (size > 30) {
                mAutoCompleteSearchObjects.subList(30, size).clear();
            }



            SharedPreferences prefs = getSharedPrefs();
            SharedPreferences.Editor edit = prefs.edit();

            Gson gson = new Gson();
            // The whole history is written as one JSON string, replacing the previous value.
            String json = gson.toJson(mSearchesMade);
            edit.putString(sSharedPrefsSavedSearchs, json);
            edit.apply();
            edit.commit();
        }
    }
    private ArrayList<PreviouslyViewedAsset> reduceArraySize(ArrayList<PreviouslyViewedAsset> pva){

        // Both null and empty input return null, so callers get null rather than an empty list.
        if(pva==null){
            return null;
        }else if(pva.isEmpty()){
            return null;
        }


        int size=pva.size();

        if(size>30){
            // Trims in place, keeping the first 30 entries; the caller's list itself is changed
            // and returned.
            pva.subList(30,size).clear();
        }
        return pva;
    }
    /**
     * Removes a search from SharedPreferences.
     * @param searchToRemove the keyword you wish to remove
     */
    @SuppressWarnings("unused")
    private void removeSearchFromStorage(String searchToRemove) {
        SharedPreferences pref = getSharedPrefs();
        Gson gson = new Gson();
        String tempArrayString = pref.getString(sSharedPrefsSavedSearchs, null);
        if (tempArrayString != null) {
            Type listType = new TypeToken<ArrayList<SearchObject>>() {}.getType();
            // Replaces the in-memory history with the stored copy before removing, so both end up
            // the same; with no stored JSON nothing changes.
            mSearchesMade = gson.fromJson(tempArrayString, listType);
            if (!mSearchesMade.isEmpty()) {
                SearchObject s = new SearchObject(searchToRemove);
                if (mSearchesMade.contains(s)) {
                    mSearchesMade.remove(s);
                }
                SharedPreferences.Editor edit = pref.edit();
                tempArrayString = gson.toJson(mSearchesMade);
                edit.putString(sSharedPrefsSavedSearchs, tempArrayString);
                edit.apply();
            }
        }
    }
    public void removeAllKeywordsFromPreviousSearches() {
        // Only a non-empty history is cleared, stored as null and logged; refreshAdapters runs
        // either way.
        if (!mSearchesMade.isEmpty()) {
            mSearchesMade.clear();
            SharedPreferences prefs = getSharedPrefs();
            SharedPreferences.Editor e = prefs.edit();
            e.putString(SearchPresenter.sSharedPrefsSavedSearchs, null);
            e.apply();
            RemoteLogger.logSingleStringEvent(mContext,"SEARCHES_CLEARED","SEARCHES_CLEARED");
            mView.displayPreviousSearches(mSearchesMade);
        }
        mView.refreshAdapters();
    }
    public void filterButtonPressed(){
        mView.displayFilterDialog();
    }

    public void removeKeywordFromDropDown(int index){
        // index must lie within the suggestion list, as ArrayList.remove(int) throws otherwise;
        // only memory changes, not storage.
        mAutoCompleteSearchObjects.remove(index);
        RemoteLogger.logSingleStringEvent(mContext,"RECENT_SEARCH_REMOVED","RECENT_SEARCH_REMOVED");
        mView.updateAutoCompleteAdapter(mAutoCompleteSearchObjects);
    }
    public void removeKeywordFromPreviousSearches(SearchObject searchObject) {
        // Removes from memory first; removeSearchFromStorage then reloads and rewrites the stored
        // list, replacing mSearchesMade.
        mSearchesMade.remove(searchObject);
        removeSearchFromStorage(searchObject.mString);
        mView.updatePreviousSearchKeywordAdapter(mSearchesMade);
        mView.updateAutoCompleteAdapter(mAutoCompleteSearchObjects);
        mView.refreshAdapters();
    }
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuggestedKeywordResponseEvent(SuggestedKeywordResponseEvent event) {
        ArrayList<SearchObject> tempAutoComplete = new ArrayList<>();
        if (!event.getKeywords().isEmpty()) {
            for(String s : event.getKeywords()) {
                tempAutoComplete.add(new SearchObject(s));
            }
        }
        // Suggestions are shown in SearchObject's natural order, not the order of the response.
        Collections.sort(tempAutoComplete);
        mAutoCompleteSearchObjects = tempAutoComplete;
        mView.updateAutoCompleteAdapter(mAutoCompleteSearchObjects);
    }
    private ArrayList<String> getIds(ArrayList<PreviouslyViewedAsset> assets){
        ArrayList<String> ids = new ArrayList<>();


        if(assets.isEmpty()){
            return null;
        }

        for(PreviouslyViewedAsset pva : assets){
            ids.add(pva.getId());
        }

        return ids;
    }
    public void seeMore(){
        Intent i = new Intent(mContext, SingleSetActivity.class);
        // The activity starts only when getIds yields a non-null list.
        i.putStringArrayListExtra("singlesetactivity.assets", UtilityFunctions.getIds(mPreviouslyViewedAssetArrayList));
        if(UtilityFunctions.getIds(mPreviouslyViewedAssetArrayList)!=null)
            mContext.startActivity(i);
    }
    public void AutoCompleteTextWatcher(String s){

        // Null text and text equal to the last submitted term are ignored entirely.
        if((s!=null)&&(!s.equals(justSearched))){
            // Three or more characters request suggestions and leave results mode: "cat" posts a
            // request, while "ca" only empties the suggestion adapter and keeps searchmade as it
            // was.
            if(s.length()>2){
                mEventBus.post(new SuggestedKeywordRequestEvent(s));
                searchmade=false;
                mView.displayAutoCompleteLayout(true);
            }else {
                mView.updateAutoCompleteAdapter(new ArrayList<SearchObject>());
            }
            updateUI();
        }
    }
    @SuppressWarnings("unused")
    public void previouslyViewedAssetSelected(int indexOfSelectedImage){
        Intent adp = new Intent(mContext, AdpActivity.class);
        adp.putExtra("assetIds",UtilityFunctions.getIds(mPreviouslyViewedAssetArrayList));
        adp.putExtra("assetPosition",indexOfSelectedImage);
        adp.putExtra("assetType","image");
        // totalCount is the number of recent image IDs, at most 30 after reduceArraySize.
        adp.putExtra("totalCount",UtilityFunctions.getIds(mPreviouslyViewedAssetArrayList).size());
        mContext.startActivity(adp);
    }

    private static ArrayList<PreviouslyViewedAsset> stripNonImages(ArrayList<PreviouslyViewedAsset> pva) {
        ArrayList<PreviouslyViewedAsset> previouslyViewedAssetArrayList;
        if(pva.equals(null)){
            previouslyViewedAssetArrayList = new ArrayList<>();
        }else if(pva.isEmpty()){
            // An empty list is returned as the same instance.
            previouslyViewedAssetArrayList = pva;
        }else{
            previouslyViewedAssetArrayList = new ArrayList<>();
            for(PreviouslyViewedAsset p : pva){
                // Type 3 marks image assets
                if(p.getType()== 3){
                    previouslyViewedAssetArrayList.add(p);
                }
            }
        }
        return previouslyViewedAssetArrayList;
    }
}
