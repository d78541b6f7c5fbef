/*
 * Maps a NetProtocDataAckBody to and from 24 bytes: 8-byte tid, 8-byte id, a status byte, a
 * serial-number byte and 6 extra bytes. Both methods clear the buffer before use, so fields sit at
 * fixed offsets from index 0: tid at 0, id at 8, status at 16, serial number at 17 and extras from
 * 18.
 */
package com.obderix.shangyun.protocol.decoder;

import com.obderix.shangyun.protocol.NetProtocDataAckBody;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//ftp包体（数据包应答包）
public class NetProtocDataAckBodyUtil {
	private static final Logger logger = LoggerFactory.getLogger(NetProtocDataAckBodyUtil.class);
	
	public static NetProtocDataAckBody decode(ByteBuffer inBuffer)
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
		
			NetProtocDataAckBody body = new NetProtocDataAckBody();
			body.setTid(inBuffer.getLong());
			body.setId(inBuffer.getLong());
			body.setStatus(inBuffer.get());
			body.setSerialNum(inBuffer.get());
			
			byte []addtion_bytes = new byte[6];
			inBuffer.get(addtion_bytes);
			body.setAddtionBytes(addtion_bytes);
			
			return body;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	public static void encode(NetProtocDataAckBody body, ByteBuffer outBuffer) throws Exception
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
		
		// Unlike the encoders without a try block, failures here, such as a full buffer or a null
		// extra array, are only printed, so the caller cannot tell a partial write from a complete
		// one.
		try
		{
			((Buffer) outBuffer).clear();
			logger.info("outBuffer.limit()="+outBuffer.limit()+" position="+outBuffer.position()+" remaining="+outBuffer.remaining()+" capacity ="+outBuffer.capacity());
	
			outBuffer.putLong(body.getTid());
			outBuffer.putLong(body.getId());
			outBuffer.put(body.getStatus());
			outBuffer.put(body.getSerialNum());
			
			byte[] addition_bytes = body.getAddtionBytes();	
			outBuffer.put(addition_bytes);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
