/*
 * Wraps android.util.Log for the ad module. The debug, debugMain and error entry points build a
 * tag from a prefix, the process id and the current thread. They pass through printChunked, which
 * splits long messages, to printLog, which picks the Log level. Passing a Throwable whose message
 * equals throwableMarker means only the message is printed. The static enabled flag, set through
 * setConfig, gates the debug methods but not error.
 */
package com.zennora.module_ad.utils;

import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 封装 Log 类
 */
public class AdLogUtils {
    /**
     * Off by default, so debug and debugMain print nothing until setConfig(true).
     */
    public static boolean enabled = false;
    public static String tag = "ReaderAd";
    /**
     * Limit counts bytes of the encoded message, not characters.
     */
    public static final int maxChunkLength = 4000;
    public static final String throwableMarker = "IlogThrowable";

    public enum LogType {
        E, D, I
    }

    /**
     * Returns Log's result, or -1 when logType matches no branch, such as null.
     */
    public static int printLog(final LogType logType,
                                @Nullable final String tag, @NonNull final String msg,
                                @NonNull final Throwable tr) {

        // the marker throwable only carries the message, no stack trace is printed
        final boolean isOnlyMsg = !TextUtils.isEmpty(tr.getMessage()) && tr.getMessage().equals(throwableMarker);

        if (logType == LogType.I) {
            if (isOnlyMsg) {
                return Log.i(tag, msg);
            } else {
                return Log.i(tag, msg, tr);
            }
        } else if (logType == LogType.D) {

            if (isOnlyMsg) {
                return Log.d(tag, msg);
            } else {
                return Log.d(tag, msg, tr);
            }
        } else if (logType == LogType.E) {
            if (isOnlyMsg) {
                return Log.e(tag, msg);
            } else {
                return Log.e(tag, msg, tr);
            }
        }

        return -1;
    }


    public static String buildTag(String prefix) {
        // Example: prefix "O" on thread "main" with id 2 in process 1234 gives
        // "O_ReaderAd_[1234]_[main:2]".
        return new StringBuilder().append(prefix).append("_").append(tag)
                .append("_").append("[").append(Process.myPid()).append("]")
                .append("_").append("[").append(Thread.currentThread().getName())
                .append(":").append(Thread.currentThread().getId()).append("]")
                .toString();
    }



    public static String stringOrNull(String input) {
        return input == null ? "null" : input;
    }

    public static void printChunked(final LogType logType, final String tag, final String msg, @NonNull final Throwable tr) {
        String tmpMsg = stringOrNull(msg);

        final byte[] msgBytes = tmpMsg.getBytes();
        final int length = msgBytes.length;
        if (length <= maxChunkLength) {
            printLog(logType, tag, tmpMsg, tr);
            return;
        }
        // Example: 9000 ASCII bytes print as chunks of 4000, 4000 and 1000, each with the same tag
        // and Throwable, so a real stack trace repeats per chunk.
        for (int i = 0; i < length; ) {
            int count = Math.min(length - i, maxChunkLength);
            // Moves the cut back past any byte of form 10xxxxxx, a UTF-8 continuation byte, so a
            // multi-byte character is not split across chunks.
            while (i + count < length && (msgBytes[i + count] & 0xC0) == 0x80) {
                count--;
            }
            printLog(logType, tag, new String(msgBytes, i, count), tr);
            i += count;
        }
    }

    public static void debug(@NonNull final Throwable tr) {

        if (!enabled) {
            return;
        }

        final String tag = buildTag("O");
        // The null message is printed as the text "null", followed by the real Throwable's stack
        // trace.
        printChunked(LogType.D, tag, null, tr);
    }

    public static void debug(String msg) {
        if (!enabled) {
            return;
        }
        final String tag = buildTag("O");
        // The marker Throwable makes printLog print only the message.
        printChunked(LogType.D, tag, msg, new Throwable(throwableMarker));
    }

    public static void debugMain(String msg) {
        if (!enabled) {
            return;
        }
        final String tag = buildTag("M");
        printChunked(LogType.I, tag, msg, new Throwable(throwableMarker));
    }

    public static void error(@NonNull String msg) {
        final String tag = buildTag("M");
        printChunked(LogType.E, tag, msg, new Throwable(throwableMarker));
    }

    /**
     * With a Throwable the trace is printed under an "M" tag; without one, only the message is
     * printed under a "DEV" tag.
     */
    public static void error(@NonNull String msg, @Nullable final Throwable tr) {
        if (tr != null) {
            final String tag = buildTag("M");
            printChunked(LogType.E, tag, msg, tr);
        } else {
            final String tag = buildTag("DEV");
            printChunked(LogType.E, tag, msg, new Throwable(throwableMarker));
        }
    }

    public static void error(@Nullable final Throwable tr) {
        // Uses up to 10 frames of the current call stack as the message.
        error(getStackTraceLog(10), tr);
    }

    public static String getStackTraceLog (int stackTraceCount) {
        try {
            StackTraceElement[] arr = Thread.currentThread().getStackTrace();
            if (arr.length == 0) {
                return "null";
            }
            int realStackTraceCount = stackTraceCount;
            if (stackTraceCount > arr.length) {
                realStackTraceCount = arr.length;
            }

            StringBuilder sb = new StringBuilder();
            sb.append("StackTraceLog:\n");
            for (int i = 0; i < realStackTraceCount && i < arr.length; i++) {

                StackTraceElement element = arr[i];
                String method = element.getMethodName();
                String cls = element.getClassName();
                int lineNumber = element.getLineNumber();
                // Frames of the stack-walking calls themselves are skipped and the limit grows by
                // one for each, so they do not use up the requested count; the i < arr.length test
                // keeps the index in range.
                if ("getThreadStackTrace".equals(method) || "getStackTrace".equals(method) || "getStackTraceLog".equals(method)) {
                    realStackTraceCount++;
                } else if (cls.startsWith("android.app") || cls.startsWith("android.os")) {
                    break;
                } else {
                    sb.append(cls).append(".").append(method).append("(SourceFile:").append(lineNumber).append(")").append("\n");
                }
            }
            return sb.toString();
        } catch (Exception e) {
            // Any exception while walking the stack yields the text "error".
            return "error";
        }
    }

    public static boolean isDebug() {
        return enabled;
    }


    public static void setConfig(boolean enable) {
        enabled = enable;
    }
}
