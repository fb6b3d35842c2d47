package com.renvatra.voice.util;

/**
 * Hex string helpers.
 */
public class CHexConver {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * "2c 30" -> {0x2c, 0x30}: hex pairs separated by single spaces.
     */
    public static byte[] hexStr2Bytes(String src) {
        String[] parts = src.trim().split(" ");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }

    /**
     * First iLen bytes as upper-case hex pairs separated by spaces, for logging.
     */
    public static String byte2HexStr(byte[] b, int iLen) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < iLen && i < b.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(HEX[(b[i] >> 4) & 0x0f]).append(HEX[b[i] & 0x0f]);
        }
        return sb.toString();
    }
}
