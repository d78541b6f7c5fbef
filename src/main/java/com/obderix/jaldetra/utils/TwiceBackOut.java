package com.obderix.jaldetra.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 双击退出程序
 */
public class TwiceBackOut {
    /**
     * One static timestamp shared by all callers. It is not reset after a true result, so further
     * presses within the delay also return true.
     */
    public static long firstTimeBack  = 0;

    /**
     * 双击退出程序
     *
     * @param hint    按一次 横幅提示语
     * @param delay   延时时间
     */
    public static boolean twiceBackOut(Context context, String hint, int delay) {
        long currentTime = System.currentTimeMillis();
        // With a delay of 2000, presses at 0 and 1500 ms return false and then true.
        if ((currentTime - firstTimeBack) > delay) {
            Toast.makeText(context, hint, Toast.LENGTH_SHORT).show();
            firstTimeBack = currentTime;
            return false;
        } else {
            return true;
        }
    }
}
