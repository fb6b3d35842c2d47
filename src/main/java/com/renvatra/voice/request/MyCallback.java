package com.renvatra.voice.request;

/**
 * Answer of a request, delivered on the main thread.
 */
public interface MyCallback<T> {

    void getCallbackData(T result);

    void onFailure();
}
