/*
 * Drop-down adapter for search suggestions, built on ArrayAdapter. Its count comes from
 * mFilteredSearch, which starts empty, and not from the list given to the super constructor.
 * getFilter builds a new SearchFilter over the full suggestion list each time it is called.
 */
package com.cydedex.istock.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.cydedex.androidconnect.model.SearchObject;

import java.util.ArrayList;
import java.util.List;

public class SearchBarDropDownAdapter extends ArrayAdapter<SearchObject> {

    private List<SearchObject> mSearchList;
    private List<SearchObject> mFilteredSearch = new ArrayList<>();

    /**
     * This constructor leaves mSearchList null, so any filter built afterwards receives a null
     * list.
     */
    public SearchBarDropDownAdapter(Context context, int resource) {
        super(context, resource);
    }

    public SearchBarDropDownAdapter(Context context, List<SearchObject> searchList) {
        super(context, 0, searchList);
        // The same list is handed to ArrayAdapter and kept here as the unfiltered source for
        // filters.
        this.mSearchList= searchList;

    }

    @Override
    public int getCount() {
        return this.mFilteredSearch.size();
    }

    class SearchFilter extends Filter{

        private SearchBarDropDownAdapter mInnerAdapter;
        private List<SearchObject> mInnerList;

        public SearchFilter(SearchBarDropDownAdapter adapter, List<SearchObject> searchList){
            this.mInnerAdapter = adapter;
            this.mInnerList = searchList;
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            return null;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

        }
    }

    @Override
    public Filter getFilter(){
        // A fresh filter on every call. Each one holds this adapter and the unfiltered list.
        return new SearchFilter(this, this.mSearchList);
    }
}
