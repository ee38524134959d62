/*
 * Retrofit calls for fetching files as streaming GETs to a given URL, so bodies are read as they
 * arrive. downloadRange adds a caller-built Range header.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadService {

    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url);

    @Streaming
    @GET
    Call<ResponseBody> downloadRange(@Url String url,
                                     @Header("Range") String range);
}
