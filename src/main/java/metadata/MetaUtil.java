/*
 * Reads image and video metadata with the metadata-extractor library and turns it into either a
 * map of display labels to text or a shooting timestamp in milliseconds. The two file-path entry
 * points read the file once, then hand the Metadata to buildMetaMap or readShootingTime, turning a
 * missing file or anything thrown into null or 0. Static tables of directory-class and tag-id
 * pairs set the lookup priority, which readFirstTagString and getImageDimensions walk in array
 * order. EXIF dates are parsed and formatted in a fixed GMT+8 zone, file-system dates in the
 * device zone.
 */
package metadata;

import android.text.TextUtils;

import app.util.FileUtils;
import app.storage.Logger;

import cn.hutool.core.date.DatePattern;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.date.format.FastDateFormat;
import cn.hutool.core.text.CharSequenceUtil;

import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.lang.GeoLocation;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.MetadataException;
import com.drew.metadata.Tag;
import com.drew.metadata.avi.AviDirectory;
import com.drew.metadata.bmp.BmpHeaderDirectory;
import com.drew.metadata.exif.ExifIFD0Directory;
import com.drew.metadata.exif.ExifImageDirectory;
import com.drew.metadata.exif.ExifInteropDirectory;
import com.drew.metadata.exif.ExifSubIFDDirectory;
import com.drew.metadata.exif.ExifThumbnailDirectory;
import com.drew.metadata.exif.GpsDirectory;
import com.drew.metadata.file.FileSystemDirectory;
import com.drew.metadata.file.FileTypeDirectory;
import com.drew.metadata.gif.GifHeaderDirectory;
import com.drew.metadata.heif.HeifDirectory;
import com.drew.metadata.jpeg.JpegDirectory;
import com.drew.metadata.mov.media.QuickTimeVideoDirectory;
import com.drew.metadata.mp4.media.Mp4VideoDirectory;
import com.drew.metadata.png.PngDirectory;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class MetaUtil {
    private static final String TAG = "MetaUtil";
    /**
     * Used both when parsing EXIF date tags and in formatDateTime, so the wall-clock text stored
     * in the file comes back unchanged in the formatted string, whatever zone the device is set
     * to.
     */
    public static final TimeZone GMT8_TIME_ZONE = TimeZone.getTimeZone("GMT+0800");
    /**
     * Read once when the class initializes; only getModifyDateText uses it to parse the
     * file-system date, and logDateCheck prints it.
     */
    public static final TimeZone DEFAULT_TIME_ZONE = TimeZone.getDefault();
    /**
     * Width/height tag pairs tried in this order by getImageDimensions; the first class whose
     * first directory holds both values as ints wins, so the two ExifSubIFDDirectory pairs at the
     * end are consulted only when no container-format directory matched.
     */
    public static final TagSpec[] PRIMARY_TAG_SPECS = new TagSpec[]{
            new TagSpec(JpegDirectory.class, 1, 3),
            new TagSpec(HeifDirectory.class, 5, 4),
            new TagSpec(BmpHeaderDirectory.class, 1, 2),
            new TagSpec(GifHeaderDirectory.class, 3, 2),
            new TagSpec(PngDirectory.class, 2, 1),
            new TagSpec(AviDirectory.class, 7, 6),
            new TagSpec(QuickTimeVideoDirectory.class, 5, 4),
            new TagSpec(Mp4VideoDirectory.class, 205, 204),
            new TagSpec(ExifSubIFDDirectory.class, 257, 256),
            new TagSpec(ExifSubIFDDirectory.class, 40963, 40962),
    };
    /**
     * Array order is the lookup priority for readFirstTagString, so the MP4 entry is tried before
     * the QuickTime one.
     */
    public static final TagKey[] FRAME_RATE_TAGS = new TagKey[]{
            new TagKey(Mp4VideoDirectory.class, 214),
            new TagKey(QuickTimeVideoDirectory.class, 14),
    };
    /**
     * Tried in array order; the first directory giving a non-empty description supplies the
     * compression text.
     */
    public static final TagKey[] COMPRESSION_TAGS = new TagKey[]{
            new TagKey(Mp4VideoDirectory.class, 210),
            new TagKey(JpegDirectory.class, -3),
            new TagKey(QuickTimeVideoDirectory.class, 10),
            new TagKey(PngDirectory.class, 5),
    };
    public static final TagKey[] DURATION_TAGS = new TagKey[]{
            new TagKey(Mp4VideoDirectory.class, 260),
            new TagKey(QuickTimeVideoDirectory.class, 260),
    };
    /**
     * Each EXIF field below is looked up by one tag id across five EXIF directory classes, in the
     * order buildTagKeys sets.
     */
    public static final TagKey[] CAMERA_MAKE_TAGS = buildTagKeys(271);
    public static final TagKey[] CAMERA_MODEL_TAGS = buildTagKeys(272);
    public static final TagKey[] FOCAL_LENGTH_TAGS = buildTagKeys(37386);
    public static final TagKey[] EXPOSURE_TIME_TAGS = buildTagKeys(33434);
    public static final TagKey[] APERTURE_TAGS = buildTagKeys(37378);
    public static final TagKey[] ISO_TAGS = buildTagKeys(34855);
    public static final TagKey[] WHITE_BALANCE_TAGS = buildTagKeys(41987);
    public static final TagKey[] METERING_MODE_TAGS = buildTagKeys(37383);
    public static final TagKey[] EXPOSURE_TAGS = buildTagKeys(41986);
    public static final TagKey[] ORIENTATION_TAGS = buildTagKeys(274);

    /**
     * Returns null when the file is missing, when the reader yields no Metadata, or when anything
     * at all is thrown while reading or building, including errors such as OutOfMemoryError;
     * callers cannot tell these cases apart.
     */
    public static HashMap<String, String> getImageMetaMap(String imagePath) {
        try {
            Logger.debug(TAG, "----getImageMetaMap filepath:" + imagePath);
            File imageFile = new File(imagePath);
            if (!imageFile.exists()) {
                return null;
            }
            // Reads the whole file in one call; the catch clauses below exist for the failures of
            // this step and of buildMetaMap.
            Metadata metadata = ImageMetadataReader.readMetadata(imageFile);
            if (metadata == null) {
                return null;
            }
            return buildMetaMap(metadata);
        } catch (ImageProcessingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            Logger.debug("getImageTokenTime", "------noclass path:" + imagePath);
            e.printStackTrace();
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Same reading path as getImageMetaMap, but 0 stands for a missing file, a read failure and
     * the absence of a valid date alike; since isDateValid rejects early dates, 0 never comes from
     * a real date.
     */
    public static long readShootingTimeMillis(String imagePath) {
        try {
            File imageFile = new File(imagePath);
            if (!imageFile.exists()) {
                return 0;
            }
            Metadata metadata = ImageMetadataReader.readMetadata(imageFile);
            if (metadata == null) {
                return 0;
            }
            return readShootingTime(metadata);
        } catch (ImageProcessingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            Logger.debug("getImageTokenTime", "------noclass path:" + imagePath);
            e.printStackTrace();
        } catch (Throwable ignored) {
        }
        return 0;
    }

    /**
     * Runs the date search with logging off, unlike getShootingDateText.
     */
    public static long readShootingTime(Metadata metadata) {
        if (metadata == null) {
            return 0;
        }
        Date date = findShootingDate(metadata, false);
        return date != null ? date.getTime() : 0;
    }

    /**
     * Every ExifSubIFDDirectory is tried with tag 36867 and then 36868 before any
     * ExifIFD0Directory is tried with tag 306, and the first date passing isDateValid is returned.
     * So a valid 36868 in the first SubIFD directory beats a valid 36867 in a second one.
     */
    public static Date findShootingDate(Metadata metadata, boolean logEnabled) {
        if (metadata == null) {
            return null;
        }
        for (ExifSubIFDDirectory exif : metadata.getDirectoriesOfType(ExifSubIFDDirectory.class)) {
            if (exif != null) {
                // Parsed as if the tag text were GMT+8 wall-clock time; the raw string is fetched
                // again only to feed the log message.
                Date shootingDate = exif.getDate(36867, GMT8_TIME_ZONE);
                if (isDateValid(shootingDate, exif.getString(36867))) {
                    if (logEnabled) {
                        logZone8DateCheck(shootingDate, exif.getString(36867), 36867);
                    }
                    return shootingDate;
                }
                Date digitizeDate = exif.getDate(36868, GMT8_TIME_ZONE);
                if (isDateValid(digitizeDate, exif.getString(36868))) {
                    if (logEnabled) {
                        logZone8DateCheck(digitizeDate, exif.getString(36868), 36868);
                    }
                    return digitizeDate;
                }
            }
        }
        // Reached only when no SubIFD directory gave a valid date.
        for (ExifIFD0Directory tiff : metadata.getDirectoriesOfType(ExifIFD0Directory.class)) {
            if (tiff != null) {
                Date fallbackDate = tiff.getDate(306, GMT8_TIME_ZONE);
                if (isDateValid(fallbackDate, tiff.getString(306))) {
                    if (logEnabled) {
                        logZone8DateCheck(fallbackDate, tiff.getString(306), 306);
                    }
                    return fallbackDate;
                }
            }
        }
        return null;
    }

    /**
     * The raw text only feeds the debug log; the decision rests on the parsed Date alone, and a
     * date exactly equal to the threshold is rejected because after is strict.
     */
    public static boolean isDateValid(Date date, String rawText) {
        if (date == null) {
            return false;
        }
        // only dates after 1990-01-01 00:00 (GMT+8) count as valid
        if (date.after(DateUtil.date(631123200000L))) {
            return true;
        }
        Logger.debug(TAG, "checkDateValidity fail={" + date.getTime() + "}, message={" + rawText + "}");
        return false;
    }

    /**
     * Most entries are added only when their value has text, so an absent field is a missing key
     * rather than an empty value; the HashMap keeps no insertion order.
     */
    public static HashMap<String, String> buildMetaMap(Metadata metadata) {
        if (metadata == null) {
            return null;
        }
        HashMap<String, String> result = new HashMap<>();
        String cameraMake = readFirstTagString(metadata, CAMERA_MAKE_TAGS);
        if (hasText(cameraMake)) {
            result.put("Camera make", cameraMake);
        }
        String cameraModel = readFirstTagString(metadata, CAMERA_MODEL_TAGS);
        if (hasText(cameraModel)) {
            result.put("Camera model", cameraModel);
        }
        String focalLength = readFirstTagString(metadata, FOCAL_LENGTH_TAGS);
        if (hasText(focalLength)) {
            result.put("Focal length", focalLength);
        }
        String exposureTime = readFirstTagString(metadata, EXPOSURE_TIME_TAGS);
        if (hasText(exposureTime)) {
            result.put("Exposure time", exposureTime);
        }
        String aperture = readFirstTagString(metadata, APERTURE_TAGS);
        if (hasText(aperture)) {
            result.put("Aperture", aperture);
        }
        String iso = readFirstTagString(metadata, ISO_TAGS);
        if (hasText(iso)) {
            result.put("ISO equiv.", iso);
        }
        String whiteBalance = readFirstTagString(metadata, WHITE_BALANCE_TAGS);
        if (hasText(whiteBalance)) {
            result.put("Whitebalance", whiteBalance);
        }
        String meteringMode = readFirstTagString(metadata, METERING_MODE_TAGS);
        if (hasText(meteringMode)) {
            result.put("Metering Mode", meteringMode);
        }
        String exposure = readFirstTagString(metadata, EXPOSURE_TAGS);
        if (hasText(exposure)) {
            result.put("Exposure", exposure);
        }
        // GPS data comes only from the first GpsDirectory whose location is non-null and non-zero.
        GpsInfo gpsInfo = getGpsInfo(metadata);
        if (gpsInfo != null) {
            // These three puts skip the hasText check, so the altitude reference key can be
            // present with a null value; latitude and longitude are non-null here because
            // getGpsInfo already rejected null and zero locations.
            result.put("GPS Latitude", gpsInfo.getLatitude());
            result.put("GPS Longitude", gpsInfo.getLongitude());
            result.put("GPS Altitude Ref", gpsInfo.getAltitudeRef());
            // Only an altitude whose text is exactly "0" is left out; any other spelling of zero
            // is kept.
            if (hasText(gpsInfo.getAltitude()) && !"0".equals(gpsInfo.getAltitude())) {
                result.put("GPS Altitude", gpsInfo.getAltitude());
            }
        }
        // The shooting time may carry an offset suffix taken from the EXIF offset tags; see
        // getShootingDateText.
        String shootingDateText = getShootingDateText(metadata);
        Logger.debug(TAG, "----getShootingDate show:" + shootingDateText);
        if (hasText(shootingDateText)) {
            result.put("Date/Time", shootingDateText);
        }
        // Comes from the file-system directory, not from any EXIF field.
        String modifyDateText = getModifyDateText(metadata);
        Logger.debug(TAG, "----getModifyDate show:" + modifyDateText);
        if (hasText(modifyDateText)) {
            result.put("File Modified Date", modifyDateText);
        }
        // Index 0 is written first, so a pair of 4000 and 3000 becomes the text 4000x3000.
        Integer[] dimension = getImageDimensions(metadata);
        if (dimension != null && dimension.length == 2) {
            result.put("Resolution", CharSequenceUtil.format("{}x{}", dimension[0], dimension[1]));
        }
        String frameRate = readFirstTagString(metadata, FRAME_RATE_TAGS);
        if (hasText(frameRate)) {
            result.put("Frame Rate", frameRate);
        }
        String compressionType = readFirstTagString(metadata, COMPRESSION_TAGS);
        if (hasText(compressionType)) {
            result.put("Compression Type", compressionType);
        }
        String duration = readFirstTagString(metadata, DURATION_TAGS);
        if (hasText(duration)) {
            result.put("Duration in Seconds", duration);
        }
        // getFirstDirectoryOfType returns a single directory of the class, not all of them as
        // getDirectoriesOfType does.
        FileTypeDirectory fileTypeDirectory = metadata.getFirstDirectoryOfType(FileTypeDirectory.class);
        // Stored even when the description is null or empty, unlike the other fields.
        if (fileTypeDirectory != null) {
            result.put("Detected File Type Name", fileTypeDirectory.getDescription(1));
        }
        return result;
    }

    /**
     * Runs the same search as readShootingTime with logging on. The offset tags come from the
     * first ExifSubIFDDirectory only, whatever directory supplied the date; 36881 is preferred
     * over 36882, and either is appended only if it starts with + or -. For example, tag text
     * ending 12:30:00 with offset +09:00 yields the date part, then 12:30:00+09:00, the clock
     * unchanged because parsing and formatting both use GMT+8.
     */
    public static String getShootingDateText(Metadata metadata) {
        if (metadata == null) {
            return null;
        }
        Date shootingDate = findShootingDate(metadata, true);
        if (shootingDate != null) {
            Logger.debug(TAG, "----shootingdate notzone:" + shootingDate.getTime());
            Logger.debug(TAG, "----shootingdate notzone tostring:" + shootingDate.toString());
            ExifSubIFDDirectory exif = metadata.getFirstDirectoryOfType(ExifSubIFDDirectory.class);
            if (exif != null) {
                String offsetOrigin = exif.getString(36881);
                String offsetTime = exif.getString(36882);
                if (hasText(offsetOrigin) && (offsetOrigin.startsWith("+") || offsetOrigin.startsWith("-"))) {
                    return CharSequenceUtil.format("{}{}", formatDateTime(shootingDate), offsetOrigin);
                }
                if (hasText(offsetTime) && (offsetTime.startsWith("+") || offsetTime.startsWith("-"))) {
                    return CharSequenceUtil.format("{}{}", formatDateTime(shootingDate), offsetTime);
                }
            }
            // Without a usable offset, the result is the bare GMT+8 formatted time.
            return formatDateTime(shootingDate);
        }
        return null;
    }

    /**
     * Tag 3 of the first FileSystemDirectory is parsed in the device zone and formatted by
     * FileUtils.formatDateTime from its milliseconds; a formatting exception is printed and ends
     * in null.
     */
    public static String getModifyDateText(Metadata metadata) {
        if (metadata == null) {
            return null;
        }
        FileSystemDirectory fileDirectory = metadata.getFirstDirectoryOfType(FileSystemDirectory.class);
        if (fileDirectory != null) {
            Date modifyDate = fileDirectory.getDate(3, DEFAULT_TIME_ZONE);
            if (modifyDate != null) {
                Logger.debug(TAG, "----getModifyDate:" + modifyDate.getTime());
                logDateCheck(modifyDate, fileDirectory.getString(3), 3);
                try {
                    return FileUtils.formatDateTime(DateTime.of(modifyDate).getTime());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Walks the specs in order, skipping null entries and checking only the first directory of
     * each class, and returns the first non-empty description. If none has text, the last
     * description read is returned, which may be empty or null, and null if no listed directory
     * exists; callers therefore test the result with hasText.
     */
    public static <T extends Directory> String readFirstTagString(Metadata metadata, TagKey[] specs) {
        if (metadata == null) {
            return null;
        }
        String result = null;
        for (TagKey spec : specs) {
            if (spec != null) {
                Directory dir = metadata.getFirstDirectoryOfType(spec.getTagClass());
                if (dir != null) {
                    result = dir.getDescription(spec.getTagId());
                    if (hasText(result)) {
                        return result;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Altitude reference and altitude are kept as the description text of tags 5 and 6, not parsed
     * into numbers.
     */
    public static GpsInfo getGpsInfo(Metadata metadata) {
        if (metadata == null) {
            return null;
        }
        for (GpsDirectory gps : metadata.getDirectoriesOfType(GpsDirectory.class)) {
            GeoLocation location = gps.getGeoLocation();
            if (location != null && !location.isZero()) {
                GpsInfo gpsInfo = new GpsInfo();
                gpsInfo.setLocation(location);
                gpsInfo.setAltitudeRef(gps.getDescription(5));
                gpsInfo.setAltitude(gps.getDescription(6));
                return gpsInfo;
            }
        }
        return null;
    }

    /**
     * PRIMARY_TAG_SPECS are tried in order first; only if none yields a complete pair does the
     * by-name scan of every directory run.
     */
    public static Integer[] getImageDimensions(Metadata metadata) {
        if (metadata == null) {
            return null;
        }
        for (TagSpec spec : PRIMARY_TAG_SPECS) {
            Integer[] pair = getTagPairValues(metadata, spec.getTagClass(), spec.getTagId(), spec.getAltTagId());
            if (pair != null) {
                return pair;
            }
        }
        // fall back to any directory that exposes "Image Width" / "Image Height" tags
        for (Directory directory : metadata.getDirectories()) {
            // Width and height are reset for each directory, so both must come from the same one.
            Integer height = null;
            Integer width = null;
            // When several tags in one directory share a name, the last readable one wins; a tag
            // whose value getInt can't convert is skipped and leaves any earlier value in place.
            for (Tag tag : directory.getTags()) {
                try {
                    String name = tag.getTagName();
                    switch (name) {
                        case "Image Width":
                            width = directory.getInt(tag.getTagType());
                            break;
                        case "Image Height":
                            height = directory.getInt(tag.getTagType());
                            break;
                        default:
                            break;
                    }
                } catch (MetadataException e) {
                }
            }
            if (width != null && height != null) {
                return new Integer[]{width, height};
            }
        }
        return null;
    }

    // index 0 holds the alternate tag's value, index 1 the main tag's value
    public static <T extends Directory> Integer[] getTagPairValues(Metadata metadata, Class<T> directoryClass, int tagId, int altTagId) {
        // Only the first directory of the class is checked, and null is returned unless both tags
        // read as ints.
        Directory directory = metadata.getFirstDirectoryOfType(directoryClass);
        if (directory != null) {
            Integer[] rs = new Integer[2];
            rs[1] = readIntegerTag(directory, tagId);
            rs[0] = readIntegerTag(directory, altTagId);
            if (rs[1] != null && rs[0] != null) {
                return rs;
            }
        }
        return null;
    }

    /**
     * Turns the MetadataException that getInt throws for a missing or non-numeric tag into null,
     * so callers test for null instead of catching.
     */
    public static Integer readIntegerTag(Directory directory, int tagType) {
        if (directory != null) {
            try {
                return directory.getInt(tagType);
            } catch (MetadataException e) {
            }
        }
        return null;
    }

    /**
     * Formats in GMT+8 to whole seconds, dropping milliseconds; any exception is printed and gives
     * null, which callers treat as no text.
     */
    public static String formatDateTime(Date date) {
        try {
            return FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss", GMT8_TIME_ZONE).format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Debug output only: prints the date through FileUtils together with both time zones, and
     * swallows any exception so logging cannot break getModifyDateText.
     */
    public static void logDateCheck(Date date, String rawText, int index) {
        try {
            Logger.debug(TAG, "-----checkDateAndString:" + FileUtils.formatDateTime(DateTime.of(date).getTime()) + ",text:" + rawText + ",index:" + index);
            Logger.debug(TAG, "-----timezone 1:" + DEFAULT_TIME_ZONE + ",timezone 2:" + DatePattern.NORM_DATETIME_FORMAT.getTimeZone());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Counterpart for EXIF dates, formatting through formatDateTime in GMT+8; it relies on that
     * method's own exception handling rather than a try block.
     */
    public static void logZone8DateCheck(Date date, String rawText, int index) {
        Logger.debug(TAG, "---zone8--checkDateAndString:" + formatDateTime(date) + ",text:" + rawText + ",index:" + index);
        Logger.debug(TAG, "---zone8--timezone 1:" + GMT8_TIME_ZONE + ",timezone 2:" + DatePattern.NORM_DATETIME_FORMAT.getTimeZone());
    }

    /**
     * Null and empty strings count as having no text, while a string of spaces counts as text.
     */
    public static boolean hasText(String string) {
        return !TextUtils.isEmpty(string);
    }

    /**
     * The same tag id in five EXIF directory classes, SubIFD first and thumbnail last, so
     * readFirstTagString prefers the earlier classes when several hold the tag.
     */
    private static TagKey[] buildTagKeys(int tagId) {
        return new TagKey[]{
                new TagKey(ExifSubIFDDirectory.class, tagId),
                new TagKey(ExifIFD0Directory.class, tagId),
                new TagKey(ExifImageDirectory.class, tagId),
                new TagKey(ExifInteropDirectory.class, tagId),
                new TagKey(ExifThumbnailDirectory.class, tagId),
        };
    }
}
