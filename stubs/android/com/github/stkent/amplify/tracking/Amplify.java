// Stand-in for the Amplify feedback-prompt library, which no registry serves: it counts the
// app's launches, decides when the prompt is due, shows it in the prompt view it is given, and
// sends feedback to the e-mail address the app sets. Its state lives in SharedPreferences.
package com.github.stkent.amplify.tracking;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.github.stkent.amplify.prompt.DefaultLayoutPromptView;

public final class Amplify {
    static final String PREFS = "amplify";
    static final String LAUNCH_COUNT = "launch_count";
    static final String FIRST_LAUNCH_TIME = "first_launch_time";
    static final String ANSWERED = "answered";
    /** Default rules: the prompt is due from the third launch, two days after the first. */
    static final int MIN_LAUNCHES = 3;
    static final long MIN_MILLIS_SINCE_FIRST_LAUNCH = 2L * 24 * 60 * 60 * 1000;

    private static Amplify sInstance;
    private final Application mApp;
    private String mFeedbackEmailAddress;
    private boolean mDefaultRules;

    private Amplify(Application app) {
        mApp = app;
        SharedPreferences prefs = prefs();
        SharedPreferences.Editor editor = prefs.edit().putInt(LAUNCH_COUNT, prefs.getInt(LAUNCH_COUNT, 0) + 1);
        if (!prefs.contains(FIRST_LAUNCH_TIME)) {
            editor.putLong(FIRST_LAUNCH_TIME, System.currentTimeMillis());
        }
        editor.apply();
    }

    /** Called once per launch, from Application.onCreate. */
    public static Amplify initSharedInstance(Application app) {
        sInstance = new Amplify(app);
        return sInstance;
    }

    public static Amplify getSharedInstance() {
        return sInstance;
    }

    public Amplify setFeedbackEmailAddress(String address) {
        mFeedbackEmailAddress = address;
        return this;
    }

    public Amplify applyAllDefaultRules() {
        mDefaultRules = true;
        return this;
    }

    public String getFeedbackEmailAddress() {
        return mFeedbackEmailAddress;
    }

    /** Shows the prompt in the view when it is due; it is never due again once answered. */
    public void promptIfReady(DefaultLayoutPromptView view) {
        if (view == null) {
            return;
        }
        if (isDue()) {
            view.show(this);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    boolean isDue() {
        SharedPreferences prefs = prefs();
        if (prefs.getBoolean(ANSWERED, false)) {
            return false;
        }
        if (!mDefaultRules) {
            return true;
        }
        long sinceFirst = System.currentTimeMillis() - prefs.getLong(FIRST_LAUNCH_TIME, System.currentTimeMillis());
        return prefs.getInt(LAUNCH_COUNT, 0) >= MIN_LAUNCHES && sinceFirst >= MIN_MILLIS_SINCE_FIRST_LAUNCH;
    }

    /** The user gave a final answer, so the prompt is not shown again. */
    public void promptAnswered() {
        prefs().edit().putBoolean(ANSWERED, true).apply();
    }

    private SharedPreferences prefs() {
        return mApp.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
