/*
 * Declares Retrofit endpoints for app device groups: creating, reading, listing, modifying,
 * scanning, inviting into, nicknaming, dismissing and leaving a group, plus an IP lookup and a
 * device info query. No method sends a Domain-Name header, so every call goes to the Retrofit
 * instance's own base URL. Paths with a leading slash resolve from its host root, and the others
 * resolve against its path. Each method returns a cold RxJava Observable of a RetrofitResponse.
 * Here /v1/device/info is parsed as SearchRespJsonBean, while DeviceAuthApi reads the same path as
 * QuerydeviceInfoRespBean.
 */
package app.api;

import com.obderix.deviceseach.search.SearchRespJsonBean;
import com.obderix.jaldetra.model.retrofit.ApiDataRespBean;
import com.obderix.jaldetra.model.retrofit.group.GroupInfoRespBean;
import com.obderix.jaldetra.model.retrofit.group.GroupInviteUserRespBean;
import com.obderix.jaldetra.model.retrofit.group.ModifyGroupReqBody;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 组相关
 */
public interface GroupApi {

    /**
     * 获取IP
     */
    @GET("/v1/ip")
    io.reactivex.Observable<RetrofitResponse<ApiDataRespBean>> getIp();

    /**
     * 添加新组
     */
    @POST("/v1/app/group/add")
    io.reactivex.Observable<RetrofitResponse<GroupInfoRespBean>> addGroup(@Body Map<String, Object> body);

    /**
     * 获取组信息
     */
    @GET("v1/app/group")
    io.reactivex.Observable<RetrofitResponse<GroupInfoRespBean>> getGroup(@Query("did") String did);

    /**
     * 返回结果是一个组信息对象的列表
     */
    @GET("v1/app/groups")
    io.reactivex.Observable<RetrofitResponse<List<GroupInfoRespBean>>> listGroups();

    /**
     * 创建组
     */
    @GET("v1/app/group/build")
    io.reactivex.Observable<RetrofitResponse<GroupInfoRespBean>> buildGroup(@Query("did") String did);

    /**
     * 修改组信息
     */
    @POST("v1/app/group/modify")
    io.reactivex.Observable<RetrofitResponse<GroupInfoRespBean>> modifyGroup(@Body ModifyGroupReqBody body);

    /**
     * 获取设备信息
     */
    @GET("/v1/device/info")
    io.reactivex.Observable<RetrofitResponse<SearchRespJsonBean>> getSearchDeviceInfo(@QueryMap Map<String, Object> param);

    /**
     * Dismiss, build and quit are GET requests keyed by the did query parameter, and they change
     * group state, so each subscription repeats the action. A null did drops the parameter.
     */
    @GET("v1/app/group/dismiss")
    io.reactivex.Observable<RetrofitResponse<GroupInfoRespBean>> dismissGroup(@Query("did") String did);

    /**
     * 扫描组
     */
    @GET("v1/app/group/scan/build")
    io.reactivex.Observable<RetrofitResponse<GroupInfoRespBean>> scanBuildGroup(@QueryMap Map<String, Object> params);

    /**
     * 邀请组成员
     */
    @POST("/v1/app/group/invite")
    io.reactivex.Observable<RetrofitResponse<GroupInviteUserRespBean>> inviteGroupUser(@Body Map<String, Object> body);

    /**
     * 设置昵称
     */
    @POST("/v1/app/group/nickname")
    io.reactivex.Observable<RetrofitResponse<GroupInfoRespBean>> setGroupNickname(@Body Map<String, Object> body);

    /**
     * 退出组
     */
    @GET("v1/app/group/quit")
    io.reactivex.Observable<RetrofitResponse<GroupInfoRespBean>> quitGroup(@Query("did") String did);

}
