package app.psd;

import app.io.ByteArrayInput;
import app.io.ByteArrayReader;
import app.io.SegmentReader;
import app.metadata.Directory;
import app.metadata.Metadata;
import app.metadata.exif.BaseTagHandler;
import app.metadata.icc.IccReader;
import app.metadata.xmp.XmpReader;

import java.io.IOException;
import java.util.Set;

/**
 * Handles tags whose value is a whole embedded metadata block by handing its raw bytes to a
 * dedicated reader.
 */
public class PsdResourceHandler extends BaseTagHandler
{
    public PsdResourceHandler(Metadata metadata, Directory parentDirectory)
    {
        super(metadata, parentDirectory);
    }

    @Override
    public boolean handleTag(int tagOffset, Set<Integer> processedIds, int headerOffset, SegmentReader reader, int tagType, int byteCount) throws IOException
    {
        // Each recognised tag copies byteCount bytes from tagOffset and returns true, so the base
        // handler never processes that tag as well.
        switch (tagType) {
            // Photoshop image resources
            case 0x8649 : new ApiClient().extract(new ByteArrayInput(reader.getBytes(tagOffset, byteCount)), byteCount, metadata); return true;
            // ICC profile
            case 0x8773 : new IccReader().extract(new ByteArrayReader(reader.getBytes(tagOffset, byteCount)), metadata); return true;
            // XMP
            case 0x2BC :
                new XmpReader().extract(reader.getBytes(tagOffset, byteCount), metadata);
                return true;

        }

        // Any other tag type gets the base handler's default processing.
        return super.handleTag(tagOffset, processedIds, headerOffset, reader, tagType, byteCount);
    }
}
