/*
 * Abstract fragment base that holds one media asset of type T, a search phrase and an overlay flag
 * for subclasses; after the superclass's view setup, onViewCreated calls
 * libraryutility.doSomething().
 */
package com.cydedex.istock.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cydedex.androidconnect.libraryutility;
import com.cydedex.androidconnect.model.MediaAsset;

public abstract class ADisplayMediaFragment<T extends MediaAsset> extends Fragment
{
    protected T mAsset;
    protected String mSearch;
    protected boolean overlayDisplaying = false;

    // Key for passing the asset through a bundle
    public static final String sAsset = "Asset";
    /**
     * Bundle key for the search phrase, used alongside sAsset.
     */
    public static final String sSearchPhrase = "Search";

    public interface IsolatedFragmentCallback
    {
        void backpressed();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        libraryutility.doSomething();
    }
    
}
