/*
 * Declares refresh, title, spinner, downloads, empty, updated and retry calls, the retry carrying
 * the failed event.
 */
package com.cydedex.istock.interfaces;

import com.cydedex.androidconnect.events.FailedResponseEvent;

public interface IProfileCreditDownloadsView {
    void setActionBarTitle(String title);
    void stopRefreshing();
    void showSpinner();
    void hideSpinner();
    void displayProfileDownloads();
    void displayProfileNoDownloads();
    void displayUpdated();
    void displayRetryProfileRequest(String retryMessage, FailedResponseEvent error);
}
