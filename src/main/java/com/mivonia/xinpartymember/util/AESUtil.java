/*
 * Encrypts and decrypts strings with AES in ECB mode and PKCS5 padding, using the key's UTF-8
 * bytes directly as the key. enctrypt yields uppercase hex while decrypt takes raw bytes, so
 * stored text has to go through hexStrToByte first; since decrypt returns null for null input,
 * that chain also gives null for text that is not hex. Exceptions are caught, logged and returned
 * as null.
 */
package com.mivonia.xinpartymember.util;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密，密钥为16位字符串（AES-128，ECB/PKCS5Padding），密文以十六进制字符串保存
 */
public class AESUtil {
    private static final String TAG = "AESUtil";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * 加密，返回十六进制字符串，失败返回null
     */
    public static String enctrypt(String content, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The key's UTF-8 byte length must be 16, 24 or 32 or init throws; a null key or null
            // content throws too, and each of these ends in the catch.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"));
            return byteToHexStr(cipher.doFinal(content.getBytes(UTF_8)));
        } catch (Exception e) {
            LogUtil.e(TAG, "enctrypt: " + e);
            return null;
        }
    }

    /**
     * 解密，失败（如内容不是本类加密的结果）返回null
     */
    public static String decrypt(byte[] content, String key) {
        if (content == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"));
            return new String(cipher.doFinal(content), UTF_8);
        } catch (Exception e) {
            LogUtil.e(TAG, "decrypt: " + e);
            return null;
        }
    }

    /**
     * 十六进制字符串转字节数组，不是合法的十六进制字符串时返回null
     */
    public static byte[] hexStrToByte(String hexStr) {
        if (hexStr == null || hexStr.length() % 2 != 0) {
            return null;
        }
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < result.length; i++) {
            // Character.digit accepts either letter case, so "0aFF" gives the bytes 0x0A and 0xFF,
            // and an empty string gives an empty array.
            int high = Character.digit(hexStr.charAt(i * 2), 16);
            int low = Character.digit(hexStr.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }

    private static String byteToHexStr(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns a negative byte such as -1 into 255, written "FF"; %02X pads
            // 0x0A to "0A".
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
