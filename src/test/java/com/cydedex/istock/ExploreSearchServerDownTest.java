package com.cydedex.istock;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.cydedex.istock.activities.MainActivity;
import com.cydedex.istock.activities.SearchActivity2;
import com.cydedex.stub.StockApiStub;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

/**
 * Jobs 3 and 9 with the server down: the app points at a free port, each screen offers a retry,
 * and the retry loads once a stand-in has come up on that port.
 */
@RunWith(RobolectricTestRunner.class)
public class ExploreSearchServerDownTest {
    private static int sPort;
    private StockApiStub mLate;

    @BeforeClass
    public static void serverDown() throws Exception {
        ServerSocket free = new ServerSocket(0);
        sPort = free.getLocalPort();
        free.close();
        System.setProperty("istock.server", "http://127.0.0.1:" + sPort + "/");
    }

    @AfterClass
    public static void serverUp() {
        StandIn.server();
    }

    @After
    public void stop() throws Exception {
        StandIn.resetBus();
        if (mLate != null) {
            mLate.stop();
        }
    }

    @Test
    public void exploreOffersARetryThatLoadsTheCards() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View failure = main.findViewById(R.id.linearLayout_api_failure);
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return failure.getVisibility() == View.VISIBLE;
            }
        });
        mLate = StockApiStub.start(sPort);
        main.findViewById(R.id.button_explore_retry).performClick();
        ExploreJobsTest.awaitExplore(main);
        assertEquals(View.GONE, failure.getVisibility());
    }

    @Test
    public void searchOffersARetryThatLoadsTheResults() throws Exception {
        SearchActivity2 search = SearchJobsTest.open();
        SearchJobsTest.search(search, "beach");
        final Callable<android.support.v7.widget.RecyclerView> creative = SearchJobsTest.tab(search, 0);
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return creative.call() != null
                        && ((View) creative.call().getParent()).findViewById(R.id.textView_failureRetryView) != null;
            }
        });
        View page = (View) creative.call().getParent();
        assertEquals(search.getString(R.string.could_not_connect),
                ((TextView) page.findViewById(R.id.textView_failureRetryView)).getText().toString());
        mLate = StockApiStub.start(sPort);
        page.findViewById(R.id.button_failureRetryView).performClick();
        SearchJobsTest.awaitShown(creative, R.id.grid_imageview, SearchJobsTest.BEACH);
    }
}
