/*
 * Builds the binary command packets for time sync, keep-alive, text, file-id, upload and download
 * requests. Each builder fills a request object and has a codec serialize it into a body buffer
 * sized to that body. It then writes a 32-byte PacketHead holding a fixed magic, version 2, a
 * per-command type, the body length and a sequence number, and concatPacket joins head and body.
 * Builders tied to a file get the sequence from RequestIdTracker, registering the file id under
 * it; the others use the caller's requestID. Encoding errors are printed and yield null instead of
 * throwing.
 */
package app.storage;

import android.text.TextUtils;

import java.io.File;
import java.nio.ByteBuffer;

import transfer.protocol.AlbumDownloadRequest;
import transfer.protocol.UploadAlbumRequest;
import transfer.protocol.DataAckBody;
import transfer.protocol.DownloadRequest;
import transfer.protocol.FileIdRequest;
import transfer.protocol.KeepAliveRequest;
import transfer.protocol.PacketHead;
import transfer.protocol.TextRequest;
import transfer.protocol.UploadRequest;

import packet.codec.VolumeHeaderCodec;
import packet.codec.ChunkHeaderWriter;
import packet.codec.ChunkHeaderCodec;
import packet.codec.IndexHeaderCodec;
import packet.codec.NameHeaderCodec;
import packet.codec.TagHeaderWriter;
import packet.codec.RecordHeaderCodec;

import app.upload.RequestIdTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.cloud.model.TransferFileInfo;

public class PacketBuilder {


	/**
	 * The body carries timeStart in tid and timeCurrent in id. Status is 0 on the first exchange
	 * and 18 afterwards.
	 */
	public static byte[] buildTimeSync(long timeStart,long timeCurrent,boolean isFirst,int requestID)
	{
		byte[] cmdByte = null;
		DataAckBody ackCmdBody = new DataAckBody();
		ackCmdBody.setTid(timeStart);
		ackCmdBody.setId(timeCurrent);
		if(isFirst)
		{
			ackCmdBody.setStatus((byte) 0);//first
		}
		else
		{
			ackCmdBody.setStatus((byte) 18);//no first
		}
		try
		{
			// The 24 used here for the buffer, setBodyLen and concatPacket must stay equal, since
			// concatPacket builds its output from the passed length.
			ByteBuffer sbuf = ByteBuffer.allocate(24);
			ChunkHeaderCodec.writeHeader(ackCmdBody,sbuf);
			PacketHead sphead = new PacketHead();
			sphead.setMagic("*#HMDV#*");
			sphead.setVersion(2);
			sphead.setType(4129);
			sphead.setBodyLen(24);
			sphead.setSeq(requestID);
			ByteBuffer headBuffer =  ByteBuffer.allocate(32);
			VolumeHeaderCodec.writeHeader(sphead, headBuffer);
			cmdByte = concatPacket(headBuffer, sbuf, 24);
			sphead = null;
			headBuffer = null;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		ackCmdBody = null;
		return cmdByte;
	}


	/**
	 * Returns null for null input. The record's md5 field takes the info's local path, pathString
	 * takes getMd5, and fileName takes the service path.
	 */
	public static byte[] buildUploadRequest(TransferFileInfo fileInfo, String trumpId)
	{
			if(fileInfo == null)
				return null;
			UploadRequest record=new UploadRequest();
			String str = fileInfo.getLocalPath();
			record.setMd5(str);
			record.setId(fileInfo.getFileId());
			
			String action=fileInfo.getFileExtension();
			// The extension value picks the action byte: "cover" gives 1, "rename" gives 2, and
			// anything else, including null, gives 0.
			if(TextUtils.equals(action, "cover"))
			{
				record.setAction((byte)(1));
			}
			else if(TextUtils.equals(action, "rename"))
			{
				record.setAction((byte)(2));
			}
			else
			{
				record.setAction((byte)(0));//0: default
			}
			record.setFileName(fileInfo.getServicePath());
			record.setPathString(fileInfo.getMd5());
			// ctime prefers the modified time when it is positive and otherwise uses the creation
			// time, while mtime is always the creation time. For example, modified 0 and created
			// 1700 give ctime 1700 and mtime 1700.
			long ctime = 0;
			if(fileInfo.getModifiedTime() > 0){
				ctime = fileInfo.getModifiedTime();
			}else{
				ctime = fileInfo.getCreateTime() ;
			}

			String req_json = "";
			try
			{
				JSONObject req_jboj = new JSONObject();
				req_jboj.put("fsize", fileInfo.getFileSize());
				req_jboj.put("ctime", ctime);
				req_jboj.put("mtime", fileInfo.getCreateTime());
				req_jboj.put("owner", fileInfo.getRemark());
				// babyfav and safe are sent as 0/1 flags taken from the cancelled and failed
				// states.
				req_jboj.put("babyfav",fileInfo.isCancelled()?1:0);
				req_jboj.put("safe",fileInfo.isFailed()?1:0);
				req_jboj.put("ftype", fileInfo.getUserName());
				req_jboj.put("pid", fileInfo.getTaskId());

				req_jboj.put("md5", fileInfo.getLocalPath());
				req_jboj.put("token", trumpId);
				req_jboj.put("trumpid", fileInfo.getGroupName());

				// The subdirectory key is left out entirely when the owner device is null or
				// empty.
				if (!TextUtils.isEmpty(fileInfo.getOwnerDevice())) {
					req_jboj.put("subdirectory", fileInfo.getOwnerDevice());
				}
				req_json = req_jboj.toString();
				Logger.info("getUploadReqHeadCmd", "upload json:" + req_json);

				record.setJsonString(req_json);
			}
			catch(JSONException e)
			{
				// If JSON building fails, no JSON string is set on the record, but the packet is
				// still built.
				e.printStackTrace();
			}

			byte[]cmdByte=null;

			// The length is read only after the JSON is attached, and the body buffer is allocated
			// at exactly that size.
			int length=record.getTotalLen();
			ByteBuffer sbuf=ByteBuffer.allocate(length);
			try
			{
				RecordHeaderCodec.writeHeader(record,sbuf);

				PacketHead sphead=new PacketHead();
				sphead.setMagic("*#HMDV#*");
				sphead.setVersion(2);
				sphead.setType(16);
				sphead.setBodyLen(length);
				// add registers the file id with the tracker and returns the sequence number
				// placed in the head.
				int seq = RequestIdTracker.getInstance().add(fileInfo.getFileId());
				sphead.setSeq(seq);

				Logger.info("getUploadReqHeadCmd", "upload seq:"+seq+",db_id="+fileInfo.getFileId());

				ByteBuffer headBuffer = ByteBuffer.allocate(32);

				VolumeHeaderCodec.writeHeader(sphead, headBuffer);
				cmdByte = concatPacket(headBuffer, sbuf, length);
				sphead = null;
				headBuffer = null;
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			return cmdByte;
		
	}
	
	/**
	 * Album upload variant. It uses type 18 and the compact header writer, and the record also
	 * carries a uid taken from the remark. The JSON adds showname and a shootingtime taken from
	 * the chunk size.
	 */
	public static byte[] buildUploadAlbumRequest(TransferFileInfo fileInfo, String trumpId)
	{
			if(fileInfo == null)
				return null;
			UploadAlbumRequest record=new UploadAlbumRequest();
		record.setMd5(fileInfo.getLocalPath());
		record.setUid(fileInfo.getRemark());
		record.setId(fileInfo.getFileId());
		record.setFileName(fileInfo.getServicePath());

			long ctime = 0;
			if(fileInfo.getModifiedTime() > 0){
				ctime = fileInfo.getModifiedTime();
			}else{
				ctime = fileInfo.getCreateTime() ;
			}

			String req_json = "";
			try
			{
				JSONObject req_jboj = new JSONObject();
				req_jboj.put("fsize", fileInfo.getFileSize());
				req_jboj.put("ctime", ctime);
				req_jboj.put("mtime", fileInfo.getCreateTime());
				req_jboj.put("shootingtime", fileInfo.getChunkSize());
				req_jboj.put("owner", fileInfo.getRemark());
				req_jboj.put("ftype", fileInfo.getUserName());

				req_jboj.put("md5", fileInfo.getLocalPath());
				req_jboj.put("showname", fileInfo.getServicePath());
				req_jboj.put("token", trumpId);
				req_jboj.put("trumpid", fileInfo.getGroupName());
				// albumid is sent only when the offset field is positive, wrapped as a one-element
				// array. For example, offset 42 gives "albumid":[42].
				if (fileInfo.getOffset()>0){
					JSONArray albumIdArray =new JSONArray();
					albumIdArray.put(fileInfo.getOffset());
					req_jboj.put("albumid", albumIdArray);
				}
				req_json = req_jboj.toString();
				Logger.info("getUploadReqHeadCmd", "upload json:" + req_json);
				record.setJsonString(req_json);
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}

			byte[]cmdByte=null;

			int length=record.getTotalLen();
			ByteBuffer sbuf=ByteBuffer.allocate(length);
			try
			{
				RecordHeaderCodec.writeCompactHeader(record,sbuf);

				PacketHead sphead=new PacketHead();
				sphead.setMagic("*#HMDV#*");
				sphead.setVersion(2);
				sphead.setType(18);
				sphead.setBodyLen(length);
				sphead.setSeq(RequestIdTracker.getInstance().add(fileInfo.getFileId()));

				ByteBuffer headBuffer = ByteBuffer.allocate(32);
				VolumeHeaderCodec.writeHeader(sphead, headBuffer);

				cmdByte = concatPacket(headBuffer, sbuf, length);
				sphead = null;
				headBuffer = null;
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			return cmdByte;
		
	}
	
	/**
	 * Resumes from a partly downloaded file named from the title and file id. Its length becomes
	 * the request offset and is also written back as fileInfo's uploaded size, so the caller's
	 * object changes. For example, a 5000-byte partial file gives offset 5000, and no file gives
	 * 0.
	 */
	public static byte[] buildDownloadRequest(TransferFileInfo fileInfo, String trumpId)
	{
			if(fileInfo == null)
				return null;
			DownloadRequest record=new DownloadRequest();
			File downloadingFile = new File(DownloadFileNamer.buildDownloadingName(fileInfo.getTitle(), fileInfo.getFileId()));
			if(downloadingFile.exists()){
				record.setOffset(downloadingFile.length());
				fileInfo.setUploadedSize(downloadingFile.length());
				Logger.info("ByteBufferUtil", "---download file Offset :" + downloadingFile.length());
			}else{
				record.setOffset(0l);
				fileInfo.setUploadedSize(0l);
				Logger.info("ByteBufferUtil", "---download file Offset 00:");
			}
			record.setId(fileInfo.getFileId());
			record.setPathString(fileInfo.getMd5());
			Logger.info("ByteBufferUtil", "---download file path :" + fileInfo.getMd5());
			String req_json = "";
			try
			{
				JSONObject req_jboj = new JSONObject();
				req_jboj.put("id", fileInfo.getFileId());
				req_jboj.put("user", fileInfo.getUserId());
				req_jboj.put("owner", fileInfo.getRemark());
				req_jboj.put("devicetype", "phone");
				req_jboj.put("fid", fileInfo.getRemoteFolder());

				req_jboj.put("token", trumpId);
				req_jboj.put("trumpid", fileInfo.getGroupName());
				req_json = req_jboj.toString();
				record.setJsonString(req_json);
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}

			byte[] cmdByte=null;

			// The body is sized by getTotalSize and written by NameHeaderCodec.writeHeader under
			// type 32.
			int length=record.getTotalSize();
			ByteBuffer sbuf = ByteBuffer.allocate(length);
			try 
			{
				NameHeaderCodec.writeHeader(record, sbuf);

				PacketHead sphead=new PacketHead();
				sphead.setMagic("*#HMDV#*");
				sphead.setVersion(2);
				sphead.setType(32);
				sphead.setBodyLen(length);
				int seq = RequestIdTracker.getInstance().add(fileInfo.getFileId());
				sphead.setSeq(seq);

				ByteBuffer headBuffer = ByteBuffer.allocate(32);
				VolumeHeaderCodec.writeHeader(sphead, headBuffer);
				cmdByte = concatPacket(headBuffer, sbuf, length);
				sphead = null;
				headBuffer = null;
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			
			return cmdByte;
		
	}
	
	public static byte[] buildAlbumDownloadRequest(TransferFileInfo fileInfo, String trumpId)
	{
			if(fileInfo == null) {
				return null;
			}
			AlbumDownloadRequest record=new AlbumDownloadRequest();
			// A title that is empty or ends in "/" starts at 0 without looking at disk. Other
			// titles follow the same partial-file rule as buildDownloadRequest.
			if (TextUtils.isEmpty(fileInfo.getTitle()) || fileInfo.getTitle().endsWith("/")) {
				record.setSize(0l);
				fileInfo.setUploadedSize(0l);
			}else {
				File downloadingFile = new File(DownloadFileNamer.buildDownloadingName(fileInfo.getTitle(), fileInfo.getFileId()));
				if(downloadingFile.exists()){
					record.setSize(downloadingFile.length());
					fileInfo.setUploadedSize(downloadingFile.length());
					Logger.info("ByteBufferUtil", "---download file Offset :" + downloadingFile.length());
				}else{
					record.setSize(0l);
					fileInfo.setUploadedSize(0l);
					Logger.info("ByteBufferUtil", "---download file Offset 00:");
				}
			}

			record.setId(fileInfo.getFileId());
			record.setMd5(fileInfo.getLocalPath());
			record.setUid(fileInfo.getRemark());//用户名
			Logger.info("ByteBufferUtil", "---download file path :" + fileInfo.getMd5());
			String req_json = "";
			try
			{
				JSONObject req_jboj = new JSONObject();
				req_jboj.put("devicetype", "phone");
				req_jboj.put("owner", fileInfo.getRemark());
				// Here albumid is a plain number rather than an array, and the finished JSON goes
				// into the record's file name field.
				if (fileInfo.getOffset() > 0l){
					req_jboj.put("albumid", fileInfo.getOffset());
				}

				req_jboj.put("token", trumpId);
				req_jboj.put("trumpid", fileInfo.getGroupName());
				req_json = req_jboj.toString();
				record.setFileName(req_json);
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}

			byte[]cmdByte=null;

			// The body is sized by getHeaderLen and written by writeEntry under type 34.
			int length=record.getHeaderLen();
			ByteBuffer sbuf=ByteBuffer.allocate(length);
			try
			{
				NameHeaderCodec.writeEntry(record,sbuf);

				PacketHead sphead=new PacketHead();
				sphead.setMagic("*#HMDV#*");
				sphead.setVersion(2);
				sphead.setType(34);
				sphead.setBodyLen(length);
				int seq = RequestIdTracker.getInstance().add(fileInfo.getFileId());
				sphead.setSeq(seq);

				ByteBuffer headBuffer = ByteBuffer.allocate(32);
				VolumeHeaderCodec.writeHeader(sphead, headBuffer);
				cmdByte = concatPacket(headBuffer, sbuf, length);
				sphead = null;
				headBuffer = null;
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			return cmdByte;
	}
	
	/**
	 * clear() resets position to 0 and limit to capacity, so each get copies the whole backing
	 * buffer no matter where the writer left its position. The result is bodyLen + 32 bytes, with
	 * the head at the start and the body from offset 32. For example, bodyLen 24 gives 56 bytes,
	 * with the body at 32–55. If the body buffer is larger than bodyLen, arraycopy throws, and the
	 * catch returns null.
	 */
	public static byte[] concatPacket(ByteBuffer headbByteBuffer,ByteBuffer bodyByteBuffer,int bodyLen)
	{
			try
			{
				int headlen = 0;
				int totalLen = 0;
				headbByteBuffer.clear();
				byte[] headBuf = new byte[headbByteBuffer.capacity()];
				headbByteBuffer.get(headBuf);
				headlen = headBuf.length;
				bodyByteBuffer.clear();
				byte[] bodyBuf = new byte[bodyByteBuffer.capacity()];
				bodyByteBuffer.get(bodyBuf);
				// the packet is a 32-byte head followed by the body
				totalLen = bodyLen + 32;
				
				byte[] cmdByte = new byte[totalLen];
				System.arraycopy(headBuf, 0, cmdByte, 0, headlen);
				int lenOffset = 32;
				System.arraycopy(bodyBuf, 0, cmdByte, lenOffset, bodyBuf.length);
				return cmdByte;
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			
			return null;
	}

	/**
	 * Here id carries timeStart and tid carries timeCurrent, the reverse of buildTimeSync. Status
	 * is 0 first and 1 afterwards, and the 24-byte body is written by ChunkHeaderWriter under type
	 * 48.
	 */
	public static byte[] buildKeepAlive(long timeStart,long timeCurrent,boolean isFirst,int requestID)
	{
			
			byte[] cmdByte = null;
			KeepAliveRequest aliveCmdBody = new KeepAliveRequest();
			aliveCmdBody.setId(timeStart);
			aliveCmdBody.setTid(timeCurrent);
			if(isFirst)
			{
				aliveCmdBody.setStatus((byte)0);//first
			}
			else
			{
				aliveCmdBody.setStatus((byte)1);//no first
			}
			try
			{
				ByteBuffer sbuf = ByteBuffer.allocate(24);
				ChunkHeaderWriter.writeHeader(aliveCmdBody,sbuf);
				PacketHead sphead = new PacketHead();
				sphead.setMagic("*#HMDV#*");
				sphead.setVersion(2);
				sphead.setType(48);
				sphead.setBodyLen(24);
				sphead.setSeq(requestID);
				ByteBuffer headBuffer = ByteBuffer.allocate(32);
				VolumeHeaderCodec.writeHeader(sphead, headBuffer);
				cmdByte = concatPacket(headBuffer, sbuf, 24);
				sphead = null;
				headBuffer = null;
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			aliveCmdBody = null;
			return cmdByte;
			
	}
	
	/**
	 * The message is stored as the request's JSON string. The body size comes from getTotalSize,
	 * and the head uses type 28 with the caller's requestID.
	 */
	public static byte[] buildTextRequest(int requestID,String message)
	{
		byte[] cmdByte = null;
		TextRequest textRequest = new TextRequest();

		textRequest.setJsonString(message);
			
		try
		{
			int length=textRequest.getTotalSize();
			ByteBuffer sbuf = ByteBuffer.allocate(length);
			TagHeaderWriter.writeHeader(textRequest, sbuf);
					
			PacketHead sphead = new PacketHead();
			sphead.setMagic("*#HMDV#*");
			sphead.setVersion(2);
			sphead.setType(28);
			sphead.setBodyLen(length);
			sphead.setSeq(requestID);
			ByteBuffer headBuffer = ByteBuffer.allocate(32);
			VolumeHeaderCodec.writeHeader(sphead, headBuffer);
			cmdByte = concatPacket(headBuffer, sbuf, length);
			sphead = null;
			headBuffer = null;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return cmdByte;
	}
	
	/**
	 * cmd goes into tid and type into fSize. The 16-byte body uses type 4112, and its sequence
	 * number is registered under dbFileID.
	 */
	public static byte[] buildFileIdRequest(long cmd,long type, Long dbFileID)
	{
			byte[] cmdByte = null;
			FileIdRequest indexHead = new FileIdRequest();
			
			indexHead.setFSize(type);
			indexHead.setTid(cmd);
			
			try
			{
				ByteBuffer sbuf = ByteBuffer.allocate(16);
				IndexHeaderCodec.writeHeader(indexHead,sbuf);
				PacketHead sphead = new PacketHead();
				sphead.setMagic("*#HMDV#*");
				sphead.setVersion(2);
				sphead.setType(4112);
				sphead.setBodyLen(16);
				int seq = RequestIdTracker.getInstance().add(dbFileID);
				sphead.setSeq(seq);
				ByteBuffer headBuffer = ByteBuffer.allocate(32);
				VolumeHeaderCodec.writeHeader(sphead, headBuffer);
				cmdByte = concatPacket(headBuffer, sbuf, 16);
				sphead = null;
				headBuffer = null;
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			
			indexHead = null;
			return cmdByte;
	}

	public static String toHexString(int value){
		return Integer.toHexString(value);
	}

	/**
	 * Prints index:hex pairs with each byte padded to two digits, so {-1, 5} gives " 0:ff 1:05".
	 * Null or empty arrays print a notice to standard output instead.
	 */
	public static void printByteArray(byte[] array){
		if (null == array){
			System.out.printf("%s ", "array is null");
			return;
		}
		if (array.length == 0 ){
			System.out.printf("%s ", "array length 0");
			return;
		}


		StringBuilder sb = new StringBuilder();
		for (int i=0;i<array.length;i++)     {
			String temp = Integer.toHexString(toUnsignedInt(array[i]));
			sb.append(" ");
			sb.append(i).append(":");
			sb.append(temp.length()==1? "0":"").append(temp);
		}

		Logger.info("printfByteArray", "--" + sb.toString());
	}

	/**
	 * Masking maps negative bytes into 128–255: -1 gives 255 and -128 gives 128, while
	 * non-negative values pass through unchanged.
	 */
	public static int toUnsignedInt(byte value){
		if (value < 0){
			return value & 0xff;
		}else{
			return value;
		}
	}
	
}
