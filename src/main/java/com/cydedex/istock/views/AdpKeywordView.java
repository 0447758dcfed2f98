package com.cydedex.istock.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydedex.androidconnect.model.Keyword;
import com.cydedex.istock.R;

public class AdpKeywordView extends LinearLayout {

    // Object variables - UI
    private TextView mKeywordLabel;
    private TextView mPlusLabel;
    private LinearLayout mKeywordLayout;
    private boolean mIsSelected;

    // Object variables - Data
    private Keyword mKeyword;

    /**
     * Keeps the keyword and shows its text, then starts unselected. keyword must be non-null.
     */
    public AdpKeywordView(Context context, Keyword keyword) {

        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Store the keyword object for later reference
        this.mKeyword = keyword;

        // Inflate the view into this layout, which is the chip's border
        inflater.inflate(R.layout.item_adp_keyword, this, true);

        // Grab references to the UI elements
        this.mKeywordLabel = (TextView) findViewById(R.id.textView_keywordLabel);
        this.mPlusLabel = (TextView) findViewById(R.id.textView_keywordPlus);
        this.mKeywordLayout = this;


        // Set the UI elements
        this.mKeywordLabel.setText(this.mKeyword.getText());

        // Set the view as not selected
        setIsSelected(false);

    }

    public Keyword getKeyword() {
        return this.mKeyword;
    }

    /**
     * mKeywordLabel, mPlusLabel and mKeywordLayout must all be non-null. The constructor calls
     * this, so all three must be bound before that call.
     */
    public void setIsSelected(boolean isSelected) {
        this.mIsSelected = isSelected;
        if (this.mIsSelected) {
            mKeywordLabel.setTextColor(getResources().getColor(R.color.iStockGreen));
            mPlusLabel.setTextColor(getResources().getColor(R.color.iStockGreen));
            mKeywordLayout.setBackgroundResource(R.drawable.keyword_border_selected);
        } else {
            // The unselected text colour.
            mKeywordLabel.setTextColor(Color.WHITE);
            mPlusLabel.setTextColor(Color.WHITE);
            mKeywordLayout.setBackgroundResource(R.drawable.keyword_border);
        }
    }
}
