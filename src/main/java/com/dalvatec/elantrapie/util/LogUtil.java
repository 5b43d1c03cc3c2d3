/*
 * Wraps android.util.Log: every public method resolves its tag through tag() and ends in Log.d
 * through log() or in Log.i through info(). The request, response, event and result variants only
 * prefix the message.
 */
package com.dalvatec.elantrapie.util;

import android.util.Log;

/**
 * 日志工具，tag 可以是字符串，也可以是任何对象（取其类名）
 */
public class LogUtil {

    private static String tag(Object tag) {
        if (tag instanceof String) {
            return (String) tag;
        }
        // A tag that is not a String is named by its class, e.g. passing an activity gives the
        // activity's simple class name; null falls back to LogUtil.
        return tag == null ? "LogUtil" : tag.getClass().getSimpleName();
    }

    public static void log(Object tag, String msg) {
        // String.valueOf logs a null message as the text null.
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void debug(Object tag, String msg) {
        log(tag, msg);
    }

    public static void logDebug(Object tag, String msg) {
        log(tag, msg);
    }

    public static void d(Object tag, String msg) {
        log(tag, msg);
    }

    public static void debugTag(Object tag, String msg) {
        log(tag, msg);
    }

    public static void logTag(Object tag, String msg) {
        log(tag, msg);
    }

    public static void info(Object tag, String msg) {
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void i(Object tag, String msg) {
        info(tag, msg);
    }

    public static void logInfo(Object tag, String msg) {
        info(tag, msg);
    }

    public static void logRequest(Object tag, String msg) {
        info(tag, "request: " + msg);
    }

    public static void logResponse(Object tag, String msg) {
        info(tag, "response: " + msg);
    }

    public static void logEvent(Object tag, String msg) {
        info(tag, "event: " + msg);
    }

    public static void print(Object tag, String msg) {
        info(tag, msg);
    }

    public static void printResult(Object tag, String msg) {
        info(tag, "result: " + msg);
    }
}
