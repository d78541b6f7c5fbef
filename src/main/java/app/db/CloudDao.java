/*
 * Static greenDAO data access for five entity types: local media records (AlbumItem), user rows
 * linking a uid and did to a media record with a backed-up flag, cloud photo rows, photo-check
 * rows and one library version per uid and did. Every method gets the shared DaoSession through
 * getSession, so DaoManager.init must run first; otherwise the session stays null and the first
 * DAO call throws. Queries that relate user rows to media records join on ObdeRixStoreId.
 * List-based queries and deletes split their input with partition, so each IN clause binds at most
 * 800 values.
 */
package app.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.obderix.hidatabase.greendao.gen.JaldeTraPhotoEntityDao;
import com.obderix.hidatabase.greendao.gen.HiFiLibraryVersionEntityDao;
import com.obderix.hidatabase.greendao.gen.HiFiPhotoCheckEntityDao;
import com.obderix.hidatabase.greendao.gen.ObdeRixStoreEntityDao;
import com.obderix.hidatabase.greendao.gen.MediaStoreUserEntityDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import com.obderix.hidatabase.greendao.gen.DaoSession;
import app.cloud.model.AlbumItem;
import app.cloud.model.JaldeTraPhotoEntity;
import app.cloud.model.HiFiLibraryVersionEntity;
import app.cloud.model.HiFiPhotoCheckEntity;
import app.cloud.model.MediaStoreUserEntity;

public class CloudDao {
    /**
     * Filled from DaoManager when the class first loads, which may happen before DaoManager.init
     * and leave it null; getSession retries the lookup, so code here reads the session only
     * through that method.
     */
    public static DaoSession session = DaoManager.getSession();

    /**
     * Refetches the session while it is still null; if DaoManager has not been initialized yet it
     * returns null, and the caller's DAO access then throws a NullPointerException.
     */
    public static DaoSession getSession() {
        if (session == null) {
            session = DaoManager.getSession();
        }
        return session;
    }

    // 根据filePath 查找指定MediaStore
    public static AlbumItem findMediaStoreByPath(String filePath) {
        QueryBuilder<AlbumItem> queryBuilder = getSession().getObdeRixStoreEntityDao().queryBuilder();
        queryBuilder.where(ObdeRixStoreEntityDao.Properties.FilePath.eq(filePath));
        // unique returns null when no record has this path and throws a greenDAO DaoException if
        // several records share it.
        return queryBuilder.unique();
    }

    public static MediaStoreUserEntity findUserMediaStore(String uid, String did, Long mediaStoreId) {
        QueryBuilder<MediaStoreUserEntity> queryBuilder = getSession().getMediaStoreUserEntityDao().queryBuilder();
        queryBuilder.where(MediaStoreUserEntityDao.Properties.Uid.eq(uid),
                MediaStoreUserEntityDao.Properties.Did.eq(did),
                MediaStoreUserEntityDao.Properties.ObdeRixStoreId.eq(mediaStoreId));
        // Returns the single user row for this media record under uid and did, null when there is
        // none, and throws from unique on duplicates.
        return queryBuilder.unique();
    }

    public static List<MediaStoreUserEntity> listUserMediaStores(String uid, String did) {
        QueryBuilder<MediaStoreUserEntity> queryBuilder = getSession().getMediaStoreUserEntityDao().queryBuilder();
        queryBuilder.where(MediaStoreUserEntityDao.Properties.Uid.eq(uid),
                MediaStoreUserEntityDao.Properties.Did.eq(did));
        return queryBuilder.list();
    }

    /**
     * Matches user rows whose linked media record has one of the given paths, for every uid and
     * did. Each batch is queried separately and the results are concatenated, so a path repeated
     * in two different batches returns its rows twice.
     */
    public static List<MediaStoreUserEntity> findStoresByFilePaths(List<String> filePaths) {
        List<List<String>> children = partition(filePaths);
        List<MediaStoreUserEntity> resultList = new ArrayList<>();
        for (int i = 0; i < children.size(); i++) {
            QueryBuilder<MediaStoreUserEntity> queryBuilder = getSession().getMediaStoreUserEntityDao().queryBuilder();
            // Joins the source property ObdeRixStoreId to AlbumItem's primary key; the chained
            // where filters on the joined AlbumItem columns.
            queryBuilder.join(MediaStoreUserEntityDao.Properties.ObdeRixStoreId, AlbumItem.class)
                    .where(ObdeRixStoreEntityDao.Properties.FilePath.in(children.get(i)));
            List<MediaStoreUserEntity> list = queryBuilder.list();
            if (list != null) {
                resultList.addAll(list);
            }
        }
        return resultList;
    }

    // 根据md5批量查找指定出已经备份的 MediaStore
    public static List<MediaStoreUserEntity> findBackedUpByMd5s(String uid, String did, List<String> md5s) {
        // 分批处理一下
        List<List<String>> children = partition(md5s);
        List<MediaStoreUserEntity> resultList = new ArrayList<>();
        // Each batch binds three parameters for uid, did and the flag plus up to 800 md5 values,
        // so 1000 md5s run as one query with 803 parameters and one with 203.
        for (int i = 0; i < children.size(); i++) {
            QueryBuilder<MediaStoreUserEntity> queryBuilder = getSession().getMediaStoreUserEntityDao().queryBuilder();
            // These conditions must all hold together with the md5 match on the joined record, so
            // only rows marked backed up for this uid and did are returned.
            queryBuilder.where(MediaStoreUserEntityDao.Properties.Uid.eq(uid),
                    MediaStoreUserEntityDao.Properties.Did.eq(did),
                    MediaStoreUserEntityDao.Properties.IsBackuped.eq(true));
            queryBuilder.join(MediaStoreUserEntityDao.Properties.ObdeRixStoreId, AlbumItem.class)
                    .where(ObdeRixStoreEntityDao.Properties.Md5.in(children.get(i)));
            List<MediaStoreUserEntity> list = queryBuilder.list();
            if (list != null) {
                resultList.addAll(list);
            }
        }
        return resultList;
    }

    /**
     * Returns true when at least one check row exists for uid and did. Any failure while querying
     * or counting, including a null session, is printed and reported as false.
     */
    public static boolean hasPhotoChecks(String uid, String did) {
        boolean result = false;
        try {
            DaoSession daoSession = getSession();
            Cursor cursor = daoSession.getDatabase().rawQuery("select * from HI_FI_PHOTO_CHECK_ENTITY where UID=? and DID=?", new String[]{uid, did});
            int count;
            // The inner try/finally closes the cursor even if getCount throws, before the outer
            // catch swallows the error.
            try {
                count = cursor.getCount();
            } finally {
                cursor.close();
            }
            if (count > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 保存已在云端的文件信息
     *
     * @param cloudPhotoEntities
     */
    public static void saveCloudPhotos(List<JaldeTraPhotoEntity> cloudPhotoEntities) {
        JaldeTraPhotoEntityDao dao = getSession().getJaldeTraPhotoEntityDao();
        // insertOrReplaceInTx writes the whole list in one transaction and replaces rows that
        // share a primary key.
        dao.insertOrReplaceInTx(cloudPhotoEntities);
    }

    /**
     * 保存资源库版本
     *
     * @param libraryVersion
     */
    public static void saveLibraryVersion(HiFiLibraryVersionEntity libraryVersion) {
        HiFiLibraryVersionEntityDao dao = getSession().getHiFiLibraryVersionEntityDao();
        dao.insertOrReplace(libraryVersion);
    }

    /**
     * 保存文件校验信息
     *
     * @param photoCheckEntity
     */
    public static void savePhotoCheck(HiFiPhotoCheckEntity photoCheckEntity) {
        HiFiPhotoCheckEntityDao dao = getSession().getHiFiPhotoCheckEntityDao();
        dao.insertOrReplace(photoCheckEntity);
    }

    public static void savePhotoChecks(List<HiFiPhotoCheckEntity> photoCheckEntities) {
        HiFiPhotoCheckEntityDao dao = getSession().getHiFiPhotoCheckEntityDao();
        dao.insertOrReplaceInTx(photoCheckEntities);
    }

    public static void insertMediaStores(List<AlbumItem> ObdeRixStoreEntities) {
        ObdeRixStoreEntityDao dao = getSession().getObdeRixStoreEntityDao();
        // insertInTx is a plain insert, so a record whose key already exists makes the call throw
        // and the transaction roll back; saveMediaStores replaces instead.
        dao.insertInTx(ObdeRixStoreEntities);
    }

    public static void insertMediaStore(AlbumItem ObdeRixStoreEntity) {
        // Unlike insertMediaStores, a failure such as a key conflict is only printed, so the
        // caller cannot tell whether the row was written.
        try {
            ObdeRixStoreEntityDao dao = getSession().getObdeRixStoreEntityDao();
            dao.insertInTx(ObdeRixStoreEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveCloudPhoto(JaldeTraPhotoEntity cloudPhotoEntity) {
        JaldeTraPhotoEntityDao dao = getSession().getJaldeTraPhotoEntityDao();
        dao.insertOrReplaceInTx(cloudPhotoEntity);
    }

    public static void saveMediaStores(List<AlbumItem> ObdeRixStoreEntities) {
        ObdeRixStoreEntityDao dao = getSession().getObdeRixStoreEntityDao();
        dao.insertOrReplaceInTx(ObdeRixStoreEntities);
    }

    public static void saveMediaStore(AlbumItem ObdeRixStoreEntity) {
        try {
            ObdeRixStoreEntityDao dao = getSession().getObdeRixStoreEntityDao();
            dao.insertOrReplaceInTx(ObdeRixStoreEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveUserMediaStores(List<MediaStoreUserEntity> mediaStoreUserEntities) {
        MediaStoreUserEntityDao dao = getSession().getMediaStoreUserEntityDao();
        dao.insertOrReplaceInTx(mediaStoreUserEntities);
    }

    public static void saveUserMediaStore(MediaStoreUserEntity mediaStoreUserEntity) {
        MediaStoreUserEntityDao dao = getSession().getMediaStoreUserEntityDao();
        dao.insertOrReplaceInTx(mediaStoreUserEntity);
    }

    public static void insertLibraryVersion(String uid, String did, long libraryVersion) {
        HiFiLibraryVersionEntity libraryVersionEntity = findLibraryVersion(uid, did);
        if (libraryVersionEntity == null) {
            libraryVersionEntity = new HiFiLibraryVersionEntity();
        }
        libraryVersionEntity.setArtist(did);
        libraryVersionEntity.setTitle(uid);
        // The version is kept in the Duration field, which getLibraryVersion reads back.
        libraryVersionEntity.setDuration(libraryVersion);
        // The existing uid and did row keeps its key, so insertOrReplace replaces it and
        // findLibraryVersion never sees two rows.
        saveLibraryVersion(libraryVersionEntity);
    }

    // 按每批800个拆分列表
    public static <T> List<List<T>> partition(List<T> list) {
        // Splits into consecutive batches of at most 800 items in the original order. A list of
        // 800 or fewer is returned itself as the only batch, not a copy, and an empty list yields
        // one empty batch; a null list throws.
        List<List<T>> childList = new ArrayList<>();
        int division = 800;
        if (list.size() <= division) {
            childList.add(list);
            return childList;
        } else {
            // Ceiling division: 1801 items give (1801 + 799) / 800 = 3 batches, holding 800, 800
            // and 201 items.
            int total = (list.size() + division - 1) / division;
            for (int i = 0; i < total; i++) {
                List<T> child = new ArrayList<>();
                // j stops at the batch end or the list end, whichever comes first, so only the
                // last batch can be short.
                for (int j = i * division; j < (i + 1) * division && j < list.size(); j++) {
                    child.add(list.get(j));
                }
                childList.add(child);
            }
        }
        return childList;
    }

    public static void updateUserMediaStores(List<MediaStoreUserEntity> userEntities) {
        // updateInTx matches rows by primary key in one transaction, so every entity must already
        // carry its key.
        getSession().getMediaStoreUserEntityDao().updateInTx(userEntities);
    }

    public static JaldeTraPhotoEntity getCloudPhoto(String uid, String did, String md5) {
        QueryBuilder<JaldeTraPhotoEntity> qb = getSession().getJaldeTraPhotoEntityDao().queryBuilder();
        qb.where(JaldeTraPhotoEntityDao.Properties.Uid.eq(uid), JaldeTraPhotoEntityDao.Properties.Did.eq(did),
                JaldeTraPhotoEntityDao.Properties.Md5.eq(md5));
        // Null when nothing matches; unique throws if more than one row shares this uid, did and
        // md5.
        return qb.unique();
    }

    public static void deletePhotoChecks(String uid, String did) {
        // A bulk SQL delete of all checks for uid and did. Entities already loaded into the
        // session's identity scope are not detached, so a later load by key may still return the
        // cached object.
        getSession().getHiFiPhotoCheckEntityDao().queryBuilder().where(HiFiPhotoCheckEntityDao.Properties.Uid.eq(uid),
                HiFiPhotoCheckEntityDao.Properties.Did.eq(did)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static void deleteCloudPhotos(String uid, String did) {
        getSession().getJaldeTraPhotoEntityDao().queryBuilder().where(JaldeTraPhotoEntityDao.Properties.Uid.eq(uid),
                JaldeTraPhotoEntityDao.Properties.Did.eq(did)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static void clearMediaStores() {
        // Empties the whole media record table for every uid and did.
        getSession().getObdeRixStoreEntityDao().deleteAll();
    }


    public static void clearUserMediaStores() {
        // Empties every user row, whatever its uid and did.
        getSession().getMediaStoreUserEntityDao().deleteAll();
    }

    /**
     * Returns the stored version for uid and did, or 0 when no row exists.
     */
    public static long getLibraryVersion(String uid, String did) {
        HiFiLibraryVersionEntity libraryVersionEntity = findLibraryVersion(uid, did);
        if (libraryVersionEntity != null) {
            return libraryVersionEntity.getDuration();
        } else {
            return 0;
        }
    }

    public static HiFiLibraryVersionEntity findLibraryVersion(String uid, String did) {
        QueryBuilder<HiFiLibraryVersionEntity> qb = getSession().getHiFiLibraryVersionEntityDao().queryBuilder();
        qb.where(HiFiLibraryVersionEntityDao.Properties.Uid.eq(uid), HiFiLibraryVersionEntityDao.Properties.Did.eq(did));
        return qb.unique();
    }

    public static void deleteCloudPhotosByMd5s(String uid, String did, List<String> md5s) {
        // Each batch runs as its own delete statement with no enclosing transaction, so a failure
        // partway leaves the earlier batches deleted.
        List<List<String>> children = partition(md5s);
        for (int i = 0; i < children.size(); i++) {
            getSession().getJaldeTraPhotoEntityDao().queryBuilder().where(JaldeTraPhotoEntityDao.Properties.Uid.eq(uid),
                    JaldeTraPhotoEntityDao.Properties.Did.eq(did),
                    JaldeTraPhotoEntityDao.Properties.Md5.in(children.get(i))).buildDelete().
                    executeDeleteWithoutDetachingEntities();
        }
    }

    public static void deleteMediaStores(List<AlbumItem> mediaStores) {
        getSession().getObdeRixStoreEntityDao().deleteInTx(mediaStores);
    }

    public static void deleteMediaStoresByPaths(List<String> pathList) {
        // A null pathList throws inside partition; each batch is deleted with its own statement.
        List<List<String>> children = partition(pathList);
        for (int i = 0; i < children.size(); i++) {
            QueryBuilder<AlbumItem> queryBuilder = getSession().getObdeRixStoreEntityDao().queryBuilder()
                    .where(ObdeRixStoreEntityDao.Properties.FilePath.in(children.get(i)));
            queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Deletes user rows whose ObdeRixStoreId is in ids, so matching goes by linked media record id
     * and not by the user row's own key; null ids does nothing.
     */
    public static void deleteUserMediaStoresByIds(List<Long> ids) {
        if (ids == null) {
            return;
        }
        List<List<Long>> children = partition(ids);
        for (int i = 0; i < children.size(); i++) {
            QueryBuilder<MediaStoreUserEntity> queryBuilder = getSession().getMediaStoreUserEntityDao().queryBuilder().
                    where(MediaStoreUserEntityDao.Properties.ObdeRixStoreId.in(children.get(i)));
            queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    public static void deleteUserMediaStores(List<MediaStoreUserEntity> userEntities) {
        getSession().getMediaStoreUserEntityDao().deleteInTx(userEntities);
    }

    /**
     * Returns every media record whose MediaType is 1, across all users.
     */
    public static List<AlbumItem> getImageMediaStores() {
        QueryBuilder<AlbumItem> queryBuilder = getSession().getObdeRixStoreEntityDao().queryBuilder()
                .where(ObdeRixStoreEntityDao.Properties.MediaType.eq(1));
        return queryBuilder.list();
    }

    /**
     * Returns every media record whose MediaType is 3, across all users.
     */
    public static List<AlbumItem> getVideoMediaStores() {
        QueryBuilder<AlbumItem> queryBuilder = getSession().getObdeRixStoreEntityDao().queryBuilder()
                .where(ObdeRixStoreEntityDao.Properties.MediaType.eq(3));
        return queryBuilder.list();
    }

    public static List<AlbumItem> getAllMediaStores() {
        return getSession().getObdeRixStoreEntityDao().loadAll();
    }

    /**
     * Returns null, not an empty list, when did is empty, and uid is not checked. Otherwise it
     * joins AlbumItem's primary key to the user rows' ObdeRixStoreId and keeps MediaType 1 records
     * backed up for this uid and did.
     */
    public static List<AlbumItem> getBackedUpImages(String uid, String did) {
        if (TextUtils.isEmpty(did)) {
            return null;
        }
        QueryBuilder<AlbumItem> queryBuilder = getSession().getObdeRixStoreEntityDao().queryBuilder();
        queryBuilder.where(ObdeRixStoreEntityDao.Properties.MediaType.eq(1));
        queryBuilder.join(MediaStoreUserEntity.class, MediaStoreUserEntityDao.Properties.ObdeRixStoreId)
                .where(MediaStoreUserEntityDao.Properties.Uid.eq(uid),
                        MediaStoreUserEntityDao.Properties.Did.eq(did),
                        MediaStoreUserEntityDao.Properties.IsBackuped.eq(true));
        return queryBuilder.list();
    }

    public static List<AlbumItem> getBackedUpVideos(String uid, String did) {
        if (TextUtils.isEmpty(did)) {
            return null;
        }
        QueryBuilder<AlbumItem> queryBuilder = getSession().getObdeRixStoreEntityDao().queryBuilder();
        queryBuilder.where(ObdeRixStoreEntityDao.Properties.MediaType.eq(3));
        queryBuilder.join(MediaStoreUserEntity.class, MediaStoreUserEntityDao.Properties.ObdeRixStoreId)
                .where(MediaStoreUserEntityDao.Properties.Uid.eq(uid),
                        MediaStoreUserEntityDao.Properties.Did.eq(did),
                        MediaStoreUserEntityDao.Properties.IsBackuped.eq(true));
        return queryBuilder.list();
    }

    /**
     * Uses the same join and backed-up filter as getBackedUpImages but no media type filter, with
     * the same null result for an empty did.
     */
    public static List<AlbumItem> getBackedUpMediaStores(String uid, String did) {
        if (TextUtils.isEmpty(did)) {
            return null;
        }
        QueryBuilder<AlbumItem> queryBuilder = getSession().getObdeRixStoreEntityDao().queryBuilder();
        queryBuilder.join(MediaStoreUserEntity.class, MediaStoreUserEntityDao.Properties.ObdeRixStoreId)
                .where(MediaStoreUserEntityDao.Properties.Uid.eq(uid),
                        MediaStoreUserEntityDao.Properties.Did.eq(did),
                        MediaStoreUserEntityDao.Properties.IsBackuped.eq(true));
        return queryBuilder.list();
    }

    /**
     * On success errorCode is left untouched, so the caller must preset it. On any query failure
     * errorCode[0] becomes 1 when the array has room, and the method returns null. Unlike the
     * backed-up variants, an empty did is still queried.
     */
    public static List<AlbumItem> getNotBackedUpMediaStores(String uid, String did, int[] errorCode) {
        try {
            QueryBuilder<AlbumItem> queryBuilder = getSession().getObdeRixStoreEntityDao().queryBuilder();
            queryBuilder.join(MediaStoreUserEntity.class, MediaStoreUserEntityDao.Properties.ObdeRixStoreId)
                    .where(MediaStoreUserEntityDao.Properties.Uid.eq(uid),
                            MediaStoreUserEntityDao.Properties.Did.eq(did),
                            MediaStoreUserEntityDao.Properties.IsBackuped.eq(false));
            return queryBuilder.list();
        } catch (Exception e) {
            if (errorCode != null && errorCode.length > 0) {
                errorCode[0] = 1;
            }
        }
        return null;
    }

    /**
     * Concatenates the Name of each type-1 check row in the ascending Md5 order from
     * findCheckType1, with no separator, so names "ab" and "cd" give "abcd". Returns null when
     * there are no rows.
     */
    public static String getType1Md5Joined(String uid, String did) {
        List<HiFiPhotoCheckEntity> list = findCheckType1(uid, did);
        if (list != null && list.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (HiFiPhotoCheckEntity entity : list) {
                sb.append(entity.getName());
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * Builds the type-2 string the same way, from findCheckType2.
     */
    public static String getType2Md5Joined(String uid, String did) {
        List<HiFiPhotoCheckEntity> list = findCheckType2(uid, did);
        if (list != null && list.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (HiFiPhotoCheckEntity entity : list) {
                sb.append(entity.getName());
            }
            return sb.toString();
        }
        return null;
    }

    public static List<HiFiPhotoCheckEntity> findCheckType1(String uid, String did) {
        QueryBuilder<HiFiPhotoCheckEntity> qb = getSession().getHiFiPhotoCheckEntityDao().queryBuilder();
        // Ordering by Md5 keeps the result order, and so the joined string, the same for the same
        // set of rows.
        qb.where(HiFiPhotoCheckEntityDao.Properties.Uid.eq(uid), HiFiPhotoCheckEntityDao.Properties.Did.eq(did),
                HiFiPhotoCheckEntityDao.Properties.CheckType.eq(1)).orderAsc(HiFiPhotoCheckEntityDao.Properties.Md5);
        return qb.list();
    }

    public static List<HiFiPhotoCheckEntity> findCheckType2(String uid, String did) {
        QueryBuilder<HiFiPhotoCheckEntity> qb = getSession().getHiFiPhotoCheckEntityDao().queryBuilder();
        qb.where(HiFiPhotoCheckEntityDao.Properties.Uid.eq(uid), HiFiPhotoCheckEntityDao.Properties.Did.eq(did),
                HiFiPhotoCheckEntityDao.Properties.CheckType.eq(2)).orderAsc(HiFiPhotoCheckEntityDao.Properties.Md5);
        return qb.list();
    }

    /**
     * The caller owns the returned cursor and must close it; an empty did returns null.
     */
    public static Cursor queryCloudPhotoCursor(String uid, String did) {
        if (TextUtils.isEmpty(did)) {
            return null;
        }
        DaoSession daoSession = getSession();
        Cursor cursor = daoSession.getDatabase().rawQuery("select * from HI_FI_CLOUD_PHOTO_ENTITY where UID=? and DID=?", new String[]{uid, did});
        // 执行一次查询
        cursor.getCount();
        return cursor;
    }

    public static Cursor queryCloudPhotoCursorByType(String uid, String did, int type) {
        if (TextUtils.isEmpty(did)) {
            return null;
        }

        DaoSession daoSession = getSession();
        // type goes in as a string parameter built by concatenation, and the caller must close the
        // returned cursor.
        Cursor cursor = daoSession.getDatabase().rawQuery("select * from HI_FI_CLOUD_PHOTO_ENTITY where UID=? and DID=? and MEDIA_TYPE=?", new String[]{uid, did, "" + type});
        // 执行一次查询
        cursor.getCount();
        return cursor;
    }

}
