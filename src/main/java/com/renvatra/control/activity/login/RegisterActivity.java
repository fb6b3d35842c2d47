/*
 * Registration screen that inflates its layout on top of BaseActivity's setup and adds no views,
 * listeners or logic of its own.
 */
package com.renvatra.control.activity.login;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.renvatra.control.R;
import com.renvatra.control.activity.base.BaseActivity;

public class RegisterActivity extends BaseActivity{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }

}
