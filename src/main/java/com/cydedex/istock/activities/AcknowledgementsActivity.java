/*
 * Lists third-party library names and, when one is tapped, opens its licence page in whatever app
 * handles a view intent. Names and licence addresses are kept in two parallel lists matched by
 * index.
 */
package com.cydedex.istock.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cydedex.istock.R;

import java.util.ArrayList;

public class AcknowledgementsActivity extends IStockActivity {
    ListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acknowledgements);


        // Hook up toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.acknowledgments));


        // Display names whose indexes must line up with the addresses at the same indexes in
        // listOfUrls, so entries are added or removed in both lists together.
        final ArrayList<String> listOfLegalStuff = new ArrayList<>();
        listOfLegalStuff.add("Fresco");
        listOfLegalStuff.add("Event Bus");
        listOfLegalStuff.add("Picasso");
        listOfLegalStuff.add("PhotoView by Chris Banes");
        listOfLegalStuff.add("Retrofit");
        listOfLegalStuff.add("Robotium");
        listOfLegalStuff.add("Parallax Recycler View");


        listView = (ListView) findViewById(R.id.generic_listview);

        // Declared final so the click listener below can read it. Entry 0 belongs to the first
        // name, entry 1 to the second, and so on.
        final ArrayList<String> listOfUrls = new ArrayList<>();

        listOfUrls.add("https://raw.githubusercontent.com/facebook/fresco/master/LICENSE");
        listOfUrls.add("https://raw.githubusercontent.com/greenrobot/EventBus/master/LICENSE");
        listOfUrls.add("http://square.github.io/picasso/#license");
        listOfUrls.add("https://raw.githubusercontent.com/chrisbanes/PhotoView/master/LICENSE");
        listOfUrls.add("http://square.github.io/retrofit/#license");
        listOfUrls.add("https://raw.githubusercontent.com/RobotiumTech/robotium/master/LICENSE");
        listOfUrls.add("https://raw.githubusercontent.com/kanytu/android-parallax-recyclerview/master/LICENSE");


        // Defined Array values to show in ListView
        ArrayAdapter arrayAdapter = new ArrayAdapter(getBaseContext(), android.R.layout.simple_expandable_list_item_1, listOfLegalStuff);


        // The adapter shows listOfLegalStuff in order, so a row's position is also its index into
        // listOfUrls.
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Open the licence for the selected item
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(listOfUrls.get(pos)));
                // A tap on row 2 parses the third address and hands it to the system as an
                // ACTION_VIEW intent, and this activity never loads the page itself.
                startActivity(browserIntent);
            }
        });
    }


}
