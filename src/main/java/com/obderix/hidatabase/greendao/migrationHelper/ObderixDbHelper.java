/*
 * Provides static query and write helpers over a greenDAO session for six kinds of record:
 * devices, downloaded files, uploaded files, statistics, baby entries and transfer records. Most
 * lookups are scoped by a user id and a device id, and most failures are caught inside each method
 * and turned into a null, an empty list, false, 0 or -1 rather than thrown. All methods share one
 * DaoSession, so they also share its per-entity identity-scope caches. Writes to the transfer
 * table are followed by detachAll, which makes later reads come from the database instead of
 * cached objects. The bulk deletes on the download and upload tables run as plain SQL and leave
 * those caches as they are.
 */
package com.obderix.hidatabase.greendao.migrationHelper;

import android.text.TextUtils;
import android.util.Log;

import com.obderix.hidatabase.greendao.gen.BabyInfoEntityDao;
import com.obderix.hidatabase.greendao.gen.DaoSession;
import com.obderix.hidatabase.greendao.gen.DeviceInfoEntityDao;
import com.obderix.hidatabase.greendao.gen.DownloadFileInfoEntityDao;
import com.obderix.hidatabase.greendao.gen.StatisticsInfoEntityDao;
import com.obderix.hidatabase.greendao.gen.TransferEntityDao;
import com.obderix.hidatabase.greendao.gen.UploadFileInfoEntityDao;
import com.obderix.hidatabase.greendao.model.BabyInfoEntity;
import app.cloud.model.DeviceInfo;
import app.cloud.model.DownloadFileInfoEntity;
import app.cloud.model.StatisticsInfoEntity;
import app.cloud.model.TransferFileInfo;
import app.cloud.model.UploadFileInfo;
import app.db.DaoManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class ObderixDbHelper {
    /**
     * Captured once, when the class is first loaded. DaoManager.init must already have built its
     * session by then, and a session created later is never picked up here.
     */
    private static DaoSession daoSession = DaoManager.getSession();

    /**
     * Every method reads the session through this accessor, so all of them use the same DAOs and
     * the same in-memory identity scopes.
     */
    private static DaoSession getDaoSession() {
        return daoSession;
    }

    public static List<DeviceInfo> getDeviceInfoList(String usr_id) {
        // Starts as an empty list rather than null, so a failed query yields an empty list with no
        // log, unlike the other list getters here, which return null.
        List<DeviceInfo> infos = new ArrayList<>();
        try {
            infos = getDaoSession()
                    .getDeviceInfoEntityDao()
                    .queryBuilder()
                    .where(DeviceInfoEntityDao.Properties.Userid.eq(usr_id))
                    .list();
        }catch (Exception e){

        }
        return infos;
    }

    public static DeviceInfo getDeviceInfoByDid(String did, String usr_id) {
        DeviceInfo info = null;
        try {
            // unique() throws when more than one row matches the device id and user id; that
            // exception is caught and printed, so duplicates and no match both return null.
            info = getDaoSession()
                    .getDeviceInfoEntityDao()
                    .queryBuilder()
                    .where(DeviceInfoEntityDao.Properties.Did.eq(did),
                            DeviceInfoEntityDao.Properties.Userid.eq(usr_id))
                    .unique();
        }catch (Exception e){
            e.printStackTrace();
        }
        return info;
    }

    public static void insetOrUpdataDeviceInfo(DeviceInfo info, String usr_id) {
        try {
            // A device saved without a file path has the user id written into that field before
            // storage; insertOrReplace overwrites any row with the same primary key and inserts
            // otherwise.
            if (TextUtils.isEmpty(info.getFilePath())) {
                info.setFilePath(usr_id);
            }
            getDaoSession().getDeviceInfoEntityDao().insertOrReplace(info);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void insetOrUpdataDeviceInfo(List<DeviceInfo> infoList, String usr_id) {
        try {
            // Each entity in the caller's list is changed in place before the batch write, so the
            // caller sees the filled-in file paths afterwards.
            for (DeviceInfo deviceInfoEntity : infoList) {
                if (TextUtils.isEmpty(deviceInfoEntity.getFilePath())) {
                    deviceInfoEntity.setFilePath(usr_id);
                }
            }
            // The whole list is written in one transaction, which makes a batch much faster than
            // calling the single-entity overload in a loop.
            getDaoSession().getDeviceInfoEntityDao().insertOrReplaceInTx(infoList);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static void removeDeviceInfo(long id) {
        try {
            // Failures are swallowed with no log; a missing key simply deletes nothing.
            getDaoSession().getDeviceInfoEntityDao().deleteByKey(id);
        }catch (Exception e){

        }

    }

    public static void clearDeviceInfo(String usr_id) {
        try {
            // Reuses getDeviceInfoList, which returns an empty list when its query fails, so a
            // failed lookup leads to deleting nothing rather than to an exception.
            getDaoSession().getDeviceInfoEntityDao().deleteInTx(getDeviceInfoList(usr_id));
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static List<DownloadFileInfoEntity> getDownloadFinishedFileList(int page, String usr_id, String did) {
        List<DownloadFileInfoEntity> infos = null;
        try {
            // Pages hold 20 rows, newest finish time first: page 0 covers rows 0 to 19, and page 2
            // uses offset 40 to return rows 40 to 59.
            infos = getDaoSession().getDownloadFileInfoEntityDao().queryBuilder()
                    .where(DownloadFileInfoEntityDao.Properties.Did.eq(did),
                            DownloadFileInfoEntityDao.Properties.Userid.eq(usr_id),
                            DownloadFileInfoEntityDao.Properties.IsFinished.eq(true))
                    .orderDesc(DownloadFileInfoEntityDao.Properties.FinishTime)
                    .offset(page * 20).limit(20).list();
        }catch (Exception e){
            e.printStackTrace();
        }

        return infos;
    }

    public static List<DownloadFileInfoEntity> getDownloadFinishedFileList(String usr_id, String did) {
        List<DownloadFileInfoEntity> infos = null;
        try {
            // Same filter and order as the paged overload, but it returns every finished row for
            // the device and user at once.
            infos = getDaoSession().getDownloadFileInfoEntityDao().queryBuilder()
                    .where(DownloadFileInfoEntityDao.Properties.Did.eq(did),
                            DownloadFileInfoEntityDao.Properties.Userid.eq(usr_id),
                            DownloadFileInfoEntityDao.Properties.IsFinished.eq(true))
                    .orderDesc(DownloadFileInfoEntityDao.Properties.FinishTime).list();
        }catch (Exception e){
            e.printStackTrace();
        }

        return infos;
    }

    public static List<DownloadFileInfoEntity> getDownloadNotFinishedList(String usr_id, String did){
        List<DownloadFileInfoEntity> infos = null;
        try {
            // Selects every unfinished row, whether or not it is marked as errored and whether or
            // not it has a task id.
            infos = getDaoSession().getDownloadFileInfoEntityDao().queryBuilder()
                    .where(DownloadFileInfoEntityDao.Properties.Did.eq(did),
                            DownloadFileInfoEntityDao.Properties.Userid.eq(usr_id),
                            DownloadFileInfoEntityDao.Properties.IsFinished.eq(false))
                    .list();
        }catch (Exception e){
            e.printStackTrace();
        }

        return infos;
    }

    public static int getDownloadingFileNumWithoutErrors(String usr_id, String did){
        List<DownloadFileInfoEntity> infos = null;
        try {
            // Counts by loading all matching rows and taking the list size, so the cost grows with
            // the number of pending downloads.
            infos = getDaoSession().getDownloadFileInfoEntityDao().queryBuilder()
                    .where(DownloadFileInfoEntityDao.Properties.Did.eq(did),
                            DownloadFileInfoEntityDao.Properties.Userid.eq(usr_id),
                            DownloadFileInfoEntityDao.Properties.IsFinished.eq(false),
                            DownloadFileInfoEntityDao.Properties.IsError.eq(false))
                    .list();
        }catch (Exception e){
            e.printStackTrace();
        }
        // A failed query leaves infos null, and both that case and an empty result return 0.
        if (infos != null && infos.size() > 0) {
            return infos.size();
        }

        return 0;
    }

    public static void clearDownloading(String usr_id, String did) {
       try {
           // Deletes unfinished rows in one SQL DELETE; entities already loaded stay in the
           // identity scope in memory even though their rows are gone.
           getDaoSession().getDownloadFileInfoEntityDao().queryBuilder()
                   .where(DownloadFileInfoEntityDao.Properties.Did.eq(did),
                           DownloadFileInfoEntityDao.Properties.Userid.eq(usr_id),
                           DownloadFileInfoEntityDao.Properties.IsFinished.eq(false))
                   .buildDelete().executeDeleteWithoutDetachingEntities();
       }catch (Exception e){
           e.printStackTrace();
       }

    }

    public static List<DownloadFileInfoEntity> getDownloadingRestartList(String usr_id, String did) {
        List<DownloadFileInfoEntity> infos = null;
        try {
            // A download counts as restartable only when it has a task id, is unfinished and is
            // not errored; no order is set, unlike the upload restart list.
            infos = getDaoSession().getDownloadFileInfoEntityDao().queryBuilder()
                    .where(DownloadFileInfoEntityDao.Properties.Did.eq(did),
                            DownloadFileInfoEntityDao.Properties.Userid.eq(usr_id),
                            DownloadFileInfoEntityDao.Properties.Taskid.isNotNull(),
                            DownloadFileInfoEntityDao.Properties.IsFinished.eq(false),
                            DownloadFileInfoEntityDao.Properties.IsError.eq(false)).list();
        }catch (Exception e){
            e.printStackTrace();
        }

        return infos;
    }

    public static DownloadFileInfoEntity getDownloadFileInfoByFileId(String fileId, String usr_id, String did) {
        DownloadFileInfoEntity info = null;
        try {
            // A second row with the same file id makes unique() throw; the catch is silent, so
            // that case returns null with no log.
            info = getDaoSession()
                    .getDownloadFileInfoEntityDao()
                    .queryBuilder()
                    .where(DownloadFileInfoEntityDao.Properties.Did.eq(did),
                            DownloadFileInfoEntityDao.Properties.Userid.eq(usr_id),
                            DownloadFileInfoEntityDao.Properties.File_id.eq(fileId))
                    .unique();
        }catch (Exception e){

        }
        return info;
    }

    public static DownloadFileInfoEntity getDownloadFileInfoByMd5Path(String servicePath, String md5, String usr_id, String did) {
        DownloadFileInfoEntity info = null;
        List<DownloadFileInfoEntity> infos = null;
        try {
            // Lists all matches instead of calling unique(), so duplicate rows do not raise an
            // exception; with no order set, which duplicate comes first depends on the database.
            infos = getDaoSession()
                    .getDownloadFileInfoEntityDao()
                    .queryBuilder()
                    .where(DownloadFileInfoEntityDao.Properties.Did.eq(did),
                            DownloadFileInfoEntityDao.Properties.Userid.eq(usr_id),
                            DownloadFileInfoEntityDao.Properties.Servicepath.eq(servicePath),
                            DownloadFileInfoEntityDao.Properties.Md5.eq(md5))
                    .list();
        }catch (Exception e){
            e.printStackTrace();
        }
        // A null list after a failure and an empty list both leave info null.
        if (infos != null && infos.size() > 0) {
            info = infos.get(0);
        }
        return info;
    }

    public static DownloadFileInfoEntity getDownloadFileInfoByTid(String tid, String usr_id, String did) {
        DownloadFileInfoEntity info = null;
        try {
            // Like the file-id lookup, duplicates or failures are swallowed and give null with no
            // log.
            info = getDaoSession()
                    .getDownloadFileInfoEntityDao()
                    .queryBuilder()
                    .where(DownloadFileInfoEntityDao.Properties.Did.eq(did),
                            DownloadFileInfoEntityDao.Properties.Userid.eq(usr_id),
                            DownloadFileInfoEntityDao.Properties.Taskid.eq(tid))
                    .unique();
        }catch (Exception e){

        }
        return info;
    }

    public static void insetOrUpdataDownloadFileInfo(DownloadFileInfoEntity info, String usr_id, String did) {
        try {
            // Empty title and author fields are filled with the device id and the user id
            // respectively before the row is inserted or replaced.
            if (TextUtils.isEmpty(info.getTitle())) {
                info.setTitle(did);
            }
            if (TextUtils.isEmpty(info.getAuthor())) {
                info.setAuthor(usr_id);
            }
            getDaoSession().getDownloadFileInfoEntityDao().insertOrReplace(info);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike getDownloadingFileNumWithoutErrors, this needs a non-null task id and still counts
     * errored rows.
     */
    public static int getDownloadingFileNum(String usr_id, String did) {
        List<DownloadFileInfoEntity> infos = null;
        try {
            infos = getDaoSession()
                    .getDownloadFileInfoEntityDao()
                    .queryBuilder()
                    .where(DownloadFileInfoEntityDao.Properties.Did.eq(did),
                            DownloadFileInfoEntityDao.Properties.Userid.eq(usr_id),
                            DownloadFileInfoEntityDao.Properties.Taskid.isNotNull(),
                            DownloadFileInfoEntityDao.Properties.IsFinished.eq(false)
                    ).list();
        }catch (Exception e){
            e.printStackTrace();
        }

        if (infos != null && infos.size() > 0) {
            return infos.size();
        }
        return 0;
    }

    public static void removeDownloadFileInfo(long id) {
        // No try/catch here, so any database exception reaches the caller.
        getDaoSession().getDownloadFileInfoEntityDao().deleteByKey(id);
    }

    /**
     * Deletes only finished download rows for the device and user. It bypasses the identity
     * scope, so cached entities are not detached.
     */
    public static void clearFinishedDownloadTask(String usr_id, String did) {
        try {
            getDaoSession().getDownloadFileInfoEntityDao().queryBuilder()
                    .where(DownloadFileInfoEntityDao.Properties.Did.eq(did),
                            DownloadFileInfoEntityDao.Properties.Userid.eq(usr_id),
                            DownloadFileInfoEntityDao.Properties.IsFinished.eq(true))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static List<UploadFileInfo> getUploadFileList(String usr_id, String did) {
        List<UploadFileInfo> infos = null;
        try {
            // Returns every upload row for the device and user, finished or not, auto-backup or
            // not.
            infos = getDaoSession()
                    .getUploadFileInfoEntityDao()
                    .queryBuilder()
                    .where(UploadFileInfoEntityDao.Properties.Did.eq(did),
                            UploadFileInfoEntityDao.Properties.Userid.eq(usr_id))
                    .list();
        }catch (Exception e){
            e.printStackTrace();
        }
        return infos;
    }

    public static int getUploadingFileNum(String usr_id, String did) {
        List<UploadFileInfo> infos = null;
        try {
            // Counts unfinished uploads that are not auto-backup, including errored ones; the
            // WithoutErrors variant below also drops rows marked as errored.
            infos = getDaoSession()
                    .getUploadFileInfoEntityDao()
                    .queryBuilder()
                    .where(UploadFileInfoEntityDao.Properties.Did.eq(did),
                            UploadFileInfoEntityDao.Properties.Userid.eq(usr_id),
                            UploadFileInfoEntityDao.Properties.IsFinished.eq(false),
                            UploadFileInfoEntityDao.Properties.Autobackup.eq(false))
                    .list();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Both a failed query (null) and no matches give 0.
        if (infos != null && infos.size() > 0) {
            return infos.size();
        }
        return 0;
    }

    public static int getUploadingFileNumWithoutErrors(String usr_id, String did) {
        List<UploadFileInfo> infos = null;
        try {
            // Adds IsError false to the getUploadingFileNum filter, so errored rows are left out
            // of the count.
            infos = getDaoSession()
                    .getUploadFileInfoEntityDao()
                    .queryBuilder()
                    .where(UploadFileInfoEntityDao.Properties.Did.eq(did),
                            UploadFileInfoEntityDao.Properties.Userid.eq(usr_id),
                            UploadFileInfoEntityDao.Properties.IsFinished.eq(false),
                            UploadFileInfoEntityDao.Properties.IsError.eq(false),
                            UploadFileInfoEntityDao.Properties.Autobackup.eq(false))
                    .list();
        }catch (Exception e){
            e.printStackTrace();
        }

        if (infos != null && infos.size() > 0) {
            return infos.size();
        }
        return 0;
    }

    public static List<UploadFileInfo> getUploadingFileList(String usr_id, String did) {
        List<UploadFileInfo> infos = null;
        try {
            // Same filter as getUploadingFileNum, but it returns the rows, and null when the query
            // fails.
            infos = getDaoSession()
                    .getUploadFileInfoEntityDao()
                    .queryBuilder()
                    .where(UploadFileInfoEntityDao.Properties.Did.eq(did),
                            UploadFileInfoEntityDao.Properties.Userid.eq(usr_id),
                            UploadFileInfoEntityDao.Properties.IsFinished.eq(false),
                            UploadFileInfoEntityDao.Properties.Autobackup.eq(false))
                    .list();
        }catch (Exception e){
            e.printStackTrace();
        }

        return infos;
    }

    public static List<UploadFileInfo> getUploadNotFinishList(String usr_id, String did){

        List<UploadFileInfo> infos = null;
        try {
            // Has no Autobackup filter, so unfinished auto-backup uploads are included, unlike
            // getUploadingFileList.
            infos = getDaoSession()
                    .getUploadFileInfoEntityDao()
                    .queryBuilder()
                    .where(UploadFileInfoEntityDao.Properties.Did.eq(did),
                            UploadFileInfoEntityDao.Properties.Userid.eq(usr_id),
                            UploadFileInfoEntityDao.Properties.IsFinished.eq(false))
                    .list();
        }catch (Exception e){
            e.printStackTrace();
        }
        return infos;
    }

    public static List<UploadFileInfo> getUploadingRestartList(String usr_id, String did) {
        List<UploadFileInfo> infos = null;
        try {
            // Restartable uploads need a task id and must be unfinished and not errored; results
            // come back sorted by task id in ascending order.
            infos = getDaoSession()
                    .getUploadFileInfoEntityDao()
                    .queryBuilder()
                    .where(UploadFileInfoEntityDao.Properties.Did.eq(did),
                            UploadFileInfoEntityDao.Properties.Userid.eq(usr_id),
                            UploadFileInfoEntityDao.Properties.Taskid.isNotNull(),
                            UploadFileInfoEntityDao.Properties.IsFinished.eq(false),
                            UploadFileInfoEntityDao.Properties.IsError.eq(false))
                    .orderAsc(UploadFileInfoEntityDao.Properties.Taskid)
                    .list();
        }catch (Exception e){
            e.printStackTrace();
        }

        return infos;
    }

    public static List<UploadFileInfo> getUploadFinishedFileList(int page, String usr_id, String did) {
        List<UploadFileInfo> infos = null;
        try {
            // Pages of 20, newest finish time first; page 1 returns rows 20 to 39.
            infos = getDaoSession()
                    .getUploadFileInfoEntityDao()
                    .queryBuilder()
                    .where(UploadFileInfoEntityDao.Properties.Did.eq(did),
                            UploadFileInfoEntityDao.Properties.Userid.eq(usr_id),
                            UploadFileInfoEntityDao.Properties.IsFinished.eq(true))
                    .orderDesc(UploadFileInfoEntityDao.Properties.FinishTime)
                    .offset(page * 20).limit(20).list();
        }catch (Exception e){
            e.printStackTrace();
        }

        return infos;
    }

    public static List<UploadFileInfo> getUploadFinishedFileList(String usr_id, String did) {
        List<UploadFileInfo> infos = null;
        try {
		    // The start time is taken inside the try so that the elapsed time logged below covers
		    // only the query.
		    long startFinishTime= System.currentTimeMillis();
            infos = getDaoSession()
                    .getUploadFileInfoEntityDao()
                    .queryBuilder()
                    .where(UploadFileInfoEntityDao.Properties.Did.eq(did),
                            UploadFileInfoEntityDao.Properties.Userid.eq(usr_id),
                            UploadFileInfoEntityDao.Properties.IsFinished.eq(true))
                    .orderDesc(UploadFileInfoEntityDao.Properties.FinishTime).list();
        // Logs the query duration in milliseconds; it is skipped when the query throws.
        Log.i("testloadtime","------doing1111:"+(System.currentTimeMillis()-startFinishTime));
        }catch (Exception e){
            e.printStackTrace();
        }
        return infos;
    }

    public static void deleteUploadFinishedFileByLocalPath(String localPath){
        try {
            // A null or empty path does nothing; otherwise finished rows with that local path are
            // deleted for every user and device, since no user or device filter is applied.
            if (!TextUtils.isEmpty(localPath)){
                getDaoSession()
                        .getUploadFileInfoEntityDao()
                        .queryBuilder().where(UploadFileInfoEntityDao.Properties.Localpath.eq(localPath),UploadFileInfoEntityDao.Properties.IsFinished.eq(true))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void deleteUploadByTid(String tid, String usr_id, String did) {
        try {
            // An empty task id skips the delete; otherwise rows matching task id, device and user
            // are removed directly in SQL.
            if (!TextUtils.isEmpty(tid)){
                getDaoSession()
                        .getUploadFileInfoEntityDao()
                        .queryBuilder()
                        .where(UploadFileInfoEntityDao.Properties.Taskid.eq(tid),
                                UploadFileInfoEntityDao.Properties.Did.eq(did),
                                UploadFileInfoEntityDao.Properties.Userid.eq(usr_id))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void clearUploadTask(String usr_id, String did) {
        try {
            // Removes every unfinished upload row for the device and user, including auto-backup
            // ones; finished rows are kept.
            getDaoSession()
                    .getUploadFileInfoEntityDao()
                    .queryBuilder()
                    .where(UploadFileInfoEntityDao.Properties.Did.eq(did),
                            UploadFileInfoEntityDao.Properties.Userid.eq(usr_id),
                            UploadFileInfoEntityDao.Properties.IsFinished.eq(false))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Like clearFinishedDownloadTask, only finished upload rows for the device and user are
     * removed.
     */
    public static void clearFinishedUploadTask(String usr_id, String did) {
        try {
            getDaoSession()
                    .getUploadFileInfoEntityDao()
                    .queryBuilder()
                    .where(UploadFileInfoEntityDao.Properties.Did.eq(did),
                            UploadFileInfoEntityDao.Properties.Userid.eq(usr_id),
                            UploadFileInfoEntityDao.Properties.IsFinished.eq(true))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static void clearAutoBackupUploadTask(){
        try {
            // Deletes auto-backup rows for every user and device, finished or not.
            getDaoSession()
                    .getUploadFileInfoEntityDao()
                    .queryBuilder()
                    .where(UploadFileInfoEntityDao.Properties.Autobackup.eq(true))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static UploadFileInfo getUploadFileInfoByTid(String tid, String usr_id, String did) {
        UploadFileInfo info = null;
        try {
            // Duplicate task ids make unique() throw, which is swallowed here, so the result is
            // null with no log.
            info = getDaoSession()
                    .getUploadFileInfoEntityDao()
                    .queryBuilder()
                    .where(UploadFileInfoEntityDao.Properties.Did.eq(did),
                            UploadFileInfoEntityDao.Properties.Userid.eq(usr_id),
                            UploadFileInfoEntityDao.Properties.Taskid.eq(tid))
                    .unique();
        }catch (Exception e){

        }

        return info;
    }

    public static void insetOrUpdataUploadFileInfo(UploadFileInfo info, String usr_id, String did) {
        try {
            // Empty device and user ids on the entity are filled from the arguments before
            // insertOrReplace.
            if (TextUtils.isEmpty(info.getDeviceId())) {
                info.setDeviceId(did);
            }
            if (TextUtils.isEmpty(info.getUserId())) {
                info.setUserId(usr_id);
            }
            getDaoSession().getUploadFileInfoEntityDao().insertOrReplace(info);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void removeUploadFileInfo(long id) {
        // No try/catch, so database errors propagate to the caller.
        getDaoSession().getUploadFileInfoEntityDao().deleteByKey(id);
    }

    public static StatisticsInfoEntity getStatisticsInfo(String did) {
        StatisticsInfoEntity info = null;
        // A null or empty device id returns null before any query is run.
        if (TextUtils.isEmpty(did))
            return null;
        try {
            // Expects at most one statistics row per device id; more than one makes unique()
            // throw, which is printed, and null is returned.
            info = getDaoSession()
                    .getStatisticsInfoEntityDao()
                    .queryBuilder()
                    .where(StatisticsInfoEntityDao.Properties.Did.eq(did)).unique();
        }catch (Exception e){
            e.printStackTrace();
        }

        return info;
    }

    public static void insetOrUpdataStatisticsInfo(StatisticsInfoEntity info) {
        try {
            // Stored as given; unlike the other insert helpers, no fields are filled with
            // defaults.
            getDaoSession().getStatisticsInfoEntityDao().insertOrReplace(info);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void removeStatisticsInfo(long id) {
        // No try/catch, so failures reach the caller.
        getDaoSession().getStatisticsInfoEntityDao().deleteByKey(id);
    }

    public static List<BabyInfoEntity> getBabyInfoList(String usr_id) {
        List<BabyInfoEntity> infos = null;
        try {
             // Entries come back in ascending order of the Birthday column.
             infos = getDaoSession()
                    .getBabyInfoEntityDao()
                    .queryBuilder()
                    .where(BabyInfoEntityDao.Properties.Userid.eq(usr_id))
                    .orderAsc(BabyInfoEntityDao.Properties.Birthday).list();
        }catch (Exception e){
            e.printStackTrace();
        }

        return infos;
    }

    public static long insetOrUpdataBabyInfo(BabyInfoEntity info, String usr_id) {
        // -1 marks a failure; on success this becomes the row id returned by insertOrReplace.
        long id = -1;
        try {
            // Only an empty user id is replaced; a user id already set on the entity is kept.
            if (TextUtils.isEmpty(info.getUserid())) {
                info.setUserid(usr_id);
            }
            id = getDaoSession().getBabyInfoEntityDao().insertOrReplace(info);
        }catch (Exception e){
            e.printStackTrace();
        }

        return id;
    }

    public static void removeBabyInfo(Long id) {
        // No try/catch, so failures reach the caller.
        getDaoSession().getBabyInfoEntityDao().deleteByKey(id);
    }

    public static long insetOrUpdataTransferEntity(TransferFileInfo info, String usr_id) {
        // -1 signals that the insert failed; otherwise the row id from insertOrReplace is
        // returned.
        long id = -1;
        try {
            if (TextUtils.isEmpty(info.getUserId())) {
                info.setUserId(usr_id);
            }
            id = getDaoSession().getTransferEntityDao().insertOrReplace(info);
        }catch (Exception e){
            e.printStackTrace();
        }

        return id;
    }

    public static void insetTransferEntityList(List<TransferFileInfo> infos) {
        try {
            // Uses a plain insert inside one transaction, so a row whose key already exists makes
            // the batch fail; the exception is printed and nothing is returned.
            getDaoSession().getTransferEntityDao().insertInTx(infos);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * detachAll clears every cached TransferFileInfo, not just this one, so later loads read fresh
     * rows from the database.
     */
    public static void updataTransferEntity(TransferFileInfo info) {
        try {
            getDaoSession().getTransferEntityDao().update(info);
            getDaoSession().getTransferEntityDao().detachAll();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static void updataTransferEntityForList(List<TransferFileInfo> infos) {
        try {
            // The batch update runs in one transaction, and detachAll then drops every cached
            // transfer entity so that later loads read the new rows.
            getDaoSession().getTransferEntityDao().updateInTx(infos);
            getDaoSession().getTransferEntityDao().detachAll();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static void delTransferEntityForList(List<TransferFileInfo> infos){
        try {
            // Deletes the given entities in one transaction and then clears the transfer cache, in
            // the same way as the update helpers.
            getDaoSession().getTransferEntityDao().deleteInTx(infos);
            getDaoSession().getTransferEntityDao().detachAll();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static boolean checkUploadIsInDb(String usr_id, String did, String localFile, String dstFid){
        TransferFileInfo info = null;
        try {
            // Matches on device, user, local path, destination id and the literal type "upload";
            // all five must agree.
            info = getDaoSession().getTransferEntityDao()
                    .queryBuilder()
                    .where(TransferEntityDao.Properties.Did.eq(did),
                            TransferEntityDao.Properties.Userid.eq(usr_id),
                            TransferEntityDao.Properties.Localpath.eq(localFile),
                            TransferEntityDao.Properties.Dst_fid.eq(dstFid),
                            TransferEntityDao.Properties.TransferType.eq("upload")
                    )
                    .unique();
        }catch (Exception e){
            e.printStackTrace();
        }

        // True only when exactly one row matches: zero rows give null, and two or more make
        // unique() throw, which is caught, so that case also returns false.
        return info == null ? false : true;
    }

    public static boolean checkDownloadIsInDb(String usr_id, String did, String downloadFileId){
        TransferFileInfo info = null;
        try {
            // Matches on device, user, file id and the literal type "download".
            info = getDaoSession().getTransferEntityDao()
                    .queryBuilder()
                    .where(TransferEntityDao.Properties.Did.eq(did),
                            TransferEntityDao.Properties.Userid.eq(usr_id),
                            TransferEntityDao.Properties.FileId.eq(downloadFileId),
                            TransferEntityDao.Properties.TransferType.eq("download")
                    )
                    .unique();
        }catch (Exception e){
            e.printStackTrace();
        }

        // As with the upload check, true means exactly one matching row; no match, duplicates or a
        // failed query all give false.
        return info == null ? false : true;
    }

    public static TransferFileInfo getTransferEntityByTid(String tid) {
        TransferFileInfo info = null;
        try {
            // The task id is parsed as the numeric primary key, so "42" loads row 42; a null or
            // non-numeric string throws NumberFormatException, which is caught, and null is
            // returned.
            Long id = Long.parseLong(tid);
            info = getDaoSession().getTransferEntityDao().load(id);
        }catch (Exception e){
            e.printStackTrace();
        }
        return info;
    }

    public static TransferFileInfo getTransferEntityById(Long id) {
        TransferFileInfo info = null;
        try {
            // load() checks the identity scope before the database; because transfer writes here
            // call detachAll, a load after them reads the stored row.
            info = getDaoSession().getTransferEntityDao().load(id);
        }catch (Exception e){
            e.printStackTrace();
        }

        return info;
    }

    public static List<TransferFileInfo> getUploadingTransferListMore(int page, String usr_id, String did) {
        List<TransferFileInfo> infos = null;
        try {
            // Manual uploads only, 20 per page, sorted by ascending id; page 0 gives the first 20
            // rows and page 3 starts at offset 60.
            infos = getDaoSession()
                    .getTransferEntityDao()
                    .queryBuilder()
                    .where(TransferEntityDao.Properties.Did.eq(did),
                            TransferEntityDao.Properties.Userid.eq(usr_id),
                            TransferEntityDao.Properties.Autobackup.eq(false),
                            TransferEntityDao.Properties.TransferType.eq("upload"))
                    .orderAsc(TransferEntityDao.Properties.Id)
                    .offset(page * 20).limit(20).list();
        }catch (Exception e){
            e.printStackTrace();
        }
        return infos;
    }

    public static List<TransferFileInfo> getUploadingTransferList(String usr_id, String did) {
        List<TransferFileInfo> infos = null;
        try {
            // Unlike getDownloadingTransferList, this has no Autobackup filter, so auto-backup
            // uploads are listed and counted too.
            infos = getDaoSession()
                    .getTransferEntityDao()
                    .queryBuilder()
                    .where(TransferEntityDao.Properties.Did.eq(did),
                            TransferEntityDao.Properties.Userid.eq(usr_id),
                            TransferEntityDao.Properties.TransferType.eq("upload"))
                    .orderAsc(TransferEntityDao.Properties.Id)
                    .list();
        }catch (Exception e){
            e.printStackTrace();
        }
        return infos;
    }

    public static List<TransferFileInfo> getUploadingLastList(String usr_id, String did) {
        List<TransferFileInfo> infos = null;
        try {
            // The builder is kept in a variable because its or() method is needed to build the
            // status condition inside where().
            QueryBuilder<TransferFileInfo> queryBuilder = getDaoSession()
                    .getTransferEntityDao()
                    .queryBuilder();
            // The or() clause is ANDed with the other conditions, so a row must be a manual upload
            // for this device and user whose status is "wait" or "running".
            infos = queryBuilder.where(TransferEntityDao.Properties.Did.eq(did),
                            TransferEntityDao.Properties.Userid.eq(usr_id),
                            TransferEntityDao.Properties.Autobackup.eq(false),
                            TransferEntityDao.Properties.TransferType.eq("upload"),
                            queryBuilder.or(TransferEntityDao.Properties.StatusType.eq("wait"),
                                    TransferEntityDao.Properties.StatusType.eq("running")))
                    .orderAsc(TransferEntityDao.Properties.Id)
                    .list();
        }catch (Exception e){
            e.printStackTrace();
        }

        return infos;
    }

    public static int getUploadingTransferNum(String usr_id, String did) {
        // Counts every upload transfer for the device and user through the full list query,
        // including auto-backup rows.
        List<TransferFileInfo> infos = getUploadingTransferList(usr_id,did);
        if (infos != null) {
            return infos.size();
        }
        // -1 means the list query failed, while 0 means it ran and found no rows.
        return -1;
    }

    public static List<TransferFileInfo> getDownloadingTransferListMore(int page, String usr_id, String did) {
        List<TransferFileInfo> infos = null;
        try {
            // Download counterpart of the paged upload query: manual downloads, 20 per page,
            // ascending id.
            infos = getDaoSession()
                    .getTransferEntityDao()
                    .queryBuilder()
                    .where(TransferEntityDao.Properties.Did.eq(did),
                            TransferEntityDao.Properties.Userid.eq(usr_id),
                            TransferEntityDao.Properties.Autobackup.eq(false),
                            TransferEntityDao.Properties.TransferType.eq("download"))
                    .orderAsc(TransferEntityDao.Properties.Id)
                    .offset(page * 20).limit(20).list();
        }catch (Exception e){
            e.printStackTrace();
        }
        return infos;
    }

    public static List<TransferFileInfo> getDownloadingTransferList(String usr_id, String did) {
        List<TransferFileInfo> infos = null;
        try {
            // Excludes auto-backup rows and returns every download transfer for the device and
            // user in ascending id order.
            infos = getDaoSession()
                    .getTransferEntityDao()
                    .queryBuilder()
                    .where(TransferEntityDao.Properties.Did.eq(did),
                            TransferEntityDao.Properties.Userid.eq(usr_id),
                            TransferEntityDao.Properties.Autobackup.eq(false),
                            TransferEntityDao.Properties.TransferType.eq("download"))
                    .orderAsc(TransferEntityDao.Properties.Id)
                    .list();
        }catch (Exception e){
            e.printStackTrace();
        }
        return infos;
    }

    public static List<TransferFileInfo> getDownloadingLastList(String usr_id, String did) {
        List<TransferFileInfo> infos = null;
        try {
            QueryBuilder<TransferFileInfo> queryBuilder = getDaoSession()
                    .getTransferEntityDao()
                    .queryBuilder();
            // Keeps only manual downloads whose status is "wait" or "running", in ascending id
            // order.
            infos = queryBuilder.where(TransferEntityDao.Properties.Did.eq(did),
                            TransferEntityDao.Properties.Userid.eq(usr_id),
                            TransferEntityDao.Properties.Autobackup.eq(false),
                            TransferEntityDao.Properties.TransferType.eq("download"),
                            queryBuilder.or(TransferEntityDao.Properties.StatusType.eq("wait"),
                                    TransferEntityDao.Properties.StatusType.eq("running")))
                    .orderAsc(TransferEntityDao.Properties.Id)
                    .list();
        }catch (Exception e){
            e.printStackTrace();
        }

        return infos;
    }

    public static int getDownloadingTransferNum(String usr_id, String did) {
        // Returns -1 on a failed query and otherwise the size of the list, which may be 0.
        List<TransferFileInfo> infos = getDownloadingTransferList(usr_id,did);
        if (infos != null) {
            return infos.size();
        }
        return -1;
    }

    public static boolean isHasTransferTask(String usr_id, String did){
        List<TransferFileInfo> infos = null;
        try {
            // Any non-auto-backup transfer record for the device and user counts, whatever its
            // direction or status; all matching rows are loaded and sorted just to test whether
            // there is at least one.
            infos = getDaoSession()
                    .getTransferEntityDao()
                    .queryBuilder()
                    .where(TransferEntityDao.Properties.Did.eq(did),
                            TransferEntityDao.Properties.Userid.eq(usr_id),
                            TransferEntityDao.Properties.Autobackup.eq(false))
                    .orderAsc(TransferEntityDao.Properties.Id)
                    .list();
        }catch (Exception e){
            e.printStackTrace();
        }

        // A failed query and an empty result both give false.
        if (infos != null) {
            if (infos.size() > 0) {
                return true;
            }
        }

        return false;
    }

    public static void deleteTransferEntityByTid(String tid) {
        try {
            // A null or empty task id skips the delete entirely.
            if (!TextUtils.isEmpty(tid)) {
                // Non-numeric task ids throw here, and the exception is caught before anything is
                // deleted.
                Long id = Long.parseLong(tid);
                getDaoSession()
                        .getTransferEntityDao()
                        .queryBuilder()
                        .where(TransferEntityDao.Properties.Id.eq(id))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();
                // The SQL delete bypasses the identity scope, so without detachAll a later load of
                // this id could still return the cached entity for a deleted row.
                getDaoSession().getTransferEntityDao().detachAll();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void deleteTransferEntityById(Long id) {
        try {
            // Deletes by primary key with a direct SQL statement, followed by the same cache clear
            // as the task-id variant.
            getDaoSession()
                    .getTransferEntityDao()
                    .queryBuilder()
                    .where(TransferEntityDao.Properties.Id.eq(id))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            getDaoSession().getTransferEntityDao().detachAll();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void clearTransferEntityTask(String usr_id, String did){
        try {
            // Removes every transfer record for the device and user: uploads and downloads, in any
            // status, auto-backup or not.
            getDaoSession()
                    .getTransferEntityDao()
                    .queryBuilder()
                    .where(TransferEntityDao.Properties.Did.eq(did),
                            TransferEntityDao.Properties.Userid.eq(usr_id))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            getDaoSession().getTransferEntityDao().detachAll();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void clearAllUploadTransferEntityTask(String usr_id, String did){
        try {
            // Only upload records for the device and user are deleted, auto-backup ones included;
            // detachAll then clears the transfer cache.
            getDaoSession()
                    .getTransferEntityDao()
                    .queryBuilder()
                    .where(TransferEntityDao.Properties.Did.eq(did),
                            TransferEntityDao.Properties.Userid.eq(usr_id),
                            TransferEntityDao.Properties.TransferType.eq("upload"))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            getDaoSession().getTransferEntityDao().detachAll();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void clearAllDownloadTransferEntityTask(String usr_id, String did){
        try {
            // Only download records for the device and user are deleted; the cache is then
            // cleared.
            getDaoSession()
                    .getTransferEntityDao()
                    .queryBuilder()
                    .where(TransferEntityDao.Properties.Did.eq(did),
                            TransferEntityDao.Properties.Userid.eq(usr_id),
                            TransferEntityDao.Properties.TransferType.eq("download"))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            getDaoSession().getTransferEntityDao().detachAll();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void clearAutoBackupTransferEntityTask(){
        try {
            // Deletes auto-backup transfer records for every user and device, since no other
            // filter is applied.
            getDaoSession().getTransferEntityDao()
                    .queryBuilder()
                    .where(TransferEntityDao.Properties.Autobackup.eq(true))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            getDaoSession().getTransferEntityDao().detachAll();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
