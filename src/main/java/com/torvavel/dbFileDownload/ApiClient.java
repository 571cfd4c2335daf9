package com.torvavel.dbFileDownload;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit clients for the quote database host and for the more-apps host.
 */
public class ApiClient {
    private static final String BASE_URL = "https://quotes-db.example/AppDB/";
    private static final String BASE_MORE_APP_URL = "https://more-apps.example/";
    /**
     * Both getters share this one cached instance. Whichever getter runs first fixes the base URL
     * that the other getter also returns.
     */
    private static Retrofit retrofit = null;

    private final String TAG = this.getClass().getSimpleName();


    public static Retrofit getClient() {
        if (retrofit==null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static Retrofit getMoreAppClient(){
        if (retrofit == null){
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_MORE_APP_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
