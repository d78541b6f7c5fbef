/*
 * Static helpers turn raw protocol bytes into a zero-terminated UTF-8 string, a big-endian long or
 * a big-endian int.
 */
package com.obderix.shangyun.protocol.decoder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteDecoder {
	public static String bytesToString(byte[] bt)
	{
		// Null, empty or zero-first input gives an empty string; otherwise decoding stops at the
		// first zero byte, so 'A','B',0,'C' yields "AB".
		if(bt == null || bt.length == 0 || bt[0] == 0)
			return "";
		
		int pos = -1;
		try
		{
			for ( int i = 0; i < bt.length; i++) 
			{
				if ( bt[i] == 0 ) {
					pos = i;break;
				}
			}
			
			if(pos==-1)
				return new String(bt,"UTF-8");
			else
				return new String(bt,0,pos,"UTF-8");
		}
		catch (Exception e)
		{
			// 解码失败时返回空串
		}
		return "";
	}
	
	public static long bytesToLong(byte[] bt)
	{
		// Input fills the front of a zeroed 8-byte buffer, so {1} reads back as 1<<56.
		ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.put(bt, 0, bt.length);
        ((Buffer) buffer).clear();
        return buffer.getLong();
	}
	
	/**
	 * Each byte is taken unsigned and weighted by powers of 256 (big-endian); for {1, 2} the result
	 * is 1*256 + 2 = 258.
	 */
	public static int bytesToInt(byte[] byteArr) {
        int iRet=0;
        for(int i=0;i<byteArr.length;i++){
            iRet=(iRet<<8)|(byteArr[i]&0xFF);
        }
        return iRet;
    }
}
