/*
 * Checks with Robolectric that ProfileActivity's agreements, credit downloads, downloads and
 * purchases tabs show an account's data from StandIn.server(), page through long histories, open
 * the detail page and show empty states. openProfile signs in a new account and, when asked, fills
 * it through fill before the activity is built, so the first requests already see that data. tab
 * finds a tab's view by fragment class; list waits until a tab's adapter holds enough rows,
 * scrolling to its end on each poll so later pages get requested, then scrolls back to the top.
 * Heard counts bus events, so awaitCount can wait for an exact number of responses.
 */
package com.cydedex.istock;

import static com.cydedex.istock.AssetDetailJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cydedex.androidconnect.events.DownloadHistoryResponseEvent;
import com.cydedex.androidconnect.events.ProductsResponseEvent;
import com.cydedex.androidconnect.services.Heard;
import com.cydedex.istock.activities.AdpActivity;
import com.cydedex.istock.activities.ProfileActivity;
import com.cydedex.istock.fragments.ProfileAgreementsFragment;
import com.cydedex.istock.fragments.ProfileCreditDownloadsFragment;
import com.cydedex.istock.fragments.ProfileDownloadsFragment;
import com.cydedex.istock.fragments.ProfilePurchasesFragment;
import com.cydedex.stub.StockApiStub;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Jobs 40-43: the profile's tabs for a signed-in account. The account's history holds every image
 * of the catalogue (35, more than the 30 of a page), the first two downloaded on subscription, the
 * rest with a credit pack.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * Read from the classpath resource once per class load; every expected id, title and license
     * model comes from its "images" array, and its size is the history's length.
     */
    private static final JsonArray IMAGES = new JsonParser().parse(new InputStreamReader(
            ProfileJobsTest.class.getResourceAsStream("/stub/catalogue.json"))).getAsJsonObject().getAsJsonArray("images");
    /**
     * Set by openProfile, or built directly in tabsLeftWhileLoadingLoadAgainWhenBack.
     */
    private ProfileActivity mProfile;

    /** Signs a new account in; with history, gives it two agreements and every image downloaded and bought. */
    private void openProfile(boolean history) {
        // The token names the account that fill writes into.
        String token = StandIn.signIn();
        if (history) {
            // Without history the account stays empty, which the empty-state test needs.
            fill(StandIn.server(), token);
        }
        mProfile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
    }

    /** Gives the stand-in's account two agreements and every image downloaded and bought. */
    static void fill(StockApiStub server, String token) {
        StockApiStub.Account account = server.account(token);
        // A credit pack with 10 credits left; agreementsShowWhatIsLeft expects it as "Credits
        // remaining: 10".
        account.products.add(json("{\"type\":\"creditpack\",\"credits_remaining\":10,\"agreement_name\":\"Standard\"}"));
        // A subscription whose counts are strings; the agreements tab must show them as "Downloads
        // remaining: 25/50".
        account.products.add(json("{\"type\":\"royaltyfreesubscription\",\"credits_remaining\":0,"
                + "\"downloads_remaining\":\"25\",\"download_limit\":\"50\",\"agreement_name\":\"Team\"}"));
        // One download and one purchase per catalogue image, both with the same thumb URL under
        // the server's base URL.
        for (int i = 0; i < IMAGES.size(); i++) {
            String id = id(i);
            String thumb = server.baseUrl() + "img/" + id + "/thumb.png";
            // Images 0 and 1 are "easyaccess", the rest "creditpack", so with 35 images the credit
            // downloads tab should list 33 rows.
            account.downloads.add(json("{\"id\":\"" + id + "\",\"thumb_uri\":\"" + thumb + "\",\"date_downloaded\":"
                    + "\"2026-12-18T10:00:00Z\",\"product_type\":\"" + (i < 2 ? "easyaccess" : "creditpack") + "\"}"));
            // The purchase's license_model is copied from the catalogue, which
            // purchasesListEveryBoughtAsset compares against.
            account.purchases.add(json("{\"asset_id\":\"" + id + "\",\"thumb_uri\":\"" + thumb + "\",\"date_purchased\":"
                    + "\"2026-12-18T10:00:00Z\",\"license_model\":\"" + field(i, "license_model") + "\"}"));
        }
    }

    private static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }

    private static String field(int image, String name) {
        // get returns null for a missing field, so getAsString would then throw a
        // NullPointerException.
        return IMAGES.get(image).getAsJsonObject().get(name).getAsString();
    }

    private static String id(int image) {
        return field(image, "id");
    }

    static View tab(ProfileActivity profile, Class<?> type) {
        // Returns the first fragment of the class; its view is null while the fragment has none,
        // e.g. while detached.
        for (Fragment fragment : profile.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type);
    }

    /** The tab's list once it shows at least the count of rows, after scrolling to its end for more. */
    static RecyclerView list(ProfileActivity profile, Class<?> type, final int count) throws Exception {
        // Every tab's list uses the same RecyclerView id.
        final RecyclerView list = (RecyclerView) tab(profile, type).findViewById(R.id.profileDownloadsRecyclerView);
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView.Adapter adapter = list.getAdapter();
                // Scrolling to the last loaded row on each poll lets the tab ask for its next
                // page: with 35 rows and 30 to a page, a poll sees 30, scrolls to row 29, and a
                // later poll sees 35.
                if (adapter != null && adapter.getItemCount() > 0) {
                    list.scrollToPosition(adapter.getItemCount() - 1);
                }
                // At least count, not exactly, so a tab that has loaded more rows still passes.
                return adapter != null && adapter.getItemCount() >= count;
            }
        });
        // Back at the top, child 0 is the first item; the second wait makes sure child 1 exists
        // before tests read or tap it.
        list.scrollToPosition(0);
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 1;
            }
        });
        return list;
    }

    /** Taps the second row and checks that the detail page opens on its asset. */
    private void tapSecondRow(RecyclerView list) throws Exception {
        // Child 1 is the second row, since list left the list scrolled to the top.
        list.getChildAt(1).performClick();
        Intent adp = SearchJobsTest.assertOpens(mProfile, AdpActivity.class);
        // The intent carries the zero-based position 1, the id list with id(1) at index 1, and the
        // whole history's size as totalCount.
        assertEquals(1, adp.getIntExtra("assetPosition", -1));
        assertEquals(id(1), ((ArrayList<?>) adp.getSerializableExtra("assetIds")).get(1));
        assertEquals(IMAGES.size(), adp.getIntExtra("totalCount", 0));
        // Builds the detail page from that intent and waits for its counter, which is one-based:
        // position 1 of 35 reads "2 / 35".
        final AdpActivity page = Robolectric.buildActivity(AdpActivity.class, adp).setup().get();
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ("2 / " + IMAGES.size()).equals(
                        ((TextView) page.findViewById(R.id.textView_adpCounter)).getText().toString());
            }
        });
    }

    @Test
    public void agreementsShowWhatIsLeft() throws Exception {
        openProfile(true);
        RecyclerView list = list(mProfile, ProfileAgreementsFragment.class, 2);
        assertEquals("Credit Pack - Standard", text(list.getChildAt(0), R.id.productName_textView));
        assertEquals("Credits remaining: 10", text(list.getChildAt(0), R.id.productExpiration_textView));
        assertEquals("Downloads remaining: 25/50", text(list.getChildAt(1), R.id.productExpiration_textView));
    }

    @Test
    public void creditDownloadsListOnlyTheCreditPacksDownloads() throws Exception {
        openProfile(true);
        // Two fewer than the catalogue because images 0 and 1 were downloaded as easyaccess.
        RecyclerView list = list(mProfile, ProfileCreditDownloadsFragment.class, IMAGES.size() - 2);
        assertEquals(IMAGES.size() - 2, list.getAdapter().getItemCount());
        // The first credit row is therefore image 2.
        assertEquals(field(2, "title"), text(list.getChildAt(0), R.id.textView_download_history_item_name));
        assertEquals("creditpack", text(list.getChildAt(0), R.id.textView_download_history_item_product_type));
        // The detail intent's id list holds only credit downloads, so its index 1 is image 3, not
        // image 1.
        list.getChildAt(1).performClick();
        Intent adp = shadowOf(mProfile).getNextStartedActivity();
        assertEquals(id(3), ((ArrayList<?>) adp.getSerializableExtra("assetIds")).get(1));
    }

    @Test
    public void downloadsListTheWholeHistory() throws Exception {
        openProfile(true);
        RecyclerView list = list(mProfile, ProfileDownloadsFragment.class, IMAGES.size());
        assertEquals(field(0, "title"), text(list.getChildAt(0), R.id.textView_download_history_item_name));
        assertEquals("easyaccess", text(list.getChildAt(0), R.id.textView_download_history_item_product_type));
        tapSecondRow(list);
    }

    @Test
    public void purchasesListEveryBoughtAsset() throws Exception {
        openProfile(true);
        RecyclerView list = list(mProfile, ProfilePurchasesFragment.class, IMAGES.size());
        // Purchase rows show the asset id where download rows show the title; fill gives purchases
        // no title.
        assertEquals(id(0), text(list.getChildAt(0), R.id.textView_download_history_item_name));
        assertEquals(field(0, "license_model"), text(list.getChildAt(0), R.id.textView_download_history_item_product_type));
        tapSecondRow(list);
    }

    @Test
    public void aNewAccountSeesEachTabsEmptyState() throws Exception {
        // Made before the profile opens, so it counts the first products response; after the pull
        // the count reaches 2.
        Heard heard = new Heard(EventBus.getDefault());
        openProfile(false);
        assertEmptyStates(mProfile);
        // pulled again, the agreements tab shows its message again
        View agreements = tab(mProfile, ProfileAgreementsFragment.class);
        BoardJobsTest.pull((SwipeRefreshLayout) agreements.findViewById(R.id.swipeRefreshLayout_profile));
        awaitCount(heard, ProductsResponseEvent.class, 2);
        assertEquals(View.VISIBLE, agreements.findViewById(R.id.relativeLayout_singleTextView).getVisibility());
        // The agreements tab reuses the "No downloads" message.
        assertEquals("No downloads", text(agreements, R.id.textView_singleTextView));
    }

    @Test
    public void tabsLeftWhileLoadingLoadAgainWhenBack() throws Exception {
        Heard heard = new Heard(EventBus.getDefault());
        StandIn.signIn();
        FragmentManager fragments;
        List<Fragment> tabs;
        synchronized (StandIn.server()) { // the stand-in answers once the tabs' views are gone
            mProfile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
            fragments = mProfile.getSupportFragmentManager();
            tabs = new ArrayList<>(fragments.getFragments());
            FragmentTransaction leave = fragments.beginTransaction();
            for (Fragment tab : tabs) {
                leave.detach(tab);
            }
            // commitNow detaches every tab synchronously, so their views are gone before the
            // server's monitor is released.
            leave.commitNow();
        }
        // Waits for exactly two history responses and one products response, all answered while
        // the tabs were detached.
        awaitCount(heard, DownloadHistoryResponseEvent.class, 2);
        awaitCount(heard, ProductsResponseEvent.class, 1);
        FragmentTransaction back = fragments.beginTransaction();
        for (Fragment tab : tabs) {
            back.attach(tab);
        }
        // Reattaching recreates each tab's view; every tab must then show its empty state and no
        // subscriber must have thrown.
        back.commitNow();
        assertEmptyStates(mProfile);
        assertEquals(0, heard.count(SubscriberExceptionEvent.class));
    }

    static void awaitCount(final Heard heard, final Class<?> type, final int count) throws Exception {
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Equality, not at-least: once more events than count arrive, the wait cannot
                // succeed.
                return heard.count(type) == count;
            }
        });
    }

    /** Waits for each tab's empty state: its message, and no spinner. */
    static void assertEmptyStates(ProfileActivity profile) throws Exception {
        // tabs and texts are parallel arrays: the same index pairs a tab with its empty message,
        // e.g. index 3 is purchases with "No purchases".
        Class<?>[] tabs = {ProfileAgreementsFragment.class, ProfileCreditDownloadsFragment.class,
                ProfileDownloadsFragment.class, ProfilePurchasesFragment.class};
        String[] texts = {"No downloads", "No downloads", "No downloads", "No purchases"};
        for (int i = 0; i < tabs.length; i++) {
            final View tab = tab(profile, tabs[i]);
            StandIn.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Waits only for the message view to exist; its text and the absence of
                    // R.id.setProgress are then checked once, with the tab's name in the failure
                    // message.
                    return tab.findViewById(R.id.textView_singleTextView) != null;
                }
            });
            assertEquals(texts[i], text(tab, R.id.textView_singleTextView));
            assertNull(tabs[i].getSimpleName(), tab.findViewById(R.id.setProgress));
        }
    }
}
