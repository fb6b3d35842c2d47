/*
 * Sends the licence login as a JSON POST through OkGo's shared OkHttp client. The answer, parsed
 * by Gson, is handed back on the main thread through MyCallback. The one shared instance holds the
 * main-thread Handler and the Gson used in both directions.
 */
package com.renvatra.voice.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.renvatra.voice.entity.request.LoginRequest;
import com.renvatra.voice.entity.result.LoginResult;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Requests to the app's server, sent through OkGo's client.
 */
public class RequestCenter {

    private static final String TAG = "RequestCenter";
    /**
     * Licence login, on the server the update screen downloads from.
     */
    public static final String LOGIN_URL = "http://203.0.113.10:8081/login";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static RequestCenter sInstance = new RequestCenter();
    /**
     * Bound to the main looper. OkHttp's callbacks run on its own threads, and every outcome is
     * posted here before reaching the caller.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Gson mGson = new Gson();

    public static RequestCenter getInstance() {
        return sInstance;
    }

    public void login(LoginRequest loginRequest, final MyCallback<LoginResult> callback) {
        Request request = new Request.Builder().url(LOGIN_URL)
                .post(RequestBody.create(JSON, mGson.toJson(loginRequest))).build();
        // enqueue returns at once. One of the two methods below runs later, on an OkHttp thread.
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "login: " + e);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Stays null for a non-2xx status or a body Gson cannot parse. Both cases reach
                // the caller as onFailure, the same as a network error.
                LoginResult result = null;
                try {
                    if (response.isSuccessful()) {
                        result = mGson.fromJson(response.body().string(), LoginResult.class);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "login: " + e);
                } finally {
                    // Closed in finally so the connection is released even when reading or parsing
                    // throws.
                    response.close();
                }
                // Copied into a final local so the anonymous Runnable can capture it.
                final LoginResult answer = result;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer == null) {
                            callback.onFailure();
                        } else {
                            // Any parsed answer counts as success, including a non-zero
                            // returnCode. The caller must check getReturnCode itself.
                            callback.getCallbackData(answer);
                        }
                    }
                });
            }
        });
    }
}
