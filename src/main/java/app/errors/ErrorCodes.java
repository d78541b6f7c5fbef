/*
 * Translates status values between three forms. mapErrorCode turns a status byte into a negative
 * app code, hexCodeOf turns such a code back into the hex text of its byte, and describeError
 * names a PPCS session status. The three switches are independent lookups with no shared state,
 * and describeError does not accept the app codes: any -20xx value gets its fallback text.
 */
package app.errors;

import app.storage.PacketBuilder;

public class ErrorCodes {

    /**
     * Switch cases compare the signed byte, so only the listed values 0 to 81 can match. A byte
     * with the high bit set, such as (byte) 0x90 = -112, always reaches the default branch.
     * Example: 0x10 gives -2019 and 0x51 gives -2031.
     */
    public static int mapErrorCode(byte code) {
        switch (code) {
            // Zero passes through unchanged, so a success byte stays 0 and hexCodeOf maps it to
            // "0x0".
            case 0:
                return 0;
            case 1:
                return -2011;
            case 2:
                return -2012;
            case 3:
                return -2013;
            case 4:
                return -2014;
            case 5:
                return -2015;
            case 6:
                return -2016;
            case 7:
                return -2017;
            case 8:
                return -2018;
            case 9:
                return -2026;
            case 16:
                return -2019;
            case 17:
                return -2020;
            case 18:
                return -2032;
            case 20:
                return -2042;
            case 22:
                return -2040;
            case 23:
                return -2041;
            case 32:
                return -2027;
            case 64:
                return -2021;
            case 65:
                return -2022;
            case 66:
                return -2023;
            case 67:
                return -2024;
            case 68:
                return -2028;
            case 69:
                return -2029;
            case 80:
                return -2030;
            case 81:
                return -2031;
            default:
                // Unlisted bytes become -(unsigned byte + 3000): 0x90 gives -3144, which cannot
                // clash with the fixed codes.
                return -(PacketBuilder.toUnsignedInt(code) + 3000);
        }
    }

    /**
     * Inverts mapErrorCode for the listed codes and gives the byte as hex text: -2024 gives
     * "0x43", and -2026 gives the zero-padded "0x09". Zero gives "0x0" without padding. Codes with
     * no entry here, such as -2040, -2041 or a default-branch value like -3144, come back as plain
     * decimal text, for example "-3144".
     */
    public static String hexCodeOf(int mappedCode) {
        switch (mappedCode) {
            case 0:
                return "0x0";
            case -2042:
                return "0x14";
            case -2032:
                return "0x12";
            case -2031:
                return "0x51";
            case -2030:
                return "0x50";
            case -2029:
                return "0x45";
            case -2028:
                return "0x44";
            case -2027:
                return "0x20";
            case -2026:
                return "0x09";
            case -2024:
                return "0x43";
            case -2023:
                return "0x42";
            case -2022:
                return "0x41";
            case -2021:
                return "0x40";
            case -2020:
                return "0x11";
            case -2019:
                return "0x10";
            case -2018:
                return "0x08";
            case -2017:
                return "0x07";
            case -2016:
                return "0x06";
            case -2015:
                return "0x05";
            case -2014:
                return "0x04";
            case -2013:
                return "0x03";
            case -2012:
                return "0x02";
            case -2011:
                return "0x01";
            default:
                // Concatenating the int keeps its sign, so the result reads as a decimal number
                // rather than hex.
                return "" + mappedCode;
        }
    }

    /**
     * Names a PPCS status from 0 down to -35. Values -26 to -29 have no case, so they return the
     * fixed fallback text, as do positive values and anything below -35; the result is never null.
     */
    public static String describeError(int pppStatus) {
        switch (pppStatus) {
            case 0:
                return "ERROR_PPCS_SUCCESSFUL";
            // Statuses -30 to -35 lack the ERROR_PPCS_ prefix that -1 to -25 carry.
            case -35:
                return "ERROR_DATA_HEAD_MISMATCH";
            case -34:
                return "ERROR_MD5_MISMATCH";
            case -33:
                return "ERROR_WORK_INTERRUPT";
            case -32:
                return "ERROR_FILE_NO_EXIST";
            case -31:
                return "ERROR_RESP_TIME_OUT";
            case -30:
                return "ERROR_REQ_TIME_OUT";
            case -25:
                return "ERROR_PPCS_FAIL_TO_ALLOCATE_MEMORY";
            case -24:
                return "ERROR_PPCS_FAILED_TO_CONNECT_TCP_RELAY";
            case -23:
                return "ERROR_PPCS_INVALID_DSK";
            case -22:
                return "ERROR_PPCS_FAIL_TO_CREATE_THREAD";
            case -21:
                return "ERROR_PPCS_INVALID_APILICENSE";
            case -20:
                return "ERROR_PPCS_SESSION_CLOSED_INSUFFICIENT_MEMORY";
            case -19:
                return "ERROR_PPCS_USER_CONNECT_BREAK";
            case -18:
                return "ERROR_PPCS_UDP_PORT_BIND_FAILED";
            case -17:
                return "ERROR_PPCS_MAX_SESSION";
            case -16:
                return "ERROR_PPCS_USER_LISTEN_BREAK";
            case -15:
                return "ERROR_PPCS_REMOTE_SITE_BUFFER_FULL";
            case -14:
                return "ERROR_PPCS_SESSION_CLOSED_CALLED";
            case -13:
                return "ERROR_PPCS_SESSION_CLOSED_TIMEOUT";
            case -12:
                return "ERROR_PPCS_SESSION_CLOSED_REMOTE";
            case -11:
                return "ERROR_PPCS_INVALID_SESSION_HANDLE";
            case -10:
                return "ERROR_PPCS_NO_RELAY_SERVER_AVAILABLE";
            case -9:
                return "ERROR_PPCS_ID_OUT_OF_DATE";
            case -8:
                return "ERROR_PPCS_INVALID_PREFIX";
            case -7:
                return "ERROR_PPCS_FAIL_TO_RESOLVE_NAME";
            case -6:
                return "ERROR_PPCS_DEVICE_NOT_ONLINE";
            case -5:
                return "ERROR_PPCS_INVALID_PARAMETER";
            case -4:
                return "ERROR_PPCS_INVALID_ID";
            case -3:
                return "ERROR_PPCS_TIME_OUT";
            case -2:
                return "ERROR_PPCS_ALREADY_INITIALIZED";
            case -1:
                return "ERROR_PPCS_NOT_INITIALIZED";
            default:
                return "Unknow, something is wrong!";
        }
    }
}
