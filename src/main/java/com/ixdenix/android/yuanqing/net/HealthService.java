/*
 * Wraps a Retrofit-generated proxy of the nested interface in a lazily created singleton to reach
 * the server's health API. Each public method collects its arguments into query parameters or a
 * map body and hands the caller's NetCallback straight to the proxy, so results arrive
 * asynchronously. Most methods first read the auth token from the user stored by UserUtils and
 * send it as the X-Auth-Token header. Date arguments become Unix seconds ranges: a calendar month
 * for summary queries, or a single 24-hour span for detail queries.
 */
package com.ixdenix.android.yuanqing.net;

import com.ixdenix.android.yuanqing.models.DeviceCategory;
import com.ixdenix.android.yuanqing.models.DeviceInfo;
import com.ixdenix.android.yuanqing.models.EDetail;
import com.ixdenix.android.yuanqing.models.FDetail;
import com.ixdenix.android.yuanqing.models.GDetail;
import com.ixdenix.android.yuanqing.models.Hospital;
import com.ixdenix.android.yuanqing.models.ODetail;
import com.ixdenix.android.yuanqing.models.SDetail;
import com.ixdenix.android.yuanqing.models.UserInfo;
import com.ixdenix.android.yuanqing.net.models.BOResponse;
import com.ixdenix.android.yuanqing.net.models.BPResponse;
import com.ixdenix.android.yuanqing.net.models.BSResponse;
import com.ixdenix.android.yuanqing.net.models.WeightResponse;
import com.ixdenix.android.yuanqing.net.models.WristbandsResponse;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.tools.TimeRender;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Query;

public class HealthService {

    /**
     * Sent as data_type by the month-range history queries, except searchBsHistoryMonthDetail,
     * which sends TYPE_DETAIL over a month.
     */
    public static final int TYPE_SUMMARY = 1;

    /**
     * Sent as data_type by the one-day history queries and by searchBsHistoryMonthDetail.
     */
    public static final int TYPE_DETAIL = 2;

    /**
     * Public, unlike the other key constants, so code outside this class can read it.
     */
    public static final String CATEGORIES = "catagories";

    /**
     * Body key under which every upload method places its list of readings.
     */
    private static final String RECORDS = "records";

    private static final String ASSOCIATED = "associated_phone";

    private static final String DATA_TYPE = "data_type";

    private static final String BEGIN_DATE = "begin_date";

    private static final String END_DATE = "end_date";

    private static final String TERMINAL_ID = "terminal_id";

    private static final String MANUFACTORY_ID = "manufactory_id";

    private static final String LATITUDE = "latitude";

    private static final String LONGITUDE = "longitude";

    private static final String RADIUS = "radius";

    /**
     * Set on the first getInstance call and then reused, so all callers share one proxy.
     */
    private static HealthService INSTANCE;

    /**
     * Retrofit proxy that performs every HTTP call in this class.
     */
    private HealthInterface healthInterface;

    /**
     * Sent as the radius query value on every hospital search.
     */
    private static final int SEARCH_RADIUS = 20;
    /**
     * Sent as the limit query value, capping how many hospitals one search asks for.
     */
    private static final int DEFAULT_HOSPITAL_NUM = 10;

    /**
     * The null check has no synchronization, so the instance is created by whichever call first
     * finds it null.
     */
    public static HealthService getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new HealthService();
        }
        return INSTANCE;
    }

    private HealthService() {
        // ServiceBuilder creates the proxy from the annotations on HealthInterface.
        healthInterface = ServiceBuilder.getInstance().build(HealthInterface.class);
    }

    /**
     * The token comes from the passed user rather than from UserUtils, so this works before a user
     * has been stored.
     */
    public void completeUserInfo(UserInfo user, NetCallback<Void> callback) {
        String token = user.getToken();
        // The token is read before this line, and the body sent is a copy built by UserInfo's copy
        // constructor, not the caller's object.
        user = new UserInfo(user);
        healthInterface.completeHealthInfo(token, user, callback);
    }

    /**
     * No token is sent. The caller passes longitude first, and the call reorders the values to
     * match the interface's latitude-then-longitude order.
     */
    public void getHospitals(double lng, double lat, NetCallback<List<Hospital>> callback) {
        healthInterface.getHospitals(lat, lng, SEARCH_RADIUS, DEFAULT_HOSPITAL_NUM, callback);
    }

    /**
     * The month string is parsed to its first moment, and the range ends at the start of the
     * following month.
     */
    public void searchBpHistoryMonth(String associated, String month,
            NetCallback<BPResponse> callback) {
        // Assumes a stored user exists; loadUser is called without a null check.
        String token = UserUtils.getInstance().loadUser().getToken();
        Date begin = TimeRender.parseMonth(month);
        Date end = TimeRender.getNextMonth(begin);
        // getTime is in milliseconds, so dividing by 1000 gives whole Unix seconds, dropping any
        // remainder.
        healthInterface.searchBpHistory(token, associated, TYPE_SUMMARY, begin.getTime() / 1000,
                end.getTime() / 1000, callback);
    }

    /**
     * The range covers exactly 24 * 3600 = 86400 seconds from the parsed day.
     */
    public void searchBpHistoryDetail(String associated, String day,
            NetCallback<BPResponse> callback) {
        String token = UserUtils.getInstance().loadUser().getToken();
        Date begin = TimeRender.parseToDay(day);
        // For example, a begin of 1000000000 seconds gives an end of 1000086400. A day that is 23
        // or 25 hours long on the local calendar still gets a fixed 86400-second span.
        healthInterface.searchBpHistory(token, associated, TYPE_DETAIL, begin.getTime() / 1000,
                begin.getTime() / 1000 + 24 * 3600, callback);
    }

    /**
     * Same month range as searchBpHistoryMonth, sent to the oximeter endpoint.
     */
    public void searchBoHistoryMonth(String associated, String month,
            NetCallback<BOResponse> callback) {
        String token = UserUtils.getInstance().loadUser().getToken();
        Date begin = TimeRender.parseMonth(month);
        Date end = TimeRender.getNextMonth(begin);
        healthInterface.searchBoHistory(token, associated, TYPE_SUMMARY, begin.getTime() / 1000,
                end.getTime() / 1000, callback);
    }

    /**
     * Same 86400-second day range as searchBpHistoryDetail, sent to the oximeter endpoint.
     */
    public void searchBoHistoryDetail(String associated, String day,
            NetCallback<BOResponse> callback) {
        String token = UserUtils.getInstance().loadUser().getToken();
        Date begin = TimeRender.parseToDay(day);
        healthInterface.searchBoHistory(token, associated, TYPE_DETAIL, begin.getTime() / 1000,
                begin.getTime() / 1000 + 24 * 3600, callback);
    }

    /**
     * Month summary of glucose readings.
     */
    public void searchBsHistoryMonth(String associated, String month,
            NetCallback<BSResponse> callback) {
        String token = UserUtils.getInstance().loadUser().getToken();
        Date begin = TimeRender.parseMonth(month);
        Date end = TimeRender.getNextMonth(begin);
        healthInterface.searchBsHistory(token, associated, TYPE_SUMMARY, begin.getTime() / 1000,
                end.getTime() / 1000, callback);
    }

    /**
     * Month summary from the fats endpoint.
     */
    public void searchWeightHistoryMonth(String associated, String month,
            NetCallback<WeightResponse> callback) {
        String token = UserUtils.getInstance().loadUser().getToken();
        Date begin = TimeRender.parseMonth(month);
        Date end = TimeRender.getNextMonth(begin);
        healthInterface.searchWeightHistory(token, associated, TYPE_SUMMARY, begin.getTime() / 1000,
                end.getTime() / 1000, callback);
    }

    /**
     * One-day detail from the fats endpoint.
     */
    public void searchWeightHistoryDetail(String associated, String day,
            NetCallback<WeightResponse> callback) {
        String token = UserUtils.getInstance().loadUser().getToken();
        Date begin = TimeRender.parseToDay(day);
        healthInterface.searchWeightHistory(token, associated, TYPE_DETAIL, begin.getTime() / 1000,
                begin.getTime() / 1000 + 24 * 3600, callback);
    }

    /**
     * One-day detail of glucose readings.
     */
    public void searchBsHistoryDetail(String associated, String day,
            NetCallback<BSResponse> callback) {
        String token = UserUtils.getInstance().loadUser().getToken();
        Date begin = TimeRender.parseToDay(day);
        healthInterface.searchBsHistory(token, associated, TYPE_DETAIL, begin.getTime() / 1000,
                begin.getTime() / 1000 + 24 * 3600, callback);
    }

    /**
     * Asks for per-reading detail over a whole month rather than one day, by pairing the month
     * range with TYPE_DETAIL.
     */
    public void searchBsHistoryMonthDetail(String associated, String month,
            NetCallback<BSResponse> callback) {
        String token = UserUtils.getInstance().loadUser().getToken();
        Date begin = TimeRender.parseMonth(month);
        Date end = TimeRender.getNextMonth(begin);
        healthInterface.searchBsHistory(token, associated, TYPE_DETAIL, begin.getTime() / 1000,
                end.getTime() / 1000, callback);
    }

    /**
     * Wristband history is only requested here as a month summary.
     */
    public void searchWristbandsHistoryMonth(String associated, String month,
            NetCallback<WristbandsResponse> callback) {
        String token = UserUtils.getInstance().loadUser().getToken();
        Date begin = TimeRender.parseMonth(month);
        Date end = TimeRender.getNextMonth(begin);
        healthInterface.searchWristbandsHistory(token, associated, TYPE_SUMMARY, begin.getTime() / 1000,
                end.getTime() / 1000, callback);
    }

    /**
     * This method and uploadGprsDeviceInfo build the same body except for two things: the key
     * holding terminalId (mac_address here, imei there) and the type value (2 here, 4 there).
     */
    public void uploadDeviceInfo(int deviceType, String manufactory, String category,
            String terminalId, NetCallback<DeviceInfo> callback) {
        String token = UserUtils.getInstance().loadUser().getToken();
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("device_type_id", deviceType);
        data.put("manufactory_code", manufactory);
        data.put("terminal_catagory_code", category);
        data.put("mac_address", terminalId);
        data.put("type", 2);
        healthInterface.uploadDeviceInfo(token, data, callback);
    }

    /**
     * Posts to the same terminals endpoint as uploadDeviceInfo, with terminalId stored under imei.
     */
    public void uploadGprsDeviceInfo(int deviceType, String manufactory, String category,
            String terminalId, NetCallback<DeviceInfo> callback) {
        String token = UserUtils.getInstance().loadUser().getToken();
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("device_type_id", deviceType);
        data.put("manufactory_code", manufactory);
        data.put("terminal_catagory_code", category);
        data.put("imei", terminalId);
        data.put("type", 4);
        healthInterface.uploadDeviceInfo(token, data, callback);
    }

    /**
     * The five upload methods build the same three-key body (records, manufactory_id, terminal_id)
     * and differ only in reading type and endpoint. The record list is put into the map as is, and
     * turning it into the request body is left to Retrofit's converter.
     */
    public void uploadBpInfo(String manufactory, String terminalId, List<SDetail> record,
            NetCallback<Void> callback) {
        String token = UserUtils.getInstance().loadUser().getToken();
        Map<String, Object> data = new HashMap<String, Object>();
        data.put(RECORDS, record);
        data.put(MANUFACTORY_ID, manufactory);
        data.put(TERMINAL_ID, terminalId);
        healthInterface.uploadBpInfo(token, data, callback);
    }

    /**
     * Same body layout, posted to the wristbands endpoint.
     */
    public void uploadWristbandsInfo(String manufactory, String terminalId, List<EDetail> record,
            NetCallback<Void> callback) {
        String token = UserUtils.getInstance().loadUser().getToken();
        Map<String, Object> data = new HashMap<String, Object>();
        data.put(RECORDS, record);
        data.put(MANUFACTORY_ID, manufactory);
        data.put(TERMINAL_ID, terminalId);
        healthInterface.uploadWristbandsInfo(token, data, callback);
    }

    /**
     * Same body layout, posted to the glucose meter endpoint.
     */
    public void uploadBsInfo(String manufactory, String terminalId, List<GDetail> record,
            NetCallback<Void> callback) {
        String token = UserUtils.getInstance().loadUser().getToken();
        Map<String, Object> data = new HashMap<String, Object>();
        data.put(RECORDS, record);
        data.put(MANUFACTORY_ID, manufactory);
        data.put(TERMINAL_ID, terminalId);
        healthInterface.uploadBsInfo(token, data, callback);
    }

    /**
     * Same body layout, posted to the fats endpoint.
     */
    public void uploadFatInfo(String manufactory, String terminalId, List<FDetail> record,
            NetCallback<Void> callback) {
        String token = UserUtils.getInstance().loadUser().getToken();
        Map<String, Object> data = new HashMap<String, Object>();
        data.put(RECORDS, record);
        data.put(MANUFACTORY_ID, manufactory);
        data.put(TERMINAL_ID, terminalId);
        healthInterface.uploadFatInfo(token, data, callback);
    }

    /**
     * Same body layout, posted to the oximeter endpoint.
     */
    public void uploadBoInfo(String manufactory, String terminalId, List<ODetail> record,
            NetCallback<Void> callback) {
        String token = UserUtils.getInstance().loadUser().getToken();
        Map<String, Object> data = new HashMap<String, Object>();
        data.put(RECORDS, record);
        data.put(MANUFACTORY_ID, manufactory);
        data.put(TERMINAL_ID, terminalId);
        healthInterface.uploadBoInfo(token, data, callback);
    }

    /**
     * The type argument is sent as device_type_id and deviceProto as dev_proto_type_id. The result
     * is a map from key to category list.
     */
    public void getDeviceCategories(int type, int deviceProto,
            NetCallback<Map<String, List<DeviceCategory>>> callback) {
        String token = UserUtils.getInstance().loadUser().getToken();
        healthInterface.getDeviceCategories(token, type, deviceProto, callback);
    }

    /**
     * Sends the category id as terminal_catagory_id and receives a map from key to string list.
     */
    public void getDeviceCategoryPatterns(int catagoryId,
            NetCallback<Map<String, List<String>>> callback) {
        String token = UserUtils.getInstance().loadUser().getToken();
        healthInterface.getDeviceCategoryPatterns(token, catagoryId, callback);
    }

    /**
     * Retrofit turns each annotated method into an HTTP request. Because the last parameter is a
     * callback and the return type is void, each call runs asynchronously. The query keys come
     * from the constants declared above.
     */
    interface HealthInterface {

        /**
         * PUT of the whole user object as the request body.
         */
        @PUT("/api/user")
        void completeHealthInfo(@Header("X-Auth-Token") String token, @Body UserInfo user,
                NetCallback<Void> callback);

        @GET("/api/hospitals")
        void getHospitals(@Query(LATITUDE) double latitude, @Query(LONGITUDE) double longitude,
                @Query(RADIUS) int radius, @Query("limit") int limit,
                NetCallback<List<Hospital>> callback);

        /**
         * The five history lookups share one parameter shape and differ only in path and response
         * type.
         */
        @GET("/api/user/sphygmomanometers")
        void searchBpHistory(@Header("X-Auth-Token") String token, @Query(ASSOCIATED) String phone,
                @Query(DATA_TYPE) int type, @Query(BEGIN_DATE) long begin, @Query(END_DATE) long end,
                NetCallback<BPResponse> callback);

        @GET("/api/user/oximeters")
        void searchBoHistory(@Header("X-Auth-Token") String token, @Query(ASSOCIATED) String phone,
                @Query(DATA_TYPE) int type, @Query(BEGIN_DATE) long begin, @Query(END_DATE) long end,
                NetCallback<BOResponse> callback);

        @GET("/api/user/glucosemeters")
        void searchBsHistory(@Header("X-Auth-Token") String token, @Query(ASSOCIATED) String phone,
                @Query(DATA_TYPE) int type, @Query(BEGIN_DATE) long begin, @Query(END_DATE) long end,
                NetCallback<BSResponse> callback);

        @GET("/api/user/fats")
        void searchWeightHistory(@Header("X-Auth-Token") String token,
                @Query(ASSOCIATED) String phone, @Query(DATA_TYPE) int type,
                @Query(BEGIN_DATE) long begin, @Query(END_DATE) long end,
                NetCallback<WeightResponse> callback);

        @GET("/api/user/wristbands")
        void searchWristbandsHistory(@Header("X-Auth-Token") String token,
                @Query(ASSOCIATED) String phone, @Query(DATA_TYPE) int type,
                @Query(BEGIN_DATE) long begin, @Query(END_DATE) long end,
                NetCallback<WristbandsResponse> callback);

        /**
         * Both device registration methods in the outer class post here.
         */
        @POST("/api/terminals")
        void uploadDeviceInfo(@Header("X-Auth-Token") String token, @Body Map<String, Object> data,
                NetCallback<DeviceInfo> callback);

        /**
         * Each upload path matches its history lookup path, with POST in place of GET.
         */
        @POST("/api/user/sphygmomanometers")
        void uploadBpInfo(@Header("X-Auth-Token") String token, @Body Map<String, Object> data,
                NetCallback<Void> callback);

        @POST("/api/user/wristbands")
        void uploadWristbandsInfo(@Header("X-Auth-Token") String token, @Body Map<String, Object> data,
                NetCallback<Void> callback);

        @POST("/api/user/glucosemeters")
        void uploadBsInfo(@Header("X-Auth-Token") String token, @Body Map<String, Object> data,
                NetCallback<Void> callback);

        @POST("/api/user/fats")
        void uploadFatInfo(@Header("X-Auth-Token") String token, @Body Map<String, Object> data,
                NetCallback<Void> callback);

        @POST("/api/user/oximeters")
        void uploadBoInfo(@Header("X-Auth-Token") String token, @Body Map<String, Object> data,
                NetCallback<Void> callback);

        /**
         * Request parameters are sent as query values, since GET carries no body here.
         */
        @GET("/api/terminal_catagories")
        void getDeviceCategories(@Header("X-Auth-Token") String token,
                @Query("device_type_id") int type, @Query("dev_proto_type_id") int deviceProto,
                NetCallback<Map<String, List<DeviceCategory>>> callback);

        @GET("/api/terminal_catagory_patterns")
        void getDeviceCategoryPatterns(@Header("X-Auth-Token") String token,
                @Query("terminal_catagory_id") int category,
                NetCallback<Map<String, List<String>>> callback);

    }
}
