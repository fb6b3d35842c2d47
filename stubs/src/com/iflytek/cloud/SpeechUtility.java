// Stand-in for the iFlytek speech SDK (not served by any registry; no cloud speech service can be had here):
// the SDK set-up, which here has nothing to set up.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility sInstance = new SpeechUtility();

    public static SpeechUtility createUtility(Context context, String params) {
        return sInstance;
    }
}
