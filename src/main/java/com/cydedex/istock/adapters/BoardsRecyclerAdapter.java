/*
 * Lists the user's boards as cards showing name, optional description, last update time, image
 * count and a hero image. When a board has no hero image, the card gets a color placeholder and a
 * hero-asset request is posted on the default EventBus. Each card has a share action that sends
 * the board's web link. A popup menu offers removal, which posts a delete request, and editing,
 * which opens the board creation screen. The context used by the menu actions is captured when
 * holders are created.
 */
package com.cydedex.istock.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydedex.androidconnect.events.BoardDeleteRequestEvent;
import com.cydedex.androidconnect.events.BoardHeroAssetRequestEvent;
import com.cydedex.androidconnect.model.Board;
import com.cydedex.androidconnect.utilities.Logger;
import com.cydedex.istock.ColorPickerSingleton;
import com.cydedex.istock.R;
import com.cydedex.istock.activities.BoardCreationActivity;
import com.cydedex.istock.views.iStockListImageView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class BoardsRecyclerAdapter extends RecyclerView.Adapter<BoardsRecyclerAdapter.BoardsCardViewHolder> {
    /**
     * Hero-image requests are posted on the default bus; whatever subscribes there is responsible
     * for filling in the images.
     */
    private EventBus mBus = EventBus.getDefault();
    private ArrayList<Board> mBoards;
    /**
     * This is set from the parent in onCreateViewHolder; the constructor's context is not stored.
     * A holder's menu actions can run only after a holder exists, so c is set by then.
     */
    private Context c;
    private View.OnClickListener mOnClickListener;


    public BoardsRecyclerAdapter(Context context, ArrayList<Board> boards, View.OnClickListener onClickListener) {

        this.mBoards = boards;
        mOnClickListener = onClickListener;
    }

    @Override
    public BoardsRecyclerAdapter.BoardsCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_boards, parent, false);
        final BoardsRecyclerAdapter.BoardsCardViewHolder boardsCardViewHolder = new BoardsRecyclerAdapter.BoardsCardViewHolder(itemView);
        boardsCardViewHolder.view = itemView;
        itemView.setOnClickListener(mOnClickListener);
        c = parent.getContext();


        return boardsCardViewHolder;
    }


    @Override
    public void onBindViewHolder(BoardsRecyclerAdapter.BoardsCardViewHolder holder, int position) {
        Board board = mBoards.get(position);
        holder.boardNameView.setText(board.getName());

        // Both null and empty descriptions hide the view. Visibility is set on every bind so a
        // recycled card does not keep the last board's state.
        if (board.description != null) {
            if (!board.description.equals("")) {
                holder.boardDescriptionView.setVisibility(View.VISIBLE);
                holder.boardDescriptionView.setText(board.description);
            } else {
                holder.boardDescriptionView.setVisibility(View.GONE);
            }
        } else {
            holder.boardDescriptionView.setVisibility(View.GONE);
        }

        if (board.getLast_updated_date() != null) {
            // An ISO-style timestamp such as "<date>T<time>Z" becomes "<date> <time>". When the
            // date is null, the text view is left unchanged.
            String cleanedUpDate = board.getLast_updated_date().replace("T", " ");
            holder.boardLastUpdate.setText(cleanedUpDate.replace("Z", ""));
        }
        holder.imagesCounter.setText(holder.view.getContext().getString(R.string.board_images_count, board.getAsset_count()));

        if (board.getHeroImage() != null) {
            holder.boardHeroImage.setImageURI(board.getHeroImage());
            holder.boardHeroImage.getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 0.0f));

        } else {
            // The placeholder color comes from the shared singleton. A request is posted on every
            // bind of a board that still has no hero image, so scrolling a card back into view
            // posts again.
            int color = ColorPickerSingleton.getInstance().getColor();
            holder.boardHeroImage.setBackground(new ColorDrawable(color));
            mBus.post(new BoardHeroAssetRequestEvent(board, board.getLastUpdatedAssetId()));
        }

        holder.position = position;
        holder.itemView.setTag(position);

        // A new listener is attached on each bind. It keeps the position from bind time and reads
        // the board at that index in mBoards when clicked. The shared text is the public board URL
        // followed by the board id.
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalytics.getInstance(v.getContext()).logEvent("Boards_ShareBoardSelected_I", null);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "http://www.istock.com/collaboration/boards/" + mBoards.get(position).getId());

                intent.setType("text/plain");
                v.getContext().startActivity(intent);
            }
        });

    }

    @Override
    public void onViewRecycled(BoardsCardViewHolder holder) {
        // Clearing the long-click listener and passing an empty URI resets the card before it is
        // reused.
        holder.itemView.setOnLongClickListener(null);
        holder.boardHeroImage.setImageURI("");
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return mBoards.size();
    }


    /**
     * The holder handles only the menu button's clicks and that popup's item clicks. Row clicks go
     * to the adapter's shared listener.
     */
    public class BoardsCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
        TextView boardNameView;
        TextView boardDescriptionView;
        TextView imagesCounter;
        iStockListImageView boardHeroImage;
        TextView boardLastUpdate;
        TextView commentCounter;
        TextView share;
        ImageView mMore;
        int viewId = -1;
        int position;
        View view;

        BoardsCardViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            boardNameView = (TextView) itemView.findViewById(R.id.textView_BoardsName);
            boardDescriptionView = (TextView) itemView.findViewById(R.id.textView_BoardsDescription);
            imagesCounter = (TextView) itemView.findViewById(R.id.textView_imagesCount);
            boardLastUpdate = (TextView) itemView.findViewById(R.id.textView_boardsLastUpdate);
            boardHeroImage = itemView.findViewById(R.id.imageView_boards);
            share = (TextView) itemView.findViewById(R.id.textViewShare);
            mMore = itemView.findViewById(R.id.menu_btn);
            mMore.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            // Only the menu button is routed here; it logs an analytics event and shows the board
            // menu anchored to the button.
            if (view.getId() == R.id.menu_btn) {
                FirebaseAnalytics.getInstance(view.getContext()).logEvent("Boards_EditTapped_I", null);


                PopupMenu popup = new PopupMenu(view.getContext(), view);
                popup.inflate(R.menu.board_recycler_menu);
                popup.setOnMenuItemClickListener(this);
                popup.show();
            }
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {

            int id = item.getItemId();
            if (Logger.debug) {
                Log.i("pop up pressed", " pop up pressed " + item);
            }
            if (item.equals("Remove Item")) {
                if (Logger.debug) {
                    Log.i("Remove item ", " Item : " + getAdapterPosition());
                }
            } else if (item.equals("Edit Item")) {
                if (Logger.debug) {
                    Log.i("Edit item ", " Item : " + getAdapterPosition());
                }
            }
            // The action is chosen by the menu item id, using the holder's current adapter
            // position. Every item returns true, so the click counts as handled.
            if (id == R.id.menu_remove_item) {
                removeItem(getAdapterPosition());
            } else if (id == R.id.menu_edit_item) {
                editItem(getAdapterPosition());
            }

            return true;
        }

        /**
         * Deletion happens in whatever subscribes to BoardDeleteRequestEvent; this only logs two
         * analytics events and posts the request with the board id.
         */
        public void removeItem(int item) {
            FirebaseAnalytics.getInstance(c).logEvent("Boards_DeleteTapped_I", null);
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(c);
            Bundle params = new Bundle();
            firebaseAnalytics.logEvent("BOARD_DELETED", params);
            EventBus.getDefault().post(new BoardDeleteRequestEvent(c, mBoards.get(item).getId(), null));
        }

        /**
         * Opens the board creation screen in edit mode with the board passed as a Parcelable
         * extra.
         */
        public void editItem(int item) {
            // The board is looked up by the holder's current adapter position when the method
            // runs. The rename event is logged before the screen starts and BOARD_EDITED after.
            FirebaseAnalytics.getInstance(c).logEvent("Boards_RenameTapped_I", null);
            Intent i = new Intent(c, BoardCreationActivity.class);
            i.putExtra(BoardCreationActivity.sBoardCreationActivity_Type, BoardCreationActivity.sBOARDCREATIONACTIVITYTYPE_EDIT);
            i.putExtra(BoardCreationActivity.sBoards, mBoards.get(getAdapterPosition()));
            c.startActivity(i);
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(c);
            Bundle params = new Bundle();
            firebaseAnalytics.logEvent("BOARD_EDITED", params);
        }
    }



}
