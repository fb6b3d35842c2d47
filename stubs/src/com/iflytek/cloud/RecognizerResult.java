// Stand-in for the iFlytek speech SDK (not served by any registry; no cloud speech service can be had here):
// a dictation result, the JSON text the recogniser returns.
package com.iflytek.cloud;

public class RecognizerResult {

    private final String mJson;

    public RecognizerResult(String json) {
        mJson = json;
    }

    public String getResultString() {
        return mJson;
    }
}
