/*
 * Exercises the login screen's card-number checks and side paths. An empty number and a ten-digit
 * number only toast, and the register button toasts without leaving. An eleven-digit number starts
 * MainActivity, finishes login and stores a UserInfo. A scan started for result fills the field
 * from its SCAN_RESULT extra, and a tap at the field's right edge clears it. The last test checks
 * the register screen's text.
 */
package com.renvatra.voice.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.renvatra.voice.R;
import com.renvatra.voice.Screens;
import com.renvatra.voice.activity.MainActivity;
import com.renvatra.voice.activity.about.ScanActivity;
import com.renvatra.voice.entity.UserInfo;
import com.renvatra.voice.util.SharedPreferencesUtils;
import com.renvatra.voice.view.ClearEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Shared state is prepared before the activity is built; idling afterwards runs whatever the
     * screen posted during setup.
     */
    private LoginActivity start() {
        Screens.deviceReady();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    /**
     * Sets the number, clicks login and idles, so the toast or the next started activity is
     * recorded before the caller checks it.
     */
    private void login(LoginActivity login, String number) {
        ((EditText) login.findViewById(R.id.edittext_cardnum)).setText(number);
        login.findViewById(R.id.button_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void refusesEmptyAndShortNumbersAndEntersMainWithAValidOne() {
        LoginActivity login = start();
        login(login, "");
        assertEquals(login.getString(R.string.toashtext_login_isempty), ShadowToast.getTextOfLatestToast());
        // Ten digits fails the length check, while the eleven digits used below are accepted.
        login(login, "1234567890");
        assertEquals(login.getString(R.string.toashtext_login_data_len), ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.button_register).performClick();
        assertEquals("敬请期待～", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        login(login, "12345678901");
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertNotNull(SharedPreferencesUtils.getInstance(login)
                .readObjectToSharedPreferences(UserInfo.class.getName(), UserInfo.class));
    }

    @Test
    public void savesTheEnteredCardNumber() {
        LoginActivity login = start();
        login(login, "12345678901");
        // The exact stored string shows only cardNum is set on the saved UserInfo, keyed by the
        // class's full name.
        assertEquals("{\"cardNum\":\"12345678901\"}",
                SharedPreferencesUtils.getInstance(login).readSharedPreferences(UserInfo.class.getName()));
    }

    @Test
    public void scanResultFillsTheNumberAndTheClearIconEmptiesIt() {
        LoginActivity login = start();
        login.findViewById(R.id.ic_enter_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The result handler uses this request code to recognise the scan result delivered next.
        assertEquals(0xC0DE, scan.requestCode);
        shadowOf(login).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "98765432100"));
        ClearEditText number = login.findViewById(R.id.edittext_cardnum);
        assertEquals("98765432100", number.getText().toString());

        // Focus and an idle come first, so the field is in the state it has when a user taps it.
        number.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        // The touch point sits two pixels inside the right padding at mid-height, where the clear
        // icon is; a down and an up at the same spot and time act as one tap.
        float x = number.getWidth() - number.getPaddingRight() - 2, y = number.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        number.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        number.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("", number.getText().toString());
    }

    @Test
    public void registerScreenShowsItsText() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The register screen's content view has a TextView as its first child, read here through
        // android.R.id.content.
        android.widget.TextView text = (android.widget.TextView)
                ((android.view.ViewGroup) register.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(register.getString(R.string.register_text), text.getText().toString());
    }
}
