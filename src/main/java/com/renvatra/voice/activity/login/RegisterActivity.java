/*
 * Shows the register layout and otherwise relies only on BaseActivity setup; it binds no views and
 * wires no events.
 */
package com.renvatra.voice.activity.login;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.renvatra.voice.R;
import com.renvatra.voice.activity.base.BaseActivity;

public class RegisterActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }
}
