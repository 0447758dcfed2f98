/*
 * Robolectric tests drive the main screen's Explore tab, the themed search screen its cards open,
 * that screen's filter and the featured-artist page, all against data from the StandIn server.
 * explore and awaitExplore wait until the home card list holds 8 items and the artist name is
 * filled in. openBeachCard and grid lead into the search screen, and openFilter opens the filter
 * with a synthetic touch on the header. Grid checks use SearchJobsTest helpers that take a
 * Callable, so the grid is looked up again on each poll. comp builds the comp image URL that image
 * views are compared against.
 */
package com.cydedex.istock;

import static com.cydedex.istock.SearchJobsTest.assertOpens;
import static com.cydedex.istock.SearchJobsTest.awaitCount;
import static com.cydedex.istock.SearchJobsTest.awaitShown;
import static com.cydedex.istock.SearchJobsTest.shown;
import static com.cydedex.istock.SearchJobsTest.uris;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cydedex.androidconnect.events.SearchResponseEvent;
import com.cydedex.androidconnect.interfaces.ShowcaseItem;
import com.cydedex.androidconnect.services.Heard;
import com.cydedex.istock.activities.ExploreSearchActivity;
import com.cydedex.istock.activities.MainActivity;
import com.cydedex.istock.activities.SearchActivity2;
import com.cydedex.istock.activities.SignatureArtistActivity;
import com.cydedex.istock.adapters.ShowcaseRecyclerAdapter;
import com.cydedex.istock.fragments.ExploreTabFragment;
import com.cydedex.istock.model.ExploreTabObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Jobs 3-6: the Explore tab, its themed searches and the artist of the month, against the
 * stand-in's home cards (homecards.json), its artist (Ana Costa, image 100019) and catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class ExploreJobsTest {

    @Test
    public void exploreShowsTheCardsAndTheArtistOfTheMonth() throws Exception {
        MainActivity main = explore();
        RecyclerView cards = (RecyclerView) main.findViewById(R.id.showcase_recycler);
        // Collects every card's background URI, in card order, for comparison with comps below.
        List<String> images = uris(cards, R.id.showcase_searchedview_background);
        List<String> titles = new ArrayList<>();
        // Starts at child 1 because child 0 is the artist header. The 8 items awaited in
        // awaitExplore are that header plus seven cards.
        for (int i = 1; i < cards.getChildCount(); i++) {
            titles.add(((TextView) cards.getChildAt(i).findViewById(R.id.showcase_searchedview_textview)).getText().toString());
        }
        assertEquals(Arrays.asList("beach", "city", "nature", "mountain", "summer", "sport", "abstract"), titles);
        List<String> comps = new ArrayList<>();
        // The expected image id of each card, in the same order as the titles above.
        for (String id : new String[] {"100002", "100014", "100019", "100021", "100005", "100030", "100023"}) {
            comps.add(comp(id));
        }
        assertEquals(comps, images);
        assertEquals("Ana Costa", ((TextView) main.findViewById(R.id.textView_artistOfTheMonthName)).getText().toString());
        // The header's background is the artist's image 100019.
        assertEquals(comp("100019"), SearchJobsTest.uriOf(main.findViewById(R.id.showcase_header_background_image)));
    }

    @Test
    public void aCardOpensItsThemedSearch() throws Exception {
        ExploreSearchActivity search = openBeachCard();
        assertEquals("beach", ((TextView) search.findViewById(R.id.textview_explore_search)).getText().toString());
    }

    @Test
    public void aThemedSearchLoadsItsNextPageOnScroll() throws Exception {
        // "a" starts a word of 32 images: a page of 30, then 2
        HashMap<String, String> query = new HashMap<>();
        query.put("phrase", "a");
        Intent intent = new Intent().putExtra(ExploreSearchActivity.sExploreSearchActivity,
                new ExploreTabObject(2, null, "100001", null, query));
        Callable<RecyclerView> grid = grid(Robolectric.buildActivity(ExploreSearchActivity.class, intent).setup().get());
        // Waits for the first page of 30, then scrolling to the end loads the remaining 2.
        awaitCount(grid, 30);
        SearchJobsTest.scrollToEnd(grid.call());
        awaitCount(grid, 32);
        // A HashSet of the shown ids having 32 entries means page 2 added new images and did not
        // repeat page 1.
        assertEquals(32, new HashSet<>(shown(grid.call(), R.id.grid_imageview)).size());
    }

    @Test
    public void theFilterRequeriesTheThemedSearch() throws Exception {
        ExploreSearchActivity search = openBeachCard();
        View filter = openFilter(search);
        // The licence spinner is part of the filter on this screen.
        assertEquals(View.VISIBLE, filter.findViewById(R.id.rl_license_spinner).getVisibility());
        // Choosing vertical orientation and applying the filter narrows the beach results to
        // 100007 and 100013.
        filter.findViewById(R.id.checkbox_orientation_vertical).performClick();
        filter.findViewById(R.id.filterSearchButton).performClick();
        awaitShown(grid(search), R.id.grid_imageview, "100007", "100013");
    }

    @Test
    public void aFilterAppliedWhileTheNextPageLoadsShowsOnlyFilteredResults() throws Exception {
        HashMap<String, String> query = new HashMap<>();
        query.put("phrase", "a");
        Intent intent = new Intent().putExtra(ExploreSearchActivity.sExploreSearchActivity,
                new ExploreTabObject(2, "a", "100001", null, query));
        ExploreSearchActivity search = Robolectric.buildActivity(ExploreSearchActivity.class, intent).setup().get();
        Callable<RecyclerView> grid = grid(search);
        awaitCount(grid, 30);
        // Heard is created before the held block so it counts both answers that follow.
        Heard heard = new Heard(EventBus.getDefault());
        // the stand-in answers nothing while held: page 2 is still loading when the filter comes
        synchronized (StandIn.server()) {
            SearchJobsTest.scrollToEnd(grid.call());
            View filter = openFilter(search);
            filter.findViewById(R.id.checkbox_orientation_vertical).performClick();
            filter.findViewById(R.id.filterSearchButton).performClick();
        }
        // page 2's answer and the filter's
        ProfileJobsTest.awaitCount(heard, SearchResponseEvent.class, 2);
        // the upright "a" images only, without page 2's two
        awaitShown(grid, R.id.grid_imageview, "100018", "100020", "100026", "100007", "100013", "100016", "100025");
    }

    @Test
    public void theHeaderOpensTheArtistOfTheMonthsPage() throws Exception {
        MainActivity main = explore();
        // Tapping the header opens the artist page, and the test builds it from the captured
        // intent.
        main.findViewById(R.id.showcase_header_background_image).performClick();
        final SignatureArtistActivity artist = Robolectric.buildActivity(SignatureArtistActivity.class,
                assertOpens(main, SignatureArtistActivity.class)).setup().get();
        // Ana Costa's five images
        awaitShown(new Callable<RecyclerView>() {
            @Override
            public RecyclerView call() {
                return (RecyclerView) artist.findViewById(R.id.signature_artist_recycler);
            }
        }, R.id.signature_artist_item, "100001", "100002", "100012", "100019", "100031");
        assertEquals("Ana Costa", ((TextView) artist.findViewById(R.id.textview_signature_artist)).getText().toString());
        assertEquals(comp("100019"), SearchJobsTest.uriOf(artist.findViewById(R.id.signature_header_background_image)));
        // The artist page's button opens SearchActivity2.
        artist.findViewById(R.id.signature_fab).performClick();
        assertOpens(artist, SearchActivity2.class);
    }

    @Test
    public void exploreSearchOpensWithoutAThemedCard() throws Exception {
        MainActivity main = explore();
        // Finds the Explore tab among the main screen's fragments so its navigation method can be
        // called with no card.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof ExploreTabFragment) {
                ((ExploreTabFragment) tab).navigateToExploreSearchActivity(null);
            }
        }
        // With no card, the search screen's intent carries no extras at all.
        assertNull(assertOpens(main, ExploreSearchActivity.class).getExtras());
    }

    @Test
    public void aRecycledShowcaseCardShowsItsOwnItemOpaque() {
        // A bare Activity only gives the adapter a context and a list to attach to.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        ArrayList<ShowcaseItem> items = new ArrayList<>();
        // Five items whose title equals their hero URI. The item at index 3 has an empty URI.
        for (final String hero : new String[] {comp("100002"), comp("100014"), comp("100019"), "", comp("100021")}) {
            items.add(new ShowcaseItem() {
                public String getTitle() {
                    return hero;
                }

                public String getHeroImageUri() {
                    return hero;
                }
            });
        }
        ShowcaseRecyclerAdapter adapter = new ShowcaseRecyclerAdapter(screen, items, .6f, .3f, list, null);
        // One holder is reused across several bindings to imitate recycling.
        ShowcaseRecyclerAdapter.ShowcaseViewHolder row = adapter.createViewHolder(list, 0);
        View image = row.itemView.findViewById(R.id.imageView_homeTile);
        // the first card stays unseen until its image has loaded (Fresco loads none here)
        adapter.bindViewHolder(row, 0);
        assertEquals(0f, row.itemView.getAlpha(), 0f);
        // When the row that hid card 0 is recycled into item 3, it must become opaque and hold no
        // image URI.
        adapter.onViewRecycled(row);
        adapter.bindViewHolder(row, 3);
        assertEquals(1f, row.itemView.getAlpha(), 0f);
        assertNull(SearchJobsTest.uriOf(image));

        // Hides the row again as card 0, then recycles it into item 4. It must become opaque with
        // item 4's image, not card 0's.
        adapter.bindViewHolder(row, 0);
        adapter.onViewRecycled(row);
        adapter.bindViewHolder(row, 4);
        assertEquals(1f, row.itemView.getAlpha(), 0f);
        assertEquals(comp("100021"), SearchJobsTest.uriOf(image));
    }

    /** Launches the app and waits for the home cards and the artist of the month. */
    static MainActivity explore() throws Exception {
        return awaitExplore(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    static MainActivity awaitExplore(final MainActivity main) throws Exception {
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView cards = (RecyclerView) main.findViewById(R.id.showcase_recycler);
                TextView artist = (TextView) main.findViewById(R.id.textView_artistOfTheMonthName);
                // The poll needs all 8 home items and a non-empty artist name. The name view may
                // not exist yet, hence the null check.
                return cards.getAdapter().getItemCount() == 8 && artist != null && artist.length() > 0;
            }
        });
        return main;
    }

    /** Taps the first card (beach) and waits for its 13 creative and 1 editorial matches. */
    private static ExploreSearchActivity openBeachCard() throws Exception {
        MainActivity main = explore();
        ((RecyclerView) main.findViewById(R.id.showcase_recycler)).getChildAt(1).performClick();
        ExploreSearchActivity search = Robolectric.buildActivity(ExploreSearchActivity.class,
                assertOpens(main, ExploreSearchActivity.class)).setup().get();
        // The beach search shows these 14 ids.
        awaitShown(grid(search), R.id.grid_imageview, "100002", "100003", "100004", "100006", "100008", "100009",
                "100010", "100031", "100001", "100005", "100007", "100011", "100012", "100013");
        return search;
    }

    /** Taps the right fifth of the header, which opens the filter, and returns the filter's view. */
    private static View openFilter(ExploreSearchActivity search) throws Exception {
        TextView header = (TextView) search.findViewById(R.id.textview_explore_search);
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP is sent, at x = width - 1 and y = 1, which is the header's right edge.
        header.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, header.getWidth() - 1, 1, 0));
        return SearchJobsTest.awaitFilter(search);
    }

    /**
     * Returns a Callable that finds the grid again on each call, so polls see the current view
     * even after it is rebuilt.
     */
    private static Callable<RecyclerView> grid(final ExploreSearchActivity search) {
        return new Callable<RecyclerView>() {
            @Override
            public RecyclerView call() {
                return (RecyclerView) search.findViewById(R.id.recycler_view_explore_search);
            }
        };
    }

    private static String comp(String id) {
        // For example, id 100019 becomes the server's base URL followed by "img/100019/comp.png".
        return StandIn.server().baseUrl() + "img/" + id + "/comp.png";
    }
}
