/*
 * Static logging helpers that only act when isDebug is on, plus an instance that appends text to a
 * speed file on external storage. Every level method goes through logChunked, which splits long
 * messages into pieces of maxLogLength characters. A null message goes to logSingle instead.
 * appendToFile serializes writes on mObject.
 */
package app.storage;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Logger {

	public static boolean isDebug = false;
	public static int maxLogLength = 4000;  
	public static Logger instance;
	public final Object mObject = new Object();
	
	public static void debug(String tag, String msg) {
		if (isDebug)logChunked(tag, msg, "d");
	}
	public static void log(String tag, String msg) {
		if (isDebug)logChunked(tag, msg, "d");
	}
	public static void error(String tag, String msg) {
		if (isDebug)logChunked(tag, msg, "e");
	}
	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static Logger getInstance() {
		if (instance == null) {
			instance = new Logger();
		}
		return instance;
	}
	
	
	
	public static void info(String tag, String msg) {
		if (isDebug)logChunked(tag, msg, "i");
	}

	// only the "e" level reaches logcat; the other levels print nothing
	public static void logChunked(String tag, String msg, String level) {
		// Each pass emits msg[start, end) and moves both bounds forward by maxLogLength, and the
		// loop stops after 100 pieces. With 4000 and a 9000-character message, the pieces are
		// 0–4000, 4000–8000 and 8000–9000. Any exception is swallowed.
		try{
			if(msg==null){
				logSingle(tag, msg, level);
				return;
			}
			int max_str_length = maxLogLength;  
			int strLength = msg.length();
	        int start = 0;  
	        int end = max_str_length;  
	        for (int i = 0; i < 100; i++) {  
	            if (strLength > end) {  
	                if ("e".equals(level)) {
	        			Log.e(tag, msg.substring(start, end));
	        		}
	                start = end;  
	                end = end + max_str_length;  
	            } else {  
	            	if ("e".equals(level)) {
	        			Log.e(tag, msg.substring(start, strLength));
	        		}
	                break;  
	            }  
	        }
		}catch(Exception ex){}
    }
	
	public static void logSingle(String tag, String msg, String level){
		try{
			if ("e".equals(level)) {
    			Log.e(tag, msg);
    		}
		}catch(Exception ex){}
	}
	
	public static void setDebugEnabled(boolean value) {
		isDebug = value;
	}

	public void trimSpeedFile()
	{
		String fileStr = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "JaldeTra" + File.separator + "speedfile.txt";
		File file = new File(fileStr);
		// Deletes the file once it grows past 10 MiB (10,485,760 bytes), so the next append starts
		// a new file.
		if(file.exists() && file.length() > 10*1024*1024)  {
			file.delete();
		}
	}

	public void writeSpeedFile(String text)
	{
		// Null or empty text is skipped, and nothing is written unless debug is on.
		if(isDebug&&!TextUtils.isEmpty(text))
		{
			String fileStr = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "JaldeTra" + File.separator + "speedfile.txt";
			appendToFile(fileStr, text);
		}
	}
	
	public void appendToFile(String fileName, String message) {
		// Locking on mObject keeps appends made through this instance from interleaving. The
		// writer opens in append mode, so existing content stays.
		synchronized (mObject) {
			try {
				FileWriter writer = new FileWriter(fileName, true);
				writer.write(message);
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
