/*
 * Exercises the board service through the default EventBus against the StandIn server: create a
 * board, add an asset, list boards, ask for a hero image, then delete. Each step posts a request
 * and waits with Heard.first for its answer, and the board id from the creation answer feeds the
 * later steps. The hero-image request posts no answer; it sets the image on the Board object it
 * was given, so the test polls that object instead. The second test posts without signing in first
 * and expects a token-expired event as well as an unsuccessful board answer.
 */
package com.cydedex.androidconnect.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cydedex.androidconnect.events.AddAssetToBoardRequestEvent;
import com.cydedex.androidconnect.events.AddAssetToBoardResponseEvent;
import com.cydedex.androidconnect.events.BoardCreationEvent;
import com.cydedex.androidconnect.events.BoardCreationResponseEvent;
import com.cydedex.androidconnect.events.BoardDeleteRequestEvent;
import com.cydedex.androidconnect.events.BoardDeleteResponseEvent;
import com.cydedex.androidconnect.events.BoardHeroAssetRequestEvent;
import com.cydedex.androidconnect.events.BoardRequestEvent;
import com.cydedex.androidconnect.events.BoardResponseEvent;
import com.cydedex.androidconnect.events.TokenExpiredEvent;
import com.cydedex.androidconnect.model.Board;
import com.cydedex.istock.StandIn;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The app's BoardService, as the Application creates it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BoardServiceTest {
    private final Object mRequester = new Object();

    @Test
    public void aBoardIsCreatedTakesAnAssetAndIsDeleted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The token is kept to look up the server's account after the delete and check that its
        // board list is empty.
        String token = StandIn.signIn();
        EventBus bus = EventBus.getDefault();
        Heard heard = new Heard(bus);

        // The second argument becomes the board's name, checked as "Beaches" once the boards are
        // listed.
        bus.post(new BoardCreationEvent("Sand and sea", "Beaches", mRequester));
        // The new board's id comes only from this answer; the add and the delete below both use
        // it.
        String boardId = heard.first(BoardCreationResponseEvent.class).boardId;
        bus.post(new AddAssetToBoardRequestEvent(boardId, "100003", mRequester));
        AddAssetToBoardResponseEvent added = heard.first(AddAssetToBoardResponseEvent.class);
        assertSame(mRequester, added.getRequester());
        // 201 is the HTTP Created status, the code the add is answered with.
        assertEquals(201, added.mCode);

        // Asks for page 1 of the boards; the account started empty, so it holds only the board
        // made above.
        bus.post(new BoardRequestEvent(mRequester, 1));
        BoardResponseEvent boards = heard.first(BoardResponseEvent.class);
        assertTrue(boards.isSuccessful);
        assertEquals(1, boards.boardCount);
        final Board board = boards.getBoards().get(0);
        assertEquals("Beaches", board.getName());
        // The asset count of 1 comes from the single add above.
        assertEquals(1, board.getAsset_count());

        // The board's last updated asset is 100003, the one just added, so the hero image must be
        // that asset's comp image.
        bus.post(new BoardHeroAssetRequestEvent(board, board.getLastUpdatedAssetId()));
        // No event answers the hero request, so the test polls the Board it passed in until the
        // service fills in the image.
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return board.getHeroImage() != null;
            }
        });
        assertTrue(board.getHeroImage().endsWith("img/100003/comp.png"));

        // The delete is answered with the deleted id, and the server's own account state is
        // checked as well.
        bus.post(new BoardDeleteRequestEvent(context, boardId, null));
        assertEquals(boardId, heard.first(BoardDeleteResponseEvent.class).boardid);
        assertTrue(StandIn.server().account(token).boards.isEmpty());
    }

    @Test
    public void boardsWhenSignedOutAnswerTokenExpiredAndUnsuccessful() throws Exception {
        Heard heard = new Heard(EventBus.getDefault());

        // No login is stored in this test, so the service has no token to send.
        EventBus.getDefault().post(new BoardRequestEvent(mRequester, 1));

        assertSame(mRequester, heard.first(TokenExpiredEvent.class).getRequester());
        BoardResponseEvent answer = heard.first(BoardResponseEvent.class);
        assertSame(mRequester, answer.mRequester);
        assertFalse(answer.isSuccessful);
        // Even the failed answer holds a non-null board list, so a reader can iterate it without a
        // null check.
        assertNotNull(answer.getBoards());
    }
}
