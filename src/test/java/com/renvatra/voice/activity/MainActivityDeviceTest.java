/*
 * Robolectric tests that drive MainActivity's "more" menu as a user does. Row 0 is answered with a
 * faked scan result built by qrText, row 1 opens the QR screen and decodes its bitmap back, and
 * row 2 confirms a reset. Each test checks the static LampData fields, the "current_uuid" and
 * "groups_info" values in shared preferences, and the tab titles. The restart cases then start a
 * fresh MainActivity to show it reads the stored values back. The menu and scan helpers idle the
 * main looper after each click, so posted work has run before anything is asserted.
 */
package com.renvatra.voice.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.renvatra.voice.R;
import com.renvatra.voice.Screens;
import com.renvatra.voice.activity.about.QrCodeActivity;
import com.renvatra.voice.activity.about.ScanActivity;
import com.renvatra.voice.config.LampData;
import com.renvatra.voice.entity.GroupInfo;
import com.renvatra.voice.entity.MyGroup;
import com.renvatra.voice.entity.User;
import com.renvatra.voice.fragment.MyFragment;
import com.renvatra.voice.util.Des3;
import com.renvatra.voice.util.SharedPreferencesUtils;
import com.renvatra.voice.view.SeekArc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Menu 0 (learn a master), 1 (this phone's QR), 2 (reset) and the groups kept across restarts. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityDeviceTest {

    /**
     * Master uuid written into the scanned QR text; LampData and the stored "current_uuid" are
     * later compared against it.
     */
    static final String PARENT = "5f2b7c10-3d4e-4a6b-9c8d-0123456789ab";

    /** Opens the "more" menu and clicks the given row, as a user does. */
    public static void menu(MainActivity main, int row) {
        // Clicking this view is what creates and shows popupWindow, so it must come before
        // popupWindow is read.
        main.findViewById(R.id.linearLayout_more).performClick();
        ListView list = main.popupWindow.getContentView().findViewById(R.id.listview);
        // The row view is made with the adapter's getView because performItemClick takes a view;
        // the row index serves as both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Menu 0, then the capture screen answers with the given text. */
    static IntentForResult scan(MainActivity main, String text) {
        menu(main, 0);
        // This pops the request made by menu row 0, so a second scan in the same test sees only
        // its own request.
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The result is delivered with the request's own intent, so MainActivity receives the
        // request code it used; the scanned text travels in the "SCAN_RESULT" extra.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    /**
     * Builds the encrypted QR text: a User with the given parent uuid and one GroupInfo per (name,
     * id) pair, serialised by Gson and passed to Des3.encode. For example ("Desk", 9) gives one
     * group named Desk with id 9. An odd count fails at nameIdPairs[i + 1], and a wrong type fails
     * on the cast.
     */
    static String qrText(String parent, Object... nameIdPairs) throws Exception {
        User user = new User();
        user.setParentUuid(parent);
        // With no pairs, groupInfos is never set; the groupless QR case relies on this.
        if (nameIdPairs.length > 0) {
            List<GroupInfo> groups = new ArrayList<>();
            for (int i = 0; i < nameIdPairs.length; i += 2) {
                GroupInfo g = new GroupInfo();
                g.setName((String) nameIdPairs[i]);
                g.setGroupId((Integer) nameIdPairs[i + 1]);
                groups.add(g);
            }
            user.setGroupInfos(groups);
        }
        return Des3.encode(new Gson().toJson(user));
    }

    /**
     * Reads a stored string through the same SharedPreferencesUtils instance the app uses.
     */
    static String stored(String key) {
        return SharedPreferencesUtils.getInstance(Screens.app()).readSharedPreferences(key);
    }

    public static List<String> tabs(MainActivity main) {
        TabLayout tab = main.findViewById(R.id.tab);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tab.getTabCount(); i++) {
            names.add(tab.getTabAt(i).getText().toString());
        }
        return names;
    }

    /**
     * Expected titles when default groups are in use: the control string, then every entry of
     * default_group_names.
     */
    static List<String> defaultTabs(MainActivity main) {
        List<String> names = new ArrayList<>(Arrays.asList(main.getResources().getStringArray(R.array.default_group_names)));
        // Inserted at index 0 because the first tab shows the control string rather than a group
        // name.
        names.add(0, main.getString(R.string.control));
        return names;
    }

    @Test
    public void scannedMasterReplacesDeviceAndGroupsAndSurvivesRestart() throws Exception {
        MainActivity main = Screens.startMain().get();
        IntentForResult started = scan(main, qrText(PARENT, "1@@1", 0, "客厅", 7, "Desk", 9));

        // Row 0 must start ScanActivity for a result with this exact request code.
        assertEquals(0x0000c0de, started.requestCode);
        assertEquals(ScanActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(PARENT, LampData.mDeviceUUId);
        // The master control address expected for PARENT after the scan.
        assertArrayEquals(new byte[]{(byte) 0x9a, (byte) 0xb0}, LampData.mMasterControlAddr);
        assertEquals(PARENT, stored("current_uuid"));
        // The first group, "1@@1", is expected to show the control string; the other groups show
        // their own names.
        List<String> expected = Arrays.asList(main.getString(R.string.control), "客厅", "Desk");
        assertEquals(expected, tabs(main));

        MainActivity again = Screens.startMain().get();// a new start reads what was stored
        assertEquals(PARENT, LampData.mDeviceUUId);
        assertEquals(expected, tabs(again));
        // Index 2 is Desk, so the group ids survive the restart as well as the names.
        assertEquals(9, LampData.groupInfoList.get(2).getGroupId());
    }

    @Test
    public void foreignQrChangesNothingAndGrouplessQrGivesDefaultGroups() throws Exception {
        MainActivity main = Screens.startMain().get();
        scan(main, qrText(PARENT, "1@@1", 0, "Desk", 9));
        // Snapshot of the stored group JSON, used to show that the foreign scan leaves it
        // untouched.
        String groups = stored("groups_info");

        scan(main, "https://example.com/lamp");// not this app's QR text
        assertEquals(PARENT, LampData.mDeviceUUId);
        assertEquals(PARENT, stored("current_uuid"));
        assertEquals(groups, stored("groups_info"));
        // Two tabs: the control tab plus Desk from the first scan.
        assertEquals(2, tabs(main).size());

        String other = "0b1c2d3e-0000-4000-8000-0000000004d2";
        // A QR with a parent uuid but no groups.
        scan(main, qrText(other));
        assertEquals(other, stored("current_uuid"));
        assertArrayEquals(new byte[]{0x4d, 0x20}, LampData.mMasterControlAddr);
        assertEquals(defaultTabs(main), tabs(main));
        // The stored default list holds five groups.
        assertEquals(5, new Gson().fromJson(stored("groups_info"), MyGroup[].class).length);
    }

    @Test
    public void qrCodeShowsThisPhoneAndItsGroupsAtFullBrightness() throws Exception {
        MainActivity main = Screens.startMain().get();
        // Row 1 starts QrCodeActivity with a plain start, not a start for result.
        menu(main, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<QrCodeActivity> controller = Robolectric.buildActivity(QrCodeActivity.class, intent).setup();
        QrCodeActivity qr = controller.get();
        // While the QR screen is shown, its window is forced to full brightness.
        assertEquals(1f, qr.getWindow().getAttributes().screenBrightness, 0);

        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.imageview)).getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each pixel is flattened to opaque grey so ZXing sees dark modules on white.
        for (int i = 0; i < pixels.length; i++) {
            // Only the lowest (blue) byte is blended with white by alpha. For example, a = 255
            // with blue 0 gives 0 (black), a = 0 gives 255 (white), and a = 128 with blue 0 gives
            // 0 + 127 = 127.
            int a = pixels[i] >>> 24, grey = (pixels[i] & 0xff) * a / 255 + 255 - a;// over white
            pixels[i] = 0xff000000 | grey << 16 | grey << 8 | grey;
        }
        // Throws if no code is found in the image, which fails the test.
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText();
        // The QR text is Des3-encrypted JSON of a User, the reverse of qrText.
        User user = new Gson().fromJson(Des3.decode(text), User.class);

        assertNotNull(LampData.mDeviceUUId);
        // The code carries this phone's own uuid as uuid and the stored current uuid as the
        // parent.
        assertEquals(LampData.mDeviceUUId, user.getUuid());
        assertEquals(stored("current_uuid"), user.getParentUuid());
        assertEquals(LampData.groupInfoList.size(), user.getGroupInfos().size());
        for (int i = 0; i < user.getGroupInfos().size(); i++) {
            assertEquals(LampData.groupInfoList.get(i).getName(), user.getGroupInfos().get(i).getName());
            assertEquals(LampData.groupInfoList.get(i).getGroupId(), user.getGroupInfos().get(i).getGroupId());
        }

        controller.pause().stop();
        // After pause and stop, brightness is back to -1, the value by which a window stops
        // overriding screen brightness.
        assertEquals(-1f, qr.getWindow().getAttributes().screenBrightness, 0);
    }

    @Test
    public void resetForgetsTheLearntMaster() throws Exception {
        MainActivity main = Screens.startMain().get();
        // The phone's own uuid and address are captured before the scan replaces them.
        String own = LampData.mDeviceUUId;
        byte[] ownAddr = LampData.mMasterControlAddr;
        scan(main, qrText(PARENT, "1@@1", 0, "Desk", 9));

        // Row 2 shows a confirmation dialog; only its positive button performs the reset.
        menu(main, 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The reset brings back the phone's own uuid, its stored uuid and address, and the default
        // tabs.
        assertEquals(own, LampData.mDeviceUUId);
        assertEquals(own, stored("current_uuid"));
        assertArrayEquals(ownAddr, LampData.mMasterControlAddr);
        assertEquals(defaultTabs(main), tabs(main));
    }

    @Test
    public void groupsKeepTheirLampStateAcrossRestart() {
        ActivityController<MainActivity> controller = Screens.startMain();
        // Page 1, the first page after the control page.
        MyFragment page = controller.get().fragments.get(1);
        SeekArc arc = page.getView().findViewById(R.id.seekArc);
        // The touch point is centred horizontally and a quarter of the smaller side above the
        // centre. For example, a 400 by 400 arc gives x = 200 and y = 200 - 100 = 100.
        float x = arc.getWidth() / 2f, y = arc.getHeight() / 2f - Math.min(arc.getWidth(), arc.getHeight()) / 4f;
        arc.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));// top of the arc
        page.getView().findViewById(R.id.button2).performClick();// sunset mix
        int touched = arc.getProgress();
        assertEquals(115, touched);// half way round the 229 steps

        controller.pause().stop().destroy();// leaving saves
        LampData.groupInfoList.clear();// as a new process starts
        // Built directly rather than through Screens, so this start reads only what was saved
        // before the list was cleared.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        MyGroup group = LampData.groupInfoList.get(1);
        // Stored brightness is the arc progress offset by MIN_SEEK_BAR over MAX_SEEK_BAR.
        float brightness = (touched + MyFragment.MIN_SEEK_BAR) / MyFragment.MAX_SEEK_BAR;
        assertEquals(brightness, group.getLPercent(), 1e-6);
        // The sunset button is expected to store x 0.5 and y 1.
        assertEquals(0.5f, group.getXPercent(), 0);
        assertEquals(1f, group.getYPercent(), 0);
        assertEquals(defaultTabs(main), tabs(main));
        SeekArc restored = main.fragments.get(1).getView().findViewById(R.id.seekArc);
        assertEquals(touched, restored.getProgress());// the arc is back where it was left
    }
}
