// Stand-in for the iFlytek speech SDK (not served by any registry; no cloud speech service can be had here):
// the SDK set-up, which here only remembers its parameters.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility sInstance;

    private final String mParams;

    private SpeechUtility(String params) {
        mParams = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (sInstance == null) {
            sInstance = new SpeechUtility(params);
        }
        return sInstance;
    }
}
