/*
 * Shows the assets of one board in a two-column grid and reports user actions to a presenter,
 * which drives loading and calls back into this view. The presenter is built from this activity,
 * the default event bus, a context and the launching intent. It answers through the view methods:
 * showing and hiding the spinner, displaying assets, showing a retry or empty-board prompt,
 * clearing the grid and showing toasts. Tapping an item opens what the presenter returns for that
 * position, and a long press offers delete or cancel.
 */
package com.cydedex.istock.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cydedex.androidconnect.model.BoardAsset;
import com.cydedex.istock.R;
import com.cydedex.istock.Utilities.RemoteLogger;
import com.cydedex.istock.adapters.BoardAssetsRecyclerAdapter;
import com.cydedex.istock.interfaces.IBoardAssetsView;
import com.cydedex.istock.presenters.BoardAssetsPresenter;
import com.cydedex.istock.views.SpacingItemDecoration;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class BoardAssetsActivity extends IStockActivity implements IBoardAssetsView {

    /* UI elments for the class */
    private RecyclerView mRecyclerView;
    /**
     * Null whenever no spinner is inflated. showSpinner inflates it lazily, and hideSpinner
     * removes it and resets it to null so the next show inflates a fresh one.
     */
    private ContentLoadingProgressBar mProgressBar;
    private MenuItem mDeleteMenuItem;
    private TextView mBoardNameTextView;

    private FirebaseAnalytics mFirebaseAnalytics;

    /* Presenter for this UI**/
    private BoardAssetsPresenter mPresenter;

    /* Event Bus */
    private EventBus mBus = EventBus.getDefault();

    /* Paging members **/
    private int mPageSize = 40;
    private int mAssetCursor = 0;
    private int mCurrentPage = 1;

    /* Loading flags **/
    private boolean mLoadingMore = false;

    private SharedPreferences sharedPreferences;

    // Set Layout Manager
    private GridLayoutManager mLayoutManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board_assets);

        getSupportActionBar().setHomeButtonEnabled(true);

        mRecyclerView = (RecyclerView) findViewById(R.id.boardAssetRecyclerView);
        // The grid's own size may change as its contents change, so RecyclerView keeps
        // re-measuring it.
        mRecyclerView.setHasFixedSize(false);
        mLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(false));


        // The same activity is passed both as the view and as the context.
        mPresenter = new BoardAssetsPresenter(this, EventBus.getDefault(), this, getIntent());
        // This runs after the grid is set up, so any displayBoardAssets call made while the
        // presenter starts finds mRecyclerView non-null and is not skipped.
        mPresenter.onCreate();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    public void showSpinner() {
        // Only setup spinner once...
        if (mProgressBar == null) {
            // inflate spinner layout with the view group
            getLayoutInflater().inflate(R.layout.progress_bar, (ViewGroup) findViewById(R.id.relativeLayout_boardsAssetActivityRoot), true);
            // find spinner inside view group
            mProgressBar = (ContentLoadingProgressBar) findViewById(R.id.setProgress);
            // At the moment the spinner appears, it's behind the UI. So we need to bring it to the fore
            mProgressBar.bringToFront();
        }
        // Runs on every call, including repeat calls while the bar already exists.
        mProgressBar.show();
    }

    @Override
    public void hideSpinner() {

        // This guard lets hideSpinner run any number of times, including when no spinner was ever
        // shown.
        if (mProgressBar != null) {
            mProgressBar.hide();
            ((ViewGroup) findViewById(R.id.relativeLayout_boardsAssetActivityRoot)).removeView(mProgressBar);
        }

        mProgressBar = null;

    }


    @Override
    public void setActionBarTitle(String title) {
        // Skips setting the title when the theme supplies no action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Presenter cleanup runs before super.onDestroy, while the activity is still intact. Dropping
     * the reference leaves the activity holding no presenter afterwards.
     */
    @Override
    protected void onDestroy() {

        // Let the presenter clean up
        mPresenter.onDestroy();
        // release presenter reference;
        mPresenter = null;
        super.onDestroy();
    }

    @Override
    public void displayRetryBoardAssetsRequest() {
        // With attachToRoot set to true, inflate returns the root layout rather than the failure
        // view, so the removeView call in the listener takes the retry layout out of that root.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate the failure view into the root view!
        final View view = inflater.inflate(R.layout.connection_failure_retry_view, (ViewGroup) findViewById(R.id.relativeLayout_boardsAssetActivityRoot), true);
        // Show textview and make the button appear too!
        TextView promptView = ((TextView) view.findViewById(R.id.textView_failureRetryView));
        promptView.setText(getResources().getString(R.string.boards_retry_message));
        ((Button) view.findViewById(R.id.button_failureRetryView)).setOnClickListener(new View.OnClickListener() {
            // Re-requests before removing the prompt, and every call of this method inflates a new
            // prompt.
            @Override
            public void onClick(View v) {
                // Re-request
                mPresenter.requestAssetsForBoard();
                // Remove retry view as we're re-requesting!
                View retry = view.findViewById(R.id.relativeLayout_failureRetryView);
                // Remove retry view
                ((ViewGroup) view).removeView(retry);

            }
        });
    }


    @Override
    public void displayBoardAssets(ArrayList<BoardAsset> boardAssets) {
        // Assets that arrive before onCreate has created the grid are dropped.
        if (mRecyclerView != null) {
            // The listeners read each view's tag as an Integer position, and on a tap the
            // presenter turns that position into the Intent started here.
            mRecyclerView.setAdapter(new BoardAssetsRecyclerAdapter(boardAssets, mRecyclerView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Open the selected asset
                    startActivity(mPresenter.boardAssetSelected(mRecyclerView.getContext(), (Integer) v.getTag() ) ) ;

                    Bundle b = new Bundle();
                    // itemNumber is one-based, so the item with tag 0 is logged as 1.
                    b.putInt("itemNumber", (Integer) v.getTag() + 1);
                    FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("OpenedBoard_BoardItemSelected_I", b);

                    // A second event goes through RemoteLogger, which also sets the Firebase user
                    // id and Registered property before posting.
                    RemoteLogger.logSingleStringEvent(getApplicationContext(), "BOARD_ASSET_SELECTED", "");

                }
            }, new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    popup(v);

                    // Log Edit message
                    FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("OpenedBoard_EditTapped_I", null);

                    // Returning true consumes the long press, so no click is delivered after it.
                    return true;
                }
            }));

        }
    }

    @Override
    public void displayEmptyBoardPrompt() {
        // Only reorders views so the empty-board text draws above the grid, and no visibility is
        // changed.
        findViewById(R.id.textView_emptyBoard).bringToFront();
    }


    /**
     * Builds a delete-or-cancel popup anchored on the long-pressed view. Delete passes that view's
     * tag to the presenter as a position, while cancel only logs.
     */
    public void popup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.board_assets_delete_asset, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.delete_board_asset:

                        // Fire a log here to say we tapped delete
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("EditBoardModal_DeleteTapped_I", null);

                        // Call presenter delete on tapped asset
                        int position = (int) v.getTag();
                        mPresenter.deleteAssetAtPosition(mRecyclerView.getContext(), position);
                        return true;
                    case R.id.delete_board_asset_cancel:
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("EditBoardModal_ExitTapped_I", null);
                        return true;

                    default:
                        break;
                }
                // Any other menu id also returns true, so the listener reports every item as
                // handled.
                return true;
            }
        });
        popup.show();
    }

    @Override
    public void clearGridForAssetDeletion() {
        // Detaching the adapter leaves the grid empty until displayBoardAssets sets a new adapter.
        mRecyclerView.setAdapter(null);
    }

    @Override
    public void displayToast(int resourse) {
        // The argument must be a string resource id, because getString throws
        // Resources.NotFoundException for anything else.
        Toast toast = Toast.makeText(this, getResources().getString(resourse), Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;

        switch (item.getItemId()) {

            // Up/home is treated as back: it is logged and then onBackPressed runs, instead of
            // navigating to a parent activity.
            case android.R.id.home:
                // Fire back pressed for log
                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("OpenedBoard_BackTapped_I", null);
                onBackPressed();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public Context getContextForPresenter() {
        // The presenter gets its context from here, and that context is this activity.
        return this;
    }
}
