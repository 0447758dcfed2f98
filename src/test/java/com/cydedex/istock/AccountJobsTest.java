/*
 * Runs the sign-in, sign-out and refused-token flows through the real MainActivity and its Boards
 * tab, with the StandIn server playing the sign-in web page. The Boards tab's state is read from
 * which of its floating button and sign-in button is visible, and awaitBoardsTab polls until that
 * matches the expected state. signInPage takes the URL the sign-in WebView last loaded, requests
 * the same path from the server without following redirects, and hands the Location header to the
 * WebView's client as if the page had redirected. It then reads back the token that was stored.
 */
package com.cydedex.istock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import com.cydedex.androidconnect.utilities.LoginStorageUtils;
import com.cydedex.istock.activities.LoginRegisterWebViewActivity;
import com.cydedex.istock.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/** Jobs 37-39: sign in through the web page, sign out, and the sign-in prompt on a refused token. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private MainActivity mMain;
    private View mBoards;

    /** Opens the launcher, signed in with the token when one is given, and finds the Boards tab. */
    private void openMain(String token) {
        // Saving a login before the activity is built makes MainActivity start signed in.
        if (token != null) {
            LoginStorageUtils.saveLogin(RuntimeEnvironment.getApplication(), token, token);
        }
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        mBoards = BoardJobsTest.boardsTab(mMain);
    }

    /** Waits until the Boards tab shows its signed-in layout (FAB) or its signed-out one. */
    private void awaitBoardsTab(final boolean signedIn) throws Exception {
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Equality operators group left to right, so this is (FAB visible) == signedIn and
                // (sign-in button visible) != signedIn. Signed in means the FAB is shown and the
                // sign-in button is hidden; signed out means the reverse.
                return mBoards.findViewById(R.id.btnBoardsFloating).getVisibility() == View.VISIBLE == signedIn
                        && mBoards.findViewById(R.id.button_signIn).getVisibility() == View.VISIBLE != signedIn;
            }
        });
    }

    /** Plays the web page's part: the stand-in answers the loaded URL with the redirect. */
    private static String signInPage(LoginRegisterWebViewActivity login) throws Exception {
        WebView web = (WebView) login.findViewById(R.id.webview_signin);
        String host = login.getString(R.string.sign_in_host);
        String url = shadowOf(web).getLastLoadedUrl();
        // The loaded URL must lie under the configured sign-in host; otherwise the substring below
        // would cut the wrong part.
        assertTrue(url, url.startsWith(host + "/"));
        // Re-bases the path onto the server: host + "/oauth2/auth/?x" becomes baseUrl +
        // "oauth2/auth/?x".
        HttpURLConnection c = (HttpURLConnection) new URL(StandIn.server().baseUrl()
                + url.substring(host.length() + 1)).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read here.
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        String location = c.getHeaderField("Location");
        // Offering the redirect to the client's shouldOverrideUrlLoading is what lets the activity
        // parse and store the token.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, location);
        return LoginStorageUtils.getToken(login);
    }

    @Test
    public void signsInFromTheBoardsTab() throws Exception {
        openMain(null);
        awaitBoardsTab(false);
        mBoards.findViewById(R.id.button_signIn).performClick();
        LoginRegisterWebViewActivity login = BoardJobsTest.follow(LoginRegisterWebViewActivity.class);

        String token = signInPage(login);
        assertNotNull(StandIn.server().account(token));
        // After storing the token the sign-in activity finishes itself.
        assertTrue(login.isFinishing());
        // the new account has no boards: the Boards tab shows the signed-in empty state
        awaitBoardsTab(true);
    }

    @Test
    public void signsOutFromTheInfoPopup() throws Exception {
        openMain(StandIn.server().signIn());
        awaitBoardsTab(true);
        shadowOf(mMain).clickMenuItem(R.id.mainInfo);
        StandIn.clickPopupItem(mMain.getString(R.string.main_sign_out));
        // The stored login is cleared at once; the tab is checked only afterwards, by polling.
        assertFalse(LoginStorageUtils.isLoggedIn(mMain));
        awaitBoardsTab(false);
    }

    @Test
    public void aRefusedTokenAsksToSignInAgain() throws Exception {
        // The server refuses this saved token, and the app answers with a dialog.
        openMain("expired");
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the click start the sign-in activity before it is followed.
        shadowOf(Looper.getMainLooper()).idle();
        String token = signInPage(BoardJobsTest.follow(LoginRegisterWebViewActivity.class));
        assertNotNull(StandIn.server().account(token));
        awaitBoardsTab(true);
    }
}
