/*
 * Tests the "more" menu's help (row 6), language (row 7) and about (row 8) rows, and the
 * confirmation shown on Back. The choose helper clicks a row as a user does, and started checks
 * which screen MainActivity launched, then builds it from that very intent. The language test runs
 * under the zh qualifier, picks English, and checks both the recreated activity and a later fresh
 * start. The Back test finds the lamp-command send thread by stack frames, before and after start,
 * to show that destroy ends it.
 */
package com.renvatra.voice.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renvatra.voice.R;
import com.renvatra.voice.Screens;
import com.renvatra.voice.activity.about.AboutActivity;
import com.renvatra.voice.activity.about.VoiceInfoActivity;
import com.renvatra.voice.message.MessageControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "more" menu's help, language and about rows, and the exit confirmation on Back. */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {

    /** Opens the menu and clicks its row as a user does. */
    private static void choose(MainActivity main, int row) {
        main.findViewById(R.id.linearLayout_more).performClick();
        ListView list = main.popupWindow.getContentView().findViewById(R.id.listview);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen MainActivity asked for, after checking it is the expected one. */
    private static <T extends Activity> T started(MainActivity main, Class<T> screen) {
        // Pops the intent, so each call sees only the next launch.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built from the captured intent so any extras MainActivity put there reach the screen.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String firstTab(MainActivity main) {
        return ((TabLayout) main.findViewById(R.id.tab)).getTabAt(0).getText().toString();
    }

    @Test
    public void helpListsItsEntriesWithTitlesSetApart() {
        MainActivity main = Screens.startMain().get();
        choose(main, 6);
        // Choosing a row also dismisses the popup.
        assertFalse(main.popupWindow.isShowing());
        VoiceInfoActivity help = started(main, VoiceInfoActivity.class);
        ListView list = help.findViewById(R.id.listView);
        // Eleven rows. Rows 0 and 3 are titles, and row 1 is a plain entry used for size
        // comparison.
        assertEquals(11, list.getAdapter().getCount());
        TextView entry = (TextView) list.getAdapter().getView(1, null, list);
        assertTrue(entry.getText().toString().startsWith("开灯："));
        // Titles must use a larger text size than the entry at row 1.
        for (int row : new int[]{0, 3}) {
            TextView title = (TextView) list.getAdapter().getView(row, null, list);
            assertTrue(title.getTextSize() > entry.getTextSize());
        }
        assertEquals("房间控制：", ((TextView) list.getAdapter().getView(3, null, list)).getText().toString());
        help.findViewById(R.id.imageview_about_back).performClick();
        assertTrue(help.isFinishing());
    }

    /**
     * The language dialog is a support-library AlertDialog, hence the cast of the latest dialog.
     */
    private static AlertDialog openLanguageDialog(MainActivity main) {
        choose(main, 7);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    @Config(qualifiers = "zh")
    public void choosingEnglishRecreatesMainInEnglishAndKeepsIt() {
        ActivityController<MainActivity> controller = Screens.startMain();
        MainActivity main = controller.get();
        assertEquals("全部灯", firstTab(main));
        ListView choices = openLanguageDialog(main).getListView();
        // Under zh the current choice is row 0.
        assertEquals(0, choices.getCheckedItemPosition());
        // Picking row 1 makes MainActivity recreate itself.
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The controller now holds a new instance; assertNotSame shows the activity was recreated
        // and not merely relabelled.
        MainActivity english = controller.get();
        assertNotSame(main, english);
        assertEquals("All lamps", firstTab(english));
        english.findViewById(R.id.linearLayout_more).performClick();
        assertEquals("About", ((ListView) english.popupWindow.getContentView().findViewById(R.id.listview))
                .getAdapter().getItem(8));

        // The next start on the same Chinese phone opens in English with English pre-selected.
        RuntimeEnvironment.setQualifiers("zh");
        // Even though the device is back to zh, the fresh start is in English, so the choice was
        // saved.
        MainActivity next = Screens.startMain().get();
        assertEquals("All lamps", firstTab(next));
        assertEquals(1, openLanguageDialog(next).getListView().getCheckedItemPosition());
    }

    @Test
    public void aboutOpensFromTheMenuWithItsTextsAndEnglishImages() {
        MainActivity main = Screens.startMain().get();
        choose(main, 8);
        AboutActivity about = started(main, AboutActivity.class);
        assertEquals("About the app", ((TextView) about.findViewById(R.id.tv_title_first)).getText().toString());
        assertEquals(about.getString(R.string.about_text2) + "\n" + about.getString(R.string.about_text3),
                ((TextView) about.findViewById(R.id.tv_content_first)).getText().toString());
        // With the default (non-Chinese) configuration, the English screenshots are used.
        assertEquals(R.drawable.img_lamp_page_en,
                shadowOf(about.findViewById(R.id.img_main_page).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.img_menu_page_en,
                shadowOf(about.findViewById(R.id.img_menu_page).getBackground()).getCreatedFromResId());
        about.findViewById(R.id.imageview_about_back).performClick();
        assertTrue(about.isFinishing());
    }

    /**
     * The exit confirmation is a framework AlertDialog, unlike the support one used for language.
     */
    private static android.app.AlertDialog pressBack(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void backAsksBeforeExitCancelStaysExitFinishesAndEndsTheSendThread() throws Exception {
        // Sender threads already alive from earlier tests are recorded so they are not counted.
        Set<Thread> before = senders();
        ActivityController<MainActivity> controller = Screens.startMain();
        MainActivity main = controller.get();
        android.app.AlertDialog dialog = pressBack(main);
        Button cancel = dialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Cancel", cancel.getText().toString());
        // Both buttons must keep their label case rather than showing all capitals.
        assertFalse(cancel.isAllCaps());
        cancel.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Cancel only closes the dialog; the activity keeps running.
        assertFalse(main.isFinishing());

        Button exit = pressBack(main).getButton(android.app.AlertDialog.BUTTON_POSITIVE);
        assertEquals("Exit", exit.getText().toString());
        assertFalse(exit.isAllCaps());
        exit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());

        Set<Thread> started = senders();
        started.removeAll(before);
        // Starting MainActivity created exactly one new send thread.
        assertEquals(1, started.size());
        controller.pause().stop().destroy();
        Thread sender = started.iterator().next();
        // After destroy the thread gets up to two seconds to finish; if it is still alive, the
        // test fails.
        sender.join(2000);
        assertFalse(sender.isAlive());
    }

    /** Threads running the lamp commands' send loop. */
    private static Set<Thread> senders() {
        Set<Thread> threads = new HashSet<>();
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : e.getValue()) {
                if (frame.getClassName().startsWith(MessageControl.class.getName() + "$")) threads.add(e.getKey());
            }
        }
        return threads;
    }
}
