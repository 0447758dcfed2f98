/*
 * Builds the filter dialog used for plain searches: newInstance replaces a null filter with a
 * default image-search filter and stores it with the spinner flag.
 */
package com.cydedex.istock.fragments;

import android.os.Bundle;

import com.cydedex.androidconnect.model.Filter;

public class IStockFilterSearch extends AIStockFilterFragment {

    public static IStockFilterSearch newInstance(Filter filter, boolean displaySpinner) {

        Bundle args = new Bundle();
        IStockFilterSearch fragment = new IStockFilterSearch();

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
        // Unlike IStockFilterSearchedView, this variant never offers the creative or editorial
        // choice.
        return false;
    }
}
