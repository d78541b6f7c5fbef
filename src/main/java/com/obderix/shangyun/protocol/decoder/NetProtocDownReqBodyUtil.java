/*
 * Maps a NetProtocDownReqBody to and from a variable-length layout: offset and id as 8-byte longs,
 * then a path and a JSON text, each written as a 4-byte length followed by that many UTF-8 bytes.
 * decode walks the fields in order from index 0 and trusts each length prefix to find the next
 * field; encode writes lengths taken from the body's own length getters.
 */
package com.obderix.shangyun.protocol.decoder;

import com.obderix.shangyun.protocol.NetProtocDownReqBody;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//ftp包体（下载请求包）
public class NetProtocDownReqBodyUtil {
	private static final Logger logger = LoggerFactory.getLogger(NetProtocDownReqBodyUtil.class);
	
	public static NetProtocDownReqBody decode(ByteBuffer inBuffer) throws Exception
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
		
			NetProtocDownReqBody body = new NetProtocDownReqBody();
			body.setOffset(inBuffer.getLong());
			body.setId(inBuffer.getLong());
			
			//////////////路径名//////////////////
			int path_len = inBuffer.getInt();
			// A length over 2 MiB (2097152) ends decoding early and returns the body with only the
			// fields read so far; a negative length makes the array allocation throw, so the catch
			// returns null.
			if(path_len > 2 * 1024 * 1024)
				return body;
			
			byte[] path_bytes = new byte[path_len];				
			inBuffer.get(path_bytes);
			body.setPathString(ByteDecoder.bytesToString(path_bytes));
					
			//////////////json///////////////////
			int json_len = inBuffer.getInt();
			if(json_len > 2 * 1024 * 1024)
				return body;
			
			byte[] json_bytes = new byte[json_len];				
			inBuffer.get(json_bytes);
			body.setJsonString(ByteDecoder.bytesToString(json_bytes));	
						
			return body;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	public static void encode(NetProtocDownReqBody body, ByteBuffer outBuffer) throws Exception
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
		
		try
		{
			((Buffer) outBuffer).clear();
			logger.info("outBuffer.limit()="+outBuffer.limit()+" position="+outBuffer.position()+" remaining="+outBuffer.remaining()+" capacity ="+outBuffer.capacity());
			outBuffer.putLong(body.getOffset());
			outBuffer.putLong(body.getId());
			
			//先写入路径的长度，再写入路径内容
			int path_len = body.getPathLen();
			// decode uses this number as the byte count, so it must equal the UTF-8 length of the
			// path; for "a/b" the bytes are 0,0,0,3 then the 3 characters.
			outBuffer.putInt(path_len);
			if(path_len > 0)
			{
				byte[] path_bytes = body.getPathString().getBytes(StandardCharsets.UTF_8);
				outBuffer.put(path_bytes);	
			}		
			
			//先写入json的长度，再写入json内容
			int json_len = body.getJsonLen();
			outBuffer.putInt(json_len);		
			if(json_len > 0)
			{
				byte[] json_bytes = body.getJsonString().getBytes(StandardCharsets.UTF_8);
				outBuffer.put(json_bytes);
			}					
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
