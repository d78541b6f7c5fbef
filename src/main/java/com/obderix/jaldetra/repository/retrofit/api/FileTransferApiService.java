/*
 * Declares the Retrofit endpoints for moving files to and from a device: paged queries of the
 * download and upload lists, clearing and deleting transfer records, starting a download,
 * requesting and performing an upload, checking upload state for resumption, and fetching file
 * info. Every method sends a Domain-Name header, and all but the file-info call put the device id
 * in the first path segment, so one interface serves any device. RetryInterceptor reads that
 * header, doubles the retry budget for these calls and may refresh the stored domain for its
 * value. Paging values are passed as strings, and each result arrives as an RxJava observable of
 * the shared response wrapper.
 */
package com.obderix.jaldetra.repository.retrofit.api;

import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.filetransfer.DeletetranslistReqBody;
import com.obderix.jaldetra.model.retrofit.filetransfer.DeletetranslistRespBean;
import com.obderix.jaldetra.model.retrofit.filetransfer.DownloadReqBody;
import com.obderix.jaldetra.model.retrofit.filetransfer.DownloadRespBean;
import com.obderix.jaldetra.model.retrofit.filetransfer.QuerydownloadlistRespBean;
import com.obderix.jaldetra.model.retrofit.filetransfer.QueryuploadlistRespBean;
import com.obderix.jaldetra.model.retrofit.filetransfer.UploadReqBody;
import com.obderix.jaldetra.model.retrofit.filetransfer.UploadRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit builds a new observable for each call, and with the RxJava adapter the request is sent
 * only when it is subscribed. The list, clear, download, delete and upload calls all pass user and
 * udid as query parameters, while queryuploadinfo takes user and fid instead.
 */
public interface FileTransferApiService {

    /**
     * v1/querydownloadlist文件传输请求查询
     * @param deviceId 登录盒子对应的did
     * @param user did对应的uid
     * @return
     */
    @GET("{did}/v1/querydownloadlist")
    Observable<RetrofitResponse<QuerydownloadlistRespBean>> querydownloadlist(@Header("Domain-Name") String domain,
                                                                @Path("did") String deviceId,
                                                                @Query("user") String user,
                                                                @Query("udid") String udid,
                                                                @Query("pagesize") String pagesize,
                                                                @Query("pageindex") String pageindex
    );


    /**
     * Unlike the other calls, this path starts with a slash and has no device segment, so Retrofit
     * resolves it from the host root of the base URL. It still carries the Domain-Name header, so
     * the doubled retry budget applies. The query uses uid rather than user, and the result is
     * decoded into the file-control bean, not a transfer bean.
     */
    @GET("/v2/files/info")
    Observable<RetrofitResponse<FileInfoBean>> getfileinfo(@Header("Domain-Name") String domain,
                                                                @Query("uid") String uid,
                                                                @Query("fid") String fid
    );

    /**
     * v1/cleartranslist文件传输记录清空
     * @param deviceId 登录盒子对应的did
     * @param user did对应的uid
     * @return
     */
    @GET("{did}/v1/cleartranslist")
    Observable<RetrofitResponse<String>> cleartranslist(@Header("Domain-Name") String domain,
                                                                @Path("did") String deviceId,
                                                                @Query("user") String user,
                                                                @Query("udid") String udid
    );

    /**
     * v1/download文件下载
     * @param deviceId 登录盒子对应的did
     * @param user did对应的uid
     * @param downloadReqBody 请求体
     * @return
     */
    @POST("{did}/v1/download")
    Observable<RetrofitResponse<DownloadRespBean>> download(@Header("Domain-Name") String domain,
                                                            @Path("did") String deviceId,
                                                            @Query("user") String user,
                                                            @Query("udid") String udid,
                                                            @Body DownloadReqBody downloadReqBody
    );

    /**
     * v1/deletetranslist文件传输请求删除
     * @param deviceId 登录盒子对应的did
     * @param user did对应的uid
     * @param deletetranslistReqBody 请求体
     * @return
     */
    @POST("{did}/v1/deletetranslist")
    Observable<RetrofitResponse<DeletetranslistRespBean>> deletetranslist(@Header("Domain-Name") String domain,
                                                            @Path("did") String deviceId,
                                                                          @Query("user") String user,
                                                                          @Query("udid") String udid,
                                                            @Body DeletetranslistReqBody deletetranslistReqBody
    );

    /**
     * v1/queryuploadlist文件传输请求查询
     * @param deviceId 登录盒子对应的did
     * @param user did对应的uid
     * @return
     */
    @GET("{did}/v1/queryuploadlist")
    Observable<RetrofitResponse<QueryuploadlistRespBean>> queryuploadlist(@Header("Domain-Name") String domain,
                                                                            @Path("did") String deviceId,
                                                                            @Query("user") String user,
                                                                            @Query("udid") String udid,
                                                                            @Query("pagesize") String pagesize,
                                                                            @Query("pageindex") String pageindex
    );

    /**
     * v1/requestupload文件请求上传
     * @param deviceId 登录盒子对应的did
     * @param user did对应的uid
     * @return
     */
    @POST("{did}/v1/requestupload")
    Observable<RetrofitResponse<UploadRespBean>> requestupload(@Header("Domain-Name") String domain,
                                                               @Path("did") String deviceId,
                                                               @Query("user") String user,
                                                               @Query("udid") String udid,
                                                               @Query("device_type") String device_type,
                                                               @Body UploadReqBody reqBody
    );


    /**
     * Posts to the same requestupload path as the method above but adds a type query parameter.
     * The upload method below takes an identical parameter list and differs only in its path.
     * Further down, queryuploadinfo decodes its result into UploadReqBody, the same type it posts,
     * so the upload description comes back in request form.
     */
    @POST("{did}/v1/requestupload")
    Observable<RetrofitResponse<UploadRespBean>> requestupload_type(@Header("Domain-Name") String domain,
                                                               @Path("did") String deviceId,
                                                               @Query("user") String user,
                                                               @Query("udid") String udid,
                                                               @Query("device_type") String device_type,
                                                               @Query("type") String type,
                                                               @Body UploadReqBody reqBody
    );

    /**
     * v1/upload文件上传
     * @param deviceId 登录盒子对应的did
     * @param user did对应的uid
     * @return
     */
    @POST("{did}/v1/upload")
    Observable<RetrofitResponse<UploadRespBean>> upload(@Header("Domain-Name") String domain,
                                                        @Path("did") String deviceId,
                                                        @Query("user") String user,
                                                        @Query("udid") String udid,
                                                        @Query("device_type") String device_type,
                                                        @Query("type") String type,
                                                        @Body UploadReqBody reqBody
    );

    /**
     * v1/queryuploadinfo断点续传检测
     * @param deviceId 登录盒子对应的did
     * @param user did对应的uid
     * @return
     */
    @POST("{did}/v1/queryuploadinfo")
    Observable<RetrofitResponse<UploadReqBody>> queryuploadinfo(@Header("Domain-Name") String domain,
                                                                @Path("did") String deviceId,
                                                                @Query("user") String user,
                                                                @Query("fid") String fid,
                                                                @Body UploadReqBody reqBody
    );
}
