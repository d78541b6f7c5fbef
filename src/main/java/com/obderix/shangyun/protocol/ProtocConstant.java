/*
 * Protocol constants: the magic word, version, header size, channel numbers, head types for
 * commands and data, status codes, cover modes and a file suffix.
 */
package com.obderix.shangyun.protocol;

public class ProtocConstant {
    /**
     * Eight ASCII characters, which exactly fill the 8-byte magic slot of the command and data
     * headers.
     */
    public final static String HMD_NET_MAGIC = "*#HMDV#*";//  魔术字-常量
    public final static int VERSION = 2;
    public final static int HEADER_SIZE = 32;


    /**
     * The literal 00 is octal zero, so the value is 0.
     */
    public static final byte PROTOCOL_CHNUM_CMD = 00;
    public static final byte PROTOCOL_CHNUM_ERRORBYTE = 0x7F;
    public static final byte PROTOCOL_CHNUM_TCP = 0x11;


    /**
     * Each sending code has a matching end code one higher: 0x1010 pairs with 0x1011, and 0x1020
     * pairs with 0x1021.
     */
    public static final int PROTOCOL_HEADTYPE_DATA_APPSEND = 0x1010;
    public static final int PROTOCOL_HEADTYPE_DATA_APPREV_END = 0x1021;
    public static final int PROTOCOL_HEADTYPE_DATA_DEVICESEND = 0x1020;
    public static final int PROTOCOL_HEADTYPE_DATA_DEVICEREV_END = 0x1011;


    /**
     * Request and acknowledgement codes differ only in the low digit: 0 for the request, 1 for the
     * ack.
     */
    public static final int PROTOCOL_HEADTYPE_UPLOADREQ = 0x0010;
    public static final int PROTOCOL_HEADTYPE_UPLOADACK = 0x0011;
    public static final int PROTOCOL_HEADTYPE_DOWNLOADREQ = 0x0020;
    public static final int PROTOCOL_HEADTYPE_DOWNLOADACK = 0x0021;

    public static final int PROTOCOL_HEADTYPE_ABORTREQ = 0x0030;
    public static final int PROTOCOL_HEADTYPE_ABORTACK = 0x0031;


    /**
     * Upload statuses lie below 0x10, download statuses at 0x10–0x11 and device-side errors at
     * 0x40–0x42. No value 0x6 is defined.
     */
    public static final byte PROTOCOL_STATUS_SUCCESS = 0x0;//   推送成功
    public static final byte PROTOCOL_STATUS_ERROR_DUPLICATE = 0x1;//  推送的文件存在
    public static final byte PROTOCOL_STATUS_ERROR_DIRNULL = 0x2;//  目录不存在
    public static final byte PROTOCOL_STATUS_ERROR_DISKFULL = 0x3;//  磁盘满
    public static final byte PROTOCOL_STATUS_ERROR_PARAMS = 0x4;//  参数错误
    public static final byte PROTOCOL_STATUS_ERROR_MD5 = 0x5;//  MD5UUID错误
    public static final byte PROTOCOL_STATUS_ERROR_DISKMOUNT = 0x7;  //磁盘未挂载.
    public static final byte PROTOCOL_STATUS_ERROR_DEVICE_TASKUNIT = 0x40;
    public static final byte PROTOCOL_STATUS_ERROR_CHNUM = 0x41;   //传输通道有误，非注册的通道
    public static final byte PROTOCOL_STATUS_ERROR_DEVIICEPARAMS = 0x42;   //设备协议数据参数错误


    public static final byte PROTOCOL_STATUS_ERROR_DOWN_FILENOEXIST = 0x10;//文件不存在
    public static final byte PROTOCOL_STATUS_ERROR_DOWN_PARAMS = 0x11;//参数错误

    public static final byte PROTOCOL_COVERTYPE_NORMAL = 0x0;//正常
    public static final byte PROTOCOL_COVERTYPE_COVER = 0x1;//覆盖
    public static final byte PROTOCOL_COVERTYPE_RENAME = 0x2;//重命名

    public static final String UPLOAD_TMPFILE_ADDITIONSTRING = ".jaldetra.uploading";


}
