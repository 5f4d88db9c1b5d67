/*
 * Static file and byte helpers: creating a file along with its parent directories, reading a whole
 * file into memory, writing through a temporary file and a rename, recursive deletion, random hex
 * tokens, a lookup over key pairs in an int array, and the memory page size. readBytes relies on
 * readFully and writeAtomically on ensureFile. Both close their RandomAccessFile through
 * closeQuietly, so errors on close are dropped.
 */
package com.kwad.sdk.utils.file;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.SecureRandom;

final class FileUtils2 {

    public static final class Constants2 {
        public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        public static final SecureRandom RANDOM = new SecureRandom();
    }

    public static boolean ensureFile(File file) throws IOException {
        if (file.isFile()) return true;

        File parent = file.getParentFile();

        // Returns false when there is no parent directory or it cannot be made; createNewFile is
        // false if the file appeared meanwhile.
        return (parent != null) && (parent.isDirectory() || parent.mkdirs()) && file.createNewFile();
    }

    public static byte[] readBytes(File file) throws IOException {
        // A missing path or a directory gives null rather than an exception.
        if (!file.isFile()) return null;

        long longSize = file.length();

        // Rejects any length that needs more than 31 bits before the length is narrowed to int.
        if (longSize >> 31 != 0) {
            throw new IllegalArgumentException("file too large, path:" + file.getPath());
        }

        int size = (int) longSize;
        byte[] value = new byte[size];

        readFully(file, value, size);

        return value;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    public static String randomHex() {
        byte[] value  = new byte[16];
        Constants2.RANDOM.nextBytes(value);

        // Two hex characters per byte, so 16 random bytes yield a 32-character string.
        char[] hexChars = new char[value.length << 1];
        int index;
        byte temp;
        for (int i = 0; i < value.length; i++) {
            temp = value[i];
            index = i << 1;
            // Masking after the shift handles negative bytes: 0xFF is -1, -1 >> 4 is -1, and -1 &
            // 0x0F is 15, giving 'f'.
            hexChars[index] = Constants2.HEX_DIGITS[(temp >> 4) & 0x0F];
            hexChars[index + 1] = Constants2.HEX_DIGITS[temp & 0x0F];
        }

        return new String(hexChars);
    }

    public static boolean writeAtomically(File file, byte[] value) {
        try {
            // The temporary file sits next to the target, so the final rename stays in the same
            // directory.
            File temp = new File(file.getParent(), file.getName() + ".tmp");

            if (!ensureFile(temp)) return false;

            RandomAccessFile targetFile = new RandomAccessFile(temp, "rw");
            try {
                // Setting the length first cuts off any longer leftover contents from an earlier
                // temporary file.
                targetFile.setLength(value.length);
                targetFile.write(value);
            } finally {
                closeQuietly(targetFile);
            }

            // An existing target is deleted before the rename; if that delete fails, the temporary
            // file is left in place and false is returned.
            if (file.exists() && !file.delete()) {
                return false;
            }

            return temp.renameTo(file);
        } catch (Exception ignored) {

        }

        return false;
    }

    public static void deleteQuietly(File pathFile) {
        try {
            if (pathFile.exists()) deleteRecursively(pathFile);
        } catch (Exception ignored) {

        }
    }

    private static void deleteRecursively(File pathFile) {
        // Children are deleted before their directory, since a non-empty directory cannot be
        // deleted.
        if (pathFile.isDirectory()) {
            File[] files = pathFile.listFiles();

            if (files != null) {
                for (File file : files) {
                    deleteRecursively(file);
                }
            }
        }

        pathFile.delete();
    }

    /**
     * Treats the array as (key, value) pairs with keys at even indexes in ascending order, and
     * searches by pair number.
     */
    public static int binarySearch(int[] array, int key) {
        int low = 0;
        int high = (array.length >> 1) - 1;

        int mid;
        int midVal;

        while (low <= high) {
            mid = (low + high) >>> 1;
            // Pair number mid holds its key at index mid * 2.
            midVal = array[mid << 1];

            if (midVal < key) {
                low = mid + 1;
            } else if (midVal > key) {
                high = mid - 1;
            } else {
                return mid;
            }
        }


        // On a miss, high is the pair number of the last key below the search key, or -1 if every
        // key is larger; for keys 10 and 20 and a search for 15, the result is 0.
        return high;
    }

    public static void readFully(File pathFile, byte[] container, int len) throws IOException {
        RandomAccessFile targetFile = new RandomAccessFile(pathFile, "r");
        try {
            int offset = 0;
            int readLen;
            // Stops at end of file as well, so a file that shrank since its length was read leaves
            // the rest of the buffer as zeros.
            while (offset < len && (readLen = targetFile.read(container, offset, len - offset)) >= 0) {
                offset += readLen;
            }


        } finally {
            closeQuietly(targetFile);
        }
    }

    /**
     * Reads the page size through reflection on sun.misc.Unsafe and falls back to 4096 when the
     * class or method cannot be reached.
     */
    public static int getPageSize() {
        try {
            Class<?> clazz = Class.forName("sun.misc.Unsafe");
            Field field = clazz.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            Method method = clazz.getDeclaredMethod("pageSize");
            method.setAccessible(true);
            Object unsafe = field.get(null);
            return (Integer) method.invoke(unsafe);
        } catch (Throwable throwable) {
            return 4096;
        }
    }

}
