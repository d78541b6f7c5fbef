/*
 * Reads JPEG metadata from a stream that may start with stray bytes: it peeks at up to 512 bytes,
 * rewinds, skips to the first FF D8 FF marker found there, and hands the rest to
 * JpegMetadataReader.
 */
package app.jpeg;

import com.drew.metadata.Metadata;

import java.io.IOException;
import java.io.InputStream;

import com.drew.imaging.jpeg.JpegProcessingException;
import com.drew.imaging.jpeg.JpegMetadataReader;

/**
 * jpeg图片流解码类
 */
public class JpegStreamReader {
	/**
	 * 从jpeg图片流中读取metadata
	 * 
	 * @param in 读取的图片输入流
	 */
	public static Metadata readJpegImage(InputStream in)
			throws JpegProcessingException, IOException {
		if (!in.markSupported()) {
			throw new IOException("Stream must support mark/reset");
		}
		// The mark limit equals the buffer size, so reset stays valid after the read.
		in.mark(512);
		byte[] buffer = new byte[512];
		int byteRead = in.read(buffer);
		if (byteRead == -1) {
			throw new IOException("Stream is empty");
		}
		in.reset();

		// skip any leading bytes before the first FF D8 FF marker
		for (int i = 0; i < byteRead - 2; i++) {
			if (buffer[i] == (byte) 0xFF && buffer[i + 1] == (byte) 0xD8
					&& buffer[i + 2] == (byte) 0xFF) {
				// Example: a marker at offset 3 skips 3 bytes; with no marker in the bytes read,
				// nothing is skipped.
				long skip = i;
				if (in.skip(skip) != skip)
					throw new IOException("Skipping stream bytes failed");
				break;
			}
		}

		return JpegMetadataReader.readMetadata(in);
	}
}
