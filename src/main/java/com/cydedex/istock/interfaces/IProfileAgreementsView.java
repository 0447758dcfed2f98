/*
 * Declares refresh, title, spinner, list and empty states for agreements, and a retry prompt
 * carrying the failed event.
 */
package com.cydedex.istock.interfaces;

import com.cydedex.androidconnect.events.FailedResponseEvent;

public interface IProfileAgreementsView {
    void stopRefreshing();
    void setActionBarTitle(String title);
    void showSpinner();
    void hideSpinner();
    void displayProfileAgreements();
    void displayProfileNoAgreements();
    /**
     * The retry call takes the message text and the FailedResponseEvent.
     */
    void displayRetryProfileRequest(String retryMessage, FailedResponseEvent error);
}
