// Stand-in for the iFlytek speech SDK (not served by any registry; no cloud speech service can be had here):
// the success code the app compares with.
package com.iflytek.cloud;

public class ErrorCode {

    public static final int SUCCESS = 0;
}
