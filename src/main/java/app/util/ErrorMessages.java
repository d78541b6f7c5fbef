/*
 * Turns error code strings into localized messages for the user. getErrorMessage matches the code
 * against a fixed set of keys and loads the string resource of the same name through
 * Utils.getString. Codes it does not know come back unchanged.
 */
package app.util;

import android.text.TextUtils;

import com.obderix.jaldetra.R;

import me.goldze.mvvmhabit.utils.Utils;

/**
 * 错误信息对照表
 */
public class ErrorMessages {

    /**
     * Null or empty input gives an empty string rather than null, so callers get a string in that
     * case too.
     */
    public static String getErrorMessage(String errorCode) {
        if (TextUtils.isEmpty(errorCode)) {
            return "";
        }

        // Matching is exact and case sensitive: "ERROR_MSG_1000" maps to its resource, while
        // "error_msg_1000" or a code with surrounding spaces falls through to the default return.
        // Each case key is the same as the resource name it loads, so a new code needs both a
        // string resource and a case here.
        switch (errorCode) {
            // The four-digit 10xx keys each return the message for their resource in the current
            // locale.
            case "ERROR_MSG_1000":
                return Utils.getString(R.string.ERROR_MSG_1000);
            case "ERROR_MSG_1001":
                return Utils.getString(R.string.ERROR_MSG_1001);
            case "ERROR_MSG_1002":
                return Utils.getString(R.string.ERROR_MSG_1002);
            case "ERROR_MSG_1003":
                return Utils.getString(R.string.ERROR_MSG_1003);
            case "ERROR_MSG_1004":
                return Utils.getString(R.string.ERROR_MSG_1004);
            case "ERROR_MSG_1005":
                return Utils.getString(R.string.ERROR_MSG_1005);
            case "ERROR_MSG_1006":
                return Utils.getString(R.string.ERROR_MSG_1006);
            case "ERROR_MSG_1007":
                return Utils.getString(R.string.ERROR_MSG_1007);
            case "ERROR_MSG_1008":
                return Utils.getString(R.string.ERROR_MSG_1008);
            case "ERROR_MSG_1009":
                return Utils.getString(R.string.ERROR_MSG_1009);
            case "ERROR_MSG_1010":
                return Utils.getString(R.string.ERROR_MSG_1010);
            case "ERROR_MSG_1011":
                return Utils.getString(R.string.ERROR_MSG_1011);
            case "ERROR_MSG_1012":
                return Utils.getString(R.string.ERROR_MSG_1012);
            case "ERROR_MSG_1013":
                return Utils.getString(R.string.ERROR_MSG_1013);
            case "ERROR_MSG_1014":
                return Utils.getString(R.string.ERROR_MSG_1014);
            case "ERROR_MSG_1015":
                return Utils.getString(R.string.ERROR_MSG_1015);
            case "ERROR_MSG_1016":
                return Utils.getString(R.string.ERROR_MSG_1016);
            case "ERROR_MSG_1017":
                return Utils.getString(R.string.ERROR_MSG_1017);
            case "ERROR_MSG_1018":
                return Utils.getString(R.string.ERROR_MSG_1018);
            case "ERROR_MSG_1019":
                return Utils.getString(R.string.ERROR_MSG_1019);
            case "ERROR_MSG_1020":
                return Utils.getString(R.string.ERROR_MSG_1020);
            case "ERROR_MSG_1021":
                return Utils.getString(R.string.ERROR_MSG_1021);
            case "ERROR_MSG_1022":
                return Utils.getString(R.string.ERROR_MSG_1022);
            case "ERROR_MSG_1023":
                return Utils.getString(R.string.ERROR_MSG_1023);
            case "ERROR_MSG_1024":
                return Utils.getString(R.string.ERROR_MSG_1024);
            case "ERROR_MSG_1025":
                return Utils.getString(R.string.ERROR_MSG_1025);
            case "ERROR_MSG_1026":
                return Utils.getString(R.string.ERROR_MSG_1026);
            case "ERROR_MSG_1028":
                return Utils.getString(R.string.ERROR_MSG_1028);
            case "ERROR_MSG_1029":
                return Utils.getString(R.string.ERROR_MSG_1029);
            case "ERROR_MSG_1030":
                return Utils.getString(R.string.ERROR_MSG_1030);
            case "ERROR_MSG_1031":
                return Utils.getString(R.string.ERROR_MSG_1031);
            case "ERROR_MSG_1032":
                return Utils.getString(R.string.ERROR_MSG_1032);
            case "ERROR_MSG_1033":
                return Utils.getString(R.string.ERROR_MSG_1033);
            case "ERROR_MSG_1034":
                return Utils.getString(R.string.ERROR_MSG_1034);
            case "ERROR_MSG_1035":
                return Utils.getString(R.string.ERROR_MSG_1035);
            case "ERROR_MSG_1036":
                return Utils.getString(R.string.ERROR_MSG_1036);
            case "ERROR_MSG_1037":
                return Utils.getString(R.string.ERROR_MSG_1037);
            case "ERROR_MSG_1038":
                return Utils.getString(R.string.ERROR_MSG_1038);
            // The 20xx keys, ERROR_MSG_2001 to ERROR_MSG_2010, form a second group that is handled
            // the same way.
            case "ERROR_MSG_2001":
                return Utils.getString(R.string.ERROR_MSG_2001);
            case "ERROR_MSG_2002":
                return Utils.getString(R.string.ERROR_MSG_2002);
            case "ERROR_MSG_2003":
                return Utils.getString(R.string.ERROR_MSG_2003);
            case "ERROR_MSG_2004":
                return Utils.getString(R.string.ERROR_MSG_2004);
            case "ERROR_MSG_2005":
                return Utils.getString(R.string.ERROR_MSG_2005);
            case "ERROR_MSG_2006":
                return Utils.getString(R.string.ERROR_MSG_2006);
            case "ERROR_MSG_2007":
                return Utils.getString(R.string.ERROR_MSG_2007);
            case "ERROR_MSG_2008":
                return Utils.getString(R.string.ERROR_MSG_2008);
            case "ERROR_MSG_2009":
                return Utils.getString(R.string.ERROR_MSG_2009);
            case "ERROR_MSG_2010":
                return Utils.getString(R.string.ERROR_MSG_2010);
            // The two-digit keys ERROR_MSG_00 to ERROR_MSG_02 are separate strings, so
            // "ERROR_MSG_0" or "ERROR_MSG_000" does not match them.
            case "ERROR_MSG_00":
                return Utils.getString(R.string.ERROR_MSG_00);
            case "ERROR_MSG_01":
                return Utils.getString(R.string.ERROR_MSG_01);
            case "ERROR_MSG_02":
                return Utils.getString(R.string.ERROR_MSG_02);
            // The five-digit keys ERROR_MSG_10001 to ERROR_MSG_10014 are distinct from the
            // four-digit ones, so "ERROR_MSG_10001" and "ERROR_MSG_1001" load different resources.
            case "ERROR_MSG_10001":
                return Utils.getString(R.string.ERROR_MSG_10001);
            case "ERROR_MSG_10002":
                return Utils.getString(R.string.ERROR_MSG_10002);
            case "ERROR_MSG_10003":
                return Utils.getString(R.string.ERROR_MSG_10003);
            case "ERROR_MSG_10004":
                return Utils.getString(R.string.ERROR_MSG_10004);
            case "ERROR_MSG_10005":
                return Utils.getString(R.string.ERROR_MSG_10005);
            case "ERROR_MSG_10006":
                return Utils.getString(R.string.ERROR_MSG_10006);
            case "ERROR_MSG_10007":
                return Utils.getString(R.string.ERROR_MSG_10007);
            case "ERROR_MSG_10008":
                return Utils.getString(R.string.ERROR_MSG_10008);
            case "ERROR_MSG_10009":
                return Utils.getString(R.string.ERROR_MSG_10009);
            case "ERROR_MSG_10010":
                return Utils.getString(R.string.ERROR_MSG_10010);
            case "ERROR_MSG_10011":
                return Utils.getString(R.string.ERROR_MSG_10011);
            case "ERROR_MSG_10012":
                return Utils.getString(R.string.ERROR_MSG_10012);
            case "ERROR_MSG_10013":
                return Utils.getString(R.string.ERROR_MSG_10013);
            case "ERROR_MSG_10014":
                return Utils.getString(R.string.ERROR_MSG_10014);

        }
        // Any code with no case, such as "ERROR_MSG_9999" or arbitrary text, is returned as given,
        // so the caller shows the raw string instead of an empty one.
        return errorCode;
    }
}
