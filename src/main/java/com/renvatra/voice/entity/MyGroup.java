/*
 * Extends GroupInfo with X, Y and L percentages, an int value, a status flag and a rolling
 * counter, all kept in plain fields with getters and setters.
 */
package com.renvatra.voice.entity;

public class MyGroup extends GroupInfo {

    private float mXPercent = 1.0f;
    private float mYPercent = 0.0f;
    private float mLPercent = 0.3f;
    private int mValue = 100;
    private boolean mAdiaStatus = false;
    private int mCount = 1;

    /**
     * The counter is incremented before it is read, so from the default of 1 the first call
     * returns 2, and a value of 3856 steps to 3857 and wraps to 1, giving results between 1 and
     * 3856.
     */
    public int getCount() {
        mCount++;
        if (mCount > 3856) {
            mCount = 1;
        }

        return mCount;
    }

    public void setCount(int count) {
        // No range check is made here, and the next getCount returns count + 1, or 1 if that
        // exceeds 3856.
        this.mCount = count;
    }


    public boolean isAdiaStatus() {
        return mAdiaStatus;
    }

    public void setAdiaStatus(boolean adiaStatus) {
        this.mAdiaStatus = adiaStatus;
    }


    public int getValue() {
        return mValue;
    }

    public void setValue(int value) {
        this.mValue = value;
    }


    public MyGroup() {
        super();
    }

    public float getXPercent() {
        return mXPercent;
    }

    public void setXPercent(float XPercent) {
        this.mXPercent = XPercent;
    }

    public float getYPercent() {
        return mYPercent;
    }

    public void setYPercent(float YPercent) {
        this.mYPercent = YPercent;
    }

    public float getLPercent() {
        return mLPercent;
    }

    public void setLPercent(float LPercent) {
        this.mLPercent = LPercent;
    }
}
