/*
 * Gathers the app's file operations behind one shared object: browsing and searching folders, the
 * safebox, album, recycle bin and favourites; moving, deleting, renaming and sharing files; backup
 * queries; upload and download transfer records; and disclosure requests. Each remote method
 * forwards to a Retrofit service and returns its Observable unchanged. Many calls add the cached
 * user id, and transfer calls also add a device id read once at start-up. File-control calls use
 * the BASEURL client, transfer calls use a separately keyed client, and the disclose service is
 * built on first use. The remaining methods read and write shared preferences for the current
 * folder, sort order and birthday, and build local cache paths.
 */
package com.obderix.jaldetra.repository;

import android.content.Context;

import com.obderix.jaldetra.event.UserIdChangeEvent;
import com.obderix.jaldetra.model.retrofit.disclose.DiscloseInfoRespBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.DupPhotoRespBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileControlRespBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileMoveRespBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.ImageDetailsBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.ReadfolderRespBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.SharedfilesBean;
import com.obderix.jaldetra.model.retrofit.filetransfer.DeletetranslistReqBody;
import com.obderix.jaldetra.model.retrofit.filetransfer.DeletetranslistRespBean;
import com.obderix.jaldetra.model.retrofit.filetransfer.DownloadReqBody;
import com.obderix.jaldetra.model.retrofit.filetransfer.DownloadRespBean;
import com.obderix.jaldetra.model.retrofit.filetransfer.QuerydownloadlistRespBean;
import com.obderix.jaldetra.model.retrofit.filetransfer.QueryuploadlistRespBean;
import com.obderix.jaldetra.model.retrofit.filetransfer.UploadReqBody;
import com.obderix.jaldetra.model.retrofit.filetransfer.UploadRespBean;
import com.obderix.jaldetra.model.retrofit.group.ShareGroupGet;
import com.obderix.jaldetra.repository.retrofit.RetrofitClient;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.obderix.jaldetra.repository.retrofit.api.FileControlApiService;
import com.obderix.jaldetra.repository.retrofit.api.FileDiscloseApiService;
import com.obderix.jaldetra.repository.retrofit.api.FileTransferApiService;
import com.obderix.jaldetra.sp.MySharedUtils;
import app.util.AppInfoUtils;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;
import java.util.Map;

import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.utils.SPUtils;
import me.goldze.mvvmhabit.utils.Utils;

public class FileProcRepository {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static FileProcRepository instance;
    private RetrofitClient mRetroClient = RetrofitClient.RetrofitClientProvider.get(RepositoryConstant.BASEURL);
    /**
     * Obtained from the provider with a service-name string instead of a base-url constant. Every
     * FileTransferApiService call goes through it.
     */
    private RetrofitClient mRetroClient2 = RetrofitClient.RetrofitClientProvider.get("FileTransferApiService");
    private FileControlApiService mFileControlApiService;
    private FileTransferApiService mFileTransferApiService;
    /**
     * Left null by the constructor. disclose or queryDisclose creates it on first use.
     */
    private FileDiscloseApiService mFileDiscloseApiService;
    private String uuid = "";
    /**
     * Device id read once in init. Unlike uuid, no event updates it.
     */
    private String udid = "";
    SPUtils spUtils;
    /**
     * Application context, used only to locate the external cache directory.
     */
    Context appContext;

    /**
     * init runs before the services are created and before appContext is set, which is why init
     * fetches its own context from Utils.
     */
    private FileProcRepository() {
        init();
        mFileControlApiService =  mRetroClient.create(FileControlApiService.class);
        mFileTransferApiService =  mRetroClient2.create(FileTransferApiService.class);
        spUtils = SPUtils.getInstance();
        appContext = Utils.getContext();
    }

    /**
     * The whole method is synchronized, so concurrent first calls still build only one repository.
     */
    public static synchronized FileProcRepository getInstance() {
        if (instance == null) {
            instance = new FileProcRepository();
        }
        return instance;
    }
    /**
     * Caches the stored user id and this device's id, then subscribes to sticky UserIdChangeEvent
     * posts so uuid follows user switches. The sticky subscription also delivers the latest event
     * already posted. After this, only uuid changes.
     */
    public  void init() {
        uuid = MySharedUtils.getUserId();
        udid =  AppInfoUtils.getDeviceId(Utils.getContext());
        RxBus.getDefault().toObservableSticky(UserIdChangeEvent.class)
                .subscribe(t -> {
                    uuid = t.getUserId();
                 });
    }

    /**
     * The browsing and search calls forward a caller-built parameter map unchanged and add no user
     * or device id.
     */
    public Observable<RetrofitResponse<ReadfolderRespBean>> getFiles(String token, Map<String, String> body) {
        return mFileControlApiService.getFilesNormal(  token, body);
    }

    public Observable<RetrofitResponse<ReadfolderRespBean>> getFilesPublic(String token, Map<String, String> body) {
        return mFileControlApiService.getFilesNormalShare(  token, body);
    }

    public Observable<RetrofitResponse<ReadfolderRespBean>> readsafebox(String token, Map<String, String> body) {
        return mFileControlApiService.readsafebox(  token, body);
    }

    public Observable<RetrofitResponse<ReadfolderRespBean>> readallalbum(String token, Map<String, String> body) {
        return mFileControlApiService.readalbum(  token, body);
    }

    public Observable<RetrofitResponse<ReadfolderRespBean>> readrecycle(String token, Map<String, String> body) {
        return mFileControlApiService.readrecycle(  token, body);
    }

    /**
     * The recycle-bin, safebox and favourite operations insert the cached uuid between the token
     * and the file id list.
     */
    public Observable<RetrofitResponse<String>> clearRecycle( String token, List<String> fileIds) {
        return mFileControlApiService.clearRecycle(  token, uuid, fileIds);
    }

    public Observable<RetrofitResponse<List<FileMoveRespBean>>> moveOutRecycle( String token, List<String> fileIds) {
        return mFileControlApiService.moveOutRecycle(  token, uuid, fileIds);
    }

    public Observable<RetrofitResponse<ReadfolderRespBean>> readbabyfav(String token, Map<String, String> body) {
        return mFileControlApiService.readbabyfav(  token, body);
    }

    public Observable<RetrofitResponse<ReadfolderRespBean>> readsearch(String token, Map<String, String> body) {
        return mFileControlApiService.search(  token, body);
    }

    public Observable<RetrofitResponse<DupPhotoRespBean>> readDupPhoto(String token, Map<String, String> body) {
        return mFileControlApiService.readDupPhoto(  token, body);
    }

    /**
     * File info comes from the transfer service, not the file-control one, although it takes the
     * same token, uuid and id.
     */
    public Observable<RetrofitResponse<FileInfoBean>> getfileinfo(String token,  String fileid) {
        return mFileTransferApiService.getfileinfo(  token, uuid, fileid);
    }

    public Observable<RetrofitResponse<ImageDetailsBean>> getImageDetails(String token,  String fileid) {
        return mFileControlApiService.getImageDetails(token, uuid, fileid);
    }

    /**
     * The service receives the query map before the id list, the reverse of this method's
     * parameter order. mvfiles does the same.
     */
    public Observable<RetrofitResponse<List<FileMoveRespBean>>> delfiles(String token, List<String> fileIds,Map<String,Object> queryMap) {
        return mFileControlApiService.delfiles(token,queryMap, fileIds);
    }

    public Observable<RetrofitResponse<List<FileMoveRespBean>>> delSafeboxFiles(String token, List<String> fileIds,Map<String,Object> queryMap  ) {
        return mFileControlApiService.delSafeboxFiles(token,queryMap, fileIds);
    }

    public Observable<RetrofitResponse<FileInfoBean>> mkdir(String token, Map<String, String> body) {
        return mFileControlApiService.mkdir(  token, body);
    }

    public Observable<RetrofitResponse<FileControlRespBean>> rename(String token, Map<String, String> body) {
        return mFileControlApiService.rename(  token, body);
    }

    public Observable<RetrofitResponse<FileInfoBean>> safeBoxRename(String token, Map<String, String> body) {
        return mFileControlApiService.safeBoxRename(  token, body);
    }

    public Observable<RetrofitResponse<List<FileMoveRespBean>>> mvfiles(String token, List<String> fileIds,Map<String,String> query) {
        return mFileControlApiService.mvfiles(token,query, fileIds);
    }

    public Observable<RetrofitResponse<List<FileMoveRespBean>>> moveToSafe(String token, List<String> fileIds) {
        return mFileControlApiService.moveToSafe( token , uuid, fileIds);
    }

    public Observable<RetrofitResponse<List<FileMoveRespBean>>> moveOutSafe(String token, List<String> fileIds) {
        return mFileControlApiService.moveOutSafe( token , uuid, fileIds);
    }

    public Observable<RetrofitResponse<List<FileMoveRespBean>>> babyFavAdd(String token, List<String> fileIds) {
        return mFileControlApiService.babyFavAdd( token , uuid, fileIds);
    }

    public Observable<RetrofitResponse<List<FileMoveRespBean>>> babyFavDel(String token, List<String> fileIds) {
        return mFileControlApiService.babyFavDel( token , uuid, fileIds);
    }

    public Observable<RetrofitResponse<List<FileMoveRespBean>>> shareFiles(String token, SharedfilesBean sharedfilesBean) {
        return mFileControlApiService.sharedfiles(token, uuid, sharedfilesBean );
    }

    public Observable<RetrofitResponse<ReadfolderRespBean>> readShareGroupList(String token, Map<String, String> body) {
        return mFileControlApiService.readShareGroupList(token,   body);
    }

    public Observable<RetrofitResponse<List<ShareGroupGet>>> getFileShareGroupInfo(String token, Map<String, String> body) {
        return mFileControlApiService.getFileShareGroupInfo( token ,  body);
    }

    /**
     * Reads the user id fresh from MySharedUtils instead of using uuid, so it sends the stored
     * value even if a UserIdChangeEvent carried a different id.
     */
    public Observable<RetrofitResponse<List<FileInfoBean>>> deduplication(String token, String fileId,List<String> folderPath) {
        return mFileControlApiService.deduplication(  token ,MySharedUtils.getUserId(), fileId, folderPath);
    }

    public Observable<RetrofitResponse<String>> organizeBackup(String token, Map<String, String> params) {
        return mFileControlApiService.organizeBackup(  token,  params);
    }

    public Observable<RetrofitResponse<Integer>> queryAutobackState(String token, Map<String, String> params) {
        return mFileControlApiService.queryAutobackState(  token,  params);
    }

    public Observable<RetrofitResponse<FileInfoBean>> queryBackupDir(String token, String deviceid) {
        return mFileControlApiService.queryBackupDir(  token,  deviceid);
    }

    public Observable<RetrofitResponse<String>> getBackupPath(String token, Map<String, String> body) {
        return mFileControlApiService.getBackupPath(  token,  body);
    }


    /**
     * Transfer calls pass the token twice, then uuid and udid. Upload requests also send the
     * literal "phone" as a fixed argument.
     */
    public Observable<RetrofitResponse<UploadRespBean>> upload(String token, String path, UploadReqBody uploadReqBody ){
        return mFileTransferApiService.upload(  token, token, uuid, udid, "phone", path, uploadReqBody);
    }

    /**
     * withPath selects the service variant that also sends path. When it is false, path is ignored
     * and the plain request is used.
     */
    public Observable<RetrofitResponse<UploadRespBean>> requestupload(String token, String path, UploadReqBody uploadReqBody,boolean withPath ){
        if (withPath){

            return  mFileTransferApiService.requestupload_type(  token, token, uuid, udid, "phone", path, uploadReqBody );

        }else{
            return  mFileTransferApiService.requestupload(  token, token, uuid, udid, "phone", uploadReqBody );
        }

    }

    /**
     * Sends path but not udid, unlike the other transfer calls.
     */
    public Observable<RetrofitResponse<UploadReqBody>> queryuploadinfo(String token,  UploadReqBody uploadReqBody ,String path){
        return mFileTransferApiService.queryuploadinfo(  token, token, uuid, path, uploadReqBody);
    }
    public Observable<RetrofitResponse<DownloadRespBean>> download(String token,  DownloadReqBody downloadReqBody ){
        return mFileTransferApiService.download(  token, token, uuid, udid, downloadReqBody);
    }

    public Observable<RetrofitResponse<QueryuploadlistRespBean>> queryuploadlist(String token,  String status ,String judgeStatus){
        return mFileTransferApiService.queryuploadlist(  token, token, uuid,  udid, status,judgeStatus);
    }

    public Observable<RetrofitResponse<QuerydownloadlistRespBean>> querydownloadlist(String token,  String status ,String judgeStatus){
        return mFileTransferApiService.querydownloadlist(  token, token, uuid,  udid, status,judgeStatus);
    }

    public Observable<RetrofitResponse<DeletetranslistRespBean>> deletetranslist(String token,  DeletetranslistReqBody requestBody  ){
        return mFileTransferApiService.deletetranslist(  token, token, uuid,  udid, requestBody);
    }

    public Observable<RetrofitResponse<String>> cleartranslist(String token   ){
        return mFileTransferApiService.cleartranslist(  token, token, uuid,  udid );
    }

    /**
     * Builds the disclose service on first use from the BASEURL provider with an extra argument of
     * 40. Later calls and queryDisclose reuse it.
     */
    public Observable<RetrofitResponse<String>> disclose(String token, String name, String sharePartyId   ){
        if (null == mFileDiscloseApiService){
            mFileDiscloseApiService =  RetrofitClient.RetrofitClientProvider.get(RepositoryConstant.BASEURL, 40).create(FileDiscloseApiService.class);
        }
        return mFileDiscloseApiService.disclose(  token, token, uuid,  name,sharePartyId );
    }

    public Observable<RetrofitResponse<DiscloseInfoRespBean>> queryDisclose(String token,   String sharePartyId   ){
        if (null == mFileDiscloseApiService){
            mFileDiscloseApiService =  RetrofitClient.RetrofitClientProvider.get(RepositoryConstant.BASEURL, 40).create(FileDiscloseApiService.class);
        }
        return mFileDiscloseApiService.queryDisclose( token, token, uuid,  sharePartyId );
    }

    /**
     * The current-folder keys have no uuid suffix, so the last folder opened is shared across
     * users.
     */
    public void setCurrentFilePath(String path) {
        spUtils.put( "current_file_path", path);
    }
    public void setCurrentFileTitle(String title) {
        spUtils.put( "current_file_title", title);
    }
    public void setCurrentFileId(String fileId) {
        spUtils.put( "current_file_id", fileId);
    }
    /**
     * Falls back to "0" for the id, and getCurrentFilePath falls back to "/", when nothing has
     * been stored.
     */
    public String getCurrentFileId() {
        return spUtils.getString( "current_file_id","0");
    }
    public String getCurrentFilePath() {
        return spUtils.getString( "current_file_path","/");
    }
    public String getCurrentFileTitle() {
        return spUtils.getString( "current_file_title","");
    }
    /**
     * Uses the app-specific external directory named filedownload. getExternalFilesDir returns
     * null when shared storage is unavailable, and then an empty string is returned.
     */
    public String getLocalCacheFilePath() {
        File cacheDir = appContext.getExternalFilesDir("filedownload");
        if ( null != cacheDir) {
            return cacheDir.getAbsolutePath();
        } else {
            return "";
        }
    }
    /**
     * Reads the same per-user key that DeviceRepository writes, so the two agree only while their
     * cached user ids match.
     */
    public String getCurrenDevice() {
        return spUtils.getString( "current_device" + uuid);
    }

    /**
     * Sort type is stored per user under a key suffixed with uuid.
     */
    public int getCurrenFileSortType() {
        return spUtils.getInt( "current_file_sort_type" + uuid);
    }

    public void setCurrenFileSortType(int type) {
        spUtils.put( "current_file_sort_type" + uuid, type);
    }

    /**
     * Joins the cache root and a relative path with the platform separator. Root R and
     * "photos/a.jpg" give R/photos/a.jpg. With no external storage, the result starts with the
     * separator alone, as in "/photos/a.jpg".
     */
    public String getDeviceCacheFilePath(String path) {
        return getLocalCacheFilePath() + File.separator + path;
    }

    /**
     * Static, so it needs no instance. It roots the path at RepositoryConstant.DB_BASE_PATH
     * instead of the external files directory.
     */
    public static String getPICCacheFilePath(String path) {
        return RepositoryConstant.DB_BASE_PATH + File.separator + path;
    }

    /**
     * Birthday is kept as a long per user, under a key suffixed with uuid.
     */
    public void setBabyBirthday(long birthday) {
        spUtils.put( "baby_birthday" + uuid, birthday);
    }

    public long getBabyBirthday() {
        return spUtils.getLong( "baby_birthday" + uuid);
    }

}
