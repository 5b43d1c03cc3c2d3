// Stands in for the social paths of the app's backend server: nearby users by distance
// (/account/user_list), friend requests and friends (/account/add_friend, friend_apply_list,
// accept_friend, refuse_friend, clear_friend_apply, friend_list, delete_friend), contact lookup
// (/account/contact_register_list), another user's page (/account/user_info), impressions
// (/account/my_impression, /activity/remarkable_users, /activity/add_impression), invitations
// (/activity/invite_player) and another user's activities (/activity/others_activity).
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A friend request waits until the other user accepts (both become friends), refuses or clears
 * it. Activities belong to the sports paths: they hand them over through {@link #setActivities};
 * until then no user has published or joined one.
 */
public class FriendsRoutes {

    /** Code of /activity/invite_player when the user was already invited to the activity. */
    public static final int CODE_ALREADY_INVITED = 12107;

    /** What the activity paths tell about their activities. */
    public interface Activities {
        /** The activities the user published, newest first, in the shape of the activity lists. */
        List<Map<String, Object>> publishedBy(int userId);

        /** The initiator and the users who joined, or null when there is no such activity. */
        Collection<Integer> members(int activityId);
    }

    private static final Map<BackendServer, FriendsRoutes> INSTANCES = new IdentityHashMap<>();

    private final BackendServer server;
    /** User id to the ids of its friends (kept both ways). */
    private final Map<Integer, Set<Integer>> friends = new HashMap<>();
    /** User id to the ids of the users who asked to be its friend, oldest first. */
    private final Map<Integer, Set<Integer>> applications = new HashMap<>();
    /** User id to its impressions: tag to the users who gave it. */
    private final Map<Integer, Map<String, Set<Integer>>> impressions = new HashMap<>();
    /** Activity id to the invited user ids. */
    private final Map<Integer, Set<Integer>> invitations = new HashMap<>();
    private Activities activities;
    /** The first view of the nearby page: 1 the list, anything else the map. */
    private int nearbyStyle = 1;

    private FriendsRoutes(BackendServer server) {
        this.server = server;
    }

    /** The routes registered on the server. */
    public static FriendsRoutes of(BackendServer server) {
        synchronized (INSTANCES) {
            return INSTANCES.get(server);
        }
    }

    static void register(BackendServer server) {
        FriendsRoutes routes = new FriendsRoutes(server);
        synchronized (INSTANCES) {
            INSTANCES.put(server, routes);
        }
        server.route("/account/user_list", routes::userList);
        server.route("/account/add_friend", server.loggedIn(routes::addFriend));
        server.route("/account/friend_apply_list", server.loggedIn(routes::applyList));
        server.route("/account/accept_friend", server.loggedIn(routes::accept));
        server.route("/account/refuse_friend", server.loggedIn(routes::refuse));
        server.route("/account/clear_friend_apply", server.loggedIn((call, user) -> {
            routes.applications.remove(user.id);
            return BackendServer.ok(null);
        }));
        server.route("/account/friend_list", server.loggedIn((call, user) ->
                BackendServer.ok(BackendServer.map("friend_list", routes.byCharacter(routes.friendsOf(user.id), user)))));
        server.route("/account/delete_friend", server.loggedIn(routes::deleteFriend));
        server.route("/account/contact_register_list", server.loggedIn(routes::contacts));
        server.route("/account/user_info", routes::userInfo);
        server.route("/account/my_impression", server.loggedIn((call, user) ->
                BackendServer.ok(BackendServer.map("impression_list", routes.impressionList(user.id)))));
        server.route("/activity/remarkable_users", server.loggedIn(routes::remarkableUsers));
        server.route("/activity/add_impression", server.loggedIn(routes::addImpression));
        server.route("/activity/invite_player", server.loggedIn(routes::invite));
        server.route("/activity/others_activity", routes::othersActivities);
    }

    // ---- what other parts and tests read or set ----

    public void setActivities(Activities activities) {
        synchronized (server) {
            this.activities = activities;
        }
    }

    public void setNearbyStyle(int style) {
        synchronized (server) {
            nearbyStyle = style;
        }
    }

    public Set<Integer> friendsOf(int userId) {
        synchronized (server) {
            Set<Integer> set = friends.get(userId);
            return set == null ? new LinkedHashSet<Integer>() : new LinkedHashSet<>(set);
        }
    }

    /** The users waiting for the user's answer to their friend request. */
    public Set<Integer> applicationsTo(int userId) {
        synchronized (server) {
            Set<Integer> set = applications.get(userId);
            return set == null ? new LinkedHashSet<Integer>() : new LinkedHashSet<>(set);
        }
    }

    public Set<Integer> invited(int activityId) {
        synchronized (server) {
            Set<Integer> set = invitations.get(activityId);
            return set == null ? new HashSet<Integer>() : new HashSet<>(set);
        }
    }

    // ---- nearby ----

    /** Metres between two points on the earth's surface (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Users with a known location around the point, nearest first: within radius metres when one
     * is given, of the gender (3 or none for all), sharing one of the sports ("3,7") when given.
     */
    private Object userList(Call call) {
        Double longitude = call.doubleParam("longitude");
        Double latitude = call.doubleParam("latitude");
        if (longitude == null || latitude == null) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, "位置信息无效");
        }
        Integer radius = call.intParam("radius");
        Integer gender = call.intParam("gender");
        Set<Integer> sports = new HashSet<>();
        if (call.param("sport") != null) {
            for (String id : call.param("sport").split(",")) {
                try {
                    sports.add(Integer.valueOf(id.trim()));
                } catch (NumberFormatException e) {
                    return BackendServer.fail(BackendServer.CODE_REFUSED, "运动项目无效");
                }
            }
        }
        User me = call.user();
        List<User> found = new ArrayList<>();
        Map<User, Double> distances = new HashMap<>();
        for (User other : server.users()) {
            if ((me != null && other.id == me.id) || other.longitude == null || other.latitude == null
                    || other.status != 2) {
                continue;
            }
            double metres = distance(latitude, longitude, other.latitude, other.longitude);
            if ((radius != null && metres > radius)
                    || (gender != null && gender != 3 && other.gender != gender)
                    || (!sports.isEmpty() && Collections.disjoint(sports, other.sports))) {
                continue;
            }
            distances.put(other, metres);
            found.add(other);
        }
        found.sort((a, b) -> Double.compare(distances.get(a), distances.get(b)));
        int size = positive(call.intParam("size"), 10);
        int page = positive(call.intParam("page"), 1);
        List<Map<String, Object>> list = new ArrayList<>();
        for (User other : page(found, page, size)) {
            Map<String, Object> json = friendJson(other, me);
            json.put("distance", distances.get(other));
            list.add(json);
        }
        return BackendServer.ok(BackendServer.map("style", nearbyStyle, "page", page,
                "page_count", pageCount(found.size(), size), "size", size, "user_list", list));
    }

    // ---- friends ----

    private Object addFriend(Call call, User user) {
        User other = otherUser(call.intParam("user_id"));
        if (other == null) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, "用户不存在");
        }
        if (other.id == user.id) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, "不能添加自己为好友");
        }
        if (friendsOf(user.id).contains(other.id)) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, "你们已经是好友了");
        }
        applications.computeIfAbsent(other.id, k -> new LinkedHashSet<>()).add(user.id);
        ChatRoutes.of(server).addNotice(other.id, 1, user.nickname, "请求添加你为好友");
        return BackendServer.ok(null);
    }

    private Object applyList(Call call, User user) {
        ChatRoutes.of(server).readNotices(user.id, 1);
        List<User> applicants = new ArrayList<>();
        for (int id : applicationsTo(user.id)) {
            applicants.add(server.userById(id));
        }
        Collections.reverse(applicants);
        int size = positive(call.intParam("size"), 10);
        int page = positive(call.intParam("page"), 1);
        List<Map<String, Object>> list = new ArrayList<>();
        for (User applicant : page(applicants, page, size)) {
            list.add(friendJson(applicant, user));
        }
        return BackendServer.ok(BackendServer.map("apply_list", list, "page", page, "size", size,
                "page_count", pageCount(applicants.size(), size)));
    }

    private Object accept(Call call, User user) {
        Integer applicant = call.intParam("user_id");
        Set<Integer> waiting = applications.get(user.id);
        if (applicant == null || waiting == null || !waiting.remove(applicant)) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, "好友申请不存在");
        }
        friends.computeIfAbsent(user.id, k -> new LinkedHashSet<>()).add(applicant);
        friends.computeIfAbsent(applicant, k -> new LinkedHashSet<>()).add(user.id);
        // A request the other way is answered by this too.
        Set<Integer> theirs = applications.get(applicant);
        if (theirs != null) {
            theirs.remove(user.id);
        }
        return BackendServer.ok(null);
    }

    private Object refuse(Call call, User user) {
        Integer applicant = call.intParam("user_id");
        Set<Integer> waiting = applications.get(user.id);
        if (applicant == null || waiting == null || !waiting.remove(applicant)) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, "好友申请不存在");
        }
        return BackendServer.ok(null);
    }

    private Object deleteFriend(Call call, User user) {
        Integer friendId = call.intParam("friend_id");
        Set<Integer> mine = friends.get(user.id);
        if (friendId == null || mine == null || !mine.remove(friendId)) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, "该用户不是你的好友");
        }
        Set<Integer> theirs = friends.get(friendId);
        if (theirs != null) {
            theirs.remove(user.id);
        }
        return BackendServer.ok(null);
    }

    /** The registered users among the posted numbers (phone_number[<number>]=<name>). */
    private Object contacts(Call call, User user) {
        Set<Integer> found = new LinkedHashSet<>();
        for (String name : call.params.keySet()) {
            if (name.startsWith("phone_number[") && name.endsWith("]")) {
                User other = server.user(name.substring("phone_number[".length(), name.length() - 1));
                if (other != null && other.id != user.id) {
                    found.add(other.id);
                }
            }
        }
        return BackendServer.ok(BackendServer.map("friend_list", byCharacter(found, user)));
    }

    /** Users grouped under the capital first letter of their nickname ("#" for any other), A to Z. */
    private List<Map<String, Object>> byCharacter(Collection<Integer> userIds, User me) {
        Map<String, List<Map<String, Object>>> groups = new TreeMap<>((a, b) ->
                a.equals(b) ? 0 : a.equals("#") ? 1 : b.equals("#") ? -1 : a.compareTo(b));
        for (int id : userIds) {
            User other = server.userById(id);
            String nickname = other.nickname == null ? "" : other.nickname;
            char first = nickname.isEmpty() ? '#' : Character.toUpperCase(nickname.charAt(0));
            String character = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
            groups.computeIfAbsent(character, k -> new ArrayList<>()).add(friendJson(other, me));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> group : groups.entrySet()) {
            list.add(BackendServer.map("character", group.getKey(), "list", group.getValue()));
        }
        return list;
    }

    // ---- another user's page and impressions ----

    private Object userInfo(Call call) {
        User other = otherUser(call.intParam("user_id"));
        if (other == null) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, "用户不存在");
        }
        Map<String, Object> json = friendJson(other, call.user());
        json.put("impression_list", impressionList(other.id));
        return BackendServer.ok(json);
    }

    private List<Map<String, Object>> impressionList(int userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Set<Integer>> tags = impressions.get(userId);
        if (tags != null) {
            for (Map.Entry<String, Set<Integer>> tag : tags.entrySet()) {
                list.add(BackendServer.map("tag", tag.getKey(), "count", tag.getValue().size()));
            }
        }
        return list;
    }

    /** The other members of an activity the user took part in. */
    private Object remarkableUsers(Call call, User user) {
        Collection<Integer> members = members(call.intParam("activity_id"));
        if (members == null || !members.contains(user.id)) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, "活动不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id : members) {
            if (id != user.id) {
                list.add(friendJson(server.userById(id), user));
            }
        }
        return BackendServer.ok(BackendServer.map("user_list", list));
    }

    /** impression[<user id>]="tag1,tag2" for other members of the activity. */
    private Object addImpression(Call call, User user) {
        Collection<Integer> members = members(call.intParam("activity_id"));
        if (members == null || !members.contains(user.id)) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, "活动不存在");
        }
        Map<Integer, List<String>> given = new LinkedHashMap<>();
        for (Map.Entry<String, String> param : call.params.entrySet()) {
            String name = param.getKey();
            if (!name.startsWith("impression[") || !name.endsWith("]")) {
                continue;
            }
            Integer target;
            try {
                target = Integer.valueOf(name.substring("impression[".length(), name.length() - 1));
            } catch (NumberFormatException e) {
                target = null;
            }
            if (target == null || target == user.id || !members.contains(target)) {
                return BackendServer.fail(BackendServer.CODE_REFUSED, "只能给一起运动的约友添加印象");
            }
            List<String> tags = new ArrayList<>();
            for (String tag : param.getValue().split(",")) {
                if (!tag.trim().isEmpty()) {
                    tags.add(tag.trim());
                }
            }
            given.put(target, tags);
        }
        if (given.isEmpty()) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, "请添加印象");
        }
        for (Map.Entry<Integer, List<String>> entry : given.entrySet()) {
            Map<String, Set<Integer>> tags = impressions.computeIfAbsent(entry.getKey(), k -> new LinkedHashMap<>());
            for (String tag : entry.getValue()) {
                tags.computeIfAbsent(tag, k -> new HashSet<>()).add(user.id);
            }
        }
        return BackendServer.ok(null);
    }

    private Object invite(Call call, User user) {
        User other = otherUser(call.intParam("user_id"));
        Integer activityId = call.intParam("activity_id");
        Collection<Integer> members = members(activityId);
        if (other == null || members == null) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, other == null ? "用户不存在" : "活动不存在");
        }
        if (!invitations.computeIfAbsent(activityId, k -> new HashSet<>()).add(other.id)) {
            return BackendServer.fail(CODE_ALREADY_INVITED, "已邀请过该用户");
        }
        return BackendServer.ok(null);
    }

    private Object othersActivities(Call call) {
        User other = otherUser(call.intParam("user_id"));
        if (other == null) {
            return BackendServer.fail(BackendServer.CODE_REFUSED, "用户不存在");
        }
        List<Map<String, Object>> all = activities == null ? new ArrayList<Map<String, Object>>()
                : activities.publishedBy(other.id);
        int size = positive(call.intParam("size"), 10);
        int page = positive(call.intParam("page"), 1);
        return BackendServer.ok(BackendServer.map("page", page, "size", size,
                "page_count", pageCount(all.size(), size), "activity_list", page(all, page, size)));
    }

    // ---- helpers ----

    private Collection<Integer> members(Integer activityId) {
        return activityId == null || activities == null ? null : activities.members(activityId);
    }

    private User otherUser(Integer id) {
        return id == null ? null : server.userById(id);
    }

    /**
     * The user as the lists show it (no avatar as ""), with is_friend seen from me (false without
     * a login).
     */
    private Map<String, Object> friendJson(User other, User me) {
        Map<String, Object> json = server.userJson(other);
        if (json.get("avatar") == null) {
            json.put("avatar", "");
        }
        json.put("is_friend", me != null && friendsOf(me.id).contains(other.id));
        return json;
    }

    private static int positive(Integer value, int otherwise) {
        return value == null || value < 1 ? otherwise : value;
    }

    private static int pageCount(int total, int size) {
        return (total + size - 1) / size;
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
