// Stand-in for the iFlytek speech SDK (not served by any registry; no cloud speech service can be had here):
// the recogniser dialog, a plain object that shows nothing.
package com.iflytek.cloud.ui;

import android.content.Context;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;

public class RecognizerDialog {

    private RecognizerDialogListener mListener;

    public RecognizerDialog(Context context, InitListener listener) {
        if (listener != null) {
            listener.onInit(ErrorCode.SUCCESS);
        }
    }

    public void setListener(RecognizerDialogListener listener) {
        mListener = listener;
    }

    public void dismiss() {
    }
}
