/*
 * Declares two Retrofit endpoints whose path starts with a device id, both returning RxJava
 * observables of the shared response wrapper. One requests a disclosure for a file with an
 * expiration, and the other queries disclosure info by id.
 */
package com.obderix.jaldetra.repository.retrofit.api;

import com.obderix.jaldetra.model.retrofit.disclose.DiscloseInfoRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FileDiscloseApiService {


    /**
     * The did argument fills the first path segment. The Domain-Name header value is what
     * RetryInterceptor reads to double its retry budget and to pick which entry to refresh.
     */
    @GET("{did}/v1/disclose")
    Observable<RetrofitResponse<String>> disclose(@Header("Domain-Name") String domain,
                                                           @Path("did") String did,
                                                           @Query("uid") String uid,
                                                           @Query("fid") String fid,
                                                           @Query("expiration") String expiration
                                                );

    @GET("{did}/v1/querydisclose")
    Observable<RetrofitResponse<DiscloseInfoRespBean>> queryDisclose(@Header("Domain-Name") String domain,
                                                                         @Path("did") String did,
                                                                         @Query("uid") String uid,
                                                                         @Query("id") String id
    );
}
