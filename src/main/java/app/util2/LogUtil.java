/*
 * Writes long messages to Android logcat in chunks of maxChunkLength characters, because logcat
 * cuts long entries short. info logs only while enabled is set.
 */
package app.util2;

import android.util.Log;

public class LogUtil {

	public static boolean enabled;
	public static int     maxChunkLength= 4 * 1000;


	// 不分块直接输出，只输出 error 级别
	public static void printError(String tag, String msg, String lv) {
		try {
			if ("e".equals(lv)) {
				Log.e(tag, msg);
			}

		} catch (Exception e) {
		}
	}

	public static void info(String tag, String msg) {
		if (enabled) {
			LogUtil.printChunked(tag, msg, "i");
		}
	}

	public static void printChunked(String tag, String msg, String lv) {
		try {
			// 空消息不分块
			if (null == msg) {
				// A null message goes to printError, which logs it only at level "e".
				LogUtil.printError(tag, msg, lv);
				return;
			}

			int msgLen  = msg.length();        // 字符串长度
			int endIndex= maxChunkLength;            // 结束初始位置

			int startIndex    = 0;            // 开始初始位置
			// Example with 4000-character chunks: a 9500-character message is logged as 0–4000,
			// 4000–8000 and 8000–9500. With at most 100 chunks, anything past 400,000 characters
			// is dropped. Levels other than "e" and "i" print nothing.
			for (int i = 0; i < 100; i++) {    // 最多输出100块

				if (msgLen > endIndex){
					String str = msg.substring(startIndex, endIndex);
					if ("e".equals(lv)){
						Log.e(tag, str);
					} else if ("i".equals(lv)){
						Log.i(tag, str);
					}
					startIndex = endIndex;        // 设置开始位置
					endIndex = endIndex + maxChunkLength; // 设置结束位置
				}  else {
					String str = msg.substring(startIndex, msgLen);
					// 输出最后一块
					if ("e".equals(lv)){
						Log.e(tag, str);
					} else if ("i".equals(lv)){
						Log.i(tag, str);
					}
					break;
				}
			}

		} catch (Exception e) {
		}
	}

	@SuppressWarnings("unused")
	public static void setEnabled(boolean enabled) {
		LogUtil.enabled = enabled;
	}

}
