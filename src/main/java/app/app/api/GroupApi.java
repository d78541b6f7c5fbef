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
    h9.l_2<RetrofitResponse<ApiDataRespBean>> getIp();

    /**
     * 添加新组
     */
    @POST("/v1/app/group/add")
    h9.l_2<RetrofitResponse<GroupInfoRespBean>> addGroup(@Body Map<String, Object> body);

    /**
     * 获取组信息
     */
    @GET("v1/app/group")
    h9.l_2<RetrofitResponse<GroupInfoRespBean>> getGroup(@Query("did") String did);

    /**
     * 返回结果是一个组信息对象的列表
     */
    @GET("v1/app/groups")
    h9.l_2<RetrofitResponse<List<GroupInfoRespBean>>> listGroups();

    /**
     * 创建组
     */
    @GET("v1/app/group/build")
    h9.l_2<RetrofitResponse<GroupInfoRespBean>> buildGroup(@Query("did") String did);

    /**
     * 修改组信息
     */
    @POST("v1/app/group/modify")
    h9.l_2<RetrofitResponse<GroupInfoRespBean>> modifyGroup(@Body ModifyGroupReqBody body);

    /**
     * 获取设备信息
     */
    @GET("/v1/device/info")
    h9.l_2<RetrofitResponse<SearchRespJsonBean>> getSearchDeviceInfo(@QueryMap Map<String, Object> param);

    /**
     * Relative path: group calls without a leading slash resolve against the base URL's path,
     * those with one against the host root. Dismisses the group named by did.
     */
    @GET("v1/app/group/dismiss")
    h9.l_2<RetrofitResponse<GroupInfoRespBean>> dismissGroup(@Query("did") String did);

    /**
     * 扫描组
     */
    @GET("v1/app/group/scan/build")
    h9.l_2<RetrofitResponse<GroupInfoRespBean>> scanBuildGroup(@QueryMap Map<String, Object> params);

    /**
     * 邀请组成员
     */
    @POST("/v1/app/group/invite")
    h9.l_2<RetrofitResponse<GroupInviteUserRespBean>> inviteGroupUser(@Body Map<String, Object> body);

    /**
     * 设置昵称
     */
    @POST("/v1/app/group/nickname")
    h9.l_2<RetrofitResponse<GroupInfoRespBean>> setGroupNickname(@Body Map<String, Object> body);

    /**
     * 退出组
     */
    @GET("v1/app/group/quit")
    h9.l_2<RetrofitResponse<GroupInfoRespBean>> quitGroup(@Query("did") String did);

}
