/*
 * Mutable holder for a long time value and an int failure count; getTime and setTime read and
 * write the field named prevTime.
 */
package com.renvatra.voice.entity.request;

public class LoginStateInfo {
    private long prevTime;
    private int failCount;
    public long getTime() {
        return prevTime;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setTime(long prevTime) {
        this.prevTime = prevTime;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

}
