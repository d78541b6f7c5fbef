// The photo details the device reads from an image file (mediaInfo of /v3/file/details), with metadata-extractor.
package server;

import com.drew.imaging.ImageMetadataReader;
import com.drew.lang.GeoLocation;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;
import com.drew.metadata.exif.ExifIFD0Directory;
import com.drew.metadata.exif.ExifSubIFDDirectory;
import com.drew.metadata.exif.GpsDirectory;
import com.drew.metadata.file.FileSystemDirectory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ExifLines {

    private ExifLines() {
    }

    /**
     * The lines under the names PhotoShowFragment reads ("Date/Time", "Resolution", "Camera make",
     * "GPS Latitude" ...); only those the file holds. Empty for anything but a readable picture.
     */
    public static Map<String, String> of(File f) {
        Map<String, String> out = new LinkedHashMap<>();
        if (!f.isFile() || DeviceStore.mediaType(f.getName()) != 2) return out;
        Metadata m;
        try {
            m = ImageMetadataReader.readMetadata(f);
        } catch (Exception e) {
            return out;
        }
        FileSystemDirectory fs = m.getFirstDirectoryOfType(FileSystemDirectory.class);
        Date modified = fs == null ? null : fs.getDate(FileSystemDirectory.TAG_FILE_MODIFIED_DATE);
        if (modified != null) out.put("File Modified Date", new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(modified));
        ExifIFD0Directory ifd0 = m.getFirstDirectoryOfType(ExifIFD0Directory.class);
        ExifSubIFDDirectory sub = m.getFirstDirectoryOfType(ExifSubIFDDirectory.class);
        put(out, "Date/Time", sub, ExifSubIFDDirectory.TAG_DATETIME_ORIGINAL);
        if (!out.containsKey("Date/Time")) put(out, "Date/Time", ifd0, ExifIFD0Directory.TAG_DATETIME);
        for (Directory d : m.getDirectories()) {
            Integer w = null, h = null;
            for (Tag t : d.getTags()) {
                if ("Image Width".equals(t.getTagName())) w = d.getInteger(t.getTagType());
                if ("Image Height".equals(t.getTagName())) h = d.getInteger(t.getTagType());
            }
            if (w != null && h != null) {
                out.put("Resolution", w + "x" + h);
                break;
            }
        }
        put(out, "Camera make", ifd0, ExifIFD0Directory.TAG_MAKE);
        put(out, "Camera model", ifd0, ExifIFD0Directory.TAG_MODEL);
        put(out, "Focal length", sub, ExifSubIFDDirectory.TAG_FOCAL_LENGTH);
        put(out, "Exposure time", sub, ExifSubIFDDirectory.TAG_EXPOSURE_TIME);
        put(out, "Aperture", sub, ExifSubIFDDirectory.TAG_FNUMBER);
        // the number alone: the viewer puts "ISO" in front
        if (sub != null && sub.getString(ExifSubIFDDirectory.TAG_ISO_EQUIVALENT) != null) {
            out.put("ISO equiv.", sub.getString(ExifSubIFDDirectory.TAG_ISO_EQUIVALENT));
        }
        put(out, "Whitebalance", sub, ExifSubIFDDirectory.TAG_WHITE_BALANCE_MODE);
        GpsDirectory gps = m.getFirstDirectoryOfType(GpsDirectory.class);
        put(out, "GPS Altitude", gps, GpsDirectory.TAG_ALTITUDE);
        GeoLocation at = gps == null ? null : gps.getGeoLocation();
        if (at != null) {
            // decimal degrees: the viewer parses them to look up the place
            out.put("GPS Latitude", String.valueOf(at.getLatitude()));
            out.put("GPS Longitude", String.valueOf(at.getLongitude()));
        }
        return out;
    }

    static void put(Map<String, String> out, String name, Directory d, int tag) {
        String v = d == null ? null : d.getDescription(tag);
        if (v != null && !v.isEmpty()) out.put(name, v);
    }
}
