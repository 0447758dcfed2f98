/*
 * Lists three legal documents (terms of use, privacy policy and licence information) and opens the
 * tapped one's localized link through an ACTION_VIEW intent. Before opening the link it logs a
 * Firebase Analytics event for the tapped row. A back button finishes the screen.
 */
package com.cydedex.istock.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.cydedex.istock.LocalizationUtilities;
import com.cydedex.istock.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class Legal extends IStockActivity {

	private ImageButton mBtnBack;
	private ContentLoadingProgressBar mProgressBar;
	ListView listView;

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_legal);

        // Labels shown in the list; positions match listOfUrls
        ArrayList<String> listOfLegalStuff = new ArrayList<>();
        listOfLegalStuff.add(getString(R.string.terms_of_use));
        listOfLegalStuff.add(getString(R.string.privacy_policy_label));
        listOfLegalStuff.add(getString(R.string.license_information));

        listView = (ListView) findViewById(R.id.generic_listview);
        mBtnBack = (ImageButton) findViewById(R.id.adpContainerBackButton);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Localized links opened for each list position
        ArrayList<String> listOfUrls = new ArrayList<>();

        // Each row position is used directly as an index here, so the order and count must match
        // listOfLegalStuff. A label added without a URL would make get(position) throw for that
        // row.
        listOfUrls.add(LocalizationUtilities.getLocalizedTermsLink(this));
        listOfUrls.add(LocalizationUtilities.getLocalizedPrivacyPolicyLink(this));
        listOfUrls.add(LocalizationUtilities.getLocalizedLicenseLink(this));

        // The built-in simple_expandable_list_item_1 layout renders each label as a single text
        // row.
        ArrayAdapter arrayAdapter = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_expandable_list_item_1, listOfLegalStuff);
        listView.setAdapter(arrayAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions 0 to 2 correspond to terms, privacy and licence. With three rows the
                // default branch does not fire, but the link still opens after the switch.
                switch (position) {
                    case 0:
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("Legal_TermsTapped_I", null);
                        break;
                    case 1:
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("Legal_PrivacyTapped_I", null);
                        break;
                    case 2:
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("Legal_LicenseTapped_I", null);
                        break;
                    default:
                        break;
                }

                // For example, tapping row 1 logs "Legal_PrivacyTapped_I" and then opens
                // listOfUrls.get(1), the localized privacy policy link.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(listOfUrls.get(position)));
                startActivity(browserIntent);
            }
        });
    }
}
