/*
 * Reads a PSD stream front to back. The fixed header goes into a new PsdHeaderDirectory, the
 * length-prefixed color mode data section is skipped, and the image resource section is handed to
 * the library's PhotoshopReader. The directory is added to metadata before any read, so errors
 * recorded on it stay visible. Header problems record an error and stop; a failed read in either
 * later section just stops with nothing recorded.
 */
package app.psd;

import com.drew.lang.SequentialReader;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.photoshop.PhotoshopReader;

import java.io.IOException;

public class PsdReader
{
    public void extract(SequentialReader reader, Metadata metadata)
    {
        Directory directory = new PsdHeaderDirectory();
        metadata.addDirectory(directory);

        try {
            // "8BPS"
            if (reader.getInt32()!= 0x38425053) {
                directory.addError("Invalid PSD file signature");
                return;
            }
            int version = reader.getUInt16();
            // Any version other than 1 or 2 stops before the dimensions are read.
            if (version != 1 && version != 2) {
                directory.addError("Invalid PSD file version (must be 1 or 2)");
                return;
            }
            // The six bytes between the version and the channel count are skipped unread.
            reader.skip(6);
            directory.setInt(PsdHeaderDirectory.TAG_CHANNEL_COUNT, reader.getUInt16());
            directory.setInt(PsdHeaderDirectory.TAG_IMAGE_HEIGHT, reader.getInt32());
            directory.setInt(PsdHeaderDirectory.TAG_IMAGE_WIDTH, reader.getInt32());
            directory.setInt(PsdHeaderDirectory.TAG_BITS_PER_CHANNEL, reader.getUInt16());
            directory.setInt(PsdHeaderDirectory.TAG_COLOR_MODE, reader.getUInt16());
        } catch (IOException ex) {
            directory.addError("Unable to read PSD header");
            return;
        }

        // Color Mode Data Section - skipped
        try {
            long sectionLength = reader.getUInt32();
            reader.skip(sectionLength);
        } catch (IOException ex) {
            return;
        }

        // Image Resource Blocks
        {
            try {
                long sectionLength = reader.getUInt32();
                new PhotoshopReader().extract(reader, (int)sectionLength, metadata);
            } catch (IOException ex) {
                return;
            }
        }
    }
}
