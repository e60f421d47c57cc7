/*
 * Declares the backend's HTTP endpoints as a Retrofit interface. RetrofitInstance builds one
 * implementation of it, and each method returns a Call that the caller runs with execute or
 * enqueue. Relative paths resolve against the client's base URL. Simple forms are sent
 * URL-encoded, uploads as multipart parts, and order objects as JSON bodies through Gson.
 * Depending on the endpoint, the user's token travels either as a form field or as an api_token
 * query parameter.
 */
package com.cyrilio.tnawalZba2Eh.data;

import com.cyrilio.tnawalZba2Eh.models.BanksResponse;
import com.cyrilio.tnawalZba2Eh.models.CouponModel;
import com.cyrilio.tnawalZba2Eh.models.LoginResponse;
import com.cyrilio.tnawalZba2Eh.models.NotificationsResponse;
import com.cyrilio.tnawalZba2Eh.models.Order_details_model;
import com.cyrilio.tnawalZba2Eh.models.RemoveOrder_Model;
import com.cyrilio.tnawalZba2Eh.models.StatusMessage;
import com.cyrilio.tnawalZba2Eh.models.StatusMessagePW;
import com.cyrilio.tnawalZba2Eh.models.about_policy.About_us_Model;
import com.cyrilio.tnawalZba2Eh.models.about_policy.Policy_model;
import com.cyrilio.tnawalZba2Eh.models.contact_info.ContactInformationModel;
import com.cyrilio.tnawalZba2Eh.models.contact_info.Contact_Us;
import com.cyrilio.tnawalZba2Eh.models.edit_order_details.NewOrderDetails;
import com.cyrilio.tnawalZba2Eh.models.item_details.ItemDetailsModel;
import com.cyrilio.tnawalZba2Eh.models.main.MainResponse;
import com.cyrilio.tnawalZba2Eh.models.order.CreateOrderModel;
import com.cyrilio.tnawalZba2Eh.models.order_details_response.OrderDetailsResponse;
import com.cyrilio.tnawalZba2Eh.models.order_edit.OrderEditModel;
import com.cyrilio.tnawalZba2Eh.models.orders_info.OrdresInformations;
import com.cyrilio.tnawalZba2Eh.models.register.RegisterResponse;
import com.cyrilio.tnawalZba2Eh.models.update_profile.UdateProfileResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MainCalls {

    /**
     * Sends the credentials together with the push player id, so the login ties that device id to
     * the account.
     */
    @FormUrlEncoded
    @POST("login")
    Call<LoginResponse> loginCall(@Field("user_name") String user_name,
                                  @Field("password") String password,
                                  @Field("player_id") String playerId);

    /**
     * Each text value is wrapped as its own RequestBody part. The image part carries its own name
     * and file name, which is why its annotation has no name.
     */
    @Multipart
    @POST("register")
    Call<RegisterResponse> registerCall(@Part("email") RequestBody email,
                                        @Part("password") RequestBody password,
                                        @Part("password_confirmation") RequestBody confirmPassword,
                                        @Part("user_name") RequestBody userName,
                                        @Part("name") RequestBody name,
                                        @Part("lat") RequestBody lat,
                                        @Part("lon") RequestBody lon,
                                        @Part("phone") RequestBody phone,
                                        @Part("player_id") RequestBody playerId,
                                        @Part("address") RequestBody address,
                                        @Part MultipartBody.Part image);



    /**
     * Password reset runs in two steps. requestCode posts the email, then resetPw posts that email
     * with the received code and the new password twice.
     */
    @FormUrlEncoded
    @POST("forget-password")
    Call<StatusMessagePW> requestCode(@Field("email") String email);


    @FormUrlEncoded
    @POST("reset-password")
    Call<StatusMessagePW> resetPw(@Field("email") String email,
                                  @Field("code") String code,
                                  @Field("password") String password,
                                  @Field("password_confirmation") String passwordConfirmation);

    @GET("categories")
    Call<MainResponse> getCategories();

    /**
     * removeOrder sends the token as a form field and reads the reply as MainResponse.
     * REMOVE_ORDER_MODEL_CALL posts to the same path with the token in the query string and reads
     * RemoveOrder_Model.
     */
    @FormUrlEncoded
    @POST("removeOrder")
    Call<MainResponse> removeOrder(@Field("api_token") String userToken,
                                   @Field("order_id") String orderId);


    /**
     * The id fills the {id} path segment, so an id of 12 requests category/12.
     */
    @GET("category/{id}")
    Call<ItemDetailsModel> getItemDetails(@Path("id") int itemId);

    @GET("bank-accounts")
    Call<BanksResponse> getBanks();


    /**
     * The whole order object is serialized to JSON by the Gson converter.
     */
    @POST("create-order")
    Call<StatusMessage> createOrder(@Body CreateOrderModel createOrderModel);

    @FormUrlEncoded
    @POST("check-coupon")
    Call<CouponModel> checkCoupon(@Field("api_token") String userToken,
                                  @Field("code") String couponCode);

    /**
     * The Accept header asks the server to answer in JSON. The token and order id go as text parts
     * next to the file part.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("save-order-image")
    Call<StatusMessage> uploadFile(
            @Part("api_token") RequestBody userToken,
            @Part("order_id") RequestBody orderId,
            @Part MultipartBody.Part multiPartFile);

    @GET("my-orders")
    Call<OrdresInformations> ORDRES_INFORMATIONS_CALL(@Query("api_token") String api_token);

    /**
     * ORDER_DETAILS_MODEL_CALL and getOrderDetailsNoEdit request the same order-details path but
     * parse the reply into different models.
     */
    @GET("order-details/{id}")
    Call<Order_details_model> ORDER_DETAILS_MODEL_CALL(@Path("id") Integer id,
                                                       @Query("api_token") String api_token);

    @FormUrlEncoded
    @POST("removeOrder")
    Call<RemoveOrder_Model> REMOVE_ORDER_MODEL_CALL(@Query("api_token") String userToken,
                                                     @Field("order_id") String orderId);


    /**
     * Unlike most form calls here, the token is the last field rather than the first.
     */
    @FormUrlEncoded
    @POST("change-password")
    Call<StatusMessage> changePassword(
                                       @Field("current_password") String current_password,
                                       @Field("password") String password,
                                       @Field("password_confirmation") String passwordConfirmation,
                                       @Field("api_token") String api_token);



    /**
     * The token is a query parameter, while the profile fields and the file are multipart parts.
     */
    @Multipart
    @POST("profile")
    Call<UdateProfileResponse> updateUserData(
            @Query("api_token") String userToken,
            @Part("user_name") RequestBody userName,
            @Part("name") RequestBody name,
            @Part("phone") RequestBody phone,
            @Part("email") RequestBody email,
            @Part("address") RequestBody addresss,
            @Part("lat") RequestBody setLat,
            @Part("lon") RequestBody setLon,
            @Part MultipartBody.Part file
    );

    @GET("policy")
    Call<Policy_model> POLICY_MODEL_CALL();

    @GET("about-us")
    Call<About_us_Model> ABOUT_US_MODEL_CALL();

    @GET("contact-information")
    Call<ContactInformationModel> Contact_Information_model();

    @FormUrlEncoded
    @POST("contact-us")
    Call<Contact_Us> POST_CONTACT_MODEL_CALL(@Field("name") String name,
                                             @Field("email") String email,
                                             @Field("body") String message,
                                             @Field("phone") String phone);

    /**
     * Sends the edited order as JSON and parses the reply into the same model type.
     */
    @POST("update-order")
    Call<OrderEditModel> editOrder(@Body OrderEditModel editModel);

    /**
     * A POST with no body, whose only data is the token in the query string.
     */
    @POST("notifications")
    Call<NotificationsResponse> getUserNotifications(@Query("api_token") String userToken);

    @FormUrlEncoded
    @POST("notification-read-all")
    Call<StatusMessage> markAllAsRead(@Field("api_token") String userToken);

    /**
     * Marks one notification as read by its id, sent as note_id. markAllAsRead above covers all
     * notifications of the token's user.
     */
    @FormUrlEncoded
    @POST("notification-read")
    Call<StatusMessage> markAsRead(@Field("api_token") String userToken, @Field("note_id") String NoteId);

    /**
     * Reads from the edit-order path rather than order-details and parses into NewOrderDetails.
     */
    @GET("edit-order/{id}")
    Call<NewOrderDetails> getOrderDetails(@Path("id") Integer id,
                                          @Query("api_token") String api_token);

    @GET("order-details/{id}")
    Call<OrderDetailsResponse> getOrderDetailsNoEdit(@Path("id") int id,
                                                     @Query("api_token") String api_token);


}
