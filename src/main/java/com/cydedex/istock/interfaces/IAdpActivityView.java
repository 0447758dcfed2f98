/*
 * Extends iStockView, so implementers also supply showLoginActivity. Declares the screen
 * operations for toasts, the counter text, download and 360 buttons, on- and off-screen notices by
 * position, pager refresh, presenting fragments and activities, and the permission and
 * add-to-board dialogs.
 */
package com.cydedex.istock.interfaces;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.cydedex.androidconnect.model.MediaAsset;

import java.util.ArrayList;

public interface IAdpActivityView extends iStockView {
    /**
     * One overload takes a numeric status code and the other a ready message.
     */
    void showToast(int statusCode);
    void showToast(String message);
    void backButtonPressed();
    void updateCounterTextView(String text);
    void showDownloadButton();
    void hideDownloadButton();
    void show360Button();
    void hide360Button();
    void notifyAdpFragmentOffScreen(int position);
    void notifyAdpFragmentOnScreen(int position);
    /**
     * Hands the implementer's support FragmentManager to the calling code.
     */
    FragmentManager getSupportFragmentManagerForPresenter();
    void refreshViewPager();
    void presentFragment(Fragment fragment, String tag);
    void showCreditCost(MediaAsset mediaAsset);
    void presentActivity(Intent intent);
    void showPermissionDialog();
    void showAddAssetToBoardDialog(final ArrayList<String> imageAssetIDs, final ArrayList<String> boards);
}
