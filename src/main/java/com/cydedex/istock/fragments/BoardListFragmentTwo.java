/*
 * Shows the signed-in user's boards in a list, or a sign-in layout, an empty-boards layout or a
 * retry banner, as chosen by BoardListPresenter. onCreateView builds every view field in initUI
 * and only then creates the presenter and calls its onCreate. The presenter then drives the screen
 * through the IBoardListView methods. Clicks, swipe refresh, the retry button and scrolling near
 * the end of the list are passed back to the presenter. Each display method sets the same shared
 * views (buttons, texts, background, adapter, floating button), so whichever display method runs
 * last decides what is on screen.
 */
package com.cydedex.istock.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydedex.androidconnect.model.Board;
import com.cydedex.androidconnect.utilities.Logger;
import com.cydedex.istock.R;
import com.cydedex.istock.Utilities.RemoteLogger;
import com.cydedex.istock.activities.BoardAssetsActivity;
import com.cydedex.istock.activities.LoginRegisterWebViewActivity;
import com.cydedex.istock.adapters.BoardsRecyclerAdapter;
import com.cydedex.istock.interfaces.IBoardListView;
import com.cydedex.istock.listeners.RecyclerInfiniteScrollListener;
import com.cydedex.istock.presenters.BoardListPresenter;
import com.cydedex.istock.views.MaterialTapTargetPrompt;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/*
* This fragment displays the user's boards, the logged-out layout,
* a retry button and refresh of the boards page
* */
public class BoardListFragmentTwo extends AAuthRequiredFragment implements IBoardListView, View.OnClickListener {

    private RecyclerView mRecyclerView;
    private RelativeLayout mRelativeLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayoutManager mLayoutManager;
    private BoardsRecyclerAdapter mBoardsRecyclerAdapter;
    private MaterialTapTargetPrompt mTapTargetPrompt;
    private Button mBtnRegistration;
    private Button mBtnLogIn;
    private TextView mTextViewMessage;
    private TextView mTextViewFooter;
    private Button mTextViewShare;
    private FloatingActionButton mFloatingActionButton;
    /**
     * Null while no spinner is shown. showSpinner inflates it only when null, and hideSpinner sets
     * it back to null.
     */
    private ContentLoadingProgressBar mProgressBar;
    /**
     * Replaced each time the view is created and released in onDestroy. Calls that reach it, such
     * as setOnScreen, need it set.
     */
    private BoardListPresenter mPresenter;

    public static int top = -1;
    private boolean mHadUserInputError = false;

    /**
     * The arguments bundle is empty; the fragment needs no parameters to start.
     */
    public static BoardListFragmentTwo newInstance() {
        Bundle args = new Bundle();
        BoardListFragmentTwo fragment = new BoardListFragmentTwo();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the fragment's host, not
        // by this call.
        View root = inflater.inflate(R.layout.fragment_boards, container, false);
        initUI(root);

        // initUI runs first so every view field is set before the presenter is created and
        // started. A presenter left from an earlier view of this fragment is destroyed first.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        mPresenter = new BoardListPresenter(this, EventBus.getDefault());
        mPresenter.onCreate();
        return root;
    }

    @Override
    public void onStop() {
        // The prompt is dismissed whenever the fragment stops, so it is not left over another
        // screen. displayMaterialPrompt can show it again later.
        if (mTapTargetPrompt != null) {
            mTapTargetPrompt.dismiss();
        }
        super.onStop();
    }

    private void initUI(View root) {

        // This container is what each display state recolours, and it is where showSpinner adds
        // the progress bar.
        mRelativeLayout = (RelativeLayout) root.findViewById(R.id.boardsRelative);

        mRecyclerView = (RecyclerView) root.findViewById(R.id.recycler_view_boards);
        // The layout manager is kept in a field because the infinite-scroll listener added in
        // displayBoardsForLoggedInUser needs it.
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mSwipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipeRefreshLayout);

        mBtnRegistration = (Button) root.findViewById(R.id.button_register);
        mBtnLogIn = (Button) root.findViewById(R.id.button_signIn);

        mFloatingActionButton = (FloatingActionButton) root.findViewById(R.id.btnBoardsFloating);

        mTextViewMessage = (TextView) root.findViewById(R.id.textView_signIn);
        mTextViewFooter = (TextView) root.findViewById(R.id.textView_signIn_footer);

        // The prompt points at the floating button but is only built here. It appears when the
        // presenter calls displayMaterialPrompt, and its hide callbacks do nothing.
        mTapTargetPrompt = new MaterialTapTargetPrompt.Builder(getActivity())
                .setTarget(root.findViewById(R.id.btnBoardsFloating))
                .setPrimaryText(getResources().getString(R.string.board_creation_popup_title))
                .setSecondaryText(getResources().getString(R.string.board_creation_popup_subtitle))
                .setBackgroundColourFromRes(R.color.home_fab)
                .setOnHidePromptListener(new MaterialTapTargetPrompt.OnHidePromptListener() {
                    @Override
                    public void onHidePrompt(MotionEvent event, boolean tappedTarget) {
                    }

                    @Override
                    public void onHidePromptComplete() {

                    }
                }).create();

        // displayLoggedOutLayout removes this listener and both logged-in display methods set it
        // again.
        mFloatingActionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (Logger.debug)
            Log.i("Board Fragment ", " Button pressed " + view.getId());

        // Only the sign-in button and the floating button have cases. Any other id, such as the
        // registration button's, passes through with only the debug log.
        switch (id) {
            case R.id.button_signIn:
                mPresenter.btnSignInClicked();
                break;

            case R.id.btnBoardsFloating:
                // The analytics event is logged before the presenter handles the click.
                FirebaseAnalytics.getInstance(getContext()).logEvent("Boards_AddNewBoard_I", null);
                mPresenter.btnFabClicked();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the field means a later onCreateView finds no old presenter to destroy.
        mPresenter.onDestroy();
        mPresenter = null;
        super.onDestroy();
    }

    @Override
    public void showWebViewForSignIn() {
        // Sign-in runs in a separate activity; no result is read back here.
        Intent intent = new Intent(getActivity(), LoginRegisterWebViewActivity.class);
        startActivity(intent);
    }

    @Override
    public void displayRetryBoardsRequest() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // view is the new retry layout, added to the fragment root, so the lookups below find its
        // own views. Each call adds another retry layout.
        final View view = inflater.inflate(R.layout.connection_failure_retry_view, (ViewGroup) getView(), false);
        ((ViewGroup) getView()).addView(view);

        // Text and colours are set in code, so they apply whatever the retry layout itself
        // declares.
        TextView promptView = (TextView) view.findViewById(R.id.textView_failureRetryView);
        promptView.setText(getResources().getString(R.string.boards_retry_message));
        promptView.setTextColor(getResources().getColor(R.color.white));
        promptView.setBackgroundColor(getResources().getColor(R.color.colorAccent));

        Button retryButton = (Button ) view.findViewById(R.id.button_failureRetryView);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter is asked for boards first. The view to remove is looked up inside
                // this inflated retry view, so when several retry layouts were added, each button
                // removes its own.
                mPresenter.requestBoards();
                View retry = view.findViewById(R.id.relativeLayout_failureRetryView);
                ((ViewGroup) getView()).removeView(retry);
            }
        });
    }

    @Override
    public void displayNoBoardsForLoggedInUser() {
        // A remote event is logged each time this empty state is shown.
        RemoteLogger.logSingleStringEvent(getContext(), "Boards: Viewed", "Boards Viewed");
        mRecyclerView.setVisibility(View.INVISIBLE);
        // Dropping the adapter keeps rows from an earlier boards display from staying in the
        // hidden list.
        mRecyclerView.setAdapter(null);
        mTextViewFooter.setVisibility(View.INVISIBLE);
        mTextViewMessage.setVisibility(View.INVISIBLE);
        mBtnLogIn.setVisibility(View.INVISIBLE);
        mBtnRegistration.setVisibility(View.INVISIBLE);

        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The presenter is reset before the new request, the same order the boards state
                // uses on refresh.
                mPresenter.reset();
                mPresenter.requestBoards();
            }
        });
        mFloatingActionButton.setVisibility(View.VISIBLE);
        mFloatingActionButton.setOnClickListener(BoardListFragmentTwo.this);

        // The image background marks the empty and logged-out states, while the boards state uses
        // plain white.
        mRelativeLayout.setBackground(getResources().getDrawable(R.drawable.snorkeling));

    }

    @Override
    public void displayBoardsForLoggedInUser(final ArrayList<Board> boards) {

        mRecyclerView.setVisibility(View.VISIBLE);
        mTextViewFooter.setVisibility(View.INVISIBLE);
        mTextViewMessage.setVisibility(View.INVISIBLE);
        //Set background color and get rid of tap prompt.
        mRelativeLayout.setBackground(new ColorDrawable(getContext().getResources().getColor(R.color.white)));
        mTapTargetPrompt.dismiss();

        mSwipeRefreshLayout.setEnabled(true);
        // The old adapter is cleared before a new one is built around the given list.
        mRecyclerView.setAdapter(null);
        //Create adapter using the data.
        mRecyclerView.setAdapter(new BoardsRecyclerAdapter(getContext(), boards, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), BoardAssetsActivity.class);
                // The clicked view's tag is cast to int and used as an index into boards, so the
                // adapter must tag each item view with its position. For example, a tag of 0 opens
                // the first board.
                intent.putExtra(getContext().getResources().getString(R.string.board_id), boards.get((int) v.getTag()).getId());
                intent.putExtra(getContext().getResources().getString(R.string.board_title), boards.get((int) v.getTag()).getName());
                getActivity().startActivity(intent);

                //log selected
                Bundle boardBundle = new Bundle();
                boardBundle.putString("board_id", boards.get((int) v.getTag()).getId());
                RemoteLogger.logEvent(getContext(), "BOARD_VIEWED", boardBundle);

                Bundle bundle = new Bundle();
                // itemNumber is one-based: a tag of 0 is logged as 1.
                bundle.putInt("itemNumber", (int) v.getTag() + 1);
                FirebaseAnalytics.getInstance(getContext()).logEvent("Boards_BoardItemSelected_I", bundle);
            }
        }));

        // The listeners of an earlier display are removed first, so they do not pile up.
        mRecyclerView.clearOnScrollListeners();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means the list moved towards its end, so the button hides. A
                // negative dy shows it again, and dy of 0 changes nothing.
                if (dy > 0) {
                    //If user is scrolling down, hide FAB.
                    if (mFloatingActionButton.isShown())
                        mFloatingActionButton.hide();
                } else if (dy < 0) {
                    //If user is scrolling up, show FAB
                    if (!mFloatingActionButton.isShown())
                        mFloatingActionButton.show();
                }
            }
        });

        //Add the scroll listener
        mRecyclerView.addOnScrollListener(new RecyclerInfiniteScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                // More items are requested from the presenter, and refreshBoards later tells the
                // adapter that its data changed.
                mPresenter.loadMoreAssets();
            }
        });

        // The list is raised above the logged-out views, then the floating button is raised above
        // the list.
        mRecyclerView.bringToFront();
        mFloatingActionButton.bringToFront();
        mFloatingActionButton.setVisibility(View.VISIBLE);

        mFloatingActionButton.setOnClickListener(BoardListFragmentTwo.this);

        //handle refresh action for the Swipe Refresh Layout.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.reset();
                mPresenter.requestBoards();
            }
        });

        // Unlike the empty state, these buttons are set to GONE here, so they take no layout
        // space.
        mBtnLogIn.setVisibility(View.GONE);
        mBtnRegistration.setVisibility(View.GONE);
        mBtnLogIn.setVisibility(View.GONE);

        // The spinner is only hidden here. It stays in the layout and in the field until
        // hideSpinner runs.
        if (mProgressBar != null)
            mProgressBar.hide();
    }

    @Override
    public void refreshBoards(ArrayList<Board> boards) {
        // The boards argument is not used. The adapter set by displayBoardsForLoggedInUser is told
        // its data changed, so this needs that adapter to be in place.
        BoardsRecyclerAdapter adapter = (BoardsRecyclerAdapter) mRecyclerView.getAdapter();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void displayLoggedOutLayout() {

        // The registration button is hidden but still gets this fragment as its click listener.
        mBtnRegistration.setVisibility(View.INVISIBLE);
        mTextViewMessage.setVisibility(View.VISIBLE);
        mBtnLogIn.setVisibility(View.VISIBLE);
        mTextViewFooter.setVisibility(View.VISIBLE);

        mBtnRegistration.setOnClickListener(BoardListFragmentTwo.this);
        mBtnLogIn.setOnClickListener(BoardListFragmentTwo.this);
        mFloatingActionButton.setVisibility(View.INVISIBLE);
        // Removing the listener means the hidden floating button cannot start board creation.
        mFloatingActionButton.setOnClickListener(null);

        mRelativeLayout.setBackground(getResources().getDrawable(R.drawable.snorkeling));
        // Swipe refresh stays off while logged out and is turned on again by both logged-in
        // states.
        mSwipeRefreshLayout.setEnabled(false);
        mRecyclerView.setAdapter(null);
        mRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void stopRefreshing() {
        //Stops the refreshing animation once data is retrieved.
        if (mSwipeRefreshLayout != null) {
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void showSpinner() {
        // A spinner is added only when none is showing and the view exists. It is inflated
        // straight into the boards container and then found by its id.
        if (mProgressBar == null && getView() != null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            inflater.inflate(R.layout.progress_bar, (ViewGroup) getView().findViewById(R.id.boardsRelative), true);
            mProgressBar = (ContentLoadingProgressBar) getView().findViewById(R.id.setProgress);
            mProgressBar.bringToFront();
            mProgressBar.show();
        }
    }

    @Override
    public void hideSpinner() {
        // The spinner is hidden and taken out of the layout. The field is cleared in every case,
        // so the next showSpinner inflates a fresh one.
        if (mProgressBar != null && getView() != null) {
            mProgressBar.hide();

            ((ViewGroup) getView().findViewById(R.id.boardsRelative)).removeView(mProgressBar);
        }
        mProgressBar = null;
    }

    @Override
    public void displayMaterialPrompt() {
        // The prompt is shown only when its view has no parent, so repeated calls do not add it
        // twice.
        if (mTapTargetPrompt.mView.getParent() == null) {
            mTapTargetPrompt.show();
        }
    }

    @Override
    public void dismissMaterialPrompt() {
        mTapTargetPrompt.dismiss();
    }

    public void setOnScreen(boolean onScreen) {
        // This passes straight to the presenter, so it works only between onCreateView and
        // onDestroy.
        mPresenter.viewIsOnScreen(onScreen);
    }

    @Override
    public void displayToast(String s) {
        Toast.makeText(getActivity(), s, Toast.LENGTH_LONG).show();
    }

    @Override
    public void displayToast(int resourse) {
        // The resource id is resolved to its string before the toast is made.
        Toast.makeText(getActivity(), getResources().getString(resourse), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter resumes after the fragment's own onResume has run.
        mPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public Context getContextForPresenter() {
        // The presenter gets its Context through this view, so the value is null while the
        // fragment is not attached.
        return getContext();
    }
}
