/*
 * Builds the filter dialog used on already-searched views, such as ExploreSearchFragment's filter
 * button. A null filter becomes a default image-search filter, and the filter and spinner flag go
 * into the arguments.
 */
package com.cydedex.istock.fragments;

import android.os.Bundle;

import com.cydedex.androidconnect.model.Filter;

public class IStockFilterSearchedView extends AIStockFilterFragment {
    public static IStockFilterSearchedView newInstance(Filter filter, boolean displaySpinner) {

        Bundle args = new Bundle();
        IStockFilterSearchedView fragment = new IStockFilterSearchedView();

        if(filter == null)
        {
            filter = new Filter.DefaultBuilder().setType(Filter.DefaultBuilder.IMAGE_SEARCH).build();
        }

        args.putParcelable("filter",filter);

        args.putBoolean(sDisplayCreativeOrEditorial, displaySpinner);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected boolean shouldDisplayCreativeOrEditorialOption()
    {
        // Always offers the creative or editorial choice, whereas IStockFilterSearch always hides
        // it.
        return true;
    }
}
