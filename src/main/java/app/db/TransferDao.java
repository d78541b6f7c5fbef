/*
 * Stores and queries transfer records, device nodes and per-file upload and download info through
 * one greenDAO DaoSession, fetched from DaoManager when the class loads and shared by every
 * method. Backup and download records sit in the same transfer table and are told apart only by
 * the TransferType value "upload" or "download". Most lookups filter by user id and device id
 * (Did), and the transfer-table lists are sorted by ascending Id. The static lock wraps several
 * transfer-table reads and the delete by id, so those calls never overlap each other. Nearly every
 * method catches its own exceptions, prints them and falls back to null, false or no change, so
 * callers must cope with a null list.
 */
package app.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.obderix.hidatabase.greendao.gen.DeviceInfoEntityDao;
import com.obderix.hidatabase.greendao.gen.DownloadFileInfoEntityDao;
import com.obderix.hidatabase.greendao.gen.TransferEntityDao;
import com.obderix.hidatabase.greendao.gen.UploadFileInfoEntityDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import com.obderix.hidatabase.greendao.gen.DaoSession;
import app.cloud.model.DeviceInfo;
import app.cloud.model.DownloadFileInfoEntity;
import app.cloud.model.TransferFileInfo;
import app.cloud.model.UploadFileInfo;

/**
 * 
 * 备份模块和下载模块用同一个TransferEntity表格保存数据
 */
public class TransferDao {

	/**
	 * Shared monitor for the locked transfer-table queries and deleteTransferById. It is public,
	 * so outside code can hold it to keep those calls from running between its own steps, but
	 * unlocked methods such as updates and inserts are not held back by it.
	 */
	public static final Object lock = new Object();
	
	/**
	 * DaoSession: 管理所有实体 DAO; 数据库操作的会话层(Session).
	 * 可检测entity的唯一性，缓存;强大的query，查询过滤功能；State Persistence(状态持久) 操作数据库
	 * */
	public static DaoSession daoSession = DaoManager.getSession();
	
	/**
	 * 保存备份结点信息
	 * @param item
	 * @param path
	 */  
	public static void saveDeviceInfo(DeviceInfo item,String path) {
		try {
			// The path argument is only a default: a file path already on the entity is kept.
			// insertOrReplace then writes the row, replacing an existing row on a key conflict
			// instead of failing.
			if(TextUtils.isEmpty(item.getFilePath())) {
				item.setFilePath(path);
			}
			getDaoSession().getDeviceInfoEntityDao().insertOrReplace(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 保存下载文件信息
	 * @param item
	 * @param userId
	 * @param deviceId
	 */
	public static void saveDownloadFileInfo(DownloadFileInfoEntity item,String userId,String deviceId) {
		try {
			// Title falls back to the device id and author to the user id only when they are
			// empty, so values already set on the entity are never overwritten.
			if(TextUtils.isEmpty(item.getTitle())) {
				item.setTitle(deviceId);
			}
			if(TextUtils.isEmpty(item.getAuthor())) {
				item.setAuthor(userId);
			}
			getDaoSession().getDownloadFileInfoEntityDao().insertOrReplace(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 保存上传文件信息
	 * @param item
	 * @param userId
	 * @param deviceId
	 */
	public static void saveUploadFileInfo(UploadFileInfo item,String userId,String deviceId) {
		try {
			// Device and user ids already on the entity win; the arguments only fill empty fields
			// before insertOrReplace writes or replaces the row.
			if(TextUtils.isEmpty(item.getDeviceId())) {
				item.setDeviceId(deviceId);
			}
			if(TextUtils.isEmpty(item.getUserId())) {
				item.setUserId(userId);
			}
			getDaoSession().getUploadFileInfoEntityDao().insertOrReplace(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void insertTransfers(List<TransferFileInfo> transfers) {
		try {
			// insertInTx writes the whole list in one transaction, so if any insert throws, the
			// batch rolls back and none of the list is stored; the error is only printed.
			daoSession.getTransferEntityDao().insertInTx(transfers);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static boolean hasTransferRecord(final String userId, final String deviceId) {
		boolean hasRecord = false;
		try {
			new StringBuilder().append("----uid:").append(userId).append(",did:").append(deviceId);
			// Raw SQL with bound parameters, counting rows of either transfer type for the user
			// and device pair. Android rejects a null bind value with an exception, which is
			// caught here, so a null userId or deviceId yields false.
			Cursor cursor = getDaoSession().getDatabase().rawQuery("select * from TRANSFER_ENTITY where USERID=? and DID=?", new String[]{userId,deviceId});
			new StringBuilder().append("---1111-uid:----").append(cursor.getCount());
			// Any match gives true: a count of 3 returns true, a count of 0 returns false.
			hasRecord = cursor.getCount() > 0;
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hasRecord;
	}
	
	/**
	 * 删除备份结点信息
	 * @param id
	 */
	public static void deleteDeviceInfoById(long id) {
		try {
			// Exceptions are swallowed without printing, so a failed delete is invisible to the
			// caller.
			getDaoSession().getDeviceInfoEntityDao().deleteByKey(id);
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * 删除下载文件信息
	 * @param id
	 */
	public static void deleteDownloadFileInfoById(long id) {
		// There is no try/catch here, so a database exception reaches the caller, unlike the
		// neighbouring delete methods.
		getDaoSession().getDownloadFileInfoEntityDao().deleteByKey(id);
	}
	
	/**
	 * 删除上传文件信息
	 * @param id
	 */
	public static void deleteUploadFileInfoById(long id) {
		getDaoSession().getUploadFileInfoEntityDao().deleteByKey(id);
	}
	
	public static void updateTransfer(TransferFileInfo transferFileInfo) {
		try {
			// update matches the row by the entity's primary key, so the entity must already carry
			// the Id of a stored row.
			daoSession.getTransferEntityDao().update(transferFileInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void updateTransfers(List<TransferFileInfo> transfers) {
		try {
			// All updates run in one transaction; an exception rolls back every update in the
			// list.
			daoSession.getTransferEntityDao().updateInTx(transfers);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除下载记录,按WHERE 条件删除
	 * @param userId
	 * @param deviceId
	 */
	public static void deleteDownloadTransfers(String userId, String deviceId) {
		try {
			QueryBuilder<TransferFileInfo> qb = daoSession.getTransferEntityDao().queryBuilder();
			// Removes this user's download records that belong to this device or carry
			// OtherDeviceShare, so shared downloads made on other devices are deleted too. The
			// bulk delete leaves the deleted entities in the session cache, hence the detachAll
			// that follows so later loads do not return them.
			qb.where(TransferEntityDao.Properties.Userid.eq(userId), TransferEntityDao.Properties.TransferType.eq("download"),qb.or(TransferEntityDao.Properties.Did.eq(deviceId), TransferEntityDao.Properties.OtherDeviceShare.eq(true)))
			.buildDelete().executeDeleteWithoutDetachingEntities();
			daoSession.getTransferEntityDao().detachAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void deleteUploadTransfers(String userId, String deviceId) {
		try {
			// Narrower than the download delete: only this device's upload records match; there is
			// no OtherDeviceShare branch.
			daoSession.getTransferEntityDao().queryBuilder()
					.where(TransferEntityDao.Properties.Did.eq(deviceId), TransferEntityDao.Properties.Userid.eq(userId), TransferEntityDao.Properties.TransferType.eq("upload"))
					.buildDelete().executeDeleteWithoutDetachingEntities();
			daoSession.getTransferEntityDao().detachAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除某用户下所有设备结点信息
	 * @param userId
	 */
	public static void deleteDeviceInfosByUser(String userId) {
		// The rows are loaded first and then deleted as entities in one transaction. An empty user
		// id gives an empty list, so nothing is deleted.
		List<DeviceInfo> deviceInfos = getDeviceInfos(userId);
		try {
			getDaoSession().getDeviceInfoEntityDao().deleteInTx(deviceInfos);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void deleteDownloadFileInfos(String userId, String deviceId) {
		try {
			QueryBuilder<DownloadFileInfoEntity> qb = getDaoSession().getDownloadFileInfoEntityDao().queryBuilder();
			// Same user-plus-device-or-shared condition as deleteDownloadTransfers, applied to the
			// download file info table.
			qb.where(DownloadFileInfoEntityDao.Properties.Userid.eq(userId),qb.or(DownloadFileInfoEntityDao.Properties.Did.eq(deviceId), DownloadFileInfoEntityDao.Properties.OtherDeviceShare.eq(true)))
			.buildDelete().executeDeleteWithoutDetachingEntities();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void deleteUploadFileInfos(String userId, String deviceId) {
		try {
			// Removes every upload info row for this device and user, finished or not.
			getDaoSession().getUploadFileInfoEntityDao().queryBuilder()
					.where(UploadFileInfoEntityDao.Properties.Did.eq(deviceId), UploadFileInfoEntityDao.Properties.Userid.eq(userId))
					.buildDelete().executeDeleteWithoutDetachingEntities();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除备份或者下载记录
	 * @param transfers
	 */
	public static void deleteTransfers(List<TransferFileInfo> transfers) {
		try {
			// Deletes by each entity's key in one transaction, then clears the cached transfer
			// entities so no stale copy can be loaded later.
			getDaoSession().getTransferEntityDao().deleteInTx(transfers);
			daoSession.getTransferEntityDao().detachAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除备份结点信息
	 * @param userId
	 * @param deviceId
	 */
	public static void deleteDeviceInfos(String userId, String deviceId) {
		try {
			getDaoSession().getDeviceInfoEntityDao().queryBuilder()
					.where(DeviceInfoEntityDao.Properties.Did.eq(deviceId), DeviceInfoEntityDao.Properties.Userid.eq(userId))
					.buildDelete().executeDeleteWithoutDetachingEntities();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除备份或下载记录，按备份或者下载记录的id删除
	 * @param id
	 */
	public static void deleteTransferById(Long id) {
		try {
			// Under the lock, none of the locked transfer queries can run while the row is deleted
			// and the cache cleared.
			synchronized (lock) {
				daoSession.getTransferEntityDao().queryBuilder().where(TransferEntityDao.Properties.Id.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities();
				// The cached entity goes too, so a later lookup by id finds nothing.
				daoSession.getTransferEntityDao().detachAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除已上传完成的文件信息
	 * @param path
	 */
	public static void deleteFinishedUploadByPath(String path) {
		try {
			// A null or empty path deletes nothing. Only finished rows whose local path matches
			// exactly are removed, so an unfinished upload of the same file stays.
			if(!TextUtils.isEmpty(path)) {
				daoSession.getUploadFileInfoEntityDao().queryBuilder().where(UploadFileInfoEntityDao.Properties.Localpath.eq(path),UploadFileInfoEntityDao.Properties.IsFinished.eq(true))
				.buildDelete().executeDeleteWithoutDetachingEntities();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取相册备份记录,筛选条件如设备、用户以及相簿ID
	 * @param userId
	 * @param deviceId
	 * @param albumId 相簿ID
	 * @return
	 */
	public static List<TransferFileInfo> getAlbumUploadTransfers(String userId, String deviceId, long albumId) {
		List<TransferFileInfo> entities = null;
		try {
			synchronized (lock) {
				// Upload records of one album for this device and user, oldest Id first; null is
				// returned only when the query throws, otherwise the list may be empty.
				entities = daoSession.getTransferEntityDao().queryBuilder()
						.where(TransferEntityDao.Properties.Did.eq(deviceId), TransferEntityDao.Properties.Userid.eq(userId), TransferEntityDao.Properties.AlbumId.eq(albumId), TransferEntityDao.Properties.TransferType.eq("upload"))
						.orderAsc(TransferEntityDao.Properties.Id).list();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return entities;
	}

	public static DaoSession getDaoSession() {
		// Returns the same object as the static field, so methods that use either one reach the
		// same session.
		return daoSession;
	}

	/**
	 * 根据设备id和用户id获取设备信息
	 * @param did
	 * @param userId
	 * @return
	 */
	public static DeviceInfo getDeviceInfo(String did, String userId) {
		DeviceInfo deviceInfo = null;
		try {
			// unique() gives null when nothing matches and throws when more than one row matches;
			// that exception is caught, so duplicates also yield null.
			deviceInfo = getDaoSession().getDeviceInfoEntityDao().queryBuilder().where(DeviceInfoEntityDao.Properties.Did.eq(did), DeviceInfoEntityDao.Properties.Userid.eq(userId)).unique();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceInfo;
	}
	
	/**
	 * 获取设备结点，筛选条件为用户id
	 * @param userId
	 * @return
	 */
	public static List<DeviceInfo> getDeviceInfos(String userId) {
		List<DeviceInfo> deviceInfos = new ArrayList<DeviceInfo>();
		// An empty user id returns the empty list without querying. If the query throws, the
		// assignment never happens and the empty list is still returned.
		if (TextUtils.isEmpty(userId)) {
			return deviceInfos;
		}
		try {
			deviceInfos = getDaoSession().getDeviceInfoEntityDao().queryBuilder().where(DeviceInfoEntityDao.Properties.Userid.eq(userId)).list();
		} catch (Exception e) {
		}
		return deviceInfos;
	}
	
	/**
	 * 根据任务id获取下载文件信息
	 * @param taskId
	 * @return
	 */
	public static DownloadFileInfoEntity getDownloadFileInfoByTaskId(String taskId) {
		DownloadFileInfoEntity fileInfoEntity = null;
		try {
			// unique() yields null when nothing matches, and the exception for several matches is
			// swallowed silently, so duplicates also return null.
			fileInfoEntity = getDaoSession().getDownloadFileInfoEntityDao().queryBuilder().where(DownloadFileInfoEntityDao.Properties.Taskid.eq(taskId)).unique();
		} catch (Exception e) {
		}
		return fileInfoEntity;
	}
	
	/**
	 * 按服务端路径、MD5、用户及设备查询下载文件信息
	 * @param servicePath 下载路径
	 * @param md5  MD5
	 * @param userId 
	 * @param deviceId  设备唯一标识
	 * @return
	 */
	public static DownloadFileInfoEntity getDownloadFileInfo(String servicePath, String md5, String userId, String deviceId) {
		DownloadFileInfoEntity fileInfoEntity = null;
		List<DownloadFileInfoEntity> listEntities = null;
		try {
			// list() is used instead of unique() so duplicate rows do not throw; the first row is
			// returned, and with no ordering which duplicate comes first is up to SQLite.
			listEntities = getDaoSession().getDownloadFileInfoEntityDao().queryBuilder().where(DownloadFileInfoEntityDao.Properties.Did.eq(deviceId),
					DownloadFileInfoEntityDao.Properties.Userid.eq(userId), DownloadFileInfoEntityDao.Properties.Servicepath.eq(servicePath), DownloadFileInfoEntityDao.Properties.Md5.eq(md5)).list();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (listEntities != null && listEntities.size() > 0) {
			fileInfoEntity = listEntities.get(0);
		}
		return fileInfoEntity;
	}
	
	/**
	 * 获取已下载完成的文件集合
	 * 查询条件为用户id、已完成、可分享到他端设备标志或者本设备id，按完成时间降序排列
	 * @param userId
	 * @param deviceId
	 * @return
	 */
	public static List<DownloadFileInfoEntity> getFinishedDownloads(String userId, String deviceId) {
		List<DownloadFileInfoEntity> deviceInfos = null;
		try {
			QueryBuilder<DownloadFileInfoEntity> qb = getDaoSession().getDownloadFileInfoEntityDao().queryBuilder();
			// Finished downloads of this user made on this device or marked OtherDeviceShare,
			// newest FinishTime first.
			deviceInfos = qb.where(DownloadFileInfoEntityDao.Properties.Userid.eq(userId), DownloadFileInfoEntityDao.Properties.IsFinished.eq(true), qb.or(DownloadFileInfoEntityDao.Properties.Did.eq(deviceId), DownloadFileInfoEntityDao.Properties.OtherDeviceShare.eq(true)))
					.orderDesc(DownloadFileInfoEntityDao.Properties.FinishTime).list();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceInfos;
	}
	
	/**
	 * 获取未完成的下载记录
	 * 查询条件为设备id、用户id，自动备份标记为“否”，类型为下载，且状态为0或6
	 * @param userId
	 * @param deviceId
	 * @return
	 */
	public static List<TransferFileInfo> getPendingDownloads(String userId, String deviceId) {
		List<TransferFileInfo> entities = null;
		try {
			synchronized (lock) {
				QueryBuilder<TransferFileInfo> qb = getDaoSession().getTransferEntityDao().queryBuilder();
				// Only manual records (Autobackup false) of type download whose StatusIntType is 0
				// or 6, for this device only, oldest Id first.
				entities = qb.where(TransferEntityDao.Properties.Did.eq(deviceId), TransferEntityDao.Properties.Userid.eq(userId), TransferEntityDao.Properties.Autobackup.eq(false),
						TransferEntityDao.Properties.TransferType.eq("download"), qb.or(TransferEntityDao.Properties.StatusIntType.eq(0), TransferEntityDao.Properties.StatusIntType.eq(6)))
						.orderAsc(TransferEntityDao.Properties.Id).list();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entities;
	}
	
	/**
	 * 获取手动下载记录
	 * @param userId
	 * @param deviceId
	 * @return
	 */
	public static List<TransferFileInfo> getManualDownloadTransfers(String userId, String deviceId) {
		List<TransferFileInfo> entities = null;
		try {
			synchronized (lock) {
				QueryBuilder<TransferFileInfo> qb = daoSession.getTransferEntityDao().queryBuilder();
				// No status filter: every manual download of the user, including records from
				// other devices flagged OtherDeviceShare.
				entities = qb.where(TransferEntityDao.Properties.Userid.eq(userId), TransferEntityDao.Properties.Autobackup.eq(false),
						TransferEntityDao.Properties.TransferType.eq("download"), qb.or(TransferEntityDao.Properties.Did.eq(deviceId), TransferEntityDao.Properties.OtherDeviceShare.eq(true)))
						.orderAsc(TransferEntityDao.Properties.Id).list();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entities;
	}
	
	/**
	 * 获取文件名为空的照片下载记录
	 * @param userId
	 * @param deviceId
	 */
	public static List<TransferFileInfo> getPhotoDownloadsWithoutFileName(String userId, String deviceId) {
		List<TransferFileInfo> entities = null;
		try {
			synchronized (lock) {
				// isNull matches only SQL NULL, so a record with an empty-string file name is not
				// returned; there is no TransferType condition here.
				entities = daoSession.getTransferEntityDao().queryBuilder()
						.where(TransferEntityDao.Properties.Did.eq(deviceId), TransferEntityDao.Properties.Userid.eq(userId), TransferEntityDao.Properties.IsPhotoDownload.eq(true), TransferEntityDao.Properties.FileName.isNull())
						.orderAsc(TransferEntityDao.Properties.Id).list();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entities;
	}
	
	/**
	 * 获取照片下载记录
	 * @param userId
	 * @param deviceId
	 * @return
	 */
	public static List<TransferFileInfo> getPhotoDownloadTransfers(String userId, String deviceId) {
		// An empty device id returns null without querying, the same value as a failed query.
		if(TextUtils.isEmpty(deviceId)) {
			return null;
		}
		List<TransferFileInfo> entities = null;
		try {
			synchronized (lock) {
				entities = daoSession.getTransferEntityDao().queryBuilder()
						.where(TransferEntityDao.Properties.Did.eq(deviceId), TransferEntityDao.Properties.Userid.eq(userId), TransferEntityDao.Properties.TransferType.eq("download"), TransferEntityDao.Properties.IsPhotoDownload.eq(true))
						.orderAsc(TransferEntityDao.Properties.Id).list();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entities;
	}
	
	public static TransferFileInfo getTransferById(Long id) {
		TransferFileInfo transferFileInfo = null;
		try {
			// load returns the instance already cached in the session when there is one, otherwise
			// reads the row; a missing row gives null.
			transferFileInfo = daoSession.getTransferEntityDao().load(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return transferFileInfo;
	}
	
	/**
	 * 根据任务id获取上传文件信息
	 * @param taskId
	 * @return
	 */
	public static UploadFileInfo getUploadFileInfoByTaskId(String taskId) {
		UploadFileInfo upFileInfo = null;
		try {
			// Same unique() behaviour as the download lookup by task id: no match or several
			// matches both return null, silently.
			upFileInfo = getDaoSession().getUploadFileInfoEntityDao().queryBuilder().where(UploadFileInfoEntityDao.Properties.Taskid.eq(taskId)).unique();
		} catch (Exception e) {
			
		}
		return upFileInfo;
	}
	
	public static List<UploadFileInfo> getUploadFileInfos(String userId, String deviceId) {
		List<UploadFileInfo> listEntities = null;
		try {
			// All upload info rows for this device and user, finished or not, in no set order.
			listEntities = getDaoSession().getUploadFileInfoEntityDao().queryBuilder().where(UploadFileInfoEntityDao.Properties.Did.eq(deviceId),UploadFileInfoEntityDao.Properties.Userid.eq(userId)).list();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listEntities;
	}
	
	/**
	 * 获取已备份照片
	 * 查询条件为用户id，设备id,以及文件是否已上传完成，按完成时间降序排列
	 * @param userId
	 * @param deviceId
	 * @return
	 */
	public static List<UploadFileInfo> getFinishedUploadFileInfos(String userId, String deviceId) {
		List<UploadFileInfo> listEntities = null;
		try {
			long start = System.currentTimeMillis();
			// Finished uploads of this device and user, newest FinishTime first.
			listEntities = getDaoSession().getUploadFileInfoEntityDao().queryBuilder()
					.where(UploadFileInfoEntityDao.Properties.Did.eq(deviceId), UploadFileInfoEntityDao.Properties.Userid.eq(userId), UploadFileInfoEntityDao.Properties.IsFinished.eq(true))
					.orderDesc(UploadFileInfoEntityDao.Properties.FinishTime).list();
			long end = System.currentTimeMillis();
			new StringBuilder().append("------doing1111:").append(end - start);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listEntities;
	}
	
	/**
	 * 获取未完成的上传记录
	 * @param userId
	 * @param deviceId
	 * @return
	 */
	public static List<TransferFileInfo> getPendingUploadTransfers(String userId, String deviceId) {
		List<TransferFileInfo> entities = null;
		try {
			synchronized (lock) {
				QueryBuilder<TransferFileInfo> qb = daoSession.getTransferEntityDao().queryBuilder();
				// Mirrors getPendingDownloads for type upload: manual records with StatusIntType 0
				// or 6 on this device, oldest Id first.
				entities = qb.where(TransferEntityDao.Properties.Did.eq(deviceId), TransferEntityDao.Properties.Userid.eq(userId), TransferEntityDao.Properties.Autobackup.eq(false),
						TransferEntityDao.Properties.TransferType.eq("upload"), qb.or(TransferEntityDao.Properties.StatusIntType.eq(0), TransferEntityDao.Properties.StatusIntType.eq(6)))
						.orderAsc(TransferEntityDao.Properties.Id).list();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entities;
	}
	
	/**
	 * 获取上传记录
	 * @param userId
	 * @param deviceId
	 * @return
	 */
	public static List<TransferFileInfo> getUploadTransfers(String userId, String deviceId) {
		List<TransferFileInfo> entities = null;
		// Here the lock is taken outside the try, and every upload record of the device and user
		// is returned, auto-backup ones included.
		synchronized (lock) {
			try {
				entities = daoSession.getTransferEntityDao().queryBuilder().where(TransferEntityDao.Properties.Did.eq(deviceId), TransferEntityDao.Properties.Userid.eq(userId), TransferEntityDao.Properties.TransferType.eq("upload"))
						.orderAsc(TransferEntityDao.Properties.Id).list();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return entities;
	}
	
	public static List<TransferFileInfo> getUploadTransfersOfType(final String userId, final String did) {
		// An empty device id returns null without querying; otherwise only upload records whose
		// UploadType is 2 are returned, oldest Id first.
		if(TextUtils.isEmpty(did)) {
			return null;
		}
		List<TransferFileInfo> entities = null;
		try {
			synchronized (lock) {
				entities = daoSession.getTransferEntityDao().queryBuilder()
						.where(TransferEntityDao.Properties.Did.eq(did), TransferEntityDao.Properties.Userid.eq(userId), TransferEntityDao.Properties.TransferType.eq("upload"), TransferEntityDao.Properties.UploadType.eq(2))
						.orderAsc(TransferEntityDao.Properties.Id).list();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entities;
	}
}
