/*
 * Wraps android.util.Log behind a global on/off switch and splits long messages into chunks of
 * LOG_MAXLENGTH characters, so no single entry carries more than 4000 characters. Each level
 * method checks isPrintLog, sends a null message straight to Log as the text "null", and passes
 * the rest to printLog with a one-letter level code. The switch is static, so setIsPrintLog
 * affects every caller at once.
 */
package com.obderix.jaldetra.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "JaldeTra";
    private static boolean isPrintLog = true;   //控制是否输出日志
    private static int LOG_MAXLENGTH = 4000;    //设置日志的最大显示长度

    /**
     * 控制是否打印日志
     * @param isPrintLog
     */
    public static void setIsPrintLog(boolean isPrintLog) {
        LogUtils.isPrintLog = isPrintLog;
    }


    public static void v(String tag, String msg) {
        if (isPrintLog) {
            if (msg != null) {
                printLog(tag, msg, "v");
            } else {
                // String.valueOf on a null String gives "null", so this entry is logged in one
                // piece without printLog.
                Log.v(tag, String.valueOf(msg));
            }
        }
    }

    public static void d(String tag, String msg) {
        if (isPrintLog) {
            if (msg != null) {
                printLog(tag, msg, "d");
            } else {
                Log.d(tag, String.valueOf(msg));
            }
        }
    }

    public static void i(String tag, String msg) {
        if (isPrintLog) {
            if (msg != null) {
                printLog(tag, msg, "i");
            } else {
                Log.i(tag, String.valueOf(msg));
            }
        }
    }

    public static void w(String tag, String msg) {
        if (isPrintLog) {
            if (msg != null) {
                printLog(tag, msg, "w");
            } else {
                Log.w(tag, String.valueOf(msg));
            }
        }
    }

    public static void e(String tag, String msg) {
        if (isPrintLog) {
            if (msg != null) {
                printLog(tag, msg, "e");
            } else {
                Log.e(tag, String.valueOf(msg));
            }
        }
    }

    /**
     * Uses the fixed JaldeTra tag at debug level.
     */
    public static void d(String msg) {
        d(TAG, msg);
    }

    /**
     * Logs msg in pieces of LOG_MAXLENGTH characters at the level named by leve (v, d, i, w or e);
     * any other code logs nothing. At most 100 pieces are written, so text past 400000 characters
     * is dropped. Example: a 9500-character message prints [0,4000), [4000,8000) and [8000,9500).
     * Exceptions are swallowed.
     */
    public static void printLog(String tag, String msg, String leve) {
        try {
            int strLength = msg.length();
            int start = 0;
            int end = LOG_MAXLENGTH;
            for (int i = 0; i < 100; i++) {
                //剩下的文本还是大于规定长度
                if (strLength > end) {
                    if ("v".equals(leve)) {
                        Log.v(tag, msg.substring(start, end));
                    } else if ("d".equals(leve)) {
                        Log.d(tag, msg.substring(start, end));
                    } else if ("i".equals(leve)) {
                        Log.i(tag, msg.substring(start, end));
                    } else if ("w".equals(leve)) {
                        Log.w(tag, msg.substring(start, end));
                    } else if ("e".equals(leve)) {
                        Log.e(tag, msg.substring(start, end));
                    }

                    // Moves the window on by one chunk; the loop ends at the first piece that
                    // reaches the end of the text.
                    start = end;
                    end = end + LOG_MAXLENGTH;
                } else {
                    if ("v".equals(leve)) {
                        Log.v(tag, msg.substring(start, strLength));
                    } else if ("d".equals(leve)) {
                        Log.d(tag, msg.substring(start, strLength));
                    } else if ("i".equals(leve)) {
                        Log.i(tag, msg.substring(start, strLength));
                    } else if ("w".equals(leve)) {
                        Log.w(tag, msg.substring(start, strLength));
                    } else if ("e".equals(leve)) {
                        Log.e(tag, msg.substring(start, strLength));
                    }
                    break;
                }
            }
        } catch (Exception e) {
        }
    }
}
