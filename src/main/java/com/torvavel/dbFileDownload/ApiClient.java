package com.torvavel.dbFileDownload;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit clients for the quote database host and for the more-apps host. The system
 * properties quotes.base.url and moreapps.base.url, when set, replace the two base URLs.
 */
public class ApiClient {
    private static final String BASE_URL = "https://quotes-db.example/AppDB/";
    private static final String BASE_MORE_APP_URL = "https://more-apps.example/";
    private static Retrofit retrofit = null;
    private static Retrofit moreAppRetrofit = null;

    private final String TAG = this.getClass().getSimpleName();


    public static Retrofit getClient() {
        if (retrofit==null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("quotes.base.url", BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static Retrofit getMoreAppClient(){
        if (moreAppRetrofit == null){
            moreAppRetrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("moreapps.base.url", BASE_MORE_APP_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return moreAppRetrofit;
    }
}
