/*
 * Covers the search, metadata, products and similar-asset requests of ConnectService, each answer
 * matched to its request by the requester object. Four tests post on the default bus and reach the
 * service the Application builds against the StandIn server. The last builds its own
 * ConnectService on a private EventBus, pointed at a port that was just opened and closed, so the
 * request fails to connect and the failure event is posted on that bus.
 */
package com.cydedex.androidconnect.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.cydedex.androidconnect.events.ConnectionFailureResponseEvent;
import com.cydedex.androidconnect.events.FailedResponseEvent;
import com.cydedex.androidconnect.events.MetadataImageResponseEvent;
import com.cydedex.androidconnect.events.MetadataRequestEvent;
import com.cydedex.androidconnect.events.ProductsRequestEvent;
import com.cydedex.androidconnect.events.SearchRequestEvent;
import com.cydedex.androidconnect.events.SearchResponseEvent;
import com.cydedex.androidconnect.events.SimilarRequestEvent;
import com.cydedex.androidconnect.events.TokenExpiredEvent;
import com.cydedex.androidconnect.model.Filter;
import com.cydedex.androidconnect.model.ImageAsset;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The app's ConnectService, as the Application creates it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ConnectServiceTest {
    private final Object mRequester = new Object();

    @Test
    public void searchAnswersThePageOfTheMatchingAssets() throws Exception {
        Heard heard = new Heard(EventBus.getDefault());
        // The filter limits results to the creative family and leaves out nudity; every returned
        // asset is checked for its family below.
        Filter filter = new Filter();
        filter.creativeOrEditorial = "creative";
        filter.excludeNudity = true;

        // Page 3 with 5 per page for "beach": the 12 matches fill pages 1 and 2 with 5 each, which
        // leaves 2 for page 3.
        EventBus.getDefault().post(new SearchRequestEvent(3, 5, "", "beach", null, filter, mRequester));

        SearchResponseEvent answer = heard.first(SearchResponseEvent.class);
        assertSame(mRequester, answer.requester);
        // The result count is the total over all pages (12), not the size of this page (2).
        assertEquals(12, answer.getResultCount());
        ArrayList<ImageAsset> assets = answer.getSearchResults();
        assertEquals(2, assets.size());
        for (int i = 0; i < assets.size(); i++) {
            assertEquals("creative", assets.get(i).getAssetFamily());
            // The id list runs parallel to the result list, index for index.
            assertEquals(assets.get(i).getId(), answer.getAssetIds().get(i));
        }
    }

    @Test
    public void metadataReportsTheIdsNotFound() throws Exception {
        Heard heard = new Heard(EventBus.getDefault());

        // The ids go in a mutable ArrayList; 999 is not in the catalogue, so it must come back in
        // the not-found list.
        EventBus.getDefault().post(new MetadataRequestEvent(new ArrayList<>(Arrays.asList("100002", "999")), mRequester));

        MetadataImageResponseEvent answer = heard.first(MetadataImageResponseEvent.class);
        assertSame(mRequester, answer.getRequester());
        assertEquals(1, answer.getAssets().size());
        assertEquals("100002", answer.getAssets().get(0).getId());
        // Copied into an ArrayList so that the comparison with a List holds whatever collection
        // type the answer uses.
        assertEquals(Arrays.asList("999"), new ArrayList<>(answer.getAssetsNotFound()));
    }

    @Test
    public void productsWithoutATokenAnswerTokenExpired() throws Exception {
        Heard heard = new Heard(EventBus.getDefault());

        // A null token is enough to get TokenExpiredEvent, with no call to the server needed.
        EventBus.getDefault().post(new ProductsRequestEvent(null, mRequester));

        assertSame(mRequester, heard.first(TokenExpiredEvent.class).getRequester());
    }

    @Test
    public void anUnknownAssetAnswersFailedWithTheRequest() throws Exception {
        Heard heard = new Heard(EventBus.getDefault());
        // Similar images for an id the catalogue lacks make the server answer with a failure.
        SimilarRequestEvent request = new SimilarRequestEvent(1, 10, "999", mRequester);

        EventBus.getDefault().post(request);

        FailedResponseEvent answer = heard.first(FailedResponseEvent.class);
        assertSame(mRequester, answer.getRequester());
        // The failed answer carries the same request object that was posted, not a copy.
        assertSame(request, answer.getFailedEvent());
    }

    @Test
    public void noServerAnswersConnectionFailure() throws Exception {
        // Port 0 lets the system pick a free port; closing the socket leaves that port with
        // nothing listening, so any connection to it is refused.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        // A private bus keeps the Application's own services from answering this search.
        EventBus bus = new EventBus();
        // The service is not kept in a variable; the test reaches it only by posting on the bus it
        // was given.
        new ConnectService("key", bus, new Retrofit.Builder().baseUrl("http://127.0.0.1:" + closedPort + "/v3/")
                .addConverterFactory(GsonConverterFactory.create()).build(), RuntimeEnvironment.getApplication());
        Heard heard = new Heard(bus);

        // A null filter is accepted here; the request must fail on the connection, not on its
        // arguments.
        bus.post(new SearchRequestEvent(1, 5, "", "beach", null, null, mRequester));

        assertSame(mRequester, heard.first(ConnectionFailureResponseEvent.class).getRequester());
    }
}
