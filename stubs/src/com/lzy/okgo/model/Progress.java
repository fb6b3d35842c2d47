// Stand-in for the OkGo HTTP library (not served by Maven Central): download progress as the app reads it.
package com.lzy.okgo.model;

public class Progress {

    /** Part of the body received, 0..1 (stays 0 when the server sends no Content-Length). */
    public float fraction;
}
