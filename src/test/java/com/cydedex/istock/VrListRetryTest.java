package com.cydedex.istock;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cydedex.istock.activities.VrListActivity;
import com.cydedex.stub.StockApiStub;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

/**
 * The 360° list while nothing answers at the server's address, then while a server there finds no
 * 360° images, then once the stand-in answers there: each retry asks again.
 */
@RunWith(RobolectricTestRunner.class)
public class VrListRetryTest {
    private static int sPort;

    @BeforeClass
    public static void noServer() throws IOException {
        ServerSocket free = new ServerSocket(0);
        sPort = free.getLocalPort();
        free.close();
        System.setProperty("istock.server", "http://127.0.0.1:" + sPort + "/");
    }

    @AfterClass
    public static void server() {
        StandIn.server();
    }

    @After
    public void resetBus() throws Exception {
        StandIn.resetBus();
    }

    /** Waits for the retry view and checks its message; returns its button. */
    private static View retryButton(final VrListActivity list, String message) throws Exception {
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewById(R.id.relativeLayout_failureRetryView) != null;
            }
        });
        assertEquals(message, ((TextView) list.findViewById(R.id.textView_failureRetryView)).getText().toString());
        return list.findViewById(R.id.button_failureRetryView);
    }

    @Test
    public void retriesUntilThePanoramasCome() throws Exception {
        VrListActivity list = Robolectric.buildActivity(VrListActivity.class).setup().get();
        View retry = retryButton(list, list.getString(R.string.could_not_connect));

        HttpServer nothingFound = HttpServer.create(new InetSocketAddress("127.0.0.1", sPort), 0);
        nothingFound.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = "{\"result_count\":0,\"images\":[]}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        nothingFound.start();
        retry.performClick();
        retry = retryButton(list, list.getString(R.string.could_not_find_sets));
        nothingFound.stop(0);

        StockApiStub stub = StockApiStub.start(sPort);
        try {
            retry.performClick();
            final RecyclerView cards = (RecyclerView) list.findViewById(R.id.vrRecyclerView);
            StandIn.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return cards.getAdapter() != null;
                }
            });
            assertEquals(5, cards.getAdapter().getItemCount());
        } finally {
            stub.stop();
        }
    }
}
