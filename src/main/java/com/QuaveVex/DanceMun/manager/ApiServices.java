/*
 * Retrofit endpoint declarations that all call the same client/apiv1 path. The "query" parameter
 * selects the operation, and cid or sid is added where an operation needs it. Each method returns
 * an unexecuted Call typed to the response model it is parsed into.
 */
package com.QuaveVex.DanceMun.manager;

import com.QuaveVex.DanceMun.models.AddViewResponse;
import com.QuaveVex.DanceMun.models.CatalogResponse;
import com.QuaveVex.DanceMun.models.SongResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiServices {


    @GET("client/apiv1")
    Call<SongResponse> getTracks(@Query("query") String query);

    @GET("client/apiv1")
    Call<SongResponse> getByCid(@Query("query") String query,
                                @Query("cid") String cid);

    @GET("client/apiv1")
    Call<CatalogResponse> getCatalog(@Query("query") String query);

    @GET("client/apiv1")
    Call<AddViewResponse> setAddView(@Query("query") String query,
                                     @Query("sid") String sid);
}
