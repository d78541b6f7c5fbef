/*
 * Parses one box whose size and type the Box superclass has already read. When the type is CNDA,
 * the EXIF segments in its payload are decoded and the IFD0 DateTime description is kept in
 * dateTime; writeDateTimeTag copies that value into another directory under tag 0x2000. For any
 * other type the payload is left unread.
 */
package app.metadata2;

import com.drew.lang.SequentialReader;
import com.drew.lang.StreamReader;

import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;

import com.drew.metadata.exif.ExifIFD0Directory;
import com.drew.metadata.exif.ExifReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import com.drew.imaging.jpeg.JpegProcessingException;
import com.drew.imaging.jpeg.JpegSegmentData;
import com.drew.imaging.jpeg.JpegSegmentMetadataReader;
import com.drew.imaging.jpeg.JpegSegmentReader;
import com.drew.imaging.jpeg.JpegSegmentType;

/**
 * 元数据读取类,目前主要用来获取图片的EXIF信息
 */
public class MetadataReader extends com.drew.metadata.heif.boxes.Box {
	/**
	 * Null unless a DateTime tag was found; writeDateTimeTag writes it as it is.
	 */
	public String dateTime;

	/**
	 * readMetadata runs during construction; because it is final, no subclass can override it and
	 * run before its own fields are set.
	 */
	public MetadataReader(SequentialReader data) throws IOException {
		super(data);
		readMetadata(data);
	}

	public void writeDateTimeTag(Directory nativeExif) {
		nativeExif.setString(0x2000, dateTime);
	}

	public final void readMetadata(SequentialReader data) throws IOException {
		if (type.compareTo("CNDA") == 0) {
			//读取EXIF
			JpegSegmentMetadataReader metadataReader = new ExifReader();
			// The box payload (size minus the 8-byte header already read) is buffered, so the
			// segment reader works on memory.
			ByteArrayInputStream bai = new ByteArrayInputStream(data.getBytes((int) size - 8));
			// Only the segment types ExifReader handles are pulled from the payload.
			Set<JpegSegmentType> set = new HashSet<>() ;
			for (JpegSegmentType tag : metadataReader.getSegmentTypes()) {
				set.add(tag);
			}
			JpegSegmentData metadata = null;
			// A malformed payload ends the method quietly with dateTime unset.
			try {
				metadata = JpegSegmentReader.readSegments(new StreamReader(bai), set);
			} catch (JpegProcessingException e) {
				// no need to throw exceptions
				return;
			}

			Metadata exifMetadata = new Metadata();
			for (JpegSegmentType tag : metadataReader.getSegmentTypes()) {
				metadataReader.readJpegSegments(metadata.getSegments(tag), exifMetadata, tag);
			}

			// read datetime tag from exif ifd0
			Directory directory = exifMetadata
					.getFirstDirectoryOfType(ExifIFD0Directory.class);
			if (directory != null) {
				// If several tags match, the last one wins.
				for (Tag tag : directory.getTags()) {
					// 306 (0x0132) is the DateTime tag
					if (tag.getTagType() == 306) {
						dateTime = tag.getDescription();
					}
				}
			}
		}
	}
}
