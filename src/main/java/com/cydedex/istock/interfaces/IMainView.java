/*
 * Declares menu, toolbar, gradient fade, splash and activity launch calls, plus getters for the
 * prompt view, pager and gradient view.
 */
package com.cydedex.istock.interfaces;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.github.stkent.amplify.prompt.DefaultLayoutPromptView;

public interface IMainView {
    void showPopupMenu();
    void prepToolbarForCircularReveal();
    void fadeOutHeaderGradientView();
    void fadeInHeaderGradientView();
    void showActivity(Intent intent);
    /**
     * Returns the amplify library's default layout prompt view.
     */
    DefaultLayoutPromptView getFeedbackPromptView();
    ViewPager getViewPager();
    View getGradientView();
    void animateSplash();
}
