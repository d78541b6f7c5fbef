/*
 * Reads image and video rows from the external MediaStore files table, turns each row into a
 * SelectImageSectionItem, and groups the items into QMUI sections keyed by the day they were last
 * modified. Public getters pick a cursor builder (all media, only the Camera bucket, only rows
 * newer than a time, both filters, or images or videos alone) and hand the cursor to
 * creatSelectImageSectionItemsAndClose, which builds the list and closes the cursor.
 * creatQMUISections then buckets that list by day and sorts the items and the buckets newest
 * first. getNewSectionList can later drop already chosen items from those sections.
 */
package com.obderix.jaldetra.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.LocalImageInterrupt;
import com.obderix.jaldetra.bean.SelectImageSectionHeader;
import com.obderix.jaldetra.bean.SelectImageSectionItem;
import com.obderix.jaldetra.repository.FileProcRepository;
import com.obderix.shangyun.util.MD5utils;
import com.qmuiteam.qmui.widget.section.QMUISection;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.goldze.mvvmhabit.utils.KLog;

public class LocalImageUtils {

    /**
     * Columns read for every query; the reader looks each one up by name and skips any that is
     * missing or null, so DURATION is only set on rows that carry a value for it.
     */
    public static final String[] PROJECTION = new String[]{
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.Video.Media.DURATION,
            MediaStore.MediaColumns.MIME_TYPE
    };


    /**
     * Newest first by DATE_MODIFIED; with this order the first item met for a day, whose time
     * becomes that day's header sort value, is that day's newest item.
     */
    public static final String ORDER_BY=MediaStore.Files.FileColumns.DATE_MODIFIED +" DESC";


    /**
     * Two values for the two placeholders of getAllMediaCondition, image type first, then video
     * type.
     */
    public static final String[] SELECTION_ALL_ARGS = {
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
    };
    /**
     * One value for a one-placeholder clause; the placeholder counts must match or the query
     * throws and the cursor getters return null.
     */
    public static final String[] SELECTION_IMAGE_ARGS = {
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)

    };


    /**
     * One value for the one-placeholder media-type clause used by getLocalVideoCursor.
     */
    public static final String[] SELECTION_VIDEO_ARGS = {
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
    };

    /**
     * Queries for image or video rows, newest first; returns null if the resolver throws, and a
     * non-null cursor belongs to the caller, who has to close it.
     */
    public static Cursor  getLocalMediaCursor(Context context){
        Cursor cursor=null;
        try {
             // "external" selects the files table of the primary external volume, which holds
             // every media type, so image and video rows have to be picked out by the selection
             // clause.
             Uri queryUri=MediaStore.Files.getContentUri("external");
             cursor= context.getContentResolver().query(
                    queryUri,
                    PROJECTION,
                    getAllMediaCondition(),
                    SELECTION_ALL_ARGS,
                    ORDER_BY);
        }catch (Exception e){
            e.printStackTrace();
        }
       return  cursor;
    }

    public static Cursor  getLocalMediaCursorCamera(Context context){
        Cursor cursor=null;
        try {
            // Values in placeholder order for getAllMediaConditionCamera: the two media types,
            // then the bucket display name, matched exactly against "Camera".
            String[] AllMedia_SELECTION_ARGS = {
                    String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                    String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
                    "Camera"
            };
            Uri queryUri=MediaStore.Files.getContentUri("external");
            cursor= context.getContentResolver().query(
                    queryUri,
                    PROJECTION,
                    getAllMediaConditionCamera(),
                    AllMedia_SELECTION_ARGS,
                    ORDER_BY);

        }catch (Exception e){
            e.printStackTrace();
        }
        return  cursor;
    }

    /**
     * modifytime is in milliseconds; only rows whose DATE_MODIFIED is strictly later than it are
     * returned.
     */
    public static Cursor  getLocalMediaCursorDelayDay(Context context,long modifytime){
        Cursor cursor=null;
        try {
            // DATE_MODIFIED is stored in seconds, so the millisecond input is divided by 1000 with
            // truncation; for example 1234567 ms becomes "1234".
            String modifytime_str=String.valueOf(modifytime/1000);
            // Order matches getAllMediaConditionDelayDay: image type, video type, then the time
            // bound.
            String[] AllMedia_SELECTION_ARGS = {
                    String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                    String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
                    modifytime_str
            };
            Uri queryUri=MediaStore.Files.getContentUri("external");

            cursor= context.getContentResolver().query(
                    queryUri,
                    PROJECTION,
                    getAllMediaConditionDelayDay(),
                    AllMedia_SELECTION_ARGS,
                    ORDER_BY);
        }catch (Exception e){
            e.printStackTrace();
        }
        return  cursor;
    }

    /**
     * Combines the time bound and the Camera bucket filter; the array below has to keep the time
     * third and the bucket name fourth to line up with getAllMediaConditionDelayDayCamera.
     */
    public static Cursor  getLocalMediaCursorDelayDayCamera(Context context,long modifytime){
        Cursor cursor=null;
        try {
            String modifytime_str=String.valueOf(modifytime/1000);
            String[] AllMedia_SELECTION_ARGS = {
                    String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                    String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
                    modifytime_str,
                    "Camera"
            };
            Uri queryUri=MediaStore.Files.getContentUri("external");

            cursor= context.getContentResolver().query(
                    queryUri,
                    PROJECTION,
                    getAllMediaConditionDelayDayCamera(),
                    AllMedia_SELECTION_ARGS,
                    ORDER_BY);
        }catch (Exception e){
            e.printStackTrace();
        }
        return  cursor;
    }

    /**
     * Deletes the MediaStore row whose _id equals the given string and returns how many rows were
     * removed.
     */
    public static int   deleteImageVideoMediaStore(Context context,String _id){
        // Stays -1 only when delete throws, which keeps a failed call apart from a plain 0 when no
        // row matched.
        int delete_count=-1;
        try {
            Uri queryUri=MediaStore.Files.getContentUri("external");
            delete_count= context.getContentResolver().
                    delete(queryUri,
                            "_id=?",
                            new String[]{_id});
        }catch (Exception e){
            e.printStackTrace();
        }
        return  delete_count;
    }

    /**
     * Uses a one-placeholder media-type condition with one argument; returns null if the query
     * throws.
     */
    public static Cursor  getLocalImageCursor(Context context){
        Cursor cursor=null;
        try {
            Uri queryUri=MediaStore.Files.getContentUri("external");

            cursor= context.getContentResolver().query(
                    queryUri,
                    PROJECTION,
                    MediaStore.Files.FileColumns.MEDIA_TYPE + "=?",
                    SELECTION_IMAGE_ARGS,
                    ORDER_BY);
        }catch (Exception e){
            e.printStackTrace();
        }
        return  cursor;
    }

    /**
     * Same one-placeholder condition as the image cursor; null is returned if the query throws.
     */
    public static Cursor  getLocalVideoCursor(Context context){
        Cursor cursor=null;
        try {
            Uri queryUri=MediaStore.Files.getContentUri("external");

            cursor= context.getContentResolver().query(
                    queryUri,
                    PROJECTION,
                    MediaStore.Files.FileColumns.MEDIA_TYPE + "=?",
                    SELECTION_VIDEO_ARGS,
                    ORDER_BY);
        }catch (Exception e){
            e.printStackTrace();
        }
        return  cursor;
    }

    /**
     * Full list of images and videos; getMd5 adds a hash per item, and localImageInterrupt can
     * stop the scan early, in which case the items gathered so far are returned.
     */
    public static List<SelectImageSectionItem> getLocalImageAndVideo(Context context,boolean getMd5,LocalImageInterrupt localImageInterrupt){
        Cursor cursor= getLocalMediaCursor(context);
        return creatSelectImageSectionItemsAndClose(cursor,getMd5,localImageInterrupt);
    }


    /**
     * Like getLocalImageAndVideo, but only rows modified after modifytime, given in milliseconds.
     */
    public static List<SelectImageSectionItem> getLocalImageAndVideoDelayDay(Context context,boolean getMd5,long modifytime,LocalImageInterrupt localImageInterrupt){
        Cursor cursor= getLocalMediaCursorDelayDay(context,modifytime);
        return creatSelectImageSectionItemsAndClose(cursor,getMd5,localImageInterrupt);
    }

    /**
     * Like getLocalImageAndVideo, but only rows in the bucket named Camera.
     */
    public static List<SelectImageSectionItem> getLocalImageAndVideoCamera(Context context,boolean getMd5,LocalImageInterrupt localImageInterrupt){
        Cursor cursor= getLocalMediaCursorCamera(context);
        return creatSelectImageSectionItemsAndClose(cursor,getMd5,localImageInterrupt);
    }

    /**
     * Applies both the after-modifytime bound and the Camera bucket filter.
     */
    public static List<SelectImageSectionItem> getLocalImageAndVideoDelayDayCamera(Context context,boolean getMd5,long modifytime,LocalImageInterrupt localImageInterrupt){
        Cursor cursor= getLocalMediaCursorDelayDayCamera(context,modifytime);
        return creatSelectImageSectionItemsAndClose(cursor,getMd5,localImageInterrupt);
    }

    /**
     * Images only, built without hashes and without an interrupt check.
     */
    public static List<SelectImageSectionItem> getLocalImage(Context context){
        Cursor cursor= getLocalImageCursor(context);
        return creatSelectImageSectionItems_c(cursor);
    }
    public static List<SelectImageSectionItem> getLocalVideo(Context context){
        Cursor cursor= getLocalVideoCursor(context);
        return creatSelectImageSectionItems_c(cursor);
    }

    /**
     * Builds without hashes and without an interrupt, then closes the cursor.
     */
    private static List<SelectImageSectionItem> creatSelectImageSectionItems_c(Cursor cursor){
        return creatSelectImageSectionItemsAndClose(cursor,false,null);
    }

    /**
     * The finally block closes the cursor whether building returns or throws, so the list getters
     * above leave no cursor open.
     */
    private static List<SelectImageSectionItem> creatSelectImageSectionItemsAndClose(Cursor cursor,boolean getMd5,LocalImageInterrupt localImageInterrupt){
        try {
            return creatSelectImageSectionItems(cursor,getMd5,localImageInterrupt);
        }finally {
            if (cursor!=null){
                cursor.close();
            }
        }
    }

    /**
     * Walks the cursor row by row and returns one item for each row whose path names an existing
     * file outside the cache prefix; a null cursor yields an empty list. This public method does
     * not close the cursor, so direct callers must. Each row is built inside its own try block, so
     * a row that throws is printed and dropped while the scan goes on.
     */
    public static List<SelectImageSectionItem> creatSelectImageSectionItems(Cursor cursor,boolean getMd5,LocalImageInterrupt localImageInterrupt){
        // Paths starting with this prefix are skipped below.
        String _localCacheFilePath= FileProcRepository.getInstance().getLocalCacheFilePath();
        List<SelectImageSectionItem> selectImageSectionItems=new ArrayList<>();
        if(cursor!=null){
            int count=cursor.getCount();
            KLog.i("getimage","---------------------count:"+count);
            if (count>0){
                while (cursor.moveToNext()) {
                    // Checked before each row, so an interrupt takes effect between rows and the
                    // items built so far are still returned.
                    if (localImageInterrupt!=null){
                        if (localImageInterrupt.isInterrupt()){
                            break;
                        }
                    }

                    try {
                        SelectImageSectionItem selectImageSectionItem = new SelectImageSectionItem();
                        String _filePath=null;
                        int columnIndexFile_id = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                        if (columnIndexFile_id >= 0 && cursor.isNull(columnIndexFile_id) == false) {
                            long _id = cursor.getLong(columnIndexFile_id);
                            selectImageSectionItem.set_id(_id);
                        }
                        // DATA holds the file path; the item is kept only if this path is present,
                        // lies outside the cache prefix and its file still exists.
                        int columnIndexFile_path=cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                        if(columnIndexFile_path>=0&&cursor.isNull(columnIndexFile_path)==false){
                            _filePath = cursor.getString(columnIndexFile_path);
                            selectImageSectionItem.setFilePath(_filePath);
                            if (_filePath.startsWith(_localCacheFilePath)){
                                //排除.cache目录文件
                                continue;
                            }
                        }
                        KLog.i("getimage","------filePath:"+_filePath);
                        // An empty or null path drops the row, as does a path whose file is gone,
                        // so rows left behind by deleted files never reach the list.
                        if (TextUtils.isEmpty(_filePath)==false){
                            File file=new File(_filePath);
                            if(file==null||file.exists()==false){
                                continue;
                            }
                            // Size comes from the file itself, not from the SIZE column, so it is
                            // the file's current length.
                            long _size=file.length();
                            selectImageSectionItem.setSize(_size);
                        }else{
                            continue;
                        }


                        String _displayName="";
                        int columnIndexFile_displayName=cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                        if(columnIndexFile_displayName>=0&&cursor.isNull(columnIndexFile_displayName)==false){
                            _displayName = cursor.getString(columnIndexFile_displayName);
                            // Keeps only the text after the last slash; for example "a/b/pic"
                            // becomes "pic".
                            if (_displayName.contains("/")){
                                _displayName=_displayName.substring(_displayName.lastIndexOf("/")+1);
                            }
                        }
                        // Falls back to the path's last segment when the name is empty or has no
                        // dot; for example name "pic" with path "/x/y/pic.jpg" becomes "pic.jpg".
                        if (TextUtils.isEmpty(_displayName)==true||_displayName.contains(".")==false) {
                            if (_filePath!=null&&_filePath.contains("/")){
                                _displayName=_filePath.substring(_filePath.lastIndexOf("/")+1);
                            }
                        }
                        selectImageSectionItem.setDisplayName(_displayName);


                        int columnIndexFile_title=cursor.getColumnIndex(MediaStore.MediaColumns.TITLE);
                        if(columnIndexFile_title>=0&&cursor.isNull(columnIndexFile_title)==false){
                            String _title = cursor.getString(columnIndexFile_title);
                            selectImageSectionItem.setTitle(_title);
                        }
                        // DATE_MODIFIED is in seconds; multiplying by 1000 gives milliseconds, the
                        // unit creatQMUISections reads back and the delay-day getters take as
                        // input, e.g. 1500 s becomes 1500000 ms.
                        int columnIndexFile_date_modified=cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED);
                        if(columnIndexFile_date_modified>=0&&cursor.isNull(columnIndexFile_date_modified)==false){
                            long _date_modified = cursor.getLong(columnIndexFile_date_modified);
                            selectImageSectionItem.setDate_modified(_date_modified*1000);
                        }

                        int columnIndexFile_date_added=cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED);
                        if(columnIndexFile_date_added>=0&&cursor.isNull(columnIndexFile_date_added)==false){
                            long _date_added = cursor.getLong(columnIndexFile_date_added);
                            // Also converted from seconds to milliseconds.
                            selectImageSectionItem.setDate_added(_date_added*1000);

                        }
                        int columnIndexFile_height=cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT);
                        if(columnIndexFile_height>=0&&cursor.isNull(columnIndexFile_height)==false){
                            int  _height = cursor.getInt(columnIndexFile_height);
                            selectImageSectionItem.setHeight(_height);

                        }
                        int columnIndexFile_width=cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH);
                        if(columnIndexFile_width>=0&&cursor.isNull(columnIndexFile_width)==false){
                            int _width = cursor.getInt(columnIndexFile_width);
                            selectImageSectionItem.setWidht(_width);
                        }

                        int columnIndexFile_mime_type=cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
                        if(columnIndexFile_mime_type>=0&&cursor.isNull(columnIndexFile_mime_type)==false){
                            String _mime_type = cursor.getString(columnIndexFile_mime_type);
                            selectImageSectionItem.setMimeType(_mime_type);

                        }

                        // Rows without a duration are skipped by the null check; a positive
                        // duration also gets a formatted text from HiDateUtils.getTimeFormatValue.
                        int columnIndexFile_duration=cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                        if(columnIndexFile_duration>=0&&cursor.isNull(columnIndexFile_duration)==false){
                            long    _duration = cursor.getLong(columnIndexFile_duration);
                            selectImageSectionItem.setDuration(_duration);
                            if (_duration>0){
                                KLog.i("getimage","------duration:"+_duration);
                                String _videoTime=HiDateUtils.getTimeFormatValue(_duration);
                                selectImageSectionItem.setVideoTime(_videoTime);
                            }
                        }

                        // Only when getMd5 is true is MD5utils.getFileMd53 called on each kept
                        // file and its result stored on the item; _filePath cannot be empty here,
                        // since empty paths were skipped above.
                        if (getMd5){
                            String md5="";
                            if (TextUtils.isEmpty(_filePath)==false){
                                md5=MD5utils.getFileMd53(new File(_filePath));
                                selectImageSectionItem.setMd5(md5);
                                KLog.i("getimage","------md5:"+md5);
                            }

                        }

                        // Added only after every field is set, so a row that threw earlier never
                        // reaches the list.
                        selectImageSectionItems.add(selectImageSectionItem);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }else{
            KLog.i("getimage","----------cursor is null----:");
        }
        return  selectImageSectionItems;
    }


    /**
     * All images and videos, no hashes and no interrupt, grouped into day sections.
     */
    public static ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>>  getImageAndVideoSectionList(Context context){
        List<SelectImageSectionItem> imageSectionItemList=getLocalImageAndVideo(context,false,null);
        return  creatQMUISections(imageSectionItemList);
    }

    /**
     * Reuses imageSectionItemListExisted whenever it is non-null, even if it is empty, and only
     * queries MediaStore when it is null; an empty list therefore gives empty sections without a
     * query.
     */
    public static ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>>  getImageAndVideoSectionList(Context context,boolean getMd5,List<SelectImageSectionItem> imageSectionItemListExisted,LocalImageInterrupt localImageInterrupt){
        List<SelectImageSectionItem> imageSectionItemList=imageSectionItemListExisted;
        if (imageSectionItemList==null){
            imageSectionItemList=getLocalImageAndVideo(context,getMd5,localImageInterrupt);
        }
        return  creatQMUISections(imageSectionItemList);
    }



    /**
     * Images only, grouped into day sections.
     */
    public static ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>>  getImageSectionList(Context context){
        List<SelectImageSectionItem> imageSectionItemList=getLocalImage(context);
        return  creatQMUISections(imageSectionItemList);
    }

    /**
     * Videos only, grouped into day sections.
     */
    public static ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>>  getVideoSectionList(Context context){
        List<SelectImageSectionItem> videoSectionItemList=getLocalVideo(context);
        return  creatQMUISections(videoSectionItemList);
    }
    /**
     * Groups items by the yyyy-MM-dd text of their modification time in a HashMap, whose order
     * does not matter because the final sortSectionList call puts days newest first. Each header
     * gets a display title and the first item's millisecond time as its sort value. Null items are
     * skipped, and a null or empty list returns an empty list.
     */
    public static ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> creatQMUISections(List<SelectImageSectionItem> imageSectionItemList){
        ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> sections = new ArrayList<>();
        if (imageSectionItemList!=null&&imageSectionItemList.size()>0){

            Map<String, QMUISection> sectionMap = new HashMap<String, QMUISection>();
            for (int i=0;i<imageSectionItemList.size();i++) {
                SelectImageSectionItem selectImageSectionItem=imageSectionItemList.get(i);
                if (selectImageSectionItem!=null){
                    QMUISection section=null;
                    String dateModity_Title="";
                    long date_modified_ms=selectImageSectionItem.getDate_modified();
                    dateModity_Title=ResourcesUtils.getString(R.string.date_unknown);
                    String sectionNameKey="";
                    // Items without a positive time share one section keyed by the unknown-date
                    // text; its header value 10000 is near zero, so in the descending sort that
                    // section lands after dated ones.
                    if(date_modified_ms<=0){
                        dateModity_Title=ResourcesUtils.getString(R.string.date_unknown);
                        sectionNameKey=dateModity_Title;
                        date_modified_ms=10000;
                    }else{
                        sectionNameKey=HiDateUtils.getDateToString(date_modified_ms,"yyyy-MM-dd");

                        // Title branches are checked in order: today, yesterday, same year with
                        // the month-day format string, else the full year-month-day format string
                        // from resources.
                        if(date_modified_ms!=10000){
                            if(HiDateUtils.IsToday(date_modified_ms)){
                                dateModity_Title=ResourcesUtils.getString(R.string.date_today);
                            }else if(HiDateUtils.IsYesterday(date_modified_ms)){
                                dateModity_Title=ResourcesUtils.getString(R.string.date_yesterday);

                            }else if(HiDateUtils.IsCurrentYear(date_modified_ms)){
                                dateModity_Title = HiDateUtils.getDateToString(date_modified_ms,
                                        ResourcesUtils.getString(R.string.date_format_mmdd));

                            }else {
                                dateModity_Title = HiDateUtils.getDateToString(date_modified_ms,
                                        ResourcesUtils.getString(R.string.date_format_yyyymmdd));

                            }

                        }else{
                            // Only a real time of exactly 10000 ms reaches here, and its title is
                            // then the raw yyyy-MM-dd key.
                            dateModity_Title=sectionNameKey;
                        }
                    }



                    // The first item for a key creates the section and fixes its header title and
                    // sort value; later items only add to it.
                    section = sectionMap.get(sectionNameKey);

                    if(section==null){

                        SelectImageSectionHeader selectImageSectionHeader=new SelectImageSectionHeader();
                        selectImageSectionHeader.setTitle(dateModity_Title);
                        selectImageSectionHeader.setDatemodif(date_modified_ms);
                        List<SelectImageSectionItem> selectImageSectionItemTemp=new ArrayList<>();
                        selectImageSectionItemTemp.add(selectImageSectionItem);
                        sectionMap.put(sectionNameKey,new QMUISection(selectImageSectionHeader, selectImageSectionItemTemp));
                    }else{
                        List<SelectImageSectionItem> selectImageSectionItemTemp=new ArrayList<>();
                        selectImageSectionItemTemp.add(selectImageSectionItem);
                        // Adds this single item to the section already found for the key, with
                        // both flags false; the items are read back through getItemCount and
                        // getItemAt below.
                        section.finishLoadMore(selectImageSectionItemTemp,false,false);
                    }




                }



            }
            // Each section is rebuilt from its items with nulls dropped and items sorted newest
            // first, keeping the original header object.
            if (sectionMap.isEmpty()==false){
                Iterator<QMUISection> sectionit = sectionMap.values().iterator();
                while (sectionit.hasNext()) {
                    QMUISection section = sectionit.next();
                    ArrayList<SelectImageSectionItem> selectImageSectionItems=new ArrayList<>();
                    for (int index = 0; index < section.getItemCount(); index++) {
                        SelectImageSectionItem selectImageSectionItem = (SelectImageSectionItem) section.getItemAt(index);
                        if(selectImageSectionItem!=null){
                            selectImageSectionItems.add(selectImageSectionItem);
                        }
                    }
                    sortItemList(selectImageSectionItems);
                    sections.add(new QMUISection(section.getHeader(),selectImageSectionItems));
                }

            }

        }

        // Runs even on empty input; sorting by header time turns the unordered map output into
        // newest-day-first order.
        sortSectionList(sections);
        return sections;

    }

    //时间倒序
    public static void sortItemList(ArrayList<SelectImageSectionItem> selectImageSectionItems){
        // Sorts in place by date_modified, descending: returning 1 when o2 is newer puts o2 first,
        // so times 5000 and 9000 end up as 9000, 5000. Any exception, such as from a null element,
        // compares as equal.
        Collections.sort(selectImageSectionItems, new Comparator<SelectImageSectionItem>() {
            @Override
            public int compare(SelectImageSectionItem o1, SelectImageSectionItem o2) {
                try {
                    if (o1.getDate_modified() == o2.getDate_modified() ){
                        return 0;
                    }else{
                        if(o2.getDate_modified()>o1.getDate_modified()){
                            return  1;
                        }else{
                            return  -1;
                        }
                    }
                }catch (Exception e){
                    return 0;
                }
            }
        });
    }

    //时间倒序
    public static void sortSectionList(ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> imageSectionList){
        // Same descending rule applied to each header's datemodif; a null header throws inside the
        // try and compares as equal.
        Collections.sort(imageSectionList, new Comparator<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>>() {
            @Override
            public int compare(QMUISection<SelectImageSectionHeader, SelectImageSectionItem> o1, QMUISection<SelectImageSectionHeader, SelectImageSectionItem> o2) {
                try {
                    SelectImageSectionHeader selectImageSectionHeaderSrc=o1.getHeader();
                    SelectImageSectionHeader selectImageSectionHeaderDst=o2.getHeader();
                    if (selectImageSectionHeaderSrc.getDatemodif() == selectImageSectionHeaderDst.getDatemodif() ){
                        return 0;
                    }else{
                        if(selectImageSectionHeaderDst.getDatemodif()>selectImageSectionHeaderSrc.getDatemodif()){
                            return  1;
                        }else{
                            return  -1;
                        }
                    }
                }catch (Exception e){
                    return 0;
                }
            }
        });
    }

    /**
     * Appends the id as the last path segment of the external files content URI and returns it as
     * text, e.g. id 42 gives that URI followed by "/42"; any exception gives null.
     */
    private static String getRealPathAndroid_Q(long id) {
        try {
            Uri baseUri =  MediaStore.Files.getContentUri("external");
            baseUri = baseUri.buildUpon().appendPath(LocalImageUtils.toString(id)).build();
            return baseUri.toString();
        }catch (Exception e){
            return  null;
        }
    }
    /**
     * A null obj throws inside the try and yields the empty string instead.
     */
    public static String toString(Object obj) {
        String str = "";
        try {
            str = obj.toString();
        } catch (Exception e) {
        }
        return str;
    }

    //剔除已选择的数据
    public static ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> getNewSectionList(ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> mSectionList,List<SelectImageSectionItem> selectImageSectionItemList){
        if(selectImageSectionItemList!=null&&selectImageSectionItemList.size()>0){
            if(mSectionList!=null&&mSectionList.size()>0){
                ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> _mSectionList = new ArrayList<>();
                for(int i=0;i<mSectionList.size();i++){
                    QMUISection<SelectImageSectionHeader, SelectImageSectionItem> mSection=mSectionList.get(i);
                    if(mSection!=null){
                        SelectImageSectionHeader header=mSection.getHeader();
                        if(header!=null){
                            int itemCount=mSection.getItemCount();
                            List<SelectImageSectionItem> imageAllData=new ArrayList<>();
                            for (int j=0;j<itemCount;j++){
                                SelectImageSectionItem item=mSection.getItemAt(j);
                                if(item!=null){
                                    if(selectImageSectionItemList.contains(item)==false){
                                        imageAllData.add(item);
                                    }
                                }
                            }
                            if(imageAllData.size()>0){
                                // Surviving items go into a new section that shares the original
                                // header object.
                                _mSectionList.add(new QMUISection<SelectImageSectionHeader, SelectImageSectionItem>(header,imageAllData));
                            }
                        }
                    }
                }
                return _mSectionList;
            }
        }
        return mSectionList;
    }


    /**
     * Two placeholders joined by OR, filled by SELECTION_ALL_ARGS in getLocalMediaCursor.
     */
    public static String getAllMediaCondition(){
        StringBuilder selection = new StringBuilder();
        selection.append(MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR "
                + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? ");
        return  selection.toString();
    }


    public static String getAllMediaConditionCamera(){
        StringBuilder selection = new StringBuilder();
        // The parentheses matter: SQL binds AND tighter than OR, so without them the bucket filter
        // would apply only to the video clause and every image would match.
        selection.append("("+MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR "
                + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? ) ");
        selection.append("AND "+ MediaStore.MediaColumns.BUCKET_DISPLAY_NAME  + "=? ");
        return  selection.toString();
    }

    public static String getAllMediaConditionDelayDay(){
        StringBuilder selection = new StringBuilder();
        selection.append("("+MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR "
                + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? ) ");
        // Strict greater-than on seconds, so a row modified in the same second as the bound is
        // left out.
        selection.append("AND "+ MediaStore.MediaColumns.DATE_MODIFIED  + ">? ");
        return  selection.toString();
    }
    /**
     * Four placeholders in order: two media types, the time bound, the bucket name; the array
     * built in getLocalMediaCursorDelayDayCamera has to list its values in this same order.
     */
    public static String getAllMediaConditionDelayDayCamera(){
        StringBuilder selection = new StringBuilder();
        selection.append("("+MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR "
                + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? ) ");
        selection.append("AND "+ MediaStore.MediaColumns.DATE_MODIFIED  + ">? ");
        selection.append(" AND "+ MediaStore.MediaColumns.BUCKET_DISPLAY_NAME  + "=? ");
        return  selection.toString();
    }
}
