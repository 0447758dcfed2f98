// Stand-in for the Amplify library's prompt view (not served): a question with two answers.
// "Enjoying the app?" leads to a rating request (the app's store page) on yes, and to a feedback
// request (an e-mail to the address the app set) on no; "Not now" just closes it.
package com.github.stkent.amplify.prompt;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.stkent.amplify.tracking.Amplify;

public class DefaultLayoutPromptView extends LinearLayout {
    private final TextView mQuestion;
    private final Button mPositive;
    private final Button mNegative;
    private Amplify mAmplify;

    public DefaultLayoutPromptView(Context context) {
        this(context, null);
    }

    public DefaultLayoutPromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFF0C9B50);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        mQuestion = new TextView(context);
        mQuestion.setTextColor(0xFFFFFFFF);
        addView(mQuestion);
        LinearLayout buttons = new LinearLayout(context);
        mNegative = new Button(context);
        mPositive = new Button(context);
        buttons.addView(mNegative);
        buttons.addView(mPositive);
        addView(buttons);
        setVisibility(GONE);
    }

    /** Shows the first question; called by Amplify when the prompt is due. */
    public void show(Amplify amplify) {
        mAmplify = amplify;
        ask("Enjoying the app?", "Yes", "Not really", new OnClickListener() {
            @Override
            public void onClick(View v) {
                ask("Would you rate it in the store?", "Sure", "Not now", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String page = "market://details?id=" + getContext().getPackageName();
                        finish(new Intent(Intent.ACTION_VIEW, Uri.parse(page)));
                    }
                });
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                ask("Would you tell us how we could do better?", "Sure", "Not now", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mail = new Intent(Intent.ACTION_SENDTO,
                                Uri.parse("mailto:" + mAmplify.getFeedbackEmailAddress()));
                        mail.putExtra(Intent.EXTRA_SUBJECT, "App feedback");
                        finish(mail);
                    }
                });
            }
        });
        setVisibility(VISIBLE);
    }

    private void ask(String question, String yes, String no, OnClickListener onYes) {
        ask(question, yes, no, onYes, new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(null);
            }
        });
    }

    private void ask(String question, String yes, String no, OnClickListener onYes, OnClickListener onNo) {
        mQuestion.setText(question);
        mPositive.setText(yes);
        mNegative.setText(no);
        mPositive.setOnClickListener(onYes);
        mNegative.setOnClickListener(onNo);
    }

    private void finish(Intent intent) {
        mAmplify.promptAnswered();
        setVisibility(GONE);
        if (intent != null) {
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no app on the device takes the answer
            }
        }
    }
}
