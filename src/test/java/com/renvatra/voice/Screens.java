/*
 * Gets tests to MainActivity directly: it resets the group list, turns Bluetooth on in the shadow
 * adapter, fills device info, then builds and sets up the activity and runs the pending
 * main-looper work.
 */
package com.renvatra.voice;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.renvatra.voice.activity.MainActivity;
import com.renvatra.voice.config.LampData;
import com.renvatra.voice.util.DeviceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: a phone with Bluetooth on whose device info WelcomeActivity has set up, and
 * MainActivity started behind the licence check.
 */
public class Screens {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void deviceReady() {
        // The list is static, so each start gets a fresh empty one and groups from an earlier test
        // in the same JVM do not carry over.
        LampData.groupInfoList = new ArrayList<>();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DeviceUtil.initDeviceInfo(app());
    }

    public static ActivityController<MainActivity> startMain() {
        deviceReady();
        // deviceReady runs first because the activity is built here without WelcomeActivity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return controller;
    }
}
