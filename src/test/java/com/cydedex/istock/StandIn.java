package com.cydedex.istock;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import com.cydedex.androidconnect.utilities.LoginStorageUtils;
import com.cydedex.stub.StockApiStub;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Test plumbing: the stand-in server, started once and named by the istock.server setting, and a
 * fresh default bus for each test's Application (TestApplication calls server() from onCreate and
 * resetBus() from onTerminate, which Robolectric calls as each test ends); signing in; and waiting
 * for answers on the main looper.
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
    public static void resetBus() {
        try {
            Field instance = EventBus.class.getDeclaredField("defaultInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs a new account of the stand-in in on this device; returns its token. */
    public static String signIn() {
        String token = server().signIn();
        LoginStorageUtils.saveLogin(RuntimeEnvironment.getApplication(), token, token);
        return token;
    }

    /** Clicks the row with this title in the list of the newest popup window (a PopupMenu). */
    public static void clickPopupItem(String title) {
        shadowOf(Looper.getMainLooper()).idle();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        ListView list = findList(windows.getRootView(names[names.length - 1]));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            ArrayList<View> found = new ArrayList<>();
            row.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds. A condition that
     * throws (a view that is not there yet) holds not yet; the last such exception is the cause
     * of the time-out.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            RuntimeException notYet = null;
            try {
                if (condition.call()) {
                    return;
                }
            } catch (RuntimeException e) {
                notYet = e;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + condition, notYet);
            }
            Thread.sleep(20);
        }
    }
}
