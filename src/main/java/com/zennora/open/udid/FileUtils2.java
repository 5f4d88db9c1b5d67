/*
 * Reads and writes whole text files. readFile decodes a file with the given charset and rejoins
 * its lines, and writeFile overwrites a file with a string after making sure its parent directory
 * exists. IOExceptions from reading or writing are rethrown wrapped in a new IOException, and
 * opened readers and writers are closed in finally blocks through closeQuietly.
 */
package com.zennora.open.udid;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public final class FileUtils2 {
    public static String readFile(String path, String code) throws IOException {
        File file = new File(path);

        // A missing path or a directory gives null rather than an exception.
        if (!file.isFile()) {
            return null;
        }

        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();

        try {
            InputStreamReader is = new InputStreamReader(new FileInputStream(file), code);
            reader = new BufferedReader(is);
            String line = "";
            boolean first = true;

            while ((line = reader.readLine()) != null) {
                // Lines are joined with "\n" and no line terminator is kept, so "a\r\nb\n" reads
                // back as "a\nb".
                if (!first) {
                    sb.append("\n");
                }
                first = false;

                sb.append(line);
            }

            return sb.toString();
        } catch (IOException e) {
            throw new IOException(e);
        } finally {
            closeQuietly(reader);
        }
    }

    public static boolean writeFile(String path, String data) throws IOException {
        // Null or empty data writes nothing and returns false.
        if (TextUtils.isEmpty(data)) {
            return false;
        }

        FileWriter writer = null;
        String parentPath = "";

        if (!TextUtils.isEmpty(path)) {
            // The parent is everything before the last separator; a bare file name has no parent,
            // so no directory is created for it.
            int index = path.lastIndexOf(File.separator);

            if (index != -1) {
                parentPath = path.substring(0, index);
            }
        }

        if (!TextUtils.isEmpty(parentPath)) {
            File parentFile = new File(parentPath);

            if (parentFile.exists()) {
                // A plain file standing where the parent directory should be is deleted and
                // replaced by a directory.
                if (!parentFile.isDirectory()) {
                    parentFile.delete();
                    parentFile.mkdirs();
                }
            } else {
                parentFile.mkdirs();
            }
        }

        try {
            // Passing false opens the file in overwrite mode, replacing any earlier content.
            writer = new FileWriter(path, false);
            writer.write(data);
        } catch (IOException e) {
            throw new IOException(e);
        } finally {
            closeQuietly(writer);
        }

        return true;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ex) {
                // Do nothing
            }
        }
    }
}
