package com.renvatra.voice.util;

/**
 * Kept for the QR screen; the 3DES itself lives in Des3.
 */
public class CryptographyUtil {

    /**
     * Same result as Des3.encode.
     */
    public static String encrypt_3DES(String data) throws Exception {
        return Des3.encode(data);
    }
}
