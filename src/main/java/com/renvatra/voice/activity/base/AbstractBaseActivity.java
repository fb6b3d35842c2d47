/*
 * Declares the view-setup and event-wiring hooks that subclass activities implement.
 */
package com.renvatra.voice.activity.base;

import android.support.v7.app.AppCompatActivity;

public abstract class AbstractBaseActivity extends AppCompatActivity {
    abstract void initView();

    abstract void initEvent();
}
