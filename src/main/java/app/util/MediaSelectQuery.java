/*
 * Reads images and videos from the Android MediaStore external volume and turns cursor rows into
 * SelectImageSectionItem objects. It then arranges them into date sections for QMUI section lists,
 * or into per-bucket (folder) groups. Each query method returns a raw Cursor sorted newest first,
 * or null when the resolver throws. parseItems consumes and closes that cursor, keeping only rows
 * whose file still exists on disk and lies outside the download directory. groupIntoSections
 * groups items by formatted day and sorts both items and sections by modification time, newest
 * first. The bucket path picks a grouped or plain bucket query by SDK level, then runs one more
 * query per bucket and parses it the same way.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.LocalImageInterrupt;
import com.obderix.jaldetra.bean.SelectImageBucketBean;
import com.obderix.jaldetra.bean.SelectImageSectionHeader;
import com.obderix.jaldetra.bean.SelectImageSectionItem;
import com.qmuiteam.qmui.widget.section.QMUISection;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.storage.FileDigest;
import com.obderix.jaldetra.utils.LogUtils;
import jaldetra.api.FileRepository;

public class MediaSelectQuery {

    /**
     * Projection for MediaStore.Files queries, which mix images and videos, so it carries
     * duration, orientation and media_type together. parseItems looks each column up by name, so a
     * column missing from a projection is simply skipped.
     */
    public static final String[] allImageColumns = {"_id",
            "_data",
            "_size",
            "_display_name",
            "title",
            "date_modified",
            "date_added",
            "width",
            "height",
            "duration",
            "mime_type",
            "datetaken",
            "media_type",
            "bucket_display_name",
            "orientation",
            "bucket_id"};


    /**
     * Projection for per-bucket video queries. It has no orientation or media_type, so items
     * parsed from it keep whatever defaults SelectImageSectionItem gives those fields.
     */
    public static final String[] videoColumns = {"_id",
            "_data",
            "_size",
            "_display_name",
            "title",
            "date_modified",
            "date_added",
            "width",
            "height",
            "duration",
            "mime_type",
            "datetaken",
            "bucket_display_name",
            "bucket_id"};
    /**
     * Projection for per-bucket image queries. It has no duration column, so parseItems never sets
     * a video time for these items.
     */
    public static final String[] imageColumns = {"_id",
            "_data",
            "_size",
            "_display_name",
            "title",
            "date_modified",
            "date_added",
            "width",
            "height",
            "mime_type",
            "datetaken",
            "bucket_display_name",
            "orientation",
            "bucket_id"};
    /**
     * Used with a SQL group-by on bucket_id, so count(_id) yields the number of rows in each
     * bucket. parseBucketsGrouped reads it under this exact column name.
     */
    public static final String[] bucketGroupColumns = {"count(_id)",
            "mime_type",
            "bucket_display_name",
            "bucket_id",
            "date_modified"};
    /**
     * Bucket projection without aggregation, which returns one row per media file.
     * parseBucketsLegacy deduplicates those rows by bucket_id itself.
     */
    public static final String[] bucketColumns = {"mime_type",
            "bucket_display_name",
            "bucket_id",
            "date_modified"};
    public static final String[] pathColumns = {"_id",
            "_data",
            "_size",
            "_display_name",
            "title",
            "date_modified",
            "datetaken",
            "mime_type"};
    /**
     * Values for the media_type placeholders: 1 and 3 are MediaStore's image and video media
     * types. The strings bind by position to the ? marks in the selections, so their order
     * matters.
     */
    public static final String[] imageAndVideoTypeArgs = {String.valueOf(1), String.valueOf(3)};
    public static final String[] imageTypeArg = {String.valueOf(1)};
    public static final String[] videoTypeArg = {String.valueOf(3)};

    /**
     * Has two placeholders, so the argument array passed with this selection needs two values, as
     * imageAndVideoTypeArgs has.
     */
    public static String mediaTypeSelection() {
        return "media_type=? OR media_type=? ";
    }

    public static String bucketSelection() {
        return "bucket_id=?";
    }

    /**
     * Three placeholders, bound in order: the image type, the video type, then the absolute file
     * path, which is compared exactly against _data.
     */
    public static String pathSelection() {
        return "(media_type=? OR media_type=? ) AND _data=? ";
    }

    /**
     * A selection that matches every row, used where a query passes a selection string but wants
     * no filtering.
     */
    public static String allRowsSelection() {
        return "1=1";
    }

    /**
     * Queries every image and video row on the external volume, latest modification first. It
     * returns null instead of throwing when the resolver fails, and the caller owns the returned
     * cursor.
     */
    public static Cursor queryMediaFiles(Context context) {
        try {
            Uri queryUri = MediaStore.Files.getContentUri("external");
            ContentResolver resolver = context.getContentResolver();
            return resolver.query(
                    queryUri, allImageColumns, mediaTypeSelection(), imageAndVideoTypeArgs, "date_modified DESC");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Lists the images of one bucket, newest first, with the long id bound as text. Returns null
     * on failure; parseItems accepts that and yields an empty list.
     */
    public static Cursor queryImagesByBucket(Context context, long bucketId) {
        try {
            String bucketArg = String.valueOf(bucketId);
            Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver resolver = context.getContentResolver();
            return resolver.query(
                    queryUri, imageColumns, bucketSelection(), new String[]{bucketArg}, "date_modified DESC");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same as queryImagesByBucket, but against the video table with the video projection.
     */
    public static Cursor queryVideosByBucket(Context context, long bucketId) {
        try {
            String bucketArg = String.valueOf(bucketId);
            Uri queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            ContentResolver resolver = context.getContentResolver();
            return resolver.query(
                    queryUri, videoColumns, bucketSelection(), new String[]{bucketArg}, "date_modified DESC");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the Bundle form of query so the provider applies GROUP BY bucket_id, giving one row per
     * folder with its count. Below Android R no query is made and null is returned; getBuckets
     * calls this only on R and later.
     */
    public static Cursor queryImageBucketsGrouped(Context context) {
        try {
            Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver resolver = context.getContentResolver();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Bundle queryArgs = new Bundle();
                // These keys are the string values of ContentResolver's SQL group-by and
                // sort-order query arguments.
                queryArgs.putString("android:query-arg-sql-group-by", "bucket_id");
                queryArgs.putString("android:query-arg-sql-sort-order", "date_modified DESC");
                return resolver.query(queryUri, bucketGroupColumns, queryArgs, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns one row per image with its bucket id and name. The sort order makes the first row
     * seen for each bucket that bucket's newest image.
     */
    public static Cursor queryImageBucketsLegacy(Context context) {
        try {
            Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver resolver = context.getContentResolver();
            return resolver.query(
                    queryUri, bucketColumns, allRowsSelection(), null, "date_modified DESC");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Looks up the media row whose _data equals the given path. Returns null for a null or empty
     * path; otherwise returns a list, which is empty when no existing file matches.
     */
    public static List<SelectImageSectionItem> getItemsByPath(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return parseItems(queryItemsByPath(context, path), false, null);
    }

    /**
     * Returns null when the resolver throws; the caller owns the returned cursor.
     */
    public static Cursor queryVideoFiles(Context context) {
        try {
            Uri queryUri = MediaStore.Files.getContentUri("external");
            ContentResolver resolver = context.getContentResolver();
            return resolver.query(
                    queryUri, allImageColumns, mediaTypeSelection(), videoTypeArg, "date_modified DESC");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * On R and later the provider groups by bucket_id. Otherwise the second query runs with the
     * same projection and no grouping. getVideoBuckets calls this only on R and later.
     */
    public static Cursor queryVideoBucketsGrouped(Context context) {
        try {
            Uri queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            ContentResolver resolver = context.getContentResolver();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Bundle queryArgs = new Bundle();
                queryArgs.putString("android:query-arg-sql-group-by", "bucket_id");
                queryArgs.putString("android:query-arg-sql-sort-order", "date_modified DESC");
                return resolver.query(queryUri, bucketGroupColumns, queryArgs, null);
            }
            return resolver.query(
                    queryUri, bucketGroupColumns, allRowsSelection(), null, "date_modified DESC");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Ungrouped video counterpart of queryImageBucketsLegacy: one row per video, newest first.
     */
    public static Cursor queryVideoBucketsLegacy(Context context) {
        try {
            Uri queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            ContentResolver resolver = context.getContentResolver();
            return resolver.query(
                    queryUri, bucketColumns, allRowsSelection(), null, "date_modified DESC");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Matches media by exact _data path, restricted to image and video rows. The path is bound as
     * an argument rather than concatenated into the SQL text.
     */
    public static Cursor queryItemsByPath(Context context, String path) {
        try {
            String[] queryArgs = {String.valueOf(1), String.valueOf(3), path};
            Uri queryUri = MediaStore.Files.getContentUri("external");
            ContentResolver resolver = context.getContentResolver();
            return resolver.query(
                    queryUri, allImageColumns, pathSelection(), queryArgs, "date_modified DESC");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Converts each cursor row into a SelectImageSectionItem and closes a non-null cursor once the
     * loop ends, so callers must not use it afterwards. A row is skipped when _data is null or
     * empty, when its path lies under the download directory, or when its file no longer exists. A
     * null cursor gives an empty list, never null. When includeNoExistPath is true, each kept file
     * is read to compute a digest through FileDigest. interrupt is polled before each row; when it
     * is set, the loop stops and the items collected so far are returned.
     */
    public static List<SelectImageSectionItem> parseItems(
            Cursor cursor, boolean includeNoExistPath, LocalImageInterrupt interrupt) {
        // Read once per call; rows whose path begins with this prefix are dropped.
        String defaultPath = FileRepository.getInstance().getDownloadDir();
        List<SelectImageSectionItem> items = new ArrayList<>();
        long s = System.currentTimeMillis();
        if (cursor != null) {
            int count = cursor.getCount();
            LogUtils.e("getimage", "---------------------count:" + count);
            if (count > 0) {
                while (cursor.moveToNext()) {
                    // Checked once per row, so cancellation takes effect between rows, not during
                    // a digest computation.
                    if (interrupt != null && interrupt.isInterrupt()) {
                        break;
                    }

                    try {
                        SelectImageSectionItem item = new SelectImageSectionItem();
                        String path = null;
                        // Each column is looked up by name and guarded with pos >= 0, so one
                        // parser serves all the projections above. An absent or NULL column leaves
                        // the item's default value in place.
                        int pos = cursor.getColumnIndex("_id");
                        if (pos >= 0 && !cursor.isNull(pos)) {
                            item.set_id(cursor.getLong(pos));
                        }

                        pos = cursor.getColumnIndex("_data");
                        if (pos >= 0 && !cursor.isNull(pos)) {
                            path = cursor.getString(pos);
                            item.setFilePath(path);
                            // files inside the app's own download directory are skipped
                            if (path.startsWith(defaultPath)) {
                                // continue jumps to the next cursor row before the item is added,
                                // even though it sits inside the try block.
                                continue;
                            }
                        }

                        // A row without a usable path, or whose file is gone from disk, is dropped
                        // without any log.
                        if (!TextUtils.isEmpty(path)) {
                            File f = new File(path);
                            if (f.exists()) {
                                // Size comes from the file on disk, not from the _size column.
                                item.setSize(f.length());
                                String name = "";
                                pos = cursor.getColumnIndex("_display_name");
                                if (pos >= 0 && !cursor.isNull(pos)) {
                                    name = cursor.getString(pos);
                                    // Keeps only the part after the last slash, so "a/b.jpg"
                                    // becomes "b.jpg".
                                    if (name.contains("/")) {
                                        name = name.substring(name.lastIndexOf("/") + 1);
                                    }
                                }

                                // Falls back to the last segment of the path when the display name
                                // is empty or has no dot. For example, name "IMG_1" with path
                                // "/sdcard/DCIM/IMG_1.jpg" becomes "IMG_1.jpg".
                                if ((TextUtils.isEmpty(name) || !name.contains("."))
                                        && path != null
                                        && path.contains("/")) {
                                    name = path.substring(path.lastIndexOf("/") + 1);
                                }

                                item.setDisplayName(name);
                                pos = cursor.getColumnIndex("title");
                                if (pos >= 0 && !cursor.isNull(pos)) {
                                    item.setTitle(cursor.getString(pos));
                                }

                                pos = cursor.getColumnIndex("date_modified");
                                if (pos >= 0 && !cursor.isNull(pos)) {
                                    // MediaStore stores date_modified and date_added in seconds,
                                    // and multiplying by 1000 gives milliseconds, so 1700000000
                                    // becomes 1700000000000. groupIntoSections and both
                                    // comparators work on this millisecond value.
                                    item.setDate_modified(cursor.getLong(pos) * 1000L);
                                }

                                pos = cursor.getColumnIndex("date_added");
                                if (pos >= 0 && !cursor.isNull(pos)) {
                                    item.setDate_added(cursor.getLong(pos) * 1000L);
                                }

                                pos = cursor.getColumnIndex("datetaken");
                                // MediaStore already stores datetaken in milliseconds, so it is
                                // kept unscaled; an absent or NULL value becomes 0.
                                item.setDateTaken(pos >= 0 && !cursor.isNull(pos) ? cursor.getLong(pos) : 0L);
                                pos = cursor.getColumnIndex("height");
                                if (pos >= 0 && !cursor.isNull(pos)) {
                                    item.setHeight(cursor.getInt(pos));
                                }

                                pos = cursor.getColumnIndex("width");
                                if (pos >= 0 && !cursor.isNull(pos)) {
                                    item.setWidht(cursor.getInt(pos));
                                }

                                pos = cursor.getColumnIndex("mime_type");
                                if (pos >= 0 && !cursor.isNull(pos)) {
                                    item.setMimeType(cursor.getString(pos));
                                }

                                pos = cursor.getColumnIndex("duration");
                                if (pos >= 0 && !cursor.isNull(pos)) {
                                    long duration = cursor.getLong(pos);
                                    item.setDuration(duration);
                                    // Only a positive duration gets a formatted time string;
                                    // images and zero-length rows leave it unset.
                                    if (duration > 0L) {
                                        LogUtils.d("getimage", "------duration:" + duration);
                                        item.setVideoTime(TimeUtils.formatMinutesSeconds(duration));
                                    }
                                }

                                pos = cursor.getColumnIndex("media_type");
                                if (pos >= 0 && !cursor.isNull(pos)) {
                                    item.setMediaType(cursor.getInt(pos));
                                }

                                pos = cursor.getColumnIndex("orientation");
                                if (pos >= 0 && !cursor.isNull(pos)) {
                                    item.setOrientation(cursor.getInt(pos));
                                }

                                pos = cursor.getColumnIndex("bucket_display_name");
                                if (pos >= 0 && !cursor.isNull(pos)) {
                                    String bucketName = cursor.getString(pos);
                                    item.setBucketDisplayName(bucketName);
                                }

                                pos = cursor.getColumnIndex("bucket_id");
                                if (pos >= 0 && !cursor.isNull(pos)) {
                                    long bucketId = cursor.getLong(pos);
                                    item.setBucketId(bucketId);
                                }

                                // When the flag is set, the digest is computed from the file
                                // contents and stored on the item. The log records how long that
                                // took and the file size.
                                if (includeNoExistPath && !TextUtils.isEmpty(path)) {
                                    File file = new File(path);
                                    long total = file.length();
                                    long f_s = System.currentTimeMillis();
                                    String md5 = FileDigest.fileDigest(file);
                                    long f_e = System.currentTimeMillis();
                                    item.setMd5(md5);
                                    LogUtils.d(
                                            "getimage",
                                            "-----time:"
                                                    + (f_e - f_s)
                                                    + ",filesize:"
                                                    + total
                                                    + "-md5:"
                                                    + md5);
                                }

                                items.add(item);
                            }
                        }
                    } catch (Exception e) {
                        // A failure on one row is printed and that row is dropped, and the loop
                        // moves on to the next row. An OutOfMemoryError is swallowed in the same
                        // way.
                        e.printStackTrace();
                    } catch (OutOfMemoryError ignored) {
                    }
                }
            }
            // Reached after a normal end and after an interrupt break, so once a cursor is passed
            // in, this method owns closing it.
            cursor.close();
        } else {
            LogUtils.e("getimage", "----------cursor is null----:");
        }

        long e = System.currentTimeMillis();
        LogUtils.e("getimage", "----------cursor time:" + (e - s));
        return items;
    }

    /**
     * Video items come in the query's newest-first order, with no digest computed.
     */
    public static List<SelectImageSectionItem> getVideoItems(Context context) {
        Cursor cursor = queryVideoFiles(context);
        return parseItemsWithoutMd5(cursor);
    }

    /**
     * Returns null for a null context. On R and later one grouped query lists the buckets; earlier
     * versions scan every video row and deduplicate bucket ids. In both cases each bucket then
     * gets its own query, so the work grows with the number of folders.
     */
    public static List<SelectImageBucketBean> getVideoBuckets(Context context) {
        if (context == null) {
            return null;
        } else {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? parseBucketsGrouped(context, queryVideoBucketsGrouped(context), false)
                    : parseBucketsLegacy(context, queryVideoBucketsLegacy(context), false);
        }
    }

    /**
     * Image counterpart of getVideoBuckets, with the same version split, per-bucket queries and
     * null for a null context.
     */
    public static List<SelectImageBucketBean> getBuckets(Context context) {
        if (context == null) {
            return null;
        } else {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? parseBucketsGrouped(context, queryImageBucketsGrouped(context), true)
                    : parseBucketsLegacy(context, queryImageBucketsLegacy(context), true);
        }
    }

    /**
     * Returns a new list of sections with the given items removed, matched through List.contains
     * and so through SelectImageSectionItem.equals. Null sections, sections with a null header and
     * sections left empty are dropped. When either list is null or empty, the input list itself is
     * returned unchanged.
     */
    public static ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> removeItemsFromSections(
            ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> sections,
            List<SelectImageSectionItem> removedItems) {
        if (removedItems != null && removedItems.size() > 0 && sections != null && sections.size() > 0) {
            ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> result = new ArrayList<>();
            for (int i = 0; i < sections.size(); i++) {
                QMUISection<SelectImageSectionHeader, SelectImageSectionItem> section = sections.get(i);
                if (section != null) {
                    SelectImageSectionHeader header = section.getHeader();
                    if (header != null) {
                        int itemCount = section.getItemCount();
                        List<SelectImageSectionItem> remaining = new ArrayList<>();
                        for (int j = 0; j < itemCount; j++) {
                            SelectImageSectionItem item = section.getItemAt(j);
                            if (item != null && !removedItems.contains(item)) {
                                remaining.add(item);
                            }
                        }
                        if (remaining.size() > 0) {
                            // The new section wraps the same header object, so header changes show
                            // in both the input and the result.
                            result.add(new QMUISection<>(header, remaining));
                        }
                    }
                }
            }
            return result;
        }
        return sections;
    }

    /**
     * Loads all images and videos without digests or interruption, then groups them by day.
     */
    public static ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> getImageSections(
            Context context) {
        List<SelectImageSectionItem> items = loadMediaItems(context, false, null);
        return groupIntoSections(items);
    }

    public static ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> getVideoSections(
            Context context) {
        List<SelectImageSectionItem> items = getVideoItems(context);
        return groupIntoSections(items);
    }

    public static ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> getFileSections(
            Context context) {
        List<SelectImageSectionItem> items = getFileItems(context);
        return groupIntoSections(items);
    }

    /**
     * Reuses cachedItems when it is non-null, so only a null cache triggers a new MediaStore
     * query. An empty list still counts as cached and yields no sections.
     */
    public static ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> getSectionsOrLoad(
            Context context,
            boolean includeNoExistPath,
            List<SelectImageSectionItem> cachedItems,
            LocalImageInterrupt interrupt) {
        List<SelectImageSectionItem> items =
                cachedItems == null
                        ? loadMediaItems(context, includeNoExistPath, interrupt)
                        : cachedItems;
        return groupIntoSections(items);
    }

    public static List<SelectImageSectionItem> loadMediaItems(
            Context context, boolean includeNoExistPath, LocalImageInterrupt interrupt) {
        Cursor cursor = queryMediaFiles(context);
        return parseItems(cursor, includeNoExistPath, interrupt);
    }

    public static List<SelectImageSectionItem> getFileItems(Context context) {
        Cursor cursor = queryFiles(context);
        return parseItemsWithoutMd5(cursor);
    }

    public static List<SelectImageSectionItem> parseItemsWithoutMd5(Cursor cursor) {
        return parseItems(cursor, false, null);
    }

    public static Cursor queryFiles(Context context) {
        try {
            Uri queryUri = MediaStore.Files.getContentUri("external");
            ContentResolver resolver = context.getContentResolver();
            return resolver.query(
                    queryUri, allImageColumns, mediaTypeSelection(), imageTypeArg, "date_modified DESC");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes the Files row with the given _id and returns the number of rows removed, or -1 when
     * the resolver throws.
     */
    public static int deleteFileById(Context context, String id) {
        try {
            Uri queryUri = MediaStore.Files.getContentUri("external");
            ContentResolver resolver = context.getContentResolver();
            return resolver.delete(queryUri, "_id=?", new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Groups items into QMUI sections by day, titled today, yesterday, a this-year format, or the
     * earlier format. Null or empty input gives an empty list. Sections are keyed by the text that
     * formatTimestamp produces with the earlier-years pattern, so that text decides which items
     * share a section. Items in a section are ordered by date_modified, newest first, and sections
     * by their header time, newest first.
     */
    public static ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> groupIntoSections(
            List<SelectImageSectionItem> items) {
        ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> sections = new ArrayList<>();
        if (items != null && items.size() > 0) {
            Map<String, QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> groupedSections =
                    new HashMap<>();

            String title_today = ResourceUtils.getString2(R.string.time_today);
            String title_yesterday = ResourceUtils.getString2(R.string.time_yesterday);
            String dateThisYear =
                    ResourceUtils.getString2(R.string.time_thisyear);
            String dateLastYear = ResourceUtils.getString2(R.string.time_earlier);
            String other_type = ResourceUtils.getString2(R.string.time_other_type);
            // Caches the formatted key per day key, so formatTimestamp runs only once for each
            // distinct day.
            Map<String, String> dayFormatMap = new HashMap<>();
            // Today's and yesterday's day keys and the current year are read once, so every item
            // in a call is labelled against the same reference time.
            String tody = TimeUtils.yearDayKey(System.currentTimeMillis());
            String yestody = TimeUtils.yesterdayKey();
            int curYear = TimeUtils.year(System.currentTimeMillis());

            for (int i = 0; i < items.size(); i++) {
                SelectImageSectionItem item = items.get(i);
                if (item != null) {
                    long time = item.getDate_modified();
                    String currentDay = TimeUtils.yearDayKey(time);
                    String name = "";
                    if (time <= 0L) {
                        // items without a modification date share one section, marked by 10000L
                        name = other_type;
                        time = 10000L;
                    } else {
                        name = dayFormatMap.get(currentDay);
                        if (name == null) {
                            name = TimeUtils.formatTimestamp(time, dateLastYear);
                            dayFormatMap.put(currentDay, name);
                        }
                    }

                    // The first item with a given key creates the section and supplies its header
                    // time; later items are appended to it. Queries sort newest first, so that
                    // header time is normally the newest in the group.
                    QMUISection<SelectImageSectionHeader, SelectImageSectionItem> sectionHeader =
                            groupedSections.get(name);
                    if (sectionHeader == null) {
                        String typeTimeStr = name;
                        // The no-date section skips the relative labels and keeps the other_type
                        // title. An item modified today has currentDay equal to tody and gets the
                        // today title. One from earlier in the current year gets the this-year
                        // pattern, and older items keep the earlier-years text.
                        if (time != 10000L) {
                            if (TextUtils.equals(tody, currentDay)) {
                                typeTimeStr = title_today;
                            } else if (TextUtils.equals(yestody, currentDay)) {
                                typeTimeStr = title_yesterday;
                            } else {
                                int dateYear = TimeUtils.year(time);
                                if (dateYear == curYear) {
                                    typeTimeStr = TimeUtils.formatTimestamp(time, dateThisYear);
                                }
                            }
                        }

                        SelectImageSectionHeader header = new SelectImageSectionHeader();
                        header.setTitle(typeTimeStr);
                        // The header time drives sortSectionsByDateDesc. The no-date section
                        // carries 10000, so it sorts after every section whose time is larger than
                        // that.
                        header.setDatemodif(time);
                        List<SelectImageSectionItem> list = new ArrayList<>();
                        list.add(item);
                        groupedSections.put(name, new QMUISection<>(header, list));
                    } else {
                        List<SelectImageSectionItem> list = new ArrayList<>();
                        list.add(item);
                        // finishLoadMore with before set to false appends the item to the end of
                        // the existing section's list.
                        sectionHeader.finishLoadMore(list, false, false);
                    }
                }
            }

            // HashMap iteration order is arbitrary, so the sections are rebuilt here and sorted
            // afterwards. Null items are filtered out and each section's items are sorted along
            // the way.
            if (!groupedSections.isEmpty()) {
                Iterator<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> iterator =
                        groupedSections.values().iterator();

                while (iterator.hasNext()) {
                    QMUISection<SelectImageSectionHeader, SelectImageSectionItem> entry = iterator.next();
                    ArrayList<SelectImageSectionItem> list = new ArrayList<>();

                    for (int j = 0; j < entry.getItemCount(); j++) {
                        SelectImageSectionItem item = entry.getItemAt(j);
                        if (item != null) {
                            list.add(item);
                        }
                    }

                    sortItemsByDateDesc(list);
                    QMUISection<SelectImageSectionHeader, SelectImageSectionItem> section =
                            new QMUISection<>(entry.getHeader(), list);
                    sections.add(section);
                }
            }
        }

        // Also runs for empty input, where it has nothing to sort.
        sortSectionsByDateDesc(sections);
        return sections;
    }

    /**
     * Newest first: it returns 1 when rhs has the larger date_modified, so larger values sort
     * earlier. Equal values return 0, and Collections.sort is stable, so such items keep their
     * relative order.
     */
    public static void sortItemsByDateDesc(ArrayList<SelectImageSectionItem> list) {
        Collections.sort(
                list,
                new Comparator<SelectImageSectionItem>() {
                    public int compare(SelectImageSectionItem lhs, SelectImageSectionItem rhs) {
                        try {
                            return lhs.getDate_modified() == rhs.getDate_modified()
                                    ? 0
                                    : (rhs.getDate_modified() > lhs.getDate_modified() ? 1 : -1);
                        } catch (Exception e) {
                            return 0;
                        }
                    }
                });
    }

    /**
     * Orders sections the same way by header time. A null header throws inside the try, and that
     * pair is treated as equal.
     */
    public static void sortSectionsByDateDesc(
            ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> list) {
        Collections.sort(
                list,
                new Comparator<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>>() {
                    public int compare(
                            QMUISection<SelectImageSectionHeader, SelectImageSectionItem> lhs,
                            QMUISection<SelectImageSectionHeader, SelectImageSectionItem> rhs) {
                        try {
                            SelectImageSectionHeader lheader = lhs.getHeader();
                            SelectImageSectionHeader rheader = rhs.getHeader();
                            return lheader.getDatemodif() == rheader.getDatemodif()
                                    ? 0
                                    : (rheader.getDatemodif() > lheader.getDatemodif() ? 1 : -1);
                        } catch (Exception e) {
                            return 0;
                        }
                    }
                });
    }

    /**
     * Reads one row per bucket from a grouped cursor. For each bucket with a positive count, it
     * runs a per-bucket query and parses the result. The bean's count is the parsed list size, not
     * count(_id), because parseItems drops missing files and files in the download directory. A
     * bucket whose parsed list is empty is left out. Returns null for a null cursor; otherwise the
     * cursor is closed before returning.
     */
    public static List<SelectImageBucketBean> parseBucketsGrouped(
            Context context, Cursor cursor, boolean isImage) {
        if (cursor == null) {
            return null;
        } else {
            List<SelectImageBucketBean> buckets = new ArrayList<>();
            if (cursor.getCount() > 0) {
                int idxCount = cursor.getColumnIndex("count(_id)");
                int idxBucketId = cursor.getColumnIndex("bucket_id");
                int idxBucketName = cursor.getColumnIndex("bucket_display_name");

                // Summed only for the log line after the loop.
                int totalNum = 0;
                while (cursor.moveToNext()) {
                    SelectImageBucketBean bean = new SelectImageBucketBean();
                    LogUtils.d("parseBucket", "---------------------------------------");
                    int total = 0;
                    if (idxCount >= 0 && !cursor.isNull(idxCount)) {
                        total = cursor.getInt(idxCount);
                        totalNum += total;
                        LogUtils.d("parseBucket", "------total:" + total);
                    }

                    // Stays -1 when bucket_id is absent, and the per-bucket query then runs with
                    // that value.
                    long bucketId = -1L;
                    if (idxBucketId >= 0 && !cursor.isNull(idxBucketId)) {
                        bucketId = cursor.getLong(idxBucketId);
                        LogUtils.d("parseBucket", "------bucketId:" + bucketId);
                        bean.setBucketId(bucketId);
                    }

                    if (idxBucketName >= 0 && !cursor.isNull(idxBucketName)) {
                        String name = cursor.getString(idxBucketName);
                        LogUtils.d("parseBucket", "------bucketName:" + name);
                        bean.setBucketName(name);
                    }

                    // A bucket whose count column is absent, NULL or zero is never queried and
                    // never added.
                    if (total > 0) {
                        Cursor subCur = isImage
                                ? queryImagesByBucket(context, bucketId)
                                : queryVideosByBucket(context, bucketId);

                        List<SelectImageSectionItem> items = parseItemsWithoutMd5(subCur);
                        if (items != null && items.size() > 0) {
                            LogUtils.d("parseBucket", "------list size:" + items.size());
                            bean.setCount(items.size());
                            bean.setDataList(items);
                            buckets.add(bean);
                        }
                    }
                }

                LogUtils.d("parseBucket", "------totalNum:" + totalNum);
            }

            cursor.close();
            return buckets;
        }
    }

    /**
     * Walks every row of an ungrouped cursor and acts only on the first row seen for each bucket
     * id. With the newest-first order, buckets therefore appear in order of their most recent
     * file. Rows without bucket_id are ignored. Each new bucket costs one more query, buckets
     * whose parsed list is empty are left out, and a null cursor gives null.
     */
    public static List<SelectImageBucketBean> parseBucketsLegacy(
            Context context, Cursor cursor, boolean isImage) {
        if (cursor == null) {
            return null;
        } else {
            List<SelectImageBucketBean> buckets = new ArrayList<>();
            if (cursor.getCount() > 0) {
                int idxBucketId = cursor.getColumnIndex("bucket_id");
                int idxBucketName = cursor.getColumnIndex("bucket_display_name");
                // Serves as a set of seen bucket ids; only the presence of a key is checked.
                Map<String, String> idFormatMap = new HashMap<>();

                while (cursor.moveToNext()) {
                    long bucketId = -1L;
                    if (idxBucketId >= 0 && !cursor.isNull(idxBucketId)) {
                        bucketId = cursor.getLong(idxBucketId);
                    }

                    if (bucketId != -1L) {
                        String id = "" + bucketId;
                        if (idFormatMap.get(id) == null) {
                            idFormatMap.put(id, "" + bucketId);
                            SelectImageBucketBean bean = new SelectImageBucketBean();
                            bean.setBucketId(bucketId);
                            if (idxBucketName >= 0 && !cursor.isNull(idxBucketName)) {
                                String name = cursor.getString(idxBucketName);
                                bean.setBucketName(name);
                            }

                            // The sub-query reuses the bucket name from this first row; later rows
                            // of the same bucket are not read for names.
                            Cursor subCur = isImage
                                    ? queryImagesByBucket(context, bucketId)
                                    : queryVideosByBucket(context, bucketId);

                            List<SelectImageSectionItem> items = parseItemsWithoutMd5(subCur);
                            if (items != null && items.size() > 0) {
                                LogUtils.d("parseBucket", "----Level10--list size:" + items.size());
                                bean.setCount(items.size());
                                bean.setDataList(items);
                                buckets.add(bean);
                            }
                        }
                    }
                }
            }

            // Closed after the loop, including when the cursor was empty.
            cursor.close();
            return buckets;
        }
    }
}
