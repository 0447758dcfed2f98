package com.cydedex.istock;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cydedex.stub.StockApiStub;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Test plumbing: the stand-in server, started once and named by the istock.server setting before
 * the Application is created (call server() from @BeforeClass); a fresh default bus for each
 * test's Application (call resetBus() from @After); and waiting for answers on the main looper.
 */
public final class StandIn {
    private static StockApiStub sServer;

    public static synchronized StockApiStub server() {
        if (sServer == null) {
            sServer = StockApiStub.start(0);
        }
        System.setProperty("istock.server", sServer.baseUrl());
        return sServer;
    }

    /** Each Application registers its services on the default bus; drop the last test's. */
    public static void resetBus() throws Exception {
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + condition);
            }
            Thread.sleep(20);
        }
    }
}
