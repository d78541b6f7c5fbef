/*
 * Declares an empty Retrofit interface with no endpoint methods.
 */
package com.obderix.jaldetra.repository.retrofit.api;

public interface LoginApiService {

}
