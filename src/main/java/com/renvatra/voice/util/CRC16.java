package com.renvatra.voice.util;

/**
 * CRC-16/CCITT used by the lamp frames: poly 0x1021, MSB first, no reflection, no final xor.
 */
public class CRC16 {

    private static final int POLY = 0x1021;

    /**
     * CRC over length bytes of data from offset. Only the low 16 bits of init are used, so
     * callers may pass ~random, 0xffff or a previous CRC to chain.
     */
    public static int get_ccitt_crc16(byte[] data, int offset, int length, int init) {
        int crc = init & 0xffff;
        for (int i = offset; i < offset + length; i++) {
            crc ^= (data[i] & 0xff) << 8;
            for (int bit = 0; bit < 8; bit++) {
                if ((crc & 0x8000) != 0) {
                    crc = (crc << 1) ^ POLY;
                } else {
                    crc <<= 1;
                }
            }
            crc &= 0xffff;
        }
        return crc;
    }
}
