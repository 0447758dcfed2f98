/*
 * Extends IShowcaseView with header height adjustment and a filter list launch.
 */
package com.cydedex.istock.interfaces;

import android.content.Intent;

public interface IOlympicsView extends IShowcaseView {
    void adjustHeaderHeight(int headerHeight);
    void showFilterListActivity(Intent intent);
}
