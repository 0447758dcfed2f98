/*
 * A DeactivatableViewPager that can notify one optional listener when its page is set through
 * setInitialItem. Its setCurrentItem only delegates to the parent and notifies no one.
 */
package com.cydedex.istock.views;

import android.content.Context;
import android.util.AttributeSet;

public class iStockAdpViewPager extends DeactivatableViewPager {

    // Object variables
    private IPositionSet mListener;

    public iStockAdpViewPager(Context context) {
        super(context);
    }

    public iStockAdpViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    public void setInitialItemListener(IPositionSet listener) {
        this.mListener = listener;
    }

    /**
     * The page is set before the callback runs, so the listener sees the new position. With no
     * listener registered, only the page changes.
     */
    public void setInitialItem(int item) {
        super.setCurrentItem(item);
        if (mListener != null) {
            mListener.positionSetForFirstTime();
        }
    }

    public interface IPositionSet {
        void positionSetForFirstTime();
    }
}
