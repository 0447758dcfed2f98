/*
 * Declares spinner, toast and title calls, plus the grid states for loaded, empty, retry and
 * clearing before an asset is deleted.
 */
package com.cydedex.istock.interfaces;

import android.content.Context;

import com.cydedex.androidconnect.model.BoardAsset;

import java.util.ArrayList;

public interface IBoardAssetsView {
    void clearGridForAssetDeletion();
    void displayBoardAssets(ArrayList<BoardAsset> assets);
    void displayEmptyBoardPrompt();
    void displayRetryBoardAssetsRequest();
    /**
     * Gives the calling code the implementer's Context.
     */
    Context getContextForPresenter();
    void hideSpinner();
    void setActionBarTitle(String name);
    void showSpinner();
    void displayToast(int resourceId);
}
