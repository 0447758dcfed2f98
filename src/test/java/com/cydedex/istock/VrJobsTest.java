package com.cydedex.istock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydedex.istock.activities.VrAssetActivity;
import com.cydedex.istock.activities.VrListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The 360° list and the full-screen panoramas, against the stand-in's five 360° images. */
@RunWith(RobolectricTestRunner.class)
public class VrJobsTest {
    /** The catalogue's 360° images, newest first. */
    private static final List<String> PANORAMAS = Arrays.asList("100035", "100034", "100033", "100032", "100031");

    /**
     * Waits until the panorama view (the VR stand-in, an image inside a frame) shows a bitmap;
     * Picasso hands its results on after a delay, so the clock is moved on while waiting.
     */
    private static void awaitPanorama(final View panorama) throws Exception {
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll moves the main looper's clock on by 250 ms, so that messages Picasso
                // posts with a delay get run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                // The frame's first child is expected to be the ImageView; its drawable stays null
                // until a bitmap arrives.
                return ((ImageView) ((ViewGroup) panorama).getChildAt(0)).getDrawable() != null;
            }
        });
    }

    @Test
    public void listsThePanoramasNewestFirstAndSwipesThroughThem() throws Exception {
        VrListActivity list = Robolectric.buildActivity(VrListActivity.class).setup().get();
        final RecyclerView cards = (RecyclerView) list.findViewById(R.id.vrRecyclerView);
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for more than one card, because the checks below read both the first and
                // the second child.
                return cards.getAdapter() != null && cards.getChildCount() > 1;
            }
        });
        assertEquals(PANORAMAS.size(), cards.getAdapter().getItemCount());
        View first = cards.getChildAt(0);
        assertEquals("360 view of a concert hall",
                ((TextView) first.findViewById(R.id.textView_homeTile)).getText().toString());
        // Only the first card shows the panorama view in place of the flat image; the second
        // card's panorama view is hidden.
        assertEquals(View.VISIBLE, first.findViewById(R.id.panoview_vrcard).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.imageview_vrcard).getVisibility());
        assertEquals(View.GONE, cards.getChildAt(1).findViewById(R.id.panoview_vrcard).getVisibility());
        awaitPanorama(first.findViewById(R.id.panoview_vrcard));

        cards.getChildAt(1).performClick();
        Intent next = SearchJobsTest.assertOpens(list, VrAssetActivity.class);
        // The intent carries every id in list order, not just the clicked one.
        assertEquals(PANORAMAS, next.getStringArrayListExtra(VrAssetActivity.sVRAssetIds));
        VrAssetActivity panoramas = Robolectric.buildActivity(VrAssetActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) panoramas.findViewById(R.id.vr_vp);
        assertEquals(PANORAMAS.size(), pager.getAdapter().getCount());
        // The pager opens on index 1, the position of the card that was clicked.
        assertEquals(1, pager.getCurrentItem());
        // The loop starts at page 1, the page already shown, and goes to the last page, so page 0
        // is never awaited.
        for (int page = 1; page < PANORAMAS.size(); page++) {
            pager.setCurrentItem(page);
            // For a page that already exists, instantiateItem hands back the fragment the adapter
            // holds for it.
            Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, page);
            awaitPanorama(shown.getView().findViewById(R.id.pano_view));
        }
        panoramas.findViewById(R.id.btn_vractivity_back).performClick();
        assertTrue(panoramas.isFinishing());
    }
}
