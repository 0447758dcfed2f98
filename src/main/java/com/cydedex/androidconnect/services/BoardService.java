/*
 * Turns each board request event into one call to the stock API, made with the API key and the
 * header from auth(), and posts the response event from an Answer callback. A board list takes two
 * calls: the boards, then one metadata lookup for all their last updated images, whose comps
 * become hero images before the list is posted. A hero request for a single board is held to one
 * running fetch per board through mHeroFetches, which both of its callbacks clear. Every post here
 * comes from a callback, never straight from a subscriber method.
 */
package com.cydedex.androidconnect.services;

import android.content.Context;

import com.cydedex.androidconnect.apis.StockApi;
import com.cydedex.androidconnect.events.AddAssetToBoardRequestEvent;
import com.cydedex.androidconnect.events.AddAssetToBoardResponseEvent;
import com.cydedex.androidconnect.events.BoardAssetsRequestEvent;
import com.cydedex.androidconnect.events.BoardAssetsResponseEvent;
import com.cydedex.androidconnect.events.BoardCreationEvent;
import com.cydedex.androidconnect.events.BoardCreationResponseEvent;
import com.cydedex.androidconnect.events.BoardDeleteRequestEvent;
import com.cydedex.androidconnect.events.BoardDeleteResponseEvent;
import com.cydedex.androidconnect.events.BoardHeroAssetRequestEvent;
import com.cydedex.androidconnect.events.BoardRequestEvent;
import com.cydedex.androidconnect.events.BoardResponseEvent;
import com.cydedex.androidconnect.events.BoardUpdateRequestEvent;
import com.cydedex.androidconnect.events.BoardUpdateResponseEvent;
import com.cydedex.androidconnect.events.RemoveAssetFromBoardRequestEvent;
import com.cydedex.androidconnect.events.RemoveAssetFromBoardResponseEvent;
import com.cydedex.androidconnect.model.Board;
import com.cydedex.androidconnect.model.BoardAsset;
import com.cydedex.androidconnect.model.ImageAsset;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import retrofit2.Retrofit;

/**
 * Answers the app's board requests from the boards API of the signed-in user. Where the answer
 * carries a success flag, a failure is also answered with the flag off, as the screens expect.
 */
public class BoardService extends BusService {
    private final String mApiKey;
    private final StockApi mApi;
    private final Context mContext;
    /** Boards whose hero image is being fetched (main thread only). */
    private final Set<Board> mHeroFetches = new HashSet<>();

    public BoardService(String apiKey, EventBus bus, Retrofit retrofit, Context context) {
        super(bus);
        mApiKey = apiKey;
        mApi = retrofit.create(StockApi.class);
        mContext = context;
        // Registering last means the subscriber methods only ever see the fields assigned.
        bus.register(this);
    }

    /**
     * Called once per request rather than stored, so each request carries whatever bearer returns
     * at that moment.
     */
    private String auth() {
        return bearer(mContext, null);
    }

    @Subscribe
    public void onBoardRequestEvent(final BoardRequestEvent event) {
        // The onFailed override answers with the flag off, an empty list and a count of 0, so the
        // screen always gets a list.
        mApi.boards(mApiKey, auth(), event.getPage()).enqueue(new Answer<StockApi.Boards>(event.getRequester(), event) {
            @Override
            void onAnswer(StockApi.Boards body, int code) {
                // Success is not posted here; answerWithHeroImages posts after its own request, or
                // at once when there is nothing to look up.
                answerWithHeroImages(event, body);
            }

            @Override
            void onFailed(int code) {
                mBus.post(new BoardResponseEvent(mRequester, false, new ArrayList<Board>(), 0));
            }
        });
    }

    /**
     * Posts the boards once their hero images (the comps of their last updated images) are set, so
     * that the list shows them when it binds; without an answer the boards go as they are.
     */
    private void answerWithHeroImages(BoardRequestEvent event, final StockApi.Boards boards) {
        // Ids are joined by commas with no leading comma: boards whose last updated images are 11
        // and 22, plus one with none, give "11,22".
        final StringBuilder ids = new StringBuilder();
        for (Board board : boards.boards) {
            if (board.getLastUpdatedAssetId() != null) {
                ids.append(ids.length() > 0 ? "," : "").append(board.getLastUpdatedAssetId());
            }
        }
        // Built before the metadata request, so the same event goes out whether the lookup
        // succeeds or fails; on success its boards are changed in place by setHeroImage before the
        // post.
        final BoardResponseEvent answer = new BoardResponseEvent(event.getRequester(), true, boards.boards,
                boards.boardCount);
        // No board has a last updated image, so no metadata request is made.
        if (ids.length() == 0) {
            mBus.post(answer);
            return;
        }
        mApi.metadata(mApiKey, "images", ids.toString()).enqueue(new Answer<StockApi.Assets>(event.getRequester(), event) {
            @Override
            void onAnswer(StockApi.Assets body, int code) {
                // Each returned image is compared with each board, so two boards sharing a last
                // updated image both get its comp; a board whose image is missing from the answer
                // gets no hero image here.
                for (Board board : boards.boards) {
                    for (ImageAsset image : body.images) {
                        if (image.getId().equals(board.getLastUpdatedAssetId())) {
                            board.setHeroImage(image.getCompUri());
                        }
                    }
                }
                mBus.post(answer);
            }

            @Override
            void onFailed(int code) {
                mBus.post(answer);
            }
        });
    }

    @Subscribe
    public void onBoardCreationEvent(BoardCreationEvent event) {
        // Only success is posted, with the new board's id taken from the answer body; a failure
        // goes to Answer's own onFailed, as nothing overrides it here.
        mApi.createBoard(mApiKey, auth(), new StockApi.BoardFields(event.getName(), event.getDescription()))
                .enqueue(new Answer<StockApi.BoardFields>(event.getRequester(), event) {
                    @Override
                    void onAnswer(StockApi.BoardFields body, int code) {
                        mBus.post(new BoardCreationResponseEvent(body.id));
                    }
                });
    }

    @Subscribe
    public void onBoardUpdateRequestEvent(BoardUpdateRequestEvent event) {
        // The response event carries nothing, so a receiver learns only that the update succeeded.
        mApi.updateBoard(mApiKey, auth(), event.getBoardId(),
                new StockApi.BoardFields(event.getName(), event.getDescription()))
                .enqueue(new Answer<Void>(event.getRequester(), event) {
                    @Override
                    void onAnswer(Void body, int code) {
                        mBus.post(new BoardUpdateResponseEvent());
                    }
                });
    }

    @Subscribe
    public void onBoardDeleteRequestEvent(final BoardDeleteRequestEvent event) {
        // The deleted id comes from the request event, since the answer body is Void.
        mApi.deleteBoard(mApiKey, auth(), event.getBoardId()).enqueue(new Answer<Void>(event.getRequester(), event) {
            @Override
            void onAnswer(Void body, int code) {
                mBus.post(new BoardDeleteResponseEvent(event.getBoardId()));
            }
        });
    }

    @Subscribe
    public void onBoardAssetsRequestEvent(BoardAssetsRequestEvent event) {
        // A failure posts false with an empty list rather than null, so a receiver can iterate
        // either way.
        mApi.board(mApiKey, auth(), event.getBoardId())
                .enqueue(new Answer<StockApi.BoardDetail>(event.getRequester(), event) {
                    @Override
                    void onAnswer(StockApi.BoardDetail body, int code) {
                        mBus.post(new BoardAssetsResponseEvent(true, body.assets));
                    }

                    @Override
                    void onFailed(int code) {
                        mBus.post(new BoardAssetsResponseEvent(false, new ArrayList<BoardAsset>()));
                    }
                });
    }

    /** The answer's mCode is the HTTP status (201 added, 204 already there), or 0 without an answer. */
    @Subscribe
    public void onAddAssetToBoardRequestEvent(final AddAssetToBoardRequestEvent event) {
        mApi.addToBoard(mApiKey, auth(), event.getBoardId(), event.getAssetId())
                .enqueue(new Answer<Void>(event.getRequester(), event) {
                    @Override
                    void onAnswer(Void body, int code) {
                        mBus.post(new AddAssetToBoardResponseEvent(mRequester, code, event.getBoardId(),
                                event.getAssetId()));
                    }

                    @Override
                    void onFailed(int code) {
                        // Failure goes through the same post as success, so the code in the event
                        // is what tells the two apart.
                        onAnswer(null, code);
                    }
                });
    }

    @Subscribe
    public void onRemoveAssetFromBoardRequestEvent(final RemoveAssetFromBoardRequestEvent event) {
        // Success and failure both echo the board and asset ids and differ only in the flag.
        mApi.removeFromBoard(mApiKey, auth(), event.getBoardId(), event.getAssetId())
                .enqueue(new Answer<Void>(event.getRequester(), event) {
                    @Override
                    void onAnswer(Void body, int code) {
                        mBus.post(new RemoveAssetFromBoardResponseEvent(true, event.getBoardId(), event.getAssetId()));
                    }

                    @Override
                    void onFailed(int code) {
                        mBus.post(new RemoveAssetFromBoardResponseEvent(false, event.getBoardId(), event.getAssetId()));
                    }
                });
    }

    /** Sets the board's hero image to the comp of its last updated image; one fetch at a time a board. */
    @Subscribe
    public void onBoardHeroAssetRequestEvent(BoardHeroAssetRequestEvent event) {
        // The board object itself is the key in mHeroFetches, so what counts as the same board
        // follows Board's equals and hashCode.
        final Board board = event.getBoard();
        // add returns false while a fetch for this board is running, so a repeated request returns
        // at once; a null id returns without fetching and without touching the set.
        if (event.getLastUpdatedAssetId() == null || !mHeroFetches.add(board)) {
            return;
        }
        mApi.metadata(mApiKey, "images", event.getLastUpdatedAssetId())
                // a request without a requester stands for itself in a failure event
                .enqueue(new Answer<StockApi.Assets>(event, event) {
                    @Override
                    void onAnswer(StockApi.Assets body, int code) {
                        // The board leaves the set in both callbacks so a later request can fetch
                        // again; if either callback skipped the removal, this board could never be
                        // fetched again.
                        mHeroFetches.remove(board);
                        // An empty answer leaves the hero image as it was, and no event is posted
                        // either way: the board is changed in place.
                        if (!body.images.isEmpty()) {
                            board.setHeroImage(body.images.get(0).getCompUri());
                        }
                    }

                    @Override
                    void onFailed(int code) {
                        mHeroFetches.remove(board);
                    }
                });
    }
}
