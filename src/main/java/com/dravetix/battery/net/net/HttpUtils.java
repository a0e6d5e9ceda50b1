/*
 * Lazily builds one Retrofit on the first getInstance call and hands out service proxies from it,
 * with Gson parsing the replies and CommonCallAdapterFactory adapting the call types.
 */
package com.dravetix.battery.net.net;

import com.dravetix.battery.utils.PublicUtil;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit for the backend named by the manifest meta-data SERVER_URL.
 */
public class HttpUtils {

    private static HttpUtils instance;

    private final Retrofit retrofit;

    private HttpUtils() {
        retrofit = new Retrofit.Builder()
                .baseUrl(PublicUtil.metadata("SERVER_URL"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(new CommonCallAdapterFactory())
                .build();
    }

    /**
     * Synchronized so two threads cannot build two instances; the base URL is read only when the
     * single Retrofit is built.
     */
    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    public <T> T getService(Class<T> service) {
        return retrofit.create(service);
    }
}
