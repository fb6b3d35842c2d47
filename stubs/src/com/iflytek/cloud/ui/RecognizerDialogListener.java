// Stand-in for the iFlytek speech SDK (not served by any registry; no cloud speech service can be had here):
// what the recogniser dialog reports to.
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {

    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);
}
