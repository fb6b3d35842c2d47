/*
 * Builds the radio frames that MessageControl advertises. Each builder fills a fixed-layout body:
 * a marker byte chosen from the top bit of LampConfig.DEVICE_ADDRESS[0], up to five address bytes,
 * command, address, parameters, version, a random value mixed into two bytes, and CRC16 checks. It
 * then adds preamble bytes and passes the result through EncryptUtil.bitReverseInByte and
 * bleWhiteningForRfPacket. getMessage pairs two forms of one command: 25 bytes before encoding
 * with LampConfig.PREAMBLE, and 26 bytes with an extra chained CRC.
 */
package com.renvatra.voice.message;

import android.util.Log;

import com.renvatra.voice.config.LampConfig;
import com.renvatra.voice.config.LampData;
import com.renvatra.voice.util.CHexConver;
import com.renvatra.voice.util.CRC16;
import com.renvatra.voice.util.EncryptUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageUtils {


    /**
     * 生成16进制随机数
     */
    public static int getRandom() {
        // Masking with 0xff keeps only the low byte, so the result is 0..255 despite the 65535
        // factor.
        return (int) (Math.random() * 65535) & 0xff;
    }

    public static List<byte[]> getMessage(int type, int order, int control, byte[] address, int group, byte[] param, int param1) {
        List<byte[]> list = new ArrayList<>();
        // Index 0 holds the short form and index 1 the long form; MessageControl advertises them
        // in that order.
        list.add(getMessage1(type, order, control, address, group, param, param1));
        list.add(getMessage2(type, order, control, address, group, param, param1));
        return list;
    }

    public static byte[] getMessage2(int type, int order, int control, byte[] address, int group, byte[] param, int param1) {
        byte[] addr = new byte[24];
        // The marker byte is 0xAA when DEVICE_ADDRESS[0] has bit 7 set, and 0x55 otherwise.
        addr[0] = ((LampConfig.DEVICE_ADDRESS[0] & 0x80) == 0x80) ? (byte) 0xAA : (byte) 0x55;
        // Copies at most five address bytes into 1..5; bytes 6 and 7 then repeat byte 5, which
        // stays 0 if DEVICE_ADDRESS has fewer than five bytes.
        for (int i = 0; i < Math.min(LampConfig.DEVICE_ADDRESS.length, 5); i++) {
            addr[i + 1] = LampConfig.DEVICE_ADDRESS[i];
        }
        addr[6] = addr[5];
        addr[7] = addr[5];
        addr[8] = (byte) order;// 命令
        addr[9] = address[0];// 地址
        // High nibble from address[1], low nibble from group: address[1]=0x3A with group=0x15
        // gives 0x35, and with control 1 byte 15 then gets group >> 4 = 0x01.
        addr[10] = (byte) (address[1] & 0xf0 | group & 0xf);// 地址
        if (param != null && param.length == 2) {
            addr[11] = param[0];// 参数1
            addr[12] = param[1];// 参数2
        }
        addr[13] = (byte) param1;// 参数3
        addr[14] = (byte) type;// 版本号
        if (control == 1) {
            addr[15] = (byte) (group >> 4);// 扩展地址
        }
        // getRandom returns 0..255, so random >>> 8 is 0 and byte 18 ends up 0 while byte 19 holds
        // the value.
        short random = (short) getRandom(); // 随机数
        int randomLow = random & 0xff;
        addr[16] = (byte) (LampData.mSrc ^ randomLow);// 异或过程
        // For versions below 256, byte 17 is 0x80 when control is 1, XORed with the random byte:
        // control 1 with randomLow 0x3C gives 0xBC.
        addr[17] = (byte) ((byte) (type >> 8 | (control << 7)) ^ randomLow);
        addr[18] = (byte) (random >>> 8);
        addr[19] = (byte) randomLow;
        // Seeded with the bitwise complement of random; the result is stored high byte first in
        // bytes 20 and 21.
        int crc = CRC16.get_ccitt_crc16(addr, 8, 12, ~random);// 计算方式是前8个字节不参与计算，命令这个位置开始计算命令字之前的异或过程的crc值
        addr[20] = (byte) ((crc >>> 8) & 0xFF);
        addr[21] = (byte) (crc & 0xFF);
        // Only the long form has this chained check. The CRC over the address region seeds a
        // second CRC starting at byte 8, and the result goes high byte first into bytes 22 and 23.
        int firstCrc = CRC16.get_ccitt_crc16(addr, 1, 5, 0xffff); // 计算智联地址及设备地址的
        int secondCrc = CRC16.get_ccitt_crc16(addr, 8, 14, firstCrc); // 对加密数据和智联地址以及设备号地址做crc计算
        addr[22] = (byte) ((secondCrc >>> 8) & 0xFF);
        addr[23] = (byte) (secondCrc & 0xFF);
        // Two zero bytes go in front of the body in place of LampConfig.PREAMBLE, giving 26 bytes
        // before encoding.
        byte[] preambles = new byte[2];
        byte[] bytes = new byte[preambles.length + addr.length];
        System.arraycopy(preambles, 0, bytes, 0, preambles.length);
        System.arraycopy(addr, 0, bytes, preambles.length, addr.length);
         Log.e(LampData.TAG, "getMessageData: -------- 明文--------->" + CHexConver.byte2HexStr(bytes, bytes.length));
        // Every builder here ends with the same two steps: a bit reversal within each byte, then
        // whitening called with 37.
        byte[] bytes1 = EncryptUtil.bitReverseInByte(bytes, 0, bytes.length);
         Log.e(LampData.TAG, "getMessageData: -------- bitReverseInByte--------->" + CHexConver.byte2HexStr(bytes1, bytes1.length));
        byte[] encrypt = EncryptUtil.bleWhiteningForRfPacket(bytes1, 37);
         Log.e(LampData.TAG, "getMessageData: -------- bleWhiteningForRfPacket------->" + CHexConver.byte2HexStr(encrypt, encrypt.length));
        return encrypt;
    }

    /**
     * Same body as getMessage2 through byte 21 but without the chained CRC, with ifExtend in the
     * role of control.
     */
    public static byte[] getMessage1(int type, int order, int ifExtend, byte[] address, int group, byte[] param, int param1) {
        byte[] addr = new byte[22];
        addr[0] = ((LampConfig.DEVICE_ADDRESS[0] & 0x80) == 0x80) ? (byte) 0xAA : (byte) 0x55;
        for (int i = 0; i < Math.min(LampConfig.DEVICE_ADDRESS.length, 5); i++) {
            addr[i + 1] = LampConfig.DEVICE_ADDRESS[i];
        }
        addr[6] = addr[5];
        addr[7] = addr[5];
        addr[8] = (byte) order;// 命令
        addr[9] = address[0];// 地址
        addr[10] = (byte) (address[1] & 0xf0 | group & 0xf);// 地址
        if (param != null && param.length == 2) {
            addr[11] = param[0];// 参数1
            addr[12] = param[1];// 参数2
        }
        addr[13] = (byte) param1;// 参数3
        addr[14] = (byte) type;// 版本号
        if (ifExtend == 1) {
            addr[15] = (byte) (group >> 4);// 扩展地址
        }
        short random = (short) getRandom(); // 随机数
        int randomLow = random & 0xff;
        addr[16] = (byte) (LampData.mSrc ^ randomLow);// 异或过程
        addr[17] = (byte) ((byte) (type >> 8 | (ifExtend << 7)) ^ randomLow);
        addr[18] = (byte) (random >>> 8);
        addr[19] = (byte) randomLow;
        int crc = CRC16.get_ccitt_crc16(addr, 8, 12, ~random);// 计算方式是前8个字节不参与计算，命令这个位置开始计算命令字之前的异或过程的crc值
        addr[20] = (byte) ((crc >>> 8) & 0xFF);
        addr[21] = (byte) (crc & 0xFF);
        byte[] bytes = new byte[25];
        // The body starts at offset 3 whatever PREAMBLE's length, so the frame is 3 + 22 = 25
        // bytes; a shorter PREAMBLE leaves zero gap bytes.
        System.arraycopy(LampConfig.PREAMBLE, 0, bytes, 0, LampConfig.PREAMBLE.length);// 在addr往前添加三个字节前导码
        System.arraycopy(addr, 0, bytes, 3, addr.length);// 数据
        Log.e(LampData.TAG, "getMessageData: -------- 明文--------->" + CHexConver.byte2HexStr(bytes, bytes.length));
        byte[] bytes1 = EncryptUtil.bitReverseInByte(bytes, 0, bytes.length);// 数据加密
        Log.e(LampData.TAG, "getMessageData: -------- bitReverseInByte--------->" + CHexConver.byte2HexStr(bytes1, bytes1.length));
        byte[] encrypt = EncryptUtil.bleWhiteningForRfPacket(bytes1, 37);
        Log.e(LampData.TAG, "getMessageData: -------- bleWhiteningForRfPacket------->" + CHexConver.byte2HexStr(encrypt, encrypt.length));
        return encrypt;
    }

    /**
     * First pairing frame: bytes 8..21 are all zero except byte 14 = 0x64. It has no random value
     * and no inner CRC, only the chained CRC in bytes 22 and 23.
     */
    public static byte[] getSetTelecontroller1() {
        byte[] addr = new byte[24];
        addr[0] = ((LampConfig.DEVICE_ADDRESS[0] & 0x80) == 0x80) ? (byte) 0xAA : (byte) 0x55;
        for (int i = 0; i < Math.min(LampConfig.DEVICE_ADDRESS.length, 5); i++) {
            addr[i + 1] = LampConfig.DEVICE_ADDRESS[i];
        }
        addr[6] = addr[5];
        addr[7] = addr[5];
        byte[] param = new byte[14];
        param[6] = 0x64;// 参数1
        for (int i = 0; i < Math.min(param.length, 14); i++) {
            addr[8 + i] = param[i];
        }

        int firstCrc = CRC16.get_ccitt_crc16(addr, 1, 5, 0xffff); // 计算智联地址及设备地址的
        int secondCrc = CRC16.get_ccitt_crc16(addr, 8, 14, firstCrc); // 对加密数据和智联地址以及设备号地址做crc计算
        addr[22] = (byte) ((secondCrc >>> 8) & 0xFF);
        addr[23] = (byte) (secondCrc & 0xFF);
        byte[] preambles = new byte[2];
        byte[] bytes = new byte[preambles.length + addr.length];
        System.arraycopy(preambles, 0, bytes, 0, preambles.length);
        System.arraycopy(addr, 0, bytes, preambles.length, addr.length);
        Log.e(LampData.TAG, "getMessageData: -------- 明文--------->" + CHexConver.byte2HexStr(bytes, bytes.length));
        byte[] bytes1 = EncryptUtil.bitReverseInByte(bytes, 0, bytes.length);
        Log.e(LampData.TAG, "getMessageData: -------- bitReverseInByte--------->" + CHexConver.byte2HexStr(bytes1, bytes1.length));
        byte[] encrypt = EncryptUtil.bleWhiteningForRfPacket(bytes1, 37);
        Log.e(LampData.TAG, "getMessageData: -------- bleWhiteningForRfPacket------->" + CHexConver.byte2HexStr(encrypt, encrypt.length));
        return encrypt;
    }

    /**
     * Second pairing frame: command SET_TELECTRL sent to the full two-byte master control address,
     * with no group nibble, and the group ids listed in bytes 11 and 12.
     */
    public static byte[] getSetTelecontroller2() {
        byte[] addr = new byte[22];
        addr[0] = ((LampConfig.DEVICE_ADDRESS[0] & 0x80) == 0x80) ? (byte) 0xAA : (byte) 0x55;
        for (int i = 0; i < Math.min(LampConfig.DEVICE_ADDRESS.length, 5); i++) {
            addr[i + 1] = LampConfig.DEVICE_ADDRESS[i];
        }
        addr[6] = addr[5];
        addr[7] = addr[5];
        addr[8] = LampConfig.OPCODE_SET_TELECTRL;// 命令
        addr[9] = LampData.mMasterControlAddr[0];// 地址
        addr[10] = LampData.mMasterControlAddr[1];// 地址
        // Packs the ids of groupInfoList entries 1 to 4 as nibbles, skipping entry 0 and padding
        // with 0xf. With three entries whose ids at 1 and 2 are 2 and 5, byte 11 is 0x25 and byte
        // 12 is 0xff. An empty list leaves both bytes at 0, and entries past index 4 are not sent.
        if (LampData.groupInfoList.size() >= 5)//分组大于等于5
        {
            addr[11] = (byte) ((LampData.groupInfoList.get(1).getGroupId()) << 4 | (LampData.groupInfoList.get(2).getGroupId()));// 参数1
            addr[12] = (byte) ((LampData.groupInfoList.get(3).getGroupId()) << 4 | (LampData.groupInfoList.get(4).getGroupId()));// 参数2
        } else if (LampData.groupInfoList.size() == 4)//分组大于3
        {
            addr[11] = (byte) ((LampData.groupInfoList.get(1).getGroupId()) << 4 | (LampData.groupInfoList.get(2).getGroupId()));// 参数1
            addr[12] = (byte) ((LampData.groupInfoList.get(3).getGroupId()) << 4 | 0x0f);// 参数2
        } else if (LampData.groupInfoList.size() == 3)//分组大于2
        {
            addr[11] = (byte) ((LampData.groupInfoList.get(1).getGroupId()) << 4 | (LampData.groupInfoList.get(2).getGroupId()));// 参数1
            addr[12] = (byte) 0xff;// 参数2
        } else if (LampData.groupInfoList.size() == 2)//分组大于1
        {
            addr[11] = (byte) ((LampData.groupInfoList.get(1).getGroupId()) << 4 | 0x0f);// 参数1
            addr[12] = (byte) 0xff;// 参数2
        } else if (LampData.groupInfoList.size() == 1)//分组大于0
        {
            addr[11] = (byte) 0xff;// 参数1
            addr[12] = (byte) 0xff;// 参数2
        }
        addr[13] = 0x02;// 参数3
        // The version byte is random here, and byte 15 stays 0.
        addr[14] = (byte) getRandom();// 版本号
        short random = (short) getRandom(); // 随机数
        int randomLow = random & 0xff;
        addr[16] = (byte) (LampData.mSrc ^ randomLow);// 异或过程
        // (addr[14] & 0xff) >> 8 is always 0, so byte 17 equals the random byte.
        addr[17] = (byte) (((addr[14] & 0xff) >> 8 | 0) ^ randomLow);
        addr[18] = (byte) (random >>> 8);
        addr[19] = (byte) randomLow;
        int crc = CRC16.get_ccitt_crc16(addr, 8, 12, ~random);// 计算方式是前8个字节不参与计算，命令这个位置开始计算命令字之前的异或过程的crc值
        addr[20] = (byte) ((crc >>> 8) & 0xFF);
        addr[21] = (byte) (crc & 0xFF);

        byte[] bytes = new byte[25];
        System.arraycopy(LampConfig.PREAMBLE, 0, bytes, 0, LampConfig.PREAMBLE.length);
        System.arraycopy(addr, 0, bytes, 3, addr.length);
        Log.e(LampData.TAG, "getMessageData: -------- 明文--------->" + CHexConver.byte2HexStr(bytes, bytes.length));
        byte[] bytes1 = EncryptUtil.bitReverseInByte(bytes, 0, bytes.length);
        Log.e(LampData.TAG, "getMessageData: -------- bitReverseInByte--------->" + CHexConver.byte2HexStr(bytes1, bytes1.length));
        byte[] encrypt = EncryptUtil.bleWhiteningForRfPacket(bytes1, 37);
        Log.e(LampData.TAG, "getMessageData: -------- bleWhiteningForRfPacket------->" + CHexConver.byte2HexStr(encrypt, encrypt.length));

        return encrypt;
    }

    public static void main(String[] args) {
    }
}
