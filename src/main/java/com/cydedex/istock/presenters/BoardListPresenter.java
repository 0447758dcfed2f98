package com.cydedex.istock.presenters;

import android.content.Intent;
import android.os.Bundle;

import com.cydedex.androidconnect.events.AccountCreationRequestEvent;
import com.cydedex.androidconnect.events.AccountCreationResponseEvent;
import com.cydedex.androidconnect.events.AddAssetToBoardResponseEvent;
import com.cydedex.androidconnect.events.BoardCreationResponseEvent;
import com.cydedex.androidconnect.events.BoardDeleteResponseEvent;
import com.cydedex.androidconnect.events.BoardRequestEvent;
import com.cydedex.androidconnect.events.BoardResponseEvent;
import com.cydedex.androidconnect.events.BoardUpdateResponseEvent;
import com.cydedex.androidconnect.events.ClientCredentialsResponseEvent;
import com.cydedex.androidconnect.events.RemoveAssetFromBoardResponseEvent;
import com.cydedex.androidconnect.events.SignInRequestEvent;
import com.cydedex.androidconnect.events.SignInResponseEvent;
import com.cydedex.androidconnect.events.SignOutEvent;
import com.cydedex.androidconnect.model.Board;
import com.cydedex.androidconnect.utilities.LoginStorageUtils;
import com.cydedex.istock.R;
import com.cydedex.istock.Utilities.RemoteLogger;
import com.cydedex.istock.activities.BoardCreationActivity;
import com.cydedex.istock.interfaces.IBoardListView;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Presenter for the user's board list. Boards load a page at a time and accumulate in mBoards; a
 * full reload must call reset() first, while a scroll request only appends the next page.
 */
public class BoardListPresenter extends APresenter {

    public IBoardListView mView;
    private EventBus mBus;
    private ArrayList<Board> mBoards;
    private boolean mOnScreen = false;

    protected int currentPage = 1;
    protected boolean loadingMore = false;
    protected int totalBoardCount = 0;
    private int pendingRequests = 0;

    public BoardListPresenter(IBoardListView view, EventBus bus) {
        super(view, bus);
        mView = view;
        mBus = bus;
        mBoards = new ArrayList<>();
    }

    /**
     * Assigns a new list rather than clearing, so a list already handed to the view keeps its
     * contents.
     */
    public void reset() {
        totalBoardCount = 0;
        mBoards = new ArrayList<>();
        loadingMore = false;
        currentPage = 1;
    }

    /**
     * Requests the next page of the user's boards, unless a request is already
     * in progress or all boards have been loaded.
     */

    public void loadMoreAssets() {
        // Does nothing while a page request is pending or once the loaded count reaches the total
        // from the last response. Before any successful response the total is 0, so an empty list
        // never pages. Example: 25 of 40 loaded requests the next page.
        if(loadingMore || (mBoards.size() >= totalBoardCount)) {
            return;
        }

        // Set before posting so repeated scroll callbacks cannot request the same page twice.
        // onBoardResponseEvent also reads it to tell an appended page from a full reload.
        loadingMore = true;
        currentPage++;
        requestBoards();
    }

    /*
     * Start listening for events
     * check if user is logged in
     */
    public void onCreate() {
        // Guarded because EventBus refuses to register the same subscriber twice.
        if (!mBus.isRegistered(this))
            mBus.register(this);
        draw();
    }

    /*
     * If the user is logged in, request the boards, otherwise show the logged out layout
     */
    protected void draw(){
        if (LoginStorageUtils.isLoggedIn(mView.getContextForPresenter())) {
            requestBoards();
        }
        else {
            mView.displayLoggedOutLayout();
        }
    }

    /*
     * Posts a BoardRequestEvent for the current page.
     */
    public void requestBoards() {
        pendingRequests++;
        mView.showSpinner();
        mBus.post(new BoardRequestEvent(this,currentPage));
    }

    /*
     * Handles BoardResponseEvents from AndroidConnect and takes the associated actions
     * for that result. If it has boards, we make the call to update the BoardsListFragment,
     * otherwise we call methods that update the layout accordingly.
     */
    @Subscribe
    public void onBoardResponseEvent (BoardResponseEvent event) {
        // Only answers to this presenter's own requests count, and of several in flight only the
        // last, so a reload that follows another is not appended to it.
        if (event.mRequester != this || --pendingRequests > 0) {
            return;
        }
        mView.stopRefreshing();
        mView.hideSpinner();

        // Captured before clearing. It decides whether the view gets only the new page
        // (refreshBoards) or the whole list (displayBoardsForLoggedInUser).
        boolean requestFromInfiniteScroll = loadingMore;
        loadingMore = false;

        if (event.isSuccessful) {
            // Pages accumulate here; only reset() empties the list.
            mBoards.addAll(event.getBoards());
            // Replaced on every successful response; this is the bound that loadMoreAssets checks
            // against.
            totalBoardCount = event.boardCount;
            if(mBoards.isEmpty()) {
                mView.displayNoBoardsForLoggedInUser();

                // Only prompts while the view reports itself visible. Otherwise onResume or
                // viewIsOnScreen shows the prompt later.
                if(mOnScreen) {
                    mView.displayMaterialPrompt();
                }

            } else {

                if (requestFromInfiniteScroll) {
                    mView.refreshBoards(event.getBoards());
                } else
                    mView.displayBoardsForLoggedInUser(mBoards);
            }
        }
        else {
            // The boards already loaded are kept, and currentPage keeps any value loadMoreAssets
            // advanced it to.
            mView.displayNoBoardsForLoggedInUser();
            mView.displayRetryBoardsRequest();
        }
    }

    public void onResume() {
        if(mOnScreen && mBoards != null && mBoards.isEmpty()) {
                mView.displayMaterialPrompt();
        }
    }

    /**
     * The presenter is unusable after this: most methods dereference mView or mBus, which are now
     * null.
     */
    public void onDestroy() {
        mView = null;
        if (mBus.isRegistered(this))
            mBus.unregister(this);
        mBus = null;
    }

    /**
     * Given a username and password, initiate a login request
     * @param username Getty Images account username
     * @param password Getty Images account password
     **/
    @Deprecated
    public void signIn(String username, String password) {
        mView.showSpinner();
        mBus.post(new SignInRequestEvent(mView.getContextForPresenter(), username,
                password));
    }

    /**
     * Once we have a response. Need to check is successful or not
     * Once success, log in
     * */
    @Subscribe
    public void onAccountCreationResponseEvent (AccountCreationResponseEvent event) {
        if (event.mIsSuccessful) {
            RemoteLogger.logSingleStringEvent(mView.getContextForPresenter(), "Registration", "Successful Registration");
            // A successful registration signs in with the same credentials. The outcome then
            // arrives in onLoginResponseEvent.
            signIn(event.user,event.password);
        }
        else {
            mView.hideSpinner();
            int code = event.mStatusCode;
            RemoteLogger.logSingleStringEvent(mView.getContextForPresenter(), "Registration", "Fail Registration Attempt");
            // A conflict maps to a taken username; every other failure code gets the
            // generic message.
            if (code == HttpURLConnection.HTTP_CONFLICT) {
                mView.displayToast(R.string.username_taken);
            } else {

                mView.displayToast(R.string.fragment_home_disconnected);
            }
        }
    }

    @Subscribe
    public void onClientCredentialsResponseEvent (ClientCredentialsResponseEvent event) {
        if(event.isSuccessful) {
            // Builds the Authorization value "Bearer <token>" for the account creation request.
            String authorization = "Bearer ".concat(event.mAccessToken);
            mBus.post(new AccountCreationRequestEvent(event.mEmail, event.mPass, authorization, this));
            event.releaseContext();
        }
        else {
            mView.hideSpinner();
            mView.displayToast(R.string.failed_sign_in_response);
        }
    }

    @Subscribe
    public void onSignOutEvent(SignOutEvent event) {
        // reset() right after replaces this null with an empty list, so mBoards is non-null again
        // once this handler returns.
        mBoards = null;
        reset();
        LoginStorageUtils.logOut(mView.getContextForPresenter());
        RemoteLogger.logSingleStringEvent(mView.getContextForPresenter(), "SIGNED_OUT", "Signed Out");
        mView.displayLoggedOutLayout();
    }

    /**
     * Received a response for signIn, handle it.
     * If it is successful reload the boards, otherwise show an error depending on the response code
     * @param event the response event containing the status of the signIn attempt.
     */
    @Subscribe
    public void onLoginResponseEvent (SignInResponseEvent event) {

        if (event.isSuccessful) {
            // Resets before loading so the signed-in user's boards start at page 1 and are not
            // appended to earlier contents.
            reset();
            requestBoards();

            RemoteLogger.logSingleStringEvent(mView.getContextForPresenter(), "SIGNED_IN", "Successful sign In");
        }

        else if (event.mCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            mView.hideSpinner();
            mView.displayToast(R.string.failed_sign_in_response);
            RemoteLogger.logSingleStringEvent(mView.getContextForPresenter(), "SIGNED_IN", "Log In failed - Credentials");
        }
        else if(event.mCode == HttpURLConnection.HTTP_FORBIDDEN) {
            mView.hideSpinner();
            if(event.mMessage != null) {
                mView.displayToast(event.mMessage);
            }
            else {
                mView.displayToast("Email address already in use. Please sign in via your Getty Images Account.");
            }
            RemoteLogger.logSingleStringEvent(mView.getContextForPresenter(), "SIGNED_IN", "Log in failed - UnAuthorized");
        }
        else {
            mView.hideSpinner();
            mView.displayToast(R.string.fragment_home_disconnected);
            RemoteLogger.logSingleStringEvent(mView.getContextForPresenter(), "SIGNED_IN", "Log in failed - Error");
        }
    }

    public void btnSignInClicked() {
        mView.showWebViewForSignIn();
        RemoteLogger.logSingleStringEvent(mView.getContextForPresenter(), "SIGN_IN_BUTTON_CLICKED", "SIGN_IN_BUTTON_CLICKED");
    }

    public void btnFabClicked() {
        Intent intent = new Intent(mView.getContextForPresenter(), BoardCreationActivity.class );
        mView.getContextForPresenter().startActivity(intent);

    }

    /*
     * Handles board update event by reloading the boards
     */
    @Subscribe
    public void onBoardUpdateEvent(BoardUpdateResponseEvent event){
        reset();
        requestBoards();
    }

    /*
     * Store the username of a log in request
     * */
    @Subscribe
    public void onSignInRequestEvent(SignInRequestEvent event) {
        // Stores the username on every sign-in request, before any response arrives.
        LoginStorageUtils.saveUserName(event.getContext(), event.getUserName());
    }

    /**
     * Once there is sucessful board creation, reload the board
     */
    @Subscribe
    public void onBoardCreateEvent(BoardCreationResponseEvent event){
        // The board id is added only when present, so the logged bundle may be empty.
        Bundle b = new Bundle();
        if(event.boardId != null) {
            b.putString("board_id", event.boardId);
        }
        RemoteLogger.logEvent(mView.getContextForPresenter(), "BOARD_CREATED", b);
        reset();
        requestBoards();
    }

    @Subscribe
    public void onAddAssetToBoardResponseEvent(AddAssetToBoardResponseEvent event){
        reset();
        requestBoards();
        Bundle b = new Bundle();
        if(event.boardid != null) {
            b.putString("board_id", event.boardid);
        }
        if(event.assetid != null) {
            b.putString("asset_id", event.assetid);
        }
        RemoteLogger.logEvent(mView.getContextForPresenter(), "ADD_TO_BOARD", b);
    }

    @Subscribe
    public void onBoardDeleteResponseEvent(BoardDeleteResponseEvent event){
        reset();
        requestBoards();
        Bundle b = new Bundle();
        if(event.boardid != null) {
            b.putString("board_id", event.boardid);
        }
        RemoteLogger.logEvent(mView.getContextForPresenter(), "BOARD_DELETED", b);
    }

    @Subscribe
    public void onRemoveAssetFromBoardResponseEvent(RemoveAssetFromBoardResponseEvent event) {
        Bundle b = new Bundle();
        if(event.boardid != null) {
            b.putString("board_id", event.boardid);
        }
        if(event.assetid != null) {
            b.putString("asset_id", event.assetid);
        }
        RemoteLogger.logEvent(mView.getContextForPresenter(), "BOARD_ASSET_REMOVAL", b);
        reset();
        requestBoards();
    }

    /**
     * Records visibility for onBoardResponseEvent and onResume. Going off screen always dismisses
     * the prompt.
     */
    public void viewIsOnScreen(boolean onScreen) {
        mOnScreen = onScreen;
        if(onScreen) {
            if(mBoards != null && mBoards.isEmpty()) {
                mView.displayMaterialPrompt();
            }
        } else {
            mView.dismissMaterialPrompt();
        }
    }
}
