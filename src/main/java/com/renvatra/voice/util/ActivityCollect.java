/*
 * Keeps a static list of screens in the order they were added. removeAllActivity finishes them
 * all, and getTopActivity returns the most recently added one.
 */
package com.renvatra.voice.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Every open screen, so that exit can close them all.
 */
public class ActivityCollect {

    private static List<Activity> sActivities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        sActivities.add(activity);
    }

    public static void removeAllActivity() {
        for (Activity activity : sActivities) {
            // Screens already finishing are skipped so finish is not called on them twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the loop, not inside it, so the list isn't changed while being iterated.
        sActivities.clear();
    }

    public static Activity getTopActivity() {
        // Returns the last added screen, or null when none were added or the list was just
        // cleared.
        return sActivities.isEmpty() ? null : sActivities.get(sActivities.size() - 1);
    }
}
