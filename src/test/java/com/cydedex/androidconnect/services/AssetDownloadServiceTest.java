/*
 * Runs the download flow end to end over the default EventBus. A signed-in
 * DownloadImageRequestEvent, drawn on a credit-pack product, is answered with a
 * DownloadUriResponseEvent. Its URI then feeds AssetDownloadRequestEvents, which the service
 * writes into the public Downloads directory. Heard records every event on the bus, and its
 * first() call runs the main looper until an answer of the wanted type arrives, so each test posts
 * requests and then blocks on the answer it expects. The first test cancels one download by its id
 * before starting another from the same URI; the second grants no storage permission and expects
 * an error event.
 */
package com.cydedex.androidconnect.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import com.cydedex.androidconnect.events.AssetDownloadCancelEvent;
import com.cydedex.androidconnect.events.AssetDownloadErrorEvent;
import com.cydedex.androidconnect.events.AssetDownloadFinishedEvent;
import com.cydedex.androidconnect.events.AssetDownloadProgressEvent;
import com.cydedex.androidconnect.events.AssetDownloadRequestEvent;
import com.cydedex.androidconnect.events.DownloadImageRequestEvent;
import com.cydedex.androidconnect.events.DownloadUriResponseEvent;
import com.cydedex.istock.StandIn;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The app's download flow: a paid download's URI, then the file streamed by AssetDownloadService. */
@RunWith(RobolectricTestRunner.class)
public class AssetDownloadServiceTest {
    /**
     * Passed as the requester of each request; answers that carry a requester can be compared to
     * it by identity.
     */
    private final Object mRequester = new Object();

    @Test
    public void aPaidDownloadIsSavedWithProgressAndACancelledOneIsNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The service writes into external storage; the second test leaves this permission out and
        // gets an error event instead of a file.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The token is the one the server issued, so the account looked up with it on the next
        // line is the one the download request will draw on.
        String token = StandIn.server().signIn();
        // A credit-pack product with 30 credits is put straight into the server's account JSON, so
        // the paid request below has a product of the type it names.
        StandIn.server().account(token).products.add(new JsonParser().parse(
                "{\"id\":\"p1\",\"type\":\"creditpack\",\"credits_remaining\":30,\"project_codes\":[\"none\"]}")
                .getAsJsonObject());
        EventBus bus = EventBus.getDefault();
        // Registered before anything is posted, so no answer is missed; it subscribes to Object,
        // so the requests posted here are recorded too.
        Heard heard = new Heard(bus);

        bus.post(new DownloadImageRequestEvent("100001", "jpg", null, null, "creditpack", null, null, token,
                mRequester, true));
        // Blocks until the server's answer arrives; its URI is the source of both downloads below.
        String uri = heard.first(DownloadUriResponseEvent.class).getUri();
        bus.post(new AssetDownloadRequestEvent(uri, "cancelled", "jpg", mRequester, true));
        // The cancel names the asset id of the first download and is posted straight after it, so
        // that download must stop before its file is written.
        bus.post(new AssetDownloadCancelEvent("cancelled"));
        // The same URI saved under id 100001; the file name is the id plus the extension, so
        // "100001" and "jpg" give 100001.jpg.
        bus.post(new AssetDownloadRequestEvent(uri, "100001", "jpg", mRequester, true));

        assertEquals("100001", heard.first(AssetDownloadFinishedEvent.class).getAssetId());
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The saved file must hold exactly 256 * 1024 = 262144 bytes, the full body the server
        // sends for this URI.
        assertEquals(256 * 1024, new File(downloads, "100001.jpg").length());
        // progress events carry no asset id: the cancelled download may have reported some too
        int last = -1;
        // Keeps the progress of the last progress event in posting order, which comes from the
        // download that finished.
        for (Object event : heard.events) {
            if (event instanceof AssetDownloadProgressEvent) {
                last = ((AssetDownloadProgressEvent) event).getProgress();
            }
        }
        // More than two progress events means progress was reported along the way, not only at the
        // end.
        assertTrue(heard.count(AssetDownloadProgressEvent.class) > 2);
        assertEquals(100, last);
        // Exactly one finished event shows that the cancelled download never finished.
        assertEquals(1, heard.count(AssetDownloadFinishedEvent.class));
        assertNull(heard.find(AssetDownloadErrorEvent.class));
        // The cancelled download left no file behind under its own name.
        assertFalse(new File(downloads, "cancelled.jpg").exists());
    }

    @Test
    public void withoutTheStoragePermissionTheDownloadFails() throws Exception {
        Heard heard = new Heard(EventBus.getDefault());

        // The comp image URL is built straight from the server's base URL, so no paid URI is
        // needed to reach the storage check.
        EventBus.getDefault().post(new AssetDownloadRequestEvent(StandIn.server().baseUrl() + "img/100001/comp.png",
                "100001", "png", mRequester, true));

        // The service reports the failure through mError of an AssetDownloadErrorEvent rather than
        // by throwing.
        assertEquals(Integer.valueOf(205), heard.first(AssetDownloadErrorEvent.class).mError);
    }
}
