package com.renvatra.voice.util;

/**
 * Byte transforms applied to a frame before it is put in the advertising packet.
 */
public class EncryptUtil {

    /**
     * Reverses the bit order inside each byte of the range, in place.
     */
    public static byte[] bitReverseInByte(byte[] data, int offset, int length) {
        for (int i = offset; i < offset + length; i++) {
            int b = data[i] & 0xff;
            int r = 0;
            for (int bit = 0; bit < 8; bit++) {
                r = (r << 1) | (b & 1);
                b >>= 1;
            }
            data[i] = (byte) r;
        }
        return data;
    }

    /**
     * BLE data whitening (LFSR x^7 + x^4 + 1), in place. Bit 6 of the register starts at 1 and
     * bits 5..0 hold the channel index. Each byte is taken LSB first and every data bit is
     * xored with the register output. Running it twice gives the input back.
     */
    public static byte[] bleWhiteningForRfPacket(byte[] data, int channel) {
        int lfsr = 0x40 | (channel & 0x3f);
        for (int i = 0; i < data.length; i++) {
            int b = data[i] & 0xff;
            for (int bit = 0; bit < 8; bit++) {
                int out = lfsr & 1;
                lfsr >>= 1;
                if (out != 0) {
                    lfsr ^= 0x44;// feedback into position 0 and the x^4 tap
                    b ^= 1 << bit;
                }
            }
            data[i] = (byte) b;
        }
        return data;
    }
}
