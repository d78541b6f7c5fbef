/*
 * Declares Retrofit endpoints for device groups (build, quit, dismiss, fetch one, list all,
 * modify), plus a public IP lookup and a statistics upload. Each returns an RxJava observable of
 * the shared response wrapper.
 */
package com.obderix.jaldetra.repository.retrofit.api;

import com.obderix.jaldetra.model.retrofit.group.BuildGroupRespBean;
import com.obderix.jaldetra.model.retrofit.group.GroupInfoRespBean;
import com.obderix.jaldetra.model.retrofit.group.ModifyGroupReqBody;
import com.obderix.jaldetra.model.retrofit.statistics.StatisticsBody;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * None of these calls send a Domain-Name header, so RetryInterceptor gives them only the base
 * attempt count and never refreshes a domain for them.
 */
public interface GroupsApiService {

    /**
     * 创建设备群组
     * @return
     */
    @GET("v1/app/group/build")
    Observable<RetrofitResponse<BuildGroupRespBean>> buildGroup(@Query("did") String did);

    /**
     * 退出设备群组
     * @return
     */
    @GET("v1/app/group/quit")
    Observable<RetrofitResponse<GroupInfoRespBean>> quitGroup(@Query("did") String did);

    /**
     * 解散设备群组
     * @return
     */
    @GET("v1/app/group/dismiss")
    Observable<RetrofitResponse<GroupInfoRespBean>> deleteGroup(@Query("did") String did);

    /**
     * 获取设备群组
     * @return
     */
    @GET("v1/app/group")
    Observable<RetrofitResponse<GroupInfoRespBean>> getGroup(@Query("did") String did);

    /**
     * 获取设备群组列表
     * @return
     */
    @GET("v1/app/groups")
    Observable<RetrofitResponse<List<GroupInfoRespBean>>> getgroups();

    /**
     * 修改设备群组
     * @param reqbody
     * @return
     */
    @POST("v1/app/group/modify")
    Observable<RetrofitResponse<GroupInfoRespBean>> modifyGroup(@Body ModifyGroupReqBody reqbody);


    /**
     * The leading slash resolves this path from the host root. The call takes no parameters, and
     * the IP comes back as the wrapper's string data.
     */
    @GET("/v1/ip")
    Observable<RetrofitResponse<String>> getWanIp();

    /**
     * 提交统计信息
     */
    @POST("{did}/v1/statistics")
    Observable<RetrofitResponse<String>> statistics(@Path("did") String did, @Body StatisticsBody reqbody);

}
