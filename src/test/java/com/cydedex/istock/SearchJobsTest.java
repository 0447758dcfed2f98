/*
 * Drives SearchActivity2 with Robolectric against StandIn.server(): opening search, keyword
 * suggestions, results in the creative, editorial and video tabs, paging, the filter dialog,
 * recent searches and previously viewed assets. Most checks read a grid's asset ids back from its
 * image views: tab finds a tab's grid afresh on each call, layOut sizes the grid so every row
 * exists, uris reads the URI from each Fresco controller, and shown keeps the number after
 * "/img/". Results arrive asynchronously, so checks wait through StandIn.await, mostly via
 * awaitShown and awaitCount. Other test classes reuse the static helpers.
 */
package com.cydedex.istock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydedex.androidconnect.events.SearchResponseEvent;
import com.cydedex.androidconnect.events.SuggestedKeywordResponseEvent;
import com.cydedex.androidconnect.services.Heard;
import com.cydedex.androidconnect.utilities.UtilityFunctions;
import com.cydedex.istock.activities.AdpActivity;
import com.cydedex.istock.activities.MainActivity;
import com.cydedex.istock.activities.SearchActivity2;
import com.cydedex.istock.activities.SingleSetActivity;
import com.cydedex.istock.fragments.ImageAssetsGridFragment;
import com.cydedex.istock.fragments.VideoAssetsGridFragment;
import com.cydedex.istock.singletons.PreviouslyViewedAssetManager;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Jobs 7-14: the search screen against the stand-in. Expected ids are the catalogue's matches:
 * "beach" has 13 creative images, 1 editorial (100010) and 2 videos; the whole catalogue holds
 * 31 creative images.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    /**
     * The expected creative order for "beach"; viewInDetail finds a cell by its index here, so the
     * order matters, not only the set.
     */
    static final String[] BEACH = {"100002", "100003", "100004", "100006", "100008", "100009", "100031",
            "100001", "100005", "100007", "100011", "100012", "100013"};
    /**
     * Takes the URI from the controller's string form, up to the next comma or closing brace.
     */
    private static final Pattern URI = Pattern.compile("uri=([^,}]+)");
    /**
     * Pulls the asset id from a path such as ".../img/100002/thumb.png", giving "100002".
     */
    private static final Pattern ID = Pattern.compile("/img/(\\d+)/");

    @Before
    public void freshHistory() {
        // The history helper is a process-wide singleton; let this test's Application open its own.
        PreviouslyViewedAssetManager.getInstance(RuntimeEnvironment.getApplication()).releaseResources();
    }

    @Test
    public void searchOpensFromTheToolbarTheHeaderAndTheFab() throws Exception {
        MainActivity main = ExploreJobsTest.explore();
        // The toolbar item, the header cover and the floating button each start SearchActivity2.
        shadowOf(main).clickMenuItem(R.id.mainSearch);
        assertOpens(main, SearchActivity2.class);
        main.findViewById(R.id.view_searchCover).performClick();
        Intent fromHeader = assertOpens(main, SearchActivity2.class);
        // The header entry carries the search-bar transition flag set to true.
        assertTrue(fromHeader.getBooleanExtra(SearchActivity2.sSearchBarTransition, false));
        main.findViewById(R.id.showcase_fab).performClick();
        SearchActivity2 search = Robolectric.buildActivity(SearchActivity2.class,
                assertOpens(main, SearchActivity2.class)).setup().get();
        // Before any search the default view shows, the results stay hidden, and the field holds
        // the focus.
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_default_view).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.rl_search_result).getVisibility());
        assertTrue(search.findViewById(R.id.searchEditText).isFocused());
    }

    @Test
    public void typingThreeLettersShowsSuggestionsAndTappingOneSearchesIt() throws Exception {
        SearchActivity2 search = open();
        EditText field = (EditText) search.findViewById(R.id.searchEditText);
        final RecyclerView drop = (RecyclerView) search.findViewById(R.id.rv_autocomplete);
        field.setText("sun");
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return drop.getAdapter() != null;
            }
        });
        // The suggestions for "sun" come back in this order.
        assertEquals(Arrays.asList("sunrise", "sunset"), rows(drop));
        // Tapping the second row, "sunset", runs that search and puts its term in the field;
        // 100005 is the expected first creative result.
        drop.getChildAt(1).performClick();
        awaitShown(tab(search, 0), R.id.grid_imageview, "100005");
        assertEquals("sunset", field.getText().toString());

        // Editing the term shows the drop-down again, where the search just made carries its "x"
        // until the new suggestions arrive.
        field.setText("suns");
        assertEquals(Arrays.asList("sunset", "sunrise"), rows(drop));
        // Tapping row 0's "x" removes "sunset", leaving "sunrise".
        drop.getChildAt(0).findViewById(R.id.suggestedKeywordDiagButton).performClick();
        assertEquals(Arrays.asList("sunrise"), rows(drop));
        // "[]" means the saved list was written back empty, unlike the null after clearing all
        // searches.
        assertEquals("[]", savedSearches(search));
    }

    @Test
    public void aSearchFillsTheCreativeEditorialAndVideoTabs() throws Exception {
        SearchActivity2 search = open();
        // One search fills all three tabs, each with its own result set.
        search(search, "beach");
        awaitShown(tab(search, 0), R.id.grid_imageview, BEACH);
        awaitShown(tab(search, 1), R.id.grid_imageview, "100010");
        awaitShown(tab(search, 2), R.id.grid_imageview, "200001", "200002");
    }

    @Test
    public void theNextPageLoadsOnScroll() throws Exception {
        SearchActivity2 search = open();
        // An empty search matches the whole catalogue: 31 creative images, 30 to a page.
        search(search, "");
        // A Callable, so each read finds the current grid rather than a view that may have been
        // replaced.
        Callable<RecyclerView> creative = tab(search, 0);
        awaitCount(creative, 30);
        scrollToEnd(creative.call());
        awaitCount(creative, 31);
        // Set size 31 shows the second page added only ids not already shown.
        assertEquals(31, new HashSet<>(shown(creative.call(), R.id.grid_imageview)).size());
    }

    @Test
    public void aPhraseThatMatchesNothingShowsTheNoResultsView() throws Exception {
        final SearchActivity2 search = open();
        search(search, "zzzz");
        for (int i = 0; i < 3; i++) {
            final Callable<RecyclerView> page = tab(search, i);
            // The tab may have no page yet, so null is checked first; the no-results view is found
            // from the grid's parent.
            StandIn.await(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return page.call() != null && ((View) page.call().getParent())
                            .findViewById(R.id.textView_searchNoResults).getVisibility() == View.VISIBLE;
                }
            });
        }
    }

    @Test
    public void theFilterRequeriesEveryTab() throws Exception {
        SearchActivity2 search = open();
        search(search, "beach");
        // every tab's answer first
        awaitShown(tab(search, 0), R.id.grid_imageview, BEACH);
        awaitShown(tab(search, 1), R.id.grid_imageview, "100010");
        awaitShown(tab(search, 2), R.id.grid_imageview, "200001", "200002");
        View filter = openFilter(search);
        // The license spinner stays hidden in this dialog.
        assertEquals(View.GONE, filter.findViewById(R.id.rl_license_spinner).getVisibility());
        ((Spinner) filter.findViewById(R.id.spinner_sort_order)).setSelection(2);
        ((Spinner) filter.findViewById(R.id.spinner_collections)).setSelection(2);
        filter.findViewById(R.id.switch_exclude_nudity).performClick();
        filter.findViewById(R.id.checkbox_graphicstytles_photos).performClick();
        filter.findViewById(R.id.filterSearchButton).performClick();
        // Signature beach assets, newest first; no editorial one
        awaitShown(tab(search, 0), R.id.grid_imageview, "100012", "100011", "100004", "100031", "100001");
        awaitShown(tab(search, 2), R.id.grid_imageview, "200002");
        // The filter leaves the editorial tab with no results, so its no-results view must show.
        final View editorial = (View) tab(search, 1).call().getParent();
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return editorial.findViewById(R.id.textView_searchNoResults).getVisibility() == View.VISIBLE;
            }
        });

        openFilter(search).findViewById(R.id.filterCancelButton).performClick();
        // Idling the main looper runs the pending dismissal, after which the dialog's fragment is
        // gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(search.getSupportFragmentManager().findFragmentByTag("filter_fragment"));
        filter = openFilter(search);
        // Clear resets the filter; searching again gives back the unfiltered results in every tab.
        filter.findViewById(R.id.filterClearButton).performClick();
        filter.findViewById(R.id.filterSearchButton).performClick();
        awaitShown(tab(search, 0), R.id.grid_imageview, BEACH);
        awaitShown(tab(search, 1), R.id.grid_imageview, "100010");
        awaitShown(tab(search, 2), R.id.grid_imageview, "200001", "200002");
    }

    @Test
    public void filteredResultsTakeCellsOfTheirOwnShape() throws Exception {
        SearchActivity2 search = open();
        search(search, "beach");
        awaitShown(tab(search, 0), R.id.grid_imageview, BEACH);
        View filter = openFilter(search);
        filter.findViewById(R.id.checkbox_orientation_vertical).performClick();
        filter.findViewById(R.id.filterSearchButton).performClick();
        // two upright images (3333 x 5000) where the first beach results lay wide
        for (View cell : layOut(awaitShown(tab(search, 0), R.id.grid_imageview, "100007", "100013"))) {
            assertTrue(cell.getLayoutParams().height > cell.getLayoutParams().width);
        }
    }

    @Test
    public void aFilterAppliedWhileTheNextPageLoadsShowsOnlyFilteredResults() throws Exception {
        SearchActivity2 search = open();
        search(search, "");
        awaitCount(tab(search, 0), 30);
        // Made after the first page has loaded, so it counts only later responses.
        Heard heard = new Heard(EventBus.getDefault());
        // the stand-in answers nothing while held: page 2 is still loading when the filter comes
        synchronized (StandIn.server()) {
            // Asks for page 2 while the server is held, so the filter request follows before page
            // 2's answer.
            scrollToEnd(tab(search, 0).call());
            View filter = openFilter(search);
            filter.findViewById(R.id.checkbox_orientation_vertical).performClick();
            filter.findViewById(R.id.filterSearchButton).performClick();
        }
        // page 2's answer and each tab's filtered one
        ProfileJobsTest.awaitCount(heard, SearchResponseEvent.class, 4);
        // Only upright images from the whole catalogue: page 2's unfiltered answer must not add
        // rows.
        awaitShown(tab(search, 0), R.id.grid_imageview, "100007", "100013", "100016", "100018", "100020", "100025", "100026");
    }

    @Test
    public void leavingTheScreenAfterASearchLetsGoOfTheBus() throws Exception {
        // The controller is kept so the test can drive pause, stop and destroy.
        ActivityController<SearchActivity2> screen = Robolectric.buildActivity(SearchActivity2.class).setup();
        SearchActivity2 search = screen.get();
        shadowOf(search).setCurrentFocus(search.findViewById(R.id.searchEditText));
        search(search, "beach");
        // the search takes the focus from the field; in touch mode (Android 9 on) no view
        // takes it then
        shadowOf(search).setCurrentFocus(null);
        screen.pause().stop().destroy();
        // After destroy, no subscriber for suggestion responses may remain on the default bus.
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(SuggestedKeywordResponseEvent.class));
    }

    @Test
    public void recentSearchesRunAgainAndAreRemoved() throws Exception {
        SearchActivity2 search = open();
        search(search, "beach");
        search(search, "city");
        search = open();
        RecyclerView recent = (RecyclerView) search.findViewById(R.id.rv_previous_searches);
        // Most recent first: after "beach" then "city" the rows are city, beach.
        assertEquals(Arrays.asList("city", "beach"), rows(recent));
        // Running "beach" again from the list moves it to the top.
        recent.getChildAt(1).performClick();
        awaitShown(tab(search, 0), R.id.grid_imageview, BEACH);

        search = open();
        recent = (RecyclerView) search.findViewById(R.id.rv_previous_searches);
        assertEquals(Arrays.asList("beach", "city"), rows(recent));
        // The "x" on "city" removes it from the list and from the saved data, where "beach"
        // remains quoted.
        recent.getChildAt(1).findViewById(R.id.suggestedKeywordDiagButton).performClick();
        assertEquals(Arrays.asList("beach"), rows(recent));
        assertTrue(savedSearches(search).contains("\"beach\"") && !savedSearches(search).contains("city"));
        shadowOf(search).clickMenuItem(R.id.clear_all_searches);
        assertEquals(new ArrayList<String>(), rows(recent));
        // Clearing all removes the saved key itself, so the read gives null.
        assertNull(savedSearches(search));
    }

    @Test
    public void anAssetSeenInTheDetailPageReopensFromPreviouslyViewed() throws Exception {
        SearchActivity2 search = viewInDetail("100002", "100003");
        RecyclerView viewed = (RecyclerView) search.findViewById(R.id.rv_previouslyviewed);
        List<String> shown = shown(viewed, R.id.grid_imageview);
        // Compared as sets because the order of previously viewed assets is not checked here.
        assertEquals(new HashSet<>(Arrays.asList("100002", "100003")), new HashSet<>(shown));
        viewed.getChildAt(1).performClick();
        Intent adp = assertOpens(search, AdpActivity.class);
        // The detail intent carries the ids in the order shown, position 1 and type "image".
        assertEquals(shown, adp.getStringArrayListExtra("assetIds"));
        assertEquals(1, adp.getIntExtra("assetPosition", -1));
        assertEquals("image", adp.getStringExtra("assetType"));
    }

    @Test
    public void seeMoreShowsEveryPreviouslyViewedAssetInAGallery() throws Exception {
        SearchActivity2 search = viewInDetail("100002", "100003");
        List<String> viewed = shown((RecyclerView) search.findViewById(R.id.rv_previouslyviewed), R.id.grid_imageview);
        assertEquals(2, viewed.size());
        search.findViewById(R.id.txt_see_more).performClick();
        // "See more" opens SingleSetActivity, which must show the same ids in the same order.
        final Activity set = Robolectric.buildActivity(SingleSetActivity.class,
                assertOpens(search, SingleSetActivity.class)).setup().get();
        awaitShown(new Callable<RecyclerView>() {
            @Override
            public RecyclerView call() {
                return (RecyclerView) set.findViewById(R.id.generic_recyclerview);
            }
        }, R.id.grid_imageview, viewed.toArray(new String[0]));
    }

    /** Opens the detail page of each named "beach" result from the grid, then search again. */
    private static SearchActivity2 viewInDetail(String... ids) throws Exception {
        SearchActivity2 search = open();
        search(search, "beach");
        RecyclerView creative = awaitShown(tab(search, 0), R.id.grid_imageview, BEACH);
        for (int i = 0; i < ids.length; i++) {
            // Each id must be in BEACH: indexOf gives the cell's row, and -1 would give a null
            // child.
            creative.getChildAt(Arrays.asList(BEACH).indexOf(ids[i])).performClick();
            // Building the detail page records the view; the wait then makes sure the manager
            // holds i + 1 assets before the next one.
            Robolectric.buildActivity(AdpActivity.class, assertOpens(search, AdpActivity.class)).setup();
            final int recorded = i + 1;
            StandIn.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return PreviouslyViewedAssetManager.getInstance(RuntimeEnvironment.getApplication())
                            .getAllPreviouslyViewedAssets().size() == recorded;
                }
            });
        }
        // A fresh search screen, so the previously viewed list is read with the new entries.
        return open();
    }

    static SearchActivity2 open() {
        SearchActivity2 search = Robolectric.buildActivity(SearchActivity2.class).setup().get();
        // Robolectric reports the focused view only when told; the search field holds the focus.
        shadowOf(search).setCurrentFocus(search.findViewById(R.id.searchEditText));
        return search;
    }

    /** Types the phrase and presses the keyboard's search key. */
    static void search(SearchActivity2 search, String phrase) {
        EditText field = (EditText) search.findViewById(R.id.searchEditText);
        field.setText(phrase);
        // Simulates the keyboard's search key; an empty phrase is searched too, matching the whole
        // catalogue.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static View openFilter(SearchActivity2 search) throws Exception {
        search.findViewById(R.id.searchFilterButton).performClick();
        // The dialog appears through a fragment transaction, so its view is waited for rather than
        // read at once.
        return awaitFilter(search);
    }

    /** Waits for the filter dialog and returns its view. */
    static View awaitFilter(final FragmentActivity screen) throws Exception {
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag("filter_fragment");
                // Both the fragment and its view must exist; the second lookup below relies on
                // that.
                return dialog != null && dialog.getView() != null;
            }
        });
        return screen.getSupportFragmentManager().findFragmentByTag("filter_fragment").getView();
    }

    private static String savedSearches(Context context) {
        // Null when nothing has been saved or after the key is removed.
        return context.getSharedPreferences(UtilityFunctions.sGettyPrivateStorageBase, Context.MODE_PRIVATE).getString(SearchActivity2.sSharedPrefsSavedSearchs, null);
    }

    /** The grid of a results tab (0 creative, 1 editorial, 2 video), once its page exists. */
    static Callable<RecyclerView> tab(final SearchActivity2 search, final int position) {
        return new Callable<RecyclerView>() {
            @Override
            public RecyclerView call() {
                RecyclerView grid = null;
                // Scans every fragment and keeps the last page with a view that matches; null
                // until one exists.
                for (Fragment page : search.getSupportFragmentManager().getFragments()) {
                    boolean video = page instanceof VideoAssetsGridFragment;
                    // Image pages are told apart by their "searchType" argument: position 0 wants
                    // "creative", and any other position "editorial".
                    boolean image = page instanceof ImageAssetsGridFragment && page.getArguments().getString("searchType")
                            .equals(position == 0 ? "creative" : "editorial");
                    // Position 2 matches any VideoAssetsGridFragment.
                    if (page.getView() != null && (position == 2 ? video : image)) {
                        grid = (RecyclerView) page.getView().findViewById(R.id.searchRecyclerView);
                    }
                }
                return grid;
            }
        };
    }

    static Intent assertOpens(ContextWrapper from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Compares class names, so the intent must name its component explicitly.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    static void awaitCount(final Callable<RecyclerView> list, final int count) throws Exception {
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                RecyclerView r = list.call();
                // Exact count, so a list that overshoots never satisfies the wait.
                return r != null && r.getAdapter() != null && r.getAdapter().getItemCount() == count;
            }
        });
    }

    /** Waits until the list shows these asset ids, in this order, and returns it. */
    static RecyclerView awaitShown(final Callable<RecyclerView> list, final int imageId, String... ids) throws Exception {
        final List<String> expected = Arrays.asList(ids);
        try {
            StandIn.await(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    // Each poll finds the grid again and compares ids in order.
                    return expected.equals(shown(list.call(), imageId));
                }
            });
        } catch (AssertionError timedOut) {
            // If the wait ends in an AssertionError, one more comparison follows, so a failure
            // reports both id lists, and a match at this point still passes.
            assertEquals(expected, shown(list.call(), imageId));
        }
        // Calls again to return the current grid.
        return list.call();
    }

    /** The asset id of the image URI in each row's view R.id imageId, rows without one left out. */
    static List<String> shown(RecyclerView list, int imageId) {
        List<String> ids = new ArrayList<>();
        for (String uri : uris(list, imageId)) {
            // String.valueOf turns a null URI into "null"; a URI without "/img/<digits>/" is kept
            // whole.
            Matcher m = ID.matcher(String.valueOf(uri));
            ids.add(m.find() ? m.group(1) : uri);
        }
        return ids;
    }

    /** The image URI that each row's view R.id imageId was given, when the list is shown. */
    static List<String> uris(RecyclerView list, int imageId) {
        List<String> uris = new ArrayList<>();
        // An unbound or hidden list gives an empty list, which never equals a non-empty
        // expectation.
        if (list != null && list.getAdapter() != null && list.getVisibility() == View.VISIBLE) {
            for (View row : layOut(list)) {
                if (row.findViewById(imageId) != null) {
                    uris.add(uriOf(row.findViewById(imageId)));
                }
            }
        }
        return uris;
    }

    /** The URI that an image view (Fresco) was given to show. */
    static String uriOf(View image) {
        // A null controller becomes "null", which does not match, so the result is null.
        Matcher m = URI.matcher(String.valueOf(((SimpleDraweeView) image).getController()));
        return m.find() ? m.group(1) : null;
    }

    static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (View row : layOut(list)) {
            // Each row must hold a suggestion text view; suggestion and recent-search lists both
            // use it.
            texts.add(((TextView) row.findViewById(R.id.suggestedKeywordTextView)).getText().toString());
        }
        return texts;
    }

    /** Lays the list out tall enough for every row, and returns the rows. */
    private static List<View> layOut(RecyclerView list) {
        // 1000 px wide and exactly 200000 px tall, so the RecyclerView binds every row instead of
        // a screenful: 31 rows fit while each stays under about 6450 px.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 200000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static void scrollToEnd(RecyclerView list) {
        // Jumps to the last loaded row, then two 10 px scrollBy moves reach the list's scroll
        // listeners as scrolling.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.scrollBy(0, 10);
        list.scrollBy(0, 10);
    }
}
