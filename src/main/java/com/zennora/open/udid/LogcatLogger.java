/*
 * Forwards log messages of WARN priority and above to Logcat, using Log.wtf for ASSERT. Messages
 * of 4000 characters or more are split at line breaks, and any line that is still longer is cut
 * into 4000-character pieces; exceptions raised while logging are swallowed.
 */
package com.zennora.open.udid;

import android.util.Log;

import java.util.regex.Pattern;

public final class LogcatLogger extends UdidLog.LogTree {
    private static final Pattern ANONYMOUS_SUFFIX_PATTERN = Pattern.compile("(\\$\\d+)+$");

    @Override
    public void log(int priority, String tag, String message) {
        // VERBOSE, DEBUG and INFO messages are dropped.
        if (priority <= Log.INFO) {
            return;
        }

        try {
            if (message.length() < 4000) {
                if (priority == Log.ASSERT) {
                    Log.wtf(tag, message);
                } else {
                    Log.println(priority, tag, message);
                }

                return;
            }

            int offset = 0;
            int length = message.length();

            while (offset < length) {
                int index = message.indexOf('\n', offset);

                if (index == -1) {
                    index = length;
                }

                while (true) {
                    // A 9000-character line with no newline prints as 0–4000, 4000–8000 and
                    // 8000–9000; offset then jumps past the line end to 9001 and the loop ends.
                    int chunkSize = Math.min(index, offset + 4000);
                    String chunk = message.substring(offset, chunkSize);

                    if (priority == Log.ASSERT) {
                        Log.wtf(tag, chunk);
                    } else {
                        Log.println(priority, tag, chunk);
                    }

                    if (chunkSize >= index) {
                        break;
                    }

                    offset = chunkSize;
                }

                offset = index + 1;
            }
        } catch (Throwable __) {
            // Do nothing
        }
    }
}
