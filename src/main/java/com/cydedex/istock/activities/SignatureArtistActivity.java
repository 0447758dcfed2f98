/*
 * Shows a signature artist page by putting a SignatureArtistFragment into a single-frame layout.
 */
package com.cydedex.istock.activities;

import android.os.Bundle;

import com.cydedex.istock.R;
import com.cydedex.istock.fragments.SignatureArtistFragment;

/**
 * Hosts SignatureArtistFragment, which reads "signature.artist.header" and "artist.name" from
 * this activity's intent.
 */
public class SignatureArtistActivity extends IStockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_single_frame);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the earlier one, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.single_framelayout, new SignatureArtistFragment()).commit();
        }
    }
}
