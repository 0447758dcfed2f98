/*
 * Stores a login through LoginStorageUtils, reads it back, then logs out and checks that each
 * value is gone. It runs on a plain Application, set by @Config, so none of the app's own
 * Application start-up runs, and the store starts empty, as the first assertion shows.
 */
package com.cydedex.androidconnect.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The stored login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginStorageUtilsTest {

    @Test
    public void storedLoginIsReadBackAndLogOutClearsIt() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(LoginStorageUtils.getToken(context));

        // Both token arguments have the same value, so this test does not tell which of them
        // getToken returns.
        LoginStorageUtils.saveLogin(context, "tok-1", "tok-1");
        LoginStorageUtils.saveUserName(context, "ana");
        assertTrue(LoginStorageUtils.isLoggedIn(context));
        assertEquals("tok-1", LoginStorageUtils.getToken(context));
        assertEquals("ana", LoginStorageUtils.getUserName(context));

        // Logging out clears the user name as well as the token.
        LoginStorageUtils.logOut(context);
        assertFalse(LoginStorageUtils.isLoggedIn(context));
        assertNull(LoginStorageUtils.getToken(context));
        assertNull(LoginStorageUtils.getUserName(context));
    }
}
