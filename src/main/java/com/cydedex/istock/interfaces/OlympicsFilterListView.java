/*
 * Declares title, Context access, display of a string list with a click listener, and a selection
 * result Intent.
 */
package com.cydedex.istock.interfaces;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

public interface OlympicsFilterListView {
    void setActionBarTitle(String title);
    Context getContext();
    void showFilterList(ArrayList<String> filterList, View.OnClickListener onClickListener);
    void userMadeSelection(Intent returnIntent);
}
