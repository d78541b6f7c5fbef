package app.imageMetadata;

import a4.o_2;

import b4.b_2;
import b4.e_2;

import h3.d_2;

public class PcxMetadataReader {

    /**
     * Any exception in the try block, including the d_2 thrown for a bad identifier or encoding
     * byte, is recorded on the directory as an error, so parsing stops there.
     */
    public void readMetadata(o_2 data, e_2 metadata) {
        data.u(false);

        b_2 directory = new c5.b_2();
        // The directory is registered before any field is checked, so a failed read still leaves
        // it, with its error, in metadata.
        metadata.a(directory);

        try {
            int identifierByte = data.i(); // 0x00
            if (identifierByte != 0x0A) {
                throw new d_2("Invalid PCX identifier byte");
            }
            directory.N(1, data.i());

            int encodingByte = data.i();
            if (encodingByte != 0x01) {
                throw new d_2("Invalid PCX encoding byte");
            }
            directory.N(2, data.t());
            directory.N(3, data.r()); // 4
            directory.N(4, data.r()); // 6
            directory.N(5, data.r()); // 8

            directory.N(6, data.r()); // 10
            directory.N(7, data.r()); // 12
            directory.N(8, data.r()); // 14

            directory.G(9, data.d(48)); // 16

            data.v(1L);
            directory.N(10, data.t());
            directory.N(11, data.r());
            int paletteType = data.r();
            // Palette type and screen sizes are stored only when nonzero, so zero leaves that tag
            // absent.
            if (paletteType != 0) {
                directory.N(12, paletteType);
            }
            int hScreenSize = data.r();
            if (hScreenSize != 0) {
                directory.N(13, hScreenSize);
            }
            int vScreenSize = data.r();
            if (vScreenSize != 0) {
                directory.N(14, vScreenSize);
            }
        }
        catch (Exception ex) {
            directory.a("Exception reading PCX file metadata: " + ex.getMessage());
        }
    }
}
