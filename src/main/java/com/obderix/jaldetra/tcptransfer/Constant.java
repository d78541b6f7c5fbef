/*
 * Holds the shared constants of the TCP file transfer: eight-character magic strings for data and
 * command frames, one-byte channel ids, a read timeout, a retry count and negative error codes.
 */
package com.obderix.jaldetra.tcptransfer;

public class Constant {
    public static final String MAGIC_DATA_DOWN = "@@DOWN@@";
    public static final String MAGIC_DATA_UPLOAD = "@@UPLOAD";

    /**
     * Same text as MAGIC_DATA_DOWN, just as MAGIC_CMD_UPLOAD_WRITE_END matches MAGIC_DATA_UPLOAD,
     * so a string comparison cannot tell these pairs apart.
     */
    public static final String MAGIC_CMD_DOWN_WRITE_END = "@@DOWN@@";
    public static final String MAGIC_CMD_DOWN = "&&DOWN&&";
    public static final String MAGIC_CMD_UPLOAD = "&&UPLOAD";
    public static final String MAGIC_CMD_SWITCH = "&&SWITCH";
    public static final String MAGIC_CMD_CANCEL_TASK = "&&ABORT&";
    public static final String MAGIC_CMD_UPLOAD_WRITE_END = "@@UPLOAD";
    public static final String TID_CURRENT_FILE_DOWNLOAD="-99";

    public static final byte CH_CMD = 0x00;
    public static final byte CH_DATA_STOC = 0x01;
    public static final byte CH_DATA_CTOS = 0x02;
    public static final byte CH_REALTIME_DATA_STOC = 0x03;
    public static final byte CONNECT_MODE = 0x15;

    public static final int READ_TIME_OUT=3000;

    public static final int RETRY_NUM = 10;

    /**
     * Every error code is negative, which TCPBaseTask.run relies on: a negative result from doWork
     * goes to workError, while 0 means success.
     */
    public static final int ERROR_REQ_TIME_OUT = -30;
    public static final int ERROR_RESP_TIME_OUT = -31;
    public static final int ERROR_FILE_NO_EXIST = -32;
    public static final int ERROR_WORK_INTERRUPT = -33;
    public static final int ERROR_MD5_MISMATCH = -34;
    public static final int ERROR_DATA_HEAD_MISMATCH = -35;
    public static final int ERROR_TCP_DATA_HEAD_MISMATCH = -100;
    public static final int ERROR_TCP_RESPDATA_MAGIC_MISMATCH = -101;
    public static final int ERROR_TCP_READ = -102;
    public static final int ERROR_TCP_READ_SIZE_MISMATCH = -103;
    public static final int ERROR_TCP_CHENNEL_CLOSED = -110;
    public static final int ERROR_TCP_THREAD_INTERRUPT = -111;
    public static final int ERROR_TCP_UPLOAD_ABORT = -112;
    public static final int ERROR_TCP_OPENFD = -113;
}
