/*
 * Maps a NetProtocAbortAckBody to and from a fixed 24-byte layout: tid and id as 8-byte longs, one
 * status byte, then 7 extra bytes. decode and encode each clear the buffer first, so both work
 * from index 0 whatever the buffer's earlier position, and the two must keep the same field order.
 */
package com.obderix.shangyun.protocol.decoder;

import com.obderix.shangyun.protocol.NetProtocAbortAckBody;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//ftp包体（下载终止应答包）
public class NetProtocAbortAckBodyUtil {
	private static final Logger logger = LoggerFactory.getLogger(NetProtocAbortAckBodyUtil.class);
	
	public static NetProtocAbortAckBody decode(ByteBuffer inBuffer)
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
		
			// A capacity under 24 bytes makes a get throw BufferUnderflowException, which the
			// catch turns into a null result.
			NetProtocAbortAckBody body = new NetProtocAbortAckBody();
			body.setTid(inBuffer.getLong());
			body.setId(inBuffer.getLong());
			body.setStatus(inBuffer.get());
			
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
	
	public static void encode(NetProtocAbortAckBody body, ByteBuffer outBuffer) throws Exception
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

		// After these writes the position equals the bytes written, 17 plus the extra array's
		// length; overflow exceptions reach the caller.
		outBuffer.putLong(body.getTid());
		outBuffer.putLong(body.getId());
		outBuffer.put(body.getStatus());
		
		byte[] addition_bytes = body.getAddtionBytes();	
		outBuffer.put(addition_bytes);		
	}
}
