/*
 * Encrypts and decrypts strings with AES in CBC mode, using key and IV bytes taken straight from
 * the given strings and hex text as the ciphertext form. encrypt pads the input with spaces to a
 * whole number of 16-byte blocks through padToBlock, because the cipher is created without
 * padding, and decrypt trims those spaces off again. Both methods report failures through UdidLog
 * instead of throwing.
 */
package com.zennora.open.udid;

import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtils {
    private static final Pattern HEX_PATTERN = Pattern.compile("[0-9A-Fa-f]{32}");

    /**
     * Returns "" for empty input, and returns the input unchanged when the key or IV is missing or
     * encryption fails, so callers get plaintext back in those cases.
     */
    public static String encrypt(final String str, final String secretKey, final String iv) {
        if (str == null || str.length() == 0) {
            return "";
        }

        if (secretKey == null || secretKey.length() == 0) {
            return str;
        }

        if (iv == null || iv.length() == 0) {
            return str;
        }

        IvParameterSpec zeroIv = new IvParameterSpec(iv.getBytes());
        SecretKeySpec key = new SecretKeySpec(secretKey.getBytes(), "AES");

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
            byte[] encryptedData = cipher.doFinal(padToBlock(str).getBytes());
            return HexUtils.toHex(encryptedData);
        } catch (Exception e) {
            UdidLog.ErrorLog.report(e);
        }

        return str;
    }

    /**
     * Returns "" for empty input or any decryption failure, but returns the input unchanged when
     * the key or IV is missing.
     */
    public static String decrypt(final String str, final String secretKey, final String iv) {
        if (str == null || str.length() == 0) {
            return "";
        }

        if (secretKey == null || secretKey.length() == 0) {
            return str;
        }

        if (iv == null || iv.length() == 0) {
            return str;
        }

        IvParameterSpec zeroIv = new IvParameterSpec(iv.getBytes());
        SecretKeySpec key = new SecretKeySpec(secretKey.getBytes(), "AES");

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
            byte[] originData = cipher.doFinal(HexUtils.fromHex(str));
            // trim removes the spaces padToBlock appended, and also any leading or trailing
            // whitespace the original text had.
            return new String(originData).trim();
        } catch (Exception e) {
            UdidLog.ErrorLog.report(e);
        }

        return "";
    }

    private static String padToBlock(String text) {
        int blockSize = 16;
        int length = text.getBytes().length;
        // At least one space is always appended. A 20-byte text gives 20 % 16 = 4 and gets 12
        // spaces, for 32 bytes, while a 16-byte text gets a full 16 more.
        length %= blockSize;

        for (int i = 0; i < blockSize - length; i++) {
            text += " ";
        }

        return text;
    }
}
