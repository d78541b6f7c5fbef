/*
 * Static helpers for the photo views. They turn flat photo lists into date-titled sections,
 * flatten or count those sections, sort photos, albums and sections, and build request paths and
 * base URLs for files and images. Grouping collects sections in a LinkedHashMap keyed by title, so
 * sections come out in the order their first photo appeared in the input. Date order comes only
 * from sortSectionsByDate, which reads the timestamp each header took from its first photo. The
 * URL builders return relative paths, which resolvePhotoUrl or resolveThumbUrl prefix with the
 * device's LAN address or the configured server base.
 */
package app.photos;

import android.net.Uri;
import android.text.TextUtils;

import app.util.ResourceUtils;
import app.util.TimeUtils;

import app.upload.CloudSession;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.ObdeRixPhotoBean;
import com.obderix.jaldetra.bean.ObdeRixPhotoSectionHeader;
import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.qmuiteam.qmui.widget.section.QMUISection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jaldetra.api.AppConfig;
import jaldetra.api.DeviceRepository;

import app.cloud.model.AlbumItem;

/**
 * 照片工具类
 */
public class PhotoUtils {

    /**
     * A file id is its path; in a URL it may carry percent-escapes, which this undoes.
     */
    public static String decode(String fid) {
        return Uri.decode(fid);
    }

    /**
     * Orders md5 strings descending, with null after any non-null value. For example, "b" sorts
     * before "a", and ("x", null) gives -1, so "x" comes first.
     */
    public static int compareMd5Desc(String s1, String s2) {
        if (s1 != null && s2 != null) {
            return s2.compareTo(s1);
        } else if (s1 == null && s2 == null) {
            return 0;
        } else if (s1 == null) {
            return 1;
        } else  {
            return -1;
        }
    }

    /**
     * 按日期分组
     * @param mode 1：createTime，2：shootingTime，3:take time
     */
    public static List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> groupByTime(List<ObdeRixPhotoBean> listdata, int mode){
        // Each photo lands in one of three kinds of section: pinned photos under the TIME_TOP
        // title, photos with a non-positive time under BAD_TIME, and the rest under their
        // formatted month-day title. Null or empty input gives an empty list.
        List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> data = new ArrayList<>();
        if ( listdata != null && listdata.size() > 0 ) {
            Map<String, QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> timeDataMap = new LinkedHashMap<>();
            String strToday = ResourceUtils.getString2(R.string.TODAY);
            String strYesterday = ResourceUtils.getString2(R.string.YESTERDAY);
            String strNouit = ResourceUtils.getString2(R.string.timeformatnouit);
            String strMonthDay = ResourceUtils.getString2(R.string.timeformatmonthday);
            String strBadTime = ResourceUtils.getString2(R.string.BAD_TIME);
            String strTop = ResourceUtils.getString2(R.string.TIME_TOP);
            // Cache from day key to formatted month-day title, so formatting runs once per
            // distinct day rather than once per photo.
            Map<String,String> busDati = new HashMap<>();
            String today = TimeUtils.yearDayKey(System.currentTimeMillis());
            String yesTd = TimeUtils.yesterdayKey();
            int currentYear = TimeUtils.year(System.currentTimeMillis());
            long ptime = 0;
            long newtime = 0;
            long newtime2 = 0;
            long loadmoretime = 0;

            for (ObdeRixPhotoBean photoBean : listdata) {
                String day = "";
                long currenttime = 0;
                // 按时间分组
                if (mode == 1) {
                    currenttime = photoBean.getCreateTime();
                } else if (mode == 2) {
                    currenttime = photoBean.getShootingTimestamp();
                } else if (mode == 3){
                    currenttime = photoBean.getTakenTime();
                } else {
                    // Any mode other than 1, 2 or 3 also uses the taken time.
                    currenttime = photoBean.getTakenTime();
                }
                // The day key is computed before the pinned check, but a pinned photo's key and
                // title are then replaced. A pinned photo therefore goes under the top title even
                // when its time is invalid, since that check comes first.
                day = TimeUtils.yearDayKeyByZone(currenttime, true);
                String strTimeY = "";
                // 1，置顶的单独显示
                if (photoBean.isTop()) {
                    day = strTop;
                    strTimeY = strTop;
                } else if (currenttime <= 0) {
                    strTimeY = strBadTime; // 时间不正确的单独显示, 放在最后
                    currenttime = 10000;   // 设置一个小值, 排序后在最后
                } else {
                    //非置顶的用这种格式显示
                    strTimeY = busDati.get(day);
                    if (strTimeY == null) {
                        long pstime = System.currentTimeMillis();
                        strTimeY =  TimeUtils.formatTimestampByZone(currenttime, strMonthDay, true);
                        ptime += (System.currentTimeMillis() - pstime);
                        busDati.put(day, strTimeY);
                    }

                }
                // Sections are keyed by title, so two photos share a section exactly when their
                // titles match. The new header keeps the first photo's timestamp as its date.
                QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section = timeDataMap.get(strTimeY);
                if (section == null) {
                    long newtimetime = System.currentTimeMillis();
                    String dtString = strTimeY;
                    // 10000 is the marker set above for invalid times, so pinned and bad-time
                    // sections keep their fixed titles. Otherwise today and yesterday get their
                    // labels, other days of the current year use the strNouit format, and older
                    // days keep the month-day title. For example, a photo from yesterday shows
                    // YESTERDAY, while its map key stays the month-day string.
                    if (photoBean.isTop() || (currenttime == 10000)) {
                        dtString = strTimeY;
                    } else if (TextUtils.equals(today, day)) {
                        dtString = strToday;
                    } else if (TextUtils.equals(yesTd, day)) {
                        dtString = strYesterday;
                    } else if ( TimeUtils.yearByZone(currenttime, true)==currentYear) {
                        dtString = TimeUtils.formatTimestampByZone(currenttime, strNouit, true);
                    } else {
                        dtString = strTimeY;
                    }
                    long newtimetime1 = System.currentTimeMillis();
                    ObdeRixPhotoSectionHeader secheader = new ObdeRixPhotoSectionHeader();
                    secheader.setTitle(dtString);
                    secheader.setDatemodif(currenttime);
                    List< ObdeRixPhotoBean> dsary = new ArrayList< ObdeRixPhotoBean>();
                    dsary.add(photoBean);
                    timeDataMap.put(strTimeY,new QMUISection<>(secheader,dsary));
                    long newtimetime2 = System.currentTimeMillis();
                    newtime += (newtimetime1-newtimetime);
                    newtime2 += (newtimetime2 - newtimetime1);
                } else {
                    long newtimetime = System.currentTimeMillis();
                    // finishLoadMore with both flags false appends this one photo to the section
                    // that already exists.
                    List< ObdeRixPhotoBean> dsary = new ArrayList< ObdeRixPhotoBean>();
                    dsary.add(photoBean);
// 加入显示的部分
                    section.finishLoadMore(dsary, false, false);
                    loadmoretime = loadmoretime + (System.currentTimeMillis()-newtimetime);
                }
            }

            long cttt = System.currentTimeMillis();
            // Copying the LinkedHashMap values keeps sections in order of first appearance in
            // listdata; they are not sorted by date here.
            if (!timeDataMap.isEmpty()) {
                for (Map.Entry<String, QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> entry : timeDataMap.entrySet()) {
                    QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> sct = entry.getValue();
                    data.add(sct);
                }
            }
            long cttt2 = System.currentTimeMillis();
            StringBuilder logg = new StringBuilder("-----");
            logg.append("ptime:").append(ptime).append(",ff:").append((cttt2-cttt)).append(",loadmoretime:").append(loadmoretime).append(",newdaytime:").append(newtime).append(",newtime:").append(newtime2);
        }
        return data;
    }

    /**
     * Same sectioning as groupByTime, but by taken time only and without pinned or today/yesterday
     * handling. Photos are keyed by year when isYear is true, otherwise by year and month, and
     * titled with format. Invalid times go under BAD_TIME with timestamp 10000, so a date sort
     * puts them last.
     */
    public static List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> groupByKey(List<ObdeRixPhotoBean> listdata, String format, boolean isYear){
        List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> data = new ArrayList<>();
        if (listdata != null && listdata.size() > 0) {
            Map<String, QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> timeDataMap = new LinkedHashMap<>();

            // Cache from year or year-month key to its title, so each period's title is formatted
            // once, from the first photo seen in that period.
            Map<String,String> busDati = new HashMap<>();

            String strBadTime = ResourceUtils.getString2(R.string.BAD_TIME);//坏时间放到最后显示

            for (ObdeRixPhotoBean photoBean : listdata) {
                String day = "";
                long currenttime = 0;
                // 按时间分组
                currenttime = photoBean.getTakenTime();
                String strTimeY = "";
                if (currenttime <= 0) {
                    strTimeY = strBadTime; // 时间不正确的单独显示, 放在最后
                    currenttime = 10000;   // 设置一个小值, 排序后在最后
                } else {
                    if (isYear) {
                        day = "" + TimeUtils.yearByZone(currenttime, true);
                        strTimeY = busDati.get(day);
                        if (strTimeY == null) {
                            strTimeY = TimeUtils.formatTimestampByZone(currenttime, format, true);
                            busDati.put(day, strTimeY);
                        }
                    } else {
                        day = TimeUtils.yearMonthKeyByZone(currenttime, true);
                        strTimeY = busDati.get(day);
                        if (strTimeY == null) {
                            strTimeY = TimeUtils.formatTimestampByZone(currenttime, format, true);
                            busDati.put(day, strTimeY);
                        }
                    }
                }
                // Keys that format to the same title share one section, because the map is keyed
                // by title rather than by period.
                QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> timeDayData = timeDataMap.get(strTimeY);
                if (timeDayData == null) {
                    ObdeRixPhotoSectionHeader secheader = new ObdeRixPhotoSectionHeader();
                    secheader.setTitle(strTimeY);
                    secheader.setDatemodif(currenttime);

                    List<ObdeRixPhotoBean> dsary = new ArrayList<ObdeRixPhotoBean>();
                    dsary.add(photoBean);
                    timeDataMap.put(strTimeY, new QMUISection<>(secheader, dsary));

                } else {
                    List<ObdeRixPhotoBean> dsary = new ArrayList<ObdeRixPhotoBean>();
                    dsary.add(photoBean);
// 加入显示的部分
                    timeDayData.finishLoadMore(dsary, false, false);
                }
            }
            if (!timeDataMap.isEmpty()) {
                for (Map.Entry<String, QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> entry : timeDataMap.entrySet()) {
                    QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> sct = entry.getValue();
                    data.add(sct);
                }
            }
        }
        return data;
    }

    public static List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> groupByMonth(List<ObdeRixPhotoBean> listdata){
        return groupByKey(listdata, ResourceUtils.getString2(R.string.timeformatyearmonthnouit), false);
    }

    /**
     * Groups per year, titling each year with the timeformatyearmonthnouit2 string applied to the
     * first photo seen in that year.
     */
    public static List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> groupByYear(List<ObdeRixPhotoBean> listdata){
        return groupByKey(listdata, ResourceUtils.getString2(R.string.timeformatyearmonthnouit2), true);
    }

    /**
     * Returns the items of every section in section order, dropping the headers; null or empty
     * input gives an empty list.
     */
    public static List<ObdeRixPhotoBean> flattenSections(List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> sections){
        List<ObdeRixPhotoBean> data = new ArrayList<>();
        if (sections == null || sections.size() == 0) {
            return data;
        }
        for (QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section : sections) {
            int size1 = section.getItemCount();
            for (int i = 0; i < size1; i++) {
                data.add(section.getItemAt(i));
            }
        }
        return data;
    }

    /**
     * The path is percent-encoded so that separators and spaces survive inside the query, and
     * decode reverses this. This builder uses imgType=1; buildThumbFileUrl uses imgType=0.
     */
    public static String buildFullFileUrl(final String filePath) {
        return "/hfc/file?path=" + Uri.encode(filePath) + "&imgType=1";
    }
    public static String buildThumbFileUrl(final String path) {
        return "/hfc/file?imgType=0&path=" + Uri.encode(path);
    }

    public static String resolvePhotoUrl(String path, String appuid) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (CloudSession.getInstance().isLanMode() && TextUtils.equals(DeviceRepository.getInstance().getCurrentDeviceId(), appuid)) {
            return "http://" + CloudSession.getInstance().getDeviceLanIp() + path;
        }
        return AppConfig.getConfigValue(appuid) + path;
    }

    /**
     * Unlike the file paths, md5 and appUrl are concatenated as given, so they must already be
     * URL-safe. The result still needs resolvePhotoUrl or resolveThumbUrl to become absolute.
     */
    public static String buildImageUrlTypes2And0(String md5, String appUrl) {
        return "/hfc/image?md5=" + md5 + "&uid=" + appUrl + "&imgType=2,0";
    }

    public static String joinPaths(String appUrl, String path) {
        return appUrl + path;
    }

    /**
     * Produces exactly the same string as buildPreviewUrl, with imgType=0.
     */
    public static String buildThumbnailUrl(String md5, String appUrl) {
        return "/hfc/image?md5=" + md5 + "&uid=" + appUrl + "&imgType=" +0;
    }

    /**
     * Gives the same result as resolvePhotoUrl for the same inputs.
     */
    public static String resolveThumbUrl(String path, String appuid) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (CloudSession.getInstance().isLanMode() && TextUtils.equals(DeviceRepository.getInstance().getCurrentDeviceId(), appuid)) {
            return "http://" + CloudSession.getInstance().getDeviceLanIp() + path;
        }
        return AppConfig.getConfigValue(appuid) + path;
    }

    public static String buildImageUrlTypes1And2(String md5, String appUrl) {
        return "/hfc/image?md5=" + md5 + "&uid=" + appUrl + "&imgType=1,2";
    }

    public static String buildImageUrlType1(String md5, String appUrl) {
        return "/hfc/image?md5=" + md5 + "&uid=" + appUrl + "&imgType=1";
    }

    public static String buildImageUrlType3(String md5, String appUrl) {
        return "/hfc/image?md5=" + md5 + "&uid=" + appUrl + "&imgType=3";
    }

    public static String buildPreviewUrl(String md5, String appUrl) {
        return "/hfc/image?md5=" + md5 + "&uid=" + appUrl + "&imgType=" + 0;
    }

    /**
     * Writes the photo count to result[0] and the video count to result[1], so result needs at
     * least two slots. Null or empty input leaves result untouched. An exception such as a null
     * item is printed and leaves both slots unwritten, while a one-slot array receives result[0]
     * before the write to result[1] fails.
     */
    public static void countPhotosAndVideos(List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> listdata, int[] result){
        if (listdata == null || listdata.size() == 0 || result == null) {
            return;
        }
        try {
            int photonum = 0;
            int videonum = 0;
            for (QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section : listdata) {
                int size1 = section.getItemCount();
                for (int i = 0; i < size1; i++) {
                    ObdeRixPhotoBean item = section.getItemAt(i);
                    if (item.isVideoFile()) {
                        videonum++;
                    } else {
                        photonum++;
                    }
                }
            }
            result[0] = photonum;
            result[1] = videonum;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the index of the first item with an equal item id, or 0 when none matches or the
     * list is empty, so a result of 0 alone does not prove a match. The bean must be non-null once
     * the list has items.
     */
    public static int indexOfItemId(List<ObdeRixPhotoBean> nowdata, ObdeRixPhotoBean obdeRixPhotoBean) {
        if (nowdata == null || nowdata.size() == 0) {
            return 0;
        }
        for (int i = 0; i < nowdata.size(); i++) {
            ObdeRixPhotoBean itemdata = nowdata.get(i);
            if (TextUtils.equals(itemdata.getItemId(), obdeRixPhotoBean.getItemId())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Works like indexOfItemId but matches by md5, so items sharing an md5 all resolve to the
     * first of them.
     */
    public static int indexOfMd5(List<ObdeRixPhotoBean> nowdata, ObdeRixPhotoBean obdeRixPhotoBean) {
        if (nowdata == null || nowdata.size() == 0) {
            return 0;
        }
        for (int i = 0; i < nowdata.size(); i++) {
            ObdeRixPhotoBean itemdata = nowdata.get(i);
            if (TextUtils.equals(itemdata.getMd5(), obdeRixPhotoBean.getMd5())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Sorts in place: null sections first, then ascending relationType with type 0 moved to the
     * end. For example, types [0, 3, 1] become [1, 3, 0]. Collections.sort is stable, so sections
     * with equal types keep their relative order, and a null header throws.
     */
    public static void sortAlbumSections(List<QMUISection<ObdeRixPhotoSectionHeader, HiPhotoAlbumListBean>> photoCollectionEdgeData) {
        Collections.sort(photoCollectionEdgeData, new Comparator<QMUISection<ObdeRixPhotoSectionHeader, HiPhotoAlbumListBean>>() {
            @Override
            public int compare(QMUISection<ObdeRixPhotoSectionHeader, HiPhotoAlbumListBean> s1, QMUISection<ObdeRixPhotoSectionHeader, HiPhotoAlbumListBean> s2) {
                if (s1 == null || s2 == null) {
                    // 处理 null 值的情况
                    return (s1 == null && s2 == null) ? 0 : (s1 == null) ? -1 : 1;
                }
                int p1 = s1.getHeader().getRelationType();
                int p2 = s2.getHeader().getRelationType();
                if (p1 == p2) {
                    return 0;
                } else if (p1 == 0) { // relationType 为 0 的排到最后
                    return 1;
                } else if (p2 == 0) { // relationType 为 0 的排到最后
                    return -1;
                } else if (p1 > p2) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
    }

    /**
     * Puts the newest taken time first, breaks ties with compareMd5Desc, and puts null photos
     * last.
     */
    public static void sortPhotosByTime(List<ObdeRixPhotoBean> photos) {
        //reverse
        Collections.sort(photos, new Comparator<ObdeRixPhotoBean>() {
            @Override
            public int compare(ObdeRixPhotoBean o1, ObdeRixPhotoBean o2) {
                if ( o1 == null || o2 == null) {
                    return (o1 == null && o2 == null) ? 0 : (o1 == null) ? 1 : -1;
                }
                if (o1.getTakenTime() == o2.getTakenTime()) {
                    return compareMd5Desc(o1.getMd5(), o2.getMd5());
                } else if (o1.getTakenTime() > o2.getTakenTime()) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
    }

    /**
     * Sorts smallest size first, with null items first.
     */
    public static void sortAscending(List<AlbumItem> photos) {
        Collections.sort(photos, new Comparator<AlbumItem>() {
            @Override
            public int compare(AlbumItem o1, AlbumItem o2) {
                if ( o1 == null|| o2 == null) {
                    return (o1 == null && o2 == null) ? 0 : (o1 == null) ? -1 : 1;
                }
                if (o1.getSize() == o2.getSize()) {
                    return 0;
                } else if (o1.getSize() > o2.getSize()) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
    }

    /**
     * Sorts largest size first, with null items last; the mirror of sortAscending.
     */
    public static void sortDescending(List<AlbumItem> photos) {
        Collections.sort(photos, new Comparator<AlbumItem>() {
            @Override
            public int compare(AlbumItem o1, AlbumItem o2) {
                if ( o1 == null || o2 == null) {
                    return (o1 == null && o2 == null) ? 0 : (o1 == null) ? 1 : -1;
                }
                if (o1.getSize() == o2.getSize()) {
                    return 0;
                } else if (o1.getSize() > o2.getSize()) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
    }

    /**
     * Sorts highest order value first, with null items last.
     */
    public static void sortDescendingByOrder(List<AlbumItem> photos) {
        Collections.sort(photos, new Comparator<AlbumItem>() {
            @Override
            public int compare(AlbumItem o1, AlbumItem o2) {
                if ( o1 == null || o2 == null) {
                    return (o1 == null && o2 == null) ? 0 : (o1 == null) ? 1 : -1;
                }
                if (o1.getOrder() == o2.getOrder()) {
                    return 0;
                } else if (o1.getOrder() > o2.getOrder()) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
    }

    /**
     * Puts the newest header timestamp first, so BAD_TIME sections carrying 10000 fall to the end.
     * The pinned section is placed by its first photo's timestamp, not forced to the top. A null
     * section or header makes that comparison return 0 instead of throwing.
     */
    public static void sortSectionsByDate(List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> sections){
        Collections.sort(sections, new Comparator<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>>() {
            @Override
            public int compare(QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> o1, QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> o2) {
                try {
                    ObdeRixPhotoSectionHeader h1 = o1.getHeader();
                    ObdeRixPhotoSectionHeader h2 = o2.getHeader();
                    if (h1.getDatemodif() == h2.getDatemodif()) {
                        return 0;
                    } else if (h2.getDatemodif() > h1.getDatemodif()) {
                        return 1;
                    } else {
                        return -1;
                    }
                } catch (Exception e){
                    return 0;
                }
            }
        });
    }

}
