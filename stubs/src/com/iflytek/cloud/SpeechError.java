// Stand-in for the iFlytek speech SDK (not served by any registry; no cloud speech service can be had here):
// an error with its code and description.
package com.iflytek.cloud;

public class SpeechError {

    private final int mCode;
    private final String mDescription;

    public SpeechError(int code, String description) {
        mCode = code;
        mDescription = description;
    }

    public int getErrorCode() {
        return mCode;
    }

    public String getErrorDescription() {
        return mDescription;
    }
}
