// Stand-in for the iFlytek speech SDK (not served by any registry; no cloud speech service can be had here):
// a recogniser that hears nothing by itself. The host (a test) hands it results through
// getRecognizer().deliverResult(..), which reach the listener while it is listening.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer {

    private static SpeechRecognizer sLast;

    private RecognizerListener mListener;
    private boolean mListening;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        sLast = recognizer;
        if (listener != null) {
            listener.onInit(ErrorCode.SUCCESS);
        }
        return recognizer;
    }

    /** The recogniser created last, or null. */
    public static SpeechRecognizer getRecognizer() {
        return sLast;
    }

    /** No engine reads parameters here. */
    public void setParameter(String key, String value) {
    }

    public void startListening(RecognizerListener listener) {
        mListener = listener;
        mListening = true;
        listener.onBeginOfSpeech();
    }

    public boolean isListening() {
        return mListening;
    }

    public void cancel() {
        mListening = false;
    }

    public void destroy() {
        mListening = false;
        mListener = null;
    }

    /**
     * Hands a result to the listener, if listening: onEndOfSpeech (for the last part) then onResult.
     * Listening stops before a last result is handed on, so the listener may start it again.
     *
     * @return whether the result was handed on
     */
    public boolean deliverResult(RecognizerResult result, boolean isLast) {
        if (!mListening || mListener == null) {
            return false;
        }
        RecognizerListener listener = mListener;
        if (isLast) {
            mListening = false;
            listener.onEndOfSpeech();
        }
        listener.onResult(result, isLast);
        return true;
    }
}
