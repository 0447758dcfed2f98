/*
 * Holds one previous-purchase row as the JSON gives it; the only derived value is the purchase
 * date, which getFormattedDatePurchased hands with a Context to UtilityFunctions.formatIsoDate.
 */
package com.cydedex.androidconnect.model;

import android.content.Context;

import com.cydedex.androidconnect.utilities.UtilityFunctions;

/**
 * One previous purchase of the user (element of "previous_purchases").
 */
public class PurchaseItem {
    private String assetId;
    private String thumbUri;
    private String datePurchased;
    private String licenseModel;

    public String getAssetId() {
        return assetId;
    }

    public String getThumbUri() {
        return thumbUri;
    }

    public String getDatePurchased() {
        return datePurchased;
    }

    /**
     * The raw datePurchased string, null included, goes to the formatter as it is; nothing here
     * checks it first.
     */
    public String getFormattedDatePurchased(Context context) {
        return UtilityFunctions.formatIsoDate(context, datePurchased);
    }

    public String getLicenseModel() {
        return licenseModel;
    }
}
