/*
 * Declares the two setup hooks, view and event initialization, that concrete subclasses must
 * provide.
 */
package com.renvatra.control.activity.base;

import android.support.v7.app.AppCompatActivity;

/**
 *功能： 初始化控件和监听事件
 *
 */

public abstract class AbstractBaseActivity extends AppCompatActivity {

    abstract void initView();
    abstract void initEvent();

}
