/*
 * Drives the group editing screen through its rows and dialogs and checks each change in up to
 * three places: the rows in the RecyclerView, LampData.groupInfoList in memory, and the JSON saved
 * under "groups_info". The shown rows line up with list entries from index 1 on, so groups() drops
 * entry 0 and row position p is list index p+1. The helpers click a view, then answer() confirms
 * the newest alert dialog and idles the main looper. That way work posted by the click has run
 * before the next assertion. Screens.startMain or Screens.deviceReady supplies the four starting
 * groups every test expects.
 */
package com.renvatra.voice.activity.about;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renvatra.voice.R;
import com.renvatra.voice.Screens;
import com.renvatra.voice.activity.MainActivity;
import com.renvatra.voice.activity.MainActivityDeviceTest;
import com.renvatra.voice.config.LampData;
import com.renvatra.voice.entity.MyGroup;
import com.renvatra.voice.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Menu 5: GroupActivity adds, renames, deletes and drags groups, saving each change. */
@RunWith(RobolectricTestRunner.class)
public class GroupActivityTest {

    /**
     * Runs everything queued on the main looper, so handler posts from clicks and dialogs complete
     * before the caller asserts.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the latest dialog's name field (if given) and confirms. */
    static void answer(String name) {
        // Always takes the newest dialog, so the caller must have opened it by a click just
        // before; a null name confirms without typing, as for a delete confirmation.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (name != null) {
            ((EditText) dialog.findViewById(R.id.editText)).setText(name);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position with no bound holder, which
     * would make this line throw, so only laid-out rows can be reached.
     */
    static View row(GroupActivity screen, int position, int id) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static List<String> rows(GroupActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(screen, i, R.id.textview_group_name)).getText().toString());
        }
        return names;
    }

    /** Names of the groups after entry 0: in memory, or as stored under "groups_info". */
    static List<String> groups(boolean stored) {
        // With stored set, the saved JSON is parsed into an array; otherwise the live static list
        // is read. subList(1, size) drops entry 0 either way, so an empty list would throw.
        List<MyGroup> list = stored ? Arrays.asList(new Gson().fromJson(SharedPreferencesUtils
                .getInstance(Screens.app()).readSharedPreferences("groups_info"), MyGroup[].class))
                : LampData.groupInfoList;
        List<String> names = new ArrayList<>();
        for (MyGroup group : list.subList(1, list.size())) {
            names.add(group.getName());
        }
        return names;
    }

    static GroupActivity add(GroupActivity screen, String name) {
        // The add bar opens the name dialog that answer() fills and confirms.
        screen.findViewById(R.id.linearLayout_add).performClick();
        answer(name);
        return screen;
    }

    @Test
    public void addedGroupIsSavedAndBecomesATabOnReturn() {
        ActivityController<MainActivity> controller = Screens.startMain();
        MainActivity main = controller.get();
        // Menu item 5 starts GroupActivity for result with request code 1; pausing MainActivity
        // matches it being covered while the group screen runs.
        MainActivityDeviceTest.menu(main, 5);
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        controller.pause();
        GroupActivity screen = add(Robolectric.buildActivity(GroupActivity.class, started.intent).setup().get(), "Hall");

        List<String> expected = Arrays.asList("Bedroom", "Living room", "Kitchen", "Study", "Hall");
        assertEquals(expected, rows(screen));
        assertEquals(expected, groups(true));
        // Hall is list index 5 and gets id 5, the next id after the four starting groups in this
        // setup.
        assertEquals(5, LampData.groupInfoList.get(5).getGroupId());

        screen.findViewById(R.id.linearLayout_qrcode_back).performClick();
        assertTrue(screen.isFinishing());
        // The cancelled result is delivered to MainActivity by hand before resuming it. Its tabs
        // are then the control tab followed by every group, Hall included.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        controller.resume();
        idle();
        List<String> tabs = new ArrayList<>(expected);
        tabs.add(0, main.getString(R.string.control));
        assertEquals(tabs, MainActivityDeviceTest.tabs(main));
    }

    @Test
    public void deleteStopsAtFourRowsRenameAndAddReuseTheFreedId() {
        Screens.deviceReady();
        GroupActivity screen = Robolectric.buildActivity(GroupActivity.class).setup().get();
        // With only four rows the delete is refused with a toast instead of a confirmation dialog,
        // so the count stays at 4.
        row(screen, 0, R.id.imageview_delete).performClick();
        assertEquals(screen.getString(R.string.main_menu_4), ShadowToast.getTextOfLatestToast());
        assertEquals(4, rows(screen).size());

        // Adding Hall raises the count to five so the next delete is allowed; deleting Living room
        // frees id 2.
        add(screen, "Hall");
        row(screen, 1, R.id.imageview_delete).performClick();// Living room, id 2
        answer(null);
        List<String> expected = Arrays.asList("Bedroom", "Kitchen", "Study", "Hall");
        assertEquals(expected, rows(screen));
        assertEquals(expected, groups(true));

        add(screen, "Desk");
        // Desk lands at index 5 but takes id 2, the id the delete freed, rather than 6.
        assertEquals(2, LampData.groupInfoList.get(5).getGroupId());// first free id above entry 0's

        // Row 2 is now Study; the rename dialog opens prefilled with its current name, and
        // confirming writes the new name to memory and storage alike.
        row(screen, 2, R.id.imageview_rename).performClick();
        EditText field = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.editText);
        assertEquals("Study", field.getText().toString());
        answer("Office");
        expected = Arrays.asList("Bedroom", "Kitchen", "Office", "Hall", "Desk");
        assertEquals(expected, rows(screen));
        assertEquals(expected, groups(false));
        assertEquals(expected, groups(true));
    }

    @Test
    public void draggedRowsKeepTheirGroups() {
        Screens.deviceReady();
        GroupActivity screen = Robolectric.buildActivity(GroupActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Calls the move listener directly, as a drag from row 0 onto row 1 would; the new order
        // is saved at once.
        screen.mItemMoveListener.onItemMove(list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        idle();
        assertEquals(Arrays.asList("Living room", "Bedroom", "Kitchen", "Study"), groups(true));

        // Position 0 now belongs to Living room's group although its view still shows the old
        // text, so the rename lands on list entry 1.
        row(screen, 0, R.id.imageview_rename).performClick();// the moved row, not yet redrawn
        answer("Lounge");
        assertEquals("Lounge", LampData.groupInfoList.get(1).getName());

        add(screen, "Hall");// redraws every row and saves the order
        List<String> expected = Arrays.asList("Lounge", "Bedroom", "Kitchen", "Study", "Hall");
        assertEquals(expected, rows(screen));
        assertEquals(expected, groups(true));
        // Lounge keeps id 2, Living room's id, so a drag reorders groups without renumbering them.
        assertEquals(2, LampData.groupInfoList.get(1).getGroupId());
    }
}
