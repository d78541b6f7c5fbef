package com.obderix.hidatabase.greendao.gen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import app.cloud.model.AlbumItem;
import app.cloud.model.DeviceInfo;
import app.cloud.model.DownloadFileInfoEntity;
import app.cloud.model.HiFiLibraryVersionEntity;
import app.cloud.model.HiFiPhotoCheckEntity;
import app.cloud.model.JaldeTraPhotoEntity;
import app.cloud.model.MediaStoreUserEntity;
import app.cloud.model.StatisticsInfoEntity;
import app.cloud.model.TransferFileInfo;
import app.cloud.model.UploadFileInfo;

import com.obderix.hidatabase.greendao.model.BabyInfoEntity;

/**
 * Holds one DAO per entity for a database opened by {@link DaoMaster}.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig babyInfoEntityDaoConfig;
    private final DaoConfig deviceInfoEntityDaoConfig;
    private final DaoConfig downloadFileInfoEntityDaoConfig;
    private final DaoConfig hiFiLibraryVersionEntityDaoConfig;
    private final DaoConfig hiFiPhotoCheckEntityDaoConfig;
    private final DaoConfig jaldeTraPhotoEntityDaoConfig;
    private final DaoConfig mediaStoreUserEntityDaoConfig;
    private final DaoConfig obdeRixStoreEntityDaoConfig;
    private final DaoConfig statisticsInfoEntityDaoConfig;
    private final DaoConfig transferEntityDaoConfig;
    private final DaoConfig uploadFileInfoEntityDaoConfig;

    private final BabyInfoEntityDao babyInfoEntityDao;
    private final DeviceInfoEntityDao deviceInfoEntityDao;
    private final DownloadFileInfoEntityDao downloadFileInfoEntityDao;
    private final HiFiLibraryVersionEntityDao hiFiLibraryVersionEntityDao;
    private final HiFiPhotoCheckEntityDao hiFiPhotoCheckEntityDao;
    private final JaldeTraPhotoEntityDao jaldeTraPhotoEntityDao;
    private final MediaStoreUserEntityDao mediaStoreUserEntityDao;
    private final ObdeRixStoreEntityDao obdeRixStoreEntityDao;
    private final StatisticsInfoEntityDao statisticsInfoEntityDao;
    private final TransferEntityDao transferEntityDao;
    private final UploadFileInfoEntityDao uploadFileInfoEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        babyInfoEntityDaoConfig = daoConfigMap.get(BabyInfoEntityDao.class).clone();
        babyInfoEntityDaoConfig.initIdentityScope(type);
        deviceInfoEntityDaoConfig = daoConfigMap.get(DeviceInfoEntityDao.class).clone();
        deviceInfoEntityDaoConfig.initIdentityScope(type);
        downloadFileInfoEntityDaoConfig = daoConfigMap.get(DownloadFileInfoEntityDao.class).clone();
        downloadFileInfoEntityDaoConfig.initIdentityScope(type);
        hiFiLibraryVersionEntityDaoConfig = daoConfigMap.get(HiFiLibraryVersionEntityDao.class).clone();
        hiFiLibraryVersionEntityDaoConfig.initIdentityScope(type);
        hiFiPhotoCheckEntityDaoConfig = daoConfigMap.get(HiFiPhotoCheckEntityDao.class).clone();
        hiFiPhotoCheckEntityDaoConfig.initIdentityScope(type);
        jaldeTraPhotoEntityDaoConfig = daoConfigMap.get(JaldeTraPhotoEntityDao.class).clone();
        jaldeTraPhotoEntityDaoConfig.initIdentityScope(type);
        mediaStoreUserEntityDaoConfig = daoConfigMap.get(MediaStoreUserEntityDao.class).clone();
        mediaStoreUserEntityDaoConfig.initIdentityScope(type);
        obdeRixStoreEntityDaoConfig = daoConfigMap.get(ObdeRixStoreEntityDao.class).clone();
        obdeRixStoreEntityDaoConfig.initIdentityScope(type);
        statisticsInfoEntityDaoConfig = daoConfigMap.get(StatisticsInfoEntityDao.class).clone();
        statisticsInfoEntityDaoConfig.initIdentityScope(type);
        transferEntityDaoConfig = daoConfigMap.get(TransferEntityDao.class).clone();
        transferEntityDaoConfig.initIdentityScope(type);
        uploadFileInfoEntityDaoConfig = daoConfigMap.get(UploadFileInfoEntityDao.class).clone();
        uploadFileInfoEntityDaoConfig.initIdentityScope(type);

        babyInfoEntityDao = new BabyInfoEntityDao(babyInfoEntityDaoConfig, this);
        deviceInfoEntityDao = new DeviceInfoEntityDao(deviceInfoEntityDaoConfig, this);
        downloadFileInfoEntityDao = new DownloadFileInfoEntityDao(downloadFileInfoEntityDaoConfig, this);
        hiFiLibraryVersionEntityDao = new HiFiLibraryVersionEntityDao(hiFiLibraryVersionEntityDaoConfig, this);
        hiFiPhotoCheckEntityDao = new HiFiPhotoCheckEntityDao(hiFiPhotoCheckEntityDaoConfig, this);
        jaldeTraPhotoEntityDao = new JaldeTraPhotoEntityDao(jaldeTraPhotoEntityDaoConfig, this);
        mediaStoreUserEntityDao = new MediaStoreUserEntityDao(mediaStoreUserEntityDaoConfig, this);
        obdeRixStoreEntityDao = new ObdeRixStoreEntityDao(obdeRixStoreEntityDaoConfig, this);
        statisticsInfoEntityDao = new StatisticsInfoEntityDao(statisticsInfoEntityDaoConfig, this);
        transferEntityDao = new TransferEntityDao(transferEntityDaoConfig, this);
        uploadFileInfoEntityDao = new UploadFileInfoEntityDao(uploadFileInfoEntityDaoConfig, this);

        registerDao(BabyInfoEntity.class, babyInfoEntityDao);
        registerDao(DeviceInfo.class, deviceInfoEntityDao);
        registerDao(DownloadFileInfoEntity.class, downloadFileInfoEntityDao);
        registerDao(HiFiLibraryVersionEntity.class, hiFiLibraryVersionEntityDao);
        registerDao(HiFiPhotoCheckEntity.class, hiFiPhotoCheckEntityDao);
        registerDao(JaldeTraPhotoEntity.class, jaldeTraPhotoEntityDao);
        registerDao(MediaStoreUserEntity.class, mediaStoreUserEntityDao);
        registerDao(AlbumItem.class, obdeRixStoreEntityDao);
        registerDao(StatisticsInfoEntity.class, statisticsInfoEntityDao);
        registerDao(TransferFileInfo.class, transferEntityDao);
        registerDao(UploadFileInfo.class, uploadFileInfoEntityDao);
    }

    public void clear() {
        babyInfoEntityDaoConfig.clearIdentityScope();
        deviceInfoEntityDaoConfig.clearIdentityScope();
        downloadFileInfoEntityDaoConfig.clearIdentityScope();
        hiFiLibraryVersionEntityDaoConfig.clearIdentityScope();
        hiFiPhotoCheckEntityDaoConfig.clearIdentityScope();
        jaldeTraPhotoEntityDaoConfig.clearIdentityScope();
        mediaStoreUserEntityDaoConfig.clearIdentityScope();
        obdeRixStoreEntityDaoConfig.clearIdentityScope();
        statisticsInfoEntityDaoConfig.clearIdentityScope();
        transferEntityDaoConfig.clearIdentityScope();
        uploadFileInfoEntityDaoConfig.clearIdentityScope();
    }

    public BabyInfoEntityDao getBabyInfoEntityDao() {
        return babyInfoEntityDao;
    }

    public DeviceInfoEntityDao getDeviceInfoEntityDao() {
        return deviceInfoEntityDao;
    }

    public DownloadFileInfoEntityDao getDownloadFileInfoEntityDao() {
        return downloadFileInfoEntityDao;
    }

    public HiFiLibraryVersionEntityDao getHiFiLibraryVersionEntityDao() {
        return hiFiLibraryVersionEntityDao;
    }

    public HiFiPhotoCheckEntityDao getHiFiPhotoCheckEntityDao() {
        return hiFiPhotoCheckEntityDao;
    }

    public JaldeTraPhotoEntityDao getJaldeTraPhotoEntityDao() {
        return jaldeTraPhotoEntityDao;
    }

    public MediaStoreUserEntityDao getMediaStoreUserEntityDao() {
        return mediaStoreUserEntityDao;
    }

    public ObdeRixStoreEntityDao getObdeRixStoreEntityDao() {
        return obdeRixStoreEntityDao;
    }

    public StatisticsInfoEntityDao getStatisticsInfoEntityDao() {
        return statisticsInfoEntityDao;
    }

    public TransferEntityDao getTransferEntityDao() {
        return transferEntityDao;
    }

    public UploadFileInfoEntityDao getUploadFileInfoEntityDao() {
        return uploadFileInfoEntityDao;
    }

}
