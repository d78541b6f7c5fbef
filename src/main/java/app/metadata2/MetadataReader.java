package app.metadata2;

import a4.ImageDataInput;
import a4.StreamDataInput;

import b4.Directory;
import b4.Metadata;
import b4.Tag;

import h4.ExifReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import o3.ImageReadException;
import o3.SegmentData;
import o3.SegmentMetadataReader;
import o3.SegmentReader;
import o3.SegmentType;

import t4.NativeExif;

/**
 * 元数据读取类,目前主要用来获取图片的EXIF信息
 */
public class MetadataReader extends u4.Box {
	public String dateTime;

	/**
	 * readMetadata relies on type and size, which super(data) must already have set.
	 */
	public MetadataReader(ImageDataInput data) throws IOException {
		super(data);
		readMetadata(data);
	}

	public void writeDateTimeTag(NativeExif nativeExif) {
		// Writes whatever dateTime holds; this is null when no DateTime tag was found.
		nativeExif.setTagValue(0x2000, dateTime);
	}

	public final void readMetadata(ImageDataInput data) throws IOException {
		// Only CNDA boxes are parsed; for any other type dateTime stays null.
		if (type.compareTo("CNDA") == 0) {
			//读取EXIF
			SegmentMetadataReader metadataReader = new ExifReader();
			// The whole box payload of size bytes is buffered, so the segment reader works on
			// memory.
			ByteArrayInputStream bai = new ByteArrayInputStream(data.getBytes((int) size));
			Set<SegmentType> set = new HashSet<>() ;
			for (SegmentType tag : metadataReader.getSegmentTypes()) {
				set.add(tag);
			}
			SegmentData metadata = null;
			try {
				metadata = SegmentReader.read(new StreamDataInput(bai), set);
			} catch (ImageReadException e) {
				// no need to throw exceptions
				return;
			}

			Metadata exifMetadata = new b4.Metadata();
			// Every segment type the EXIF reader declares is handed back to it to fill
			// exifMetadata.
			for (SegmentType tag : metadataReader.getSegmentTypes()) {
				metadataReader.readSegments(metadata.getSegments(tag), exifMetadata, tag);
			}

			// read datetime tag from exif ifd0
			Directory directory = exifMetadata
					.getDirectory(h4.ExifIFD0Directory.class);
			if (directory != null) {
				for (Tag tag : directory.getTags()) {
					// 306 (0x0132) is the DateTime tag
					if (tag.getTagType() == 306) {
						// If several DateTime tags appear, the last one wins.
						dateTime = tag.getDescription();
					}
				}
			}
		}
	}
}
