/*
 * Lazily creates one shared manager and one shared PreviouslyUserAssetDatabaseHelper, then
 * forwards adds and removals of PreviouslyViewedAsset objects to that helper and returns its
 * stored assets sorted. Both live in static fields, so every caller of getInstance works on the
 * same helper until releaseResources nulls them.
 */
package com.cydedex.istock.singletons;

import android.content.Context;

import com.cydedex.androidconnect.model.PreviouslyViewedAsset;
import com.cydedex.istock.PreviouslyUserAssetDatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Manages the previously viewed assets singleton instance and database helper
 */
public class PreviouslyViewedAssetManager {
    private static PreviouslyViewedAssetManager mInstance = null;
    private static PreviouslyUserAssetDatabaseHelper mHelper = null;

    private PreviouslyViewedAssetManager() {
        //do nothing
    }

    /**
     * The context is used only while the helper is null, so later calls with a different context
     * reuse the first helper. After releaseResources, the next call builds both objects afresh.
     */
    public static PreviouslyViewedAssetManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PreviouslyViewedAssetManager();
        }
        if (mHelper == null) {
            mHelper = new PreviouslyUserAssetDatabaseHelper(context);
        }
        return mInstance;
    }

    public void addPreviouslyViewedAsset(PreviouslyViewedAsset prev) {
        if (mHelper != null && prev != null) {
            mHelper.addAsset(prev);
        }
    }

    public void removePreviouslyViewedAsset(PreviouslyViewedAsset prev) {
        if (mHelper != null && prev != null) {
            mHelper.removeAsset(prev);
        }
    }

    /**
     * Needs getInstance to have created the helper first. A null or empty list adds nothing, and
     * entries are passed on one by one in list order.
     */
    public void addPreviouslyViewedAssets(ArrayList<PreviouslyViewedAsset> prevs) {
        if (prevs != null && !prevs.isEmpty()) {
            for (PreviouslyViewedAsset pre : prevs) {
                mHelper.addAsset(pre);
            }
        }
    }

    public void releaseResources() {
        mInstance = null;
        mHelper = null;
    }

    /**
     * Returns an empty list when the helper is gone or reports no assets. Otherwise it returns the
     * helper's list sorted in place by the assets' own natural order.
     */
    public ArrayList<PreviouslyViewedAsset> getAllPreviouslyViewedAssets() {
        ArrayList<PreviouslyViewedAsset> prevAssets;
        if (mHelper == null) {
            prevAssets = new ArrayList<>();
        } else {
            if (mHelper.getAssets() != null) {
                prevAssets = mHelper.getAssets();
            } else {
                prevAssets = new ArrayList<>();
            }
            //this will ensure asset sort order
            Collections.sort(prevAssets);
        }
        return prevAssets;
    }

    /**
     * Sorts by the caller's comparator instead of natural order, and uses the helper directly, so
     * getInstance must have run and releaseResources must not have.
     */
    public ArrayList<PreviouslyViewedAsset> getSortedPreviouslyViewedAsset(Comparator<PreviouslyViewedAsset> compare) {
        ArrayList<PreviouslyViewedAsset> assets;
        if (mHelper.getAssets() != null) {
            assets = mHelper.getAssets();
        } else {
            assets = new ArrayList<>();
        }
        Collections.sort(assets, compare);
        return assets;
    }
}
