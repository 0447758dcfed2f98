package com.cydedex.androidconnect.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cydedex.androidconnect.events.ConnectionFailureResponseEvent;
import com.cydedex.androidconnect.events.FailedResponseEvent;
import com.cydedex.androidconnect.events.TokenExpiredEvent;
import com.cydedex.androidconnect.utilities.LoginStorageUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * What the services share: their answers are posted on the bus from the main thread, and a failed
 * call posts TokenExpiredEvent (401) or FailedResponseEvent (anything else) for its requester; with
 * no connection ConnectionFailureResponseEvent comes first (the searches' screens listen to it, the
 * others to FailedResponseEvent).
 */
abstract class BusService {
    final EventBus mBus;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    BusService(EventBus bus) {
        mBus = bus;
    }

    /** Runs the task on the main thread: at once when already there. */
    void onMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mMainHandler.post(task);
        }
    }

    /** "Bearer <token>" for the given token, else the stored one; null when signed out. */
    static String bearer(Context context, String token) {
        String t = token != null ? token : LoginStorageUtils.getToken(context);
        return t == null ? null : "Bearer " + t;
    }

    /** The answer to one request, handled on the main thread. */
    abstract class Answer<T> implements Callback<T> {
        final Object mRequester;
        private final Object mRequest;

        Answer(Object requester, Object request) {
            mRequester = requester;
            mRequest = request;
        }

        /** A 2xx answer and its status. */
        abstract void onAnswer(T body, int code);

        /** After the failure event is posted; code is the HTTP status, 0 without an answer. */
        void onFailed(int code) {
        }

        @Override
        public void onResponse(Call<T> call, final Response<T> response) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    if (response.isSuccessful()) {
                        onAnswer(response.body(), response.code());
                    } else {
                        fail(response.code() == HttpURLConnection.HTTP_UNAUTHORIZED ? new TokenExpiredEvent(mRequester)
                                : new FailedResponseEvent(mRequester, mRequest), response.code());
                    }
                }
            });
        }

        @Override
        public void onFailure(Call<T> call, final Throwable t) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    if (t instanceof IOException) {
                        mBus.post(new ConnectionFailureResponseEvent(mRequester));
                    }
                    fail(new FailedResponseEvent(mRequester, mRequest), 0);
                }
            });
        }

        private void fail(Object event, int code) {
            mBus.post(event);
            onFailed(code);
        }
    }
}
