/*
 * Shared protocol constants for the P2P transfer layer, plus two lookup helpers. getStatusCodeInt
 * turns a status byte sent back by the remote side into a negative int code between -2010 and
 * -2026. getP2PErrorMessage names PPCS library return codes and the local transfer errors (-30 to
 * -35) for logging, as YunHelper.init does. The other fields set channel numbers, size caps, the
 * 8-character text markers that frame commands and data, V2 header type codes, timeouts and retry
 * counts.
 */
package com.obderix.shangyun.constant;

public class YunConstant {
    /**
     * The character 'U' stored as a byte, with value 0x55.
     */
    public static final byte CONNECT_MODE = 'U';

    /**
     * Status bytes fall into three groups: 0x00–0x08, 0x10–0x11 and 0x40–0x43. Each one has an int
     * counterpart below, assigned through getStatusCodeInt.
     */
    public static final byte STATUS_CODE_BYTE_SUCCESS = 0x00;
    public static final byte STATUS_CODE_BYTE_DUP = 0x01;
    public static final byte STATUS_CODE_BYTE_NOTDST = 0x02;
    public static final byte STATUS_CODE_BYTE_PROTOCOL_PM = 0x03;
    public static final byte STATUS_CODE_BYTE_MD5ERROR = 0x04;
    public static final byte STATUS_CODE_BYTE_RENAME16 = 0x05;
    public static final byte STATUS_CODE_BYTE_DUP_NOTCOVER = 0x06;
    public static final byte STATUS_CODE_BYTE_DEVICESIZE_FULL = 0x07;
    public static final byte STATUS_CODE_BYTE_DEVICE_LOST = 0x08;

    public static final byte STATUS_CODE_BYTE_DEVICEERROR1 = 0x40;
    public static final byte STATUS_CODE_BYTE_DEVICEERROR2 = 0x41;
    public static final byte STATUS_CODE_BYTE_CHANNEL_FULL = 0x42;
    public static final byte STATUS_CODE_BYTE_DEVICE_BLOCK = 0x43;

    public static final byte STATUS_CODE_BYTE_DOWN_NOFILE = 0x10;
    public static final byte STATUS_CODE_BYTE_PROTOCOL_PM1 = 0x11;



    /**
     * Translated status codes start at -2010 and run downward. Success stays 0.
     */
    public static final int STATUS_CODE_SUCCESS = 0;
    /**
     * getStatusCodeInt returns this value for any byte it does not list.
     */
    public static final int STATUS_CODE_ERROR = -2010;
    /**
     * getStatusCodeInt never produces this code.
     */
    public static final int STATUS_CODE_RESPOTHERTHREAD = -2009;

    /**
     * Bytes 0x01 to 0x08 map to -2011 through -2018 in order.
     */
    public static final int STATUS_CODE_ERROR_DUP = -2011;
    public static final int STATUS_CODE_ERROR_NOTDST = -2012;
    public static final int STATUS_CODE_ERROR_PROTOCOL_PM = -2013;
    public static final int STATUS_CODE_ERROR_MD5ERROR = -2014;
    public static final int STATUS_CODE_ERROR_RENAME16 = -2015;
    public static final int STATUS_CODE_ERROR_DUP_NOTCOVER = -2016;
    public static final int STATUS_CODE_ERROR_DEVICESIZE_FULL = -2017;
    public static final int STATUS_CODE_ERROR_DEVICE_LOST = -2018;

    /**
     * The 0x40 group maps to -2021 through -2024, so its codes lie below those of the 0x10 group
     * (-2019, -2020).
     */
    public static final int STATUS_CODE_ERROR_DEVICEERROR1 = -2021;
    public static final int STATUS_CODE_ERROR_DEVICEERROR2 = -2022;
    public static final int STATUS_CODE_ERROR_CHANNEL_FULL = -2023;
    public static final int STATUS_CODE_ERROR_DEVICE_BLOCK = -2024;

    public static final int STATUS_CODE_ERROR_DOWN_NOFILE = -2019;
    public static final int STATUS_CODE_ERROR_PROTOCOL_PM1 = -2020;
    public static final int STATUS_CODE_ERROR_UPLOADFILE_NOTEXISTS = -2025;

    /**
     * Raw byte 9 maps here even though no named byte constant exists for it.
     */
    public static final int STATUS_CODE_ERROR_THREAD_LOCK = -2026;


    public static final String INITSTRING = "EBGAEIBIKHJJGFJKEOGCFAEPHPMAHONDGJFPBKCPAJJMLFKBDBAGCJPBGOLKIKLKAJMJKFDOOFMOBECEJIMM";
    public static final String CRCKEY = "CRC_KEY_PLACEHOLDER";
    public static final String TID_CURRENT_FILE_DOWNLOAD = "-99";

    /**
     * 发送方向到服务端
     */
    public static final byte CH_CMD = 0;
    /**
     * Channel numbers run from 0 to 3, with CH_CMD as 0.
     */
    public static final byte CH_DATA_STOC = 1;
    public static final byte CH_DATA_CTOS = 2;
    public static final byte CH_REALTIME_DATA_STOC = 3;

    /**
     * 1 * 1024 * 1024 = 1,048,576 bytes. MAX_PATHLEN is double that, 2,097,152.
     */
    public static final int MAX_BODYLEN = 1 * 1024 * 1024;
    public static final int MAX_PATHLEN = 2 * 1024 * 1024;
    /**
     * Caps of 3 each for downloads and uploads.
     */
    public static final int MAX_DOWNLOADNUM = 3;
    public static final int MAX_UPLOADNUM = 3;

    /**
     * FileDown TEMP_FILENAME
     * #FileDownThread off 不要修改该名字
     */
    public static final String DOWN_TEMPNAME = ".jaldetra.downloading";
    /**
     * Most markers are 8 ASCII characters. Each WRITE_END marker has exactly the same text as its
     * matching DATA marker.
     */
    public static final String MAGIC_CMD_DOWN = "&&DOWN&&";
    public static final String MAGIC_DATA_DOWN = "@@DOWN@@";
    public static final String MAGIC_CMD_DOWN_WRITE_END = "@@DOWN@@";

    /**
     * The real-time download markers follow the same pairing: the write-end text equals the data
     * text.
     */
    public static final String MAGIC_CMD_REALTIME_DOWN = "SCDOWNSC";
    public static final String MAGIC_DATA_REALTIME_DOWN = "SDDOWNSD";
    public static final String MAGIC_CMD_REALTIME_DOWN_WRITE_END = "SDDOWNSD";
    /**
     * wifi 切换到HiWiFi
     */
    public static final String MAGIC_CMD_SWITCH = "&&SWITCH";
    /**
     * At 4 characters, this marker is shorter than the 8-character markers around it.
     */
    public static final String MAGIC_CMD_CANCEL_TASK = "&&C&";
    /**
     * FileUpload Server_file_path
     * #FileUploadThread off 不要修改该名字
     */
    public static final String MAGIC_CMD_UPLOAD = "&&UPLOAD";
    /**
     * The upload data marker and the upload write-end marker share the same text.
     */
    public static final String MAGIC_DATA_UPLOAD = "@@UPLOAD";
    public static final String MAGIC_CMD_UPLOAD_WRITE_END = "@@UPLOAD";


    /**
     * In each V2 pair, the response type is the request type plus 1: upload 0x10/0x11, download
     * 0x20/0x21. The data types follow the same scheme: 0x1010/0x1011 for upload and 0x1020/0x1021
     * for download. The two abort types are 0x30 and 0x31.
     */
    public static final String MAGIC_CMD_V2_HEAD = "*#HMDV#*";
    public static final int CMD_V2_HEAD_TYPE_WOWN_REQ = 0x20;
    public static final int CMD_V2_HEAD_TYPE_DOWN_RESP = 0x21;
    public static final int CMD_V2_HEAD_TYPE_UP_REQ = 0x10;
    public static final int CMD_V2_HEAD_TYPE_UP_RESP = 0x11;
    public static final int CMD_V2_HEAD_TYPE_DATA_UP_SEND = 0x1010;
    public static final int CMD_V2_HEAD_TYPE_DATA_UP_REC = 0x1011;
    public static final int CMD_V2_HEAD_TYPE_DATA_DOWN_SEND = 0x1020;
    public static final int CMD_V2_HEAD_TYPE_DATA__DOWN_REC = 0x1021;
    public static final int CMD_V2_HEAD_TYPE_APP_ABORT = 0x30;
    public static final int CMD_V2_HEAD_TYPE_S_ABORT = 0x31;


    /**
     * Its value, -20000, is far outside both the PPCS range and the -2010 status range, so the
     * three cannot be confused.
     */
    public static final int ERROR_FUNC_PARAMS = -20000;

    public static final int READ_TIME_OUT = 500;//数据传输和 pppp 协议消耗时间

    /**
     * 写文件结束超时时间
     */
    public static final int CHECK_BUFFER_TIME_OUT = 60 * 1000;
    /**
     * 150 * 1000 = 150,000, two and a half times the regular 60,000.
     */
    public static final int CHECK_BUFFER_TIME_OUT_WRITEEND = 150 * 1000;
    /**
     * Two separate retry limits: 10 and 35.
     */
    public static final int RETRY_NUM = 10;
    public static final int MAX_WAITRETRY_NUM = 35;

    /**
     * 请求超时
     */
    public static final int ERROR_REQ_TIME_OUT = -30;
    /**
     * 响应超时
     */
    public static final int ERROR_RESP_TIME_OUT = -31;
    /**
     * The local errors run from -30 to -35, and getP2PErrorMessage names every one of them.
     */
    public static final int ERROR_FILE_NO_EXIST = -32;
    public static final int ERROR_WORK_INTERRUPT = -33;
    public static final int ERROR_MD5_MISMATCH = -34;
    public static final int ERROR_DATA_HEAD_MISMATCH = -35;

    /**
     * 测试deviceid license
     */
    public static final String TEST_DEVICEID = "TEST_DEVICE_ID_PLACEHOLDER";
    public static final String TEST_LICENSE = "TEST_LICENSE_PLACEHOLDER";



    /**
     * Maps a code to its constant name for log output. One switch can serve both sources because
     * the PPCS codes (0 to -23) and the local codes (-30 to -35) do not overlap. Anything else,
     * such as -24, or a translated status like -2010, falls through to the default text.
     */
    public static String getP2PErrorMessage(int code) {
        switch (code) {
            case ERROR_DATA_HEAD_MISMATCH: {
                return "ERROR_DATA_HEAD_MISMATCH";
            }
            case ERROR_REQ_TIME_OUT: {
                return "ERROR_REQ_TIME_OUT";
            }
            case ERROR_RESP_TIME_OUT: {
                return "ERROR_RESP_TIME_OUT";
            }
            case ERROR_FILE_NO_EXIST: {
                return "ERROR_FILE_NO_EXIST";
            }
            case ERROR_WORK_INTERRUPT: {
                return "ERROR_WORK_INTERRUPT";
            }
            case ERROR_MD5_MISMATCH: {
                return "ERROR_MD5_MISMATCH";
            }
            // Zero is named as PPCS success. YunHelper.init logs it after a successful start.
            case 0: {
                return "ERROR_PPCS_SUCCESSFUL";
            }
            case -1: {
                return "ERROR_PPCS_NOT_INITIALIZED";
            }
            case -2: {
                return "ERROR_PPCS_ALREADY_INITIALIZED";
            }
            case -3: {
                return "ERROR_PPCS_TIME_OUT";
            }
            case -4: {
                return "ERROR_PPCS_INVALID_ID";
            }
            case -5: {
                return "ERROR_PPCS_INVALID_PARAMETER";
            }
            case -6: {
                return "ERROR_PPCS_DEVICE_NOT_ONLINE";
            }
            case -7: {
                return "ERROR_PPCS_FAIL_TO_RESOLVE_NAME";
            }
            case -8: {
                return "ERROR_PPCS_INVALID_PREFIX";
            }
            case -9: {
                return "ERROR_PPCS_ID_OUT_OF_DATE";
            }
            case -10: {
                return "ERROR_PPCS_NO_RELAY_SERVER_AVAILABLE";
            }
            case -11: {
                return "ERROR_PPCS_INVALID_SESSION_HANDLE";
            }
            case -12: {
                return "ERROR_PPCS_SESSION_CLOSED_REMOTE";
            }
            case -13: {
                return "ERROR_PPCS_SESSION_CLOSED_TIMEOUT";
            }
            case -14: {
                return "ERROR_PPCS_SESSION_CLOSED_CALLED";
            }
            case -15: {
                return "ERROR_PPCS_REMOTE_SITE_BUFFER_FULL";
            }
            case -16: {
                return "ERROR_PPCS_USER_LISTEN_BREAK";
            }
            case -17: {
                return "ERROR_PPCS_MAX_SESSION";
            }
            case -18: {
                return "ERROR_PPCS_UDP_PORT_BIND_FAILED";
            }
            case -19: {
                return "ERROR_PPCS_USER_CONNECT_BREAK";
            }
            case -20: {
                return "ERROR_PPCS_SESSION_CLOSED_INSUFFICIENT_MEMORY";
            }
            case -21: {
                return "ERROR_PPCS_INVALID_APILICENSE";
            }
            case -22: {
                return "ERROR_PPCS_FAIL_TO_CREATE_THREAD";
            }
            case -23: {
                return "ERROR_PPCS_INVALID_DSK";
            }
            default: {
                return "Unknow, something is wrong!";
            }
        }
    }


    /**
     * 云端返回错误码到发送方
     */
    public static int getStatusCodeInt(byte statusCode) {
        // Starts from the generic error, so an unlisted byte such as 0x20 yields -2010.
        int errorCode = STATUS_CODE_ERROR;

        // Works as a direct table lookup. For example, byte 0x42 matches
        // STATUS_CODE_BYTE_CHANNEL_FULL and returns -2023, and 0x10 returns -2019.
        switch (statusCode) {
            case STATUS_CODE_BYTE_SUCCESS:
                errorCode = STATUS_CODE_SUCCESS;
                break;
            case STATUS_CODE_BYTE_DUP:
                errorCode = STATUS_CODE_ERROR_DUP;
                break;
            case STATUS_CODE_BYTE_NOTDST:
                errorCode = STATUS_CODE_ERROR_NOTDST;
                break;
            case STATUS_CODE_BYTE_PROTOCOL_PM:
                errorCode = STATUS_CODE_ERROR_PROTOCOL_PM;
                break;
            case STATUS_CODE_BYTE_MD5ERROR:
                errorCode = STATUS_CODE_ERROR_MD5ERROR;
                break;
            case STATUS_CODE_BYTE_RENAME16:
                errorCode = STATUS_CODE_ERROR_RENAME16;
                break;
            case STATUS_CODE_BYTE_DUP_NOTCOVER:
                errorCode = STATUS_CODE_ERROR_DUP_NOTCOVER;
                break;
            case STATUS_CODE_BYTE_DEVICESIZE_FULL:
                errorCode = STATUS_CODE_ERROR_DEVICESIZE_FULL;
                break;
            case STATUS_CODE_BYTE_DEVICE_LOST:
                errorCode = STATUS_CODE_ERROR_DEVICE_LOST;
                break;
            case STATUS_CODE_BYTE_DEVICEERROR1:
                errorCode = STATUS_CODE_ERROR_DEVICEERROR1;
                break;
            case STATUS_CODE_BYTE_DEVICEERROR2:
                errorCode = STATUS_CODE_ERROR_DEVICEERROR2;
                break;
            case STATUS_CODE_BYTE_CHANNEL_FULL:
                errorCode = STATUS_CODE_ERROR_CHANNEL_FULL;
                break;
            case STATUS_CODE_BYTE_DEVICE_BLOCK:
                errorCode = STATUS_CODE_ERROR_DEVICE_BLOCK;
                break;
            case STATUS_CODE_BYTE_DOWN_NOFILE:
                errorCode = STATUS_CODE_ERROR_DOWN_NOFILE;
                break;
            case STATUS_CODE_BYTE_PROTOCOL_PM1:
                errorCode = STATUS_CODE_ERROR_PROTOCOL_PM1;
                break;

            // Written as a bare literal because no named byte constant exists for 9. It yields
            // -2026.
            case 9:
                errorCode = STATUS_CODE_ERROR_THREAD_LOCK;
                break;
        }

        return errorCode;
    }


}
