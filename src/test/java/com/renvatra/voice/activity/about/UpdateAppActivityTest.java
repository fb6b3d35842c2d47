/*
 * Runs the app-update screen against a local stub server and checks the view it falls back to on
 * failure: progress hidden, alert icon and retry/exit buttons shown. The first test fails twice.
 * Once the file is missing, and once the file downloads fully but is then removed from external
 * storage. The second test fails because storage is unmounted, and exit then finishes the screen.
 */
package com.renvatra.voice.activity.about;

import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.renvatra.stubserver.UpdateServer;
import com.renvatra.voice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateAppActivityTest {

    /** Waits (at most 10 s) for the download task to end in the retry/exit view. */
    private static void awaitFailView(UpdateAppActivity screen) throws InterruptedException {
        // The download runs off the main thread, so this polls every 50 ms and idles the main
        // looper each pass to run the UI updates it posted. Breaking early keeps passing runs
        // short; the assertions after the loop fail if ten seconds pass without the view.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (screen.mLinearlayoutButtom.getVisibility() == View.VISIBLE) {
                break;
            }
        }
        assertEquals(View.VISIBLE, screen.mLinearlayoutButtom.getVisibility());
        assertEquals(View.VISIBLE, screen.mImageviewAlert.getVisibility());
        assertEquals(View.GONE, screen.mLinearLayoutProgress.getVisibility());
    }

    @Test
    public void downloadShowsProgressAndAFileThatIsNotThisAppIsDeletedWithRetryAndExit() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UpdateServer server = new UpdateServer();
        server.start();
        try {
            UpdateAppActivity screen = Robolectric.buildActivity(UpdateAppActivity.class).setup().get();
            // The server answers 404, so no bytes arrive and the progress text stays at 0%.
            awaitFailView(screen); // the server has no APK yet: 404
            assertEquals("0%", screen.mTextView1.getText().toString());

            // 5000 bytes of one repeated value are served as the APK. The download reaches 100%,
            // yet the file is gone afterwards.
            byte[] notAnApk = new byte[5000];
            Arrays.fill(notAnApk, (byte) 7);
            server.put("smartLampWithVoice.apk", notAnApk);
            // Retry hides the button bar at once and starts a fresh download.
            screen.mButtonDownload.performClick();
            assertEquals(View.GONE, screen.mLinearlayoutButtom.getVisibility());
            awaitFailView(screen);
            assertEquals("100%", screen.mTextView1.getText().toString());
            assertEquals(100, screen.mProgressBar.getProgress());
            File apk = new File(Environment.getExternalStorageDirectory(), screen.getString(R.string.app_name) + ".apk");
            assertFalse(apk.exists());

            screen.mButtonExit.performClick();
            assertTrue(screen.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void unmountedStorageShowsRetryAndExit() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        UpdateAppActivity screen = Robolectric.buildActivity(UpdateAppActivity.class).setup().get();
        awaitFailView(screen);
        screen.mButtonExit.performClick();
        assertTrue(screen.isFinishing());
    }
}
