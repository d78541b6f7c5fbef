/*
 * Turns an API error code string into a message from the app's string resources, for showing to
 * the user. One static method does the work. It returns an empty string for an empty code and
 * otherwise compares the whole code text against a fixed set of keys. A matched key loads its
 * string resource through Utils.getString, and an unmatched code comes back as it was passed in.
 * No state is kept between calls, and each call reads the resource again.
 */
package com.obderix.jaldetra.utils;

import android.text.TextUtils;

import com.obderix.jaldetra.R;

import me.goldze.mvvmhabit.utils.Utils;

public class ErrorMessageUtil {
    /**
     * Returns "" for a null or empty code, a resource string for a known key, or the code itself
     * for any other text.
     */
    public static String getErrorMessage(String apiCode) {
        // TextUtils.isEmpty is true for both null and "", so neither reaches the switch. This
        // check must stay first, because switching on a null String throws a NullPointerException.
        if (TextUtils.isEmpty(apiCode)) {
            return "";
        }
        // A String switch matches only the exact, case-sensitive text. So "error_msg_00", or
        // "ERROR_MSG_00" with a trailing space, skips every case and ends at the default branch.
        switch (apiCode) {
            // The shortest keys are two-digit codes, which are separate strings from the longer
            // numbers below. "ERROR_MSG_0" matches none of them.
            case "ERROR_MSG_00":
                return Utils.getString(R.string.error_msg_00);
            case "ERROR_MSG_01":
                return Utils.getString(R.string.error_msg_01);
            case "ERROR_MSG_02":
                return Utils.getString(R.string.error_msg_02);


            // Cases from here load the resource carrying the same number as the key. For example,
            // "ERROR_MSG_1005" returns the text of R.string.error_msg_1005.
            case "ERROR_MSG_1000":
                return Utils.getString(R.string.error_msg_1000);
            case "ERROR_MSG_1001":
                return Utils.getString(R.string.error_msg_1001);
            case "ERROR_MSG_1002":
                return Utils.getString(R.string.error_msg_1002);
            case "ERROR_MSG_1003":
                return Utils.getString(R.string.error_msg_1003);
            case "ERROR_MSG_1004":
                return Utils.getString(R.string.error_msg_1004);
            case "ERROR_MSG_1005":
                return Utils.getString(R.string.error_msg_1005);
            case "ERROR_MSG_1006":
                return Utils.getString(R.string.error_msg_1006);
            case "ERROR_MSG_1007":
                return Utils.getString(R.string.error_msg_1007);
            case "ERROR_MSG_1008":
                return Utils.getString(R.string.error_msg_1008);
            case "ERROR_MSG_1009":
                return Utils.getString(R.string.error_msg_1009);

            // Codes 1010 to 1029 continue the four-digit series. A key and its resource are paired
            // only by what each case line names, so a key that changes must change together with
            // its R.string reference.
            case "ERROR_MSG_1010":
                return Utils.getString(R.string.error_msg_1010);
            case "ERROR_MSG_1011":
                return Utils.getString(R.string.error_msg_1011);
            case "ERROR_MSG_1012":
                return Utils.getString(R.string.error_msg_1012);
            case "ERROR_MSG_1013":
                return Utils.getString(R.string.error_msg_1013);
            case "ERROR_MSG_1014":
                return Utils.getString(R.string.error_msg_1014);
            case "ERROR_MSG_1015":
                return Utils.getString(R.string.error_msg_1015);
            case "ERROR_MSG_1016":
                return Utils.getString(R.string.error_msg_1016);
            case "ERROR_MSG_1017":
                return Utils.getString(R.string.error_msg_1017);
            case "ERROR_MSG_1018":
                return Utils.getString(R.string.error_msg_1018);
            case "ERROR_MSG_1019":
                return Utils.getString(R.string.error_msg_1019);
            case "ERROR_MSG_1020":
                return Utils.getString(R.string.error_msg_1020);
            case "ERROR_MSG_1021":
                return Utils.getString(R.string.error_msg_1021);
            case "ERROR_MSG_1022":
                return Utils.getString(R.string.error_msg_1022);
            case "ERROR_MSG_1023":
                return Utils.getString(R.string.error_msg_1023);
            case "ERROR_MSG_1024":
                return Utils.getString(R.string.error_msg_1024);
            case "ERROR_MSG_1025":
                return Utils.getString(R.string.error_msg_1025);
            case "ERROR_MSG_1026":
                return Utils.getString(R.string.error_msg_1026);
            case "ERROR_MSG_1028":
                return Utils.getString(R.string.error_msg_1027);
            case "ERROR_MSG_1029":
                return Utils.getString(R.string.error_msg_1029);


            // The four-digit series goes on from 1030 to 1038. A code beyond the last case here,
            // such as "ERROR_MSG_1039", is returned unchanged by the default branch.
            case "ERROR_MSG_1030":
                return Utils.getString(R.string.error_msg_1030);
            case "ERROR_MSG_1031":
                return Utils.getString(R.string.error_msg_1031);
            case "ERROR_MSG_1032":
                return Utils.getString(R.string.error_msg_1032);
            case "ERROR_MSG_1033":
                return Utils.getString(R.string.error_msg_1033);
            case "ERROR_MSG_1034":
                return Utils.getString(R.string.error_msg_1034);
            case "ERROR_MSG_1035":
                return Utils.getString(R.string.error_msg_1035);
            case "ERROR_MSG_1036":
                return Utils.getString(R.string.error_msg_1036);
            case "ERROR_MSG_1037":
                return Utils.getString(R.string.error_msg_1037);
            case "ERROR_MSG_1038":
                return Utils.getString(R.string.error_msg_1038);


            // Five-digit keys are compared as whole strings, not by prefix. So "ERROR_MSG_10001"
            // never matches the "ERROR_MSG_1000" case, and the two can name different messages.
            case "ERROR_MSG_10001":
                return Utils.getString(R.string.error_msg_10001);
            case "ERROR_MSG_10002":
                return Utils.getString(R.string.error_msg_10002);
            case "ERROR_MSG_10003":
                return Utils.getString(R.string.error_msg_10003);
            case "ERROR_MSG_10004":
                return Utils.getString(R.string.error_msg_10004);
            case "ERROR_MSG_10005":
                return Utils.getString(R.string.error_msg_10005);
            case "ERROR_MSG_10006":
                return Utils.getString(R.string.error_msg_10006);
            case "ERROR_MSG_10007":
                return Utils.getString(R.string.error_msg_10007);
            case "ERROR_MSG_10008":
                return Utils.getString(R.string.error_msg_10008);
            case "ERROR_MSG_10009":
                return Utils.getString(R.string.error_msg_10009);
            case "ERROR_MSG_10010":
                return Utils.getString(R.string.error_msg_10010);
            case "ERROR_MSG_10011":
                return Utils.getString(R.string.error_msg_10011);
            case "ERROR_MSG_10012":
                return Utils.getString(R.string.error_msg_10012);
            case "ERROR_MSG_10013":
                return Utils.getString(R.string.error_msg_10013);
            case "ERROR_MSG_10014":
                return Utils.getString(R.string.error_msg_10014);


            // The 2000-series keys come after the five-digit ones. Case order has no effect on
            // which branch runs, because the switch jumps straight to the equal key, so new keys
            // can go in any block.
            case "ERROR_MSG_2001":
                return Utils.getString(R.string.error_msg_2001);
            case "ERROR_MSG_2002":
                return Utils.getString(R.string.error_msg_2002);
            case "ERROR_MSG_2003":
                return Utils.getString(R.string.error_msg_2003);
            case "ERROR_MSG_2004":
                return Utils.getString(R.string.error_msg_2004);
            case "ERROR_MSG_2005":
                return Utils.getString(R.string.error_msg_2005);
            case "ERROR_MSG_2006":
                return Utils.getString(R.string.error_msg_2006);
            case "ERROR_MSG_2007":
                return Utils.getString(R.string.error_msg_2007);
            case "ERROR_MSG_2008":
                return Utils.getString(R.string.error_msg_2008);
            case "ERROR_MSG_2009":
                return Utils.getString(R.string.error_msg_2009);
            case "ERROR_MSG_2010":
                return Utils.getString(R.string.error_msg_2010);
            // An unknown code is returned as it came. For example, "ERROR_MSG_9999" yields
            // "ERROR_MSG_9999", so the caller still gets non-empty text to display.
            default:
                return apiCode;
        }
    }
}
