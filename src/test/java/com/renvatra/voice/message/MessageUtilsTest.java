/*
 * Checks the radio frame helpers: CRC16's CCITT checksum, whitening that undoes itself with the
 * same value, and the layout of both frames MessageUtils builds. Each frame check undoes the
 * encoding by whitening with 37 and then bit-reversing every byte before reading fields by offset.
 * Each frame's stored CRC is compared with one recomputed over its own bytes.
 */
package com.renvatra.voice.message;

import com.renvatra.voice.config.LampData;
import com.renvatra.voice.entity.MyGroup;
import com.renvatra.voice.util.CRC16;
import com.renvatra.voice.util.EncryptUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class MessageUtilsTest {

    @Test
    public void crcIsCcittAndChains() {
        // Offset 1 skips the leading "x"; 0x29B1 is the well-known CCITT check value for
        // "123456789" from 0xffff. Feeding the first four bytes' CRC in as the start for the last
        // five gives the same value, so the CRC can be computed in pieces.
        byte[] data = "x123456789".getBytes();
        assertEquals(0x29B1, CRC16.get_ccitt_crc16(data, 1, 9, 0xffff));
        assertEquals(0x29B1, CRC16.get_ccitt_crc16(data, 5, 5, CRC16.get_ccitt_crc16(data, 1, 4, 0xffff)));
    }

    @Test
    public void whiteningTwiceGivesTheInputBack() {
        byte[] data = new byte[26];
        new Random(7).nextBytes(data);
        // The clone keeps the original intact, so the first pass can be shown to change the bytes
        // and the second to restore them.
        byte[] once = EncryptUtil.bleWhiteningForRfPacket(data.clone(), 37);
        assertFalse(Arrays.equals(data, once));
        assertArrayEquals(data, EncryptUtil.bleWhiteningForRfPacket(once, 37));
    }

    @Test
    public void setRemoteFramePacksGroupIdsAfterTheFirstInNibbles() {
        LampData.mMasterControlAddr = new byte[]{0x12, 0x30};
        // Group ids are 0 for entry 0, then 0xa, 0xb, 0xc, 0xd; ids after the first fill nibbles
        // of two bytes from the high nibble down, with unused nibbles left at 0xf. For n=3 the ids
        // a and b give 0xab, 0xff.
        int[][] expected = {{0xff, 0xff}, {0xaf, 0xff}, {0xab, 0xff}, {0xab, 0xcf}, {0xab, 0xcd}};
        for (int n = 1; n <= 5; n++) {
            LampData.groupInfoList = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                MyGroup group = new MyGroup();
                group.setGroupId(i == 0 ? 0 : 0x9 + i);
                LampData.groupInfoList.add(group);
            }
            byte[] frame = MessageUtils.getSetTelecontroller2();
            byte[] plain = EncryptUtil.bitReverseInByte(
                    EncryptUtil.bleWhiteningForRfPacket(frame, 37), 0, frame.length);
            byte[] a = Arrays.copyOfRange(plain, 3, plain.length);
            // The first three plain bytes are the same for every group count; everything after
            // them is indexed as a.
            assertArrayEquals(new byte[]{0x71, 0x0f, 0x55}, Arrays.copyOf(plain, 3));
            // a[9..10] carry the master control address set above, and a[11..12] the packed group
            // ids.
            assertArrayEquals(new byte[]{0x47, 0x12, 0x30, (byte) expected[n - 1][0], (byte) expected[n - 1][1], 0x02},
                    Arrays.copyOfRange(a, 8, 14));
            // a[18..19] hold a random value whose complement seeds the CRC over a[8..19]; the CRC
            // is stored high byte first in a[20..21].
            int random = (a[18] & 0xff) << 8 | a[19] & 0xff;
            assertEquals(CRC16.get_ccitt_crc16(a, 8, 12, ~random), (a[20] & 0xff) << 8 | a[21] & 0xff);
        }
        for (int i = 0; i < 40; i++) {// the version byte is random; from 128 up it must not set byte 17's flags
            byte[] frame = MessageUtils.getSetTelecontroller2();
            byte[] plain = EncryptUtil.bitReverseInByte(
                    EncryptUtil.bleWhiteningForRfPacket(frame, 37), 0, frame.length);
            // Compares a[17] with a[19], the random value's low byte.
            assertEquals(plain[3 + 19], plain[3 + 17]);
        }
    }

    @Test
    public void firstSetRemoteFrameIsBitReversedWholeWithItsCrcLast() {
        byte[] frame = MessageUtils.getSetTelecontroller1();
        byte[] plain = EncryptUtil.bitReverseInByte(
                EncryptUtil.bleWhiteningForRfPacket(frame, 37), 0, frame.length);
        // In this frame a starts at plain offset 2 and a[14] is 0x64. The CRC runs over a[1..5],
        // then continues over a[8..21], and is stored high byte first in a[22..23].
        byte[] a = Arrays.copyOfRange(plain, 2, plain.length);
        assertEquals(0x64, a[14]);
        int first = CRC16.get_ccitt_crc16(a, 1, 5, 0xffff);
        assertEquals(CRC16.get_ccitt_crc16(a, 8, 14, first), (a[22] & 0xff) << 8 | a[23] & 0xff);
    }
}
