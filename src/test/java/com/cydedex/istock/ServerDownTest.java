package com.cydedex.istock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydedex.androidconnect.events.BoardRequestEvent;
import com.cydedex.androidconnect.events.ConnectionFailureResponseEvent;
import com.cydedex.androidconnect.events.FailedResponseEvent;
import com.cydedex.androidconnect.events.SearchRequestEvent;
import com.cydedex.androidconnect.services.Heard;
import com.cydedex.androidconnect.utilities.LoginStorageUtils;
import com.cydedex.istock.activities.MainActivity;
import com.cydedex.istock.activities.ProfileActivity;
import com.cydedex.istock.activities.SearchActivity2;
import com.cydedex.istock.activities.VrListActivity;
import com.cydedex.istock.fragments.ProfileCreditDownloadsFragment;
import com.cydedex.istock.fragments.ProfileDownloadsFragment;
import com.cydedex.istock.fragments.ProfilePurchasesFragment;
import com.cydedex.stub.StockApiStub;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The screens' retry views with the server down: the app points at a closed port of this machine;
 * where a test retries with success, a stand-in is started on that port first (and may be stopped again).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerDownTest {
    /**
     * The port that every test in the class starts from; nothing listens on it unless a test has
     * started a stub there.
     */
    private static int sPort;
    /**
     * Stub started on sPort partway through a test; it is null until a test sets it, and stop()
     * shuts down whatever is left here when the test ends.
     */
    private StockApiStub mLate;

    @BeforeClass
    public static void serverDown() throws IOException {
        // Port 0 makes the system pick a free port; closing the socket straight away leaves that
        // port with no listener, so the app's connections to it fail.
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
        // It is null when the test never started a stub, or when it stopped one and cleared the
        // field itself.
        if (mLate != null) {
            mLate.stop();
        }
    }

    /** Waits for the retry view inside the root and checks its message; returns its button. */
    private static View retry(final View root, String message) throws Exception {
        // StandIn.await idles the main looper and polls this condition for up to ten seconds.
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return root.findViewById(R.id.textView_failureRetryView) != null;
            }
        });
        // The message tells the failure cases apart, for example could_not_connect for a refused
        // connection and could_not_find_sets for an empty answer.
        assertEquals(message, ((TextView) root.findViewById(R.id.textView_failureRetryView)).getText().toString());
        return root.findViewById(R.id.button_failureRetryView);
    }

    @Test
    public void exploreOffersARetryThatLoadsTheCards() throws Exception {
        // Created before the activity, so the count includes the first requests the tab makes.
        final Heard heard = new Heard(EventBus.getDefault());
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View failure = main.findViewById(R.id.linearLayout_api_failure);
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // both of the tab's requests (cards, artist) have failed: none fails after the retry
                return failure.getVisibility() == View.VISIBLE
                        && heard.count(ConnectionFailureResponseEvent.class) == 2;
            }
        });
        // The stub is started only after both failures have been heard, so the click's requests
        // are the first ones to reach it.
        mLate = StockApiStub.start(sPort);
        main.findViewById(R.id.button_explore_retry).performClick();
        ExploreJobsTest.awaitExplore(main);
        assertEquals(View.GONE, failure.getVisibility());
    }

    @Test
    public void searchOffersARetryThatLoadsTheResults() throws Exception {
        SearchActivity2 search = SearchJobsTest.open();
        SearchJobsTest.search(search, "beach");
        // The Callable returns the first tab's RecyclerView, or null until that tab exists, so the
        // wait below polls it.
        final Callable<RecyclerView> creative = SearchJobsTest.tab(search, 0);
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return creative.call() != null;
            }
        });
        // The retry view is found through the list's parent, not inside the list itself.
        View button = retry((View) creative.call().getParent(), search.getString(R.string.could_not_connect));
        mLate = StockApiStub.start(sPort);
        button.performClick();
        SearchJobsTest.awaitShown(creative, R.id.grid_imageview, SearchJobsTest.BEACH);
    }

    @Test
    public void theBoardsTabOffersARetry() throws Exception {
        // The login is stored before the activity is built, so the activity reads it during setup.
        LoginStorageUtils.saveLogin(RuntimeEnvironment.getApplication(), "token", "token");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = BoardJobsTest.boardsTab(main);
        // The server is still down, so the click leads to another failure: the retry view is gone
        // right after the click and then comes back.
        retry(tab, main.getString(R.string.boards_retry_message)).performClick();
        assertNull(tab.findViewById(R.id.textView_failureRetryView));
        retry(tab, main.getString(R.string.boards_retry_message));
    }

    @Test
    public void aSecondBoardsFailureOffersAWorkingRetryOnTop() throws Exception {
        LoginStorageUtils.saveLogin(RuntimeEnvironment.getApplication(), "token", "token");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewGroup tab = (ViewGroup) BoardJobsTest.boardsTab(main);
        retry(tab, main.getString(R.string.boards_retry_message));
        // Asks the tab again while the first retry view is still shown, so a second failure view
        // is added beside it.
        BoardJobsTest.pull(tab);
        final View[] top = new View[1];
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts only the direct children of the tab that are retry layouts; top ends up
                // holding the one with the highest index, which is drawn last.
                int shown = 0;
                for (int i = 0; i < tab.getChildCount(); i++) {
                    if (tab.getChildAt(i).getId() == R.id.relativeLayout_failureRetryView) {
                        shown++;
                        top[0] = tab.getChildAt(i);
                    }
                }
                return shown == 2;
            }
        });
        // Created after both failures, so the count covers only the request made by the click
        // below.
        Heard heard = new Heard(EventBus.getDefault());
        top[0].findViewById(R.id.button_failureRetryView).performClick();
        assertEquals(1, heard.count(BoardRequestEvent.class));
        // The clicked retry view must remove itself from the tab.
        assertNull(top[0].getParent());
    }

    @Test
    public void theVrListAsksAgainForAPageThatFailed() throws Exception {
        // The stub runs from the start, so the first page of five cards loads.
        mLate = StockApiStub.start(sPort);
        VrListActivity list = Robolectric.buildActivity(VrListActivity.class).setup().get();
        final RecyclerView cards = (RecyclerView) list.findViewById(R.id.vrRecyclerView);
        BoardJobsTest.awaitItems(cards, 5);
        final Heard heard = new Heard(EventBus.getDefault());
        mLate.stop();
        // Cleared so that stop() does not stop this stub a second time.
        mLate = null;
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (heard.count(ConnectionFailureResponseEvent.class) == 1) {
                    return true;
                }
                // Scrolling 10 pixels on each poll brings the list toward its end, which asks for
                // the next page; with no stub running, that request fails.
                cards.scrollBy(0, 10);
                return false;
            }
        });
        cards.scrollBy(0, 10);
        // Both requests were heard after the first page loaded: the one that failed and the repeat
        // made by this last scroll.
        assertEquals(2, heard.count(SearchRequestEvent.class));
    }

    @Test
    public void eachProfileTabOffersARetryThatLoadsIt() throws Exception {
        LoginStorageUtils.saveLogin(RuntimeEnvironment.getApplication(), "token", "token");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        List<View> buttons = new ArrayList<>();
        for (Fragment tab : profile.getSupportFragmentManager().getFragments()) {
            // The two download-history tabs report their failure with a fixed message, while the
            // purchases tab uses could_not_connect.
            boolean history = tab instanceof ProfileCreditDownloadsFragment || tab instanceof ProfileDownloadsFragment;
            buttons.add(retry(tab.getView(), history ? "Call failed in Download presenter" : profile.getString(R.string.could_not_connect)));
        }
        mLate = StockApiStub.start(sPort);
        // A new account with no history, so each tab ends in its empty state once it loads.
        signIn(false);
        for (View button : buttons) {
            button.performClick();
        }
        ProfileJobsTest.assertEmptyStates(profile);
    }

    @Test
    public void aProfilePageThatFailsIsAskedAgain() throws Exception {
        mLate = StockApiStub.start(sPort);
        signIn(true);
        final Heard heard = new Heard(EventBus.getDefault());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        Class<?>[] tabs = {ProfileCreditDownloadsFragment.class, ProfileDownloadsFragment.class, ProfilePurchasesFragment.class};
        List<RecyclerView> lists = new ArrayList<>();
        for (Class<?> tab : tabs) {
            RecyclerView list = (RecyclerView) ProfileJobsTest.tab(profile, tab).findViewById(R.id.profileDownloadsRecyclerView);
            // Each tab must show 30 items before the stub stops, so that scrolling to position 29
            // reaches the end of a loaded page.
            BoardJobsTest.awaitItems(list, 30);
            lists.add(list);
        }
        // mLate is not cleared here; the stub started below replaces it and is the one stop()
        // shuts down.
        mLate.stop();
        for (RecyclerView list : lists) {
            list.scrollToPosition(29);
        }
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // One failure is expected for each of the three tabs.
                return heard.count(FailedResponseEvent.class) >= 3;
            }
        });
        mLate = StockApiStub.start(sPort);
        // The new stub knows nothing of the old account, so a fresh account with history is signed
        // in.
        signIn(true);
        // The item totals expected in each tab, in the order of tabs, once the failed page has
        // been asked for again.
        int[] counts = {33, 35, 35};
        for (int i = 0; i < tabs.length; i++) {
            lists.get(i).scrollToPosition(0); // scrolled up, then down again
            ProfileJobsTest.list(profile, tabs[i], counts[i]);
        }
    }

    /** Signs a new account of the late stand-in in, with the profile's history or none. */
    private void signIn(boolean history) {
        String token = mLate.signIn();
        LoginStorageUtils.saveLogin(RuntimeEnvironment.getApplication(), token, token);
        if (history) {
            ProfileJobsTest.fill(mLate, token);
        }
    }

    @Test
    public void theVrListRetriesUntilThePanoramasCome() throws Exception {
        VrListActivity list = Robolectric.buildActivity(VrListActivity.class).setup().get();
        View root = list.getWindow().getDecorView();
        View button = retry(root, list.getString(R.string.could_not_connect));

        // A plain JDK server on the closed port answers every path with 200 and an empty result,
        // so the app gets a reply but no panoramas.
        HttpServer nothingFound = HttpServer.create(new InetSocketAddress("127.0.0.1", sPort), 0);
        nothingFound.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = "{\"result_count\":0,\"images\":[]}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        nothingFound.start();
        button.performClick();
        // The zero-count answer brings up a second retry view with the could_not_find_sets
        // message; button now refers to its button.
        button = retry(root, list.getString(R.string.could_not_find_sets));
        // A delay of 0 makes stop() return without waiting, so the port is free for the stub
        // started next.
        nothingFound.stop(0);

        mLate = StockApiStub.start(sPort);
        button.performClick();
        BoardJobsTest.awaitItems((RecyclerView) list.findViewById(R.id.vrRecyclerView), 5);
    }
}
