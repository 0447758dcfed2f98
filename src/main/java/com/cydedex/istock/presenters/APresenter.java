package com.cydedex.istock.presenters;

import com.cydedex.androidconnect.events.TokenExpiredEvent;
import com.cydedex.istock.interfaces.iStockView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Abstract class for presenter logic. Interaction: APresenter (no final super parent)
 */
public abstract class APresenter {
    protected iStockView mView;
    protected EventBus mBus;

    /**
     * Constructor to know about view and event bus for all subclass implementations.
     *
     * @param view
     *            the presentation
     * @param bus
     *            the bus for publish/subscribe event messaging
     */
    protected APresenter(iStockView view, EventBus bus) {
        mView = view;
        mBus = bus;
    }

    /**
     * Method that handles what to do when failed to get images and token expired (when searching).
     *
     * @param event
     *            the token expired event
     */
    @Subscribe
    public void onTokenExpiredEvent(final TokenExpiredEvent event) {
        // The event must be non-null. The identity check limits this to requests this presenter
        // made, so other presenters on the same bus ignore the event.
        if (event.getRequester() == this) {
            mView.showLoginActivity();
        }
    }
}
