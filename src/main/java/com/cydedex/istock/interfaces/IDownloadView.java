/*
 * Extends iStockView. Declares the states of a download screen: allowed use, free comp, full
 * download with products for an asset, request failure, and file download progress, finish and
 * error.
 */
package com.cydedex.istock.interfaces;

import android.content.Context;

import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.androidconnect.model.Product;

import java.util.ArrayList;

public interface IDownloadView extends iStockView {
    void showUIForAllowedUseOfDownload();
    void showUIForFreeCompDownload();
    void showUIForFullDownload(ArrayList<Product> products, MediaAsset asset);
    void showRequestFailureView();
    Context getContextForPresenter();
    void showIndeterminateSpinner();
    void prepareUIForFileDownload();
    /**
     * Takes an int progress value for display.
     */
    void showDownloadProgress(int progress);
    void downloadFinished();
    void showDownloadErrorUI(String errorMessage);
}
