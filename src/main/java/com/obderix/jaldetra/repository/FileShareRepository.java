/*
 * Wraps the file-share service on the USER_BASEURL client. One shared instance passes a token,
 * plus a guid or JSON string where needed, straight to the service and returns its Observable
 * unchanged.
 */
package com.obderix.jaldetra.repository;

import com.obderix.jaldetra.model.retrofit.fileshare.ShareInfoRespBean;
import com.obderix.jaldetra.model.retrofit.fileshare.ShareListRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitClient;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.obderix.jaldetra.repository.retrofit.api.FileShareApiService;

import io.reactivex.Observable;

public class FileShareRepository {
    private static FileShareRepository instance;
    private RetrofitClient mRetroClient = RetrofitClient.RetrofitClientProvider.get(RepositoryConstant.USER_BASEURL);
    private FileShareApiService fileShareApiService;

    private FileShareRepository() {
        fileShareApiService =  mRetroClient.create(FileShareApiService.class);
    }

    /**
     * Synchronized lazy creation. The service is built once in the constructor and reused by every
     * call.
     */
    public static synchronized FileShareRepository getInstance() {
        if (instance == null) {
            instance = new FileShareRepository();
        }
        return instance;
    }

    public Observable<RetrofitResponse<ShareInfoRespBean>> reacquireShareUrl(String token, String guid) {
        return fileShareApiService.reacquireShareUrl(  token,  guid);
    }
    public Observable<RetrofitResponse<ShareInfoRespBean>> getShareInfo(String token) {
        return fileShareApiService.getShareInfo(  token);
    }
    public Observable<RetrofitResponse<String>> deleteFileShare(String token) {
        return fileShareApiService.deleteFileShare(  token);
    }
    /**
     * The filter body is a prebuilt JSON string, forwarded without parsing.
     */
    public Observable<RetrofitResponse<ShareListRespBean>> getFileShareList(String token, String jsonBody) {
        return fileShareApiService.getFileShareList(  token,  jsonBody);
    }

}
