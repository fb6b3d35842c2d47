// Stand-in for the iFlytek speech SDK (not served by any registry; no cloud speech service can be had here):
// told the engine is ready.
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
