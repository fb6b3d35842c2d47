// Stand-in for the OkGo HTTP library (not served by Maven Central): a request run asynchronously on the
// OkHttpClient given to OkGo, retried on IOException, its callbacks delivered on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;

public abstract class Request<T, R extends Request> {

    protected String url;
    protected Object tag;

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    protected abstract okhttp3.Request generateRequest();

    public void execute(final Callback<T> callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        Runnable start = new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
                okhttp3.Request request;
                try {
                    request = generateRequest();
                } catch (IllegalArgumentException e) {
                    deliverError(handler, callback, e);
                    return;
                }
                // Unlike OkGo, this stub adds no common headers or parameters to the request; it
                // sends only the URL and tag from generateRequest.
                OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {

                    private int mRetried;

                    @Override
                    public void onFailure(Call call, IOException e) {
                        failed(call, e);
                    }

                    @Override
                    public void onResponse(Call call, okhttp3.Response response) {
                        try {
                            if (!response.isSuccessful()) {
                                deliverError(handler, callback,
                                        new IOException("HTTP " + response.code() + " " + response.message() + " " + url));
                                return;
                            }
                            final T body = callback.convertResponse(response);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // OkGo calls onFinish after onSuccess or onError; this stub's
                                    // callbacks have no onFinish, so nothing follows either call.
                                    callback.onSuccess(Response.success(body));
                                }
                            });
                        } catch (IOException e) {
                            failed(call, e);
                        } catch (RuntimeException e) {
                            deliverError(handler, callback, e);
                        } finally {
                            response.close();
                        }
                    }

                    private void failed(Call call, IOException e) {
                        if (!call.isCanceled() && mRetried < OkGo.getInstance().getRetryCount()) {
                            mRetried++;
                            call.clone().enqueue(this);
                        } else {
                            deliverError(handler, callback, e);
                        }
                    }
                });
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            handler.post(start);
        }
    }

    private static <T> void deliverError(Handler handler, final Callback<T> callback, final Throwable e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(Response.<T>error(e));
            }
        });
    }
}
