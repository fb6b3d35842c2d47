/*
 * Drives DialogActivity with three loginResult extras and checks what each button does. For code
 * 1000 it shows the re-login text, and its jump button finishes with result code 8. For code 1008
 * it shows the version-error title, and its jump button starts UpdateAppActivity. For code 1004
 * its exit button finishes both itself and an already open MainActivity.
 */
package com.renvatra.voice.activity.about;

import android.content.Intent;

import com.renvatra.voice.R;
import com.renvatra.voice.Screens;
import com.renvatra.voice.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    /**
     * Builds the screen with the given loginResult extra and runs it through setup, so its views
     * exist before the caller reads or clicks them.
     */
    private static DialogActivity dialog(int loginResult) {
        Intent intent = new Intent(Screens.app(), DialogActivity.class).putExtra("loginResult", loginResult);
        return Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
    }

    @Test
    public void reLoginAnswersEightUpdateOpensTheDownloadAndExitClosesEveryScreen() {
        DialogActivity relogin = dialog(1000);
        assertEquals(relogin.getString(R.string.alert_re_login), relogin.dialogJump.getText().toString());
        relogin.dialogJump.performClick();
        assertEquals(8, shadowOf(relogin).getResultCode());
        assertTrue(relogin.isFinishing());

        DialogActivity update = dialog(1008);
        assertEquals(update.getString(R.string.alert_version_error), update.dialogTitle.getText().toString());
        update.dialogJump.performClick();
        Intent next = shadowOf(update).getNextStartedActivity();
        assertEquals(UpdateAppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(update.isFinishing());

        // MainActivity is started first so the exit button has another screen to close; the later
        // isFinishing check on it shows the exit reaches beyond the dialog itself.
        MainActivity main = Screens.startMain().get();
        DialogActivity refusal = dialog(1004);
        refusal.dialogExit.performClick();
        assertTrue(main.isFinishing());
        assertTrue(refusal.isFinishing());
    }
}
