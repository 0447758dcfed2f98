/*
 * Picks one of three grid fragments from the launching intent's extras and places it in the
 * container frame, with an Up arrow that closes the screen.
 */
package com.cydedex.istock.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cydedex.androidconnect.model.Filter;
import com.cydedex.istock.R;
import com.cydedex.istock.fragments.ArtistAssetsGridFragment;
import com.cydedex.istock.fragments.KeywordSearchImageGridFragment;
import com.cydedex.istock.fragments.SimilarImagesAssetsGridFragment;

/**
 * One asset grid under an action bar titled with the "title" extra: a keyword search
 * ("keywordSearch"), the similar images of an asset ("assetIdForSimilarImagesRequest") or an
 * artist's images ("artistName").
 */
public class SingleGalleryActivity extends IStockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            Fragment fragment;
            // Extras are checked in order: keywordSearch wins over assetIdForSimilarImagesRequest,
            // and with neither present the artist grid is created, with a null name if artistName
            // is missing too.
            if (intent.hasExtra("keywordSearch")) {
                fragment = KeywordSearchImageGridFragment.newInstance((Filter) intent.getParcelableExtra("keywordSearch"));
            } else if (intent.hasExtra("assetIdForSimilarImagesRequest")) {
                fragment = SimilarImagesAssetsGridFragment.newInstance(intent.getStringExtra("assetIdForSimilarImagesRequest"));
            } else {
                fragment = ArtistAssetsGridFragment.newInstance(intent.getStringExtra("artistName"));
            }
            // Runs only on first creation, so a recreated activity keeps the restored fragment
            // instead of adding a second one.
            getSupportFragmentManager().beginTransaction().add(R.id.container_frame, fragment).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up just finishes this activity, returning to whatever lies beneath it on the back stack.
        finish();
        return true;
    }
}
