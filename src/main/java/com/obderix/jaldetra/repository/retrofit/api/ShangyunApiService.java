/*
 * Declares one Retrofit endpoint that fetches key info for a did, returned as an RxJava observable
 * of the shared wrapper.
 */
package com.obderix.jaldetra.repository.retrofit.api;

import com.obderix.jaldetra.model.retrofit.shangyun.SyInfoRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ShangyunApiService {

    @GET("v1/sy/key")
    Observable<RetrofitResponse<SyInfoRespBean>> getSyInfo( @Query("did") String did);

}
