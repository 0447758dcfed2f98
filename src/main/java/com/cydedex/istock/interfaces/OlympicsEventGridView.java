/*
 * Declares title, Context access and display of an Event list.
 */
package com.cydedex.istock.interfaces;

import android.content.Context;

import com.cydedex.androidconnect.model.Event;

import java.util.ArrayList;

public interface OlympicsEventGridView {
    void setActionBarTitle(String title);
    Context getContextForPresenter();
    void showEvents(final ArrayList<Event> mEvents);
}
