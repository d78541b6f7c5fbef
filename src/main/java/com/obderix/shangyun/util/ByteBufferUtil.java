/*
 * Builds the byte packets of a transfer protocol: upload and download requests, an upload data
 * header, a download finish acknowledgement and an abort. Each builder fills a body object,
 * encodes it into a ByteBuffer of the body's size, encodes a 32-byte PacketHead with the same
 * magic, version 2, a per-message type, the body length and a sequence number, and joins the two
 * with getSendByte. Request builders take a new sequence number from TransferSeqManager, while the
 * finish and abort builders use the one passed in. On a null entity or an encoding exception they
 * return null. Hex helpers for logging are included.
 */
package com.obderix.shangyun.util;

import android.text.TextUtils;
import android.util.Log;

import com.obderix.hidatabase.greendao.model.TransferEntity;
import com.obderix.shangyun.protocol.NetProtocAbortReqBody;
import com.obderix.shangyun.protocol.NetProtocDataAckBody;
import com.obderix.shangyun.protocol.NetProtocDataSendBody;
import com.obderix.shangyun.protocol.NetProtocDownReqBody;
import transfer.protocol.PacketHead;
import com.obderix.shangyun.protocol.NetProtocUploadReqBody;
import com.obderix.shangyun.protocol.decoder.NetProtocAbortReqBodyUtil;
import com.obderix.shangyun.protocol.decoder.NetProtocDataAckBodyUtil;
import com.obderix.shangyun.protocol.decoder.NetProtocDataSendBodyUtil;
import com.obderix.shangyun.protocol.decoder.NetProtocDownReqBodyUtil;
import com.obderix.shangyun.protocol.decoder.NetProtocHeadUtil;
import com.obderix.shangyun.protocol.decoder.NetProtocUploadReqBodyUtil;
import com.obderix.shangyun.task.TransferSeqManager;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class ByteBufferUtil {

    /**
     * 未实现，始终返回null
     * @param byteArray
     * @return
     */
    public static ByteBuffer byteArray2ByteBuffer(byte[] byteArray){
        return null;
    }

    /***
     * 把字节数组打印出来
     * @param array
     */
    public static void printfByteArray(byte[] array) {
        // Example: the array {10, -1} is logged as " 0:0a 1:ff". A null or empty array is reported
        // through System.out instead of Log.
        String homeString = "";
        int i = 0;

        if (array == null) {
            System.out.printf("%s ", "array is null");
            return;
        }

        if (array.length == 0) {
            System.out.printf("%s ", "array length 0");
            return;
        }

        StringBuilder builder = new StringBuilder();

        for (i = 0; i < array.length; i++) {
            homeString = Integer.toHexString(byteToInt(array[i]));
            builder.append(" ");
            builder.append(i);
            builder.append(":");
            // toHexString gives one digit for values below 16, so a leading zero keeps every byte
            // two digits wide.
            builder.append(homeString.length()==1?"0":"");
            builder.append(homeString);
        }

        Log.i("printfByteArray", "--" + builder.toString());
    }

    /***
     * 字节转无符号整数
     * @param src 字节
     * @return 0~255
     */
    public static int byteToInt(byte src) {
        // Masking undoes sign extension: byte -1 becomes 255 and byte 127 stays 127.
        return src & 0xff;
    }

    //拼接32字节的协议头和消息体
    private static byte[] getSendByte(ByteBuffer headBuffer, ByteBuffer bodyBuffer, int bodyLen){
        // clear() resets position to 0 and limit to capacity, so get copies each buffer in full
        // from the start wherever encode left its position.
        try{
            ((Buffer) headBuffer).clear();
            byte[] headArray = new byte[headBuffer.capacity()];
            headBuffer.get(headArray);

            ((Buffer) bodyBuffer).clear();
            byte[] bodyArray = new byte[bodyBuffer.capacity()];
            bodyBuffer.get(bodyArray);

            // Head bytes fill positions 0 to 31 and the body starts at 32. Example: bodyLen 16
            // gives a 48-byte packet with the body in bytes 32 to 47.
            byte[] cmdArray = new byte[32+bodyLen];

            System.arraycopy(headArray, 0, cmdArray, 0, headArray.length);
            System.arraycopy(bodyArray, 0, cmdArray, 32, bodyArray.length);

            return cmdArray;
        }catch (Exception e){
            e.printStackTrace();
        }

        return  null;
    }

    /***
     * 获取上传请求数据
     * @return
     */
    public static byte[] getUploadReqHeadCmd(TransferEntity entity){
        if(entity == null){
            return null;
        }

        NetProtocUploadReqBody uploadReqBody = new NetProtocUploadReqBody();
        uploadReqBody.setMd5(entity.getMd5());
        uploadReqBody.setId(entity.getId());
        String type = entity.getRepeatType();

        // The repeat type maps to the cover byte: "cover" gives 1, "rename" gives 2, and any other
        // value, null included, gives 0.
        if(TextUtils.equals(type, "cover")){
            uploadReqBody.setCover((byte)1);
        }else if(TextUtils.equals(type, "rename")){
            uploadReqBody.setCover((byte)2);
        }else {
            uploadReqBody.setCover((byte)0);
        }

        uploadReqBody.setFileName(entity.getFileName());

        uploadReqBody.setPathString(entity.getServicepath());

        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("fsize", entity.getTotalSize());
            // ctime uses the date added when it is positive and falls back to the creation time;
            // mtime always uses the creation time.
            jsonObject.put("ctime", entity.getDateAdded() > 0 ? entity.getDateAdded() : entity.getCreate_time());
            jsonObject.put("mtime", entity.getCreate_time());
            jsonObject.put("owner", entity.getUserid());
            jsonObject.put("babyfav", entity.getBaby_fav()? 1 : 0);
            jsonObject.put("safe", entity.getSafebox() ? 1 : 0);
            jsonObject.put("ftype", entity.getFileType());
            jsonObject.put("pid", entity.getDst_fid());
            jsonObject.put("md5", entity.getMd5());

            String jsonStr = jsonObject.toString();

            Log.i("getUploadReqHeadCmd", "upload json:" + jsonStr);

            uploadReqBody.setJsonString(jsonStr);
        }catch (JSONException e){
            e.printStackTrace();
        }

        // The size is read after every field is set, and the same value sizes the body buffer and
        // fills the head's body length.
        int bodyLen = uploadReqBody.getSize();

        ByteBuffer bodyBuffer = ByteBuffer.allocate(bodyLen);

        try{
            NetProtocUploadReqBodyUtil.encode(uploadReqBody, bodyBuffer);

            PacketHead head = new PacketHead();
            head.setMagic("*#HMDV#*");
            head.setVersion(2);
            head.setType(16);
            head.setBodyLen(bodyLen);

            // A new sequence number is drawn for the entity's id each time a request is built.
            head.setSeq(TransferSeqManager.getInstance().getOneNewSeq(entity.getId()));

            ByteBuffer headBuffer = ByteBuffer.allocate(32);

            NetProtocHeadUtil.encode(head, headBuffer);

            return getSendByte(headBuffer, bodyBuffer, bodyLen);
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /***
     * 上传时发送的数据头
     * @param dataLen
     * @return
     */
    public static byte[] getUploadDataHeadSendCmd(long id, long dataLen, Long transferId){
        NetProtocDataSendBody dataSendBody = new NetProtocDataSendBody();
        dataSendBody.setfSize(dataLen);
        dataSendBody.setTid(id);

        // The data-header body has a fixed length of 16 bytes; the id argument goes in the body's
        // tid field and dataLen in its file size.
        int bodyLen = 16;

        try{
            ByteBuffer bodyBuffer = ByteBuffer.allocate(bodyLen);
            NetProtocDataSendBodyUtil.encode(dataSendBody, bodyBuffer);

            PacketHead head = new PacketHead();
            head.setMagic("*#HMDV#*");
            head.setVersion(2);
            head.setType(4112);
            head.setBodyLen(bodyLen);
            // Unlike the request builders, the sequence number is keyed by the separate transferId
            // argument rather than by id.
            head.setSeq(TransferSeqManager.getInstance().getOneNewSeq(transferId));

            ByteBuffer headBuffer = ByteBuffer.allocate(32);

            NetProtocHeadUtil.encode(head, headBuffer);

            return getSendByte(headBuffer, bodyBuffer, bodyLen);
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /***
     * 下载请求
     * @return
     */
    public static byte[] getDownloadReqHeadCmd(TransferEntity entity){
        if(entity == null){
            return null;
        }

        NetProtocDownReqBody downReqBody = new NetProtocDownReqBody();

        // Resume support: a temp file at the entity's download temp path sets the request offset.
        // Example: a 1048576-byte temp file gives offset 1048576, and with no temp file the offset
        // is 0.
        File tempFile = new File(RenameUtils.getDownloadTempPath(entity.getLocalpath(), entity.getId()));

        if(tempFile.exists()){
            downReqBody.setOffset(tempFile.length());
            // The entity's transferSize is updated as a side effect, so its progress starts at the
            // same offset as the request.
            entity.setTransferSize(tempFile.length());

            Log.i("ByteBufferUtil", "---download file Offset :"+ tempFile.length());
        } else {
            downReqBody.setOffset(0L);
            entity.setTransferSize(0L);
            Log.i("ByteBufferUtil", "---download file Offset 00:");
        }

        downReqBody.setId(entity.getId());
        downReqBody.setPathString(entity.getServicepath());

        Log.i("ByteBufferUtil", "---download file path :"+ entity.getServicepath());

        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("id", entity.getId());
            jsonObject.put("user", entity.getUserid());
            jsonObject.put("devicetype", "phone");
            jsonObject.put("fid", entity.getFileId());
            downReqBody.setJsonString(jsonObject.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }

        int bodyLen = downReqBody.getSize();

        ByteBuffer bodyBuffer = ByteBuffer.allocate(bodyLen);

        try{
            NetProtocDownReqBodyUtil.encode(downReqBody, bodyBuffer);

            PacketHead head = new PacketHead();
            head.setMagic("*#HMDV#*");
            head.setVersion(2);
            head.setType(32);
            head.setBodyLen(bodyLen);

            head.setSeq(TransferSeqManager.getInstance().getOneNewSeq(entity.getId()));

            ByteBuffer headBuffer = ByteBuffer.allocate(32);

            NetProtocHeadUtil.encode(head, headBuffer);

            return getSendByte(headBuffer, bodyBuffer, bodyLen);
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /***
     * 获取下载结束返回数据
     * @param id
     * @param tid
     * @param isSucc
     * @param seq
     * @return
     */
    public static byte[] getDownloadFinishSendCmd(long id, long tid, boolean isSucc, int seq){
        try{
            NetProtocDataAckBody dataAckBody = new NetProtocDataAckBody();
            // The id argument is written to the body's tid field and the tid argument to its id
            // field.
            dataAckBody.setTid(id);

            dataAckBody.setId(tid);

            if(isSucc){
                // Status 0 is sent on success and 18 otherwise, in a fixed 24-byte body.
                dataAckBody.setStatus((byte)0);
            }else {
                dataAckBody.setStatus((byte)18);
            }

            int bodyLen = 24;

            ByteBuffer bodyBuffer = ByteBuffer.allocate(bodyLen);
            NetProtocDataAckBodyUtil.encode(dataAckBody, bodyBuffer);

            PacketHead head = new PacketHead();
            head.setMagic("*#HMDV#*");
            head.setVersion(2);
            head.setType(4129);
            head.setBodyLen(bodyLen);

            // The sequence number comes from the caller, not from TransferSeqManager.
            head.setSeq(seq);

            ByteBuffer headBuffer = ByteBuffer.allocate(32);

            NetProtocHeadUtil.encode(head, headBuffer);

            return getSendByte(headBuffer, bodyBuffer, bodyLen);
        }catch (Exception e){
            e.printStackTrace();
        }

        return  null;
    }


    /**
     * 获取终止传输数据
     * @param id
     * @param tid
     * @return
     */
    public static byte[] getAbortSendCmd(long id, long tid, boolean isUpload, int seq){
        NetProtocAbortReqBody abortReqBody = new NetProtocAbortReqBody();
        abortReqBody.setId(id);
        abortReqBody.setTid(tid);

        // Status 0x00 is sent for an upload and 0x01 otherwise.
        if(isUpload) {
            abortReqBody.setStatus((byte)0x00);
        }else {
            abortReqBody.setStatus((byte)0x01);
        }

        int bodyLen = 24;

        try{
            ByteBuffer bodyBuffer = ByteBuffer.allocate(bodyLen);
            NetProtocAbortReqBodyUtil.encode(abortReqBody, bodyBuffer);

            PacketHead head = new PacketHead();
            head.setMagic("*#HMDV#*");
            head.setVersion(2);
            head.setType(48);
            head.setBodyLen(bodyLen);

            head.setSeq(seq);

            ByteBuffer headBuffer = ByteBuffer.allocate(32);

            NetProtocHeadUtil.encode(head, headBuffer);

            return getSendByte(headBuffer, bodyBuffer, bodyLen);
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }


    public static String int2HexStr(int data){
        // Negative values come out as 32-bit two's complement: -1 gives "ffffffff", and 255 gives
        // "ff" with no padding.
        return Integer.toHexString(data);
    }
}
