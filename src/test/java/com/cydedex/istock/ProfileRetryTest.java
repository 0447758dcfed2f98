package com.cydedex.istock;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.cydedex.androidconnect.utilities.LoginStorageUtils;
import com.cydedex.istock.activities.ProfileActivity;
import com.cydedex.istock.fragments.ProfileAgreementsFragment;
import com.cydedex.istock.fragments.ProfileCreditDownloadsFragment;
import com.cydedex.istock.fragments.ProfileDownloadsFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Jobs 40-43 when the server fails every call: the app is pointed at a path where the stand-in has
 * no routes, so each answer is an error (a server out of reach is reported by another event, which
 * these tabs do not handle).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileRetryTest {

    @BeforeClass
    public static void failingServer() {
        System.setProperty("istock.server", StandIn.server().baseUrl() + "down/");
    }

    @AfterClass
    public static void server() {
        StandIn.server();
    }

    @After
    public void resetBus() throws Exception {
        StandIn.resetBus();
    }

    @Test
    public void eachTabOffersToRetry() throws Exception {
        String token = StandIn.server().signIn();
        LoginStorageUtils.saveLogin(RuntimeEnvironment.getApplication(), token, token);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        for (Fragment tab : profile.getSupportFragmentManager().getFragments()) {
            final View view = tab.getView();
            StandIn.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return view.findViewById(R.id.textView_failureRetryView) != null;
                }
            });
            String prompt = ((TextView) view.findViewById(R.id.textView_failureRetryView)).getText().toString();
            boolean history = tab instanceof ProfileCreditDownloadsFragment || tab instanceof ProfileDownloadsFragment;
            assertEquals(history ? "Call failed in Download presenter"
                    : "Could not connect. Check your connection and try again.", prompt);
        }
    }
}
