/*
 * Declares the user account endpoints for Retrofit. sendVerification, verify, resendVerification
 * and create take no auth token; every other call sends the token as a query parameter. The
 * verification id links verify, resendVerification and create. The remaining calls cover the
 * device token, renaming, profile photo upload and user search. Results arrive asynchronously
 * through each callback.
 */
package com.meltaren.sup.networking;

import com.meltaren.sup.data.users.RenameResponse;
import com.meltaren.sup.data.users.RequestProfilePhotoUploadResponse;
import com.meltaren.sup.data.users.UpdateDeviceTokenResponse;
import com.meltaren.sup.data.users.UserCreateResponse;
import com.meltaren.sup.data.users.UsersSearchResponse;
import com.meltaren.sup.data.users.UsersSendVerificationResponse;
import com.meltaren.sup.data.users.UsersVerifyProfilePhotoUploadResponse;
import com.meltaren.sup.data.users.UsersVerifyResponse;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface UsersService {
    /**
     * A new account is tied to a verification through its verification id and registers its device
     * token and platform in the same request.
     */
    @FormUrlEncoded
    @POST("/users")
    void create( @Field("username") String username,
                 @Field("device_token") String deviceToken,
                 @Field("verification_id") String verificationId,
                 @Field("platform") String platform,
                 Callback<UserCreateResponse> callback );

    /**
     * Replaces the device token stored for the user the auth token identifies, together with its
     * platform.
     */
    @FormUrlEncoded
    @POST("/users/update_device_token")
    void updateDeviceToken( @Query("auth_token") String authToken,
                            @Field("device_token") String deviceToken,
                            @Field("platform") String platform,
                            Callback<UpdateDeviceTokenResponse> callback );

    /**
     * The phone number goes as plain form data; the callback's response type is
     * UsersSendVerificationResponse.
     */
    @FormUrlEncoded
    @POST("/users/send_verification")
    void sendVerification( @Field("phone_number") String phoneNumber,
                           @Field("platform") String platform,
                          Callback<UsersSendVerificationResponse> callback );

    /**
     * The code and the verification id it belongs to are sent together.
     */
    @FormUrlEncoded
    @POST("/users/verify")
    void verify( @Field("verification_id") String verificationId,
                 @Field("verification_code") String verificationCode,
                 Callback<UsersVerifyResponse> callback );

    /**
     * The callback gets the raw Response, with no conversion.
     */
    @FormUrlEncoded
    @POST("/users/resend_verification")
    void resendVerification( @Field("verification_id") String verificationId,
                             @Field("platform") String platform,
                             Callback<Response> callback );

    @FormUrlEncoded
    @POST("/users/rename")
    void rename( @Query("auth_token") String authToken,
                 @Field("username") String username,
                 Callback<RenameResponse> callback );

    /**
     * The image identifier is sent as a form field along with the auth token.
     */
    @FormUrlEncoded
    @POST("/users/profile_photos/verify_upload")
    void verifyUpload( @Query("auth_token") String authToken,
                       @Field("image_identifier") String imageIdentifier,
                       Callback<UsersVerifyProfilePhotoUploadResponse> callback );

    /**
     * A GET with only the auth token; the callback's response type is
     * RequestProfilePhotoUploadResponse.
     */
    @GET("/users/profile_photos/request_upload")
    void requestPhotoUpload( @Query("auth_token") String authToken,
                             Callback<RequestProfilePhotoUploadResponse> callback );

    /**
     * The username to search for goes in the query string; a null username is left out.
     */
    @GET("/users/search")
    void search( @Query("auth_token") String authToken,
                 @Query("username") String username,
                 Callback<UsersSearchResponse> callback );
}
