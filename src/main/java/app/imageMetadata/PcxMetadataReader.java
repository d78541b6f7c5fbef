/*
 * Reads a PCX header from a sequential reader into a new PcxDirectory that is added to the given
 * metadata. Fields are read one after another in little-endian order, and each is stored under a
 * numbered tag.
 */
package app.imageMetadata;

import com.drew.lang.SequentialReader;

import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;

import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.pcx.PcxDirectory;

public class PcxMetadataReader {

    /**
     * Any exception in the try block, including the ImageProcessingException thrown for a bad identifier or encoding
     * byte, is recorded on the directory as an error, so parsing stops there.
     */
    public void readMetadata(SequentialReader data, Metadata metadata) {
        // Little-endian order must be set before the first multi-byte read, or every UInt16 below
        // would come out byte-swapped.
        data.setMotorolaByteOrder(false);

        Directory directory = new PcxDirectory();
        metadata.addDirectory(directory);

        try {
            int identifierByte = data.getInt8(); // 0x00
            // Only 0x0A is accepted as the first byte and only 0x01 as the third; any other value
            // stops parsing with an error on the directory.
            if (identifierByte != 0x0A) {
                throw new ImageProcessingException("Invalid PCX identifier byte");
            }
            directory.setInt(1, data.getInt8());

            int encodingByte = data.getInt8();
            if (encodingByte != 0x01) {
                throw new ImageProcessingException("Invalid PCX encoding byte");
            }
            directory.setInt(2, data.getUInt8());
            directory.setInt(3, data.getUInt16()); // 4
            directory.setInt(4, data.getUInt16()); // 6
            directory.setInt(5, data.getUInt16()); // 8

            directory.setInt(6, data.getUInt16()); // 10
            directory.setInt(7, data.getUInt16()); // 12
            directory.setInt(8, data.getUInt16()); // 14

            directory.setByteArray(9, data.getBytes(48)); // 16

            // The 48 bytes read from offset 16 end at 64, so the skipped byte is offset 64, tag 10
            // comes from offset 65 and the UInt16 fields start at 66.
            data.skip(1L);
            directory.setInt(10, data.getUInt8());
            directory.setInt(11, data.getUInt16());
            // The last three fields are stored only when nonzero, so a zero leaves that tag absent
            // rather than set to 0.
            int paletteType = data.getUInt16();
            if (paletteType != 0) {
                directory.setInt(12, paletteType);
            }
            int hScreenSize = data.getUInt16();
            if (hScreenSize != 0) {
                directory.setInt(13, hScreenSize);
            }
            int vScreenSize = data.getUInt16();
            if (vScreenSize != 0) {
                directory.setInt(14, vScreenSize);
            }
        }
        catch (Exception ex) {
            directory.addError("Exception reading PCX file metadata: " + ex.getMessage());
        }
    }
}
