/*
 * Retrofit GET calls that return raw bodies: two take a per-call URL through @Url, one a fixed
 * path.
 */
package com.torvavel.dbFileDownload;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface ApiInterface {
    @GET
    Call<ResponseBody> downloadFileWithDynamicSync(@Url String fileUrl);

    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);

    @GET("/resource/example.zip")
    Call<ResponseBody> downloadFileWithFixedUrl();
}
