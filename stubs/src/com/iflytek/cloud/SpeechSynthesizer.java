// Stand-in for the iFlytek speech SDK (not served by any registry; no cloud speech service can be had here):
// a synthesiser that says nothing: it keeps the last text for the host (getSynthesizer().getLastText())
// and reports the speech begun and completed on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {

    private static SpeechSynthesizer sLast;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mLastText;

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        sLast = synthesizer;
        if (listener != null) {
            listener.onInit(ErrorCode.SUCCESS);
        }
        return synthesizer;
    }

    /** The synthesiser created last, or null. */
    public static SpeechSynthesizer getSynthesizer() {
        return sLast;
    }

    /** No engine reads parameters here. */
    public void setParameter(String key, String value) {
    }

    public void startSpeaking(String text, final SynthesizerListener listener) {
        mLastText = text;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSpeakBegin();
                    listener.onCompleted(null);
                }
            }
        });
    }

    /** The text last given to startSpeaking, or null. */
    public String getLastText() {
        return mLastText;
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
