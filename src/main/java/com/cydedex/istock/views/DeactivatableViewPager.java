/*
 * Adds no behaviour to ViewPager; the second constructor is the one used when the view is inflated
 * from XML.
 */
package com.cydedex.istock.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager base of the app's pagers.
 */
public class DeactivatableViewPager extends ViewPager {

    public DeactivatableViewPager(Context context) {
        super(context);
    }

    public DeactivatableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
