/*
 * Lazily builds one Retrofit client with Gson conversion and caches the ApiServices proxy in a
 * static field that every caller shares. Constant.mainConfig is read only on the first call, so
 * later changes to it do not reach the client.
 */
package com.QuaveVex.DanceMun.manager;

import com.QuaveVex.DanceMun.utils.Constant;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the API client once, on the address that Constant.mainConfig holds.
 */
public class RestClient
{
    private static ApiServices apiServices;

    public static ApiServices getApiService() {
        if (apiServices == null) {
            apiServices = new Retrofit.Builder()
                    .baseUrl(Constant.mainConfig)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiServices.class);
        }
        return apiServices;
    }
}
