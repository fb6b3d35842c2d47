/*
 * Launches the app from its launch intent under Robolectric while an UpdateServer answers on this
 * machine, and saves a picture of each screen it reaches. start serves one profile text under two
 * keys and starts the server and its HTTPS side. It then runs the walk and stops the server on
 * every exit. run first grants every permission the first screen asks for. It then follows each
 * intent for one of the app's own activities, building that activity and saving its window, until
 * no new screen starts within 10 seconds.
 */
package com.renvatra.voice;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.renvatra.stubserver.UpdateServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README, "Start"): `mvn -B test -Dtest=AppStart`. Not a test, and excluded from
 * the test run. It starts the app in its host as a user does, with the stub licence and update
 * servers running on this machine, and saves a PNG of each screen it reaches under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private static final String PROFILE = "version=13\ncontent=\napkUrl=https://updates.example/smartLampWithVoice.apk\n";
    private final File mScreens = new File(System.getProperty("user.dir"), "target/screens");
    private int mShot;

    @Test
    public void start() throws Exception {
        UpdateServer server = new UpdateServer();
        // The same UTF-8 bytes are served under both profile keys.
        server.put("profile-cn", PROFILE.getBytes("UTF-8"));
        server.put("profile-en", PROFILE.getBytes("UTF-8"));
        server.start();
        // The try begins after server.start(), so stop runs on every exit once the server is up,
        // including when the HTTPS bind finally fails.
        try {
            startHttps(server);
            run();
        } finally {
            server.stop();
        }
    }

    /** Port 443 may be held for a while by another run of the stub server. */
    private static void startHttps(UpdateServer server) throws Exception {
        // Makes up to 60 attempts 5 s apart, about five minutes in all. The 60th BindException is
        // rethrown, and any other exception ends the run at once.
        for (int attempt = 1; ; attempt++) {
            try {
                server.startHttps();
                return;
            } catch (BindException e) {
                if (attempt == 60) {
                    throw e;
                }
                System.out.println("AppStart: port 443 is busy, trying again in 5 s");
                Thread.sleep(5000);
            }
        }
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Bluetooth is switched on in the shadow adapter before the first screen is built.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The launcher intent names its component, which build() needs to load the activity class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> welcome = build(launch);
        // The user allows each permission the screen asks for; the screen then recreates itself.
        for (int i = 0; i < 5; i++) {
            // Runs at most five rounds and stops early when no request is recorded. Each round
            // grants the requested permissions to the shadow application, reports them all as
            // granted to the activity, then idles so any work the activity posts in reply runs.
            ShadowActivity.PermissionsRequest asked = shadowOf(welcome.get()).getLastRequestedPermission();
            if (asked == null) {
                break;
            }
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            welcome.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            idle();
        }
        save(welcome.get(), "welcome");
        // Follow each screen the app starts, until none follows within 10 s.
        Activity current = welcome.get();
        // Each pass waits on the screen just started, so the walk follows one chain; other
        // matching intents a screen starts are not followed.
        for (Intent next; (next = nextScreen(current, app)) != null; ) {
            current = build(next).get();
            // For example, MainActivity is saved as "main", and a class named DialogActivity as
            // "login-dialog".
            String name = current.getClass().getSimpleName().replace("Activity", "").toLowerCase();
            save(current, "dialog".equals(name) ? "login-dialog" : name);
        }
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> build(Intent intent) throws ClassNotFoundException {
        // The intent must carry an explicit component. setup() takes the activity through create,
        // start and resume and makes it visible.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return controller;
    }

    /** The next of the app's own screens started (permission requests and the like skipped). */
    private static Intent nextScreen(Activity activity, Application app) throws InterruptedException {
        // Polls every 50 ms for up to 10 s of wall time, idling the main looper each time so
        // posted starts happen. Intents without a component, or for another package, are read off
        // and skipped.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                return next;
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size under the configured screen qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        mScreens.mkdirs();
        // mShot counts across the run, so the files sort in the order they were saved, starting
        // with 01-welcome.png.
        File png = new File(mScreens, String.format("%02d-%s.png", ++mShot, name));
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("AppStart: " + activity.getClass().getSimpleName() + " -> " + png.getAbsolutePath());
    }
}
