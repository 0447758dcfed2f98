/*
 * Robolectric tests drive the download dialog for image 100001's detail page and for video 200001.
 * The users are a guest, a signed-in user with no plan, and users given a credit pack written
 * straight into the StandIn server's account record. The helpers share two fields: mAdp holds the
 * current detail page and mDialog holds the dialog's root view. awaitDialog sets mDialog, so it
 * must run before text, click or awaitStatus read it. Outcomes are checked through the file
 * written to the public Downloads directory, the pack's credits_remaining, and the account's
 * downloads list.
 */
package com.cydedex.istock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydedex.androidconnect.model.VideoAsset;
import com.cydedex.istock.activities.AdpActivity;
import com.cydedex.istock.fragments.DownloadFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Jobs 24 and 25: the download button of the detail page of image 100001 (3 credits, sizes small /
 * medium / large, all jpg), with the free comp or a credit pack that a test gives the account.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    /**
     * The detail page of the running test. It is set by openAdp or showDownloadOfVideo.
     */
    private AdpActivity mAdp;
    /**
     * The root view of the "download" dialog fragment. It stays null until awaitDialog finds the
     * created view.
     */
    private View mDialog;

    /** Opens the detail page from its id and waits for its asset; signs in and grants storage when asked. */
    private String openAdp(boolean signIn, boolean grant) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String token = null;
        // signIn returns the account token that later tests use to reach that account on the
        // server. The method returns null when the test does not sign in.
        if (signIn) {
            token = StandIn.signIn();
        }
        if (grant) {
            // Granting happens before the page opens, so the permission check on tapping download
            // already passes.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        mAdp = AssetDetailJobsTest.openAdp("image", "100001");
        final TextView counter = (TextView) mAdp.findViewById(R.id.textView_adpCounter);
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1 / 1".equals(counter.getText().toString()); // shown once the asset has come
            }
        });
        return token;
    }

    private void tapDownload() throws Exception {
        mAdp.findViewById(R.id.button_adpDownload).performClick();
        awaitDialog();
    }

    private void awaitDialog() throws Exception {
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The fragment can exist before its view does. Both null cases keep the poll
                // going.
                Fragment dialog = mAdp.getSupportFragmentManager().findFragmentByTag("download");
                mDialog = dialog == null ? null : dialog.getView();
                return mDialog != null;
            }
        });
    }

    private void awaitStatus(final String text) throws Exception {
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The status view is created later than the dialog itself, so it is null-checked
                // before its text is read.
                return mDialog.findViewById(R.id.download_status_textView) != null
                        && text.equals(text(R.id.download_status_textView));
            }
        });
    }

    private String text(int id) {
        return AssetDetailJobsTest.text(mDialog, id);
    }

    private void click(int id) {
        mDialog.findViewById(id).performClick();
    }

    /**
     * Resolves a name in the public Downloads directory, where the checked files are expected.
     */
    private static File saved(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
    }

    @Test
    public void aGuestAcceptsTheLicenceAndGetsTheFreeComp() throws Exception {
        openAdp(false, true);
        tapDownload();
        WebView licence = (WebView) mDialog.findViewById(R.id.legal_webview);
        // The guest is shown the licence page before accepting the free comp.
        assertTrue(shadowOf(licence).getLastLoadedUrl().endsWith("/legal/license-agreement"));
        // A guest sees an empty login hint.
        assertEquals("", text(R.id.txt_login_to_download_more));

        click(R.id.download_comp_accept_button);
        awaitStatus("Download complete");
        // A finished download leaves the bar at 100, and the button reads "OK" instead of cancel.
        assertEquals(100, ((ProgressBar) mDialog.findViewById(R.id.download_progressBar)).getProgress());
        assertEquals("OK", text(R.id.download_progress_button));
        assertTrue(saved("100001.jpg").length() > 0);
    }

    @Test
    public void cancelStopsARunningDownload() throws Exception {
        openAdp(false, true);
        tapDownload();
        // The stand-in answers one request at a time: holding it keeps the download running.
        synchronized (StandIn.server()) {
            // Accept and cancel are both clicked while the server's monitor is held. The cancel
            // therefore arrives before the server can answer the download request.
            click(R.id.download_comp_accept_button);
            click(R.id.download_progress_button);
        }
        // The download thread is found by its name "asset-download" and joined, so its
        // cancellation has finished before the results are checked.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("asset-download")) {
                thread.join();
            }
        }
        // Runs UI updates the finished thread posted to the main looper. Without this, the status
        // text could still be stale.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Download cancelled", text(R.id.download_status_textView));
        // A cancelled download leaves no partial file behind.
        assertFalse(saved("100001.jpg").exists());
    }

    @Test
    public void withoutTheStoragePermissionTheDownloadFailsWithItsMessage() throws Exception {
        openAdp(false, false);
        mAdp.findViewById(R.id.button_adpDownload).performClick();
        // With no grant, tapping download asks for storage permission.
        PermissionsRequest asked = shadowOf(mAdp).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // The denial is fed straight into the activity's result callback. The dialog still opens,
        // and accepting the comp then ends with the permission message.
        mAdp.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        awaitDialog();
        click(R.id.download_comp_accept_button);
        awaitStatus("Storage permission is required to download");
        assertEquals("OK", text(R.id.download_progress_button));
    }

    @Test
    public void aSignedInUserWithoutAPlanIsOfferedOnlyTheFreeComp() throws Exception {
        openAdp(true, true);
        tapDownload();
        // The hint view appears only once the account's products have been checked, so the test
        // waits for it.
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mDialog.findViewById(R.id.txt_login_to_download_more) != null;
            }
        });
        assertEquals("Choose a plan to download the full-resolution file", text(R.id.txt_login_to_download_more));
        // With no plan, the list of plan options stays invisible and only the comp remains.
        assertEquals(View.INVISIBLE, mDialog.findViewById(R.id.downloadListView).getVisibility());
    }

    /** Gives the signed-in account a credit pack, as only a test may, and taps download. */
    private JsonObject tapDownloadWith(String token, String pack) throws Exception {
        // Wraps the caller's JSON fields into a product with id "p1" and type "creditpack", then
        // parses it into a JsonObject.
        JsonObject product = new JsonParser().parse("{\"id\":\"p1\",\"type\":\"creditpack\"," + pack + "}")
                .getAsJsonObject();
        // The product is added directly to the server's account. Because later assertions read
        // credits_remaining from this returned object, they see what the server changed.
        StandIn.server().account(token).products.add(product);
        tapDownload();
        // Polls until the OK button is enabled before returning, so callers start with the dialog
        // ready.
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mDialog.findViewById(R.id.downloadOkButton).isEnabled();
            }
        });
        return product;
    }

    @Test
    public void aCreditPackDownloadsTheLicensedFile() throws Exception {
        String token = openAdp(true, true);
        // This pack requires both a note and a project code. Index 0 of its codes is "none" and
        // index 1 is "PRJ-1".
        JsonObject pack = tapDownloadWith(token, "\"credits_remaining\":10,\"agreement_name\":\"Standard\","
                + "\"project_codes\":[\"none\",\"PRJ-1\"],"
                + "\"download_requirements\":{\"is_note_required\":true,\"is_project_code_required\":true}");
        final ListView list = (ListView) mDialog.findViewById(R.id.downloadListView);
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 3; // plan, size, project code, note (the checkbox may be below)
            }
        });
        // Row 0 of the list is the plan spinner and row 1 is the size spinner. The pack is listed
        // before the free comp.
        Spinner plan = (Spinner) list.getChildAt(0).findViewById(R.id.downloadSpinner);
        assertEquals("Credit Pack (10 credits available)", plan.getItemAtPosition(0));
        assertEquals("Free low-res comp", plan.getItemAtPosition(1));
        Spinner size = (Spinner) list.getChildAt(1).findViewById(R.id.downloadSpinner);
        assertEquals(3, size.getCount());
        assertTrue(((String) size.getItemAtPosition(0)).startsWith("small: "));

        // The note is checked before the project code. Each click with a missing field shows that
        // field's toast and goes no further.
        click(R.id.downloadOkButton);
        assertEquals("Notes are required for this download", ShadowToast.getTextOfLatestToast());
        ((EditText) list.getChildAt(3)).setText("for the brochure");
        click(R.id.downloadOkButton);
        assertEquals("A project code is required for this download", ShadowToast.getTextOfLatestToast());
        ((Spinner) list.getChildAt(2).findViewById(R.id.downloadSpinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.downloadOkButton);
        // With both fields filled in, OK moves on to the release and usage page.
        assertEquals("Model released", text(R.id.release_info_textView));
        assertEquals("None", text(R.id.usage_restrictions_textView));

        click(R.id.download_finalDownload_Button);
        awaitStatus("Download complete");
        // The licensed file is the full 256 * 1024 bytes.
        assertEquals(256 * 1024, saved("100001.jpg").length());
        // 100001 costs 3 credits
        assertEquals(7, pack.get("credits_remaining").getAsInt());
        assertEquals("100001", StandIn.server().account(token).downloads.get(0).get("id").getAsString());
    }

    /** Shows the download dialog on video 200001's page for the video as a board holds it: its id alone. */
    private void showDownloadOfVideo() throws Exception {
        // Opens the video's page, but the dialog is shown from a separately built asset rather
        // than from the download button.
        mAdp = AssetDetailJobsTest.openAdp("video", "200001");
        // Gson fills only the id, so every other field of the VideoAsset keeps its default.
        VideoAsset video = new Gson().fromJson("{\"id\":\"200001\"}", VideoAsset.class);
        // Shown under the tag "download", which is the tag awaitDialog looks up.
        DownloadFragment.newInstance(video).show(mAdp.getSupportFragmentManager(), "download");
        awaitDialog();
    }

    @Test
    public void aGuestGetsTheCompOfAVideoKnownByItsIdAlone() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        showDownloadOfVideo();
        click(R.id.download_comp_accept_button);
        awaitStatus("Download complete");
        // The video's comp is saved with a .mov extension.
        assertTrue(saved("200001.mov").length() > 0);
    }

    @Test
    public void aCreditPackIsOfferedForAVideo() throws Exception {
        // A pack of 20 credits with no download requirements is placed on a fresh signed-in
        // account before the dialog opens.
        StandIn.server().account(StandIn.signIn()).products.add(new JsonParser().parse(
                "{\"id\":\"p1\",\"type\":\"creditpack\",\"credits_remaining\":20,\"project_codes\":[\"none\"]}").getAsJsonObject());
        showDownloadOfVideo();
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mDialog.findViewById(R.id.downloadOkButton).isEnabled();
            }
        });
        ListView list = (ListView) mDialog.findViewById(R.id.downloadListView);
        Spinner plan = (Spinner) list.getChildAt(0).findViewById(R.id.downloadSpinner);
        assertEquals("Credit Pack (20 credits available)", plan.getItemAtPosition(0));
    }

    @Test
    public void aPackWithTooFewCreditsIsRefused() throws Exception {
        // A pack of 2 credits is below the 3 that 100001 costs.
        String token = openAdp(true, true);
        JsonObject pack = tapDownloadWith(token, "\"credits_remaining\":2,\"project_codes\":[\"none\"]");
        click(R.id.downloadOkButton);
        click(R.id.download_finalDownload_Button);
        // The retry view marks the refusal. After it appears, the credits, the downloads list and
        // the Downloads directory must all be unchanged.
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mDialog.findViewById(R.id.could_not_complete_retryButton) != null;
            }
        });
        assertEquals(2, pack.get("credits_remaining").getAsInt());
        assertTrue(StandIn.server().account(token).downloads.isEmpty());
        assertFalse(saved("100001.jpg").exists());
    }
}
