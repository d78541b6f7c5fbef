/*
 * Static helpers that read, write or remove one value in a named SharedPreferences file, opened in
 * MODE_PRIVATE on each call. A null context, file name or key makes every method do nothing or
 * return a default. Writes use commit, so they finish before the method returns. Most methods
 * catch exceptions; getString has no try block.
 */
package app.account;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

    public static void removeKey(Context context, String prefsName, String key) {
        // Exceptions here are swallowed without logging, and commit's boolean result is ignored,
        // so a failed removal is silent to the caller.
        if(context != null && prefsName != null && key != null) {
            try {
                SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.remove(key);
                editor.commit();
            } catch (Exception e) {
            }
        }

    }

    public static boolean getBoolean(Context context, String prefsName, String key, boolean defVal) {
        if(context != null && prefsName != null && key != null) {
            try {
                SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                // If the key holds another type, SharedPreferences throws ClassCastException; it
                // is printed and defVal is returned. getInt and getLong behave the same way.
                return pref.getBoolean(key, defVal);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This point is reached when an argument is null or the read threw.
        return defVal;
    }

    public static int getInt(Context context, String prefsName, String key, int defVal) {
        if(context != null && prefsName != null && key != null) {
            try {
                SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                return pref.getInt(key, defVal);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return defVal;
    }

    public static long getLong(Context context, String prefsName, String key, long defVal) {
        if(context != null && prefsName != null && key != null) {
            try {
                SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                return pref.getLong(key, defVal);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return defVal;
    }

    public static String getString(Context context, String prefsName, String key, String defVal) {
        if(context != null && prefsName != null && key != null) {
            // A null default becomes "", so a missing key yields "" rather than null.
            defVal = defVal == null?"":defVal;
            // Unlike the other getters, there is no try block here, so a ClassCastException from a
            // key of another type reaches the caller.
            SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            return pref.getString(key, defVal);
        } else {
            return "";
        }
    }

    public static void putBoolean(Context context, String prefsName, String key, boolean value) {
        if(context != null && prefsName != null && key != null) {
            try {
                SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean(key, value);
                editor.commit();
            } catch (Exception e) {
            }
        }

    }

    public static void putInt(Context context, String prefsName, String key, int value) {
        if(context != null && prefsName != null && key != null) {
            try {
                SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt(key, value);
                editor.commit();
            } catch (Exception e) {
            }
        }

    }

    public static void putLong(Context context, String prefsName, String key, long value) {
        if(context != null && prefsName != null && key != null) {
            try {
                SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putLong(key, value);
                editor.commit();
            } catch (Exception e) {
            }
        }

    }

    public static void putString(Context context, String prefsName, String key, String value) {
        // A null value is skipped rather than stored; removeKey is the way to clear a string.
        if(context != null && prefsName != null && key != null && value != null) {
            try {
                SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString(key, value);
                editor.commit();
            } catch (Exception e) {
            }
        }

    }
}
