/*
 * Retrofit request shapes for general HTTP calls that return the raw response body for the caller
 * to decode. post sends no body and postBody sends the given RequestBody. getQuery adds each map
 * entry as a query parameter.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.api;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface NetworkService {

    @POST
    Call<ResponseBody> post(@Url String url, @HeaderMap Map<String, String> headers);

    @GET
    Call<ResponseBody> getQuery(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap Map<String, Object> queries);

    @POST
    Call<ResponseBody> postBody(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @GET
    Call<ResponseBody> get(@Url String url, @HeaderMap Map<String, String> headers);
}
