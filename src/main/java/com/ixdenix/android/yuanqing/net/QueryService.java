/*
 * Wraps the Retrofit REST interface for the consultation backend behind a lazily created
 * singleton. Each public method turns its arguments into a request body, a path id and sometimes
 * an X-Auth-Token header, then hands them to the matching QueryInterface method. Each method
 * returns at once, and the server's answer or failure arrives later through the NetCallback. List
 * queries send a QueryListRequest, new consultations and added messages send a multipart body (a
 * JSON part followed by file parts), and comments send a small JSON map. Only the expert-team list
 * and the public consultation list are requested without a token.
 */
package com.ixdenix.android.yuanqing.net;

import com.google.gson.Gson;
import com.ixdenix.android.yuanqing.models.ChatMsg;
import com.ixdenix.android.yuanqing.models.Consultation;
import com.ixdenix.android.yuanqing.models.ExpertTeam;
import com.ixdenix.android.yuanqing.net.models.Page;
import com.ixdenix.android.yuanqing.net.models.QueryListRequest;
import com.ixdenix.android.yuanqing.sp.UserUtils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public class QueryService {

    public static final String EXPERT_MOBILE = "phone";
    public static final String POINTS = "points";
    public static final String NEW_POINTS = "new_points";

    // 请求参数
    private static final String DISTRICT_ID = "district_id";
    /**
     * Keys of the JSON maps built below. Gson writes map keys exactly as given, so changing one of
     * these strings changes the field name the server receives.
     */
    private static final String DEPARTMENT_ID = "department_id";
    private static final String CONTENT = "content";
    private static final String AUDIO_DURATION = "audio_duration";
    private static final String COMMENT = "comment";
    private static final String SCORE = "score";

    /**
     * Retrofit-generated proxy, built once in the constructor; every public method delegates to
     * it.
     */
    private QueryInterface queryInterface;

    private static QueryService INSTANCE;

    private QueryService() {
        queryInterface = ServiceBuilder.getInstance().build(QueryInterface.class);
    }

    /**
     * The instance is created on the first call and reused afterwards, so ServiceBuilder builds
     * the proxy only once.
     */
    public static QueryService getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new QueryService();
        }
        return INSTANCE;
    }

    /**
     * Open endpoint, so no token header is sent.
     */
    public void getExpertTeams(NetCallback<List<ExpertTeam>> callback) {
        queryInterface.getExpertTeams(callback);
    }

    /**
     * Builds the filter from area, section, date range and answer state, then adds submitDate and
     * the page number before posting. Unlike getIndividualQuestions, this call carries no token.
     */
    public void getHealthConsultations(int requestPage, int area, int section,
                                       Date startDate, Date endDate,
                                       int answerState,
                                       Date submitDate, NetCallback<Page<Consultation>> callback) {
        QueryListRequest request = new QueryListRequest(area, section, startDate, endDate,
                answerState);
        request.setSubmitDate(submitDate);
        request.setCurrentPage(requestPage);
        queryInterface.getHealthConsultations(request, callback);
    }

    /**
     * Uses the same filter and paging as getHealthConsultations, but the token is read from the
     * stored user at call time rather than passed in. A user must therefore have been saved
     * through UserUtils before this is called.
     */
    public void getIndividualQuestions(int requestPage, int area, int section,
                                       Date startDate, Date endDate,
                                       int answerState,
                                       Date submitDate, NetCallback<Page<Consultation>> callback) {
        QueryListRequest request = new QueryListRequest(area, section, startDate, endDate,
                answerState);
        request.setSubmitDate(submitDate);
        request.setCurrentPage(requestPage);
        queryInterface.getIndividualQuestions(UserUtils.getInstance().loadUser().getToken(),
                request, callback);
    }

    /**
     * The primitive id is boxed to Long for the path segment, so an id of 42 requests
     * /api/health_consultations/42.
     */
    public void getConsultationMsgs(String token, long consultationId,
                                    NetCallback<List<ChatMsg>> callback) {
        queryInterface.getConsultationMsgs(token, consultationId, callback);
    }

    /**
     * District, department and content are always written into the JSON part, even when content is
     * null. Images and audio are optional and are sent as extra parts of the same multipart body.
     */
    public void createConsultation(String token, int departmentId, int districtId, String content,
                                   List<File> images, File audioFile,
                                   Integer audioDuration,
                                   NetCallback<Map<String, Long>> callback) {
        Map<String, Object> requestJson = new HashMap<>();
        requestJson.put(DISTRICT_ID, districtId);
        requestJson.put(DEPARTMENT_ID, departmentId);
        requestJson.put(CONTENT, content);
        // A null duration leaves the audio_duration key out of the JSON entirely rather than
        // sending it as null.
        if (audioDuration != null) {
            requestJson.put(AUDIO_DURATION, audioDuration);
        }
        // Parts go out in the order they are added: the json part first, then images, then audio.
        // For example, two images plus audio yield four parts: json, images, images, audio.
        MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
        multipartTypedOutput.addPart("json",
                new TypedString(new Gson().toJson(requestJson)));
        if (images != null) { // 添加图片
            // Each image becomes its own part under the repeated name "images". Every file is
            // labelled application/octet-stream whatever its real type.
            for (File imgFile : images) {
                multipartTypedOutput.addPart("images",
                        new TypedFile("application/octet-stream", imgFile));
            }
        }
        if (audioFile != null) { // 添加音频
            multipartTypedOutput.addPart("audio",
                    new TypedFile("application/octet-stream", audioFile));
        }
        queryInterface.createConsultation(token, multipartTypedOutput, callback);
    }

    /**
     * Unlike createConsultation, content is optional here too. With content and duration both
     * null, the json part holds just {} and the message consists only of whatever files are
     * attached.
     */
    public void addQuestionMsg(String token, Long consultationId, String content,
                               List<File> images, File audioFile,
                               Integer audioDuration, NetCallback<Void> callback) {
        Map<String, Object> requestJson = new HashMap<>();
        if (content != null) {
            requestJson.put(CONTENT, content);
        }
        if (audioDuration != null) {
            requestJson.put(AUDIO_DURATION, audioDuration);
        }
        MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
        multipartTypedOutput.addPart("json",
                new TypedString(new Gson().toJson(requestJson)));
        if (images != null) { // 添加图片
            for (File imgFile : images) {
                multipartTypedOutput.addPart("images",
                        new TypedFile("application/octet-stream", imgFile));
            }
        }
        if (audioFile != null) { // 添加音频
            multipartTypedOutput.addPart("audio",
                    new TypedFile("application/octet-stream", audioFile));
        }
        // POSTs to the same path that getConsultationMsgs reads with GET, so the new message
        // should appear in the next fetch of that consultation.
        queryInterface.addQuestionMsg(token, consultationId, multipartTypedOutput, callback);
    }

    /**
     * Sends {comment, score} as JSON with PUT. Reading messages (GET), adding a message (POST) and
     * commenting (PUT) share one consultation path and differ only in HTTP method.
     */
    public void commentConsultation(String token, long id, String comment, int score,
                                    NetCallback<Void> callback) {
        Map<String, Object> request = new HashMap<>();
        request.put(COMMENT, comment);
        request.put(SCORE, score);
        queryInterface.commentConsultation(token, id, request, callback);
    }

    /**
     * The boxed teamId fills the path, so team 7 requests /api/expert_teams/7/phone. The answer is
     * delivered as a map of strings.
     */
    public void getExpertPhone(String token, Long teamId, NetCallback<Map<String, String>> callback) {
        queryInterface.getExpertPhone(token, teamId, callback);
    }

    /**
     * Retrofit 1 declarations: each method returns void and takes a callback as its last argument,
     * which makes the call asynchronous. The leading slash in each path resolves against the
     * endpoint the proxy was built with.
     */
    interface QueryInterface {

        /**
         * Get expert teams
         *
         * @param callback
         */
        @GET("/api/open/expert_teams")
        void getExpertTeams(NetCallback<List<ExpertTeam>> callback);

        /**
         * Get health consultations, with pagination
         *
         * @param request
         * @param callback
         */
        @POST("/api/open/health_consultations")
        void getHealthConsultations(@Body QueryListRequest request,
                                    NetCallback<Page<Consultation>> callback);

        /**
         * Get the current user's consultation history, with pagination
         *
         * @param token
         * @param request
         * @param callback
         */
        @POST("/api/health_consultations/history")
        void getIndividualQuestions(@Header("X-Auth-Token") String token,
                                    @Body QueryListRequest request,
                                    NetCallback<Page<Consultation>> callback);

        /**
         * Get messages of a consultation
         *
         * @param token
         * @param consultationId
         * @param callback
         */
        @GET("/api/health_consultations/{consultationId}")
        void getConsultationMsgs(@Header("X-Auth-Token") String token,
                                 @Path("consultationId") Long consultationId,
                                 NetCallback<List<ChatMsg>> callback);

        /**
         * Create a new health consultation.
         *
         * @param multipartTypedOutput request body of json, images-optional audio-optional
         * @param callback
         */
        @POST("/api/health_consultations")
        void createConsultation(@Header("X-Auth-Token") String token,
                                @Body MultipartTypedOutput multipartTypedOutput,
                                NetCallback<Map<String, Long>> callback);

        /**
         * Add message to health consultation
         *
         * @param token
         * @param consultationId
         * @param multipartTypedOutput
         * @param callback
         */
        @POST("/api/health_consultations/{consultationId}")
        void addQuestionMsg(@Header("X-Auth-Token") String token,
                            @Path("consultationId") Long consultationId,
                            @Body MultipartTypedOutput multipartTypedOutput,
                            NetCallback<Void> callback);

        /**
         * Commit evaluation to consultation
         *
         * @param token
         * @param id
         * @param request
         * @param callback
         */
        @PUT("/api/health_consultations/{consultationId}")
        void commentConsultation(@Header("X-Auth-Token") String token,
                                 @Path("consultationId") Long id,
                                 @Body Map<String, Object> request,
                                 NetCallback<Void> callback);

        /**
         * Get expert's contact phone
         *
         * @param token
         * @param teamId
         * @param callback
         */
        @GET("/api/expert_teams/{teamId}/phone")
        void getExpertPhone(@Header("X-Auth-Token") String token,
                            @Path("teamId") Long teamId,
                            NetCallback<Map<String, String>> callback);
    }
}
