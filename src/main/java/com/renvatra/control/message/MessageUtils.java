/*
 * Builds the raw frames that MessageControl advertises. Each plain frame has a prefix byte chosen
 * from the top bit of LampConfig.DEVICE_ADDRESS, five address bytes, opcode, destination, payload,
 * sender, a random value and CRC16 fields. The frame is then bit-reversed per byte and passed to
 * EncryptUtil.bleWhiteningForRfPacket with 37. getMessage pairs two layouts of the same command:
 * getMessage1 places a 22-byte body after LampConfig.PREAMBLE at offset 3, and getMessage2 places
 * a 24-byte body with an extra CRC after two zero bytes. The two pairing builders follow the same
 * two layouts.
 */
package com.renvatra.control.message;

import android.util.Log;

import com.renvatra.control.config.LampConfig;
import com.renvatra.control.config.LampData;
import com.renvatra.control.util.CHexConver;
import com.renvatra.control.util.CRC16;
import com.renvatra.control.util.EncryptUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stateless; every method is static and reads LampConfig and LampData at call time, so frames
 * reflect the current addresses and groups.
 */
public class MessageUtils {

    /**
     * Scales Math.random to 0..65534 and keeps only the low byte, so results lie in 0..255; for
     * example, 0.5 gives 32767 (0x7fff), which becomes 255.
     */
    public static int getRandom() {
        int random = (int) (Math.random() * 65535d);
        return random & 0xff;
    }

    /**
     * The preamble layout comes first and the zero-prefixed layout second; each builder draws its
     * own random value, so the two frames differ in their masked and CRC bytes.
     */
    public static List<byte[]> getMessage(int src, int opcode, int type, byte[] dstServer, int dstDev, byte[] payload, int payloadlength) {
        List<byte[]> dataList = new ArrayList<>();
        dataList.add(getMessage1(src, opcode, type, dstServer, dstDev, payload, payloadlength));
        dataList.add(getMessage2(src, opcode, type, dstServer, dstDev, payload, payloadlength));
        return dataList;
    }

    /**
     * Body bytes: 0 prefix; 1–5 address; 6–7 copies of byte 5; 8 opcode; 9–10 destination; 11–12
     * payload; 13 length; 14 src; 15 dstDev >> 4 when type is 1; 16–17 masked mSrc and flag; 18–19
     * random value; 20–21 get_ccitt_crc16(byte1, 8, 12, ~time_stamp); 22–23 a CRC16 call with (8,
     * 14), seeded by one with (1, 5).
     */
    public static byte[] getMessage2(int src, int opcode, int type, byte[] dstServer, int dstDev, byte[] payload, int payloadlength) {

        byte[] byte1 = new byte[24];
        byte[] DEVICE_ADDRESS = LampConfig.DEVICE_ADDRESS;
        //prefix
        byte1[0] = ((DEVICE_ADDRESS[0] & 0x80) == 0x80) ? (byte) 0xaa : (byte) 0x55;
        // Copies at most five address bytes; a shorter DEVICE_ADDRESS leaves the rest zero, and
        // bytes 6 and 7 repeat whatever byte 5 then holds.
        for (int i = 0; i < Math.min(DEVICE_ADDRESS.length, 5); i++) {
            byte1[i + 1] = DEVICE_ADDRESS[i];
        }
        byte1[6] = byte1[5];
        byte1[7] = byte1[5];
        byte1[8] = (byte) opcode;
        byte1[9] = dstServer[0];
        // High nibble comes from dstServer[1] and low nibble from dstDev; for example, 0x3a with
        // device 14 gives 0x3e.
        byte1[10] = (byte) (dstServer[1] & 0xf0 | dstDev & 0x0f);

        if (payload != null && payload.length == 2) {
            byte1[11] = payload[0];
            byte1[12] = payload[1];
        }

        byte1[13] = (byte) payloadlength;
        byte1[14] = (byte) src;
        if (type == 1) {
            // Keeps the dstDev bits above the nibble used in byte 10; for example, dstDev 0x25
            // puts 5 in byte 10's low nibble and 0x02 here.
            byte1[15] = (byte) (dstDev >> 4);
        }
        int time_stamp = getRandom(); // random value in place of a timestamp
        byte flag = 0;

        // type << 7 sets the top bit when type is 1, the two 0 << 7 steps change nothing, and src
        // >> 8 adds src's bits above the byte kept in 14. For example, type 1 with src 0x123 gives
        // flag 0x81.
        flag = (byte) (flag | (type << 7));
        flag = (byte) (flag | (0 << 7));
        flag = (byte) (flag | (0 << 7));
        flag = (byte) (flag | (src >> 8));

        // Both values are XORed with the byte stored at 19, so XORing them again with byte 19
        // restores mSrc and the flag.
        byte1[16] = (byte) (LampData.mSrc ^ (time_stamp & 0xff));
        byte1[17] = (byte) (flag ^ (time_stamp & 0xff));
        byte1[18] = (byte) (time_stamp >>> 8);
        byte1[19] = (byte) (time_stamp & 0xff);
        int crc = CRC16.get_ccitt_crc16(byte1, 8, 12, ~time_stamp);
        byte1[20] = (byte) ((crc >>> 8) & 0xff);
        byte1[21] = (byte) (crc & 0xff);
        int total_crc = CRC16.get_ccitt_crc16(byte1, 8, 14, CRC16.get_ccitt_crc16(byte1, 1, 5, 65535));
        byte1[22] = (byte) ((total_crc >>> 8) & 0xff);
        byte1[23] = (byte) (total_crc & 0xff);

        // Two zero bytes stand where getMessage1 puts the preamble, giving 26 bytes before bit
        // reversal and whitening.
        byte[] byte2 = new byte[26];
        System.arraycopy(new byte[2], 0, byte2, 0, 2);
        System.arraycopy(byte1, 0, byte2, 2, byte1.length);
        Log.e(LampData.TAG, "getMessageData: -------- 明文--------->" + CHexConver.byte2HexStr(byte2, byte2.length));
        byte[] dataByte = EncryptUtil.bitReverseInByte(byte2, 0, byte2.length);
        Log.e(LampData.TAG, "getMessageData: -------- bitReverseInByte--------->" + CHexConver.byte2HexStr(dataByte, dataByte.length));
        byte[] byte3 = EncryptUtil.bleWhiteningForRfPacket(dataByte, 37);
        Log.e(LampData.TAG, "getMessageData: -------- bleWhiteningForRfPacket------->" + CHexConver.byte2HexStr(byte3, byte3.length));

        return byte3;
    }

    /**
     * Same fields 0–21 as getMessage2 but without the second CRC; the 22-byte body goes after
     * LampConfig.PREAMBLE in a 25-byte buffer.
     */
    public static byte[] getMessage1(int src, int opcode, int type, byte[] dstServer, int dstDev, byte[] payload, int payloadlength) {


        byte[] byte1 = new byte[22];
        byte[] DEVICE_ADDRESS = LampConfig.DEVICE_ADDRESS;
        //prefix
        byte1[0] = ((DEVICE_ADDRESS[0] & 0x80) == 0x80) ? (byte) 0xaa : (byte) 0x55;
        for (int i = 0; i < Math.min(DEVICE_ADDRESS.length, 5); i++) {
            byte1[i + 1] = DEVICE_ADDRESS[i];
        }
        byte1[6] = byte1[5];
        byte1[7] = byte1[5];
        byte1[8] = (byte) opcode;
        byte1[9] = dstServer[0];
        byte1[10] = (byte) (dstServer[1] & 0xf0 | dstDev & 0x0f);

        Log.e("-----byte1[9]-----", Integer.toHexString(byte1[9]));
        Log.e("-----byte1[10]-----", Integer.toHexString(byte1[10]));

        if (payload != null && payload.length == 2) {
            byte1[11] = payload[0];
            byte1[12] = payload[1];
        }

        byte1[13] = (byte) payloadlength;
        byte1[14] = (byte) src;
        if (type == 1) {
            byte1[15] = (byte) (dstDev >> 4);
        }
        int time_stamp = getRandom(); // random value in place of a timestamp
        byte flag = 0;

        flag = (byte) (flag | (type << 7));
        flag = (byte) (flag | (0 << 7));
        flag = (byte) (flag | (0 << 7));
        flag = (byte) (flag | (src >> 8));

        byte1[16] = (byte) (LampData.mSrc ^ (time_stamp & 0xff));
        byte1[17] = (byte) (flag ^ (time_stamp & 0xff));
        byte1[18] = (byte) (time_stamp >>> 8);
        byte1[19] = (byte) (time_stamp & 0xff);
        int crc = CRC16.get_ccitt_crc16(byte1, 8, 12, ~time_stamp);
        byte1[20] = (byte) ((crc >>> 8) & 0xff);
        byte1[21] = (byte) (crc & 0xff);

        byte[] byte2 = new byte[25];
        System.arraycopy(LampConfig.PREAMBLE, 0, byte2, 0, LampConfig.PREAMBLE.length);
        System.arraycopy(byte1, 0, byte2, 3, byte1.length);
        Log.e("-----byte1-----", Arrays.toString(byte1));
        Log.e("-----byte122-----", CHexConver.byte2HexStr(byte1, byte1.length));
        Log.e(LampData.TAG, "getMessageData: -------- 明文--------->" + CHexConver.byte2HexStr(byte2, byte2.length));
        byte[] dataByte = EncryptUtil.bitReverseInByte(byte2, 0, byte2.length);
        Log.e(LampData.TAG, "getMessageData: -------- bitReverseInByte--------->" + CHexConver.byte2HexStr(dataByte, dataByte.length));
        byte[] byte3 = EncryptUtil.bleWhiteningForRfPacket(dataByte, 37);
        Log.e(LampData.TAG, "getMessageData: -------- bleWhiteningForRfPacket------->" + CHexConver.byte2HexStr(byte3, byte3.length));

        Log.e("------count------ ", src + "");
        Log.e("------opcode------ ", opcode + "");
        Log.e("------type------ ", type + "");
        Log.e("------masterAddr------ ", Arrays.toString(dstServer) + "");
        Log.e("------groupIndex------ ", dstDev + "");
        Log.e("---payloadlength2--- ", Arrays.toString(payload) + "");
        Log.e("---payloadlength1--- ", payloadlength + "");
        Log.e("--------", "all" + CHexConver.byte2HexStr(byte3, byte3.length));

        return byte3;
    }

    /**
     * Uses the getMessage2 layout, but bytes 8–21 come from a 14-byte block that is zero except
     * data[6], which lands at body byte 14. Only the second CRC at 22–23 is computed.
     */
    public static byte[] getSetTelecontroller1() {
        byte[] byte1 = new byte[24];
        byte[] DEVICE_ADDRESS = LampConfig.DEVICE_ADDRESS;
        byte1[0] = ((DEVICE_ADDRESS[0] & 0x80) == 0x80) ? (byte) 0xaa : (byte) 0x55;
        for (int i = 0; i < Math.min(DEVICE_ADDRESS.length, 5); i++) {
            byte1[i + 1] = DEVICE_ADDRESS[i];
        }
        byte1[6] = byte1[5];
        byte1[7] = byte1[5];

        byte[] data = new byte[14];
        data[6] = 100;//? 什么参数 竟然是100
        for (int i = 0; i < Math.min(data.length, 14); i++) {
            byte1[i + 8] = data[i];
        }

        int total_crc = CRC16.get_ccitt_crc16(byte1, 8, 14, CRC16.get_ccitt_crc16(byte1, 1, 5, 65535));
        byte1[22] = (byte) ((total_crc >>> 8) & 0xff);
        byte1[23] = (byte) (total_crc & 0xff);


        byte[] byte2 = new byte[26];
        System.arraycopy(new byte[2], 0, byte2, 0, 2);
        System.arraycopy(byte1, 0, byte2, 2, byte1.length);
        Log.e(LampData.TAG, "getMessageData: -------- 明文--------->" + CHexConver.byte2HexStr(byte2, byte2.length));

        byte[] dataByte = EncryptUtil.bitReverseInByte(byte2, 0, byte2.length);

        Log.e(LampData.TAG, "getMessageData: -------- bitReverseInByte--------->" + CHexConver.byte2HexStr(dataByte, dataByte.length));

        byte[] byte3 = EncryptUtil.bleWhiteningForRfPacket(dataByte, 37);

        Log.e(LampData.TAG, "getMessageData: -------- bleWhiteningForRfPacket------->" + CHexConver.byte2HexStr(byte3, byte3.length));
        return byte3;
    }

    /**
     * Preamble-layout frame that carries OPCODE_SET_TELECTRL, both master address bytes as stored,
     * and group ids packed as nibbles from groupInfoList entries 1–4. Entry 0 is never packed.
     */
    public static byte[] getSetTelecontroller2() {

        byte[] byte1 = new byte[22];
        byte[] DEVICE_ADDRESS = LampConfig.DEVICE_ADDRESS;
        //prefix
        byte1[0] = ((DEVICE_ADDRESS[0] & 0x80) == 0x80) ? (byte) 0xaa : (byte) 0x55;
        for (int i = 0; i < Math.min(DEVICE_ADDRESS.length, 5); i++) {
            byte1[i + 1] = DEVICE_ADDRESS[i];
        }
        byte1[6] = byte1[5];
        byte1[7] = byte1[5];
        byte1[8] = LampConfig.OPCODE_SET_TELECTRL;
        byte1[9] = LampData.mMasterControlAddr[0];
        byte1[10] = LampData.mMasterControlAddr[1];

        // Each missing slot becomes nibble 0xf; for example, three entries with ids 1 and 2 at
        // positions 1 and 2 give 0x12 and 0xff. An empty list leaves both bytes 0.
        if (LampData.groupInfoList.size() >= 5) {
            byte1[11] = (byte) (LampData.groupInfoList.get(1).getGroupId() << 4 | LampData.groupInfoList.get(2).getGroupId());
            byte1[12] = (byte) (LampData.groupInfoList.get(3).getGroupId() << 4 | LampData.groupInfoList.get(4).getGroupId());
        } else if (LampData.groupInfoList.size() == 4) {
            byte1[11] = (byte) (LampData.groupInfoList.get(1).getGroupId() << 4 | LampData.groupInfoList.get(2).getGroupId());
            byte1[12] = (byte) (LampData.groupInfoList.get(3).getGroupId() << 4 | 0x0f);
        } else if (LampData.groupInfoList.size() == 3) {
            byte1[11] = (byte) (LampData.groupInfoList.get(1).getGroupId() << 4 | LampData.groupInfoList.get(2).getGroupId());
            byte1[12] = (byte) 0xff;
        } else if (LampData.groupInfoList.size() == 2) {
            byte1[11] = (byte) (LampData.groupInfoList.get(1).getGroupId() << 4 | 0x0f);
            byte1[12] = (byte) 0xff;
        } else if (LampData.groupInfoList.size() == 1) {
            byte1[11] = (byte) 0xff;
            byte1[12] = (byte) 0xff;
        }

        // Length is fixed at 2 for the two packed bytes; byte 14 takes a random value where other
        // frames put src, and byte 15 stays 0.
        byte1[13] = (byte) 2;
        byte1[14] = (byte) getRandom();

        int time_stamp = getRandom(); // random value in place of a timestamp

        byte1[16] = (byte) (LampData.mSrc ^ (time_stamp & 0xff));
        byte1[17] = (byte) (((byte1[14] & 0xff) >> 8 | 0) ^ (time_stamp & 0xff));
        byte1[18] = (byte) (time_stamp >>> 8);
        byte1[19] = (byte) (time_stamp & 0xff);

        int crc = CRC16.get_ccitt_crc16(byte1, 8, 12, ~time_stamp);
        byte1[20] = (byte) ((crc >>> 8) & 0xff);
        byte1[21] = (byte) (crc & 0xff);

        byte[] byte2 = new byte[25];
        System.arraycopy(LampConfig.PREAMBLE, 0, byte2, 0, LampConfig.PREAMBLE.length);
        System.arraycopy(byte1, 0, byte2, 3, byte1.length);

        Log.e(LampData.TAG, "getMessageData: -------- 明文--------->" + CHexConver.byte2HexStr(byte2, byte2.length));

        byte[] dataByte = EncryptUtil.bitReverseInByte(byte2, 0, byte2.length);
        Log.e(LampData.TAG, "getMessageData: -------- bitReverseInByte--------->" + CHexConver.byte2HexStr(dataByte, dataByte.length));
        byte[] byte3 = EncryptUtil.bleWhiteningForRfPacket(dataByte, 37);
        Log.e(LampData.TAG, "getMessageData: -------- bleWhiteningForRfPacket------->" + CHexConver.byte2HexStr(byte3, byte3.length));

        return byte3;
    }

    public static void main(String[] args) {

    }


}
