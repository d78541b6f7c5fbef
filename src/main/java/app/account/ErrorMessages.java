/*
 * Turns the error codes 2001 to 2007 into localized strings through ResourceUtils.getString2 and
 * R.string resources.
 */
package app.account;

import app.util.ResourceUtils;

import com.obderix.jaldetra.R;

public class ErrorMessages {

    public static String getErrorMessage(int errorCode, String defaultMessage) {
        switch (errorCode) {
            case 2001:
                return ResourceUtils.getString2(R.string.server_internal_error);
            case 2002:
                return ResourceUtils.getString2(R.string.http_request_error);
            case 2003:
                return ResourceUtils.getString2(R.string.http_response_error);
            case 2004:
                return ResourceUtils.getString2(R.string.network_busy);
            case 2005:
                return ResourceUtils.getString2(R.string.current_network_notalive);
            case 2006:
                return ResourceUtils.getString2(R.string.param_is_invalid);
            case 2007:
                return ResourceUtils.getString2(R.string.unauthorized);
            // Any other code, for example 1000 or 2008, returns defaultMessage as given, including
            // null.
            default:
                return defaultMessage;
        }
    }
}
