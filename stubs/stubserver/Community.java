/*
 * Part of the stand-in for the app's servers (stubserver): the community service behind
 * /BabyColour/* (users, creations, likes, follows, fans, messages), all state kept in memory.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Community {

    /** A failed call: answered with this ResultCode and message. */
    static final class ApiError extends Exception {
        final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class User {
        int id;
        String device;
        String nick;
        int header;
        String pendant = "";
        long pendantExpire;
        boolean bot;
        final Set<String> rights = new LinkedHashSet<>();
        /** Who this user follows: user id to follow time. */
        final Map<Integer, Long> follows = new LinkedHashMap<>();
    }

    static final class Paint {
        String id;
        long seq;
        User owner;
        int category;
        String paintId;
        String cover;
        int width;
        int height;
        int duration;
        int diyType;
        long time;
        String nick;
        int header;
        /** Likers: user id to like time. */
        final Map<Integer, Long> likes = new LinkedHashMap<>();
    }

    private final Map<String, User> byDevice = new LinkedHashMap<>();
    private final Map<Integer, User> byId = new LinkedHashMap<>();
    private final Map<String, Paint> paints = new LinkedHashMap<>();
    private int nextUser = 10000;
    /** Creation ids never repeat within one JVM, so a restarted server's ids can't meet an app's cached ones. */
    private static long nextPaint = 50000;
    private final User official;

    Community() {
        official = user("official");
        official.nick = "Official";
    }

    synchronized User user(String device) {
        User u = byDevice.get(device);
        if (u == null) {
            u = new User();
            u.id = nextUser++;
            u.device = device;
            u.nick = "Painter" + u.id;
            byDevice.put(device, u);
            byId.put(u.id, u);
        }
        return u;
    }

    /** Answers one /BabyColour/&lt;op&gt; call for the calling device. */
    synchronized JsonElement handle(String op, String device, Map<String, String> q, JsonObject body) throws ApiError {
        User me = user(device);
        long now = System.currentTimeMillis();
        switch (op) {
            case "User/Init":
            case "User/GetInfo":
                return userInfo(me);
            case "User/SetInfo":
                return setInfo(me, body, now);
            case "User/Search": {
                String key = q.getOrDefault("Keyword", "").trim().toLowerCase(Locale.ROOT);
                JsonArray list = new JsonArray();
                for (User u : byId.values()) {
                    if (!u.bot && !key.isEmpty() && (u.nick.toLowerCase(Locale.ROOT).contains(key) || key.equals(String.valueOf(u.id)))) {
                        list.add(userInfo(u));
                    }
                }
                return obj("userInfos", list);
            }
            case "Paint/AllList": {
                int category = (int) num(q.get("categoryID"));
                long score = (long) num(q.get("score"));
                List<Paint> list = sorted(p -> (category == 0 || p.category == category) && (score <= 0 || p.seq < score));
                return obj("paintList", paintList(list.subList(0, Math.min(list.size(), size(q, 12))), me));
            }
            case "Paint/Publish":
                return paintBean(publish(me, body, now), me);
            case "Paint/MultiPublish": {
                JsonArray out = new JsonArray();
                for (JsonElement e : array(body, "paints")) {
                    out.add(paintBean(publish(me, e.getAsJsonObject(), now), me));
                }
                return obj("paints", out);
            }
            case "Paint/Delete": {
                Paint p = paint(str(body, "publishID"));
                if (p.owner != me) {
                    throw new ApiError("403", "not your creation");
                }
                paints.remove(p.id);
                return JsonNull.INSTANCE;
            }
            case "Paint/Like":
            case "Paint/Dislike": {
                Paint p = paint(str(body, "publishID"));
                if (op.endsWith("Dislike")) {
                    p.likes.remove(me.id);
                } else {
                    p.likes.putIfAbsent(me.id, now);
                }
                return obj("likeNum", p.likes.size());
            }
            case "Paint/BotLike": {
                Paint p = paint(q.get("publishID"));
                // A bot that has not liked this creation yet likes it; new bots join as needed.
                User bot = byId.values().stream().filter(u -> u.bot && !p.likes.containsKey(u.id)).findFirst().orElse(null);
                if (bot == null) {
                    bot = user("bot-" + nextUser);
                    bot.bot = true;
                    bot.nick = "ColorBot" + bot.id;
                }
                p.likes.put(bot.id, now);
                return obj("likeNum", p.likes.size());
            }
            case "Paint/Detail": {
                Paint p = paint(q.get("publishID"));
                JsonObject d = new JsonObject();
                d.addProperty("id", p.id);
                d.addProperty("userID", p.owner.id);
                d.addProperty("nickName", p.nick);
                d.addProperty("paintID", p.paintId);
                d.addProperty("deviceID", p.owner.device);
                d.addProperty("headerID", p.header);
                d.addProperty("coverUrl", p.cover);
                d.addProperty("likeNum", p.likes.size());
                d.addProperty("coverWidth", p.width);
                d.addProperty("coverHeight", p.height);
                JsonArray likers = new JsonArray();
                p.likes.entrySet().stream().sorted(Map.Entry.<Integer, Long>comparingByValue().reversed())
                        .forEach(e -> likers.add(msgUser(byId.get(e.getKey()), me)));
                d.add("likeUsers", likers);
                d.addProperty("diyType", p.diyType);
                d.addProperty("isMyFollow", me.follows.containsKey(p.owner.id) ? 1 : 0);
                d.addProperty("pendantID", pendant(p.owner));
                return d;
            }
            case "Paint/MyPaints":
                return userPaints(me, me, q);
            case "Paint/UserPaints": {
                User u = byDevice.get(q.getOrDefault("deviceId", ""));
                if (u == null) {
                    throw new ApiError("404", "user not found");
                }
                return userPaints(u, me, q);
            }
            case "UserFollow/FollowPaints": {
                List<Paint> list = sorted(p -> me.follows.containsKey(p.owner.id));
                JsonObject r = obj("paints", paintList(page(list, q, 100), me));
                r.addProperty("hasFollow", me.follows.isEmpty() ? 0 : 1);
                return r;
            }
            case "UserFollow/HasNew": {
                long since = (long) num(q.get("updateTime"));
                int count = sorted(p -> me.follows.containsKey(p.owner.id) && p.time > since).size();
                JsonObject r = obj("hasNew", count > 0 ? 1 : 0);
                r.addProperty("newFollowCount", count);
                return r;
            }
            case "UserFollow/FollowUser":
            case "UserFollow/UnFollowUser": {
                User target = byId.get((int) num(body.has("followUserID") ? body.get("followUserID").getAsString() : null));
                if (target == null || target == me) {
                    throw new ApiError("404", "user not found");
                }
                if (op.endsWith("UnFollowUser")) {
                    me.follows.remove(target.id);
                } else {
                    me.follows.putIfAbsent(target.id, now);
                }
                return JsonNull.INSTANCE;
            }
            case "UserFollow/LatestUpdateFollows": {
                List<User> list = me.follows.keySet().stream().map(byId::get)
                        .sorted(Comparator.comparingLong(this::lastPaintTime).reversed()).collect(Collectors.toList());
                return userList("follows", list, list.size(), me);
            }
            case "UserFollow/OtherFans":
            case "UserFollow/MyFans": {
                User u = op.endsWith("MyFans") ? me : byId.get((int) num(q.get("userID")));
                List<User> fans = fans(u);
                return userList("fans", page(fans, q, 100), fans.size(), me);
            }
            case "UserFollow/OtherFollows":
            case "UserFollow/MyFollows": {
                User u = op.endsWith("MyFollows") ? me : byId.get((int) num(q.get("userID")));
                List<User> follows = u == null ? List.of() : u.follows.keySet().stream().map(byId::get).collect(Collectors.toList());
                return userList("follows", page(follows, q, 100), follows.size(), me);
            }
            case "UserFollow/HasFollow": {
                User u = byDevice.get(q.getOrDefault("deviceID", ""));
                if (u == null) {
                    throw new ApiError("404", "user not found");
                }
                boolean follows = me.follows.containsKey(u.id);
                JsonObject r = obj("userID", u.id);
                r.addProperty("hasFollow", follows ? 1 : 0);
                r.addProperty("fansCount", fans(u).size());
                r.addProperty("canShowFollowTips", u != me && !follows);
                return r;
            }
            case "UserFollow/OfficialFollow": {
                me.follows.putIfAbsent(official.id, now);
                JsonObject r = obj("isSuccess", 1);
                r.addProperty("userID", official.id);
                return r;
            }
            case "UserFollow/NewFansCount": {
                long since = (long) num(q.get("latestTime"));
                JsonArray list = new JsonArray();
                for (User u : fans(me)) {
                    if (u.follows.get(me.id) > since) {
                        JsonObject f = obj("userID", u.id);
                        f.addProperty("nickName", u.nick);
                        list.add(f);
                    }
                }
                JsonObject r = obj("newFansCount", list.size());
                r.add("fans", list);
                return r;
            }
            case "Message/TotalLike":
                return obj("totalLike", sorted(p -> p.owner == me).stream().mapToLong(p -> p.likes.size()).sum());
            case "Message/All": {
                long before = (long) num(q.get("updateTime"));
                List<JsonObject> list = messages(me).stream()
                        .filter(m -> before <= 0 || m.get("updateTime").getAsLong() < before).collect(Collectors.toList());
                JsonArray out = new JsonArray();
                list.stream().limit(size(q, 20)).forEach(out::add);
                return obj("msgList", out);
            }
            case "Message/HasNew": {
                long since = (long) num(q.get("updateTime"));
                long count = messages(me).stream().filter(m -> m.get("updateTime").getAsLong() > since).count();
                JsonObject r = obj("hasNew", count > 0 ? 1 : 0);
                r.addProperty("newMsgCount", count);
                return r;
            }
            default:
                throw new ApiError("404", "no such api: " + op);
        }
    }

    private JsonObject setInfo(User me, JsonObject body, long now) {
        if (body.has("headerID") && !body.get("headerID").isJsonNull()) {
            me.header = body.get("headerID").getAsInt();
        }
        String nick = str(body, "nickName");
        if (!nick.isEmpty()) {
            me.nick = nick;
        }
        array(body, "addAppRights").forEach(e -> me.rights.add(e.getAsString()));
        array(body, "reduceAppRights").forEach(e -> me.rights.remove(e.getAsString()));
        if (body.has("pendantId") && !body.get("pendantId").isJsonNull()) {
            me.pendant = body.get("pendantId").getAsString();
            long seconds = body.has("pendantExpireSeconds") && !body.get("pendantExpireSeconds").isJsonNull()
                    ? body.get("pendantExpireSeconds").getAsLong() : 0;
            me.pendantExpire = seconds > 0 ? now + seconds * 1000 : 0;
        }
        return userInfo(me);
    }

    private Paint publish(User me, JsonObject req, long now) {
        Paint p = new Paint();
        p.seq = ++nextPaint;
        p.id = String.valueOf(p.seq);
        p.owner = me;
        p.category = (int) num(str(req, "categoryType"));
        p.paintId = str(req, "paintID");
        p.cover = str(req, "coverUrl");
        p.width = (int) num(str(req, "coverWidth"));
        p.height = (int) num(str(req, "coverHeight"));
        p.duration = (int) num(str(req, "duration"));
        p.diyType = (int) num(str(req, "diyType"));
        p.nick = str(req, "nickName").isEmpty() ? me.nick : str(req, "nickName");
        p.header = req.has("headerID") ? (int) num(str(req, "headerID")) : me.header;
        p.time = now;
        paints.put(p.id, p);
        return p;
    }

    private JsonObject userPaints(User u, User me, Map<String, String> q) {
        List<Paint> list = sorted(p -> p.owner == u);
        JsonObject r = obj("paints", paintList(page(list, q, 50), me));
        r.addProperty("isMyFollow", me.follows.containsKey(u.id) ? 1 : 0);
        r.addProperty("fansCount", fans(u).size());
        r.addProperty("followCount", u.follows.size());
        r.addProperty("totalLike", list.stream().mapToLong(p -> p.likes.size()).sum());
        r.addProperty("paintCount", list.size());
        r.add("userInfo", userInfo(u));
        return r;
    }

    /**
     * The user's messages, newest first: one per own creation that others liked (type 1, with its
     * likers) and one per fan (type 2).
     */
    private List<JsonObject> messages(User me) {
        List<JsonObject> out = new ArrayList<>();
        for (Paint p : sorted(p -> p.owner == me)) {
            List<Map.Entry<Integer, Long>> likes = p.likes.entrySet().stream().filter(e -> e.getKey() != me.id)
                    .sorted(Map.Entry.<Integer, Long>comparingByValue().reversed()).collect(Collectors.toList());
            if (likes.isEmpty()) {
                continue;
            }
            JsonArray users = new JsonArray();
            likes.forEach(e -> users.add(msgUser(byId.get(e.getKey()), me)));
            out.add(message(p, likes.size(), users, likes.get(0).getValue(), 1, me));
        }
        for (User fan : fans(me)) {
            JsonArray users = new JsonArray();
            users.add(msgUser(fan, me));
            out.add(message(null, 1, users, fan.follows.get(me.id), 2, fan));
        }
        out.sort(Comparator.comparingLong((JsonObject m) -> m.get("updateTime").getAsLong()).reversed());
        return out;
    }

    private static JsonObject message(Paint p, int count, JsonArray users, long time, int type, User device) {
        JsonObject m = new JsonObject();
        m.addProperty("publishID", p == null ? "" : p.id);
        m.addProperty("paintID", p == null ? "" : p.paintId);
        m.addProperty("coverUrl", p == null ? "" : p.cover);
        m.addProperty("coverWidth", p == null ? 0 : p.width);
        m.addProperty("coverHeight", p == null ? 0 : p.height);
        m.addProperty("totalOperateNum", count);
        m.add("operateUsers", users);
        m.addProperty("updateTime", time);
        m.addProperty("messageType", type);
        m.addProperty("deviceID", device.device);
        return m;
    }

    private List<User> fans(User u) {
        if (u == null) {
            return List.of();
        }
        return byId.values().stream().filter(f -> f.follows.containsKey(u.id))
                .sorted(Comparator.comparingLong((User f) -> f.follows.get(u.id)).reversed()).collect(Collectors.toList());
    }

    private long lastPaintTime(User u) {
        return paints.values().stream().filter(p -> p.owner == u).mapToLong(p -> p.time).max().orElse(0);
    }

    /** Creations matching the filter, newest first. */
    private List<Paint> sorted(Predicate<Paint> filter) {
        return paints.values().stream().filter(filter)
                .sorted(Comparator.comparingLong((Paint p) -> p.seq).reversed()).collect(Collectors.toList());
    }

    private Paint paint(String publishId) throws ApiError {
        Paint p = publishId == null ? null : paints.get(publishId);
        if (p == null) {
            throw new ApiError("404", "creation not found");
        }
        return p;
    }

    private String pendant(User u) {
        return u.pendantExpire > 0 && u.pendantExpire < System.currentTimeMillis() ? "" : u.pendant;
    }

    private JsonObject userInfo(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("userID", u.id);
        o.addProperty("headerID", u.header);
        o.addProperty("nickName", u.nick);
        o.addProperty("deviceID", u.device);
        o.addProperty("pendantID", pendant(u));
        o.addProperty("isAppRight", u.rights.isEmpty() ? 0 : 1);
        JsonArray rights = new JsonArray();
        u.rights.forEach(rights::add);
        o.add("appRights", rights);
        return o;
    }

    private JsonObject userList(String key, List<User> users, int total, User me) {
        JsonArray list = new JsonArray();
        for (User u : users) {
            JsonObject o = new JsonObject();
            o.addProperty("userID", u.id);
            o.addProperty("nickName", u.nick);
            o.addProperty("headerID", u.header);
            o.addProperty("isMutual", u.follows.containsKey(me.id) && me.follows.containsKey(u.id) ? 1 : 0);
            o.addProperty("lastPaintTime", lastPaintTime(u));
            o.addProperty("deviceID", u.device);
            o.addProperty("isAppRight", u.rights.isEmpty() ? 0 : 1);
            o.addProperty("isMyFollow", me.follows.containsKey(u.id) ? 1 : 0);
            o.addProperty("pendantID", pendant(u));
            list.add(o);
        }
        JsonObject r = obj(key, list);
        r.addProperty("total", total);
        return r;
    }

    private JsonObject msgUser(User u, User me) {
        JsonObject o = new JsonObject();
        o.addProperty("nickName", u.nick);
        o.addProperty("headerID", u.header);
        o.addProperty("deviceID", u.device);
        // 1: u started following me; 2: u followed me back; 3: I followed u back (mutual); 0: u is no fan
        Long fan = u.follows.get(me.id);
        Long mine = me.follows.get(u.id);
        o.addProperty("followType", fan == null ? 0 : mine == null ? 1 : mine < fan ? 2 : 3);
        return o;
    }

    private JsonArray paintList(List<Paint> list, User me) {
        JsonArray out = new JsonArray();
        list.forEach(p -> out.add(paintBean(p, me)));
        return out;
    }

    private JsonObject paintBean(Paint p, User me) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("categoryID", p.category);
        o.addProperty("headerID", p.header);
        o.addProperty("isAppRight", p.owner.rights.isEmpty() ? 0 : 1);
        o.addProperty("likeNum", p.likes.size());
        o.addProperty("paintID", (int) num(p.paintId));
        o.addProperty("pendantID", pendant(p.owner));
        o.addProperty("remainTime", 0);
        o.addProperty("deviceID", p.owner.device);
        o.addProperty("diyType", p.diyType);
        o.addProperty("coverHeight", p.height);
        o.addProperty("coverWidth", p.width);
        o.addProperty("coverUrl", p.cover);
        o.addProperty("sourceCoverUrl", p.cover);
        o.addProperty("createTime", p.time);
        o.addProperty("nickName", p.nick);
        o.addProperty("score", String.valueOf(p.seq));
        return o;
    }

    /** Page pageIndex (from 0) of pageSize. */
    private static <T> List<T> page(List<T> all, Map<String, String> q, int defaultSize) {
        int size = size(q, defaultSize);
        int from = (int) Math.min(all.size(), Math.max(0, (long) num(q.get("pageIndex"))) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static int size(Map<String, String> q, int defaultSize) {
        int size = (int) num(q.get("pageSize"));
        return size > 0 ? size : defaultSize;
    }

    private static double num(String s) {
        try {
            return s == null || s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonArray array(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof JsonElement) {
            o.add(key, (JsonElement) value);
        } else if (value instanceof Number) {
            o.addProperty(key, (Number) value);
        } else {
            o.addProperty(key, String.valueOf(value));
        }
        return o;
    }
}
