package com.cydedex.istock.fragments;

import android.support.v4.app.Fragment;

import com.cydedex.androidconnect.events.TokenExpiredEvent;
import com.cydedex.istock.AlertDialogUtility;
import com.cydedex.istock.interfaces.iStockView;

import org.greenrobot.eventbus.Subscribe;

/**
 * {@link android.support.v4.app.Fragment Fragment} that prompts the user to sign in
 * when one of its requests reports an expired token.
 */
public abstract class AAuthRequiredFragment extends Fragment implements iStockView
{
    /**
     * Reacts only when this exact instance made the failing request, so expired tokens from other
     * screens do not prompt here.
     */
    @Subscribe
    public void onTokenExpiredEvent(TokenExpiredEvent event){
        if (event.getRequester() == this){
            showLoginActivity();
        }
    }

    @Override
    public void showLoginActivity() {
        AlertDialogUtility.showSignInDialog(getActivity());
    }

}
