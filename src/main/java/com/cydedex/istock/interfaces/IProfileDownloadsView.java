/*
 * Declares the same methods as IProfileCreditDownloadsView, yet neither interface extends the
 * other.
 */
package com.cydedex.istock.interfaces;

import com.cydedex.androidconnect.events.FailedResponseEvent;

public interface IProfileDownloadsView {
    void stopRefreshing();
    void setActionBarTitle(String title);
    void showSpinner();
    void hideSpinner();
    void displayProfileDownloads();
    void displayProfileNoDownloads();
    void displayUpdated();
    void displayRetryProfileRequest(String retryMessage, FailedResponseEvent error);
}
