/*
 * Extends iStockView. Declares board list refresh and logged-in, logged-out, empty and retry
 * layouts, plus spinner, prompt, toast and sign-in web view calls.
 */
package com.cydedex.istock.interfaces;

import android.content.Context;

import com.cydedex.androidconnect.model.Board;

import java.util.ArrayList;

public interface IBoardListView extends iStockView {

    void refreshBoards(ArrayList<Board> listItems);
    void displayMaterialPrompt();
    void dismissMaterialPrompt();
    void stopRefreshing();
    void displayLoggedOutLayout();
    void displayBoardsForLoggedInUser(ArrayList<Board> boards);
    void displayNoBoardsForLoggedInUser();
    void displayRetryBoardsRequest();
    void showSpinner();
    void hideSpinner();
    void displayToast(int resourceId);
    /**
     * Toasts come from a resource id or from a ready string.
     */
    void displayToast(String message);
    Context getContextForPresenter();
    void showWebViewForSignIn();

}
