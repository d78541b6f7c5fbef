/*
 * Extends the library's TIFF handler so that three kinds of embedded block found in a TIFF
 * structure are parsed into the same Metadata. For each one, byteCount bytes at tagOffset are
 * copied out and passed to the Photoshop, ICC or XMP reader. The handler then returns true to mark
 * the tag as handled.
 */
package app.psd;

import com.drew.lang.ByteArrayReader;
import com.drew.lang.RandomAccessReader;
import com.drew.lang.SequentialByteArrayReader;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifTiffHandler;
import com.drew.metadata.icc.IccReader;
import com.drew.metadata.photoshop.PhotoshopReader;
import com.drew.metadata.xmp.XmpReader;

import java.io.IOException;
import java.util.Set;

public class PsdResourceHandler extends ExifTiffHandler
{
    public PsdResourceHandler(Metadata metadata, Directory parentDirectory)
    {
        super(metadata, parentDirectory);
    }

    @Override
    public boolean customProcessTag(int tagOffset, Set<Integer> processedIds, int headerOffset, RandomAccessReader reader, int tagType, int byteCount) throws IOException
    {
        switch (tagType) {
            // Photoshop image resources
            case 0x8649 : new PhotoshopReader().extract(new SequentialByteArrayReader(reader.getBytes(tagOffset, byteCount)), byteCount, _metadata); return true;
            // ICC profile
            case 0x8773 : new IccReader().extract(new ByteArrayReader(reader.getBytes(tagOffset, byteCount)), _metadata); return true;
            // XMP
            case 0x2BC :
                new XmpReader().extract(reader.getBytes(tagOffset, byteCount), _metadata);
                return true;

        }

        // Every other value falls through to the base class's own handling.
        return super.customProcessTag(tagOffset, processedIds, headerOffset, reader, tagType, byteCount);
    }
}
