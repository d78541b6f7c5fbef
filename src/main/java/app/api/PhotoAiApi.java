/*
 * Declares Retrofit endpoints for the photo AI service. They cover paged face and tag albums,
 * updating and sharing them, face relations, opening, closing or resetting the AI feature, and
 * reading or writing its configuration and state. Each method returns a cold RxJava Observable and
 * sends the caller's domain string as the Domain-Name header.
 */
package app.api;

import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.model.retrofit.photo.HiAiConfigRespBean;
import com.obderix.jaldetra.model.retrofit.photo.HiAiStateRespBean;
import com.obderix.jaldetra.model.retrofit.photo.HiPhotoAlbumListRespBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Photo AI human face + object/label recognition.
 */
public interface PhotoAiApi {

    // Facial recognition
    @GET("/v3/ai/face/page")
    io.reactivex.Observable<RetrofitResponse<HiPhotoAlbumListRespBean>> listPhotoFaces(@Header("Domain-Name") String domain, @QueryMap Map<String, Object> params);

    /**
     * Paged queries return HiPhotoAlbumListRespBean, while an update returns a single
     * HiPhotoAlbumListBean.
     */
    @POST("/v3/ai/face/update")
    io.reactivex.Observable<RetrofitResponse<HiPhotoAlbumListBean>> updatePhotoFace(@Header("Domain-Name") String domain, @Body Map<String, Object> body);

    // AI tags (label recognition)
    @GET("/v3/ai/tag/page")
    io.reactivex.Observable<RetrofitResponse<HiPhotoAlbumListRespBean>> listPhotoTags(@Header("Domain-Name") String domain, @QueryMap Map<String, Object> params);

    @POST("/v3/ai/tag/update")
    io.reactivex.Observable<RetrofitResponse<HiPhotoAlbumListBean>> updatePhotoTag(@Header("Domain-Name") String domain, @Body Map<String, Object> body);

    /**
     * Retrofit keeps the nested generic return type from the method signature. The converter
     * therefore sees HiShareRespBean parameterized with a list and can build the list elements as
     * HiPhotoAlbumListBean.
     */
    @POST("/v3/ai/tag/share/part")
    io.reactivex.Observable<RetrofitResponse<HiShareRespBean<List<HiPhotoAlbumListBean>>>> sharePhotoTags(@Header("Domain-Name") String domain, @Body Map<String, Object> body);

    @POST("/v3/ai/face/share/part")
    io.reactivex.Observable<RetrofitResponse<HiShareRespBean<List<HiPhotoAlbumListBean>>>> sharePhotoFaces(@Header("Domain-Name") String domain, @Body Map<String, Object> body);

    @POST("/v3/ai/face/relations")
    io.reactivex.Observable<RetrofitResponse<Object>> setFaceRelations(@Header("Domain-Name") String domain, @Body Map<String, Object> body);

    // AI lifecycle
    @GET("/v3/ai/user/open")
    io.reactivex.Observable<RetrofitResponse<Object>> openAiUser(@Header("Domain-Name") String domain);

    /**
     * The clear flag is a primitive boolean and is always sent, as clear=true or clear=false.
     */
    @GET("/v3/ai/user/close")
    io.reactivex.Observable<RetrofitResponse<Object>> closeAiUser(@Header("Domain-Name") String domain, @Query("clear") boolean clear);

    @GET("/v3/ai/user/reset")
    io.reactivex.Observable<RetrofitResponse<Object>> resetAiUser(@Header("Domain-Name") String domain);

    @GET("/v3/ai/config/get")
    io.reactivex.Observable<RetrofitResponse<HiAiConfigRespBean>> getAiConfig(@Header("Domain-Name") String domain);

    /**
     * The reply is parsed into the same HiAiConfigRespBean type that getAiConfig returns.
     */
    @POST("/v3/ai/config/set")
    io.reactivex.Observable<RetrofitResponse<HiAiConfigRespBean>> setAiConfig(@Header("Domain-Name") String domain, @Body Map<String, Object> body);

    @GET("/v3/ai/state/get")
    io.reactivex.Observable<RetrofitResponse<HiAiStateRespBean>> getAiState(@Header("Domain-Name") String domain);
}
