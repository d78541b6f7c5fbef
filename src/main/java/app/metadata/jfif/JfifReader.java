/*
 * Reads JFIF values from JPEG APP0 segments. Each segment whose first four bytes spell JFIF gets
 * its own JfifDirectory, filled from fixed offsets.
 */
package app.metadata.jfif;

import com.drew.imaging.jpeg.JpegSegmentMetadataReader;
import com.drew.imaging.jpeg.JpegSegmentType;
import com.drew.lang.ByteArrayReader;
import com.drew.lang.RandomAccessReader;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;

import java.io.IOException;
import java.util.Collections;

public class JfifReader implements JpegSegmentMetadataReader {
    @Override
    public Iterable<JpegSegmentType> getSegmentTypes() {
        // Only APP0 segments are passed to readJpegSegments.
        return Collections.singletonList(JpegSegmentType.APP0);
    }

    @Override
    public void readJpegSegments(Iterable<byte[]> segments, Metadata metadata, JpegSegmentType segmentType) {
        for (byte[] segmentBytes : segments){
            // 跳过无效的段
            if (segmentBytes.length < 4){
                continue;
            }

            // Other APP0 segments are ignored, and each JFIF segment yields its own directory.
            if ("JFIF".equals(new String(segmentBytes, 0, 4))){
                extractJfif(new ByteArrayReader(segmentBytes), metadata);
            }
        }
    }

    public void extractJfif(RandomAccessReader reader, Metadata metadata){
        Directory directory = new JfifDirectory();
        // The directory is added before reading, so a short segment still leaves it in the
        // metadata with the values read so far and an error message.
        metadata.addDirectory(directory);
        try {
            // Offsets follow the JFIF APP0 layout after the four letters and their zero byte:
            // version at 5 to 6, units at 7, densities at 8 and 10, thumbnail size at 12 and 13. A
            // segment shorter than 14 bytes throws before all six values are set.
            directory.setInt(5, reader.getUInt16(5));
            directory.setInt(7, reader.getUInt8(7));
            directory.setInt(8, reader.getUInt16(8));
            directory.setInt(10, reader.getUInt16(10));
            directory.setInt(12, reader.getUInt8(12));
            directory.setInt(13, reader.getUInt8(13));
        } catch (IOException e) {
            directory.addError(e.getMessage());
        }
    }
}
