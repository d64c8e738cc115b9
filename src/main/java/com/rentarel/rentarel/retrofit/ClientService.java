/*
 * Builds the ClientApi Retrofit client once, when the class is loaded. It reuses the shared
 * OkHttpUtils client, converts JSON with Gson, and returns Observables through the RxJava adapter.
 */
package com.rentarel.rentarel.retrofit;

import com.google.gson.Gson;
import com.rentarel.rentarel.utils.OkHttpUtils;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

public class ClientService {
    public static  ClientApi clientApi;
    static {
        Gson gson = new Gson();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api.example")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.client)
                .build();
        clientApi = retrofit.create(ClientApi.class);
    }

    /**
     * Returns the same instance on every call.
     */
    public static ClientApi getService() {
        return clientApi;
    }
}
