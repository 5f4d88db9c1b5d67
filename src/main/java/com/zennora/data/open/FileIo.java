/*
 * Small helpers that read a text file into one string and overwrite a file with a string, creating
 * parent directories first; IOExceptions are wrapped and rethrown, and streams are closed quietly.
 */
package com.zennora.data.open;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * utils for file op
 *
 */
public final class FileIo {

    public static String readFile(String fileName, String charset) throws IOException {
        final File file = new File(fileName);
        // A missing path or a directory yields null, not an exception; ActiveReporter and SdkUtil
        // treat that as no value.
        if (!file.isFile()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String line;
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset));
            while ((line = reader.readLine()) != null) {
                // A newline goes in only once the buffer holds text, so lines are rejoined with
                // \n, a trailing newline is lost and empty lines before the first non-empty one
                // vanish; e.g. lines "", "12" give "12".
                if (!sb.toString().equals("")) {
                    sb.append("\n");
                }
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            throw new IOException(e);
        } finally {
        	FileIo.closeQuietly(reader);
        }
    }

    public static boolean writeFile(String fileName, String methodResult) throws IOException {
        // Null or empty content writes nothing and returns false, so an existing file keeps its
        // old content.
        if (TextUtils.isEmpty(methodResult)) {
            return false;
        }
        FileWriter writer = null;
        try {
            String dirPath = fileName;
            if (!TextUtils.isEmpty(fileName)) {
                // The parent directory is the text before the last separator; e.g. /data/files/x
                // gives /data/files, and a bare name gives no directory to create.
                int i = fileName.lastIndexOf(File.separator);
                if (i == -1) {
                    dirPath = "";
                } else {
                    dirPath = fileName.substring(0, i);
                }
            }
            if (!TextUtils.isEmpty(dirPath)) {
                File dirFile = new File(dirPath);
                if (!dirFile.exists() || !dirFile.isDirectory()) {
                    // The mkdirs result is not checked; if the directory is still missing, the
                    // FileWriter below throws.
                    dirFile.mkdirs();
                }
            }
            // false opens in overwrite mode, replacing any earlier content.
            writer = new FileWriter(fileName, false);
            writer.write(methodResult);
            return true;
        } catch (IOException e) {
            throw new IOException(e);
        } finally {
        	FileIo.closeQuietly(writer);
        }
    }
    
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
            	closeable.close();
            }
        } catch (IOException e) {
            // fine
        }
    }
}
