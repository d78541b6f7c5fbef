/*
 * Maps a NetProtocDownAckBody to and from a 64-byte layout: 32 bytes of md5 text, then tid, id and
 * fSize as 8-byte longs, then ch_num and status bytes and 6 extra bytes. Both methods clear the
 * buffer first and use fixed offsets from index 0.
 */
package com.obderix.shangyun.protocol.decoder;

import com.obderix.shangyun.protocol.NetProtocDownAckBody;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//ftp包体（下载报应答包）
public class NetProtocDownAckBodyUtil {
	private static final Logger logger = LoggerFactory.getLogger(NetProtocDownAckBodyUtil.class);
	
	public static NetProtocDownAckBody decode(ByteBuffer inBuffer)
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
		
			NetProtocDownAckBody body = new NetProtocDownAckBody();
			
			byte[] md5_bytes = new byte[32];				
			inBuffer.get(md5_bytes);
			// The 32-byte field is read as zero-terminated UTF-8, so trailing zero padding is
			// dropped and an all-zero field gives an empty string.
			body.setMd5(ByteDecoder.bytesToString(md5_bytes));
			
			body.setTid(inBuffer.getLong());
			body.setId(inBuffer.getLong());
			body.setfSize(inBuffer.getLong());
			
			body.setCh_num(inBuffer.get());
			body.setStatus(inBuffer.get());
					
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
	
	public static void encode(NetProtocDownAckBody body, ByteBuffer outBuffer) throws Exception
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

		// The md5 string's bytes, in the platform default charset, go out without padding, so
		// later fields land at the offsets decode expects only when that string encodes to exactly
		// 32 bytes.
		outBuffer.put(body.getMd5().getBytes());
		outBuffer.putLong(body.getTid());
		outBuffer.putLong(body.getId());
		outBuffer.putLong(body.getfSize());
		
		outBuffer.put(body.getCh_num());
		outBuffer.put(body.getStatus());
		
		byte[] addition_bytes = body.getAddtionBytes();	
		outBuffer.put(addition_bytes);		
	}
}
