package com.cydedex.istock.interfaces;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

/**
 * An interface to allow classes to display errors.
 */
public interface ErrorDisplayable {

    int getStatusCode();
    /**
     * The caller supplies the context and bus, so implementers need not hold either.
     */
    void displayError(Context context, EventBus eventBus);
}
