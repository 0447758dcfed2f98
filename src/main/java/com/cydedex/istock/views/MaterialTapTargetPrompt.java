/*
 * Builds a full-screen FrameLayout overlay in code, holding a padded vertical panel with two white
 * TextViews. A Builder sets the target, the texts, the panel colour and the hide listener on the
 * single prompt it wraps. show places the panel according to the target's window position and adds
 * the overlay to the decor view. The overlay consumes every touch, and when the finger lifts it
 * checks whether the lift point was inside the target's bounds.
 */
package com.cydedex.istock.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Prompt pointing the user at a target view: a full-screen overlay on the activity's window with
 * a primary and a secondary text on a coloured panel beside the target. Any tap hides it; a tap on
 * the target also clicks the target.
 */
public class MaterialTapTargetPrompt {

    /**
     * Root overlay view; show adds it to the decor view and dismiss removes it.
     */
    public View mView;
    private final Activity mActivity;
    private final LinearLayout mPanel;
    private final TextView mPrimaryText;
    private final TextView mSecondaryText;
    /**
     * When null, the panel keeps its default placement and no tap counts as a tap on the target.
     */
    private View mTarget;
    private OnHidePromptListener mOnHidePromptListener;

    public interface OnHidePromptListener {
        /**
         * tappedTarget is true only when the lift point fell inside the target's rectangle in the
         * window.
         */
        void onHidePrompt(MotionEvent event, boolean tappedTarget);

        void onHidePromptComplete();
    }

    private MaterialTapTargetPrompt(Activity activity) {
        mActivity = activity;
        // 16dp of padding converted to pixels; at density 2.0 this is 32.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        mPanel = new LinearLayout(activity);
        mPanel.setOrientation(LinearLayout.VERTICAL);
        mPanel.setPadding(padding, padding, padding, padding);
        // Added in this order, so the primary text sits above the secondary text.
        mPrimaryText = addText(20, Typeface.BOLD);
        mSecondaryText = addText(16, Typeface.NORMAL);
        FrameLayout overlay = new FrameLayout(activity);
        // The panel spans the full width and wraps its height; show later adjusts these same
        // FrameLayout params.
        overlay.addView(mPanel, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        overlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP hides the prompt. Returning true for every event keeps touches
                // from reaching the views underneath while the prompt is up.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideOnTap(event);
                }
                return true;
            }
        });
        mView = overlay;
    }

    /**
     * setTextSize interprets the size in sp; the view is appended to the panel as it is made.
     */
    private TextView addText(float size, int style) {
        TextView textView = new TextView(mActivity);
        textView.setTextSize(size);
        textView.setTypeface(null, style);
        textView.setTextColor(Color.WHITE);
        mPanel.addView(textView);
        return textView;
    }

    /**
     * Adds the overlay to the activity's decor view, with the panel above a target in the lower
     * half of the screen and below any other target.
     */
    public void show() {
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        // The cast holds because the constructor added the panel to a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPanel.getLayoutParams();
        if (mTarget != null) {
            int[] location = new int[2];
            mTarget.getLocationInWindow(location);
            // Example: decor 1920 high, target top at 1500 and height 100. Its centre, 1550, is
            // greater than 960, so the panel is anchored to the bottom with a margin of 1920 -
            // 1500 = 420 and ends at the target's top edge.
            if (location[1] + mTarget.getHeight() / 2 > decor.getHeight() / 2) {
                params.gravity = Gravity.BOTTOM;
                params.bottomMargin = decor.getHeight() - location[1];
                params.topMargin = 0;
            } else {
                params.gravity = Gravity.TOP;
                // Otherwise the panel starts at the target's bottom edge.
                params.topMargin = location[1] + mTarget.getHeight();
                params.bottomMargin = 0;
            }
        }
        mPanel.setLayoutParams(params);
        // show must not be called again while the overlay is attached, because the view would
        // already have a parent.
        decor.addView(mView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Removes the overlay without calling the listener.
     */
    public void dismiss() {
        // Does nothing when the overlay is not attached, so repeated calls are harmless.
        if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }

    private void hideOnTap(MotionEvent event) {
        boolean tappedTarget = false;
        if (mTarget != null) {
            int[] location = new int[2];
            mTarget.getLocationInWindow(location);
            // The overlay fills the decor view, so the event coordinates match window coordinates.
            // The right and bottom edges are exclusive.
            tappedTarget = event.getX() >= location[0] && event.getX() < location[0] + mTarget.getWidth()
                    && event.getY() >= location[1] && event.getY() < location[1] + mTarget.getHeight();
        }
        if (mOnHidePromptListener != null) {
            mOnHidePromptListener.onHidePrompt(event, tappedTarget);
        }
        // The overlay is already gone when the target's click handler runs.
        dismiss();
        if (tappedTarget) {
            mTarget.performClick();
        }
        if (mOnHidePromptListener != null) {
            mOnHidePromptListener.onHidePromptComplete();
        }
    }

    /**
     * Every setter changes the one prompt made in the constructor, and create returns that same
     * instance, so each Builder yields a single prompt.
     */
    public static class Builder {
        private final MaterialTapTargetPrompt mPrompt;

        public Builder(Activity activity) {
            mPrompt = new MaterialTapTargetPrompt(activity);
        }

        public Builder setTarget(View target) {
            mPrompt.mTarget = target;
            return this;
        }

        public Builder setPrimaryText(String text) {
            mPrompt.mPrimaryText.setText(text);
            return this;
        }

        public Builder setSecondaryText(String text) {
            mPrompt.mSecondaryText.setText(text);
            return this;
        }

        public Builder setBackgroundColourFromRes(int colourRes) {
            mPrompt.mPanel.setBackgroundColor(ContextCompat.getColor(mPrompt.mActivity, colourRes));
            return this;
        }

        public Builder setOnHidePromptListener(OnHidePromptListener listener) {
            mPrompt.mOnHidePromptListener = listener;
            return this;
        }

        public MaterialTapTargetPrompt create() {
            return mPrompt;
        }
    }
}
