// Stands in for the chat paths of the app's backend server: the chat group of each activity
// (/activity/my_group, group_user_list, set_chat_name, invite_chat_user, remove_chat_user,
// leave_chat_group), the live positions of a group's sharers (/social/share_location) and the
// notification summary (/message/all, /message/unread_count). All in memory.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An activity's chat group starts with its initiator (the owner) and gains each participant the
 * initiator approves: the activity paths call {@link #addGroupMember}. Members then invite friends,
 * the owner removes members, and each member may leave. The IM relay delivers group messages to
 * {@link #groupMembers}. Notifications (type 1 new friend, 2 activity, 3 system) are given to a
 * user with {@link #addNotice} and count as unread until {@link #readNotices} for their type.
 */
public class ChatRoutes {

    /** The reply code the app shows as "您已不在该群". */
    public static final int CODE_NOT_IN_GROUP = 12115;
    /** A sharer whose last position is older than this has stopped sharing. */
    static final long SHARE_TIMEOUT_MS = 30 * 1000;

    private static final Map<BackendServer, ChatRoutes> INSTANCES = new IdentityHashMap<>();

    public static class Group {
        public final int id;
        public String name;
        public final int ownerId;
        public final Set<Integer> members = new LinkedHashSet<Integer>();

        Group(int id, String name, int ownerId) {
            this.id = id;
            this.name = name;
            this.ownerId = ownerId;
        }
    }

    static class Position {
        double longitude;
        double latitude;
        long time;
    }

    public static class Notice {
        public final int type;
        public final String nickname;
        public final String title;
        public final long time;
        boolean read;

        Notice(int type, String nickname, String title, long time) {
            this.type = type;
            this.nickname = nickname;
            this.title = title;
            this.time = time;
        }
    }

    private final BackendServer server;
    private final Map<Integer, Group> groups = new LinkedHashMap<Integer, Group>();
    /** Group id to user id to the user's last shared position. */
    private final Map<Integer, Map<Integer, Position>> sharers = new HashMap<Integer, Map<Integer, Position>>();
    private final Map<Integer, List<Notice>> notices = new HashMap<Integer, List<Notice>>();

    private ChatRoutes(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer server) {
        ChatRoutes routes = new ChatRoutes(server);
        synchronized (INSTANCES) {
            INSTANCES.put(server, routes);
        }
        routes.addRoutes();
    }

    public static ChatRoutes of(BackendServer server) {
        synchronized (INSTANCES) {
            return INSTANCES.get(server);
        }
    }

    // ---- what the activity paths, the IM relay and tests call ----

    /** Puts the user in the activity's group, making the group (owned by ownerId) when it is new. */
    public void addGroupMember(int activityId, String name, int ownerId, int userId) {
        synchronized (server) {
            Group group = groups.get(activityId);
            if (group == null) {
                group = new Group(activityId, name, ownerId);
                group.members.add(ownerId);
                groups.put(activityId, group);
            }
            group.members.add(userId);
        }
    }

    /** The members of the activity's group, or null when there is no such group. */
    public Set<Integer> groupMembers(int activityId) {
        synchronized (server) {
            Group group = groups.get(activityId);
            return group == null ? null : new LinkedHashSet<Integer>(group.members);
        }
    }

    public Group group(int activityId) {
        synchronized (server) {
            return groups.get(activityId);
        }
    }

    public void addNotice(int userId, int type, String nickname, String title) {
        synchronized (server) {
            List<Notice> list = notices.get(userId);
            if (list == null) {
                list = new ArrayList<Notice>();
                notices.put(userId, list);
            }
            list.add(new Notice(type, nickname, title, System.currentTimeMillis()));
        }
    }

    /** Marks the user's notifications of the type read (the user opened their list). */
    public void readNotices(int userId, int type) {
        synchronized (server) {
            List<Notice> list = notices.get(userId);
            if (list != null) {
                for (Notice notice : list) {
                    if (notice.type == type) {
                        notice.read = true;
                    }
                }
            }
        }
    }

    // ---- the paths ----

    private void addRoutes() {
        server.route("/activity/my_group", server.loggedIn((call, user) -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Group group : groups.values()) {
                if (group.members.contains(user.id)) {
                    list.add(groupJson(group, user));
                }
            }
            return BackendServer.ok(BackendServer.map("group_list", list));
        }));
        server.route("/activity/group_user_list", server.loggedIn((call, user) -> {
            Group group = memberGroup(call.intParam("activity_id"), user);
            if (group == null) {
                return BackendServer.fail(CODE_NOT_IN_GROUP, "您已不在该群");
            }
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (int id : group.members) {
                BackendServer.User member = server.userById(id);
                if (member != null) {
                    list.add(server.userJson(member));
                }
            }
            return BackendServer.ok(BackendServer.map("is_owner", group.ownerId == user.id, "user_list", list));
        }));
        server.route("/activity/set_chat_name", server.loggedIn((call, user) -> {
            Group group = memberGroup(call.intParam("activity_id"), user);
            if (group == null) {
                return BackendServer.fail(CODE_NOT_IN_GROUP, "您已不在该群");
            }
            String name = call.param("name");
            if (name == null) {
                return BackendServer.fail(BackendServer.CODE_REFUSED, "请输入群聊名称");
            }
            group.name = name;
            return BackendServer.ok(null);
        }));
        server.route("/activity/invite_chat_user", server.loggedIn((call, user) -> {
            Group group = memberGroup(call.intParam("activity_id"), user);
            if (group == null) {
                return BackendServer.fail(CODE_NOT_IN_GROUP, "您已不在该群");
            }
            List<Integer> invited = userList(call.param("user_list"));
            if (invited == null) {
                return BackendServer.fail(BackendServer.CODE_REFUSED, "请选择好友");
            }
            group.members.addAll(invited);
            return BackendServer.ok(null);
        }));
        server.route("/activity/remove_chat_user", server.loggedIn((call, user) -> {
            Group group = memberGroup(call.intParam("activity_id"), user);
            if (group == null) {
                return BackendServer.fail(CODE_NOT_IN_GROUP, "您已不在该群");
            }
            if (group.ownerId != user.id) {
                return BackendServer.fail(BackendServer.CODE_REFUSED, "只有群主可以移除成员");
            }
            List<Integer> removed = userList(call.param("user_list"));
            if (removed == null || removed.contains(user.id)) {
                return BackendServer.fail(BackendServer.CODE_REFUSED, "请选择要移除的成员");
            }
            group.members.removeAll(removed);
            return BackendServer.ok(null);
        }));
        server.route("/activity/leave_chat_group", server.loggedIn((call, user) -> {
            Group group = memberGroup(call.intParam("activity_id"), user);
            if (group == null) {
                return BackendServer.fail(CODE_NOT_IN_GROUP, "您已不在该群");
            }
            group.members.remove(user.id);
            Map<Integer, Position> positions = sharers.get(group.id);
            if (positions != null) {
                positions.remove(user.id);
            }
            return BackendServer.ok(null);
        }));
        server.route("/social/share_location", server.loggedIn((call, user) -> {
            Group group = memberGroup(call.intParam("activity_id"), user);
            if (group == null) {
                return BackendServer.fail(CODE_NOT_IN_GROUP, "您已不在该群");
            }
            Double longitude = call.doubleParam("longitude");
            Double latitude = call.doubleParam("latitude");
            if (longitude == null || latitude == null) {
                return BackendServer.fail(BackendServer.CODE_REFUSED, "位置信息无效");
            }
            Map<Integer, Position> positions = sharers.get(group.id);
            if (positions == null) {
                positions = new LinkedHashMap<Integer, Position>();
                sharers.put(group.id, positions);
            }
            Position own = new Position();
            own.longitude = longitude;
            own.latitude = latitude;
            own.time = System.currentTimeMillis();
            positions.put(user.id, own);
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map.Entry<Integer, Position> entry : positions.entrySet()) {
                BackendServer.User sharer = server.userById(entry.getKey());
                Position position = entry.getValue();
                if (sharer != null && group.members.contains(sharer.id)
                        && own.time - position.time <= SHARE_TIMEOUT_MS) {
                    list.add(BackendServer.map("user_id", sharer.id, "latitude", position.latitude,
                            "longitude", position.longitude, "nickname", sharer.nickname,
                            "avatar", server.fileUrl(sharer.avatar), "gender", sharer.gender));
                }
            }
            return BackendServer.ok(BackendServer.map("location_list", list));
        }));
        server.route("/message/all", server.loggedIn((call, user) -> {
            // One row per type: its latest notification and how many of the type are unread.
            Map<Integer, Map<String, Object>> rows = new LinkedHashMap<Integer, Map<String, Object>>();
            List<Notice> list = notices.get(user.id);
            for (Notice notice : list == null ? new ArrayList<Notice>() : list) {
                Map<String, Object> row = rows.get(notice.type);
                int count = (row == null ? 0 : (Integer) row.get("count")) + (notice.read ? 0 : 1);
                rows.put(notice.type, BackendServer.map("type", notice.type, "nickname", notice.nickname,
                        "title", notice.title, "time", SportsRoutes.time(notice.time), "count", count));
            }
            return BackendServer.ok(BackendServer.map("total_pages", 1,
                    "message_list", new ArrayList<Map<String, Object>>(rows.values())));
        }));
        server.route("/message/unread_count", server.loggedIn((call, user) -> {
            int count = 0;
            List<Notice> list = notices.get(user.id);
            for (Notice notice : list == null ? new ArrayList<Notice>() : list) {
                count += notice.read ? 0 : 1;
            }
            return BackendServer.ok(BackendServer.map("count", count));
        }));
    }

    /** The group when the user is in it, else null. */
    private Group memberGroup(Integer activityId, BackendServer.User user) {
        Group group = activityId == null ? null : groups.get(activityId);
        return group != null && group.members.contains(user.id) ? group : null;
    }

    /** The group's name ends in "(member count)", which the app cuts off for titles. */
    private Map<String, Object> groupJson(Group group, BackendServer.User user) {
        List<String> avatars = new ArrayList<String>();
        for (int id : group.members) {
            BackendServer.User member = server.userById(id);
            if (member != null && member.avatar != null) {
                avatars.add(server.fileUrl(member.avatar));
            }
        }
        BackendServer.User owner = server.userById(group.ownerId);
        String avatar = owner == null || owner.avatar == null ? "" : server.fileUrl(owner.avatar);
        return BackendServer.map("id", group.id, "name", group.name + "(" + group.members.size() + ")",
                "avatar", avatar, "is_owner", group.ownerId == user.id, "avatar_list", avatars);
    }

    /** "7,9," as user ids; null when it names none or a user that doesn't exist. */
    private List<Integer> userList(String text) {
        if (text == null) {
            return null;
        }
        List<Integer> ids = new ArrayList<Integer>();
        for (String part : text.split(",")) {
            if (part.trim().isEmpty()) {
                continue;
            }
            try {
                int id = Integer.parseInt(part.trim());
                if (server.userById(id) == null) {
                    return null;
                }
                ids.add(id);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return ids.isEmpty() ? null : ids;
    }
}
