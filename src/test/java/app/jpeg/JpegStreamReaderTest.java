package app.jpeg;

import com.drew.lang.GeoLocation;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifSubIFDDirectory;
import com.drew.metadata.exif.GpsDirectory;
import com.drew.metadata.jfif.JfifDirectory;
import com.drew.metadata.jpeg.JpegDirectory;

import org.junit.Test;

import java.io.BufferedInputStream;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The photo details read a JPEG's size, shooting date and GPS place through this reader. */
public class JpegStreamReaderTest {

    @Test
    public void readsSizeDateAndPlaceOfAPhoto() throws Exception {
        Metadata metadata;
        try (InputStream in = new BufferedInputStream(getClass().getResourceAsStream("/photo.jpg"))) {
            metadata = JpegStreamReader.readJpegImage(in);
        }
        JpegDirectory jpeg = metadata.getFirstDirectoryOfType(JpegDirectory.class);
        assertEquals(64, jpeg.getImageWidth());
        assertEquals(48, jpeg.getImageHeight());
        assertNotNull(metadata.getFirstDirectoryOfType(JfifDirectory.class));
        assertEquals("2020:05:01 10:00:00", metadata.getFirstDirectoryOfType(ExifSubIFDDirectory.class)
                .getString(ExifSubIFDDirectory.TAG_DATETIME_ORIGINAL));
        GeoLocation place = metadata.getFirstDirectoryOfType(GpsDirectory.class).getGeoLocation();
        assertEquals(31.2, place.getLatitude(), 1e-6);
        assertEquals(121.5, place.getLongitude(), 1e-6);
    }
}
