/*
 * Declares the contacts endpoints for Retrofit. Each call sends the auth token as a query
 * parameter and returns its result asynchronously through the callback.
 */
package com.meltaren.sup.networking;

import com.meltaren.sup.data.users.ContactsSyncResponse;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface ContactsService {
    /**
     * The callback gets the raw Response, without conversion, which is the type that
     * ContactsCallParser.parseContactsCall takes.
     */
    @GET("/contacts")
    void list( @Query("auth_token") String authToken, Callback<Response> callback );

    /**
     * The phone number hashes go as a single form field string.
     */
    @FormUrlEncoded
    @POST("/contacts/sync")
    void sync( @Query("auth_token") String authToken,
               @Field("phone_number_hashes") String phoneNumberHashes,
               Callback<ContactsSyncResponse> callback );

    @FormUrlEncoded
    @POST("/contacts/add")
    void add( @Query("auth_token") String authToken,
              @Field("user_id") String userId,
              Callback<Response> callback );

    @FormUrlEncoded
    @POST("/contacts/remove")
    void remove( @Query("auth_token") String authToken,
                 @Field("user_id") String userId,
                 Callback<Response> callback );
}
