// Stands in for the app's backend server (EnigmaHttp.baseUrl, api.service.example:8000): a small
// HTTP server on the JDK's com.sun.net.httpserver that keeps accounts, sessions, SMS codes and the
// rest in memory and answers the app's paths in the JSON shapes its beans read.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Every reply is {"code":0,"msg":...,"body":...} on success; code 1 means "not logged in" (the app
 * then opens its login screen) and code 3 any other refusal, with a Chinese msg. /common/about and
 * /common/protocol answer HTML. The session is the cookie sessionid, set on every login.
 * Paths are kept in a map, so other areas add theirs with {@link #route}.
 */
public class BackendServer {

    public static final int CODE_OK = 0;
    public static final int CODE_NOT_LOGGED_IN = 1;
    public static final int CODE_REFUSED = 3;

    static final String CONFIG_FILE = "stubs/backend/config.json";
    /** The area data the app's pickers offer. */
    static final String AREA_FILE = "src/main/assets/area.json";
    static final long CODE_LIFETIME_MS = 5 * 60 * 1000;
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern PASSWORD = Pattern.compile("[a-zA-Z0-9]{6,20}");

    /** Answers one path: a String reply is sent as HTML, anything else as JSON. */
    public interface Handler {
        Object handle(Call call) throws IOException;
    }

    /** Answers a path that needs a login, given the logged-in user. */
    public interface UserHandler {
        Object handle(Call call, User user) throws IOException;
    }

    public static class User {
        public int id;
        public String phone;
        public String password;
        public String qqOpenid;
        public String wechatOpenid;
        /** 1 = profile not yet completed, 2 = completed. */
        public int status = 1;
        public String nickname;
        /** An upload key or a full URL. */
        public String avatar;
        /** 0 = unset, 1 = 男, 2 = 女. */
        public int gender;
        /** Ids of the configuration lists: age type 2, constellation type 3, career type 1. */
        public int age;
        public int constellation;
        public int career;
        public int type;
        public String areaCode;
        /** Ids of type-4 configuration items. */
        public List<Integer> sports = new ArrayList<Integer>();
        public Double longitude;
        public Double latitude;
        /** Activities the user took part in; the activity paths keep it current. */
        public int activityCount;
    }

    public static class Session {
        public final String id;
        public Integer userId;
        /** The phone a reset code was sent to from this session. */
        public String resetPhone;

        Session(String id) {
            this.id = id;
        }
    }

    public static class Report {
        public final int userId;
        public final int activityId;
        public final String content;

        Report(int userId, int activityId, String content) {
            this.userId = userId;
            this.activityId = activityId;
            this.content = content;
        }
    }

    public static class Feedback {
        public final int userId;
        public final String content;
        public final List<String> images;

        Feedback(int userId, String content, List<String> images) {
            this.userId = userId;
            this.content = content;
            this.images = images;
        }
    }

    private static class SmsCode {
        final String value;
        final long expires;

        SmsCode(String value, long expires) {
            this.value = value;
            this.expires = expires;
        }
    }

    /** One request: its parameters (query and form body), its session and the reply cookie. */
    public class Call {
        public final HttpExchange exchange;
        public final String path;
        public final Map<String, String> params;
        public Session session;
        String setCookie;

        Call(HttpExchange exchange, String path, Map<String, String> params, Session session) {
            this.exchange = exchange;
            this.path = path;
            this.params = params;
            this.session = session;
        }

        /** The parameter, or null when it is missing, empty or the text "null". */
        public String param(String name) {
            String value = params.get(name);
            if (value == null) {
                return null;
            }
            value = value.trim();
            return value.isEmpty() || "null".equals(value) ? null : value;
        }

        public Integer intParam(String name) {
            try {
                String value = param(name);
                return value == null ? null : Integer.valueOf(value);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        public Double doubleParam(String name) {
            try {
                String value = param(name);
                return value == null ? null : Double.valueOf(value);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        /** The logged-in user, or null. */
        public User user() {
            return session == null || session.userId == null ? null : users.get(session.userId);
        }

        /** Starts a new session for this client and sends its cookie. */
        public Session newSession() {
            session = new Session(randomHex(16));
            sessions.put(session.id, session);
            setCookie = "sessionid=" + session.id + "; Path=/";
            return session;
        }

        public Session sessionOrNew() {
            return session != null ? session : newSession();
        }

        public void login(User user) {
            newSession().userId = user.id;
            log("login user " + user.id);
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonObject config;
    /** Each code of the area data to its name. */
    private final Map<String, String> areaNames = new HashMap<String, String>();
    private final Map<String, Handler> routes = new ConcurrentHashMap<String, Handler>();

    // The stored data. Handlers run one at a time under this object's lock.
    private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    private int nextUserId = 1;
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    /** Key "purpose:phone"; a new code replaces the old one. */
    private final Map<String, SmsCode> codes = new HashMap<String, SmsCode>();
    private final Map<String, String> lastCodes = new HashMap<String, String>();
    private final Map<String, Integer> imTokens = new HashMap<String, Integer>();
    private final Map<String, String> uploadKeys = new HashMap<String, String>();
    private final List<Report> reports = new ArrayList<Report>();
    private final List<Feedback> feedbacks = new ArrayList<Feedback>();
    /** Activity id to the users told of it. */
    private final Map<Integer, Set<Integer>> notifiedUsers = new HashMap<Integer, Set<Integer>>();

    private BackendServer(int port) throws IOException {
        config = loadConfig();
        try (Reader reader = Files.newBufferedReader(Paths.get(AREA_FILE), StandardCharsets.UTF_8)) {
            collectAreaNames(JsonParser.parseReader(reader), areaNames);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::dispatch);
        addAccountRoutes();
        ChatRoutes.register(this);
        MediaRoutes.register(this, server);
        ImRelay.mount(server, this);
        FriendsRoutes.register(this);
        SportsRoutes.register(this);
        CoachRoutes.register(this);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        backend.log("listening on " + backend.url());
        return backend;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
        BackendServer backend = start(port);
        System.out.println(backend.url());
    }

    // ---- what tests and other parts read ----

    /** The last SMS code sent to the phone (for any purpose), or null. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    public synchronized User user(String phone) {
        for (User user : users.values()) {
            if (phone != null && phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    public synchronized User userById(int id) {
        return users.get(id);
    }

    public synchronized List<User> users() {
        return new ArrayList<User>(users.values());
    }

    /** The user an IM token from /social/token was given to, or null. */
    public synchronized Integer userIdForToken(String token) {
        return imTokens.get(token);
    }

    /** The file key an upload token from /upload/token was given for, or null. */
    public synchronized String uploadKeyForToken(String token) {
        return uploadKeys.get(token);
    }

    public synchronized List<Report> reports() {
        return new ArrayList<Report>(reports);
    }

    public synchronized List<Feedback> feedbacks() {
        return new ArrayList<Feedback>(feedbacks);
    }

    /** Records that users were told of an activity (read by /activity/notified_user_count). */
    public synchronized void addNotifiedUsers(int activityId, Collection<Integer> userIds) {
        Set<Integer> set = notifiedUsers.get(activityId);
        if (set == null) {
            set = new HashSet<Integer>();
            notifiedUsers.put(activityId, set);
        }
        set.addAll(userIds);
    }

    // ---- helpers for handlers ----

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Wraps a handler that needs a login: without one it answers code 1. */
    public Handler loggedIn(UserHandler handler) {
        return call -> {
            User user = call.user();
            return user == null ? fail(CODE_NOT_LOGGED_IN, "请先登录") : handler.handle(call, user);
        };
    }

    public static Map<String, Object> ok(Object body) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("code", CODE_OK);
        reply.put("msg", "成功");
        reply.put("body", body);
        return reply;
    }

    public static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }

    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    public void log(String message) {
        System.out.println("[backend] " + message);
    }

    public String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** An upload key as a URL on this server; a full URL stays as it is. */
    public String fileUrl(String keyOrUrl) {
        if (keyOrUrl == null) {
            return "";
        }
        if (keyOrUrl.isEmpty() || keyOrUrl.startsWith("http://") || keyOrUrl.startsWith("https://")) {
            return keyOrUrl;
        }
        return url() + "/files/" + keyOrUrl;
    }

    /** The configuration file's content (config_list, city_list, pages). */
    public JsonObject config() {
        return config;
    }

    /** The items of the configuration list of the type (1 job, 2 age, 3 constellation, 4 sport). */
    public List<JsonObject> configItems(int type) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonElement list : config.getAsJsonArray("config_list")) {
            if (list.getAsJsonObject().get("type").getAsInt() == type) {
                for (JsonElement item : list.getAsJsonObject().getAsJsonArray("items")) {
                    items.add(item.getAsJsonObject());
                }
            }
        }
        return items;
    }

    public String configName(int type, int id) {
        for (JsonObject item : configItems(type)) {
            if (item.get("id").getAsInt() == id) {
                return item.get("name").getAsString();
            }
        }
        return null;
    }

    /** The name of a code of the area data, else of city_list. */
    public String cityName(String code) {
        if (areaNames.containsKey(code)) {
            return areaNames.get(code);
        }
        for (JsonElement city : config.getAsJsonArray("city_list")) {
            if (city.getAsJsonObject().get("code").getAsString().equals(code)) {
                return city.getAsJsonObject().get("name").getAsString();
            }
        }
        return null;
    }

    /** A user in the UserInfo shape the app reads. */
    public Map<String, Object> userJson(User user) {
        List<Map<String, Object>> sports = new ArrayList<Map<String, Object>>();
        for (int sportId : user.sports) {
            sports.add(map("id", sportId, "name", configName(4, sportId)));
        }
        return map("id", user.id, "phone", user.phone, "nickname", user.nickname,
                "avatar", fileUrl(user.avatar), "status", user.status, "gender", user.gender,
                "age", user.age, "age_name", configName(2, user.age),
                "constellation", user.constellation,
                "constellation_name", configName(3, user.constellation),
                "career", user.career, "career_name", configName(1, user.career),
                "type", user.type, "area_code", user.areaCode, "area_name", cityName(user.areaCode),
                "sport_list", sports, "activity_count", user.activityCount,
                "longitude", user.longitude, "latitude", user.latitude, "coach_id", CoachRoutes.coachIdOf(this, user));
    }

    // ---- the account area ----

    private void addAccountRoutes() {
        route("/account/login_code", call -> sendCode(call, "login"));
        route("/account/register_code", call -> {
            User user = user(call.param("phone"));
            if (user != null && user.password != null) {
                return fail(CODE_REFUSED, "该手机号已注册，请直接登录");
            }
            return sendCode(call, "register");
        });
        route("/account/reset_code", call -> {
            String phone = call.param("phone");
            if (phone != null && PHONE.matcher(phone).matches() && user(phone) == null) {
                return fail(CODE_REFUSED, "该手机号未注册");
            }
            Map<String, Object> reply = sendCode(call, "reset");
            if ((Integer) reply.get("code") == CODE_OK) {
                call.sessionOrNew().resetPhone = phone;
            }
            return reply;
        });
        route("/account/login", this::login);
        route("/account/register", this::register);
        route("/account/set_verify_code", call -> {
            if (call.session == null || call.session.resetPhone == null) {
                return fail(CODE_REFUSED, "请先获取验证码");
            }
            String error = useCode("reset", call.session.resetPhone, call.param("code"));
            if (error != null) {
                return fail(CODE_REFUSED, error);
            }
            // The code proves the phone, so this session now acts for its account.
            call.session.userId = user(call.session.resetPhone).id;
            return ok(null);
        });
        route("/account/set_password", loggedIn((call, user) -> {
            String password = call.param("password");
            if (password == null || !PASSWORD.matcher(password).matches()) {
                return fail(CODE_REFUSED, "密码须为6-20位字母或数字");
            }
            user.password = password;
            return ok(null);
        }));
        route("/account/login_qq", call -> loginThirdParty(call, true));
        route("/account/login_wechat", call -> loginThirdParty(call, false));
        route("/account/logout", call -> {
            if (call.session != null) {
                sessions.remove(call.session.id);
            }
            call.setCookie = "sessionid=; Path=/; Max-Age=0";
            return ok(null);
        });
        route("/account/info", loggedIn((call, user) -> ok(userJson(user))));
        route("/account/config", call -> ok(map("config_list", config.get("config_list"))));
        route("/account/city_list", call -> ok(map("city_list", config.get("city_list"))));
        route("/account/update", loggedIn(this::updateProfile));
        route("/account/update_location", loggedIn((call, user) -> {
            Double longitude = call.doubleParam("longitude");
            Double latitude = call.doubleParam("latitude");
            if (longitude == null || latitude == null) {
                return fail(CODE_REFUSED, "位置信息无效");
            }
            user.longitude = longitude;
            user.latitude = latitude;
            return ok(null);
        }));
        route("/account/add_report", loggedIn((call, user) -> {
            Integer activityId = call.intParam("activity_id");
            String content = call.param("content");
            if (activityId == null) {
                return fail(CODE_REFUSED, "举报的活动不存在");
            }
            if (content == null) {
                return fail(CODE_REFUSED, "请填写举报内容");
            }
            reports.add(new Report(user.id, activityId, content));
            return ok(null);
        }));
        route("/account/feedback", loggedIn((call, user) -> {
            String content = call.param("content");
            if (content == null) {
                return fail(CODE_REFUSED, "请填写反馈内容");
            }
            List<String> images = new ArrayList<String>();
            for (int i = 0; call.param("image[" + i + "]") != null; i++) {
                images.add(call.param("image[" + i + "]"));
            }
            feedbacks.add(new Feedback(user.id, content, images));
            return ok(null);
        }));
        route("/common/about", call -> page("about"));
        route("/common/protocol", call -> page("protocol"));
        route("/activity/notified_user_count", loggedIn((call, user) -> {
            Integer activityId = call.intParam("activity_id");
            if (activityId == null) {
                return fail(CODE_REFUSED, "活动不存在");
            }
            Set<Integer> notified = notifiedUsers.get(activityId);
            return ok(map("user_count", notified == null ? 0 : notified.size()));
        }));
        route("/upload/token", loggedIn((call, user) -> {
            String fileName = call.param("file_name");
            int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
            String extension = dot < 0 ? "" : fileName.substring(dot).replaceAll("[^.A-Za-z0-9]", "");
            String key = "u" + user.id + "_" + randomHex(8) + extension;
            String token = randomHex(16);
            uploadKeys.put(token, key);
            return ok(map("token", token, "key", key));
        }));
        route("/social/token", loggedIn((call, user) -> {
            String token = randomHex(16);
            imTokens.put(token, user.id);
            return ok(map("token", token));
        }));
    }

    private Map<String, Object> sendCode(Call call, String purpose) {
        String phone = call.param("phone");
        if (phone == null || !PHONE.matcher(phone).matches()) {
            return fail(CODE_REFUSED, "手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + phone, new SmsCode(code, System.currentTimeMillis() + CODE_LIFETIME_MS));
        lastCodes.put(phone, code);
        log("SMS code for " + phone + " (" + purpose + "): " + code);
        return ok(null);
    }

    /** Uses up the code when it is right; otherwise returns why it is refused. */
    private String useCode(String purpose, String phone, String code) {
        if (code == null) {
            return "请输入验证码";
        }
        String key = purpose + ":" + phone;
        SmsCode sent = codes.get(key);
        if (sent == null || !sent.value.equals(code)) {
            return "验证码错误";
        }
        codes.remove(key);
        if (sent.expires < System.currentTimeMillis()) {
            return "验证码已过期，请重新获取";
        }
        return null;
    }

    private User newUser() {
        User user = new User();
        user.id = nextUserId++;
        users.put(user.id, user);
        log("new user " + user.id);
        return user;
    }

    /** The code is an SMS login code, or the password of an account that has one. */
    private Object login(Call call) {
        String phone = call.param("phone");
        String code = call.param("code");
        if (phone == null || !PHONE.matcher(phone).matches()) {
            return fail(CODE_REFUSED, "手机号格式不正确");
        }
        User user = user(phone);
        if (user == null || user.password == null || !user.password.equals(code)) {
            String error = useCode("login", phone, code);
            if (error != null) {
                return fail(CODE_REFUSED, user != null && user.password != null ? "验证码或密码错误" : error);
            }
            if (user == null) {
                user = newUser();
                user.phone = phone;
            }
        }
        call.login(user);
        return ok(userJson(user));
    }

    private Object register(Call call) {
        String phone = call.param("phone");
        String password = call.param("password");
        if (phone == null || !PHONE.matcher(phone).matches()) {
            return fail(CODE_REFUSED, "手机号格式不正确");
        }
        User user = user(phone);
        if (user != null && user.password != null) {
            return fail(CODE_REFUSED, "该手机号已注册，请直接登录");
        }
        if (password == null || !PASSWORD.matcher(password).matches()) {
            return fail(CODE_REFUSED, "密码须为6-20位字母或数字");
        }
        String error = useCode("register", phone, call.param("code"));
        if (error != null) {
            return fail(CODE_REFUSED, error);
        }
        if (user == null) {
            user = newUser();
            user.phone = phone;
        }
        user.password = password;
        call.login(user);
        return ok(userJson(user));
    }

    private Object loginThirdParty(Call call, boolean qq) {
        String openid = call.param("openid");
        if (openid == null || call.param("access_token") == null) {
            return fail(CODE_REFUSED, "授权信息无效");
        }
        User user = null;
        for (User each : users.values()) {
            if (openid.equals(qq ? each.qqOpenid : each.wechatOpenid)) {
                user = each;
            }
        }
        if (user == null) {
            user = newUser();
            if (qq) {
                user.qqOpenid = openid;
            } else {
                user.wechatOpenid = openid;
            }
        }
        call.login(user);
        return ok(userJson(user));
    }

    /**
     * Stores the given fields (a missing or "null" value leaves a field as it is), marks the
     * profile complete and answers the users who share a sport with this one.
     */
    private Object updateProfile(Call call, User user) {
        String sportList = call.param("sport_list");
        if (sportList != null) {
            List<Integer> sports = new ArrayList<Integer>();
            for (String id : sportList.split(",")) {
                try {
                    sports.add(Integer.valueOf(id.trim()));
                } catch (NumberFormatException e) {
                    return fail(CODE_REFUSED, "运动项目无效");
                }
            }
            user.sports = sports;
        }
        if (call.param("nickname") != null) {
            user.nickname = call.param("nickname");
        }
        if (call.param("avatar") != null) {
            user.avatar = call.param("avatar");
        }
        if (call.param("area_code") != null) {
            user.areaCode = call.param("area_code");
        }
        Integer value;
        if ((value = call.intParam("type")) != null) {
            user.type = value;
        }
        if ((value = call.intParam("gender")) != null) {
            user.gender = value;
        }
        if ((value = call.intParam("age")) != null) {
            user.age = value;
        }
        if ((value = call.intParam("constellation")) != null) {
            user.constellation = value;
        }
        if ((value = call.intParam("career")) != null) {
            user.career = value;
        }
        user.status = 2;

        List<Map<String, Object>> recommended = new ArrayList<Map<String, Object>>();
        for (User other : users.values()) {
            if (other.id != user.id && other.status == 2
                    && !Collections.disjoint(other.sports, user.sports)) {
                recommended.add(userJson(other));
            }
        }
        return ok(map("activity_id", 0, "recommendable_users", recommended));
    }

    private String page(String name) {
        return config.getAsJsonObject("pages").get(name).getAsString();
    }

    // ---- transport ----

    private static JsonObject loadConfig() throws IOException {
        Path file = Paths.get(CONFIG_FILE);
        InputStream in = Files.exists(file) ? Files.newInputStream(file)
                : BackendServer.class.getResourceAsStream("/backend/config.json");
        if (in == null) {
            throw new IOException("configuration file not found: " + file.toAbsolutePath());
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** Provinces, cities and districts alike: every object with a code, at any depth. */
    private static void collectAreaNames(JsonElement element, Map<String, String> into) {
        if (element.isJsonArray()) {
            for (JsonElement each : element.getAsJsonArray()) {
                collectAreaNames(each, into);
            }
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            if (object.has("code")) {
                into.put(object.get("code").getAsString(), object.get("name").getAsString());
            }
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                collectAreaNames(entry.getValue(), into);
            }
        }
    }

    private static void parseParams(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseParams(exchange.getRequestURI().getRawQuery(), params);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseParams(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                        params);
            }
            log(exchange.getRequestMethod() + " " + path + " " + params.keySet());
            Handler handler = routes.get(path);
            if (handler == null) {
                send(exchange, 404, "application/json", gson.toJson(fail(404, "接口不存在")));
                return;
            }
            Object reply;
            Call call;
            synchronized (this) {
                call = new Call(exchange, path, params, sessions.get(sessionCookie(exchange)));
                reply = handler.handle(call);
            }
            if (call.setCookie != null) {
                exchange.getResponseHeaders().add("Set-Cookie", call.setCookie);
            }
            if (reply instanceof String) {
                send(exchange, 200, "text/html", (String) reply);
            } else {
                send(exchange, 200, "application/json", gson.toJson(reply));
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json", gson.toJson(fail(500, "服务器错误")));
        } finally {
            exchange.close();
        }
    }

    private static String sessionCookie(HttpExchange exchange) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers == null) {
            return null;
        }
        for (String header : headers) {
            for (String cookie : header.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("sessionid")) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
