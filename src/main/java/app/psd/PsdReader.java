package app.psd;

import app.io.ImageDataInput;
import app.metadata.Directory;
import app.metadata.Metadata;

import java.io.IOException;

public class PsdReader
{
    /**
     * The directory is added to metadata before any read, so errors recorded later still appear in
     * the result when parsing stops early.
     */
    public void extract(ImageDataInput reader, Metadata metadata)
    {
        Directory directory = new PsdHeaderDirectory();
        metadata.addDirectory(directory);

        try {
            // "8BPS"
            if (reader.readInt()!= 0x38425053) {
                directory.addError("Invalid PSD file signature");
                return;
            }
            // Only versions 1 and 2 are accepted; any other value stops parsing with an error.
            int version = reader.readUnsignedShort();
            if (version != 1 && version != 2) {
                directory.addError("Invalid PSD file version (must be 1 or 2)");
                return;
            }
            // These 6 bytes between the version and the channel count are skipped and never
            // recorded.
            reader.skip(6);
            directory.setInt(PsdHeaderDirectory.TAG_CHANNEL_COUNT, reader.readUnsignedShort());
            directory.setInt(PsdHeaderDirectory.TAG_IMAGE_HEIGHT, reader.readInt());
            directory.setInt(PsdHeaderDirectory.TAG_IMAGE_WIDTH, reader.readInt());
            directory.setInt(PsdHeaderDirectory.TAG_BITS_PER_CHANNEL, reader.readUnsignedShort());
            directory.setInt(PsdHeaderDirectory.TAG_COLOR_MODE, reader.readUnsignedShort());
        } catch (IOException ex) {
            directory.addError("Unable to read PSD header");
            return;
        }

        // Color Mode Data Section - skipped
        try {
            // The section starts with its unsigned 32-bit length, and its body is skipped whole. A
            // read failure here ends parsing quietly and keeps the header tags already set.
            long sectionLength = reader.readUnsignedInt();
            reader.skip(sectionLength);
        } catch (IOException ex) {
            return;
        }

        // Image Resource Blocks
        {
            try {
                long sectionLength = reader.readUnsignedInt();
                // The resource reader continues on the same stream, straight after the length
                // field.
                new ApiClient().extract(reader, (int)sectionLength, metadata);
            } catch (IOException ex) {
                return;
            }
        }
    }
}
