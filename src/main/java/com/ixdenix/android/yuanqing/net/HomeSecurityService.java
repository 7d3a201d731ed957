/*
 * Gives access to the server's camera and touch-button endpoints through a lazily created
 * singleton that holds a Retrofit-generated proxy. Each public method reads the auth token of the
 * user stored by UserUtils, shapes its arguments into query values or a map body, and passes the
 * caller's NetCallback to the proxy, so results arrive asynchronously. Button event queries turn
 * optional dates into Unix seconds and ask for one page at a time.
 */
package com.ixdenix.android.yuanqing.net;

import com.ixdenix.android.yuanqing.models.ButtonDevice;
import com.ixdenix.android.yuanqing.models.CameraInfo;
import com.ixdenix.android.yuanqing.net.models.EventPage;
import com.ixdenix.android.yuanqing.sp.UserUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public class HomeSecurityService {

    private static final String ASSOCIATED = "associated_phone";

    private static final String NAME = "name";

    private static final String DEV_UID = "dev_uid";

    private static final String DEV_NAME = "dev_name";

    private static final String DEV_PWD = "dev_pwd";

    private static final String CAMERA_ID = "camera_id";

    private static final String NICK_NAME = "dev_nickname";

    /**
     * Created on the first getInstance call and then shared; the null check has no
     * synchronization.
     */
    private static HomeSecurityService INSTANCE;

    private HomeSecurityInterface homeSecurityInterface;

    public static HomeSecurityService getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new HomeSecurityService();
        }
        return INSTANCE;
    }

    private HomeSecurityService() {
        homeSecurityInterface = ServiceBuilder.getInstance()
                .build(HomeSecurityInterface.class);
    }

    /**
     * Returns cameras linked to the given phone, grouped in a map from key to camera list.
     */
    public void getCameras(String associated,
            NetCallback<Map<String, List<CameraInfo>>> callback) {
        String token = UserUtils.getInstance().loadUser().getToken();
        homeSecurityInterface.getCameras(token, associated, callback);
    }

    /**
     * The display name goes under the name key here, while updateCamera sends it under
     * dev_nickname.
     */
    public void addCamera(String nickName, String devUid, String devName, String devPass,
            NetCallback<Void> callback) {
        String token = UserUtils.getInstance().loadUser().getToken();
        Map<String, Object> data = new HashMap<String, Object>();
        data.put(NAME, nickName);
        data.put(DEV_UID, devUid);
        data.put(DEV_NAME, devName);
        data.put(DEV_PWD, devPass);
        homeSecurityInterface.addCamera(token, data, callback);
    }

    /**
     * The camera is identified by both its numeric id and its device uid, sent as query values.
     */
    public void deleteCamera(int id, String devUid, NetCallback<Void> callback) {
        String token = UserUtils.getInstance().loadUser().getToken();
        homeSecurityInterface.deleteCamera(token, id, devUid, callback);
    }

    public void getButtons(String phone, NetCallback<Map<String, List<ButtonDevice>>> callback) {
        String token = UserUtils.getInstance().loadUser().getToken();
        homeSecurityInterface.getTouchButtons(token, phone, callback);
    }

    /**
     * The map here holds only strings. The phone argument is stored under attached_uid, and the
     * reply is a map of string keys to Long values.
     */
    public void addButton(String name, String uid, String contactPhone, String phone,
            NetCallback<Map<String, Long>> callback) {
        String token = UserUtils.getInstance().loadUser().getToken();
        Map<String, String> data = new HashMap<String, String>();
        data.put("name", name);
        data.put("uid", uid);
        data.put("contact_phone", contactPhone);
        data.put("attached_uid", phone);
        homeSecurityInterface.addTouchButton(token, data, callback);
    }

    /**
     * Sends the button id and uid as the id and uid query values.
     */
    public void deleteButton(long bid, String uid, NetCallback<Void> callback) {
        String token = UserUtils.getInstance().loadUser().getToken();
        homeSecurityInterface.deleteTouchButton(token, bid, uid, callback);
    }

    /**
     * Each of from, to and current may be null, and each non-null one is sent in seconds, e.g. a
     * Date at 1500000000000 ms becomes 1500000000. Null values stay null, and Retrofit leaves null
     * query values out of the request. The page size is fixed at 10, and page picks which page is
     * returned.
     */
    public void getButtonEvents(Long bid, Date from, Date to, int page, Date current,
            NetCallback<EventPage> callback) {
        String token = UserUtils.getInstance().loadUser().getToken();
        homeSecurityInterface.getEvents(token, bid, from != null ? from.getTime() / 1000 : null,
                to != null ? to.getTime() / 1000 : null, 10, page, current != null ? current.getTime() / 1000 : null, callback);
    }

    /**
     * Unlike addCamera, this body also carries the camera id, and the nickname key is
     * dev_nickname.
     */
    public void updateCamera(int id, String nickName, String devUid, String devName,
            String devPass, NetCallback<Void> callback) {
        String token = UserUtils.getInstance().loadUser().getToken();
        Map<String, Object> data = new HashMap<String, Object>();
        data.put(CAMERA_ID, id);
        data.put(NICK_NAME, nickName);
        data.put(DEV_UID, devUid);
        data.put(DEV_NAME, devName);
        data.put(DEV_PWD, devPass);
        homeSecurityInterface.updateCamera(token, data, callback);
    }

    /**
     * Retrofit builds requests from these annotations. Each method ends with a callback, so each
     * runs asynchronously.
     */
    interface HomeSecurityInterface {

        /**
         * -------------CAMERAS-----------------------
         */

        @GET("/api/user/cameras")
        void getCameras(@Header("X-Auth-Token") String token, @Query(ASSOCIATED) String phone,
                NetCallback<Map<String, List<CameraInfo>>> callback);

        /**
         * POST and PUT share the cameras path and differ only in body keys.
         */
        @POST("/api/user/cameras")
        void addCamera(@Header("X-Auth-Token") String token, @Body Map<String, Object> data,
                NetCallback<Void> callback);

        @PUT("/api/user/cameras")
        void updateCamera(@Header("X-Auth-Token") String token, @Body Map<String, Object> data,
                NetCallback<Void> callback);

        /**
         * DELETE with no body, so both identifiers travel as query values.
         */
        @DELETE("/api/user/cameras")
        void deleteCamera(@Header("X-Auth-Token") String token, @Query("camera_id") int id,
                @Query("dev_uid") String devUid, NetCallback<Void> callback);

        /**
         * ------------TOUCH BUTTONS----------------------
         */

        @GET("/api/user/touch_buttons")
        void getTouchButtons(@Header("X-Auth-Token") String token,
                @Query(ASSOCIATED) String phone,
                NetCallback<Map<String, List<ButtonDevice>>> callback);

        /**
         * The reply map is declared with Long values.
         */
        @POST("/api/user/touch_buttons")
        void addTouchButton(@Header("X-Auth-Token") String token,
                @Body Map<String, String> data,
                NetCallback<Map<String, Long>> callback);

        @DELETE("/api/user/touch_buttons")
        void deleteTouchButton(@Header("X-Auth-Token") String token,
                @Query("id") Long id,
                @Query("uid") String uid,
                NetCallback<Void> callback);

        /**
         * The button id is filled into the bid path segment, and the other filters are query
         * values. A null Long filter is left out of the query.
         */
        @GET("/api/user/touch_buttons/{bid}")
        void getEvents(@Header("X-Auth-Token") String token, @Path("bid") Long bid,
                @Query("activated_from") Long from,
                @Query("activated_to") Long to,
                @Query("page_size") int size,
                @Query("current_page") int page,
                @Query("query_date") Long current,
                NetCallback<EventPage> callback);

    }
}
