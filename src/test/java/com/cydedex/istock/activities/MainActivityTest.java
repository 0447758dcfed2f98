/*
 * Robolectric tests that build MainActivity through setup() and check its first screen and its
 * info menu. The first test checks the tab titles, gives StandIn.await a condition on the showcase
 * adapter, then checks the first two card titles. The second opens the mainInfo menu once per
 * entry, picks the entry by its text and checks the intent started next. The items and screens
 * arrays pair up by index.
 */
package com.cydedex.istock.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cydedex.istock.R;
import com.cydedex.istock.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTwoTabsWithTheExploreCards() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.mainTabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Explore", tabs.getTabAt(0).getText().toString());
        assertEquals("Boards", tabs.getTabAt(1).getText().toString());

        final RecyclerView cards = (RecyclerView) main.findViewById(R.id.showcase_recycler);
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More than one item is required because position 0 is the header that the loop
                // below skips.
                return cards.getAdapter().getItemCount() > 1;
            }
        });
        // the stand-in's home cards, each titled by its query's phrase, after the header
        List<String> titles = new ArrayList<>();
        // getChildCount counts only the rows currently laid out, so the titles come from attached
        // cards, and the test needs at least two of them.
        for (int i = 1; i < cards.getChildCount(); i++) {
            TextView title = (TextView) cards.getChildAt(i).findViewById(R.id.showcase_searchedview_textview);
            titles.add(title.getText().toString());
        }
        assertEquals("beach", titles.get(0));
        assertEquals("city", titles.get(1));
    }

    @Test
    public void eachInfoItemOpensItsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] items = {"Profile", "360° images", "Trending", "Legal", "Acknowledgments", "Send feedback"};
        // null marks the one entry expected to start a chooser rather than a screen of the app;
        // the else branch below checks it.
        Class<?>[] screens = {ProfileActivity.class, VrListActivity.class, TrendingActivity.class, Legal.class,
                AcknowledgementsActivity.class, null};
        for (int i = 0; i < items.length; i++) {
            shadowOf(main).clickMenuItem(R.id.mainInfo);
            StandIn.clickPopupItem(items[i]);
            // Robolectric's getNextStartedActivity removes the intent it returns, so each pass
            // reads the intent of its own click and not one left from an earlier entry.
            Intent next = shadowOf(main).getNextStartedActivity();
            if (screens[i] != null) {
                assertEquals(screens[i].getName(), next.getComponent().getClassName());
            } else {
                assertEquals(Intent.ACTION_CHOOSER, next.getAction());
                Intent mail = next.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
            }
        }
    }
}
