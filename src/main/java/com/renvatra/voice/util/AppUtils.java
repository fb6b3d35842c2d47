/*
 * Static helpers that check runtime permissions and request the missing ones with fixed request
 * codes. Also checks the answer in onRequestPermissionsResult, reads the installed version code,
 * and opens the package installer for an APK file. A false from an is...Granted method means a
 * request is now pending and its answer comes later with that method's code.
 */
package com.renvatra.voice.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;

import java.io.File;

public class AppUtils {

    /**
     * Request codes WelcomeActivity answers in onRequestPermissionsResult.
     */
    private static final int REQUEST_STORAGE = 300;
    private static final int REQUEST_PHONE_STATE = 301;
    private static final int REQUEST_COARSE_LOCATION = 303;

    /**
     * Read and write storage are checked together. One missing permission requests both.
     */
    public static boolean isReadWriteExternalStorageGranted(Activity activity) {
        return isGranted(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
    }

    public static boolean isReadPhoneStateGranted(Activity activity) {
        return isGranted(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE_STATE);
    }

    public static boolean isAccessCoarseLocationGranted(Activity activity) {
        return isGranted(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_COARSE_LOCATION);
    }

    /**
     * Requests the permissions with the code when any is missing.
     */
    private static boolean isGranted(Activity activity, String[] permissions, int requestCode) {
        // Stops at the first missing permission, then requests the whole array, not just that one.
        // The call returns false at once; the user's answer arrives later in the activity's
        // onRequestPermissionsResult with requestCode.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    public static boolean checkPermissionGranted(String[] permissions, int[] grantResults) {
        // An empty result array means the request was interrupted before the user answered, so it
        // counts as not granted.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        // Every entry must be granted. For example {GRANTED, DENIED} returns false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The installed versionCode, 0 when it can't be read.
     */
    public static int packageCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static void installApp(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The APK MIME type makes the system's package installer handle the file.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Needed because the context passed in need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
