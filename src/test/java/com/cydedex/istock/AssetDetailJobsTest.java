/*
 * Drives the asset detail pager (AdpActivity) and the screens it opens, with the StandIn server's
 * catalogue behind every request. The static helpers are also used by other test classes. start
 * parcels an intent's extras as Android would before building the next activity. await advances
 * the main looper 50 ms between checks. drag and letGo split a swipe, so a test can look at the
 * page before it settles. page waits until the pager's fragment shows the expected asset and the
 * counter has caught up. The tests then tap rows and grids, follow the started activities and
 * check titles, counters, keywords, media players and request counts.
 */
package com.cydedex.istock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydedex.androidconnect.events.MetadataRequestEvent;
import com.cydedex.androidconnect.events.VideoSearchRequestEvent;
import com.cydedex.androidconnect.model.AAsset;
import com.cydedex.androidconnect.services.Heard;
import com.cydedex.istock.activities.AdpActivity;
import com.cydedex.istock.activities.IsolatedAssetActivity;
import com.cydedex.istock.activities.SearchActivity2;
import com.cydedex.istock.activities.SingleGalleryActivity;
import com.cydedex.istock.activities.VrAssetActivity;
import com.cydedex.istock.fragments.AAdpFragment;
import com.cydedex.istock.fragments.AdpAssetNotFoundFragment;
import com.cydedex.istock.fragments.AdpLoadingMoreFragment;
import com.cydedex.istock.fragments.ImageAssetsGridFragment;
import com.cydedex.istock.fragments.ImageDisplayFragment;
import com.cydedex.istock.fragments.VideoDisplayFragment;
import com.cydedex.stub.StockApiStub;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The asset detail jobs, against the stand-in's catalogue: the pager opened from a grid or from a
 * list of ids, its rows and galleries, the full-screen, video, licence and 360° paths.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetDetailJobsTest {

    /** Builds the activity that this one started last. */
    static <T extends Activity> T follow(Activity from) throws Exception {
        // getNextStartedActivity hands out started intents one by one and removes each, so calling
        // follow twice on one activity reaches two different starts.
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Builds the activity of this intent, its extras parcelled as Android does. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent next) throws Exception {
        assertNotNull("nothing started", next);
        // Writing the intent to a Parcel and reading it back sends every extra through its
        // parcelled form, as a real start does. An extra that cannot be parcelled, or that loses
        // fields in the copy, fails here instead of reaching the activity as the same object.
        Parcel parcel = Parcel.obtain();
        next.writeToParcel(parcel, 0);
        // Rewinds the parcel before it is read; otherwise reading would begin at the end of the
        // data just written.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The class comes from the copy's component, so the caller's T must match the activity the
        // intent names.
        Class<T> type = (Class<T>) Class.forName(copy.getComponent().getClassName());
        return Robolectric.buildActivity(type, copy).setup().get();
    }

    /** Opens the pager as a launcher that sends only ids does (previously viewed, a board). */
    static AdpActivity openAdp(String assetType, String... ids) {
        return Robolectric.buildActivity(AdpActivity.class, adpIntent(assetType, ids)).setup().get();
    }

    static Intent adpIntent(String assetType, String... ids) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdpActivity.class);
        // Only ids, a start position, a type and a total are given; with no "assets" or "request"
        // extra, the pager must fetch the metadata itself.
        intent.putExtra("assetIds", new ArrayList<>(Arrays.asList(ids)));
        intent.putExtra("assetPosition", 0);
        intent.putExtra("assetType", assetType);
        // The total equals the number of ids, so two ids give a counter of "1 / 2".
        intent.putExtra("totalCount", ids.length);
        return intent;
    }

    /** The media players that the app makes from now on. */
    private static List<MediaPlayer> players() {
        final List<MediaPlayer> players = new ArrayList<>();
        // The listener is set globally; only players created after this call are collected, so it
        // must run before the activity is opened.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
        return players;
    }

    /** Runs the looper with frames (layout passes) until the condition holds. */
    static void await(final Callable<Boolean> condition) throws Exception {
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Moving the looper clock 50 ms before each check lets delayed posts and layout
                // frames run that a check alone would not.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return condition.call();
            }
        });
    }

    /** The user swipes the pager to this page; it settles when let go. */
    static ViewPager drag(AdpActivity adp, int item) {
        ViewPager pager = (ViewPager) adp.findViewById(R.id.viewPager_adp);
        // A smooth scroll; idling 1 s runs its frames, but the pager has not yet gone idle, which
        // letGo completes.
        pager.setCurrentItem(item, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return pager;
    }

    static void letGo(ViewPager pager) {
        pager.computeScroll(); // the scroll reaches the page
        pager.computeScroll(); // and settles: SCROLL_STATE_IDLE
        // Runs what the pager posted on settling, such as fetching metadata for the new page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void swipe(AdpActivity adp, int item) {
        letGo(drag(adp, item));
    }

    /** The page on screen, which must be this item. */
    static Fragment pageAt(AdpActivity adp, int item) {
        ViewPager pager = (ViewPager) adp.findViewById(R.id.viewPager_adp);
        // Fails at once if the pager sits on another item than the one asked for.
        assertEquals(item, pager.getCurrentItem());
        // Reaches the page's fragment through the adapter; the test relies on it handing back the
        // page already shown.
        return (Fragment) pager.getAdapter().instantiateItem(pager, item);
    }

    /**
     * Waits for the page of this asset to show its details, and for the screen's counter (set
     * together with its buttons) to reach the page.
     */
    static View page(final AdpActivity adp, final int item, final String id) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment f = pageAt(adp, item);
                // Holds only when all of these are true: the page is a detail fragment (not a
                // loading or not-found page), its view exists, its asset id matches, and the
                // counter starts with item + 1. For example, item 2 needs "3 / ".
                return f instanceof AAdpFragment && f.getView() != null
                        && id.equals(((AAdpFragment) f).getAsset().getId())
                        && text(adp.findViewById(android.R.id.content), R.id.textView_adpCounter)
                                .startsWith((item + 1) + " / ");
            }
        });
        return pageAt(adp, item).getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for the list to hold count items, lays it out and returns it. */
    static RecyclerView filled(final RecyclerView list, final int count) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter may be set late, so a null adapter counts as not yet filled.
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
            }
        });
        // An exact 1080 x 1920 measure and layout makes the list create view holders; without it,
        // tap would find no holder for its position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static void tap(RecyclerView list, int position) {
        // Only positions that the layout above placed on screen have a holder; a later position
        // gives null here.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The grid of a SingleGalleryActivity or of the search screen's tab of this search type. */
    static RecyclerView grid(FragmentActivity activity, String searchType) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // && binds tighter than ||. A null searchType takes the first fragment that has a
            // view, as in a gallery with one grid; otherwise only an ImageAssetsGridFragment whose
            // "searchType" argument matches is taken.
            if (f.getView() != null && (searchType == null || f instanceof ImageAssetsGridFragment
                    && searchType.equals(f.getArguments().getString("searchType")))) {
                return (RecyclerView) f.getView().findViewById(R.id.searchRecyclerView);
            }
        }
        throw new AssertionError("no grid " + searchType);
    }

    static List<String> keywords(View page) {
        ViewGroup chips = (ViewGroup) page.findViewById(R.id.flexBox_keywords);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++) {
            // Each chip's text in order, as shown, including its trailing " +".
            texts.add(((TextView) chips.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void aGridTapOpensTheAssetAndSwipingPagesOnWithTheGrid() throws Exception {
        // An empty search matches all 31 creative images: one page of 30 and one more.
        SearchActivity2 search = SearchJobsTest.open();
        SearchJobsTest.search(search, "");
        // The first page of the search is 30 items, so the grid is waited on until it holds all
        // 30.
        RecyclerView grid = filled(grid(search, "creative"), 30);
        // Position 2 is asset 100003, so the pager opens on item 2 with a counter of "3 / 31".
        tap(grid, 2);

        AdpActivity adp = follow(search);
        View page = page(adp, 2, "100003");
        assertEquals("Family picnic on the beach", text(page, R.id.textView_adpAssetTitle));
        assertEquals("Asset ID: 100003", text(page, R.id.textView_adpAssetInfo));
        assertEquals("Essentials", text(page, R.id.textView_adpAssetCollectionName));
        assertEquals("1 Credit", text(page, R.id.textView_Credits));
        assertEquals("Largest size: 5000 x 3333 px", text(page, R.id.textView_adpAssetLargestSize));
        assertEquals("Jonas Berg", text(page, R.id.button_adpCopyright));
        assertEquals(Arrays.asList("beach +", "family +", "summer +", "people +", "children +", "food +", "picnic +"),
                keywords(page));
        assertEquals("3 / 31", text(adp.findViewById(android.R.id.content), R.id.textView_adpCounter));

        swipe(adp, 3);
        assertEquals("Beach umbrellas from above", text(page(adp, 3, "100004"), R.id.textView_adpAssetTitle));
        // Past the grid's batch the page waits for its window of metadata, asked for on settling.
        final ViewPager pager = drag(adp, 26);
        // While still dragged, item 26 lies past the metadata the grid handed over and shows the
        // loading page.
        assertTrue(pageAt(adp, 26) instanceof AdpLoadingMoreFragment);
        letGo(pager);
        // Once let go, the same item fills in with asset 100031.
        page(adp, 26, "100031");
        // Past 80% the grid, kept in step, and the pager each fetch the next page of the search.
        swipe(adp, 27);
        // The grid, kept in step with the pager, reaches the search's 31st item.
        filled(grid, 31);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter().getCount() == 31;
            }
        });
        swipe(adp, 30);
        assertEquals("360 view of a concert hall", text(page(adp, 30, "100035"), R.id.textView_adpAssetTitle));
        assertEquals("31 / 31", text(adp.findViewById(android.R.id.content), R.id.textView_adpCounter));
        // The grid scrolled with the pager, so position 30 has a laid-out view.
        assertNotNull(filled(grid, 31).getLayoutManager().findViewByPosition(30));
    }

    @Test
    public void anIdTheStandInNoLongerHasShowsTheNotFoundPage() throws Exception {
        // 999999 is not in the catalogue, so the second page cannot load its asset.
        final AdpActivity adp = openAdp("image", "100001", "999999");
        page(adp, 0, "100001");
        swipe(adp, 1);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pageAt(adp, 1) instanceof AdpAssetNotFoundFragment;
            }
        });
    }

    @Test
    public void withoutARequestThePagerKeepsToTheIdsItWasGiven() throws Exception {
        // A curated set hands over a batch of assets and its ids but no request to page with: here
        // a tap in the similar gallery (22 images, a batch of 16) without its request.
        AdpActivity adp = openAdp("image", "100001");
        page(adp, 0, "100001").findViewById(R.id.button_adpViewMore).performClick();
        SingleGalleryActivity gallery = follow(adp);
        tap(filled(grid(gallery, null), 22), 0);
        // The intent the gallery started for the tap, taken before it is started so that it can be
        // changed.
        Intent set = shadowOf(gallery).getNextStartedActivity();
        set.removeExtra("request");
        adp = start(set);
        // Pages past the batch of 16 still show their assets, loaded from the ids alone, and the
        // total stays 22.
        swipe(adp, 18);
        page(adp, 18, "100019");
        swipe(adp, 19);
        // The ids follow the similar gallery's order, so item 19 is 100026, not 100020.
        page(adp, 19, "100026");
        assertEquals("20 / 22", text(adp.findViewById(android.R.id.content), R.id.textView_adpCounter));
    }

    @Test
    public void similarAndArtistRowsOpenThePagerAndViewMoreOpensTheirGalleries() throws Exception {
        AdpActivity adp = openAdp("image", "100001");
        View page = page(adp, 0, "100001");
        // 22 images share a keyword with 100001; Ana Costa has five images.
        tap(filled((RecyclerView) page.findViewById(R.id.adpSimilarRecyclerView), 22), 1);
        AdpActivity similar = follow(adp);
        page(similar, 1, "100003");
        assertEquals("2 / 22", text(similar.findViewById(android.R.id.content), R.id.textView_adpCounter));
        // The artist row holds five images; its last, position 4, is asset 100031.
        tap(filled((RecyclerView) page.findViewById(R.id.adpArtistRecyclerView), 5), 4);
        // follow takes the next intent started by adp, the one from the artist row, not the
        // earlier similar-row start.
        page(follow(adp), 4, "100031");

        page.findViewById(R.id.button_adpViewMore).performClick();
        SingleGalleryActivity gallery = follow(adp);
        // View more on the similar row opens a gallery titled for similar photos, with the same 22
        // images.
        assertEquals("Similar photos", gallery.getTitle().toString());
        tap(filled(grid(gallery, null), 22), 0);
        page(follow(gallery), 0, "100013");

        page.findViewById(R.id.button_adpViewMoreFromArtist).performClick();
        gallery = follow(adp);
        assertEquals("Ana Costa", gallery.getTitle().toString());
        // The artist's gallery holds the same five images as the row.
        filled(grid(gallery, null), 5);
    }

    @Test
    public void selectedKeywordsOpenAKeywordSearch() throws Exception {
        AdpActivity adp = openAdp("image", "100001");
        View page = page(adp, 0, "100001");
        ViewGroup chips = (ViewGroup) page.findViewById(R.id.flexBox_keywords);
        chips.getChildAt(0).performClick(); // beach
        chips.getChildAt(2).performClick(); // surfing
        // The search uses the chips selected above, not the whole keyword list.
        page.findViewById(R.id.button_adpSearchKeyword).performClick();
        SingleGalleryActivity gallery = follow(adp);
        assertEquals("Keyword Search", gallery.getTitle().toString());
        // Images keyed both beach and surfing: 100001 and 100013.
        tap(filled(grid(gallery, null), 2), 1);
        page(follow(gallery), 1, "100013");
    }

    @Test
    public void theImageOpensFullScreenAndTheLicenceLinkItsPage() throws Exception {
        AdpActivity adp = openAdp("image", "100002");
        View page = page(adp, 0, "100002");
        // A tap on the image opens the full-screen activity, which shows an ImageDisplayFragment.
        page.findViewById(R.id.gettyAdpImageView_adp).performClick();
        IsolatedAssetActivity full = follow(adp);
        assertTrue(full.getSupportFragmentManager().findFragmentByTag("ImageDisplayFragment") instanceof ImageDisplayFragment);

        page.findViewById(R.id.button_adpStandardLicense).performClick();
        // The licence button starts an ACTION_VIEW intent for the configured licence link.
        Intent browser = shadowOf(adp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(adp.getString(R.string.license_link), browser.getDataString());
    }

    @Test
    public void aVideoPlaysItsPreviewWhileOnScreen() throws Exception {
        final List<MediaPlayer> players = players();
        String comp = StandIn.server().baseUrl() + "img/200001/comp.mp4";
        // The media info gives the comp an 8000 ms duration and a 0 ms preparation delay, so the
        // player prepares at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(comp), new ShadowMediaPlayer.MediaInfo(8000, 0));

        AdpActivity adp = openAdp("video", "200001", "200002");
        View page = page(adp, 0, "200001");
        assertEquals("Waves rolling onto the beach", text(page, R.id.textView_adpAssetTitle));
        // The download button is hidden on a video page.
        assertEquals(View.GONE, adp.findViewById(R.id.button_adpDownload).getVisibility());
        // The device gives the texture its surface.
        TextureView texture = (TextureView) page.findViewById(R.id.textureView_adp);
        // The listener is called by hand with a fresh surface of the page's size.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 607);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exactly one player exists, and it must be playing.
                return players.size() == 1 && players.get(0).isPlaying();
            }
        });
        assertEquals(DataSource.toDataSource(comp), shadowOf(players.get(0)).getDataSource());
        swipe(adp, 1);
        page(adp, 1, "200002");
        // After the swipe away, the first page's player is no longer playing.
        assertTrue(!players.get(0).isPlaying());
    }

    @Test
    public void aVideoLeftWhileItPreparesStaysStillAndLetsItsSurfaceGo() throws Exception {
        final List<MediaPlayer> players = players();
        for (String id : new String[]{"200001", "200002"}) { // each comp takes 5 s to prepare
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(StandIn.server().baseUrl() + "img/" + id + "/comp.mp4"),
                    new ShadowMediaPlayer.MediaInfo(8000, 5000));
        }
        AdpActivity adp = openAdp("video", "200001", "200002");
        SurfaceTexture surface = new SurfaceTexture(0);
        // The first page gets a surface; its player starts preparing, which takes 5 s.
        TextureView texture = (TextureView) page(adp, 0, "200001").findViewById(R.id.textureView_adp);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 1080, 607);
        // The swipe comes before the first player has finished preparing.
        swipe(adp, 1);
        texture = (TextureView) page(adp, 1, "200002").findViewById(R.id.textureView_adp);
        // Ten seconds runs well past the 5 s preparation, and the first player still must not
        // start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(players.get(0).isPlaying());
        // The surface of a page still preparing goes; a device allows no stop() then.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 1080, 607);
        // With ASSERT, any call made to the player in a state that does not allow it fails the
        // test.
        shadowOf(players.get(1)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        texture.getSurfaceTextureListener().onSurfaceTextureDestroyed(surface);
        // Destroying the surface while the player prepares ends it in state END, with no call that
        // state forbids.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
    }

    @Test
    public void aVideoPreparingWhenTheAppIsLeftStaysSilent() throws Exception {
        final List<MediaPlayer> players = players();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(StandIn.server().baseUrl() + "img/200001/comp.mp4"),
                new ShadowMediaPlayer.MediaInfo(8000, 5000));
        // The controller is kept so the test can drive the activity's lifecycle below.
        ActivityController<AdpActivity> adp = Robolectric.buildActivity(AdpActivity.class, adpIntent("video", "200001")).setup();
        TextureView texture = (TextureView) page(adp.get(), 0, "200001").findViewById(R.id.textureView_adp);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 607);
        // The activity is paused and stopped while the video is still preparing.
        adp.pause().stop();
        // Ten seconds runs past the 5 s preparation; the player must stay stopped because the
        // activity is no longer in front.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(players.get(0).isPlaying());
    }

    @Test
    public void aVideoOpensInTheFullScreenPlayer() throws Exception {
        AdpActivity adp = openAdp("video", "200001");
        page(adp, 0, "200001");
        // Builds the full-screen video intent by hand, with the display_Video action and the
        // page's own asset.
        Intent intent = new Intent(adp, IsolatedAssetActivity.class).setAction(IsolatedAssetActivity.display_Video)
                .putExtra(IsolatedAssetActivity.sAsset, ((AAdpFragment) pageAt(adp, 0)).getAsset());
        IsolatedAssetActivity full = start(intent);
        // The video fragment sits under the same "ImageDisplayFragment" tag that the image path
        // uses.
        assertTrue(full.getSupportFragmentManager().findFragmentByTag("ImageDisplayFragment") instanceof VideoDisplayFragment);
    }

    @Test
    public void theVideoPagerFetchesTheNextPageOfItsSearch() throws Exception {
        // The first page of six of all eight videos, as the video grid hands it over.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdpActivity.class)
                .putExtra("assetIds", new ArrayList<>(Arrays.asList("200001", "200002", "200003", "200004", "200005", "200006")))
                .putExtra("assets", new ArrayList<AAsset>()).putExtra("assetType", "video").putExtra("totalCount", 8)
                .putExtra("request", new VideoSearchRequestEvent(1, 6, "", null, null));
        AdpActivity adp = start(intent);
        page(adp, 0, "200001");
        // The last of the six given pages makes the pager fetch the next page of its search.
        swipe(adp, 5);
        page(adp, 5, "200006");
        final ViewPager pager = (ViewPager) adp.findViewById(R.id.viewPager_adp);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The two extra videos grow the adapter from 6 to the total of 8.
                return pager.getAdapter().getCount() == 8;
            }
        });
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anImageWithoutAStandardLicenceIsAskedForAgainOnlyOnce() throws Exception {
        // The stand-in's 100002 comes with an extended licence alone for this test.
        Field byId = StockApiStub.class.getDeclaredField("mById");
        byId.setAccessible(true);
        JsonObject asset = ((Map<String, JsonObject>) byId.get(StandIn.server())).get("100002");
        // The original licences are kept and restored in finally, so later tests see them whether
        // or not an assertion fails.
        JsonElement licences = asset.get("asset_licenses");
        // The asset now offers only an extended licence costing 9 credits.
        asset.add("asset_licenses", new JsonParser().parse("[{\"type\":\"extended\",\"credits\":9}]"));
        try {
            Heard heard = new Heard(EventBus.getDefault());
            AdpActivity adp = openAdp("image", "100002");
            // Without a standard licence, the credits label stays empty.
            assertEquals("", text(page(adp, 0, "100002"), R.id.textView_Credits));
            // The looper runs for one second of wall-clock time, so any repeated metadata requests
            // have time to be posted.
            final long end = System.currentTimeMillis() + 1000;
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return System.currentTimeMillis() > end;
                }
            });
            // At most 4 metadata requests in that second; a page that kept asking again would
            // exceed this.
            assertTrue(heard.count(MetadataRequestEvent.class) <= 4);
        } finally {
            asset.add("asset_licenses", licences);
        }
    }

    @Test
    public void a360AssetOpensInTheVrViewer() throws Exception {
        AdpActivity adp = openAdp("image", "100001", "100031");
        page(adp, 0, "100001");
        // 100001 is not a 360° asset, so the button is hidden on its page.
        assertEquals(View.GONE, adp.findViewById(R.id.button_adp360).getVisibility());
        swipe(adp, 1);
        page(adp, 1, "100031");
        View button = adp.findViewById(R.id.button_adp360);
        // 100031 is a 360° asset, so the button is shown on its page.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        VrAssetActivity vr = follow(adp);
        ViewPager pager = (ViewPager) vr.findViewById(R.id.vr_vp);
        // The viewer's pager holds just the one asset it was opened with.
        assertEquals(1, pager.getAdapter().getCount());
    }
}
