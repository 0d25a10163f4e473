/*
 * Sends GET or form POST requests through one shared OkHttp client and hands each result to
 * listener callbacks on the main thread. Both public methods go through send, which builds and
 * enqueues the request and reads the answer on OkHttp's background thread. A successful body is
 * posted to the success listener. Every failure passes through deliverError, which posts a message
 * text to the error listener.
 */
package com.zenbefen.android.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The factory screens' HTTP client: an asynchronous GET (or form POST) whose answer (the body text,
 * or an error text) is delivered on the main thread.
 */
public class HGLNet {

    public interface SuccessResponseListener {
        void successResponse(String response);
    }

    public interface ErrorResponseListener {
        void errorResponse(String error);
    }

    /**
     * 10 s to connect and 15 s per read, shared by every instance.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * Bound to the main looper, so listeners run on the UI thread whichever thread OkHttp answers
     * on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** GETs url; a non-2xx status, a failed connection or a bad url goes to the error listener (which may be null). */
    public void request(String url, final SuccessResponseListener success, final ErrorResponseListener error) {
        send(url, null, success, error);
    }

    /** POSTs the form fields to url, answered as {@link #request} answers. */
    public void post(String url, Map<String, String> form, SuccessResponseListener success, ErrorResponseListener error) {
        FormBody.Builder body = new FormBody.Builder();
        // A null value is sent as an empty field instead of reaching FormBody.
        for (Map.Entry<String, String> e : form.entrySet()) body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        send(url, body.build(), success, error);
    }

    private void send(String url, RequestBody body, final SuccessResponseListener success, final ErrorResponseListener error) {
        Request request;
        try {
            // A null body selects GET. OkHttp rejects a malformed url with
            // IllegalArgumentException, which is caught below and reported without any network
            // call.
            request = new Request.Builder().url(url).method(body == null ? "GET" : "POST", body).build();
        } catch (IllegalArgumentException e) {
            deliverError(error, e.getMessage());
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(error, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response on every path, including the early error
                // return.
                try (Response r = response) {
                    // The body is read once, here on the background thread, before the status
                    // check.
                    final String body = r.body() == null ? "" : r.body().string();
                    if (!r.isSuccessful()) {
                        // A non-2xx answer reports only its status: a 404 becomes "HTTP 404" and
                        // the body is dropped.
                        deliverError(error, "HTTP " + r.code());
                        return;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (success != null) success.successResponse(body);
                        }
                    });
                } catch (IOException e) {
                    deliverError(error, e.getMessage());
                }
            }
        });
    }

    private void deliverError(final ErrorResponseListener error, final String message) {
        if (error == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null message, such as from an IOException without one, becomes "", so error
                // listeners never receive null.
                error.errorResponse(message == null ? "" : message);
            }
        });
    }
}
