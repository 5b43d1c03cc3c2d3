// Stands in for the activity paths of the app's backend server (/activity/list, create, update,
// detail, apply, update_apply_status, invite_accept, invite_refuse, comment, comment_list,
// participator_list, candidate_list, applying_approve, cancel, joined_activity,
// published_activity) and its notification lists (/message/activity, /message/system,
// /message/system_detail). All in memory.
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.User;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * An activity is open (status 1) until its time passes (3) or its initiator cancels it (4). Each
 * other user has a join status in it: 0 none, 1 applied, 2 approved, 4 application cancelled,
 * 8 invited (through /activity/invite_player), 9 invitation accepted, 10 invitation refused.
 * apply_count counts statuses 1, 2 and 9; participants are 2 and 9. Times are "yyyyMMddHH:mm".
 */
public class SportsRoutes implements FriendsRoutes.Activities {

    public static final int STATUS_OPEN = 1;
    public static final int STATUS_ENDED = 3;
    public static final int STATUS_CANCELLED = 4;

    public static final int JOIN_NONE = 0;
    public static final int JOIN_APPLIED = 1;
    public static final int JOIN_APPROVED = 2;
    public static final int JOIN_CANCELLED = 4;
    public static final int JOIN_INVITED = 8;
    public static final int JOIN_ACCEPTED = 9;
    public static final int JOIN_REFUSED = 10;

    private static final Map<BackendServer, SportsRoutes> INSTANCES = new IdentityHashMap<>();

    public static class Comment {
        public final int id;
        public final int authorId;
        public final String content;
        public final String time;

        Comment(int id, int authorId, String content, String time) {
            this.id = id;
            this.authorId = authorId;
            this.content = content;
            this.time = time;
        }
    }

    public static class Activity {
        public int id;
        public int initiatorId;
        public String name;
        public String time;
        public int amount;
        public int chargeType;
        /** 1 男, 2 女, 3 不限. */
        public int gender;
        public double longitude;
        public double latitude;
        public String extraNote;
        public int sportType;
        public int sportId;
        public String customSport;
        public String address;
        public String addressCode;
        public String gaodeCode;
        public boolean cancelled;
        public long created;
        /** User id to join status, in the order they first took part. */
        public final Map<Integer, Integer> joins = new LinkedHashMap<>();
        public final Map<Integer, String> successTimes = new LinkedHashMap<>();
        public final List<Comment> comments = new ArrayList<>();
    }

    /** An activity notification of one user. */
    public static class Notification {
        public final int activityId;
        public final int fromUserId;
        public final String title;
        public final String time;
        public boolean isNew = true;

        Notification(int activityId, int fromUserId, String title, String time) {
            this.activityId = activityId;
            this.fromUserId = fromUserId;
            this.title = title;
            this.time = time;
        }
    }

    public static class SystemMessage {
        public final int id;
        public final String title;
        public final String image;
        public final String html;
        public final String time;

        SystemMessage(int id, String title, String image, String html, String time) {
            this.id = id;
            this.title = title;
            this.image = image;
            this.html = html;
            this.time = time;
        }
    }

    private final BackendServer server;
    private final Map<Integer, Activity> activities = new LinkedHashMap<>();
    private final Map<Integer, List<Notification>> notifications = new LinkedHashMap<>();
    private final List<SystemMessage> systemMessages = new ArrayList<>();
    private int nextActivityId = 1;
    private int nextCommentId = 1;

    private SportsRoutes(BackendServer server) {
        this.server = server;
    }

    public static SportsRoutes of(BackendServer server) {
        synchronized (INSTANCES) {
            return INSTANCES.get(server);
        }
    }

    static void register(BackendServer server) {
        SportsRoutes routes = new SportsRoutes(server);
        synchronized (INSTANCES) {
            INSTANCES.put(server, routes);
        }
        FriendsRoutes friends = FriendsRoutes.of(server);
        if (friends != null) {
            friends.setActivities(routes);
        }
        server.route("/activity/list", routes::list);
        server.route("/activity/create", server.loggedIn((call, user) -> routes.save(call, user, null)));
        server.route("/activity/update", server.loggedIn((call, user) -> {
            Activity activity = routes.activities.get(call.intParam("activity_id"));
            if (activity == null || activity.initiatorId != user.id) {
                return BackendServer.fail(BackendServer.CODE_REFUSED, "只有发起人可以编辑活动");
            }
            return routes.save(call, user, activity);
        }));
        server.route("/activity/detail", call -> {
            Activity activity = routes.activities.get(call.intParam("activity_id"));
            if (activity == null) {
                return BackendServer.fail(BackendServer.CODE_REFUSED, "活动不存在");
            }
            return BackendServer.ok(routes.activityJson(activity, call.user(), call));
        });
        server.route("/activity/apply", server.loggedIn(routes::apply));
        server.route("/activity/update_apply_status", server.loggedIn(routes::cancelApplication));
        server.route("/activity/invite_accept", server.loggedIn((call, user) -> routes.answerInvite(call, user, true)));
        server.route("/activity/invite_refuse", server.loggedIn((call, user) -> routes.answerInvite(call, user, false)));
        server.route("/activity/comment", server.loggedIn(routes::comment));
        server.route("/activity/comment_list", routes::commentList);
        server.route("/activity/participator_list", routes::participators);
        server.route("/activity/candidate_list", server.loggedIn(routes::candidates));
        server.route("/activity/applying_approve", server.loggedIn(routes::approve));
        server.route("/activity/cancel", server.loggedIn(routes::cancel));
        server.route("/activity/joined_activity", server.loggedIn((call, user) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Activity activity : routes.newestFirst()) {
                int status = routes.joinStatus(activity, user.id);
                if (status == JOIN_APPLIED || status == JOIN_APPROVED || status == JOIN_ACCEPTED) {
                    rows.add(routes.activityJson(activity, user, call));
                }
            }
            return routes.page(call, rows, 10, "activity_list");
        }));
        server.route("/activity/published_activity", server.loggedIn((call, user) ->
                routes.page(call, routes.publishedBy(user.id), 10, "activity_list")));
        server.route("/message/activity", server.loggedIn(routes::activityMessages));
        server.route("/message/system", server.loggedIn((call, user) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (SystemMessage message : routes.systemMessages) {
                rows.add(BackendServer.map("title", message.title, "time", message.time,
                        "image", server.fileUrl(message.image), "detail_id", String.valueOf(message.id),
                        "system_id", message.id, "type", 3, "is_new", false));
            }
            ChatRoutes chat = ChatRoutes.of(server);
            if (chat != null) {
                chat.readNotices(user.id, 3);
            }
            return BackendServer.ok(BackendServer.map("total_pages", 1, "message_list", rows));
        }));
        server.route("/message/system_detail", call -> {
            Integer id = call.intParam("msg_id");
            for (SystemMessage message : routes.systemMessages) {
                if (id != null && message.id == id) {
                    return message.html;
                }
            }
            return "";
        });
    }

    // ---- what other parts and tests read or set ----

    public Activity activity(int id) {
        synchronized (server) {
            return activities.get(id);
        }
    }

    public List<Activity> activities() {
        synchronized (server) {
            return new ArrayList<>(activities.values());
        }
    }

    public List<Notification> notifications(int userId) {
        synchronized (server) {
            List<Notification> list = notifications.get(userId);
            return list == null ? new ArrayList<Notification>() : new ArrayList<>(list);
        }
    }

    /** Sends a system message (its detail is the HTML page) to every user. */
    public void addSystemMessage(String title, String image, String html) {
        synchronized (server) {
            systemMessages.add(0, new SystemMessage(systemMessages.size() + 1, title, image, html, now()));
            ChatRoutes chat = ChatRoutes.of(server);
            for (User user : server.users()) {
                if (chat != null) {
                    chat.addNotice(user.id, 3, "系统消息", title);
                }
            }
        }
    }

    @Override
    public List<Map<String, Object>> publishedBy(int userId) {
        synchronized (server) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Activity activity : newestFirst()) {
                if (activity.initiatorId == userId) {
                    rows.add(activityJson(activity, null, null));
                }
            }
            return rows;
        }
    }

    @Override
    public Collection<Integer> members(int activityId) {
        synchronized (server) {
            Activity activity = activities.get(activityId);
            if (activity == null) {
                return null;
            }
            Set<Integer> members = new LinkedHashSet<>();
            members.add(activity.initiatorId);
            members.addAll(participants(activity));
            return members;
        }
    }

    // ---- the paths ----

    private Object list(Call call) {
        Double longitude = call.doubleParam("longitude");
        Double latitude = call.doubleParam("latitude");
        Double radius = call.doubleParam("radius");
        Integer sport = call.intParam("sport");
        Integer gender = call.intParam("gender");
        Integer order = call.intParam("order");
        // A chosen city (a code the area data names) takes the radius's place: it may lie far from the user.
        String city = server.cityName(call.param("code")) == null ? null : call.param("code");
        List<Activity> found = new ArrayList<>();
        for (Activity activity : newestFirst()) {
            if (status(activity) != STATUS_OPEN) {
                continue;
            }
            if (city != null && !sameCity(placeCode(activity), city)) {
                continue;
            }
            if (city == null && radius != null && longitude != null && latitude != null
                    && distance(activity, longitude, latitude) > radius) {
                continue;
            }
            if (sport != null && sport > 0 && (activity.sportType != 1 || activity.sportId != sport)) {
                continue;
            }
            User initiator = server.userById(activity.initiatorId);
            if (gender != null && gender > 0 && (initiator == null || initiator.gender != gender)) {
                continue;
            }
            found.add(activity);
        }
        // order 2 nearest first, 3 soonest first; otherwise newest first.
        if (order != null && order == 2 && longitude != null && latitude != null) {
            found.sort(Comparator.comparingDouble(a -> distance(a, longitude, latitude)));
        } else if (order != null && order == 3) {
            found.sort(Comparator.comparing(a -> a.time.replaceAll("\\D", "")));
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Activity activity : found) {
            rows.add(activityJson(activity, call.user(), call));
        }
        return page(call, rows, 20, "activity_list");
    }

    /** Creates an activity (activity null) or updates it from the form's fields. */
    private Object save(Call call, User user, Activity activity) {
        String name = call.param("activity_name");
        String time = normalTime(call.param("time"));
        Integer amount = call.intParam("amount");
        Integer chargeType = call.intParam("charge_type");
        Integer gender = call.intParam("gender");
        Double longitude = call.doubleParam("longitude");
        Double latitude = call.doubleParam("latitude");
        Integer sportType = call.intParam("sport_type");
        Integer sportId = call.intParam("sport_id");
        if (name == null) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, "请填写活动标题");
        }
        if (time == null) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, "请选择时间");
        }
        if (parseTime(time).getTime() < System.currentTimeMillis()) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, "活动时间不能早于当前时间");
        }
        if (amount == null || chargeType == null || gender == null || longitude == null || latitude == null) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, "活动信息不完整");
        }
        if (sportType == null) {
            sportType = 1;
        }
        String customSport = call.param("custom_sport");
        // An update may leave the sport out (sport_id omitted): the activity keeps its sport.
        boolean noSport = sportType == 2 ? customSport == null
                : sportId == null ? activity == null : server.configName(4, sportId) == null;
        if (noSport) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, "请选择运动项目");
        }
        String address;
        String addressCode = call.param("address_code");
        if (call.param("custom_address") != null) {
            address = call.param("custom_address");
        } else {
            address = stadiumName(call.intParam("address"));
            // An update whose place was not picked again (address 0) keeps the activity's place.
            if (address == null && activity != null && Integer.valueOf(0).equals(call.intParam("address"))) {
                address = activity.address;
                addressCode = activity.addressCode;
            }
            if (address == null) {
                return BackendServer.fail(BackendServer.CODE_REFUSED, "请选择运动地点");
            }
        }
        boolean created = activity == null;
        if (created) {
            activity = new Activity();
            activity.id = nextActivityId++;
            activity.initiatorId = user.id;
            activity.created = System.currentTimeMillis();
            activity.gaodeCode = call.param("gaode_code");
        }
        activity.name = name;
        activity.time = time;
        activity.amount = amount;
        activity.chargeType = chargeType;
        activity.gender = gender;
        activity.longitude = longitude;
        activity.latitude = latitude;
        activity.extraNote = call.param("extra_note");
        if (sportType == 2 || sportId != null) {
            activity.sportType = sportType;
            activity.sportId = sportId == null ? 0 : sportId;
            activity.customSport = sportType == 2 ? customSport : null;
        }
        activity.address = address;
        activity.addressCode = addressCode;
        if (!created) {
            for (int member : participants(activity)) {
                notify(member, activity, user, "修改了活动信息");
            }
            return BackendServer.ok(null);
        }
        activities.put(activity.id, activity);
        user.activityCount++;
        ChatRoutes chat = ChatRoutes.of(server);
        if (chat != null) {
            chat.addGroupMember(activity.id, activity.name, user.id, user.id);
        }
        // Users who like the sport are told of the new activity.
        List<Map<String, Object>> recommended = new ArrayList<>();
        List<Integer> told = new ArrayList<>();
        for (User other : server.users()) {
            if (other.id != user.id && other.status == 2 && activity.sportType == 1
                    && other.sports.contains(activity.sportId)) {
                recommended.add(server.userJson(other));
                told.add(other.id);
            }
        }
        server.addNotifiedUsers(activity.id, told);
        return BackendServer.ok(BackendServer.map("activity_id", activity.id, "recommendable_users", recommended));
    }

    private Object apply(Call call, User user) {
        Activity activity = activities.get(call.intParam("activity_id"));
        String refusal = joinRefusal(activity, user);
        if (refusal != null) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, refusal);
        }
        int status = joinStatus(activity, user.id);
        if (status == JOIN_APPLIED || status == JOIN_APPROVED || status == JOIN_ACCEPTED) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, "您已报名该活动");
        }
        activity.joins.put(user.id, JOIN_APPLIED);
        notify(activity.initiatorId, activity, user, "报名了你的活动");
        return BackendServer.ok(null);
    }

    private Object cancelApplication(Call call, User user) {
        Activity activity = activities.get(call.intParam("activity_id"));
        Integer accountId = call.intParam("account_id");
        Integer status = call.intParam("status");
        if (activity == null) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, "活动不存在");
        }
        if (accountId == null || accountId != user.id || status == null || status != JOIN_CANCELLED) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, "只能取消自己的报名");
        }
        int current = joinStatus(activity, user.id);
        if (current != JOIN_APPLIED && current != JOIN_APPROVED) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, "您未报名该活动");
        }
        activity.joins.put(user.id, JOIN_CANCELLED);
        activity.successTimes.remove(user.id);
        notify(activity.initiatorId, activity, user, "取消了报名");
        return BackendServer.ok(null);
    }

    private Object answerInvite(Call call, User user, boolean accept) {
        Activity activity = activities.get(call.intParam("activity_id"));
        String refusal = joinRefusal(activity, user);
        if (refusal != null) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, refusal);
        }
        if (joinStatus(activity, user.id) != JOIN_INVITED) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, "您没有待处理的邀请");
        }
        if (accept) {
            activity.joins.put(user.id, JOIN_ACCEPTED);
            join(activity, user);
            notify(activity.initiatorId, activity, user, "接受了你的邀请");
        } else {
            activity.joins.put(user.id, JOIN_REFUSED);
            notify(activity.initiatorId, activity, user, "拒绝了你的邀请");
        }
        return BackendServer.ok(null);
    }

    private Object comment(Call call, User user) {
        Activity activity = activities.get(call.intParam("activity_id"));
        String content = call.param("content");
        if (activity == null) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, "活动不存在");
        }
        if (content == null) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, "评论不能为空!");
        }
        activity.comments.add(0, new Comment(nextCommentId++, user.id, content, now()));
        if (activity.initiatorId != user.id) {
            notify(activity.initiatorId, activity, user, "评论了你的活动：" + content);
        }
        return BackendServer.ok(null);
    }

    private Object commentList(Call call) {
        Activity activity = activities.get(call.intParam("activity_id"));
        if (activity == null) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, "活动不存在");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Comment comment : activity.comments) {
            User author = server.userById(comment.authorId);
            rows.add(BackendServer.map("id", comment.id, "time", comment.time, "content", comment.content,
                    "author", BackendServer.map("id", author.id, "nickname", author.nickname,
                            "avatar", server.fileUrl(author.avatar))));
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> reply = (Map<String, Object>) page(call, rows, 20, "comment_list");
        ((Map<String, Object>) reply.get("body")).put("comment_count", rows.size());
        return reply;
    }

    private Object participators(Call call) {
        Activity activity = activities.get(call.intParam("activity_id"));
        if (activity == null) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, "活动不存在");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int id : participants(activity)) {
            User member = server.userById(id);
            rows.add(BackendServer.map("id", member.id, "nickname", member.nickname,
                    "avatar", server.fileUrl(member.avatar), "successful_time", activity.successTimes.get(id)));
        }
        return page(call, rows, 10, "participator_list");
    }

    private Object candidates(Call call, User user) {
        Activity activity = activities.get(call.intParam("activity_id"));
        if (activity == null || activity.initiatorId != user.id) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, "只有发起人可以管理报名");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<Integer, Integer> join : activity.joins.entrySet()) {
            if (join.getValue() == JOIN_APPLIED) {
                rows.add(server.userJson(server.userById(join.getKey())));
            }
        }
        return BackendServer.ok(BackendServer.map("candidate_list", rows));
    }

    private Object approve(Call call, User user) {
        Activity activity = activities.get(call.intParam("activity_id"));
        if (activity == null || activity.initiatorId != user.id) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, "只有发起人可以管理报名");
        }
        if (status(activity) != STATUS_OPEN) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, "活动已结束或已取消");
        }
        List<User> chosen = new ArrayList<>();
        String userList = call.param("user_list");
        for (String id : userList == null ? new String[0] : userList.split(",")) {
            User applicant;
            try {
                applicant = id.trim().isEmpty() ? null : server.userById(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                applicant = null;
            }
            if (applicant != null && joinStatus(activity, applicant.id) == JOIN_APPLIED) {
                chosen.add(applicant);
            } else if (!id.trim().isEmpty()) {
                return BackendServer.fail(BackendServer.CODE_REFUSED, "所选用户未报名该活动");
            }
        }
        if (chosen.isEmpty()) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, "请选择报名者");
        }
        for (User applicant : chosen) {
            activity.joins.put(applicant.id, JOIN_APPROVED);
            join(activity, applicant);
            notify(applicant.id, activity, user, "通过了你的报名");
        }
        return BackendServer.ok(null);
    }

    private Object cancel(Call call, User user) {
        Activity activity = activities.get(call.intParam("activity_id"));
        if (activity == null || activity.initiatorId != user.id) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, "只有发起人可以取消活动");
        }
        if (activity.cancelled) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, "活动已取消");
        }
        activity.cancelled = true;
        for (Map.Entry<Integer, Integer> join : activity.joins.entrySet()) {
            if (join.getValue() == JOIN_APPLIED || join.getValue() == JOIN_APPROVED
                    || join.getValue() == JOIN_ACCEPTED) {
                notify(join.getKey(), activity, user, "取消了活动");
            }
        }
        return BackendServer.ok(null);
    }

    private Object activityMessages(Call call, User user) {
        List<Notification> list = notifications.get(user.id);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Notification notification : list == null ? new ArrayList<Notification>() : list) {
            User from = server.userById(notification.fromUserId);
            Activity activity = activities.get(notification.activityId);
            rows.add(BackendServer.map("title", notification.title, "nickname", from.nickname,
                    "time", notification.time, "is_new", notification.isNew,
                    "is_initiator", activity.initiatorId == user.id, "activity_id", activity.id,
                    "image", server.fileUrl(from.avatar), "user_id", String.valueOf(from.id), "type", 2));
        }
        int size = positive(call.intParam("size"), 20);
        int page = positive(call.intParam("page"), 1);
        Map<String, Object> body = BackendServer.map("total_pages", Math.max(1, (rows.size() + size - 1) / size),
                "message_list", slice(rows, page, size));
        // Listing them reads them.
        for (Notification notification : list == null ? new ArrayList<Notification>() : list) {
            notification.isNew = false;
        }
        ChatRoutes chat = ChatRoutes.of(server);
        if (chat != null) {
            chat.readNotices(user.id, 2);
        }
        return BackendServer.ok(body);
    }

    // ---- helpers ----

    private String joinRefusal(Activity activity, User user) {
        if (activity == null) {
            return "活动不存在";
        }
        if (activity.initiatorId == user.id) {
            return "不能报名自己发起的活动";
        }
        if (status(activity) != STATUS_OPEN) {
            return activity.cancelled ? "活动已取消" : "活动已结束";
        }
        return null;
    }

    private void join(Activity activity, User user) {
        activity.successTimes.put(user.id, now());
        user.activityCount++;
        ChatRoutes chat = ChatRoutes.of(server);
        if (chat != null) {
            chat.addGroupMember(activity.id, activity.name, activity.initiatorId, user.id);
        }
    }

    private void notify(int userId, Activity activity, User from, String title) {
        notifications.computeIfAbsent(userId, k -> new ArrayList<>())
                .add(0, new Notification(activity.id, from.id, title, now()));
        ChatRoutes chat = ChatRoutes.of(server);
        if (chat != null) {
            chat.addNotice(userId, 2, from.nickname, title);
        }
    }

    int joinStatus(Activity activity, int userId) {
        Integer status = activity.joins.get(userId);
        if (status != null) {
            return status;
        }
        FriendsRoutes friends = FriendsRoutes.of(server);
        return friends != null && friends.invited(activity.id).contains(userId) ? JOIN_INVITED : JOIN_NONE;
    }

    private List<Integer> participants(Activity activity) {
        List<Integer> ids = new ArrayList<>();
        for (Map.Entry<Integer, Integer> join : activity.joins.entrySet()) {
            if (join.getValue() == JOIN_APPROVED || join.getValue() == JOIN_ACCEPTED) {
                ids.add(join.getKey());
            }
        }
        return ids;
    }

    private int status(Activity activity) {
        if (activity.cancelled) {
            return STATUS_CANCELLED;
        }
        return parseTime(activity.time).getTime() < System.currentTimeMillis() ? STATUS_ENDED : STATUS_OPEN;
    }

    private List<Activity> newestFirst() {
        List<Activity> list = new ArrayList<>(activities.values());
        list.sort((a, b) -> Integer.compare(b.id, a.id));
        return list;
    }

    /** The activity as the lists and the detail read it, seen by viewer (may be null). */
    private Map<String, Object> activityJson(Activity activity, User viewer, Call call) {
        User initiator = server.userById(activity.initiatorId);
        int applyCount = 0;
        for (int status : activity.joins.values()) {
            if (status == JOIN_APPLIED || status == JOIN_APPROVED || status == JOIN_ACCEPTED) {
                applyCount++;
            }
        }
        Double longitude = call == null ? null : call.doubleParam("longitude");
        Double latitude = call == null ? null : call.doubleParam("latitude");
        Double distance = longitude == null || latitude == null ? null
                : (double) Math.round(distance(activity, longitude, latitude));
        String sport = activity.sportType == 2 ? activity.customSport : server.configName(4, activity.sportId);
        String icon = null;
        for (JsonObject item : server.configItems(4)) {
            if (activity.sportType == 1 && item.get("id").getAsInt() == activity.sportId) {
                JsonElement value = item.get("icon");
                icon = value == null || value.isJsonNull() ? null : server.fileUrl(value.getAsString());
            }
        }
        Map<String, Object> initiatorJson = BackendServer.map("id", initiator.id, "name", initiator.nickname,
                "phone", initiator.phone, "avatar", server.fileUrl(initiator.avatar), "gender", initiator.gender,
                "activity_count", initiator.activityCount, "career", server.configName(1, initiator.career),
                "age", server.configName(2, initiator.age),
                "constellation", server.configName(3, initiator.constellation));
        return BackendServer.map("id", activity.id, "activity_name", activity.name, "address", activity.address,
                "address_code", activity.addressCode, "sport", sport, "sport_icon", icon, "time", activity.time,
                "amount", activity.amount, "status", status(activity), "charge_type", activity.chargeType,
                "create_time", time(activity.created),
                "extra_note", activity.extraNote, "note", activity.extraNote,
                "gender", activity.gender == 1 ? "男" : activity.gender == 2 ? "女" : "不限",
                "join_status", viewer == null ? JOIN_NONE : joinStatus(activity, viewer.id),
                "remarkable", status(activity) == STATUS_ENDED && viewer != null && (viewer.id == activity.initiatorId
                        || participants(activity).contains(viewer.id)),
                "distance", distance, "apply_count", applyCount, "comment_count", activity.comments.size(),
                "initiator", initiatorJson);
    }

    private Map<String, Object> page(Call call, List<Map<String, Object>> rows, int defaultSize, String key) {
        int size = positive(call.intParam("size"), defaultSize);
        int page = positive(call.intParam("page"), 1);
        return BackendServer.ok(BackendServer.map("page", page, "size", size,
                "page_count", Math.max(1, (rows.size() + size - 1) / size), key, slice(rows, page, size)));
    }

    private static List<Map<String, Object>> slice(List<Map<String, Object>> rows, int page, int size) {
        int from = Math.min(rows.size(), (page - 1) * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    private static int positive(Integer value, int otherwise) {
        return value == null || value < 1 ? otherwise : value;
    }

    /** The area code of the activity's place: its own, else its stadium's, else where it was published. */
    private String placeCode(Activity activity) {
        if (activity.addressCode != null) {
            return activity.addressCode;
        }
        for (JsonElement element : server.config().getAsJsonArray("stadium_list")) {
            JsonObject stadium = element.getAsJsonObject();
            if (stadium.get("name").getAsString().equals(activity.address)) {
                return stadium.get("area_code").getAsString();
            }
        }
        return activity.gaodeCode;
    }

    /** Codes of one city share their first four digits (510100 成都市, 510104 锦江区). */
    private static boolean sameCity(String code, String city) {
        return code != null && code.length() >= 4 && city.length() >= 4 && code.startsWith(city.substring(0, 4));
    }

    private String stadiumName(Integer id) {
        if (id == null) {
            return null;
        }
        for (JsonElement element : server.config().getAsJsonArray("stadium_list")) {
            JsonObject stadium = element.getAsJsonObject();
            if (stadium.get("id").getAsInt() == id) {
                return stadium.get("name").getAsString();
            }
        }
        return null;
    }

    private static double distance(Activity activity, double longitude, double latitude) {
        return CoachRoutes.distance(longitude, latitude, activity.longitude, activity.latitude);
    }

    private static String now() {
        return time(System.currentTimeMillis());
    }

    /** A moment in the form the routes send times: "yyyyMMddHH:mm". */
    static String time(long millis) {
        return new SimpleDateFormat("yyyyMMddHH:mm", Locale.US).format(new Date(millis));
    }

    /** "yyyyMMddHH:mm" from any form with those digits ("2030-01-02 10:30", "2030010210:30"). */
    private static String normalTime(String time) {
        String digits = time == null ? "" : time.replaceAll("\\D", "");
        if (digits.length() != 12) {
            return null;
        }
        String normal = digits.substring(0, 10) + ":" + digits.substring(10);
        return parseTime(normal) == null ? null : normal;
    }

    private static Date parseTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHH:mm", Locale.US);
        format.setLenient(false);
        try {
            return format.parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
