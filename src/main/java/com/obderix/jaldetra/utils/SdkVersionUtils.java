/*
 * Compares the running device's API level against fixed thresholds: 29 (Q), 28 (P) and 23 (M).
 * Each comparison is inclusive, so a device exactly on that level returns true.
 */
package com.obderix.jaldetra.utils;

import android.os.Build;

/**
 * ClassName: SdkVersionUtils
 * Function: 判断手机版本工具类
 */
@SuppressWarnings("all")
public class SdkVersionUtils {

    /**
     * 判断版本是否到达 android Q 29
     */
    public static boolean checkedAndroid_Q() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * SDK是否大于等于28
     */
    public static boolean isAboveApi28() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * SDK是否大于等于23
     */
    public static boolean isAboveApi23() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
