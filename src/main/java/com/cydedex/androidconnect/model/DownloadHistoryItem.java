package com.cydedex.androidconnect.model;

import android.content.Context;

import com.cydedex.androidconnect.utilities.UtilityFunctions;

/**
 * One download of the user (element of "downloads"): the asset id, its thumbnail, when and with
 * which product type it was downloaded.
 */
public class DownloadHistoryItem {
    private String id;
    private String thumbUri;
    private String dateDownloaded;
    private String productType;

    public String getId() {
        return id;
    }

    public String getThumbImage() {
        return thumbUri;
    }

    public String getProductType() {
        return productType;
    }

    public String getFormattedDateDownloaded(Context context) {
        return UtilityFunctions.formatIsoDate(context, dateDownloaded);
    }
}
