/*
 * Stand-in for the app's back end (the server behind net/*Service.java) and for the Baidu
 * telematics v3 weather API (GET /telematics/v3/weather): a small HTTP/1.1 server on 127.0.0.1
 * that keeps all data in memory, per user (phone). It sits on a plain ServerSocket rather than
 * com.sun.net.httpserver because that server rewrites header names ("X-auth-token"); this one
 * keeps each header as written.
 */
package com.ixdenix.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {

    // fault codes of net/models/ServerResult
    static final int PARAM_FORMAT = 1001001, PARAM_MISS = 1001002, PASSWORD_ERROR = 1001003,
            INVALID_USER = 1001004, OLD_PASSWORD_ERROR = 1001005, INVALID_TOKEN = 1001006,
            EXIST_USER = 1001007, INVALID_POINTS = 1001009, INVALID_PHONE = 1001010,
            INVALID_PWD = 1001011, INVALID_FACTORY = 1001015, INVALID_DEVICE = 1001016,
            INVALID_CATEGORY = 1001018, FAIL_ASSOCIATE = 1001019, NONE_CODE = 1001020,
            ERROR_CODE = 1001022, FAIL_UPLOAD = 1002001, EXIST_BEGUARD = 1002020;

    private static final Map<Integer, String> FAULTS = new HashMap<>();

    static {
        FAULTS.put(PARAM_FORMAT, "bad parameter");
        FAULTS.put(PARAM_MISS, "missing parameter");
        FAULTS.put(PASSWORD_ERROR, "wrong password");
        FAULTS.put(INVALID_USER, "unknown user");
        FAULTS.put(OLD_PASSWORD_ERROR, "wrong old password");
        FAULTS.put(INVALID_TOKEN, "invalid token");
        FAULTS.put(EXIST_USER, "user exists");
        FAULTS.put(INVALID_POINTS, "not enough points");
        FAULTS.put(INVALID_PHONE, "bad phone number");
        FAULTS.put(INVALID_PWD, "bad password");
        FAULTS.put(INVALID_FACTORY, "unknown manufactory");
        FAULTS.put(INVALID_DEVICE, "unknown device");
        FAULTS.put(INVALID_CATEGORY, "unknown terminal category");
        FAULTS.put(FAIL_ASSOCIATE, "cannot associate");
        FAULTS.put(NONE_CODE, "no verification code");
        FAULTS.put(ERROR_CODE, "wrong verification code");
        FAULTS.put(FAIL_UPLOAD, "upload failed");
        FAULTS.put(EXIST_BEGUARD, "device already bound");
    }

    /** Points tasks: operation_type (0 daily login, 1 complete profile, 2 body test, 3 forum), points. */
    private static final int[][] RULES = {{0, 5}, {1, 20}, {2, 5}, {3, 5}};
    /** Points one call to an expert costs. */
    static final int CALL_COST = 10;

    /** expert_team_id, district_id, profile, phone, doctor_name */
    private static final String[][] TEAMS = {
            {"1", "1", "第一片区专家团队：内科、外科", "13900000001", "王医生"},
            {"2", "2", "第二片区专家团队：儿科、妇科", "13900000002", "李医生"},
            {"3", "3", "第三片区专家团队：心内科", "13900000003", "张医生"},
            {"4", "4", "第四片区专家团队：内分泌科", "13900000004", "刘医生"},
            {"5", "5", "第五片区专家团队：骨科、康复科", "13900000005", "陈医生"},
            {"6", "6", "第六片区专家团队：中医科", "13900000006", "杨医生"}};

    /** name, address, phone, homepage, latitude, longitude (bd09ll) */
    private static final String[][] HOSPITALS = {
            {"北京示例第一医院", "北京市东城区健康路1号", "010-60000001", "http://hospital1.example/", "39.920", "116.410"},
            {"北京示例第二医院", "北京市西城区康复街2号", "010-60000002", "http://hospital2.example/", "39.900", "116.380"},
            {"上海示例中心医院", "上海市黄浦区平安路3号", "021-60000003", "http://hospital3.example/", "31.235", "121.480"},
            {"上海示例儿童医院", "上海市静安区童心路4号", "021-60000004", "http://hospital4.example/", "31.220", "121.460"},
            {"广州示例人民医院", "广州市越秀区仁和路5号", "020-60000005", "http://hospital5.example/", "23.130", "113.270"},
            {"深圳示例中医院", "深圳市福田区杏林路6号", "0755-60000006", "http://hospital6.example/", "22.550", "114.060"},
            {"成都示例第三医院", "成都市青羊区安康路7号", "028-60000007", "http://hospital7.example/", "30.660", "104.070"}};

    /** currentCity, longitude, latitude, weather, wind, temperature, then zs of 穿衣, 运动, 感冒, 紫外线强度 */
    private static final String[][] CITIES = {
            {"北京市", "116.404", "39.915", "晴", "北风3-4级", "26℃ ~ 15℃", "舒适", "较适宜", "少发", "强"},
            {"上海市", "121.474", "31.230", "多云", "东南风微风", "24℃ ~ 18℃", "舒适", "适宜", "少发", "中等"},
            {"广州市", "113.265", "23.129", "小雨", "微风", "28℃ ~ 23℃", "热", "较不宜", "较易发", "弱"},
            {"深圳市", "114.058", "22.543", "阵雨", "微风", "29℃ ~ 24℃", "热", "较不宜", "少发", "弱"},
            {"成都市", "104.066", "30.659", "阴", "微风", "22℃ ~ 16℃", "较舒适", "较适宜", "较易发", "最弱"}};
    private static final String[] INDEX_TITLES = {"穿衣", "运动", "感冒", "紫外线强度"};

    /** manufactory_id, manufactory_code, manufactory_full_name */
    private static final String[][] MANUFACTORIES = {
            {"1", "mfr_a", "甲医疗器械"}, {"2", "mfr_b", "乙医疗器械"}, {"3", "mfr_c", "丙健康科技"}};
    /** terminal_catagory_id, manufactory_id, code, name, device_type_id, dev_proto_type_id, patterns... */
    private static final String[][] CATEGORIES = {
            {"101", "1", "bp_spp", "蓝牙血压计 SPP", "1", "1", "SZLSD SPPLE Module"},
            {"102", "1", "bp_bolutek", "蓝牙血压计 BT", "1", "1", "BOLUTEK"},
            {"103", "2", "bp_bluetooth", "蓝牙血压计 B1", "1", "1", "Bluetooth BP"},
            {"104", "2", "bp_rbp", "蓝牙血压计 R1", "1", "1", "RBP1503020592"},
            {"105", "2", "bp_zk", "蓝牙血压计 Z1", "1", "1", "ZK"},
            {"106", "3", "bp_bsx", "蓝牙血压计 X1", "1", "1", "BSX BM43153AT+EN0", "BSX BM43153AT\\+EN0"},
            {"107", "3", "bp_sensor", "蓝牙血压计 S1", "1", "1", "BP Sensor"},
            {"108", "3", "bp_l801d", "蓝牙血压计 L1", "1", "1", "L801D"},
            {"201", "1", "bs_bioland", "蓝牙血糖仪 B1", "2", "1", "Bioland_BGM"},
            {"202", "2", "bs_bgm3", "蓝牙血糖仪 G3", "2", "1", "BGM-3.0"},
            {"203", "2", "bs_clink", "蓝牙血糖仪 C1", "2", "1", "ClinkBlood"},
            {"204", "1", "bs_spp", "蓝牙血糖仪 SPP", "2", "1", "SZLSD SPPLE Module"},
            {"301", "3", "scale_fat", "体脂秤 F1", "3", "1", "BF Scale", "BF Scale.*"},
            {"302", "3", "scale_electronic", "体脂秤 E1", "3", "1", "Electronic Scales"},
            {"401", "1", "band", "运动手环 A1", "4", "1", "Bracelet", "Bracelet.*"},
            {"501", "2", "tp", "蓝牙体温计 T1", "5", "1", "Thermometer"},
            {"601", "2", "bo", "蓝牙血氧仪 O1", "6", "1", "Oximeter"},
            {"701", "3", "ecg", "蓝牙心电仪 E1", "7", "1", "ECG"},
            {"801", "1", "gprs_bp", "GPRS 血压计", "1", "2"},
            {"802", "2", "gprs_bs", "GPRS 血糖仪", "2", "2"}};
    private static final String[] DEVICE_TYPES = {"", "血压计", "血糖仪", "体脂秤", "手环", "体温计", "血氧仪", "心电仪"};

    /** Per-day summary shapes of the health records: list key, then (average key, record key) pairs. */
    private static final Map<String, String[]> SUMMARIES = new HashMap<>();

    static {
        SUMMARIES.put("sphygmomanometers", new String[]{"s_summaries", "average_sp", "systolic_pressure",
                "average_dp", "diastolic_pressure", "average_heart_rate", "heart_rate"});
        SUMMARIES.put("glucosemeters", new String[]{"g_summaries", "average_gv", "glucosemeter_value"});
        SUMMARIES.put("oximeters", new String[]{"o_summaries", "average_ov", "oximeter_value"});
        SUMMARIES.put("fats", new String[]{"f_summaries", "average_weight", "weight_value", "average_bmi", "bmi_value",
                "average_fat", "fat_value", "average_cal", "calorie_value", "average_moi", "moisture_value",
                "average_mus", "muscle_value", "average_vft", "visceral_fat_value", "average_bne", "bone_value"});
        SUMMARIES.put("wristbands", new String[]{"e_summaries", "avg_walk_count", "walk_count",
                "avg_walk_distance", "walk_distance", "avg_walk_calories", "walk_calories", "avg_run_count", "run_count",
                "avg_run_distance", "run_distance", "avg_run_calories", "run_calories", "avg_deep", "deep_duration",
                "avg_shallow", "shallow_duration", "avg_heart_rate", "heart_rate"});
    }

    /** One registered user and everything kept for that phone. */
    public static class User {
        public final String phone;
        /** MD5 hex as the app sends it. */
        public String password;
        public String doctorId;
        /** UserInfo keys as put by PUT /api/user (phone, nick_name, gender, ...); points are kept apart. */
        public JsonObject profile = new JsonObject();
        public int points;
        /** {type, points, created_at} per task done. */
        public final List<JsonObject> pointsDetails = new ArrayList<>();
        public JsonObject pushService;
        public String credential;
        public final List<JsonObject> associatedUsers = new ArrayList<>();
        public final List<JsonObject> terminals = new ArrayList<>();
        public final List<JsonObject> cameras = new ArrayList<>();
        public final List<JsonObject> touchButtons = new ArrayList<>();
        /** Health records posted, by path name (sphygmomanometers, glucosemeters, fats, oximeters, wristbands). */
        public final Map<String, List<JsonObject>> records = new HashMap<>();

        User(String phone) {
            this.phone = phone;
        }

        public List<JsonObject> records(String kind) {
            List<JsonObject> list = records.get(kind);
            if (list == null) {
                list = new ArrayList<>();
                records.put(kind, list);
            }
            return list;
        }
    }

    /** A guarded person's watch (a "pupil"), by imei, with the settings sent to it. */
    public static class Watch {
        public final String owner;
        /** imei, name, password, avatar_url, run_mode_id */
        public final JsonObject pupil;
        public JsonObject numbers = new JsonObject();
        public final List<JsonObject> modePeriods = new ArrayList<>();
        public JsonArray whitelist = new JsonArray();
        public JsonArray blacklist = new JsonArray();
        public JsonObject routeset = new JsonObject();
        public final List<JsonObject> routePeriods = new ArrayList<>();
        public final List<JsonObject> voices = new ArrayList<>();
        public final List<JsonObject> pens = new ArrayList<>();
        /** {command, happended_at} of every request that would command the watch. */
        public final List<JsonObject> commands = new ArrayList<>();
        /** {latitude, longitute, uploaded_at, sub_mode} as the watch would report them (see addLocation). */
        public final List<JsonObject> locations = new ArrayList<>();

        Watch(String owner, JsonObject pupil) {
            this.owner = owner;
            this.pupil = pupil;
        }
    }

    /** A request as received. Header names are lower case. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> headers;
        public final byte[] body;
        /** Unix seconds. */
        public final long time = now();
        String[] params = new String[0];
        private JsonObject json;

        Request(String method, String target, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.headers = headers;
            this.body = body;
            int q = target.indexOf('?');
            path = q < 0 ? target : target.substring(0, q);
            if (q >= 0) {
                for (String pair : target.substring(q + 1).split("&")) {
                    int e = pair.indexOf('=');
                    if (e > 0) {
                        query.put(decode(pair.substring(0, e)), decode(pair.substring(e + 1)));
                    }
                }
            }
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as a JSON object ({} when empty). */
        public JsonObject json() {
            if (json == null) {
                try {
                    json = body.length == 0 ? new JsonObject() : JsonParser.parseString(bodyText()).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw new Fault(PARAM_FORMAT);
                }
            }
            return json;
        }

        String q(String name) {
            return query.get(name);
        }

        /** Parts of a multipart/form-data body. */
        List<Part> parts() {
            List<Part> parts = new ArrayList<>();
            String type = headers.get("content-type");
            int b = type == null ? -1 : type.indexOf("boundary=");
            if (b < 0) {
                throw new Fault(PARAM_FORMAT);
            }
            String boundary = type.substring(b + 9).replace("\"", "");
            int semi = boundary.indexOf(';');
            if (semi >= 0) {
                boundary = boundary.substring(0, semi);
            }
            byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0);
            while (pos >= 0) {
                pos += boundary.length() + 2;
                if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') {
                    break;
                }
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
                int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
                if (next < 0) {
                    throw new Fault(PARAM_FORMAT);
                }
                Part part = new Part();
                for (String line : new String(body, pos, headEnd - pos, StandardCharsets.UTF_8).split("\r\n")) {
                    String lower = line.toLowerCase(Locale.ROOT);
                    if (lower.startsWith("content-disposition:")) {
                        part.name = attribute(line, "name");
                        part.filename = attribute(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        part.contentType = line.substring(13).trim();
                    }
                }
                part.data = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
                parts.add(part);
                pos = next + 2;
            }
            return parts;
        }

        private static String attribute(String line, String name) {
            Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(line);
            return m.find() ? m.group(1) : null;
        }
    }

    static class Part {
        String name;
        String filename;
        String contentType = "application/octet-stream";
        byte[] data;
    }

    /** A reply as sent; headers keep the case they are given in. */
    static class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** Thrown by a handler to answer with error_message {faultcode}. */
    static class Fault extends RuntimeException {
        final int code;

        Fault(int code) {
            super(FAULTS.get(code));
            this.code = code;
        }
    }

    interface Handler {
        Object handle(Request r, User u) throws Exception;
    }

    static class Route {
        final String method;
        final Pattern path;
        final boolean auth;
        final Handler handler;

        Route(String method, String path, boolean auth, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.auth = auth;
            this.handler = handler;
        }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Random random = new Random();
    private final List<Route> routes = new ArrayList<>();
    private final int requestedPort;
    private ServerSocket socket;
    private ExecutorService pool;

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Watch> watches = new LinkedHashMap<>();
    private final Map<Long, JsonObject> consultations = new LinkedHashMap<>();
    private final Map<Long, List<JsonObject>> messages = new HashMap<>();
    private final Map<Long, List<JsonObject>> buttonEvents = new HashMap<>();
    private final Map<String, JsonObject> devices = new HashMap<>();
    private final Map<String, Reply> files = new LinkedHashMap<>();
    private final List<Request> log = new ArrayList<>();
    private long seq;
    private String appVersion = "2.0";

    public StubServer(int port) {
        this.requestedPort = port;
        files.put("/files/news1.png", new Reply(200, "image/png", png(0x3399CC)));
        files.put("/files/news2.png", new Reply(200, "image/png", png(0x66AA33)));
        files.put("/files/news3.png", new Reply(200, "image/png", png(0xCC6633)));
        files.put("/files/exhibition1.png", new Reply(200, "image/png", png(0x2277DD)));
        files.put("/files/exhibition2.png", new Reply(200, "image/png", png(0x22AA77)));
        files.put("/files/exhibition3.png", new Reply(200, "image/png", png(0xDD7722)));
        files.put("/files/weather_day.png", new Reply(200, "image/png", png(0xFFCC00)));
        for (int i = 1; i <= 3; i++) {
            files.put("/files/news" + i + ".html", new Reply(200, "text/html; charset=UTF-8",
                    ("<html><body><h1>新闻 " + i + "</h1><p>健康资讯。</p></body></html>").getBytes(StandardCharsets.UTF_8)));
        }
        files.put("/files/app.apk", new Reply(200, "application/vnd.android.package-archive",
                "stand-in apk\n".getBytes(StandardCharsets.UTF_8)));
        routes();
    }

    // ---------------------------------------------------------------- life cycle

    public void start() throws IOException {
        socket = new ServerSocket();
        socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        pool.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    pool.execute(() -> serve(s));
                } catch (IOException | RuntimeException e) {
                    if (socket.isClosed()) {
                        return;
                    }
                }
            }
        });
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public String url() {
        return "http://127.0.0.1:" + getPort();
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("stand-in server at " + server.url());
        Thread.sleep(Long.MAX_VALUE);
    }

    // ---------------------------------------------------------------- state for tests

    public synchronized Map<String, User> users() {
        return users;
    }

    public synchronized Map<String, Watch> watches() {
        return watches;
    }

    /** Consultations by id (keys id, phone, user_name, district_id, department_id, status, score, ...). */
    public synchronized Map<Long, JsonObject> consultations() {
        return consultations;
    }

    /** Files served under /files/, by path (uploads too). */
    public synchronized Map<String, byte[]> files() {
        Map<String, byte[]> out = new LinkedHashMap<>();
        for (Map.Entry<String, Reply> e : files.entrySet()) {
            out.put(e.getKey(), e.getValue().body);
        }
        return out;
    }

    public synchronized List<Request> requests() {
        return new ArrayList<>(log);
    }

    /** The last request to this path (without query), or null. */
    public synchronized Request lastRequest(String path) {
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).path.equals(path)) {
                return log.get(i);
            }
        }
        return null;
    }

    /** The verification code last issued for phone and used_for and not used yet, or null. */
    public synchronized String verificationCode(String phone, int usedFor) {
        return codes.get(phone + "#" + usedFor);
    }

    /** The version_code that GET /api/app_updates reports. */
    public synchronized void setAppVersion(String versionCode) {
        appVersion = versionCode;
    }

    /** An expert's reply to a consultation: the status becomes 2 (answered). */
    public synchronized void reply(long consultationId, String content) {
        JsonObject c = consultations.get(consultationId);
        addMessage(consultationId, 1, content, null, null, null);
        c.addProperty("status", 2);
    }

    /** A located position (sub_mode 1) as the watch would report it. */
    public void addLocation(String imei, double latitude, double longitude, long uploadedAt) {
        addLocation(imei, latitude, longitude, uploadedAt, 1);
    }

    /** A position as the watch would report it, with its sub_mode: 1 located, 2 inertial, 3 SOS. */
    public synchronized void addLocation(String imei, double latitude, double longitude, long uploadedAt, int subMode) {
        watches.get(imei).locations.add(obj("latitude", latitude, "longitute", longitude, "uploaded_at", uploadedAt,
                "sub_mode", subMode));
    }

    /** A press of a touch button as the button would report it; returns the event id. */
    public synchronized long addButtonEvent(long buttonId, String sensorId, int sensorType) {
        JsonObject button = button(buttonId);
        long id = ++seq;
        buttonEvents.get(buttonId).add(obj("touch_button_event_id", id, "uid", str(button, "uid"),
                "sensor_id", sensorId, "sensor_type", sensorType, "contact_phone", str(button, "contact_phone"),
                "happened_at", now()));
        return id;
    }

    // ---------------------------------------------------------------- routes

    private void route(String method, String path, boolean auth, Handler handler) {
        routes.add(new Route(method, path, auth, handler));
    }

    private void routes() {
        String health = "/api/user/(sphygmomanometers|glucosemeters|fats|oximeters|wristbands)";
        String pupils = "/api/user/pupils";
        route("GET", "/files/.+", false, (r, u) -> files.containsKey(r.path) ? files.get(r.path) : notFound());
        route("GET", "/telematics/v3/weather", false, this::weather);
        route("GET", "/api/open/verification_code", false, this::verificationCode);
        route("POST", "/api/open/one_key_register", false, this::register);
        route("POST", "/api/open/login", false, this::login);
        route("POST", "/api/open/password", false, this::resetPassword);
        route("GET", "/api/open/exhibition", false, this::exhibition);
        route("GET", "/api/open/news_carousel", false, this::newsCarousel);
        route("GET", "/api/open/expert_teams", false, this::expertTeams);
        route("POST", "/api/open/health_consultations", false, (r, u) -> consultationPage(r, null));
        route("GET", "/api/hospitals", false, this::hospitals);
        route("GET", "/api/app_updates", true, (r, u) -> obj("version_code", appVersion, "url", url() + "/files/app.apk"));
        route("GET", "/api/user/credential", true, this::credential);
        route("PUT", "/api/user/password", true, this::changePassword);
        route("POST", "/api/user/push_service", true, (r, u) -> {
            u.pushService = r.json();
            return null;
        });
        route("PUT", "/api/user/add_points", true, (r, u) -> {
            award(u, 0);
            return null;
        });
        route("GET", "/api/user/points", true, this::points);
        route("PUT", "/api/user", true, this::putUser);
        route("POST", "/api/uploads", true, this::uploads);
        route("GET", "/api/user/associated_users", true, (r, u) -> gson.toJsonTree(u.associatedUsers));
        route("POST", "/api/user/associated_users", true, this::addAssociatedUser);
        route("PUT", "/api/user/associated_users", true, this::modifyAssociatedUser);
        route("DELETE", "/api/user/associated_users", true, (r, u) -> {
            u.associatedUsers.removeIf(a -> need(r.q("associated_phone")).equals(str(a, "associated_user_phone")));
            return null;
        });
        route("GET", "/api/imei_user_map", true, this::imeiUserMap);
        route("POST", "/api/terminals", true, this::terminals);
        route("GET", "/api/terminal_catagories", true, this::categories);
        route("GET", "/api/terminal_catagory_patterns", true, this::patterns);
        route("POST", health, true, this::postRecords);
        route("GET", health, true, this::getRecords);
        route("GET", "/api/user/cameras", true, (r, u) -> obj("cameras", target(r, u).cameras));
        route("POST", "/api/user/cameras", true, this::addCamera);
        route("PUT", "/api/user/cameras", true, this::updateCamera);
        route("DELETE", "/api/user/cameras", true, (r, u) -> {
            u.cameras.remove(find(u.cameras, "camera_id", r.q("camera_id")));
            return null;
        });
        route("GET", "/api/user/touch_buttons", true, (r, u) -> obj("touch_buttons", target(r, u).touchButtons));
        route("POST", "/api/user/touch_buttons", true, this::addButton);
        route("DELETE", "/api/user/touch_buttons", true, (r, u) -> {
            JsonObject b = find(u.touchButtons, "id", r.q("id"));
            u.touchButtons.remove(b);
            buttonEvents.remove(b.get("id").getAsLong());
            return null;
        });
        route("GET", "/api/user/touch_buttons/(\\d+)", true, this::buttonEvents);
        route("POST", "/api/health_consultations/history", true, (r, u) -> consultationPage(r, u));
        route("POST", "/api/health_consultations", true, this::createConsultation);
        route("GET", "/api/health_consultations/(\\d+)", true, (r, u) -> {
            consultation(r.params[0]);
            return gson.toJsonTree(messages.get(Long.parseLong(r.params[0])));
        });
        route("POST", "/api/health_consultations/(\\d+)", true, this::addQuestion);
        route("PUT", "/api/health_consultations/(\\d+)", true, this::comment);
        route("GET", "/api/expert_teams/(\\d+)/phone", true, this::expertPhone);

        route("GET", pupils, true, this::getPupils);
        route("POST", pupils, true, this::addPupil);
        route("PUT", pupils, true, (r, u) -> {
            Watch w = watch(r, u);
            for (Map.Entry<String, JsonElement> e : r.json().entrySet()) {
                w.pupil.add(e.getKey(), e.getValue());
            }
            return null;
        });
        route("DELETE", pupils, true, (r, u) -> {
            watches.remove(watch(r, u).pupil.get("imei").getAsString());
            return null;
        });
        route("GET", pupils + "/modeset", true, (r, u) -> {
            Watch w = watch(r, u);
            return obj("defaultmode", w.pupil.get("run_mode_id"), "periods", w.modePeriods);
        });
        route("PUT", pupils + "/modeset", true, cmd((r, u) -> {
            Watch w = watch(r, u);
            long mode = num(need(str(r.json(), "defaultmode")), 0);
            if (mode < 1 || mode > 5) {
                throw new Fault(PARAM_FORMAT);
            }
            w.pupil.addProperty("run_mode_id", mode);
            return null;
        }));
        route("POST", pupils + "/numbers", true, cmd((r, u) -> {
            Watch w = watch(r, u);
            w.numbers = without(r.json(), "imei", "token");
            return null;
        }));
        route("GET", pupils + "/numbers", true, (r, u) -> watch(r, u).numbers);
        route("POST", pupils + "/mode_periods", true, cmd((r, u) -> {
            Watch w = watch(r, u);
            JsonArray ids = new JsonArray();
            JsonElement list = r.json().get("mode_periods");
            if (list == null || !list.isJsonArray()) {
                throw new Fault(PARAM_MISS);
            }
            for (JsonElement p : list.getAsJsonArray()) {
                ids.add(addItem(w.modePeriods, "period_id", p.getAsJsonObject()));
            }
            return obj("mode_period_ids", ids);
        }));
        route("PUT", pupils + "/mode_periods", true, cmd((r, u) -> {
            JsonElement period = r.json().get("period");
            if (period == null || !period.isJsonObject()) {
                throw new Fault(PARAM_MISS);
            }
            updateItem(watch(r, u).modePeriods, "period_id", period.getAsJsonObject());
            return null;
        }));
        route("DELETE", pupils + "/mode_periods", true, cmd((r, u) -> {
            Watch w = watch(r, u);
            w.modePeriods.remove(find(w.modePeriods, "period_id", r.q("period_id")));
            return null;
        }));
        route("POST", pupils + "/(whitelist|blacklist)", true, cmd((r, u) -> {
            Watch w = watch(r, u);
            JsonElement list = r.json().get(r.params[0]);
            JsonArray numbers = list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray();
            if (r.params[0].equals("whitelist")) {
                w.whitelist = numbers;
            } else {
                w.blacklist = numbers;
            }
            return null;
        }));
        route("GET", pupils + "/(whitelist|blacklist)", true, (r, u) -> {
            Watch w = watch(r, u);
            return obj(r.params[0], r.params[0].equals("whitelist") ? w.whitelist : w.blacklist);
        });
        route("POST", pupils + "/routeset", true, cmd((r, u) -> {
            watch(r, u).routeset = without(r.json(), "imei");
            return null;
        }));
        route("GET", pupils + "/routeset", true, (r, u) -> {
            Watch w = watch(r, u);
            JsonObject out = w.routeset.deepCopy();
            out.add("periods", gson.toJsonTree(w.routePeriods));
            return out;
        });
        route("POST", pupils + "/routeset/period", true,
                cmd((r, u) -> obj("route_period_id", addItem(watch(r, u).routePeriods, "route_period_id", r.json()))));
        route("PUT", pupils + "/routeset/period", true, cmd((r, u) -> {
            updateItem(watch(r, u).routePeriods, "route_period_id", r.json());
            return null;
        }));
        route("DELETE", pupils + "/routeset/period", true, cmd((r, u) -> {
            Watch w = watch(r, u);
            w.routePeriods.remove(find(w.routePeriods, "route_period_id", r.q("route_period_id")));
            return null;
        }));
        route("POST", pupils + "/playvoice", true,
                cmd((r, u) -> obj("eventid", addItem(watch(r, u).voices, "eventid", r.json()))));
        route("GET", pupils + "/playvoice", true, (r, u) -> gson.toJsonTree(watch(r, u).voices));
        route("PUT", pupils + "/playvoice", true, cmd((r, u) -> {
            updateItem(watch(r, u).voices, "eventid", r.json());
            return null;
        }));
        route("DELETE", pupils + "/playvoice", true, cmd((r, u) -> {
            Watch w = watch(r, u);
            w.voices.remove(find(w.voices, "eventid", r.q("eventid")));
            return null;
        }));
        route("PUT", pupils + "/heartbeat", true, cmd((r, u) -> {
            watch(r, u);
            return null;
        }));
        route("GET", pupils + "/commands", true, this::commands);
        route("POST", pupils + "/penset", true,
                cmd((r, u) -> obj("pen_id", addItem(watch(r, u).pens, "pen_id", r.json()))));
        route("PUT", pupils + "/penset", true, cmd((r, u) -> {
            JsonObject pen = updateItem(watch(r, u).pens, "pen_id", r.json());
            return obj("pen_id", pen.get("pen_id"));
        }));
        route("GET", pupils + "/penset", true, (r, u) -> {
            Watch w = watch(r, u);
            for (JsonObject pen : w.pens) {
                // Check-ins: the watch's fixes inside this pen, counted afresh on each read.
                pen.addProperty("sign_in", String.valueOf(w.locations.stream().filter(l -> insidePen(listOf(pen),
                        l.get("latitude").getAsDouble(), l.get("longitute").getAsDouble())).count()));
            }
            return gson.toJsonTree(r.q("pen_id") == null ? w.pens : listOf(find(w.pens, "pen_id", r.q("pen_id"))));
        });
        route("DELETE", pupils + "/penset", true, cmd((r, u) -> {
            Watch w = watch(r, u);
            w.pens.remove(find(w.pens, "pen_id", r.q("pen_id")));
            return null;
        }));
        route("GET", pupils + "/locations", true, this::locations);
        route("GET", pupils + "/cur_location", true, cmd((r, u) -> {
            // The watch reports at once where it was last seen, as a new fix.
            Watch w = watch(r, u);
            JsonObject last = null;
            for (JsonObject l : w.locations) {
                if (last == null || l.get("uploaded_at").getAsLong() >= last.get("uploaded_at").getAsLong()) {
                    last = l;
                }
            }
            if (last != null) {
                w.locations.add(obj("latitude", last.get("latitude"), "longitute", last.get("longitute"),
                        "uploaded_at", now(), "sub_mode", 1));
            }
            return null;
        }));
        route("GET", pupils + "/monitor", true, cmd((r, u) -> {
            watch(r, u);
            need(r.q("rec_number"));
            return null;
        }));
    }

    // ---------------------------------------------------------------- open paths

    private Object verificationCode(Request r, User u) {
        String phone = need(r.q("phone"));
        long usedFor = num(need(r.q("used_for")), 0);
        if (!phone.matches("\\d{11}")) {
            throw new Fault(INVALID_PHONE);
        }
        if (usedFor == 1 && users.containsKey(phone)) {
            throw new Fault(EXIST_USER);
        }
        if (usedFor != 1 && !users.containsKey(phone)) {
            throw new Fault(INVALID_USER);
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(phone + "#" + usedFor, code);
        return obj("phone", phone, "verification_code", code);
    }

    private void checkCode(String phone, int usedFor, String code) {
        String issued = codes.get(phone + "#" + usedFor);
        if (issued == null) {
            throw new Fault(NONE_CODE);
        }
        if (!issued.equals(code)) {
            throw new Fault(ERROR_CODE);
        }
        codes.remove(phone + "#" + usedFor);
    }

    private Object register(Request r, User u) {
        JsonObject b = r.json();
        String phone = need(str(b, "phone"));
        String password = need(str(b, "password"));
        String code = need(str(b, "verification_code"));
        if (!phone.matches("\\d{11}")) {
            throw new Fault(INVALID_PHONE);
        }
        if (!password.matches("[0-9a-fA-F]{32}")) {
            throw new Fault(INVALID_PWD);
        }
        if (users.containsKey(phone)) {
            throw new Fault(EXIST_USER);
        }
        checkCode(phone, 1, code);
        User user = new User(phone);
        user.password = password;
        user.doctorId = str(b, "doctor_id");
        user.profile.addProperty("phone", phone);
        users.put(phone, user);
        return obj("phone", phone);
    }

    private Object login(Request r, User u) {
        JsonObject b = r.json();
        User user = users.get(need(str(b, "phone")));
        if (user == null) {
            throw new Fault(INVALID_USER);
        }
        if (!user.password.equalsIgnoreCase(need(str(b, "password")))) {
            throw new Fault(PASSWORD_ERROR);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.phone);
        JsonObject info = user.profile.deepCopy();
        info.addProperty("points", user.points);
        Reply reply = envelope(200, 0, info);
        reply.headers.put("X-Auth-Token", token);
        return reply;
    }

    private Object resetPassword(Request r, User u) {
        JsonObject b = r.json();
        String phone = need(str(b, "phone"));
        String password = need(str(b, "new_password"));
        User user = users.get(phone);
        if (user == null) {
            throw new Fault(INVALID_USER);
        }
        if (!password.matches("[0-9a-fA-F]{32}")) {
            throw new Fault(INVALID_PWD);
        }
        checkCode(phone, 2, need(str(b, "verification_code")));
        user.password = password;
        return null;
    }

    private Object exhibition(Request r, User u) {
        JsonArray out = new JsonArray();
        for (int i = 1; i <= 3; i++) {
            out.add(obj("pic_url", url() + "/files/exhibition" + i + ".png"));
        }
        return out;
    }

    private Object newsCarousel(Request r, User u) {
        JsonArray out = new JsonArray();
        for (int i = 1; i <= 3; i++) {
            out.add(obj("id", i, "pic_url", url() + "/files/news" + i + ".png",
                    "news_link", url() + "/files/news" + i + ".html"));
        }
        return out;
    }

    private Object expertTeams(Request r, User u) {
        JsonArray out = new JsonArray();
        for (String[] t : TEAMS) {
            int count = 0;
            for (JsonObject c : consultations.values()) {
                if (t[0].equals(str(c, "expert_team_id"))) {
                    count++;
                }
            }
            out.add(obj("expert_team_id", Long.parseLong(t[0]), "district_id", Integer.parseInt(t[1]),
                    "profile", t[2], "query_count", count));
        }
        return out;
    }

    private Object hospitals(Request r, User u) {
        double lat = dbl(need(r.q("latitude")));
        double lng = dbl(need(r.q("longitude")));
        double radius = r.q("radius") == null ? 20 : dbl(r.q("radius"));
        long limit = num(r.q("limit"), 10);
        TreeMap<Double, String[]> near = new TreeMap<>();
        for (String[] h : HOSPITALS) {
            double d = km(lat, lng, dbl(h[4]), dbl(h[5]));
            if (d <= radius) {
                near.put(d, h);
            }
        }
        JsonArray out = new JsonArray();
        for (String[] h : near.values()) {
            if (out.size() < limit) {
                out.add(obj("name", h[0], "address", h[1], "phone", h[2], "homepage", h[3],
                        "latitude", dbl(h[4]), "longitude", dbl(h[5])));
            }
        }
        return out;
    }

    private Object weather(Request r, User u) {
        String location = r.q("location");
        String[] ll = location == null ? new String[0] : location.split(",");
        JsonObject out = new JsonObject();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        double lng;
        double lat;
        try {
            lng = Double.parseDouble(ll[0]);
            lat = Double.parseDouble(ll[1]);
        } catch (RuntimeException e) {
            out.addProperty("error", -3);
            out.addProperty("status", "No result available");
            out.addProperty("date", today);
            return new Reply(200, "application/json; charset=UTF-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
        }
        String[] city = CITIES[0];
        for (String[] c : CITIES) {
            if (km(lat, lng, dbl(c[2]), dbl(c[1])) < km(lat, lng, dbl(city[2]), dbl(city[1]))) {
                city = c;
            }
        }
        JsonArray index = new JsonArray();
        for (int i = 0; i < INDEX_TITLES.length; i++) {
            index.add(obj("title", INDEX_TITLES[i], "zs", city[6 + i], "tipt", INDEX_TITLES[i] + "指数", "des", city[6 + i]));
        }
        JsonArray days = new JsonArray();
        days.add(obj("date", today, "dayPictureUrl", url() + "/files/weather_day.png",
                "nightPictureUrl", url() + "/files/weather_day.png", "weather", city[3], "wind", city[4],
                "temperature", city[5]));
        JsonArray results = new JsonArray();
        results.add(obj("currentCity", city[0], "pm25", "50", "index", index, "weather_data", days));
        out.addProperty("error", 0);
        out.addProperty("status", "success");
        out.addProperty("date", today);
        out.add("results", results);
        return new Reply(200, "application/json; charset=UTF-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- user paths

    private Object credential(Request r, User u) {
        u.credential = UUID.randomUUID().toString().replace("-", "");
        award(u, 3);
        return obj("credential", u.credential);
    }

    private Object changePassword(Request r, User u) {
        JsonObject b = r.json();
        if (!u.password.equalsIgnoreCase(need(str(b, "old_password")))) {
            throw new Fault(OLD_PASSWORD_ERROR);
        }
        String password = need(str(b, "new_password"));
        if (!password.matches("[0-9a-fA-F]{32}")) {
            throw new Fault(INVALID_PWD);
        }
        u.password = password;
        return null;
    }

    /** Once a day per task (once ever for the complete profile). */
    private void award(User u, int type) {
        long today = dayStart(now());
        for (JsonObject d : u.pointsDetails) {
            if (d.get("type").getAsInt() == type && (type == 1 || dayStart(d.get("created_at").getAsLong()) == today)) {
                return;
            }
        }
        u.points += RULES[type][1];
        u.pointsDetails.add(obj("type", type, "points", RULES[type][1], "created_at", now()));
    }

    private Object points(Request r, User u) {
        JsonObject out = obj("points", u.points);
        if (num(r.q("verbose"), 0) == 1) {
            long today = dayStart(now());
            JsonArray details = new JsonArray();
            for (JsonObject d : u.pointsDetails) {
                if (d.get("type").getAsInt() == 1 || dayStart(d.get("created_at").getAsLong()) == today) {
                    details.add(d);
                }
            }
            JsonArray rules = new JsonArray();
            for (int[] rule : RULES) {
                rules.add(obj("operation_type", rule[0], "points", rule[1]));
            }
            out.add("points_details", details);
            out.add("points_rule", rules);
        }
        return out;
    }

    /** The body replaces the profile, so a field the app leaves out (null) is cleared; the phone stays the server's. */
    private Object putUser(Request r, User u) {
        JsonObject p = u.profile = r.json();
        p.remove("token");
        p.remove("points");
        p.addProperty("phone", u.phone);
        if (str(p, "nick_name") != null && !str(p, "nick_name").isEmpty() && str(p, "gender") != null
                && str(p, "height") != null && str(p, "weight") != null) {
            award(u, 1);
        }
        return null;
    }

    private Object uploads(Request r, User u) {
        JsonArray urls = new JsonArray();
        for (Part p : r.parts()) {
            if ("files".equals(p.name)) {
                urls.add(store(p));
            }
        }
        if (urls.size() == 0) {
            throw new Fault(FAIL_UPLOAD);
        }
        return urls;
    }

    /** Keeps an uploaded part and returns the url it is served at. */
    private String store(Part p) {
        String name = p.filename == null ? "" : p.filename;
        int dot = name.lastIndexOf('.');
        String path = "/files/upload" + (++seq) + (dot >= 0 ? name.substring(dot).replaceAll("[^.A-Za-z0-9]", "") : "");
        files.put(path, new Reply(200, p.contentType, p.data));
        return url() + path;
    }

    private Object addAssociatedUser(Request r, User u) {
        JsonObject b = r.json();
        String phone = need(str(b, "associated_user_phone"));
        if (!users.containsKey(phone)) {
            throw new Fault(INVALID_USER);
        }
        if (phone.equals(u.phone)) {
            throw new Fault(FAIL_ASSOCIATE);
        }
        for (JsonObject a : u.associatedUsers) {
            if (phone.equals(str(a, "associated_user_phone"))) {
                throw new Fault(FAIL_ASSOCIATE);
            }
        }
        checkCode(phone, 4, need(str(b, "verification_code")));
        u.associatedUsers.add(without(b, "verification_code"));
        return null;
    }

    private Object modifyAssociatedUser(Request r, User u) {
        JsonObject b = r.json();
        JsonObject a = find(u.associatedUsers, "associated_user_phone", need(str(b, "associated_user_phone")));
        for (Map.Entry<String, JsonElement> e : without(b, "verification_code").entrySet()) {
            a.add(e.getKey(), e.getValue());
        }
        return null;
    }

    /** The user itself, or the associated user named by ?associated_phone. */
    private User target(Request r, User u) {
        String phone = r.q("associated_phone");
        if (phone == null || phone.isEmpty() || phone.equals(u.phone)) {
            return u;
        }
        for (JsonObject a : u.associatedUsers) {
            if (phone.equals(str(a, "associated_user_phone")) && users.containsKey(phone)) {
                return users.get(phone);
            }
        }
        throw new Fault(FAIL_ASSOCIATE);
    }

    private Object imeiUserMap(Request r, User u) {
        JsonArray out = new JsonArray();
        for (JsonObject t : u.terminals) {
            if (t.has("imei")) {
                out.add(obj("imei", str(t, "imei"), "terminal_id", str(t, "terminal_id"),
                        "manufactory", str(t, "manufactory_name"), "product_name", str(t, "terminal_catagory_name")));
            }
        }
        return out;
    }

    private Object terminals(Request r, User u) {
        JsonObject b = r.json();
        String mfrCode = need(str(b, "manufactory_code"));
        String catCode = need(str(b, "terminal_catagory_code"));
        String mac = str(b, "mac_address");
        String imei = str(b, "imei");
        String key = need(mac != null ? mac : imei);
        String[] mfr = null;
        for (String[] m : MANUFACTORIES) {
            if (m[1].equals(mfrCode)) {
                mfr = m;
            }
        }
        if (mfr == null) {
            throw new Fault(INVALID_FACTORY);
        }
        String[] cat = null;
        for (String[] c : CATEGORIES) {
            if (c[1].equals(mfr[0]) && c[2].equals(catCode)) {
                cat = c;
            }
        }
        if (cat == null) {
            throw new Fault(INVALID_CATEGORY);
        }
        JsonObject device = devices.get(key);
        if (device == null) {
            int type = Integer.parseInt(cat[4]);
            device = obj("manufactory_id", mfr[0], "manufactory_name", mfr[2], "product_type_id", cat[0],
                    "product_type_name", cat[3], "device_type_id", cat[4], "device_type_name", DEVICE_TYPES[type],
                    "terminal_catagory_id", cat[0], "terminal_catagory_name", cat[3],
                    "terminal_id", String.valueOf(++seq), "terminal_name", key);
            devices.put(key, device);
        }
        JsonObject kept = device.deepCopy();
        kept.addProperty(mac != null ? "mac_address" : "imei", key);
        u.terminals.removeIf(t -> str(t, "terminal_id").equals(str(kept, "terminal_id")));
        u.terminals.add(kept);
        return device;
    }

    private JsonObject category(String[] c) {
        JsonArray patterns = new JsonArray();
        for (int i = 6; i < c.length; i++) {
            patterns.add(c[i]);
        }
        String[] m = MANUFACTORIES[Integer.parseInt(c[1]) - 1];
        return obj("manufactory_id", Integer.parseInt(m[0]), "manufactory_code", m[1], "manufactory_full_name", m[2],
                "terminal_catagory_id", Integer.parseInt(c[0]), "terminal_catagory_code", c[2],
                "terminal_catagory_name", c[3], "device_type_id", Integer.parseInt(c[4]),
                "terminal_catagory_patterns", patterns);
    }

    private Object categories(Request r, User u) {
        long type = num(r.q("device_type_id"), 0);
        long proto = num(r.q("dev_proto_type_id"), 0);
        JsonArray out = new JsonArray();
        for (String[] c : CATEGORIES) {
            if ((type == 0 || type == Long.parseLong(c[4])) && (proto == 0 || proto == Long.parseLong(c[5]))) {
                out.add(category(c));
            }
        }
        return obj("catagories", out);
    }

    private Object patterns(Request r, User u) {
        String id = need(r.q("terminal_catagory_id"));
        for (String[] c : CATEGORIES) {
            if (c[0].equals(id)) {
                return obj("patterns", category(c).get("terminal_catagory_patterns"));
            }
        }
        throw new Fault(INVALID_CATEGORY);
    }

    // ---------------------------------------------------------------- health records

    private Object postRecords(Request r, User u) {
        String kind = r.params[0];
        JsonElement records = r.json().get("records");
        if (records == null || !records.isJsonArray()) {
            throw new Fault(PARAM_MISS);
        }
        List<JsonObject> kept = u.records(kind);
        for (JsonElement e : records.getAsJsonArray()) {
            JsonObject rec = e.getAsJsonObject();
            if (!rec.has("measured_at")) {
                rec.addProperty("measured_at", now());
            }
            if (kind.equals("wristbands")) {
                // a wristband record holds a whole day: a new one for that day replaces the old
                long day = dayStart(rec.get("measured_at").getAsLong());
                kept.removeIf(o -> dayStart(o.get("measured_at").getAsLong()) == day);
            }
            kept.add(rec);
        }
        award(u, 2);
        return null;
    }

    /** Records in [begin_date, end_date) and their summary with one entry per day. */
    private Object getRecords(Request r, User u) {
        String kind = r.params[0];
        User owner = target(r, u);
        long begin = num(r.q("begin_date"), 0);
        long end = num(r.q("end_date"), Long.MAX_VALUE);
        boolean ints = !kind.equals("glucosemeters") && !kind.equals("fats");
        String[] spec = SUMMARIES.get(kind);
        List<JsonObject> in = new ArrayList<>();
        TreeMap<Long, List<JsonObject>> days = new TreeMap<>();
        for (JsonObject rec : owner.records(kind)) {
            long t = rec.get("measured_at").getAsLong();
            if (t >= begin && t < end) {
                in.add(rec);
            }
        }
        in.sort((a, b) -> Long.compare(a.get("measured_at").getAsLong(), b.get("measured_at").getAsLong()));
        for (JsonObject rec : in) {
            long day = dayStart(rec.get("measured_at").getAsLong());
            if (!days.containsKey(day)) {
                days.put(day, new ArrayList<>());
            }
            days.get(day).add(rec);
        }
        JsonArray perDay = new JsonArray();
        List<JsonObject> dayRows = new ArrayList<>();
        for (Map.Entry<Long, List<JsonObject>> d : days.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("measured_at", d.getKey());
            if (kind.equals("wristbands")) {
                // the day's totals, heart rate averaged
                for (JsonObject rec : d.getValue()) {
                    for (Map.Entry<String, JsonElement> e : rec.entrySet()) {
                        if (!e.getKey().equals("measured_at") && e.getValue().isJsonPrimitive()
                                && e.getValue().getAsJsonPrimitive().isNumber()) {
                            double sum = (row.has(e.getKey()) ? row.get(e.getKey()).getAsDouble() : 0)
                                    + e.getValue().getAsDouble();
                            row.addProperty(e.getKey(), sum);
                        }
                    }
                }
                row.addProperty("heart_rate", mean(d.getValue(), "heart_rate"));
                for (Map.Entry<String, JsonElement> e : new ArrayList<>(row.entrySet())) {
                    row.addProperty(e.getKey(), Math.round(e.getValue().getAsDouble()));
                }
            } else {
                for (int i = 1; i < spec.length; i += 2) {
                    row.add(spec[i], value(mean(d.getValue(), spec[i + 1]), ints));
                }
            }
            perDay.add(row);
            dayRows.add(row);
        }
        JsonObject summary = new JsonObject();
        for (int i = 1; i < spec.length; i += 2) {
            summary.add(spec[i], kind.equals("wristbands")
                    ? value(mean(dayRows, spec[i + 1]), true) : value(mean(in, spec[i + 1]), ints));
        }
        summary.add(spec[0], perDay);
        return obj("summaries", summary, "details", in);
    }

    private static double mean(List<JsonObject> list, String key) {
        double sum = 0;
        int n = 0;
        for (JsonObject o : list) {
            if (o.has(key) && !o.get(key).isJsonNull()) {
                sum += o.get(key).getAsDouble();
                n++;
            }
        }
        return n == 0 ? 0 : sum / n;
    }

    private static JsonElement value(double v, boolean integer) {
        return integer ? new com.google.gson.JsonPrimitive(Math.round(v))
                : new com.google.gson.JsonPrimitive(Math.round(v * 100) / 100.0);
    }

    // ---------------------------------------------------------------- cameras and touch buttons

    private Object addCamera(Request r, User u) {
        JsonObject b = r.json();
        need(str(b, "dev_uid"));
        JsonObject camera = b.deepCopy();
        camera.addProperty("camera_id", ++seq);
        u.cameras.add(camera);
        return null;
    }

    private Object updateCamera(Request r, User u) {
        JsonObject b = r.json();
        JsonObject camera = find(u.cameras, "camera_id", str(b, "camera_id"));
        for (String key : new String[]{"dev_uid", "dev_name", "dev_pwd"}) {
            if (b.has(key)) {
                camera.add(key, b.get(key));
            }
        }
        if (b.has("dev_nickname")) {
            camera.add("name", b.get("dev_nickname"));
        }
        return null;
    }

    private Object addButton(Request r, User u) {
        JsonObject b = r.json();
        long id = ++seq;
        u.touchButtons.add(obj("id", id, "name", str(b, "name"), "uid", need(str(b, "uid")),
                "contact_phone", str(b, "contact_phone"), "attached_uid", str(b, "attached_uid")));
        buttonEvents.put(id, new ArrayList<>());
        return obj("id", id);
    }

    private JsonObject button(long id) {
        for (User user : users.values()) {
            for (JsonObject b : user.touchButtons) {
                if (b.get("id").getAsLong() == id) {
                    return b;
                }
            }
        }
        throw new Fault(INVALID_DEVICE);
    }

    private Object buttonEvents(Request r, User u) {
        long id = Long.parseLong(r.params[0]);
        button(id);
        long from = num(r.q("activated_from"), 0);
        long to = num(r.q("activated_to"), Long.MAX_VALUE);
        long queryDate = num(r.q("query_date"), now());
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject e : buttonEvents.get(id)) {
            long t = e.get("happened_at").getAsLong();
            if (t >= from && t <= to && t <= queryDate) {
                hits.add(0, e);
            }
        }
        JsonObject page = page(hits, r.q("page_size"), r.q("current_page"), "terminals");
        page.addProperty("query_date", queryDate);
        return page;
    }

    private static JsonObject page(List<JsonObject> hits, String pageSize, String currentPage, String listKey) {
        int size = (int) num(pageSize, 10);
        if (size <= 0) {
            size = 10;
        }
        int current = (int) num(currentPage, 0);
        JsonArray slice = new JsonArray();
        for (int i = current * size; i < Math.min(hits.size(), (current + 1) * size); i++) {
            slice.add(hits.get(i));
        }
        JsonObject out = new JsonObject();
        out.addProperty("page_size", size);
        out.addProperty("total_page", (hits.size() + size - 1) / size);
        out.addProperty("current_page", current);
        out.addProperty("total_count", hits.size());
        out.add(listKey, slice);
        return out;
    }

    // ---------------------------------------------------------------- consultations

    /** The public listing (u == null) or the user's own history, newest first. */
    private Object consultationPage(Request r, User u) {
        JsonObject b = r.json();
        long district = num(str(b, "district_id"), 0);
        long department = num(str(b, "department_id"), 0);
        long status = num(str(b, "status"), 0);
        long begin = num(str(b, "begin_date"), Long.MIN_VALUE);
        long end = num(str(b, "end_date"), Long.MAX_VALUE);
        long submit = num(str(b, "submit_date"), Long.MAX_VALUE);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject c : consultations.values()) {
            long created = c.get("created_at").getAsLong();
            if ((u == null || u.phone.equals(str(c, "phone")))
                    && (district == 0 || district == c.get("district_id").getAsLong())
                    && (department == 0 || department == c.get("department_id").getAsLong())
                    && (status == 0 || status == c.get("status").getAsLong())
                    && created >= begin && created <= end && created <= submit) {
                hits.add(0, c);
            }
        }
        JsonObject page = page(hits, str(b, "page_size"), str(b, "current_page"), "results");
        if (u != null) {
            page.addProperty("submit_date", submit == Long.MAX_VALUE ? now() : submit);
        }
        return page;
    }

    private JsonObject consultation(String id) {
        JsonObject c = consultations.get(Long.parseLong(id));
        if (c == null) {
            throw new Fault(PARAM_FORMAT);
        }
        return c;
    }

    private static JsonObject jsonPart(List<Part> parts) {
        for (Part p : parts) {
            if ("json".equals(p.name)) {
                try {
                    return JsonParser.parseString(new String(p.data, StandardCharsets.UTF_8)).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw new Fault(PARAM_FORMAT);
                }
            }
        }
        throw new Fault(PARAM_MISS);
    }

    private Object createConsultation(Request r, User u) {
        List<Part> parts = r.parts();
        JsonObject j = jsonPart(parts);
        long district = num(str(j, "district_id"), 0);
        String[] team = null;
        for (String[] t : TEAMS) {
            if (Long.parseLong(t[1]) == district) {
                team = t;
            }
        }
        long id = ++seq;
        JsonObject c = obj("id", id, "phone", u.phone, "user_name", str(u.profile, "nick_name"),
                "district_id", district, "department_id", num(str(j, "department_id"), 0),
                "expert_team_id", team == null ? null : Long.parseLong(team[0]), "status", 1, "score", 0,
                "content", str(j, "content"), "created_at", now(),
                "doctor_name", team == null ? null : team[4], "doctor_profile", team == null ? null : team[2]);
        consultations.put(id, c);
        messages.put(id, new ArrayList<>());
        addMessage(id, 0, str(j, "content"), j.get("audio_duration"), parts, c);
        return obj("id", id);
    }

    private Object addQuestion(Request r, User u) {
        JsonObject c = consultation(r.params[0]);
        List<Part> parts = r.parts();
        JsonObject j = jsonPart(parts);
        addMessage(c.get("id").getAsLong(), 0, str(j, "content"), j.get("audio_duration"), parts, c);
        if (c.get("status").getAsInt() != 3) {
            c.addProperty("status", 1);
        }
        return null;
    }

    private void addMessage(long id, int qaType, String content, JsonElement audioDuration, List<Part> parts,
                            JsonObject c) {
        JsonArray images = new JsonArray();
        String audio = null;
        if (parts != null) {
            for (Part p : parts) {
                if ("images".equals(p.name)) {
                    images.add(store(p));
                } else if ("audio".equals(p.name)) {
                    audio = store(p);
                }
            }
            if (content == null && images.size() == 0 && audio == null) {
                throw new Fault(PARAM_MISS);
            }
        }
        messages.get(id).add(obj("question_and_reply_id", ++seq, "qa_type", qaType, "content", content,
                "image_urls", images, "audio_url", audio, "audio_duration", audio == null ? null : audioDuration,
                "created_at", now()));
    }

    private Object comment(Request r, User u) {
        JsonObject c = consultation(r.params[0]);
        JsonObject b = r.json();
        c.addProperty("comment", str(b, "comment"));
        c.addProperty("score", num(need(str(b, "score")), 0));
        c.addProperty("status", 3);
        return null;
    }

    private Object expertPhone(Request r, User u) {
        for (String[] t : TEAMS) {
            if (t[0].equals(r.params[0])) {
                if (u.points < CALL_COST) {
                    throw new Fault(INVALID_POINTS);
                }
                u.points -= CALL_COST;
                return obj("phone", t[3], "new_points", String.valueOf(u.points));
            }
        }
        throw new Fault(PARAM_FORMAT);
    }

    // ---------------------------------------------------------------- pupils (guarded watches)

    private Object getPupils(Request r, User u) {
        JsonArray out = new JsonArray();
        for (Watch w : watches.values()) {
            if (w.owner.equals(u.phone)) {
                out.add(without(w.pupil, "password"));
            }
        }
        return out;
    }

    private Object addPupil(Request r, User u) {
        JsonObject b = r.json();
        String imei = need(str(b, "imei"));
        if (watches.containsKey(imei)) {
            throw new Fault(EXIST_BEGUARD);
        }
        JsonObject pupil = b.deepCopy();
        if (!pupil.has("run_mode_id")) {
            pupil.addProperty("run_mode_id", 1);
        }
        watches.put(imei, new Watch(u.phone, pupil));
        return null;
    }

    /** The user's watch named by ?imei or the body's imei. */
    private Watch watch(Request r, User u) {
        String imei = r.q("imei") != null ? r.q("imei") : str(r.json(), "imei");
        Watch w = imei == null ? null : watches.get(imei);
        if (w == null || !w.owner.equals(u.phone)) {
            throw new Fault(INVALID_DEVICE);
        }
        return w;
    }

    /** A handler for a request that would command the watch: recorded as a command when it succeeds. */
    private Handler cmd(Handler handler) {
        return (r, u) -> {
            Object out = handler.handle(r, u);
            JsonObject params = r.body.length > 0 ? without(r.json(), "imei", "token") : new JsonObject();
            for (Map.Entry<String, String> e : r.query.entrySet()) {
                if (!e.getKey().equals("imei")) {
                    params.addProperty(e.getKey(), e.getValue());
                }
            }
            String name = r.method + " " + r.path.substring("/api/user/pupils/".length());
            watch(r, u).commands.add(obj("command", params.size() > 0 ? name + " " + gson.toJson(params) : name,
                    "happended_at", timeText(now())));
            return out;
        };
    }

    private Object commands(Request r, User u) {
        Watch w = watch(r, u);
        long begin = num(r.q("begin_date"), 0);
        long end = num(r.q("end_date"), Long.MAX_VALUE);
        JsonArray out = new JsonArray();
        for (JsonObject c : w.commands) {
            long t = parseTime(str(c, "happended_at"));
            if (t >= begin && t <= end) {
                out.add(c);
            }
        }
        return obj("commands", out);
    }

    private Object locations(Request r, User u) {
        Watch w = watch(r, u);
        long begin = num(r.q("begin_date"), 0);
        long end = num(r.q("end_date"), Long.MAX_VALUE);
        TreeMap<Long, List<JsonObject>> days = new TreeMap<>();
        for (JsonObject l : w.locations) {
            long t = l.get("uploaded_at").getAsLong();
            if (t >= begin && t <= end) {
                if (!days.containsKey(dayStart(t))) {
                    days.put(dayStart(t), new ArrayList<>());
                }
                days.get(dayStart(t)).add(l);
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<Long, List<JsonObject>> d : days.entrySet()) {
            List<JsonObject> list = d.getValue();
            list.sort((a, b) -> Long.compare(a.get("uploaded_at").getAsLong(), b.get("uploaded_at").getAsLong()));
            int inner = 0, subMode = 1;
            for (JsonObject l : list) {
                if (insidePen(w.pens, l.get("latitude").getAsDouble(), l.get("longitute").getAsDouble())) {
                    inner++;
                }
                // The day's sub_mode is its most severe fix's: SOS (3) over inertial (2) over located (1).
                subMode = Math.max(subMode, l.get("sub_mode").getAsInt());
            }
            out.add(obj("date", d.getKey(), "sub_mode", subMode, "count", list.size(),
                    "inner_count", inner, "outer_count", list.size() - inner, "locations", list));
        }
        return out;
    }

    /** Inside one of the pens: a circle pen (pen_type 1, radius in metres) or a polygon pen (pen_type 2). */
    private static boolean insidePen(List<JsonObject> pens, double lat, double lng) {
        for (JsonObject pen : pens) {
            JsonElement pts = pen.get("points");
            if (pts == null || !pts.isJsonArray() || pts.getAsJsonArray().size() == 0) {
                continue;
            }
            JsonArray points = pts.getAsJsonArray();
            if (num(str(pen, "pen_type"), 1) == 1) {
                JsonObject c = points.get(0).getAsJsonObject();
                if (km(lat, lng, c.get("latitude").getAsDouble(), c.get("longitute").getAsDouble()) * 1000
                        <= num(str(pen, "radius"), 0)) {
                    return true;
                }
            } else {
                boolean in = false;
                for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
                    JsonObject a = points.get(i).getAsJsonObject();
                    JsonObject b = points.get(j).getAsJsonObject();
                    double ay = a.get("latitude").getAsDouble(), ax = a.get("longitute").getAsDouble();
                    double by = b.get("latitude").getAsDouble(), bx = b.get("longitute").getAsDouble();
                    if ((ay > lat) != (by > lat) && lng < (bx - ax) * (lat - ay) / (by - ay) + ax) {
                        in = !in;
                    }
                }
                if (in) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- list items

    private long addItem(List<JsonObject> list, String idKey, JsonObject item) {
        long id = ++seq;
        JsonObject kept = without(item, "imei", idKey);
        kept.addProperty(idKey, id);
        list.add(kept);
        return id;
    }

    private static JsonObject updateItem(List<JsonObject> list, String idKey, JsonObject item) {
        JsonObject kept = find(list, idKey, str(item, idKey));
        for (Map.Entry<String, JsonElement> e : without(item, "imei", idKey).entrySet()) {
            kept.add(e.getKey(), e.getValue());
        }
        return kept;
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        need(value);
        for (JsonObject o : list) {
            JsonElement v = o.get(key);
            if (v != null && !v.isJsonNull() && (v.getAsString().equals(value)
                    || (v.getAsJsonPrimitive().isNumber() && num(value, Long.MIN_VALUE) == v.getAsLong()))) {
                return o;
            }
        }
        throw new Fault(PARAM_FORMAT);
    }

    private static List<JsonObject> listOf(JsonObject o) {
        List<JsonObject> list = new ArrayList<>();
        list.add(o);
        return list;
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(Socket s) {
        try (Socket sock = s) {
            InputStream in = new BufferedInputStream(sock.getInputStream());
            String line = readLine(in);
            if (line == null || line.isEmpty()) {
                return;
            }
            String[] first = line.split(" ");
            Map<String, String> headers = new LinkedHashMap<>();
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int c = h.indexOf(':');
                if (c > 0) {
                    headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
                }
            }
            OutputStream out = sock.getOutputStream();
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            byte[] body = new byte[(int) num(headers.get("content-length"), 0)];
            new DataInputStream(in).readFully(body);
            Reply reply = dispatch(new Request(first[0], first.length > 1 ? first[1] : "/", headers, body));
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(reply.status).append(' ')
                    .append(reply.status == 200 ? "OK" : reply.status == 401 ? "Unauthorized"
                            : reply.status == 404 ? "Not Found" : "Internal Server Error").append("\r\n");
            SimpleDateFormat rfc1123 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            rfc1123.setTimeZone(TimeZone.getTimeZone("GMT"));
            head.append("Date: ").append(rfc1123.format(new Date())).append("\r\n");
            head.append("Content-Type: ").append(reply.contentType).append("\r\n");
            head.append("Content-Length: ").append(reply.body.length).append("\r\n");
            head.append("Connection: close\r\n");
            for (Map.Entry<String, String> h : reply.headers.entrySet()) {
                head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
            }
            head.append("\r\n");
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            out.write(reply.body);
            out.flush();
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private synchronized Reply dispatch(Request r) {
        log.add(r);
        for (Route route : routes) {
            Matcher m = route.path.matcher(r.path);
            if (!route.method.equals(r.method) || !m.matches()) {
                continue;
            }
            r.params = new String[m.groupCount()];
            for (int i = 0; i < r.params.length; i++) {
                r.params[i] = m.group(i + 1);
            }
            User user = null;
            if (route.auth) {
                String phone = tokens.get(r.headers.get("x-auth-token"));
                if (phone == null) {
                    return envelope(401, INVALID_TOKEN, null);
                }
                user = users.get(phone);
            }
            try {
                Object out = route.handler.handle(r, user);
                return out instanceof Reply ? (Reply) out : envelope(200, 0, (JsonElement) out);
            } catch (Fault f) {
                return envelope(200, f.code, null);
            } catch (Exception e) {
                e.printStackTrace();
                return new Reply(500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        }
        return notFound();
    }

    private Reply envelope(int status, int fault, JsonElement body) {
        JsonObject o = new JsonObject();
        o.add("error_message", fault == 0 ? JsonNull.INSTANCE : obj("faultcode", fault, "faultstring", FAULTS.get(fault)));
        o.add("success_message", body == null ? JsonNull.INSTANCE : body);
        return new Reply(status, "application/json; charset=UTF-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply notFound() {
        return new Reply(404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return c == -1 && line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], gson.toJsonTree(keysAndValues[i + 1]));
        }
        return o;
    }

    private static JsonObject without(JsonObject o, String... keys) {
        JsonObject copy = o.deepCopy();
        for (String k : keys) {
            copy.remove(k);
        }
        return copy;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String need(String value) {
        if (value == null || value.isEmpty()) {
            throw new Fault(PARAM_MISS);
        }
        return value;
    }

    private static long num(String value, long absent) {
        if (value == null || value.isEmpty()) {
            return absent;
        }
        try {
            return (long) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new Fault(PARAM_FORMAT);
        }
    }

    private static double dbl(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new Fault(PARAM_FORMAT);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Unix seconds (read through Date: Robolectric redirects System.currentTimeMillis in instrumented code). */
    static long now() {
        return new Date().getTime() / 1000;
    }

    /** Start of the local day that holds t (both Unix seconds). */
    private static long dayStart(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t * 1000);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    private static String timeText(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(t * 1000));
    }

    private static long parseTime(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(text).getTime() / 1000;
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    /** Great-circle distance in km. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A 64x32 PNG of one colour. */
    private static byte[] png(int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            for (int y = 0; y < 32; y++) {
                z.write(0);
                for (int x = 0; x < 64; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
            z.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, 64, 0, 0, 0, 32, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8),
                (byte) data.length});
        out.write(t);
        out.write(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
