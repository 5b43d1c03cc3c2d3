// Stands in for the coach and stadium paths of the app's backend server (/coach/*, /nearby/detail,
// /nearby/all_stadiums, /nearby/stadiums): coaches live in memory, stadiums come from the
// configuration file's stadium_list.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A user becomes a coach with the first /coach/update that names the coach; the coach then waits
 * for review (check_status 2). Sending the credentials (ID card and certificate) again puts the
 * coach back in review. The operator reviews with {@link #review}: 1 passed, 3 refused. Only
 * reviewed coaches are listed and recommended.
 */
public class CoachRoutes {

    public static final int REVIEWED = 1;
    public static final int IN_REVIEW = 2;
    public static final int REFUSED = 3;

    private static final Map<BackendServer, CoachRoutes> INSTANCES = new IdentityHashMap<>();

    public static class Experience {
        public String place;
        public String start;
        public String end;
    }

    public static class Coach {
        public int id;
        public int userId;
        public String realName;
        public String avatar;
        /** 2 教练, 3 陪练, 4 裁判. */
        public int career;
        /** 1 专职, 2 兼职. */
        public int teachingType;
        /** Id of a type-6 configuration item. */
        public int teachingSport;
        public String areaCode;
        public int gender;
        /** Id of a type-2 configuration item. */
        public int age;
        public String introduce;
        public double pricePrivate;
        public double priceGroup;
        /** 1..3, the kind of place the coach teaches at. */
        public int address;
        public String stadiums;
        public List<Experience> experience = new ArrayList<>();
        public List<String> images = new ArrayList<>();
        public String idFrontUrl;
        public String idBackUrl;
        public String certificateUrl;
        public int checkStatus = IN_REVIEW;
    }

    private final BackendServer server;
    private final Map<Integer, Coach> coachesByUser = new java.util.LinkedHashMap<>();
    private int nextCoachId = 1;

    private CoachRoutes(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer server) {
        CoachRoutes routes = new CoachRoutes(server);
        synchronized (INSTANCES) {
            INSTANCES.put(server, routes);
        }
        server.route("/coach/homepage", routes::homepage);
        server.route("/coach/list", routes::list);
        server.route("/coach/detail", routes::detail);
        server.route("/coach/info", server.loggedIn(routes::info));
        server.route("/coach/update", server.loggedIn(routes::update));
        server.route("/coach/add_image", server.loggedIn(routes::addImages));
        server.route("/nearby/all_stadiums", routes::stadiums);
        server.route("/nearby/stadiums", routes::stadiums);
        server.route("/nearby/detail", routes::stadiumDetail);
    }

    /** The coach store of a running backend. */
    public static CoachRoutes of(BackendServer server) {
        synchronized (INSTANCES) {
            return INSTANCES.get(server);
        }
    }

    /** The user's coach id as /account/info gives it (coach_id), "" when the user is no coach. */
    public static String coachIdOf(BackendServer server, BackendServer.User user) {
        CoachRoutes routes = of(server);
        Coach coach = routes == null ? null : routes.coachesByUser.get(user.id);
        return coach == null ? "" : String.valueOf(coach.id);
    }

    /** The coach of the user, or null. */
    public Coach coach(int userId) {
        synchronized (server) {
            return coachesByUser.get(userId);
        }
    }

    /** The operator's review of a coach waiting for it. */
    public void review(int userId, boolean pass) {
        synchronized (server) {
            Coach coach = coachesByUser.get(userId);
            if (coach != null) {
                coach.checkStatus = pass ? REVIEWED : REFUSED;
                server.log("coach " + coach.id + (pass ? " reviewed" : " refused"));
            }
        }
    }

    // ---- coaches ----

    private List<Coach> reviewed() {
        List<Coach> list = new ArrayList<>();
        for (Coach coach : coachesByUser.values()) {
            if (coach.checkStatus == REVIEWED) {
                list.add(coach);
            }
        }
        return list;
    }

    private Coach byId(Integer id) {
        for (Coach coach : coachesByUser.values()) {
            if (id != null && coach.id == id) {
                return coach;
            }
        }
        return null;
    }

    private Object homepage(BackendServer.Call call) {
        List<Map<String, Object>> images = new ArrayList<>();
        for (JsonElement banner : server.config().getAsJsonArray("coach_banners")) {
            images.add(BackendServer.map("image_url", server.fileUrl(banner.getAsString())));
        }
        List<Map<String, Object>> types = new ArrayList<>();
        for (JsonObject item : server.configItems(6)) {
            types.add(BackendServer.map("id", item.get("id").getAsInt(), "name", item.get("name").getAsString(),
                    "icon", server.fileUrl(item.get("icon").getAsString())));
        }
        List<Map<String, Object>> recommended = new ArrayList<>();
        for (Coach coach : reviewed()) {
            if (recommended.size() == 3) {
                break;
            }
            for (String image : coach.images) {
                images.add(BackendServer.map("image_url", server.fileUrl(image)));
            }
            recommended.add(BackendServer.map("id", coach.userId, "coach_id", coach.id,
                    "check_status", coach.checkStatus, "real_name", coach.realName,
                    "teaching_age", teachingAge(coach), "teaching_sport", server.configName(6, coach.teachingSport),
                    "avatar", server.fileUrl(coach.avatar)));
        }
        return BackendServer.ok(BackendServer.map("image_list", images, "_type_list", types,
                "recommend_list", recommended));
    }

    private Object list(BackendServer.Call call) {
        Double longitude = call.doubleParam("longitude");
        Double latitude = call.doubleParam("latitude");
        Double radius = call.doubleParam("radius");
        if (longitude == null || latitude == null) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, "缺少位置信息");
        }
        Integer sport = call.intParam("teaching_sport");
        Integer gender = call.intParam("gender");
        Integer sort = call.intParam("sort");
        String area = call.param("area");
        Integer teachingType = call.intParam("teaching_type");
        Integer career = call.intParam("career");
        List<Coach> found = new ArrayList<>();
        for (Coach coach : reviewed()) {
            BackendServer.User user = server.userById(coach.userId);
            if (user.longitude == null || user.latitude == null
                    || (radius != null && distance(longitude, latitude, user.longitude, user.latitude) > radius)
                    || (sport != null && coach.teachingSport != sport)
                    || (gender != null && coach.gender != gender)
                    || (teachingType != null && coach.teachingType != teachingType)
                    || (career != null && coach.career != career)
                    || (area != null && !inArea(coach.areaCode, area))) {
                continue;
            }
            found.add(coach);
        }
        if (sort != null && sort == 2) {
            // 评价降序: no coach has been rated yet, so all scores are equal and the order stays.
            Collections.sort(found, Comparator.comparingDouble((Coach c) -> -averageScore(c)));
        }
        int page = Math.max(1, call.intParam("page") == null ? 1 : call.intParam("page"));
        int size = Math.max(1, call.intParam("size") == null ? 10 : call.intParam("size"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            Coach coach = found.get(i);
            rows.add(BackendServer.map("id", coach.id, "teaching_type", coach.teachingType,
                    "average_score", averageScore(coach), "gender", coach.gender, "real_name", coach.realName,
                    "avatar", server.fileUrl(coach.avatar), "account_id", coach.userId,
                    "service_area", areaName(coach.areaCode), "teaching_sport", server.configName(6, coach.teachingSport),
                    "career", coach.career, "teaching_age", teachingAge(coach),
                    "price", String.valueOf((int) coach.pricePrivate), "count", "0", "stadiums", coach.stadiums));
        }
        int pageCount = Math.max(1, (found.size() + size - 1) / size);
        return BackendServer.ok(BackendServer.map("page", page, "page_count", pageCount, "size", size,
                "coach_list", rows));
    }

    private Object detail(BackendServer.Call call) {
        Coach coach = byId(call.intParam("coach_id"));
        if (coach == null) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, "教练不存在");
        }
        return BackendServer.ok(coachJson(coach));
    }

    private Object info(BackendServer.Call call, BackendServer.User user) {
        Coach coach = coachesByUser.get(user.id);
        if (coach == null) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, "您还不是教练");
        }
        Map<String, Object> body = coachJson(coach);
        body.put("price_list", body.remove("price"));
        body.put("teaching_type", coach.teachingType);
        body.put("career", coach.career);
        body.put("area", areaName(coach.areaCode));
        body.put("id_front_url", server.fileUrl(coach.idFrontUrl));
        body.put("id_back_url", server.fileUrl(coach.idBackUrl));
        body.put("certificate_url", server.fileUrl(coach.certificateUrl));
        return BackendServer.ok(body);
    }

    private Map<String, Object> coachJson(Coach coach) {
        BackendServer.User user = server.userById(coach.userId);
        List<Map<String, Object>> experience = new ArrayList<>();
        for (Experience each : coach.experience) {
            experience.add(BackendServer.map("start_time", each.start, "end_time", each.end, "place", each.place));
        }
        List<Map<String, Object>> images = new ArrayList<>();
        for (int i = 0; i < coach.images.size(); i++) {
            images.add(BackendServer.map("id", i + 1, "image_url", server.fileUrl(coach.images.get(i))));
        }
        List<Map<String, Object>> prices = new ArrayList<>();
        prices.add(BackendServer.map("name", "", "price_private", coach.pricePrivate,
                "price_group", coach.priceGroup, "describe", ""));
        return BackendServer.map("id", coach.id, "account_id", coach.userId, "real_name", coach.realName,
                "phone", user.phone, "avatar", server.fileUrl(coach.avatar), "introduce", coach.introduce,
                "gender", coach.gender, "address", coach.address, "note", "",
                "teaching_sport", server.configName(6, coach.teachingSport), "teaching_age", teachingAge(coach),
                "age", server.configName(2, coach.age), "check_status", coach.checkStatus,
                "stadiums", coach.stadiums, "experience", experience, "image_list", images, "price", prices);
    }

    /** Stores the fields sent; a missing field stays as it was. */
    private Object update(BackendServer.Call call, BackendServer.User user) {
        Coach coach = coachesByUser.get(user.id);
        if (coach == null) {
            if (call.param("real_name") == null || call.intParam("teaching_sport") == null
                    || call.intParam("career") == null) {
                return BackendServer.fail(BackendServer.CODE_REFUSED, "请先填写教练资料");
            }
            coach = new Coach();
            coach.id = nextCoachId++;
            coach.userId = user.id;
            coachesByUser.put(user.id, coach);
        }
        String text;
        Integer number;
        Double amount;
        if ((text = call.param("real_name")) != null) {
            coach.realName = text;
        }
        if ((text = call.param("avatar")) != null) {
            coach.avatar = text;
        }
        if ((text = call.param("area_code")) != null) {
            coach.areaCode = text;
        }
        if ((text = call.param("introduce")) != null) {
            coach.introduce = text;
        }
        if ((text = call.param("stadiums")) != null) {
            coach.stadiums = text;
        }
        if ((number = call.intParam("career")) != null) {
            coach.career = number;
        }
        if ((number = call.intParam("teaching_type")) != null) {
            coach.teachingType = number;
        }
        if ((number = call.intParam("teaching_sport")) != null) {
            coach.teachingSport = number;
        }
        if ((number = call.intParam("gender")) != null) {
            coach.gender = number;
        }
        if ((number = call.intParam("age")) != null) {
            coach.age = number;
        }
        if ((number = call.intParam("address")) != null) {
            coach.address = number;
        }
        if ((amount = call.doubleParam("price_private")) != null) {
            coach.pricePrivate = amount;
        }
        if ((amount = call.doubleParam("price_group")) != null) {
            coach.priceGroup = amount;
        }
        if (call.param("experience[0][place]") != null) {
            coach.experience.clear();
            for (int i = 0; call.param("experience[" + i + "][place]") != null; i++) {
                Experience each = new Experience();
                each.place = call.param("experience[" + i + "][place]");
                each.start = call.param("experience[" + i + "][start]");
                each.end = call.param("experience[" + i + "][end]");
                coach.experience.add(each);
            }
        }
        String front = call.param("id_front_url");
        String back = call.param("id_back_url");
        String certificate = call.param("certificate_url");
        if (changed(server, coach.idFrontUrl, front) || changed(server, coach.idBackUrl, back)
                || changed(server, coach.certificateUrl, certificate)) {
            coach.idFrontUrl = front == null ? coach.idFrontUrl : front;
            coach.idBackUrl = back == null ? coach.idBackUrl : back;
            coach.certificateUrl = certificate == null ? coach.certificateUrl : certificate;
            coach.checkStatus = IN_REVIEW;
        }
        return BackendServer.ok(BackendServer.map());
    }

    /** A key and the URL the server gives for it (what the edit screen sends back) are the same file. */
    private static boolean changed(BackendServer server, String stored, String sent) {
        return sent != null && !server.fileUrl(sent).equals(server.fileUrl(stored));
    }

    private Object addImages(BackendServer.Call call, BackendServer.User user) {
        Coach coach = coachesByUser.get(user.id);
        if (coach == null) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, "您还不是教练");
        }
        List<String> images = new ArrayList<>();
        for (int i = 0; call.param("image[" + i + "][url]") != null; i++) {
            images.add(call.param("image[" + i + "][url]"));
        }
        coach.images = images;
        return BackendServer.ok(BackendServer.map());
    }

    /** Years since the start of the coach's earliest experience (dates as yyyyMMdd). */
    private static String teachingAge(Coach coach) {
        int first = 0;
        for (Experience each : coach.experience) {
            if (each.start != null && each.start.length() >= 4 && each.start.substring(0, 4).matches("\\d{4}")) {
                int year = Integer.parseInt(each.start.substring(0, 4));
                first = first == 0 ? year : Math.min(first, year);
            }
        }
        return String.valueOf(first == 0 ? 0 : Math.max(0, Calendar.getInstance().get(Calendar.YEAR) - first));
    }

    private static float averageScore(Coach coach) {
        return 0f;
    }

    private String areaName(String code) {
        String name = code == null ? null : server.cityName(code);
        return name != null ? name : code;
    }

    /** A district code lies in the coach's area when it is the coach's code or its city's. */
    private static boolean inArea(String coachCode, String area) {
        if (coachCode == null) {
            return false;
        }
        return coachCode.equals(area)
                || (coachCode.endsWith("00") && area.length() == coachCode.length()
                && area.startsWith(coachCode.substring(0, coachCode.length() - 2)));
    }

    // ---- stadiums ----

    private Object stadiums(BackendServer.Call call) {
        Double longitude = call.doubleParam("longitude");
        Double latitude = call.doubleParam("latitude");
        if (longitude == null || latitude == null) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, "缺少位置信息");
        }
        Double radius = call.doubleParam("radius");
        String areaName = call.param("area_name");
        Integer type = call.intParam("stadiums_type");
        String search = call.param("search_name");
        List<Map<String, Object>> found = new ArrayList<>();
        for (JsonElement element : server.config().getAsJsonArray("stadium_list")) {
            JsonObject stadium = element.getAsJsonObject();
            double distance = distance(longitude, latitude, stadium.get("longitude").getAsDouble(),
                    stadium.get("latitude").getAsDouble());
            String city = stadium.get("city").getAsString();
            String district = stadium.get("district").getAsString();
            if ((radius != null && distance > radius)
                    || (areaName != null && !city.contains(areaName.replace("市", ""))
                    && !district.equals(areaName))
                    || (type != null && stadium.get("type").getAsInt() != type)
                    || (search != null && !stadium.get("name").getAsString().contains(search))) {
                continue;
            }
            found.add(BackendServer.map("id", stadium.get("id").getAsInt(), "name", stadium.get("name").getAsString(),
                    "image", server.fileUrl(stadium.get("image").getAsString()),
                    "address", stadium.get("address").getAsString(), "distance", Math.round(distance * 10) / 10.0,
                    "shop_time", stadium.get("shop_time").getAsString(), "sport_list", stadium.get("sport_list")));
        }
        Collections.sort(found, Comparator.comparingDouble(row -> (Double) row.get("distance")));
        int page = Math.max(1, call.intParam("page") == null ? 1 : call.intParam("page"));
        int size = Math.max(1, call.intParam("size") == null ? 10 : call.intParam("size"));
        List<Map<String, Object>> rows = new ArrayList<>(found.subList(Math.min(found.size(), (page - 1) * size),
                Math.min(found.size(), page * size)));
        int pageCount = Math.max(1, (found.size() + size - 1) / size);
        return BackendServer.ok(BackendServer.map("page", page, "page_count", pageCount, "size", size,
                "stadiums_list", rows));
    }

    private Object stadiumDetail(BackendServer.Call call) {
        Integer id = call.intParam("stadiums_id");
        for (JsonElement element : server.config().getAsJsonArray("stadium_list")) {
            JsonObject stadium = element.getAsJsonObject();
            if (id != null && stadium.get("id").getAsInt() == id) {
                List<String> images = new ArrayList<>();
                for (JsonElement image : stadium.getAsJsonArray("image_list")) {
                    images.add(server.fileUrl(image.getAsString()));
                }
                List<Map<String, Object>> tags = new ArrayList<>();
                for (JsonElement tag : stadium.getAsJsonArray("tag_list")) {
                    tags.add(BackendServer.map("name", tag.getAsJsonObject().get("name").getAsString(),
                            "image", server.fileUrl(tag.getAsJsonObject().get("image").getAsString())));
                }
                StringBuilder table = new StringBuilder("<table><tr><th>项目</th><th>时间</th><th>价格</th></tr>");
                for (JsonElement sport : stadium.getAsJsonArray("sport_list")) {
                    JsonObject row = sport.getAsJsonObject();
                    table.append("<tr><td>").append(row.get("name").getAsString()).append("</td><td>")
                            .append(row.get("start_time").getAsString()).append("-")
                            .append(row.get("end_time").getAsString()).append("</td><td>")
                            .append(row.get("price").getAsString()).append("元/小时</td></tr>");
                }
                table.append("</table>");
                return BackendServer.ok(BackendServer.map("id", id, "name", stadium.get("name").getAsString(),
                        "image", server.fileUrl(stadium.get("image").getAsString()),
                        "address", stadium.get("address").getAsString(), "phone", stadium.get("phone").getAsString(),
                        "latitude", stadium.get("latitude").getAsDouble(),
                        "longitude", stadium.get("longitude").getAsDouble(),
                        "shop_time", stadium.get("shop_time").getAsString(), "sport_table", table.toString(),
                        "introduce", stadium.get("introduce").getAsString(), "tag_list", tags, "image_list", images));
            }
        }
        return BackendServer.fail(BackendServer.CODE_REFUSED, "场馆不存在");
    }

    /** Metres between two points (haversine). */
    static double distance(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
