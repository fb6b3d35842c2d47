/*
 * Tests WelcomeActivity's start-up checks: permissions, Bluetooth, network and the login state
 * against a local UpdateServer stub. The stub is started per test and stopped in finally. The
 * welcome helper grants all four PERMISSIONS, sets Bluetooth on or off and builds the activity.
 * nextStarted polls for the next launched screen while idling the main looper, so timers and
 * network answers posted there can run. Tests that change the static SDK_INT put it back in
 * finally so later tests see the real value.
 */
package com.renvatra.voice.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.renvatra.stubserver.UpdateServer;
import com.renvatra.voice.R;
import com.renvatra.voice.Screens;
import com.renvatra.voice.activity.about.DialogActivity;
import com.renvatra.voice.entity.request.LoginStateInfo;
import com.renvatra.voice.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * The four permissions WelcomeActivity needs before it continues.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /** The next activity an activity starts (requests included), waiting up to ms for the timer / network answer. */
    static ShadowActivity.IntentForResult nextStarted(Activity activity, long ms) throws InterruptedException {
        // The loop has no condition; it sleeps 50 ms between polls. Because the deadline test is
        // strict, ms 0 returns after at most two checks: one in the starting millisecond and one
        // 50 ms later.
        for (long end = System.currentTimeMillis() + ms; ; Thread.sleep(50)) {
            // Idling on each pass lets callbacks posted to the main looper start the next screen.
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null || System.currentTimeMillis() > end) {
                return next;
            }
        }
    }

    static String className(ShadowActivity.IntentForResult started) {
        return started.intent.getComponent().getClassName();
    }

    private ActivityController<WelcomeActivity> welcome(boolean bluetoothOn) {
        shadowOf(Screens.app()).grantPermissions(PERMISSIONS);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn);
        return Robolectric.buildActivity(WelcomeActivity.class).setup();
    }

    @Test
    public void startWithRefusingServerEndsInRefusalDialogOverMain() throws Exception {
        UpdateServer server = new UpdateServer();
        server.start();
        try {
            WelcomeActivity welcome = welcome(true).get();
            // The version label shows the app version with a leading V.
            assertEquals("V2.3", welcome.mTextViewVersion.getText().toString());
            ShadowActivity.IntentForResult main = nextStarted(welcome, 5000);
            assertEquals(MainActivity.class.getName(), className(main));
            // Welcome finishes itself once MainActivity is started.
            assertTrue(welcome.isFinishing());
            MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main.intent).setup().get();
            // The refusal is launched from welcome, not from MainActivity, after MainActivity is
            // already up.
            ShadowActivity.IntentForResult started = nextStarted(welcome, 5000);
            assertEquals(DialogActivity.class.getName(), className(started));
            Intent dialog = started.intent;
            // The stub's answer arrives as loginResult 1004, and the dialog then shows
            // alert_code_error as its title.
            assertEquals(1004, dialog.getIntExtra("loginResult", 0));
            DialogActivity refusal = Robolectric.buildActivity(DialogActivity.class, dialog).setup().get();
            TextView title = refusal.findViewById(R.id.dialog_title);
            assertEquals(refusal.getString(R.string.alert_code_error), title.getText().toString());
            // The refusal dialog sits over MainActivity without finishing it.
            assertFalse(mainActivity.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void missingPermissionIsRequestedAndTheAnswerFinishesOrRecreates() throws Exception {
        // Granted permissions add up across passes. The request code depends on how many are
        // granted: none gives 300, the first two give 301, the first three give 303.
        String[][] granted = {{}, {PERMISSIONS[0], PERMISSIONS[1]}, {PERMISSIONS[0], PERMISSIONS[1], PERMISSIONS[2]}};
        int[] codes = {300, 301, 303};
        for (int i = 0; i < codes.length; i++) {
            shadowOf(Screens.app()).grantPermissions(granted[i]);
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            assertEquals(codes[i], shadowOf(welcome).getLastRequestedPermission().requestCode);
            // The same code also shows up as an activity started for result, which is how the
            // permission request surfaces here.
            assertEquals(codes[i], nextStarted(welcome, 0).requestCode);
            // Nothing else is started; the last pass waits 1.5 s to show no timer fires either.
            assertNull(nextStarted(welcome, i == 2 ? 1500 : 0));
        }
        // All but the last permission are now granted, so this start asks again with 303.
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity denied = controller.get();
        String[] asked = shadowOf(denied).getLastRequestedPermission().requestedPermissions;
        // A denied answer finishes the activity.
        denied.onRequestPermissionsResult(303, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());

        controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity allowed = controller.get();
        // A granted answer makes the activity recreate itself, so the controller then holds a
        // different instance.
        allowed.onRequestPermissionsResult(303, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(allowed, controller.get());
    }

    @Test
    public void bluetoothOffAsksToEnableAndRefusalClosesAndNoNetworkOffersReconnect() {
        WelcomeActivity welcome = welcome(false).get();
        // With Bluetooth off, welcome asks to enable it with request code 10, and cancelling that
        // request finishes the activity.
        ShadowActivity.IntentForResult enable = shadowOf(welcome).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        assertEquals(10, enable.requestCode);
        shadowOf(welcome).receiveResult(enable.intent, Activity.RESULT_CANCELED, null);
        assertTrue(welcome.isFinishing());

        ConnectivityManager connectivity = (ConnectivityManager) Screens.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a fresh start shows the alert_check_network message.
        shadowOf(connectivity).setDefaultNetworkActive(false);
        welcome(true);
        ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Screens.app().getString(R.string.alert_check_network), alert.getMessage().toString());
    }

    @Test
    public void belowApi21BackAfterTheCloseDialogFinishes() {
        int sdk = Build.VERSION.SDK_INT;
        // Forces a pre-21 SDK through reflection on the static field.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        try {
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            // The close dialog is cancelled first; Back is then consumed and finishes the
            // activity.
            ShadowAlertDialog.getLatestAlertDialog().cancel();
            assertTrue(welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertTrue(welcome.isFinishing());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void recentLoginSkipsTheRequestAndTenFailuresBlockEntry() throws Exception {
        UpdateServer server = new UpdateServer();
        server.start();
        try {
            SharedPreferencesUtils prefs = SharedPreferencesUtils.getInstance(Screens.app());
            LoginStateInfo state = new LoginStateInfo();
            // A login recorded 23 hours ago lets welcome go straight to MainActivity. No second
            // launch follows, and no login request is stored.
            state.setTime(System.currentTimeMillis() - 23 * 3600 * 1000L);
            prefs.saveObjectToSharedPreferences("login_state_info", state);
            WelcomeActivity recent = welcome(true).get();
            assertEquals(MainActivity.class.getName(), className(nextStarted(recent, 5000)));
            assertNull(nextStarted(recent, 1500));
            assertNull(prefs.readSharedPreferences("login_request_info"));

            // The same recent login with a fail count of 10 leads to a DialogActivity with
            // loginResult 1000 and request code 1, and welcome stays open.
            state.setFailCount(10);
            prefs.saveObjectToSharedPreferences("login_state_info", state);
            WelcomeActivity blocked = welcome(true).get();
            ShadowActivity.IntentForResult gate = nextStarted(blocked, 5000);
            assertEquals(DialogActivity.class.getName(), className(gate));
            assertEquals(1000, gate.intent.getIntExtra("loginResult", 0));
            assertEquals(1, gate.requestCode);
            assertFalse(blocked.isFinishing());
        } finally {
            server.stop();
        }
    }
}
