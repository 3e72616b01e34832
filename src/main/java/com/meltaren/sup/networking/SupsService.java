/*
 * Declares the sup endpoints for Retrofit. Every call sends the auth token as a query parameter
 * and returns its result asynchronously through its callback. Calls on an existing sup put its id
 * into the path in place of {sid}; create and cancel also send form fields.
 */
package com.meltaren.sup.networking;

import com.meltaren.sup.data.sups.SupAcceptResponse;
import com.meltaren.sup.data.sups.SupCancelResponse;
import com.meltaren.sup.data.sups.SupCreateResponse;
import com.meltaren.sup.data.sups.SupJoinResponse;
import com.meltaren.sup.data.sups.SupStartResponse;
import com.meltaren.sup.data.sups.SupStatusesResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface SupsService {
    /**
     * Retrofit leaves out a query parameter whose value is null, so a null since sends no since
     * parameter.
     */
    @GET("/sups/statuses")
    void statuses( @Query("auth_token") String authToken,
                   @Query("since") String since,
                   Callback<SupStatusesResponse> callback );

    @POST("/sups/{sid}/join")
    void join( @Query("auth_token") String authToken,
               @Path("sid") String sid,
               Callback<SupJoinResponse> callback );

    /**
     * A null reason or message leaves that field out of the form body.
     */
    @FormUrlEncoded
    @POST("/sups/{sid}/cancel")
    void cancel( @Query("auth_token") String authToken,
                 @Path("sid") String sid,
                 @Field("reason") String reason,
                 @Field("message") String message,
                 Callback<SupCancelResponse> callback );

    /**
     * Only the publisher id goes in the body; there is no sid yet.
     */
    @FormUrlEncoded
    @POST("/sups")
    void create( @Query("auth_token") String authToken,
                 @Field("publisher") String publisherId,
                 Callback<SupCreateResponse> callback );

    /**
     * The request has the same shape as join; only the path differs.
     */
    @POST("/sups/{sid}/start")
    void start( @Query("auth_token") String authToken,
                @Path("sid") String sid,
                Callback<SupStartResponse> callback );

    @POST("/sups/{sid}/accept")
    void accept( @Query("auth_token") String authToken,
                 @Path( "sid" ) String sid,
                 Callback<SupAcceptResponse> callback );
}
