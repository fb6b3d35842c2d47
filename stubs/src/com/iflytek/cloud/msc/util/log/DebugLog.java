// Stand-in for the iFlytek speech SDK (not served by any registry; no cloud speech service can be had here):
// the SDK's log switch; this stand-in logs nothing either way.
package com.iflytek.cloud.msc.util.log;

public class DebugLog {

    private static boolean sShowLog;

    public static void setShowLog(boolean show) {
        sShowLog = show;
    }
}
