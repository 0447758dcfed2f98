/*
 * A request event passes a permission check, then gets a Call registered in mRunning under its
 * asset id and a new thread that runs save. save streams the body into the file and hands progress
 * to onMain. When save returns, the thread drops its own entry from mRunning, deletes the file on
 * error or cancel, and hands the outcome to onMain unless cancelled. A cancel event finds the
 * running Call in mRunning and cancels it, which makes that thread's reads fail.
 */
package com.cydedex.androidconnect.services;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.cydedex.androidconnect.apis.StockApi;
import com.cydedex.androidconnect.events.AssetDownloadCancelEvent;
import com.cydedex.androidconnect.events.AssetDownloadErrorEvent;
import com.cydedex.androidconnect.events.AssetDownloadFinishedEvent;
import com.cydedex.androidconnect.events.AssetDownloadProgressEvent;
import com.cydedex.androidconnect.events.AssetDownloadRequestEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Saves an asset's file to the public Downloads directory as "<asset id>.<file type>", on a
 * thread of its own, posting its progress (0..100), then AssetDownloadFinishedEvent or
 * AssetDownloadErrorEvent: 201 the server refused, 202 not enough free space, 203 the network
 * failed, 205 no permission to write, 206 the file could not be written. A cancelled download
 * posts nothing (the screen says so itself) and leaves no file, as does a failed one.
 */
public class AssetDownloadService extends BusService {
    /**
     * save returns these as its result and 0 for success, so none of them may be 0.
     */
    private static final int REFUSED = 201;
    private static final int TOO_LARGE = 202;
    private static final int NETWORK = 203;
    private static final int NO_PERMISSION = 205;
    private static final int CANT_WRITE = 206;

    private final StockApi mApi;
    private final Context mContext;
    /** The running download of each asset id. */
    private final ConcurrentHashMap<String, Call<ResponseBody>> mRunning = new ConcurrentHashMap<>();

    public AssetDownloadService(EventBus bus, Retrofit retrofit, Context context) {
        super(bus);
        mApi = retrofit.create(StockApi.class);
        mContext = context;
        // Registering last means the subscriber methods only ever see mApi and mContext assigned.
        bus.register(this);
    }

    @Subscribe
    public void onAssetDownloadRequestEvent(AssetDownloadRequestEvent event) {
        final String assetId = event.getAssetId();
        // Checked before any file or call exists, so a missing permission posts 205 straight away
        // on the posting thread and starts no thread.
        if (mContext.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            mBus.post(new AssetDownloadErrorEvent(assetId, NO_PERMISSION));
            return;
        }
        // The name depends only on asset id and file type, so downloading the same asset in the
        // same type again overwrites the same file.
        final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                assetId + "." + event.getFileType());
        final Call<ResponseBody> call = mApi.file(event.getUri());
        // A second request for the same asset id replaces this entry, so a later cancel reaches
        // only the newer call.
        mRunning.put(assetId, call);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int error = save(call, file);
                // The two-argument remove drops the entry only if it still maps to this call, so a
                // newer download of the same id stays cancellable.
                mRunning.remove(assetId, call);
                // Checking isCanceled as well catches a cancel that landed after save had already
                // returned 0, so no partial or unwanted file is left.
                if (error != 0 || call.isCanceled()) {
                    file.delete();
                }
                // A cancelled download posts neither event, whatever save returned.
                if (!call.isCanceled()) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            mBus.post(error == 0 ? new AssetDownloadFinishedEvent(assetId)
                                    : new AssetDownloadErrorEvent(assetId, error));
                        }
                    });
                }
            }
        }, "asset-download").start();
    }

    @Subscribe
    public void onAssetDownloadCancelEvent(AssetDownloadCancelEvent event) {
        // Only a download still in mRunning can be cancelled; an unknown or finished id is
        // ignored.
        Call<ResponseBody> call = mRunning.get(event.getAssetId());
        if (call != null) {
            call.cancel();
        }
    }

    /** Streams the answer into the file: 0 when it is saved, else the error code. */
    private int save(Call<ResponseBody> call, File file) {
        int failure = NETWORK; // what an IOException means at this point
        try {
            Response<ResponseBody> response = call.execute();
            if (!response.isSuccessful()) {
                return REFUSED;
            }
            try (ResponseBody body = response.body()) {
                File dir = file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    return CANT_WRITE;
                }
                // contentLength is -1 when the size is unknown; -1 never exceeds the free space,
                // so the check passes, and the length > 0 test below then skips progress.
                long length = body.contentLength();
                if (length > dir.getUsableSpace()) {
                    return TOO_LARGE;
                }
                // From here an IOException means a write failure, so a FileOutputStream that
                // cannot open the file yields 206.
                failure = CANT_WRITE;
                try (OutputStream out = new FileOutputStream(file)) {
                    InputStream in = body.byteStream();
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int percent = -1;
                    while (true) {
                        // failure is reset before each read and each write, so the catch reports
                        // the side that threw: 203 for a read, 206 for a write.
                        failure = NETWORK;
                        int n = in.read(buffer);
                        if (n < 0) {
                            break;
                        }
                        failure = CANT_WRITE;
                        out.write(buffer, 0, n);
                        done += n;
                        // Progress is posted only when the whole percent changes: a 1,000,000-byte
                        // body read in full 8192-byte chunks takes 123 reads but posts at most 101
                        // events; the first chunk gives 819200 / 1000000 = 0, which still posts
                        // because percent starts at -1.
                        if (length > 0 && done * 100 / length != percent) {
                            percent = (int) (done * 100 / length);
                            progress(percent);
                        }
                    }
                }
            }
            // Reached only after the stream ended and both resources closed without an exception.
            return 0;
        } catch (IOException e) {
            return failure;
        }
    }

    /**
     * Progress goes through onMain just as the final event does, so a subscriber receives every
     * event of a download the same way.
     */
    private void progress(final int percent) {
        onMain(new Runnable() {
            @Override
            public void run() {
                mBus.post(new AssetDownloadProgressEvent(percent));
            }
        });
    }
}
