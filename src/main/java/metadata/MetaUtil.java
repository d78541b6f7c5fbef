package metadata;

import android.text.TextUtils;

import app.util.FileUtils;
import app.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class MetaUtil {
    private static final String TAG = "MetaUtil";
    public static final TimeZone GMT8_TIME_ZONE = TimeZone.getTimeZone("GMT+0800");
    public static final TimeZone DEFAULT_TIME_ZONE = TimeZone.getDefault();
    /**
     * Order matters: getImageDimensions takes the first spec whose directory holds both tags, so
     * earlier entries win over later ones.
     */
    public static final TagSpec[] PRIMARY_TAG_SPECS = new TagSpec[]{
            new TagSpec(s4.i_2.class, 1, 3),
            new TagSpec(l4.c_2.class, 5, 4),
            new TagSpec(f4.b_2.class, 1, 2),
            new TagSpec(k4.h_2.class, 3, 2),
            new TagSpec(f5.c_2.class, 2, 1),
            new TagSpec(e4.b_2.class, 7, 6),
            new TagSpec(w4.r_2.class, 5, 4),
            new TagSpec(b5.r_2.class, 205, 204),
            new TagSpec(h4.k_2.class, 257, 256),
            new TagSpec(h4.k_2.class, 40963, 40962),
    };
    public static final TagKey[] FRAME_RATE_TAGS = new TagKey[]{
            new TagKey(b5.r_2.class, 214),
            new TagKey(w4.r_2.class, 14),
    };
    public static final TagKey[] COMPRESSION_TAGS = new TagKey[]{
            new TagKey(b5.r_2.class, 210),
            new TagKey(s4.i_2.class, -3),
            new TagKey(w4.r_2.class, 10),
            new TagKey(f5.c_2.class, 5),
    };
    public static final TagKey[] DURATION_TAGS = new TagKey[]{
            new TagKey(b5.r_2.class, 260),
            new TagKey(w4.r_2.class, 260),
    };
    /**
     * Each of these lists the same tag id across five directory classes; readFirstTagString tries
     * them in that order.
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

    public static HashMap<String, String> getImageMetaMap(String imagePath) {
        try {
            Logger.log(TAG, "----getImageMetaMap filepath:" + imagePath);
            File imageFile = new File(imagePath);
            // A missing file gives null instead of an exception, and so does any failure below;
            // callers cannot tell the cases apart.
            if (!imageFile.exists()) {
                return null;
            }
            b4.e_2 metadata = h3.c_2.a(imageFile);
            if (metadata == null) {
                return null;
            }
            return buildMetaMap(metadata);
        } catch (h3.d_2 e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            Logger.log("getImageTokenTime", "------noclass path:" + imagePath);
            e.printStackTrace();
        } catch (Throwable ignored) {
        }
        return null;
    }

    public static long readShootingTimeMillis(String imagePath) {
        try {
            File imageFile = new File(imagePath);
            if (!imageFile.exists()) {
                // Zero stands for "no time" here, matching what readShootingTime returns when no
                // valid date is found.
                return 0;
            }
            b4.e_2 metadata = h3.c_2.a(imageFile);
            if (metadata == null) {
                return 0;
            }
            return readShootingTime(metadata);
        } catch (h3.d_2 e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            Logger.log("getImageTokenTime", "------noclass path:" + imagePath);
            e.printStackTrace();
        } catch (Throwable ignored) {
        }
        return 0;
    }

    public static long readShootingTime(b4.e_2 metadata) {
        if (metadata == null) {
            return 0;
        }
        Date date = findShootingDate(metadata, false);
        return date != null ? date.getTime() : 0;
    }

    public static Date findShootingDate(b4.e_2 metadata, boolean logEnabled) {
        if (metadata == null) {
            return null;
        }
        // Tag 36867 is tried before 36868 in each directory, and every directory of this class is
        // scanned before the 306 fallback in the other class is consulted.
        for (h4.k_2 exif : metadata.c(h4.k_2.class)) {
            if (exif != null) {
                // Dates are read as GMT+8, and formatDateTime prints them in the same zone, so the
                // shown wall-clock time equals the stored text.
                Date shootingDate = exif.g(36867, GMT8_TIME_ZONE);
                // A date at or before the cutoff is treated as absent, so the search moves on to
                // the next tag.
                if (isDateValid(shootingDate, exif.u(36867))) {
                    if (logEnabled) {
                        logZone8DateCheck(shootingDate, exif.u(36867), 36867);
                    }
                    return shootingDate;
                }
                Date digitizeDate = exif.g(36868, GMT8_TIME_ZONE);
                if (isDateValid(digitizeDate, exif.u(36868))) {
                    if (logEnabled) {
                        logZone8DateCheck(digitizeDate, exif.u(36868), 36868);
                    }
                    return digitizeDate;
                }
            }
        }
        for (h4.d_2 tiff : metadata.c(h4.d_2.class)) {
            if (tiff != null) {
                Date fallbackDate = tiff.g(306, GMT8_TIME_ZONE);
                if (isDateValid(fallbackDate, tiff.u(306))) {
                    if (logEnabled) {
                        logZone8DateCheck(fallbackDate, tiff.u(306), 306);
                    }
                    return fallbackDate;
                }
            }
        }
        return null;
    }

    public static boolean isDateValid(Date date, String rawText) {
        if (date == null) {
            return false;
        }
        // only dates after 1990-01-01 00:00 (GMT+8) count as valid
        if (date.after(q1.g_2.a(631123200000L))) {
            return true;
        }
        Logger.log(TAG, "checkDateValidity fail={" + date.getTime() + "}, message={" + rawText + "}");
        return false;
    }

    /**
     * Keys are added only for non-empty values, except the GPS fields and file type name, which
     * may be stored as null.
     */
    public static HashMap<String, String> buildMetaMap(b4.e_2 metadata) {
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
        GpsInfo gpsInfo = getGpsInfo(metadata);
        if (gpsInfo != null) {
            result.put("GPS Latitude", gpsInfo.getLatitude());
            result.put("GPS Longitude", gpsInfo.getLongitude());
            result.put("GPS Altitude Ref", gpsInfo.getAltitudeRef());
            // An altitude of exactly "0" is left out of the map, while the altitude reference is
            // stored regardless.
            if (hasText(gpsInfo.getAltitude()) && !"0".equals(gpsInfo.getAltitude())) {
                result.put("GPS Altitude", gpsInfo.getAltitude());
            }
        }
        String shootingDateText = getShootingDateText(metadata);
        Logger.log(TAG, "----getShootingDate show:" + shootingDateText);
        if (hasText(shootingDateText)) {
            result.put("Date/Time", shootingDateText);
        }
        String modifyDateText = getModifyDateText(metadata);
        Logger.log(TAG, "----getModifyDate show:" + modifyDateText);
        if (hasText(modifyDateText)) {
            result.put("File Modified Date", modifyDateText);
        }
        Integer[] dimension = getImageDimensions(metadata);
        if (dimension != null && dimension.length == 2) {
            // Index 0 is the alternate tag value, index 1 the main tag value, so the text is "alt
            // x main".
            result.put("Resolution", u1.b_2.a("{}x{}", dimension[0], dimension[1]));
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
        // e() returns a single directory of the class, not all of them as c() does.
        j4.e_2 fileTypeDirectory = (j4.e_2) metadata.e(j4.e_2.class);
        if (fileTypeDirectory != null) {
            result.put("Detected File Type Name", fileTypeDirectory.h(1));
        }
        return result;
    }

    public static String getShootingDateText(b4.e_2 metadata) {
        if (metadata == null) {
            return null;
        }
        // Passing true makes the date search log each accepted date with its raw text.
        Date shootingDate = findShootingDate(metadata, true);
        if (shootingDate != null) {
            Logger.log(TAG, "----shootingdate notzone:" + shootingDate.getTime());
            Logger.log(TAG, "----shootingdate notzone tostring:" + shootingDate.toString());
            h4.k_2 exif = (h4.k_2) metadata.e(h4.k_2.class);
            if (exif != null) {
                String offsetOrigin = exif.u(36881);
                String offsetTime = exif.u(36882);
                // The origin offset wins over the time offset; only values starting with a sign
                // are appended, e.g. "2020-05-01 10:00:00+08:00".
                if (hasText(offsetOrigin) && (offsetOrigin.startsWith("+") || offsetOrigin.startsWith("-"))) {
                    return u1.b_2.a("{}{}", formatDateTime(shootingDate), offsetOrigin);
                }
                if (hasText(offsetTime) && (offsetTime.startsWith("+") || offsetTime.startsWith("-"))) {
                    return u1.b_2.a("{}{}", formatDateTime(shootingDate), offsetTime);
                }
            }
            return formatDateTime(shootingDate);
        }
        return null;
    }

    public static String getModifyDateText(b4.e_2 metadata) {
        if (metadata == null) {
            return null;
        }
        j4.b_2 fileDirectory = (j4.b_2) metadata.e(j4.b_2.class);
        if (fileDirectory != null) {
            // Unlike the shooting date, this is read in the device default zone.
            Date modifyDate = fileDirectory.g(3, DEFAULT_TIME_ZONE);
            if (modifyDate != null) {
                Logger.log(TAG, "----getModifyDate:" + modifyDate.getTime());
                logDateCheck(modifyDate, fileDirectory.u(3), 3);
                try {
                    return FileUtils.formatDateTime(q1.f_2.a(modifyDate).getTime());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns the first non-empty value; if every candidate is empty, the last value read is
     * returned, which may be "" or null.
     */
    public static <T extends b4.b_2> String readFirstTagString(b4.e_2 metadata, TagKey[] specs) {
        if (metadata == null) {
            return null;
        }
        String result = null;
        for (TagKey spec : specs) {
            if (spec != null) {
                b4.b_2 dir = metadata.e(spec.getTagClass());
                if (dir != null) {
                    result = dir.h(spec.getTagId());
                    if (hasText(result)) {
                        return result;
                    }
                }
            }
        }
        return result;
    }

    public static GpsInfo getGpsInfo(b4.e_2 metadata) {
        if (metadata == null) {
            return null;
        }
        // Only the first directory with a usable location is used; altitude comes from that same
        // directory.
        for (h4.p_2 gps : metadata.c(h4.p_2.class)) {
            a4.i_2 location = gps.a0();
            if (location != null && !location.f()) {
                GpsInfo gpsInfo = new GpsInfo();
                gpsInfo.setLocation(location);
                gpsInfo.setAltitudeRef(gps.h(5));
                gpsInfo.setAltitude(gps.h(6));
                return gpsInfo;
            }
        }
        return null;
    }

    public static Integer[] getImageDimensions(b4.e_2 metadata) {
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
        for (b4.b_2 directory : metadata.b()) {
            Integer height = null;
            Integer width = null;
            for (b4.h_2 tag : directory.B()) {
                try {
                    String name = tag.b();
                    switch (name) {
                        case "Image Width":
                            width = directory.l(tag.c());
                            break;
                        case "Image Height":
                            height = directory.l(tag.c());
                            break;
                        default:
                            break;
                    }
                } catch (b4.f_2 e) {
                }
            }
            if (width != null && height != null) {
                return new Integer[]{width, height};
            }
        }
        return null;
    }

    // index 0 holds the alternate tag's value, index 1 the main tag's value
    public static <T extends b4.b_2> Integer[] getTagPairValues(b4.e_2 metadata, Class<T> directoryClass, int tagId, int altTagId) {
        b4.b_2 directory = metadata.e(directoryClass);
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

    public static Integer readIntegerTag(b4.b_2 directory, int tagType) {
        if (directory != null) {
            try {
                // Returns null when the directory is null or the value cannot be read as an
                // integer.
                return directory.l(tagType);
            } catch (b4.f_2 e) {
            }
        }
        return null;
    }

    public static String formatDateTime(Date date) {
        try {
            // Returns null on any formatting error, which callers treat the same as no date.
            return r1.d_2.e("yyyy-MM-dd HH:mm:ss", GMT8_TIME_ZONE).b(date);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void logDateCheck(Date date, String rawText, int index) {
        try {
            Logger.log(TAG, "-----checkDateAndString:" + FileUtils.formatDateTime(q1.f_2.a(date).getTime()) + ",text:" + rawText + ",index:" + index);
            Logger.log(TAG, "-----timezone 1:" + DEFAULT_TIME_ZONE + ",timezone 2:" + q1.c_2.l.g());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void logZone8DateCheck(Date date, String rawText, int index) {
        Logger.log(TAG, "---zone8--checkDateAndString:" + formatDateTime(date) + ",text:" + rawText + ",index:" + index);
        Logger.log(TAG, "---zone8--timezone 1:" + GMT8_TIME_ZONE + ",timezone 2:" + q1.c_2.l.g());
    }

    public static boolean hasText(String string) {
        return !TextUtils.isEmpty(string);
    }

    /**
     * The same tag id is paired with five directory classes, so one definition covers every place
     * that value may appear.
     */
    private static TagKey[] buildTagKeys(int tagId) {
        return new TagKey[]{
                new TagKey(h4.k_2.class, tagId),
                new TagKey(h4.d_2.class, tagId),
                new TagKey(h4.f_2.class, tagId),
                new TagKey(h4.h_2.class, tagId),
                new TagKey(h4.m_2.class, tagId),
        };
    }
}
