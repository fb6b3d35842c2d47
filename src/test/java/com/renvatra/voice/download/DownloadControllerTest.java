/*
 * Starts MainActivity while a stub server serves a version profile per language, then follows the
 * update check that runs on opening. The profile gives a version, dash-separated change lines and
 * an APK address. Version 14 brings up the update dialog, while 13 shows none. In Chinese the
 * update button downloads the APK into the app's external Downloads folder with a progress bar,
 * then starts an install intent for the file. A failed download shows an error title and a
 * re-download button, and in English the button opens the store page instead.
 */
package com.renvatra.voice.download;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.renvatra.stubserver.UpdateServer;
import com.renvatra.voice.R;
import com.renvatra.voice.Screens;
import com.renvatra.voice.activity.MainActivity;
import com.renvatra.voice.util.DeviceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check MainActivity runs when it opens, against the stub update server over https. */
@RunWith(RobolectricTestRunner.class)
public class DownloadControllerTest {

    /**
     * JUnit creates a new instance for each test, so every test gets a fresh server, started
     * before it and stopped after it.
     */
    private final UpdateServer server = new UpdateServer();

    @Before
    public void startServer() throws Exception {
        server.start();
        // An https listener is started besides the plain one, because the update check connects
        // over https.
        server.startHttps();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private MainActivity open(String language, int version, String apk) {
        DeviceUtil.setLanguage(Screens.app(), language);
        // The profile is stored as "profile-en" for English and "profile-cn" for any other
        // language. content=a-b-c becomes three numbered dialog lines, "1.a" through "3.c". The
        // APK name ends the address, and the downloaded file takes that name.
        server.put("profile-" + ("en".equals(language) ? "en" : "cn"), ("version=" + version
                + "\ncontent=a-b-c\napkUrl=https://updates.example/" + apk + "\n").getBytes(StandardCharsets.UTF_8));
        MainActivity main = Screens.startMain().get();
        awaitCalls();
        return main;
    }

    /** Waits (at most 10 s) until no call is in flight, then runs what they posted. */
    private static void awaitCalls() {
        // Up to 200 passes of 50 ms, ten seconds in all, while the OkGo client has calls running;
        // the idle afterwards delivers the callbacks finished calls posted. Running out of time
        // does not fail here; the caller's assertions do.
        for (int i = 0; i < 200 && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File downloaded(String name) {
        return new File(Screens.app().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
    }

    @Test
    public void newerVersionOffersUpdateThatDownloadsWithProgressAndInstalls() {
        // 200 KB of one repeated value; the length check below confirms every byte reached the
        // file.
        byte[] apk = new byte[200 * 1024];
        Arrays.fill(apk, (byte) 7);
        server.put("app.apk", apk);
        MainActivity main = open("zh", 14, "app.apk");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(R.id.dialog_title);
        assertEquals("发现新版本", title.getText().toString());
        LinearLayout lines = dialog.findViewById(R.id.ll_update_text);
        assertEquals(3, lines.getChildCount());
        assertEquals("1.a", ((TextView) lines.getChildAt(0)).getText().toString());
        assertEquals("3.c", ((TextView) lines.getChildAt(2)).getText().toString());

        dialog.findViewById(R.id.tv_update).performClick();
        assertEquals("正在更新", title.getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_progress).getVisibility());
        awaitCalls();
        // Progress ends at 100 and reads "100/100" for a 200 KB file, so it is scaled to 100
        // rather than counted in bytes.
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.progress_bar)).getProgress());
        assertEquals("100/100", ((TextView) dialog.findViewById(R.id.tv_progress)).getText().toString());
        assertFalse(dialog.isShowing());
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(downloaded("app.apk")), install.getData());
        assertEquals(apk.length, downloaded("app.apk").length());
        leaveApp(install);
    }

    /** Hands the intent to the installer as Android does: from target 24 on, a file:// URI in it throws. */
    private static void leaveApp(Intent intent) {
        // The finally switches the death penalty off even when prepareToLeaveProcess throws, so
        // the setting cannot leak into later tests.
        if (Screens.app().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
            StrictMode.enableDeathOnFileUriExposure();
        }
        try {
            intent.prepareToLeaveProcess(Screens.app());
        } finally {
            StrictMode.disableDeathOnFileUriExposure();
        }
    }

    @Test
    public void sameVersionShowsNothing() {
        open("zh", 13, "app.apk");
        // The profile is still saved into the Downloads folder when no update is offered.
        assertTrue(downloaded("profile-cn").isFile());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void failedDownloadShowsErrorAndReDownloadTriesAgain() {
        // missing.apk is not on the server yet, so the first download fails and the dialog stays
        // open.
        MainActivity main = open("zh", 14, "missing.apk");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.tv_update).performClick();
        awaitCalls();
        assertTrue(dialog.isShowing());
        assertEquals("下载失败", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        View reDownload = dialog.findViewById(R.id.tv_re_download);
        assertEquals(View.VISIBLE, reDownload.getVisibility());

        // Once the file exists, re-download hides its own button at once, and the retry ends in an
        // install intent for the new file.
        server.put("missing.apk", new byte[]{1, 2, 3});
        reDownload.performClick();
        assertEquals(View.GONE, reDownload.getVisibility());
        awaitCalls();
        assertEquals(Uri.fromFile(downloaded("missing.apk")), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void englishUpdateGoesToTheStore() {
        // With the English profile the update button closes the dialog and starts a view intent
        // for this package's store page, without downloading.
        MainActivity main = open("en", 14, "app.apk");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.tv_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.renvatra.voice", store.getDataString());
    }
}
