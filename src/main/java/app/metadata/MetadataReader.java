/*
 * Creates an empty Metadata, lets SegmentScanner feed the stream's segments to a MetadataHandler
 * bound to it, and returns it.
 */
package app.metadata;

import core.Metadata;

import extraction.MetadataHandler;

import java.io.IOException;
import java.io.InputStream;

/*
    主类起着扫描分段的作用。
 */
public class MetadataReader {
    public static Metadata readMetadata(InputStream inputStream) throws IOException{
        Metadata metadata = new Metadata();
        SegmentScanner.scan(inputStream, new MetadataHandler(metadata));
        return metadata;
    }
}
