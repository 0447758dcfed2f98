/*
 * Shows the assets of one board. It asks for them over the event bus, drops invalid entries, and
 * gives the view the list along with parallel id and type lists, which go to the detail screen
 * when the user opens an asset. Deleting an asset clears the grid, posts a removal request, and
 * reloads the whole board when the answer comes, whether the removal succeeded or not.
 * Registration in the constructor and unregistration in onDestroy bound the time it receives
 * responses.
 */
package com.cydedex.istock.presenters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cydedex.androidconnect.events.BoardAssetsRequestEvent;
import com.cydedex.androidconnect.events.BoardAssetsResponseEvent;
import com.cydedex.androidconnect.events.RemoveAssetFromBoardRequestEvent;
import com.cydedex.androidconnect.events.RemoveAssetFromBoardResponseEvent;
import com.cydedex.androidconnect.model.BoardAsset;
import com.cydedex.istock.R;
import com.cydedex.istock.Utilities.RemoteLogger;
import com.cydedex.istock.activities.AdpActivity;
import com.cydedex.istock.interfaces.IBoardAssetsView;

import java.util.ArrayList;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BoardAssetsPresenter {
    public IBoardAssetsView mView;

    private EventBus mBus;
    private String mBoardId;
    private String mBoardName;
    private ArrayList<BoardAsset> mBoardAssets;
    private ArrayList<String> mAssetIds;
    private ArrayList<String> mAssetTypes;

    private HashSet<Integer> boardAssetIdsToDelete = new HashSet<>();

    public BoardAssetsPresenter(IBoardAssetsView view, EventBus bus, Context c, Intent intent) {
        mView = view;
        mBus = bus;

        // Guarded because EventBus rejects a second registration of the same subscriber.
        if (!mBus.isRegistered(this)) {
            mBus.register(this);
        }

        // Board id and title come from the launching intent's extras.
        mBoardId = intent.getStringExtra("boardId");
        mBoardName = intent.getStringExtra("boardTitle");
    }

    //region Lifecycle
    public void onCreate() {
        mView.setActionBarTitle(mBoardName);
        // The spinner stays up until onBoardAssetResponseEvent hides it.
        mView.showSpinner();
        mBus.post(new BoardAssetsRequestEvent(mBoardId, this));
    }

    public void onDestroy() {
        if (mBus.isRegistered(this)) {
            mBus.unregister(this);
        }
        // The view is dropped so this presenter keeps no reference to it after destruction.
        mView = null;
    }
    //endregion

    //region Util

    public void requestAssetsForBoard() {
        mBus.post(new BoardAssetsRequestEvent(mBoardId, this));
    }

    /**
     * Needs a successful, non-empty board response first, since the asset list and the id and type
     * lists are set only then. The whole id and type lists go along with the board's asset count
     * as the total, so the detail screen gets the whole board at once.
     */
    public Intent boardAssetSelected(Context c, int position) {

        BoardAsset asset = mBoardAssets.get(position);

        Intent adpIntent = new Intent(c, AdpActivity.class);
        adpIntent.putExtra("assetType", "board");
        adpIntent.putExtra("assetIds", mAssetIds);
        adpIntent.putExtra("assetTypes", mAssetTypes);
        adpIntent.putExtra("assetPosition", position);
        adpIntent.putExtra("totalCount", mBoardAssets.size());

        return adpIntent;
    }

    public void deleteAssetAtPosition(Context c, int position) {
        mView.showSpinner();
        mView.clearGridForAssetDeletion();
        // position indexes mAssetIds, which is built from the same filtered list that was given to
        // the view.
        String idToDelete = mAssetIds.get(position);

        Bundle b = new Bundle();
        b.putString("board_id", mBoardId);
        RemoteLogger.logEvent(c, "Board Deleted", b);

        mBus.post(new RemoveAssetFromBoardRequestEvent(c, mBoardId, idToDelete, this));
    }

    //endregion

    //region Event Bus Responses
    @Subscribe
    public void onRemoveAssetFromBoardResponseEvent(RemoveAssetFromBoardResponseEvent event) {
        // Failure only adds a toast; the board is reloaded either way, which refills the grid that
        // was cleared before the request.
        if (!event.isSuccessful) {
            mView.displayToast(R.string.board_asset_delete_failed);
        }
        mView.showSpinner();
        requestAssetsForBoard();

        Bundle b = new Bundle();
        b.putString("Board_id", mBoardId);
        b.putString("board_name", mBoardName);
        RemoteLogger.logEvent(mView.getContextForPresenter(), "Board Asset Removal", b);
    }

    @Subscribe
    public void onBoardAssetResponseEvent(BoardAssetsResponseEvent event) {
        mView.hideSpinner();

        if (!event.isSuccessful) {
            mView.displayRetryBoardAssetsRequest();
        } else {
            // Invalid entries are dropped before ids and types are derived, so positions in the
            // view, mAssetIds and mAssetTypes line up.
            mBoardAssets = BoardAsset.removeInvalidAssets(event.getBoardAssets());

            // An empty board leaves mAssetIds and mAssetTypes as they were.
            if (mBoardAssets.isEmpty()) {
                mView.displayEmptyBoardPrompt();
            } else {
                mAssetIds = BoardAsset.getAssetIds(mBoardAssets);
                mAssetTypes = BoardAsset.getAssetTypes(mBoardAssets);
                mView.displayBoardAssets(mBoardAssets);
            }
        }
    }

    //endregion

}
