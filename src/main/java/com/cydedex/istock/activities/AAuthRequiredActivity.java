/*
 * Base activity that listens on the default EventBus from onCreate until onDestroy. When a
 * token-expired event names this activity as its requester, it shows the sign-in dialog.
 */
package com.cydedex.istock.activities;

import android.os.Bundle;

import com.cydedex.androidconnect.events.TokenExpiredEvent;
import com.cydedex.istock.AlertDialogUtility;
import com.cydedex.istock.interfaces.iStockView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Boilerplate class to enforce subscribing to eventbus for auth required events, and show login called on those events.
 */
public abstract class  AAuthRequiredActivity extends IStockActivity implements iStockView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onTokenExpiredEvent(TokenExpiredEvent event) {
        // This is an identity comparison, so a token expiry raised by another screen's request is
        // ignored here.
        if(event.getRequester() == this){
            showLoginActivity();
        }
    }

    @Override
    public void showLoginActivity(){
        AlertDialogUtility.showSignInDialog(this);
    }
}
