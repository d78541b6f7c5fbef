/*
 * Maps a NetProtocUploadAckBody to and from a layout of tid, id and offset as 8-byte longs at
 * indices 0, 8 and 16, ch_num at 24, status at 25, and extra bytes from 26. Both methods clear the
 * buffer first so they start at index 0.
 */
package com.obderix.shangyun.protocol.decoder;

import com.obderix.shangyun.protocol.NetProtocUploadAckBody;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//ftp包体（上传应答包）
public class NetProtocUploadAckBodyUtil {
	private static final Logger logger = LoggerFactory.getLogger(NetProtocUploadAckBodyUtil.class);
	
	public static NetProtocUploadAckBody decode(ByteBuffer inBuffer)
	{
		if(inBuffer == null)
		{
			logger.info("inBuffer is null, return");
			return null;
		}
		
		try
		{
			((Buffer) inBuffer).clear();
			logger.info("inBuffer.limit()="+inBuffer.limit()+" position="+inBuffer.position()+" remaining="+inBuffer.remaining()+" capacity="+inBuffer.capacity());
		
			NetProtocUploadAckBody body = new NetProtocUploadAckBody();
			body.setTid(inBuffer.getLong());
			body.setId(inBuffer.getLong());
			body.setOffset(inBuffer.getLong());
			
			body.setCh_num(inBuffer.get());
			body.setStatus(inBuffer.get());
			
			// The extras are read straight into the array the new body already holds, so their
			// count is that array's length as set by the body, not a number fixed here.
			inBuffer.get(body.getAddtionBytes());
			
			return body;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	public static void encode(NetProtocUploadAckBody body, ByteBuffer outBuffer) throws Exception
	{
		if(body == null)
		{
			logger.info("header == null, return;");
			return;
		}
		
		if(outBuffer == null)
		{
			logger.info("outBytes == null, return;");
			return;
		}
		
		((Buffer) outBuffer).clear();
		logger.info("outBuffer.limit()="+outBuffer.limit()+" position="+outBuffer.position()+" remaining="+outBuffer.remaining()+" capacity ="+outBuffer.capacity());
		
		outBuffer.putLong(body.getTid());
		outBuffer.putLong(body.getId());
		outBuffer.putLong(body.getOffset());
		
		outBuffer.put(body.getCh_num());
		outBuffer.put(body.getStatus());
		
		// The same array is written back, so the encoded length is 26 plus its length.
		byte[] addition_bytes = body.getAddtionBytes();			
		outBuffer.put(addition_bytes);		
	}
}
