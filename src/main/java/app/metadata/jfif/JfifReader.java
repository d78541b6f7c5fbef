package app.metadata.jfif;

import core.Directory;
import core.Metadata;

import java.io.IOException;
import java.util.Collections;

import jpeg.SegmentExtractor;
import jpeg.SegmentType;

import reader.ByteArrayReader;
import reader.SegmentDataReader;

public class JfifReader implements SegmentExtractor {
    @Override
    public Iterable<SegmentType> getSegmentTypes() {
        // Only APP0 segments are passed to extract.
        return Collections.singletonList(SegmentType.APP0);
    }

    @Override
    public void extract(Iterable<byte[]> segments, Metadata metadata, SegmentType segmentType) {
        for (byte[] segmentBytes : segments){
            // 跳过无效的段
            if (segmentBytes.length < 4){
                continue;
            }

            // Decoded with the platform default charset. Non-JFIF APP0 segments are ignored.
            if ("JFIF".equals(new String(segmentBytes, 0, 4))){
                extractJfif(new ByteArrayReader(segmentBytes), metadata);
            }
        }
    }

    /**
     * The directory is added before reading, so a failed read still leaves it in metadata with its
     * error.
     */
    public void extractJfif(SegmentDataReader reader, Metadata metadata){
        Directory directory = new JfifDirectory();
        metadata.add(directory);
        try {
            // The first IOException stops the remaining reads, and values already set are kept.
            directory.setValue(5, reader.getSignedValue(5));
            directory.setValue(7, reader.getUnsignedValue(7));
            directory.setValue(8, reader.getSignedValue(8));
            directory.setValue(10, reader.getSignedValue(10));
            directory.setValue(12, reader.getUnsignedValue(12));
            directory.setValue(13, reader.getUnsignedValue(13));
        } catch (IOException e) {
            directory.addError(e.getMessage());
        }
    }
}
