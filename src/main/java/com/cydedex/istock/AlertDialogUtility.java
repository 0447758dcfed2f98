package com.cydedex.istock;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.cydedex.istock.activities.LoginRegisterWebViewActivity;

/**
 * Dialogs shared by activities and fragments.
 */
public class AlertDialogUtility {

    /**
     * Asks the user to sign in; the positive button opens the sign-in web view.
     */
    public static void showSignInDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.main_sign_in_title)
                .setMessage(R.string.main_sign_in_message)
                .setPositiveButton(R.string.main_sign_in, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(activity, LoginRegisterWebViewActivity.class));
                    }
                })
                .setNegativeButton(R.string.cancel_button, null)
                .show();
    }
}
