package com.cydedex.istock;

import static com.cydedex.istock.AssetDetailJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Jobs 40-43: the profile's tabs for a signed-in account. The account's history holds every image
 * of the catalogue (35, more than the 30 of a page), the first two downloaded on subscription, the
 * rest with a credit pack.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    private static final JsonArray IMAGES = new JsonParser().parse(new InputStreamReader(
            ProfileJobsTest.class.getResourceAsStream("/stub/catalogue.json"))).getAsJsonObject().getAsJsonArray("images");
    private ProfileActivity mProfile;

    /** Signs a new account in; with history, gives it two agreements and every image downloaded and bought. */
    private void openProfile(boolean history) {
        StockApiStub.Account account = StandIn.server().account(StandIn.signIn());
        if (history) {
            account.products.add(json("{\"type\":\"creditpack\",\"credits_remaining\":10,\"agreement_name\":\"Standard\"}"));
            account.products.add(json("{\"type\":\"royaltyfreesubscription\",\"credits_remaining\":0,"
                    + "\"downloads_remaining\":\"25\",\"download_limit\":\"50\",\"agreement_name\":\"Team\"}"));
            for (int i = 0; i < IMAGES.size(); i++) {
                String id = id(i);
                String thumb = StandIn.server().baseUrl() + "img/" + id + "/thumb.png";
                account.downloads.add(json("{\"id\":\"" + id + "\",\"thumb_uri\":\"" + thumb + "\",\"date_downloaded\":"
                        + "\"2026-12-18T10:00:00Z\",\"product_type\":\"" + (i < 2 ? "easyaccess" : "creditpack") + "\"}"));
                account.purchases.add(json("{\"asset_id\":\"" + id + "\",\"thumb_uri\":\"" + thumb + "\",\"date_purchased\":"
                        + "\"2026-12-18T10:00:00Z\",\"license_model\":\"" + field(i, "license_model") + "\"}"));
            }
        }
        mProfile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
    }

    private static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }

    private static String field(int image, String name) {
        return IMAGES.get(image).getAsJsonObject().get(name).getAsString();
    }

    private static String id(int image) {
        return field(image, "id");
    }

    private View tab(Class<?> type) {
        for (Fragment fragment : mProfile.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type);
    }

    /** The tab's list once it shows at least the count of rows, after scrolling to its end for more. */
    private RecyclerView list(Class<?> type, final int count) throws Exception {
        final RecyclerView list = (RecyclerView) tab(type).findViewById(R.id.profileDownloadsRecyclerView);
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView.Adapter adapter = list.getAdapter();
                if (adapter != null && adapter.getItemCount() > 0) {
                    list.scrollToPosition(adapter.getItemCount() - 1);
                }
                return adapter != null && adapter.getItemCount() >= count;
            }
        });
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
        list.getChildAt(1).performClick();
        Intent adp = SearchJobsTest.assertOpens(mProfile, AdpActivity.class);
        assertEquals(1, adp.getIntExtra("assetPosition", -1));
        assertEquals(id(1), ((ArrayList<?>) adp.getSerializableExtra("assetIds")).get(1));
        assertEquals(IMAGES.size(), adp.getIntExtra("totalCount", 0));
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
        RecyclerView list = list(ProfileAgreementsFragment.class, 2);
        assertEquals("Credit Pack - Standard", text(list.getChildAt(0), R.id.productName_textView));
        assertEquals("Credits remaining: 10", text(list.getChildAt(0), R.id.productExpiration_textView));
        assertEquals("Downloads remaining: 25/50", text(list.getChildAt(1), R.id.productExpiration_textView));
    }

    @Test
    public void creditDownloadsListOnlyTheCreditPacksDownloads() throws Exception {
        openProfile(true);
        RecyclerView list = list(ProfileCreditDownloadsFragment.class, IMAGES.size() - 2);
        assertEquals(IMAGES.size() - 2, list.getAdapter().getItemCount());
        assertEquals(field(2, "title"), text(list.getChildAt(0), R.id.textView_download_history_item_name));
        assertEquals("creditpack", text(list.getChildAt(0), R.id.textView_download_history_item_product_type));
        list.getChildAt(1).performClick();
        Intent adp = shadowOf(mProfile).getNextStartedActivity();
        assertEquals(id(3), ((ArrayList<?>) adp.getSerializableExtra("assetIds")).get(1));
    }

    @Test
    public void downloadsListTheWholeHistory() throws Exception {
        openProfile(true);
        RecyclerView list = list(ProfileDownloadsFragment.class, IMAGES.size());
        assertEquals(field(0, "title"), text(list.getChildAt(0), R.id.textView_download_history_item_name));
        assertEquals("easyaccess", text(list.getChildAt(0), R.id.textView_download_history_item_product_type));
        tapSecondRow(list);
    }

    @Test
    public void purchasesListEveryBoughtAsset() throws Exception {
        openProfile(true);
        RecyclerView list = list(ProfilePurchasesFragment.class, IMAGES.size());
        assertEquals(id(0), text(list.getChildAt(0), R.id.textView_download_history_item_name));
        assertEquals(field(0, "license_model"), text(list.getChildAt(0), R.id.textView_download_history_item_product_type));
        tapSecondRow(list);
    }

    @Test
    public void aNewAccountSeesEachTabsEmptyState() throws Exception {
        openProfile(false);
        Class<?>[] tabs = {ProfileAgreementsFragment.class, ProfileCreditDownloadsFragment.class,
                ProfileDownloadsFragment.class, ProfilePurchasesFragment.class};
        String[] texts = {"No downloads", "No downloads", "No downloads", "No purchases"};
        for (int i = 0; i < tabs.length; i++) {
            final View tab = tab(tabs[i]);
            StandIn.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return tab.findViewById(R.id.textView_singleTextView) != null;
                }
            });
            assertEquals(texts[i], text(tab, R.id.textView_singleTextView));
        }
    }
}
