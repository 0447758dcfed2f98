package com.cydedex.istock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.cydedex.androidconnect.utilities.LoginStorageUtils;
import com.cydedex.istock.activities.MainActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Job 29 with the server out of reach: the Boards tab offers to retry. */
@RunWith(RobolectricTestRunner.class)
public class BoardsServerDownTest {

    @BeforeClass
    public static void serverDown() {
        System.setProperty("istock.server", "http://127.0.0.1:1/");
    }

    @AfterClass
    public static void serverUp() {
        StandIn.server();
    }

    @After
    public void resetBus() throws Exception {
        StandIn.resetBus();
    }

    @Test
    public void theBoardsTabOffersARetry() throws Exception {
        LoginStorageUtils.saveLogin(RuntimeEnvironment.getApplication(), "token", "token");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View tab = BoardJobsTest.boardsTab(main);
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tab.findViewById(R.id.textView_failureRetryView) != null;
            }
        });
        assertEquals(main.getString(R.string.boards_retry_message),
                ((TextView) tab.findViewById(R.id.textView_failureRetryView)).getText().toString());
        tab.findViewById(R.id.button_failureRetryView).performClick();
        assertNull(tab.findViewById(R.id.textView_failureRetryView));
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tab.findViewById(R.id.textView_failureRetryView) != null;
            }
        });
    }
}
