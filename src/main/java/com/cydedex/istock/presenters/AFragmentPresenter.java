package com.cydedex.istock.presenters;

import org.greenrobot.eventbus.EventBus;

/**
 * Abstract class for presenter logic for fragments. Each fragment has their own presenter so that the view
 * has logic free of strings/controls/widgets. Class is responsible for interactions to presenter from view <br>
 * and subclasses should all implement a {@link EventBus} and an {@link com.cydedex.istock.interfaces.iStockView}
 * in order to publish/subscribe to messages via Event Driven Architecture. Must use a presenter class if extending {@link com.cydedex
 * .istock.activities.APresentationActivity}
 */
public abstract class AFragmentPresenter {
    /**
     * Uses the shared default bus. Subclasses register themselves on it.
     */
    protected EventBus mBus = EventBus.getDefault();

    /**
     * OnCreate method where we do post view creation initialization and logic, should only be called in fragment's
     * onViewCreated.
     */
    public abstract void onViewCreated();

    /**
     * OnDestroy method where we do bus unregistration. To be called in fragment's view's onDestroy.
     */
    public void onDestroy() {
        // The check lets onDestroy run even when the presenter never registered or has already
        // unregistered.
        if (mBus.isRegistered(this)) {
            mBus.unregister(this);
        }
    }
}
