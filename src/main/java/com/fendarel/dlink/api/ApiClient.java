/*
 * Lazily builds one shared ApiClient and, with it, a Retrofit instance aimed at
 * RouterConfig.baseUrl. The Retrofit instance decodes with Gson, uses 120-second connect and read
 * timeouts, and passes requests through Stetho and Chuck interceptors. getService reads the static
 * retrofit that getInstance sets, so getInstance must run first; each getService call creates a
 * fresh RouterApi proxy.
 */
package com.fendarel.dlink.api;

import android.content.Context;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.readystatesoftware.chuck.ChuckInterceptor;
import com.fendarel.dlink.DlinkApp;
import com.fendarel.dlink.RouterConfig;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

public class ApiClient {
    /**
     * Assigned only inside getInstance; getService dereferences it.
     */
    private static Retrofit retrofit = null;
    public static Context appContext;
    static ApiClient instance;

    RouterApi service;

    public static ApiClient getInstance(){

        if (instance == null){

            synchronized(ApiClient.class){
                appContext = DlinkApp.getInstance().getApplicationContext();

                instance = new ApiClient();

                OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

                // Stetho is added as a network interceptor, so it sees requests as sent on the
                // wire; Chuck is added as an application interceptor.
                httpClient.networkInterceptors().add(new StethoInterceptor());
                httpClient.addInterceptor(new ChuckInterceptor(appContext));

                httpClient.connectTimeout(120, TimeUnit.SECONDS);
                httpClient.readTimeout(120, TimeUnit.SECONDS);

                Retrofit.Builder builder = new Retrofit.Builder();
                builder.baseUrl(RouterConfig.baseUrl);
                builder.client(httpClient.build());
                builder.addConverterFactory(GsonConverterFactory.create());
                retrofit = builder.build();
            }
        }

        return instance;
    }

    public RouterApi getService(){
        // Each call makes a new proxy and overwrites service with it.
        service =  retrofit.create(RouterApi.class);
        return service;
    }

}
