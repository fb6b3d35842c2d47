/*
 * Works MainActivity's page controls and menu, then checks what reached the Bluetooth layer.
 * Advertised frames are decoded by frames(), scans are read from the shadow scanner's callbacks,
 * and outcomes from the latest toast. frames() undoes the send transforms in reverse order,
 * whitening first and bit reversal second. It matches frames only by the order byte and the first
 * two parameter bytes. A command that is never sent therefore shows up as null after the timeout.
 */
package com.renvatra.voice.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvatra.voice.R;
import com.renvatra.voice.Screens;
import com.renvatra.voice.config.LampData;
import com.renvatra.voice.service.BluetoothUtil;
import com.renvatra.voice.util.CRC16;
import com.renvatra.voice.util.EncryptUtil;
import com.renvatra.voice.view.SeekArc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Group page controls and change remote, read back from what the shadow advertiser was given.
 */
@RunWith(RobolectricTestRunner.class)
public class LampControlTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls the advertiser up to timeoutMs for both frames of a command (order byte and the two
     * parameters), undoes the whitening and bit reverse, checks preamble, address and CRCs, and
     * returns the frames' addr parts (22 and 24 bytes), or null on timeout.
     */
    static byte[][] frames(int order, int group, int p0, int p1, long timeoutMs) throws Exception {
        ShadowBluetoothLeAdvertiser advertiser =
                Shadow.extract(BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser());
        // found[0] holds the 25-byte frame, which has the three-byte preamble. found[1] holds the
        // other frame, which has two zero bytes. The index is 3 - skip.
        byte[][] found = new byte[2][];
        for (long end = System.currentTimeMillis() + timeoutMs;
             (found[0] == null || found[1] == null) && System.currentTimeMillis() < end; Thread.sleep(10)) {
            // Each poll sees only the advertiser's latest data; the loop goes on until both kinds
            // have matched or time is up.
            AdvertiseData data = advertiser.getLastAdvertisingData();
            byte[] adv = data == null ? null : data.getManufacturerSpecificData().get(0x0F71);
            if (adv == null) continue;
            // Whitening is run again on a copy with channel 37, which restores the bytes, then
            // each byte's bits are reversed back.
            byte[] plain = EncryptUtil.bitReverseInByte(
                    EncryptUtil.bleWhiteningForRfPacket(adv.clone(), 37), 0, adv.length);
            int skip = plain.length == 25 ? 3 : 2;// getMessage1: preamble 71 0f 55; getMessage2: 00 00
            byte[] a = Arrays.copyOfRange(plain, skip, plain.length);
            // Bytes 8, 11 and 12 of the addr part must match the order and the first two
            // parameters; frames of any other command are passed over.
            if ((a[8] & 0xff) == order && a[11] == (byte) p0 && a[12] == (byte) p1) {
                assertArrayEquals(skip == 3 ? new byte[]{0x71, 0x0f, 0x55} : new byte[2], Arrays.copyOf(plain, skip));
                found[3 - skip] = a;
            }
        }
        if (found[0] == null || found[1] == null) return null;
        for (byte[] a : found) {
            // Byte 10 keeps the high nibble of the second master address byte and puts the group
            // in the low nibble. For example, 0x5A with group 3 gives 0x53.
            assertEquals(LampData.mMasterControlAddr[0], a[9]);
            assertEquals((byte) (LampData.mMasterControlAddr[1] & 0xf0 | group), a[10]);
            assertEquals((byte) LampData.mSrc, (byte) (a[16] ^ a[19]));
            int random = (a[18] & 0xff) << 8 | a[19] & 0xff;
            // The CRC16 result for arguments 8 and 12, seeded with the bit-inverted random word
            // from bytes 18 and 19, must equal bytes 20 and 21 read big-endian.
            assertEquals(CRC16.get_ccitt_crc16(a, 8, 12, ~random), (a[20] & 0xff) << 8 | a[21] & 0xff);
        }
        assertEquals(found[0][14], found[1][14]);// version/count byte
        byte[] a = found[1];
        // Only the 24-byte frame has bytes 22 and 23. The CRC for arguments 1 and 5 seeds the one
        // for 8 and 14, chaining the two.
        int first = CRC16.get_ccitt_crc16(a, 1, 5, 0xffff);
        assertEquals(CRC16.get_ccitt_crc16(a, 8, 14, first), (a[22] & 0xff) << 8 | a[23] & 0xff);
        return found;
    }

    @Test
    public void groupPageControlsAdvertiseTheGroupsFrames() throws Exception {
        MainActivity main = Screens.startMain().get();
        ((TabLayout) main.findViewById(R.id.tab)).getTabAt(3).select();
        idle();
        // Fragment 3 is the fourth tab's page, and groupInfoList entry 3 gives its group id.
        View page = main.fragments.get(3).getView();
        int group = LampData.groupInfoList.get(3).getGroupId();

        page.findViewById(R.id.imageView_on).performClick();
        // The on button sends order 16 with parameters 0 and 0.
        byte[][] on = frames(16, group, 0, 0, 5000);
        assertNotNull(on);
        page.findViewById(R.id.imageview_color_temp).performClick();// yellow at full brightness
        byte[][] yellow = frames(33, group, 0, 255, 5000);
        assertNotNull(yellow);
        assertEquals(on[0][14] + 1, yellow[0][14]);// the group's count goes up per command

        TextView temp = page.findViewById(R.id.textview_color_temp);
        assertEquals(main.getString(R.string.control_yellow), temp.getText().toString());
        // The click above set yellow; three more clicks cycle through middle, white and back to
        // yellow.
        int[] temps = {R.string.control_middle, R.string.control_white, R.string.control_yellow};
        for (int label : temps) {
            page.findViewById(R.id.imageview_color_temp).performClick();
            assertEquals(main.getString(label), temp.getText().toString());
        }
        TextView rgb = page.findViewById(R.id.textview_rgb);
        int[] steps = {R.string.control_r, R.string.control_g, R.string.control_b, R.string.control_rg,
                R.string.control_rb, R.string.control_gb, R.string.control_rgb, R.string.control_r};
        int[][] channels = {{255, 0, 0}, {0, 255, 0}, {0, 0, 255}, {255, 255, 0},
                {255, 0, 255}, {0, 255, 255}, {255, 255, 255}, {255, 0, 0}};// R, G, B: bytes 11, 12, 13
        // The eighth click wraps back to red. Blue is checked in byte 13 of the first frame, since
        // frames() matches only red and green.
        for (int i = 0; i < steps.length; i++) {
            page.findViewById(R.id.imageview_rgb).performClick();
            assertEquals(main.getString(steps[i]), rgb.getText().toString());
            byte[][] sent = frames(34, group, channels[i][0], channels[i][1], 5000);
            assertNotNull(sent);
            assertEquals((byte) channels[i][2], sent[0][13]);
        }
    }

    private static void touch(SeekArc arc, double degrees) {
        float w = arc.getWidth() - arc.getPaddingLeft() - arc.getPaddingRight();
        float h = arc.getHeight() - arc.getPaddingTop() - arc.getPaddingBottom();
        // Touches a third of the smaller side from the centre. That is past SeekArc's dead zone of
        // a third of the arc radius, and only the angle then counts.
        float r = Math.min(w, h) / 3;
        float x = arc.getPaddingLeft() + w / 2 + (float) (r * Math.cos(Math.toRadians(degrees)));
        float y = arc.getPaddingTop() + h / 2 + (float) (r * Math.sin(Math.toRadians(degrees)));
        long t = SystemClock.uptimeMillis();
        // DOWN sets the value and UP ends the session, so one tap sends one change.
        arc.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        arc.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void arcTouchScalesBrightnessFrom26To255AndCodeChangesSendNothing() throws Exception {
        MainActivity main = Screens.startMain().get();
        SeekArc arc = main.fragments.get(0).getView().findViewById(R.id.seekArc);
        // group 0 starts with X = 1, Y = 0: the first parameter is 255 × brightness
        touch(arc, 120.5);// lower left end: progress 0
        assertEquals(0, arc.getProgress());
        // Progress 0 still sends 26, so the touch range maps to 26..255 rather than 0..255.
        assertNotNull(frames(33, 0, 26, 0, 5000));
        // 59.5 degrees is 299.5 past the start. With a max of 229 that is 228.6, which rounds to
        // 229, while 120.5 gives 0.4, which rounds to 0.
        touch(arc, 59.5);// lower right end: progress 229
        assertEquals(229, arc.getProgress());
        assertNotNull(frames(33, 0, 255, 0, 5000));
        arc.setProgress(100);
        // setProgress reports with fromUser false, and within 800 ms no frame may appear for the
        // matching value.
        assertNull(frames(33, 0, 126, 0, 800));
    }

    private static void menu(MainActivity main, int position) {
        // Opens the more popup, then clicks the list item at the given position.
        main.findViewById(R.id.linearLayout_more).performClick();
        ListView list = main.popupWindow.getContentView().findViewById(R.id.listview);
        list.performItemClick(null, position, position);
        idle();
    }

    @Test
    public void clearCodeAdvertisesItsFrameToTheMasterAddress() throws Exception {
        MainActivity main = Screens.startMain().get();
        menu(main, 3);
        // Menu item 3 sends order 0x45 with 0x0E in the group nibble of byte 10.
        assertNotNull(frames(0x45, 0x0E, 0, 0, 5000));
    }

    @Test
    public void aScanStartsAfterBluetoothWasOffAndReplacesTheScanBefore() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The utility is created while Bluetooth is off.
        shadowOf(adapter).setEnabled(false);
        BluetoothUtil util = BluetoothUtil.getInstance(Screens.app());// turns Bluetooth on
        ScanCallback first = new ScanCallback() {
        };
        ScanCallback second = new ScanCallback() {
        };
        util.scanning(first);
        util.scanning(second);
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        // Only the second callback remains registered, so the second scanning call replaced the
        // first scan.
        assertEquals(Collections.singleton(second), scanner.getScanCallbacks());
    }

    @Test
    public void changeRemoteSucceedsOnTheLampsAnswerAndFailsWithoutOne() throws Exception {
        MainActivity main = Screens.startMain().get();
        ShadowBluetoothLeScanner scanner =
                Shadow.extract(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        menu(main, 4);
        // Waits up to 5 s (250 × 20 ms) for the menu item to register a scan callback.
        for (int i = 0; i < 250 && scanner.getScanCallbacks().isEmpty(); i++) Thread.sleep(20);
        ScanCallback callback = scanner.getScanCallbacks().iterator().next();
        byte[] addr = LampData.mMasterControlAddr;// the lamp's answer: ff f0 .. address 02
        // This is one AD structure: length 6, type 0xff for manufacturer data, company id bytes f0
        // 00, then the two master address bytes and 0x02.
        ScanRecord record = ScanRecord.parseFromBytes(
                new byte[]{6, (byte) 0xff, (byte) 0xf0, 0, addr[0], addr[1], 0x02});
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(null, record, -50, 0));
        idle();
        assertEquals(main.getString(R.string.setup_success), ShadowToast.getTextOfLatestToast());
        assertFalse(main.mProgressDialog.isShowing());

        menu(main, 4);// no answer: 10 repeats of the two frames, 200 ms each
        String fail = main.getString(R.string.setup_fail);
        // Polls for up to 8 s (400 × 20 ms), idling so the timed repeats run. Ten repeats of two
        // 200 ms frames take about 4 s.
        for (int i = 0; i < 400 && !fail.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(fail, ShadowToast.getTextOfLatestToast());
        assertFalse(main.mProgressDialog.isShowing());
    }
}
