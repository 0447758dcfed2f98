package com.cydedex.istock.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of every activity.
 */
public abstract class IStockActivity extends AppCompatActivity {
}
