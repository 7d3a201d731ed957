/*
 * Groups the account, points, push-binding and associated-user endpoints behind one lazily created
 * singleton. A nested Retrofit interface declares the routes. The public methods build request
 * bodies from the key constants, send each password only as MD5Util.getMD5String output, and take
 * the token either from the caller or from the user stored in UserUtils. Results reach the
 * caller's NetCallback, except in bindPushService and addPoints, whose empty callbacks discard
 * them.
 */
package com.ixdenix.android.yuanqing.net;

import com.ixdenix.android.yuanqing.base.Constants;
import com.ixdenix.android.yuanqing.models.AssociatedDevice;
import com.ixdenix.android.yuanqing.models.AssociatedUser;
import com.ixdenix.android.yuanqing.models.Points;
import com.ixdenix.android.yuanqing.models.UserInfo;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.tools.MD5Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Query;

public class UserService {

    /**
     * Each method returns void with a trailing callback, so Retrofit runs it asynchronously.
     * Routes under /api/open send no token, and the others carry it in the X-Auth-Token header.
     */
    interface UserInterface {

        @POST("/api/open/one_key_register")
        void register(@Body Map<String, String> body, NetCallback<Map<String, String>> callback);

        @POST("/api/open/login")
        void login(@Body Map<String, Object> body, NetCallback<UserInfo> callback);

        @POST("/api/open/password")
        void resetPwd(@Body Map<String, String> body, NetCallback<Void> callback);

        @PUT("/api/user/password")
        void changePwd(@Header("X-Auth-Token") String token, @Body Map<String, String> body, NetCallback<Void> callback);

        @POST("/api/user/push_service")
        void bindPushService(@Header("X-Auth-Token") String token, @Body Map<String, Object> body, NetCallback<Void> callback);

        /**
         * mode becomes the verbose query value, either SCORE_SIMPLE_MODE (0) or SCORE_DETAIL_MODE
         * (1).
         */
        @GET("/api/user/points")
        void inquiryScore(@Header("X-Auth-Token") String token, @Query("verbose") int mode, NetCallback<Points> callback);

        @PUT("/api/user/add_points")
        void addPoints(@Header("X-Auth-Token") String token, NetCallback<Void> callback);

        @POST("/api/user/associated_users")
        void addAssociatedUsers(@Header("X-Auth-Token") String token, @Body AssociatedUser body, NetCallback<Void> callback);

        @GET("/api/user/associated_users")
        void inquiryAssociatedUsers(@Header("X-Auth-Token") String token, NetCallback<List<AssociatedUser>> callback);

        /**
         * The query name is the PHONE constant, so the request ends in ?associated_phone=<phone>,
         * and renaming PHONE renames this parameter.
         */
        @DELETE("/api/user/associated_users")
        void deleteAssociatedUser(@Header("X-Auth-Token") String token, @Query(PHONE) String phone, NetCallback<Void> callback);

        @PUT("/api/user/associated_users")
        void modifyAssociatedUser(@Header("X-Auth-Token") String token, @Body AssociatedUser body, NetCallback<Void> callback);

        @GET("/api/imei_user_map")
        void inquiryAssociatedDevices(@Header("X-Auth-Token") String token, NetCallback<List<AssociatedDevice>> callback);
    }

    /**
     * 一键注册的label名称
     */
    public static final String VERIFICATION_CODE = "verification_code";
    /**
     * These are body keys. CODE and VERIFICATION_CODE hold the same string, so register and
     * resetPwd send the code under one key.
     */
    public static final String MOBILE = "phone";
    public static final String PWD = "password";
    public static final String CODE = "verification_code";
    public static final String DOCTOR_ID = "doctor_id";
    public static final String DEVICE = "device";
    public static final String CLIENT_VER = "client_ver";
    public static final String OLD_PWD = "old_password";
    public static final String NEW_PWD = "new_password";
    public static final String PHONE = "associated_phone";
    /**
     * Filled from index 1 of UserUtils.getChannelIdAndUserId(), while CHANNEL_ID takes index 0.
     */
    public static final String BAIDU_USER_ID = "user_id";
    public static final String CHANNEL_ID = "channel_id";

    /**
     * 查询积分
     */
    public static final String POINT_TYPE = "detail";
    /**
     * 不显示积分的细节，只显示总分
     */
    public static final int SCORE_SIMPLE_MODE = 0;
    /**
     * 显示积分的细节
     */
    public static final int SCORE_DETAIL_MODE = 1;

    private UserInterface userInterface;

    private static UserService INSTANCE;

    private UserService() {
        // Built once here, so every request from the singleton goes through one implementation.
        userInterface = ServiceBuilder.getInstance().build(UserInterface.class);
    }

    public static UserService getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UserService();
        }
        return INSTANCE;
    }

    /**
     * Registers a phone with its verification code and doctor id, and the callback receives the
     * reply as a string map. HashMap keeps a null doctorId as a null value.
     */
    public void register(String phone, String verificationCode, String pwd, String doctorId, NetCallback<Map<String, String>> callback) {
        Map<String, String> body = new HashMap<>();
        body.put(MOBILE, phone);
        body.put(PWD, MD5Util.getMD5String(pwd));
        body.put(CODE, verificationCode);
        body.put(DOCTOR_ID, doctorId);
        userInterface.register(body, callback);
    }

    /**
     * The body is Map<String, Object> because CLIENT_VER is the Integer 1 beside string values.
     * DEVICE is always Constants.DEVICE_ANDROID, and success yields a UserInfo.
     */
    public void login(String phone, String pwd, NetCallback<UserInfo> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put(MOBILE, phone);
        body.put(PWD, MD5Util.getMD5String(pwd));
        body.put(DEVICE, Constants.DEVICE_ANDROID);
        body.put(CLIENT_VER, 1);
        userInterface.login(body, callback);
    }

    /**
     * Sends no token, only the phone, the verification code and the hashed new password under
     * new_password.
     */
    public void resetPwd(String phone, String pwd, String code, NetCallback<Void> callback) {
        Map<String, String> body = new HashMap<>();
        body.put(MOBILE, phone);
        body.put(NEW_PWD, MD5Util.getMD5String(pwd));
        body.put(VERIFICATION_CODE, code);
        userInterface.resetPwd(body, callback);
    }

    /**
     * Both passwords go through the same hashing before sending, and the caller supplies the
     * token.
     */
    public void changePwd(String token, String oldPwd, String newPwd, NetCallback<Void> callback) {
        Map<String, String> body = new HashMap<>();
        body.put(OLD_PWD, MD5Util.getMD5String(oldPwd));
        body.put(NEW_PWD, MD5Util.getMD5String(newPwd));
        userInterface.changePwd(token, body, callback);
    }

    /**
     * Binds this device's push channel to the logged-in user. It returns without a request when no
     * user is logged in or when either id from getChannelIdAndUserId is null, so calling it before
     * both ids exist has no effect. Phone and token come from loadUser().
     */
    public void bindPushService() {
        UserUtils userUtils = UserUtils.getInstance();
        if (!userUtils.isLogin()) {
            return;
        }
        String[] channelIdAndUserId = userUtils.getChannelIdAndUserId();
        if (channelIdAndUserId[0] == null || channelIdAndUserId[1] == null) {
            return;
        }
        Map<String, Object> body = new HashMap<>();
        body.put(DEVICE, Constants.DEVICE_ANDROID);
        body.put(MOBILE, userUtils.loadUser().getPhone());
        body.put(CHANNEL_ID, channelIdAndUserId[0]);
        body.put(BAIDU_USER_ID, channelIdAndUserId[1]);
        // Success and failure are both ignored, so the caller gets no signal of the outcome.
        userInterface.bindPushService(userUtils.loadUser().getToken(), body, new NetCallback<Void>() {
            @Override
            public void success(Void responseData) {

            }

            @Override
            public void failure(int errorCode, String reason) {

            }

            @Override
            public void internalFailure() {

            }
        });
    }

    public void inquiryScore(String token, int mode, NetCallback<Points> callback) {
        userInterface.inquiryScore(token, mode, callback);
    }

    /**
     * Adds points for the stored user through an authenticated PUT with no body. It does nothing
     * when no user is logged in and ignores the response.
     */
    public void addPoints() {
        UserUtils userUtils = UserUtils.getInstance();
        if (!userUtils.isLogin()) {
            return;
        }
        userInterface.addPoints(userUtils.loadUser().getToken(), new NetCallback<Void>() {
            @Override
            public void success(Void responseData) {

            }

            @Override
            public void failure(int errorCode, String reason) {

            }

            @Override
            public void internalFailure() {

            }
        });
    }

    /**
     * The token is read from the stored user rather than passed in, so a user must already be
     * logged in. The AssociatedUser becomes the POST body.
     */
    public void addAssociatedUsers(AssociatedUser user, NetCallback<Void> callback) {
        userInterface.addAssociatedUsers(UserUtils.getInstance().loadUser().getToken(), user, callback);
    }

    public void inquiryAssociatedUsers(String token, NetCallback<List<AssociatedUser>> callback) {
        userInterface.inquiryAssociatedUsers(token, callback);
    }

    public void deleteAssociatedUser(String token, String associatedPhone, NetCallback<Void> callback) {
        userInterface.deleteAssociatedUser(token, associatedPhone, callback);
    }

    /**
     * Uses the same token source as addAssociatedUsers, and sends the AssociatedUser as a PUT body
     * to the shared associated_users path.
     */
    public void modifyAssociatedUser(AssociatedUser user, NetCallback<Void> callback) {
        userInterface.modifyAssociatedUser(UserUtils.getInstance().loadUser().getToken(), user, callback);
    }

    /**
     * The only route here under /api/imei_user_map rather than /api/user or /api/open.
     */
    public void inquiryAssociatedDevices(String token, NetCallback<List<AssociatedDevice>> callback) {
        userInterface.inquiryAssociatedDevices(token, callback);
    }
}
