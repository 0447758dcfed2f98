/*
 * Robolectric tests drive the curated-set screen, the asset-id gallery, the trending screen and
 * the main screen's notification handling against the StandIn server. Most tests open a screen and
 * then call tap. tap polls with StandIn.await until the grid holds exactly the expected count,
 * clicks one position, and checks that the detail page it opens shows "position+1 / count". Tests
 * that recreate an activity also check that only one fragment or grid survives, and that discarded
 * fragments have left the EventBus. SET_S1 and TRENDING are ordered lists, so equality checks
 * against them also check display order.
 */
package com.cydedex.istock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydedex.androidconnect.events.FailedResponseEvent;
import com.cydedex.androidconnect.events.TrendingAssetsResponseEvent;
import com.cydedex.androidconnect.services.Heard;
import com.cydedex.istock.activities.AdpActivity;
import com.cydedex.istock.activities.MainActivity;
import com.cydedex.istock.activities.SingleSetActivity;
import com.cydedex.istock.activities.TrendingActivity;
import com.cydedex.istock.fragments.AssetIdsGalleryFragment;
import com.cydedex.istock.services.MyFirebaseInstanceIdService;
import com.cydedex.istock.services.MyFirebaseMessagingService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** Curated sets, trending images and curated-set notifications, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CuratedContentJobsTest {
    /** Set s1 of the stand-in: "Summer by the sea". */
    private static final List<String> SET_S1 = Arrays.asList("100002", "100001", "100004", "100005", "100007",
            "100011", "100012", "100013");
    /** The catalogue's 20 most popular images, most popular first. */
    private static final List<String> TRENDING = Arrays.asList("100004", "100007", "100010", "100013", "100016",
            "100019", "100022", "100025", "100028", "100031", "100034", "100003", "100006", "100009", "100012",
            "100015", "100018", "100021", "100024", "100027");

    /**
     * Runs the full setup, so the activity is created, started and resumed before it is returned.
     * setClass mutates the given intent to target the screen, so callers can pass a bare Intent
     * that carries only extras.
     */
    private static Activity open(Class<? extends Activity> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
    }

    /**
     * Waits until the grid holds the count and is laid out, then taps the item at the position;
     * returns the detail page it opens, once that shows its counter.
     */
    private static Intent tap(Activity screen, final RecyclerView grid, final int count, int position)
            throws Exception {
        // All three conditions are needed. There must be an adapter. Its count must match exactly,
        // so a partly loaded list does not pass. At least one child must be laid out, or
        // findViewByPosition below returns null.
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter().getItemCount() == count
                        && grid.getChildCount() > 0;
            }
        });
        // findViewByPosition gives null for a position that is not laid out, which would throw
        // here rather than fail an assertion.
        grid.getLayoutManager().findViewByPosition(position).performClick();
        // Robolectric only records the started intent and does not launch it, so the captured
        // intent is used to build AdpActivity by hand.
        Intent adp = SearchJobsTest.assertOpens(screen, AdpActivity.class);
        final TextView counter = (TextView) Robolectric.buildActivity(AdpActivity.class, adp).setup().get()
                .findViewById(R.id.textView_adpCounter);
        // Waits for any counter text before the exact comparison, so a counter that is not yet
        // filled in is not reported as a mismatch.
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return counter.getText().length() > 0;
            }
        });
        // The counter is one-based. Tapping position 2 of the eight SET_S1 ids expects "3 / 8".
        assertEquals((position + 1) + " / " + count, counter.getText().toString());
        return adp;
    }

    @Test
    public void aSetOpensFromItsIdAndItsAssetsOpenTheDetailPage() throws Exception {
        // A setId extra makes the screen load that set by id.
        SingleSetActivity screen = (SingleSetActivity) open(SingleSetActivity.class, new Intent().putExtra("setId", "s1"));
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.single_set_recycler);
        Intent adp = tap(screen, grid, SET_S1.size(), 2);
        // the hero across the top of the grid
        assertTrue(((StaggeredGridLayoutManager.LayoutParams) grid.getChildAt(0).getLayoutParams()).isFullSpan());
        // The detail intent carries the whole set's ids in set order plus the tapped index, not
        // just the tapped asset.
        assertEquals(SET_S1, adp.getSerializableExtra("assetIds"));
        assertEquals(2, adp.getIntExtra("assetPosition", -1));
        assertEquals("curatedSet", adp.getStringExtra("searchType"));

        // The share button starts a chooser, and the actual share intent is wrapped inside the
        // chooser's EXTRA_INTENT.
        screen.findViewById(R.id.fab_single_set).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://www.photo-vault.example/galleries/sets/s1", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Shared from Picture Vault Android App: Summer by the sea",
                share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void aSetShowsOneGridAfterRotation() throws Exception {
        // recreate destroys and rebuilds the activity as a configuration change would, so restored
        // fragments are exercised.
        ActivityController<SingleSetActivity> set = Robolectric.buildActivity(SingleSetActivity.class,
                new Intent().putExtra("setId", "s1")).setup();
        set.recreate();
        tap(set.get(), (RecyclerView) set.get().findViewById(R.id.single_set_recycler), SET_S1.size(), 0);
        // A single fragment shows that the restored one was reused rather than a second one being
        // added next to it.
        assertEquals(1, set.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void anIdGalleryShowsItsGridAfterRotationAndBackFromTheBackStack() throws Exception {
        // Passing an id list instead of a setId makes the screen host the id gallery rather than
        // load a set.
        ActivityController<SingleSetActivity> gallery = Robolectric.buildActivity(SingleSetActivity.class,
                new Intent().putStringArrayListExtra(SingleSetActivity.sAssedIds, new ArrayList<>(SET_S1))).setup();
        // Keeps the pre-rotation fragment so the test can check afterwards that it unregistered
        // from the EventBus.
        Fragment first = gallery.get().getSupportFragmentManager().getFragments().get(0);
        gallery.recreate();
        FragmentManager fm = gallery.get().getSupportFragmentManager();
        assertEquals(1, fm.getFragments().size());
        assertFalse(EventBus.getDefault().isRegistered(first));
        tap(gallery.get(), (RecyclerView) gallery.get().findViewById(R.id.generic_recyclerview), SET_S1.size(), 1);

        // Replacing the gallery with an empty fragment on the back stack and then popping it
        // rebuilds the gallery's view. The second tap checks that the grid is filled again from
        // that path.
        fm.beginTransaction().replace(R.id.frame_single_set, new Fragment()).addToBackStack(null).commit();
        fm.executePendingTransactions();
        fm.popBackStackImmediate();
        tap(gallery.get(), (RecyclerView) gallery.get().findViewById(R.id.generic_recyclerview), SET_S1.size(), 1);
    }

    @Test
    public void anIdGalleryWithNoIdsClosesAHostWithoutItsCallback() {
        // A plain FragmentActivity has none of the app's callbacks. An empty id list must still
        // make the gallery finish its host.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, AssetIdsGalleryFragment.newInstance(new ArrayList<String>())).commitNow();
        assertTrue(host.isFinishing());
    }

    @Test
    public void anUnknownSetOffersNoLinkToShare() throws Exception {
        // Heard is created before the screen opens, so it catches the failure event for the
        // unknown id "s9".
        Heard heard = new Heard(EventBus.getDefault());
        SingleSetActivity screen = (SingleSetActivity) open(SingleSetActivity.class,
                new Intent().putExtra("setId", "s9"));
        // Waits for the failed response before tapping, so the share button acts on a set that
        // will never arrive.
        heard.first(FailedResponseEvent.class);
        screen.findViewById(R.id.fab_single_set).performClick();
        // With no set loaded, the share button shows the generic server-error toast and starts no
        // chooser.
        assertEquals(screen.getString(R.string.general_server_error_try_later), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void trendingShowsTheMostPopularImagesAndOpensOne() throws Exception {
        TrendingActivity screen = (TrendingActivity) open(TrendingActivity.class, new Intent());
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.generic_recyclerview);
        Intent adp = tap(screen, grid, TRENDING.size(), 3);
        assertEquals(TRENDING, adp.getSerializableExtra("assetIds"));
        assertEquals(3, adp.getIntExtra("assetPosition", -1));

        // The back button finishes the trending screen.
        screen.findViewById(R.id.imageButton_singleSetBack).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void trendingTurnedKeepsOneGridAndLeavesTheBusWhenClosed() throws Exception {
        // The intent is given an explicit component here, unlike the bare intents passed through
        // open.
        ActivityController<TrendingActivity> trending = Robolectric.buildActivity(TrendingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrendingActivity.class)).setup();
        trending.recreate();
        TrendingActivity screen = trending.get();
        tap(screen, (RecyclerView) screen.findViewById(R.id.generic_recyclerview), TRENDING.size(), 0);
        // After recreation the trending frame must hold a single child, not the old grid plus a
        // new one.
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.frame_trending)).getChildCount());
        // Takes the screen through its full teardown. Afterwards no subscriber for
        // TrendingAssetsResponseEvent may remain, including the fragment from before recreate.
        trending.pause().stop().destroy();
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(TrendingAssetsResponseEvent.class));
    }

    @Test
    public void aNotificationTapShowsTheFirstTabAndMessagesAreHandled() {
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = launcher.get();
        ((TabLayout) main.findViewById(R.id.mainTabLayout)).getTabAt(1).select();
        assertEquals(1, main.getViewPager().getCurrentItem());
        // newIntent delivers the notification intent to the running activity. A set_id extra must
        // bring the pager back to the first tab.
        launcher.newIntent(new Intent(main, MainActivity.class).putExtra("set_id", "s1"));
        assertEquals(0, main.getViewPager().getCurrentItem());
        // the stand-in's topics live as long as the process, so this launch is told by its log
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("CuratedSet"));
        assertEquals("subscribed to CuratedSet", ShadowLog.getLogsForTag("FirebaseMessaging").get(0).msg);

        // Calls the messaging service's handlers directly with a topic message and a token
        // refresh, then checks that each left its details in the log.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(
                "/topics/CuratedSet", Collections.singletonMap("set_id", "s1"), "New set: Summer by the sea"));
        Robolectric.setupService(MyFirebaseInstanceIdService.class).onTokenRefresh();
        String logs = ShadowLog.getLogs().toString();
        assertTrue(logs.contains("/topics/CuratedSet"));
        assertTrue(logs.contains("{set_id=s1}"));
        assertTrue(logs.contains("New set: Summer by the sea"));
        assertTrue(logs.contains("Firebase Token Refreshed"));
    }
}
