/*
 * Declares refresh, title, spinner, purchases and empty states, and a retry prompt with the failed
 * event.
 */
package com.cydedex.istock.interfaces;

import com.cydedex.androidconnect.events.FailedResponseEvent;

public interface IProfilePurchaseView {
    void stopRefreshing();
    void setActionBarTitle(String title);
    void showSpinner();
    void hideSpinner();
    void displayProfilePurchases();
    void displayProfileNoPurchases();
    void displayRetryProfileRequest(String retryMessage, FailedResponseEvent error);
}
