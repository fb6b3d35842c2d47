// Stand-in for the OkGo HTTP library (not served by Maven Central): what a request reports to; all but
// convertResponse are called on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.IOException;

public interface Callback<T> {

    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    /** Turns a successful OkHttp response into the body; called on the network thread. */
    T convertResponse(okhttp3.Response response) throws IOException;
}
