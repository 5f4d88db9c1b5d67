/*
 * Stateless static helpers whose only shared state is one SecureRandom, used by randomString.
 * Errors are reported in different ways: AES failures become IllegalStateException, compress
 * passes IOException on, and decompress returns null.
 */
package quatetor.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Byte helpers of the event codecs: gzip, AES/CBC/PKCS5 with 16-character keys, and the 4-byte
 * big-endian numbers of their headers.
 */
public final class CryptoUtil {
    private static final SecureRandom random = new SecureRandom();
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(data);
        // close must come before toByteArray: it finishes the deflate stream and writes the gzip
        // trailer, and without it out would hold only part of the data.
        gzip.close();
        return out.toByteArray();
    }

    /**
     * Null when the data is not gzip.
     */
    public static byte[] decompress(byte[] data) {
        // The stream is closed on every path; a bad header, cut-off data or a checksum mismatch
        // all show up as IOException and so give null.
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Random letters and digits.
     */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn evenly from the 62 letters and digits; a length of 0 gives
            // "", and a negative length throws from the StringBuilder constructor.
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    private static byte[] aes(int mode, String iv, String key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Key and IV are the UTF-8 bytes of the strings, so a 16-character ASCII key gives
            // AES-128, and the IV must also encode to exactly 16 bytes or init throws. That error,
            // and a padding failure when decrypting with the wrong key, come out as
            // IllegalStateException.
            cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"), new IvParameterSpec(iv.getBytes("UTF-8")));
            // PKCS5 always adds 1 to 16 bytes of padding, so a 20-byte input encrypts to 32 bytes
            // and a 32-byte input to 48.
            return cipher.doFinal(data);
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] aesEncrypt(String iv, String key, byte[] data) {
        return aes(Cipher.ENCRYPT_MODE, iv, key, data);
    }

    public static byte[] aesDecrypt(String iv, String key, byte[] data) {
        return aes(Cipher.DECRYPT_MODE, iv, key, data);
    }

    /**
     * The 4 header bytes of a length or position, read back by bytesToInt: 300 gives
     * {0, 0, 1, 44}. (The codecs call it where they write those header fields.)
     */
    public static byte[] intToBytes(int value) {
        // The unsigned shifts move each byte into the low 8 bits, and the cast keeps only those
        // bits, so -1 gives four 0xFF bytes.
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static int bytesToInt(byte[] b) {
        // Masking with 0xff stops bytes above 0x7F from sign-extending; {(byte) 0x80, 0, 0, 0}
        // gives Integer.MIN_VALUE. Only the first four bytes are read, and an array shorter than
        // four throws.
        return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
    }

    public static byte[] concat(List<byte[]> parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Parts are written in list order; an empty list gives an empty array.
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
