/*
 * Retrofit interface for the one server endpoint /app/index.jsp. The act query selects the
 * operation. username and sign are sent with every call, and the options map adds any further
 * query parameters. Each call returns an RxJava Observable of the JSON list wrapper MyResponse.
 */
package com.rentarel.rentarel.retrofit;

import com.rentarel.rentarel.domain.Comment;
import com.rentarel.rentarel.domain.Logo;
import com.rentarel.www.Post;

import java.util.Map;

import retrofit.http.GET;
import retrofit.http.Query;
import retrofit.http.QueryMap;

import rx.Observable;

public interface ClientApi {
    @GET("/app/index.jsp")
    Observable<MyResponse<Post>> getPost(@Query("act") String getpost, @Query("username") String username, @Query("sign") String sign, @QueryMap Map<String, String> options);
    @GET("/app/index.jsp")
    Observable<MyResponse<Logo>> getLogo(@Query("act") String getlogo, @Query("username") String username, @Query("sign") String sign, @QueryMap Map<String, String> options);
    @GET("/app/index.jsp")
    Observable<MyResponse<Comment>> getComment(@Query("act") String getcomment, @Query("username") String username, @Query("sign") String sign, @QueryMap Map<String, String> options);
    /**
     * Uses a raw MyResponse, so the elements in msg are left to Gson's default untyped parsing.
     */
    @GET("/app/index.jsp")
    Observable<MyResponse> getService(@Query("act") String act, @Query("username") String username, @Query("sign") String sign, @QueryMap Map<String, String> options);

}
