package com.renvatra.voice.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

public class DialogUtil {

    /**
     * Keeps the button texts of a shown dialog as written instead of the theme's upper case.
     */
    public static void cancelTextUp(AlertDialog dialog, Context context) {
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
        for (int which : buttons) {
            Button button = dialog.getButton(which);
            if (button != null) {
                button.setAllCaps(false);
            }
        }
    }
}
