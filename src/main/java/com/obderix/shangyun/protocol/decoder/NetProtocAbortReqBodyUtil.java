/*
 * Reads and writes a NetProtocAbortReqBody in the same 24-byte shape as the abort acknowledgement:
 * 8-byte tid, 8-byte id, a status byte and 7 extra bytes. Both directions call clear() first,
 * which sets position 0 and limit to capacity, so any earlier reads or writes on the buffer are
 * ignored.
 */
package com.obderix.shangyun.protocol.decoder;

import com.obderix.shangyun.protocol.NetProtocAbortReqBody;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//ftp包体（下载终止请求包）
public class NetProtocAbortReqBodyUtil {
	private static final Logger logger = LoggerFactory.getLogger(NetProtocAbortReqBodyUtil.class);
	
	public static NetProtocAbortReqBody decode(ByteBuffer inBuffer)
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
		
			NetProtocAbortReqBody body = new NetProtocAbortReqBody();
			body.setTid(inBuffer.getLong());
			body.setId(inBuffer.getLong());
			body.setStatus(inBuffer.get());
			
			// The trailing 7 bytes are kept on the body and encode writes that array back
			// unchanged, so a decoded body re-encodes to the same 24 bytes.
			byte []addtion_bytes = new byte[7];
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
	
	public static void encode(NetProtocAbortReqBody body, ByteBuffer outBuffer) throws Exception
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
		outBuffer.put(body.getStatus());
		
		byte[] addition_bytes = body.getAddtionBytes();	
		outBuffer.put(addition_bytes);		
	}
}
