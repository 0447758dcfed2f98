/*
 * Robolectric tests that drive the launcher's Boards tab, a board's asset grid and the
 * add-to-board dialog of an asset detail page against a server account held by a stub. Each test
 * first seeds the account with signIn and then opens the tab with openBoardsTab, which stores the
 * activity, the tab view and its list in fields that names, the pull checks and rowsAfterAnswers
 * read later, so that order is required. Most actions are followed by polling waits on list
 * counts, dialogs, toasts, spinners or bus events. Assertions check both what the screen shows and
 * the JSON boards in the stub account.
 */
package com.cydedex.istock;

import static com.cydedex.istock.AssetDetailJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.cydedex.androidconnect.events.BoardResponseEvent;
import com.cydedex.androidconnect.services.Heard;
import com.cydedex.androidconnect.utilities.LoginStorageUtils;
import com.cydedex.istock.activities.AdpActivity;
import com.cydedex.istock.activities.BoardAssetsActivity;
import com.cydedex.istock.activities.BoardCreationActivity;
import com.cydedex.istock.activities.MainActivity;
import com.cydedex.istock.fragments.BoardListFragmentTwo;
import com.cydedex.stub.StockApiStub;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Jobs 26, 27, 29-36: the Boards tab, a board's assets, and adding an asset from its detail page. */
@RunWith(RobolectricTestRunner.class)
public class BoardJobsTest {
    /**
     * Server-side account of the current test; tests change its boards list directly to change
     * what the server answers, and read it to check what the app sent.
     */
    private StockApiStub.Account mAccount;
    private MainActivity mMain;
    private View mBoards;
    private RecyclerView mList;
    /**
     * Records bus events from the moment an add from the detail page begins; it is set only in
     * addFromDetailPage, so rowsAfterAnswers must run after that.
     */
    private Heard mHeard;

    /** Signs a new account in on this device; each board is {name, description, asset ids...}. */
    private void signIn(String[]... boards) {
        // Each call signs in a fresh account, so boards never carry over between calls.
        mAccount = StandIn.server().account(StandIn.signIn());
        for (String[] b : boards) {
            JsonObject board = new JsonObject();
            // The id is "t" plus the number of boards already added, so boards get t0, t1, ... in
            // argument order; sharesABoard relies on the first being t0.
            board.addProperty("id", "t" + mAccount.boards.size());
            board.addProperty("name", b[0]);
            board.addProperty("description", b[1]);
            board.addProperty("last_updated_date", "2026-12-18T10:00:00Z");
            // Everything after name and description counts as an asset: {"Beaches", "Sand and
            // sea", "100001", "100002"} gives 4 - 2 = 2, shown as "2 images".
            board.addProperty("asset_count", b.length - 2);
            JsonArray ids = new JsonArray();
            for (int i = 2; i < b.length; i++) {
                ids.add(b[i]);
            }
            board.add("asset_ids", ids);
            // Only boards with at least one asset get a last updated asset, and it is the first id
            // listed, which is where the hero image check expects 100001.
            if (b.length > 2) {
                board.addProperty("last_updated_asset_id", b[2]);
            }
            mAccount.boards.add(board);
        }
    }

    /** Opens the launcher on the Boards tab and waits for n boards (or the empty state for 0). */
    private void openBoardsTab(int n) throws Exception {
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) mMain.findViewById(R.id.mainViewPager)).setCurrentItem(1);
        mBoards = boardsTab(mMain);
        mList = (RecyclerView) mBoards.findViewById(R.id.recycler_view_boards);
        // With no boards the list never fills, so the wait is for the floating create button to
        // become visible instead.
        if (n == 0) {
            StandIn.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return mBoards.findViewById(R.id.btnBoardsFloating).getVisibility() == View.VISIBLE;
                }
            });
        } else {
            awaitItems(mList, n);
        }
    }

    /** The view of the launcher's Boards tab. */
    static View boardsTab(MainActivity main) {
        // Returns the view of the first BoardListFragmentTwo found, and fails the test if the
        // activity holds none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BoardListFragmentTwo) {
                return f.getView();
            }
        }
        throw new AssertionError("no Boards tab");
    }

    /** Waits until the list holds n items. */
    static void awaitItems(final RecyclerView list, int n) throws Exception {
        // The Callable returns the same list on every call.
        SearchJobsTest.awaitCount(new Callable<RecyclerView>() {
            @Override
            public RecyclerView call() {
                return list;
            }
        }, n);
    }

    /**
     * Scrolls to the position and idles the main looper so the row is laid out and bound;
     * findViewHolderForAdapterPosition returns null for a row that is not, and the call below
     * would then throw.
     */
    static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The board names in the list, top to bottom. */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        // The adapter count is read on every pass and each row is scrolled into view, so rows
        // below the screen are included.
        for (int i = 0; i < mList.getAdapter().getItemCount(); i++) {
            names.add(text(item(mList, i), R.id.textView_BoardsName));
        }
        return names;
    }

    /** Starts the activity that was last started, which must be of this type, its extras parcelled as Android does. */
    static <T extends Activity> T follow(Class<T> type) throws Exception {
        return AssetDetailJobsTest.start(SearchJobsTest.assertOpens(RuntimeEnvironment.getApplication(), type));
    }

    /** Pulls the tab's list down as a user does: the spinner turns and the layout tells its listener, if any. */
    static void pull(View tab) throws Exception {
        pull((SwipeRefreshLayout) tab.findViewById(R.id.swipeRefreshLayout));
    }

    /** Pulls this layout down as a user does. */
    static void pull(SwipeRefreshLayout swipe) throws Exception {
        // setRefreshing(true) only shows the spinner and does not notify the refresh listener, so
        // the private mListener field is read by reflection and called by hand.
        swipe.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // With no listener set, the pull only leaves the spinner turning.
        if (listener.get(swipe) != null) {
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        }
    }

    @Test
    public void listsMyBoardsPagesOnScrollAndReloadsOnPull() throws Exception {
        // Thirty-one boards: the tab first shows 30, and scrolling to the end loads the last one.
        String[][] boards = new String[31][];
        boards[0] = new String[] {"Beaches", "Sand and sea", "100001", "100002"};
        for (int i = 1; i < boards.length; i++) {
            // Boards after the first have an empty description, which the check on row 1 below
            // expects to hide.
            boards[i] = new String[] {"Board " + i, ""};
        }
        signIn(boards);
        openBoardsTab(30);
        View first = item(mList, 0);
        assertEquals("Beaches", text(first, R.id.textView_BoardsName));
        assertEquals("Sand and sea", text(first, R.id.textView_BoardsDescription));
        assertEquals("2 images", text(first, R.id.textView_imagesCount));
        assertEquals("2026-12-18 10:00:00", text(first, R.id.textView_boardsLastUpdate));
        // the hero image is the comp of the board's last updated image
        String hero = ((com.facebook.drawee.view.DraweeView<?>) first.findViewById(R.id.imageView_boards))
                .getController().toString();
        // The hero image URL is built from the server base URL and the board's last updated asset
        // id.
        assertTrue(hero, hero.contains(StandIn.server().baseUrl() + "img/100001/comp.png"));
        assertEquals(View.GONE, item(mList, 1).findViewById(R.id.textView_BoardsDescription).getVisibility());

        // A short scroll and then one far past the end bring the list to its bottom, which loads
        // the next page.
        mList.scrollBy(0, 10);
        mList.scrollBy(0, 100000);
        awaitItems(mList, 31);
        assertEquals("Board 30", text(item(mList, 30), R.id.textView_BoardsName));

        // Removing the first board on the server and pulling must leave 30 rows starting at Board
        // 1, so the pull replaces the paged rows rather than adding to them.
        mAccount.boards.remove(0);
        pull(mBoards);
        awaitItems(mList, 30);
        assertEquals("Board 1", text(item(mList, 0), R.id.textView_BoardsName));
    }

    @Test
    public void withoutBoardsThePromptPointsAtTheButton() throws Exception {
        signIn();
        openBoardsTab(0);
        // The empty list is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, mList.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> prompt = new ArrayList<>();
        // Exactly one view in the window carries the popup title text, and it must be on screen.
        mMain.getWindow().getDecorView().findViewsWithText(prompt,
                mMain.getString(R.string.board_creation_popup_title), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, prompt.size());
        assertTrue(prompt.get(0).isShown());
    }

    @Test
    public void createsABoardButNotWithoutAName() throws Exception {
        signIn();
        openBoardsTab(0);
        mBoards.findViewById(R.id.btnBoardsFloating).performClick();
        BoardCreationActivity create = follow(BoardCreationActivity.class);
        EditText name = (EditText) create.findViewById(R.id.board_creation_name);
        // Creating with an empty name sets an error on the name field and keeps the activity open.
        create.findViewById(R.id.board_btn_create).performClick();
        assertEquals(create.getString(R.string.board_name_required), name.getError().toString());
        assertFalse(create.isFinishing());

        name.setText("Sunsets");
        ((EditText) create.findViewById(R.id.board_creation_desc)).setText("Evening light");
        create.findViewById(R.id.board_btn_create).performClick();
        // With a name the activity finishes, and the tab still open in mMain shows the new board
        // with no pull.
        assertTrue(create.isFinishing());
        awaitItems(mList, 1);
        assertEquals("Sunsets", text(item(mList, 0), R.id.textView_BoardsName));
        assertEquals("Evening light", text(item(mList, 0), R.id.textView_BoardsDescription));
        assertEquals("Sunsets", mAccount.boards.get(0).get("name").getAsString());
    }

    @Test
    public void aPullWithoutBoardsLoadsThemAndStops() throws Exception {
        signIn();
        openBoardsTab(0);
        // A board without description or asset fields is added on the server after the tab has
        // shown its empty state.
        JsonObject board = new JsonObject();
        board.addProperty("id", "t0");
        board.addProperty("name", "Beaches");
        mAccount.boards.add(board);
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) mBoards.findViewById(R.id.swipeRefreshLayout);
        pull(mBoards);
        // The spinner is on right after the pull; the wait below requires it to stop once the
        // board has loaded.
        assertTrue(swipe.isRefreshing());
        awaitItems(mList, 1);
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !swipe.isRefreshing();
            }
        });
    }

    @Test
    public void theCreateTypeCreatesABoard() throws Exception {
        signIn();
        openBoardsTab(0);
        // Starts the creation screen directly with the create type extra instead of through the
        // tab's button.
        BoardCreationActivity create = Robolectric.buildActivity(BoardCreationActivity.class,
                new Intent(mMain, BoardCreationActivity.class).putExtra(BoardCreationActivity.sBoardCreationActivity_Type,
                        BoardCreationActivity.sBOARDCREATIONACTIVITYTYPE_CREATE)).setup().get();
        ((EditText) create.findViewById(R.id.board_creation_name)).setText("Sunsets");
        create.findViewById(R.id.board_btn_create).performClick();
        awaitItems(mList, 1);
        assertEquals("Sunsets", mAccount.boards.get(0).get("name").getAsString());
    }

    @Test
    public void editsABoard() throws Exception {
        signIn(new String[] {"Beaches", "Sand"}, new String[] {"Cities", "Streets"});
        openBoardsTab(2);
        // The row's menu button opens a popup whose item is chosen by its label.
        item(mList, 1).findViewById(R.id.menu_btn).performClick();
        StandIn.clickPopupItem("Edit Item");
        BoardCreationActivity edit = follow(BoardCreationActivity.class);
        EditText name = (EditText) edit.findViewById(R.id.board_creation_name);
        assertEquals("Cities", name.getText().toString());
        name.setText("Towns");
        ((EditText) edit.findViewById(R.id.board_creation_desc)).setText("Small streets");
        edit.findViewById(R.id.board_btn_create).performClick();
        // The edit reaches the tab asynchronously, so this polls until the new name appears; the
        // board then keeps its place as the second row.
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names().contains("Towns");
            }
        });
        assertEquals("[Beaches, Towns]", names().toString());
        assertEquals("Small streets", text(item(mList, 1), R.id.textView_BoardsDescription));
    }

    @Test
    public void deletesABoard() throws Exception {
        signIn(new String[] {"Beaches", "Sand"}, new String[] {"Cities", "Streets"});
        openBoardsTab(2);
        // Removing the first row must shrink both the list and the server's boards to the
        // remaining board.
        item(mList, 0).findViewById(R.id.menu_btn).performClick();
        StandIn.clickPopupItem("Remove Item");
        awaitItems(mList, 1);
        assertEquals("[Cities]", names().toString());
        assertEquals(1, mAccount.boards.size());
    }

    @Test
    public void sharesABoard() throws Exception {
        signIn(new String[] {"Beaches", "Sand"});
        openBoardsTab(1);
        item(mList, 0).findViewById(R.id.textViewShare).performClick();
        // The share tap starts an ACTION_SEND intent whose text ends with the board path built
        // from id t0.
        Intent share = shadowOf(mMain).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/boards/t0"));
    }

    /** Opens the only board of an account holding 100001, video 200001 and 100002. */
    private RecyclerView openBoard(BoardAssetsActivity[] screen) throws Exception {
        signIn(new String[] {"Beaches", "Sand", "100001", "200001", "100002"});
        openBoardsTab(1);
        // Tapping the row opens the board's asset screen, whose grid must fill with the board's
        // three assets.
        item(mList, 0).performClick();
        screen[0] = follow(BoardAssetsActivity.class);
        RecyclerView grid = (RecyclerView) screen[0].findViewById(R.id.boardAssetRecyclerView);
        awaitItems(grid, 3);
        return grid;
    }

    @Test
    public void opensABoardAndSwipesThroughItsAssets() throws Exception {
        BoardAssetsActivity[] screen = new BoardAssetsActivity[1];
        RecyclerView grid = openBoard(screen);
        assertEquals("Beaches", screen[0].getSupportActionBar().getTitle());
        // Position 1 is video 200001; the detail pager opens at that index and the counter reads
        // it one-based as "2 / 3".
        item(grid, 1).performClick();
        final AdpActivity adp = follow(AdpActivity.class);
        assertEquals("Waves rolling onto the beach", text(AssetDetailJobsTest.page(adp, 1, "200001"),
                R.id.textView_adpAssetTitle));
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2 / 3".equals(text(adp.getWindow().getDecorView(), R.id.textView_adpCounter));
            }
        });
        // Swiping to index 2 moves the counter to "3 / 3" and shows the last asset, 100002.
        AssetDetailJobsTest.swipe(adp, 2);
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "3 / 3".equals(text(adp.getWindow().getDecorView(), R.id.textView_adpCounter));
            }
        });
        assertEquals("Empty beach with palm trees", text(AssetDetailJobsTest.page(adp, 2, "100002"),
                R.id.textView_adpAssetTitle));
    }

    @Test
    public void aLongPressRemovesAnAssetFromTheBoard() throws Exception {
        BoardAssetsActivity[] screen = new BoardAssetsActivity[1];
        RecyclerView grid = openBoard(screen);
        // A long press on the first asset removes 100001, and the server keeps the other ids in
        // their order.
        item(grid, 0).performLongClick();
        StandIn.clickPopupItem("Remove from board");
        awaitItems(grid, 2);
        assertEquals("[\"200001\",\"100002\"]", mAccount.boards.get(0).get("asset_ids").toString());
    }

    /**
     * With the Boards tab open on the given boards, opens the detail page of image 100003 from its id
     * and presses its add-to-board button; the tab keeps its rows while the dialog opens.
     */
    private AdpActivity addFromDetailPage(String[]... boards) throws Exception {
        signIn(boards);
        openBoardsTab(boards.length);
        // Rows are taken before the detail page opens, so the check at the end shows the tab did
        // not change while the dialog opened.
        List<String> rows = names();
        AdpActivity adp = AssetDetailJobsTest.openAdp("image", "100003");
        AssetDetailJobsTest.page(adp, 0, "100003");
        // Created just before the click, so it counts only the bus events caused by this add.
        mHeard = new Heard(EventBus.getDefault());
        adp.findViewById(R.id.button_adpAddToBoard).performClick();
        // The board chooser is a support AlertDialog; this waits until one is the latest dialog
        // and showing.
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog
                        && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertEquals(rows, names());
        return adp;
    }

    /** The Boards tab's rows once the bus has carried n board answers since the add began. */
    private List<String> rowsAfterAnswers(final int n) throws Exception {
        // Waits for exactly n board answers, then requires the list to be visible before reading
        // its rows.
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mHeard.count(BoardResponseEvent.class) == n;
            }
        });
        assertEquals(View.VISIBLE, mList.getVisibility());
        return names();
    }

    private static void awaitAdded() throws Exception {
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Success is judged by the text of the latest toast only.
                return "Added to board".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void addsTheAssetToAChosenBoard() throws Exception {
        AdpActivity adp = addFromDetailPage(new String[] {"Beaches", "Sand"}, new String[] {"Cities", "Streets"});
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // Two boards give three entries, the boards first and then one more; in the one-board test
        // the entry after the board opens the new-board dialog.
        assertEquals(3, choose.getListView().getCount());
        assertEquals("Cities", choose.getListView().getItemAtPosition(1));
        shadowOf(choose.getListView()).performItemClick(1);
        awaitAdded();
        assertEquals("[\"100003\"]", mAccount.boards.get(1).get("asset_ids").toString());
        // After two board answers the tab still lists both boards in their order.
        assertEquals("[Beaches, Cities]", rowsAfterAnswers(2).toString());

        // the detail page's board request fails once the session has expired; the tab keeps its rows
        LoginStorageUtils.saveLogin(adp, "expired", "expired");
        adp.findViewById(R.id.button_adpAddToBoard).performClick();
        // The failed request still posts a third board answer; the rows stay and no failure view
        // is added to the tab.
        assertEquals("[Beaches, Cities]", rowsAfterAnswers(3).toString());
        assertEquals(null, mBoards.findViewById(R.id.textView_failureRetryView));
    }

    @Test
    public void addsTheAssetToANewBoard() throws Exception {
        addFromDetailPage(new String[] {"Beaches", "Sand"});
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(choose.getListView()).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The new-board dialog is a framework AlertDialog, not the support one used by the
        // chooser, so it is cast to that type.
        android.app.AlertDialog create = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.editText_boardName)).setText("Picnics");
        create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitAdded();
        assertEquals("Picnics", mAccount.boards.get(0).get("name").getAsString());
        assertEquals("[\"100003\"]", mAccount.boards.get(0).get("asset_ids").toString());
        // After three board answers the new board is listed first, above the existing one.
        assertEquals("[Picnics, Beaches]", rowsAfterAnswers(3).toString());
    }
}
