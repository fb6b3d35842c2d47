package com.renvatra.voice.util;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES for the group-sharing QR code: UTF-8 text, desede/CBC/PKCS5Padding, Base64 without
 * line wraps. Both the writing and the reading phone use this class.
 */
public class Des3 {

    // The app's own data-format key (24 chars) and IV (8 bytes)
    private final static String SECRET_KEY = "rvLampQr7x2K9mTq4WzB8nHd";

    private final static String IV = "rv3q8Lmp";

    private final static String ALGORITHM = "desede/CBC/PKCS5Padding";

    private final static String ENCODING = "UTF-8";

    /**
     * Encrypts plainText and returns it Base64 encoded.
     */
    public static String encode(String plainText) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, getKey(), new IvParameterSpec(IV.getBytes(ENCODING)));
        byte[] encryptData = cipher.doFinal(plainText.getBytes(ENCODING));
        return Base64.encodeToString(encryptData, Base64.NO_WRAP);
    }

    /**
     * Decrypts a string made by encode.
     */
    public static String decode(String encryptText) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, getKey(), new IvParameterSpec(IV.getBytes(ENCODING)));
        byte[] decryptData = cipher.doFinal(Base64.decode(encryptText, Base64.NO_WRAP));
        return new String(decryptData, ENCODING);
    }

    private static Key getKey() throws Exception {
        DESedeKeySpec spec = new DESedeKeySpec(SECRET_KEY.getBytes(ENCODING));
        return SecretKeyFactory.getInstance("desede").generateSecret(spec);
    }
}
