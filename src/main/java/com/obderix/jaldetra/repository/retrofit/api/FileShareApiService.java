/*
 * Declares Retrofit endpoints for file shares: look up share info, page through the share list,
 * delete a share and renew a share URL with an expiration. Each returns an RxJava observable of
 * the shared response wrapper.
 */
package com.obderix.jaldetra.repository.retrofit.api;

import com.obderix.jaldetra.model.retrofit.fileshare.ShareInfoRespBean;
import com.obderix.jaldetra.model.retrofit.fileshare.ShareListRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface FileShareApiService {

    /**
     * The leading slash makes Retrofit resolve this path from the host root, not after any path in
     * the base URL.
     */
    @GET("/v1/file/by")
    Observable<RetrofitResponse<ShareInfoRespBean>> getShareInfo(@Query("object") String object);


    @POST("v1/file/list")
    Observable<RetrofitResponse<ShareListRespBean>> getFileShareList( @Query("index") String index,
                                                                      @Query("size") String size);

    @GET("v1/file/del")
    Observable<RetrofitResponse<String>> deleteFileShare( @Query("id") String id);


    /**
     * The Java parameter is named fid, but it is sent as the id query parameter.
     */
    @GET("v1/file/action")
    Observable<RetrofitResponse<ShareInfoRespBean>> reacquireShareUrl( @Query("id") String fid,
                                                                       @Query("expiration") String expiration);
}
