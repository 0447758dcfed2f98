/*
 * Reply holding only a list of PurchaseItem, with no requester object, so nothing in it ties it to
 * one particular request; the list is returned as stored.
 */
package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.PurchaseItem;

import java.util.ArrayList;

public class PurchaseResponseEvent {
    private final ArrayList<PurchaseItem> mPreviousPurchases;

    public PurchaseResponseEvent(ArrayList<PurchaseItem> previousPurchases) {
        mPreviousPurchases = previousPurchases;
    }

    public ArrayList<PurchaseItem> getPreviousPurchases() {
        return mPreviousPurchases;
    }
}
