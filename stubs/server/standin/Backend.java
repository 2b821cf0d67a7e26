// Stand-in for the app's back end (portal, parking, seat, points and update servers): the real one
// drives barriers and cameras. Every reply is computed from the request, the sessions it has
// handed out and stubs/data.json, which it keeps and changes in memory.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import javax.imageio.ImageIO;

final class Backend implements HttpHandler {
    /** The last path segments of the calls that need a logged-in session. */
    private static final Set<String> CALLS = Set.of("getSeat", "getChedao", "getChedaoSeat", "getchedaocarshow", "CameraAction",
            "release", "outcarpost", "car_refresh", "car_refresh.html", "1.html", "passwordpost1", "logout", "keepLogin");
    private static final String[] SEGMENTS = {"abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc", "abcdefg", "abcdfg"};

    private final JsonObject data;
    private final byte[] recordImage;
    private final SecureRandom random = new SecureRandom();
    /** PHPSESSID -> session; a session holds a captcha code until it is tried, then the account that logged in. */
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** admin_remember token -> account */
    private final Map<String, JsonObject> remembered = new ConcurrentHashMap<>();
    private final Map<String, String> scores = new ConcurrentHashMap<>();
    /** (user id, record): hands a captured record to the user's Socket.IO connection */
    BiConsumer<String, JsonObject> pushRecord = (user, record) -> { };

    private static final class Session {
        String captcha;
        JsonObject account;
    }

    Backend(Path dataFile, Path recordImage) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        this.recordImage = Files.readAllBytes(recordImage);
        for (JsonElement lot : data.getAsJsonArray("lots")) { // each lane knows its lot
            for (JsonElement lane : lot.getAsJsonObject().getAsJsonArray("chedao_data")) {
                lane.getAsJsonObject().add("pid", lot.getAsJsonObject().get("pid"));
            }
        }
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : data.getAsJsonArray("records")) {
            JsonObject r = e.getAsJsonObject();
            JsonObject lane = lane(r.get("chedao_id").getAsInt());
            r.addProperty("trigger_time", now - r.remove("ago").getAsLong());
            long enterAgo = r.remove("enter_ago").getAsLong();
            r.addProperty("enter_time", enterAgo == 0 ? 0 : now - enterAgo);
            r.add("pid", lane.get("pid"));
            r.addProperty("chedao_type", lane.get("chedao_type").getAsInt());
            r.addProperty("trigger_img", "https://rtc.parking.example/uploads/" + r.get("id").getAsInt() + ".png");
        }
    }

    JsonObject data() {
        return data;
    }

    /**
     * "seat <sn> <expiry>" renews the cloud seat of the lane with that seat serial until expiry
     * (unix seconds): the tests' own call, as every seat answers expired otherwise. False when the
     * line is not that command.
     */
    boolean command(String line) {
        String[] w = line.split("\\s+");
        if (w.length != 3 || !w[0].equals("seat")) {
            return false;
        }
        JsonObject lane = laneBySerial(w[1]);
        if (lane != null) {
            lane.addProperty("seat_exp_time", Long.parseLong(w[2]));
            StandIns.log("seat " + w[1] + " renewed until " + w[2]);
        }
        return true;
    }

    @Override
    public void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject in = body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
            Map<String, String> cookies = cookies(x.getRequestHeaders().get("Cookie"));
            StandIns.log("http " + x.getRequestMethod() + " " + x.getRequestHeaders().getFirst("Host") + path + " " + body
                    + (cookies.isEmpty() ? "" : " cookie " + x.getRequestHeaders().get("Cookie")));
            if (path.startsWith("/new_captcha")) {
                captcha(x);
            } else if (path.startsWith("/uploads/") && path.endsWith(".png")) {
                send(x, 200, "image/png", recordImage);
            } else {
                JsonObject out = reply(path, in, cookies.get("PHPSESSID"), cookies.get("admin_remember"));
                if (out == null) {
                    send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(x, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace(System.out);
            send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A new session with a 4-digit code, answered as a PNG of that code in seven-segment digits. */
    private void captcha(HttpExchange x) throws IOException {
        String id = token(13);
        Session s = new Session();
        s.captcha = String.format("%04d", random.nextInt(10000));
        sessions.put(id, s);
        StandIns.log("captcha " + s.captcha);
        BufferedImage img = new BufferedImage(125, 36, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 125, 36);
        g.setColor(new Color(0x1E3A8A));
        for (int i = 0; i < 4; i++) {
            int x0 = 10 + i * 28, y0 = 3;
            for (char seg : SEGMENTS[s.captcha.charAt(i) - '0'].toCharArray()) {
                switch (seg) {
                    case 'a': g.fillRect(x0, y0, 20, 4); break;
                    case 'b': g.fillRect(x0 + 16, y0, 4, 15); break;
                    case 'c': g.fillRect(x0 + 16, y0 + 15, 4, 15); break;
                    case 'd': g.fillRect(x0, y0 + 26, 20, 4); break;
                    case 'e': g.fillRect(x0, y0 + 15, 4, 15); break;
                    case 'f': g.fillRect(x0, y0, 4, 15); break;
                    default: g.fillRect(x0, y0 + 13, 20, 4); break;
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        x.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + id + "; path=/");
        send(x, 200, "image/png", png.toByteArray());
    }

    /** The JSON reply for a call, or null for an unknown path. */
    private JsonObject reply(String path, JsonObject in, String sessionId, String rememberToken) {
        if (path.endsWith("/yunzuoxi_update")) {
            JsonObject v = data.getAsJsonObject("version").deepCopy();
            v.addProperty("code", 1);
            return v;
        }
        if (path.endsWith("/api/test/setuserscore")) {
            String user = str(in, "userNumber");
            if (user.isEmpty()) {
                return result(0, "缺少用户编号");
            }
            scores.put(user, str(in, "currentScore"));
            StandIns.log("points score " + user + " " + scores.get(user));
            return result(1, "积分已设置");
        }
        Session session = sessionId == null ? null : sessions.get(sessionId);
        if (path.endsWith("/admin/public/dologin")) {
            return login(session, in);
        }
        String call = path.substring(path.lastIndexOf('/') + 1);
        if (!CALLS.contains(call)) {
            return null;
        }
        JsonObject account = session != null && session.account != null ? session.account
                : rememberToken == null ? null : remembered.get(rememberToken);
        if (account == null) {
            return result(2, "登录已失效，请重新登录");
        }
        String userId = account.get("user_id").getAsString();
        switch (call) {
            case "getSeat": {
                List<String> serials = new ArrayList<>();
                for (JsonObject lot : lots(account, "")) {
                    for (JsonElement l : lot.getAsJsonArray("chedao_data")) {
                        String serial = str(l.getAsJsonObject(), "seat_serial");
                        if (!serial.isEmpty()) { // a lane without a cloud seat has none
                            serials.add(serial);
                        }
                    }
                }
                JsonObject d = new JsonObject();
                d.addProperty("serials", String.join(",", serials));
                return result(1, "ok", d);
            }
            case "getChedao": {
                JsonObject d = new JsonObject();
                for (JsonObject lot : lots(account, str(in, "name"))) {
                    d.add(lot.get("pid").getAsString(), lot);
                }
                return result(1, "ok", d);
            }
            case "getChedaoSeat": {
                JsonObject lane = ownLane(account, in);
                if (lane == null) {
                    return result(0, "车道不存在");
                }
                JsonObject d = new JsonObject();
                d.addProperty("chedao_id", lane.get("chedao_id").getAsInt());
                d.addProperty("chedao_name", str(lane, "chedao_name"));
                d.addProperty("parking_name", str(lot(lane.get("pid").getAsInt()), "parking_name"));
                d.addProperty("video_url", str(lane, "video_url"));
                d.addProperty("monitor_url", str(lane, "monitor_url"));
                d.addProperty("video_code", str(lane, "video_url").isEmpty() ? 0 : 1);
                d.addProperty("video_msg", str(lane, "video_msg"));
                return result(1, "ok", d);
            }
            case "getchedaocarshow": {
                JsonObject lane = ownLane(account, in);
                JsonObject record = lane == null ? null : latest(lane);
                return record == null ? result(0, "当前车道暂无车辆") : result(1, "ok", record);
            }
            case "CameraAction":
                return cameraAction(account, in, userId);
            case "release":
            case "outcarpost": {
                JsonObject record = ownRecord(account, in);
                boolean entrance = path.endsWith("release");
                if (record == null) {
                    return result(0, "记录不存在");
                }
                if (record.get("chedao_type").getAsInt() != (entrance ? 1 : 2)) {
                    return result(0, entrance ? "该记录不是入场记录" : "该记录不是出场记录");
                }
                record.addProperty("state", 1);
                StandIns.log("release " + record.get("id") + " " + str(record, "car_number"));
                return entrance ? result(1, "放行成功")
                        : result(1, "收费放行成功，收费" + record.get("money").getAsDouble() + "元");
            }
            case "car_refresh":
            case "car_refresh.html": {
                JsonObject record = ownRecord(account, in);
                if (record == null) {
                    return result(0, "记录不存在");
                }
                if (str(in, "car_number").isEmpty()) {
                    return result(0, "请输入车牌号");
                }
                record.addProperty("car_number", str(in, "car_number"));
                if (in.has("plate_color")) {
                    record.addProperty("plate_color", in.get("plate_color").getAsInt());
                }
                StandIns.log("plate " + record.get("id") + " " + str(record, "car_number") + " color " + record.get("plate_color"));
                return result(1, "车牌修改成功");
            }
            case "1.html":
                return searchRecords(account, in);
            case "passwordpost1": {
                if (!str(account, "password").equals(str(in, "old_password"))) {
                    return result(0, "原密码错误");
                }
                if (str(in, "password").isEmpty() || !str(in, "password").equals(str(in, "re_password"))) {
                    return result(0, "两次密码不一致");
                }
                account.addProperty("password", str(in, "password"));
                StandIns.log("password changed " + userId);
                return result(1, "密码修改成功，请重新登录");
            }
            case "logout":
                sessions.values().removeIf(s -> s.account == account);
                remembered.values().removeIf(a -> a == account);
                StandIns.log("logout " + userId);
                return result(1, "退出成功");
            default: // keepLogin
                StandIns.log("keepLogin " + path + " user " + userId + " camera_ids " + str(in, "camera_ids"));
                return result(1, "ok");
        }
    }

    private JsonObject login(Session session, JsonObject in) {
        String code = session == null ? null : session.captcha;
        if (session != null) {
            session.captcha = null;
        }
        if (code == null) {
            return result(0, "验证码已失效，请刷新");
        }
        if (!code.equals(str(in, "captcha"))) {
            return result(0, "验证码错误");
        }
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "username").equals(str(in, "username")) && str(a, "password").equals(str(in, "password"))) {
                session.account = a;
                String remember = token(16);
                remembered.put(remember, a);
                JsonObject d = new JsonObject();
                d.addProperty("user_id", a.get("user_id").getAsInt());
                d.addProperty("level", a.get("level").getAsInt());
                d.addProperty("admin_remember", remember);
                StandIns.log("login " + str(a, "username"));
                return result(1, "登录成功", d);
            }
        }
        return result(0, "账号或密码错误");
    }

    private JsonObject cameraAction(JsonObject account, JsonObject in, String userId) {
        JsonObject lane = ownLane(account, in);
        if (lane == null) {
            return result(0, "车道不存在");
        }
        String name = str(lane, "chedao_name");
        switch (in.has("action") ? in.get("action").getAsInt() : 0) {
            case 1:
                if (lane.get("is_open_remark").getAsInt() == 1 && str(in, "remark").isEmpty()) {
                    return result(0, "请填写开闸原因");
                }
                StandIns.log("barrier open " + name + " remark " + str(in, "remark"));
                return result(1, name + "开闸成功");
            case 42:
                StandIns.log("barrier close " + name);
                return result(1, name + "关闸成功");
            case 19: {
                JsonObject record = latest(lane);
                if (record == null) {
                    return result(0, "抓拍失败，车道暂无车辆");
                }
                record.addProperty("trigger_time", System.currentTimeMillis() / 1000);
                StandIns.log("capture " + name + " " + str(record, "car_number"));
                pushRecord.accept(userId, record);
                return result(1, "抓拍成功");
            }
            default:
                return result(0, "不支持的操作");
        }
    }

    private JsonObject searchRecords(JsonObject account, JsonObject in) {
        int pid = in.has("pid") ? in.get("pid").getAsInt() : 0;
        if (!owns(account, pid)) {
            return result(0, "车场不存在");
        }
        long start = seconds(str(in, "timeStart"), false), end = seconds(str(in, "timeEnd"), true);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("records")) {
            JsonObject r = e.getAsJsonObject();
            long t = r.get("trigger_time").getAsLong();
            if (r.get("pid").getAsInt() == pid && str(r, "car_number").contains(str(in, "car_number")) && t >= start && t <= end) {
                found.add(r);
            }
        }
        found.sort(Comparator.comparingLong((JsonObject r) -> r.get("trigger_time").getAsLong()).reversed());
        int limit = in.has("limit") ? in.get("limit").getAsInt() : 10;
        int page = in.has("page") ? in.get("page").getAsInt() : 1;
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * limit; i >= 0 && i < found.size() && i < page * limit; i++) {
            rows.add(found.get(i));
        }
        JsonObject out = result(1, "共" + found.size() + "条记录");
        out.addProperty("count", found.size());
        out.add("data", rows);
        return out;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd HH:mm" (local time) in seconds; an end given to the
     * minute takes in that whole minute. Empty or unreadable: no bound.
     */
    private static long seconds(String time, boolean end) {
        for (String pattern : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(pattern);
                f.setLenient(false);
                return f.parse(time).getTime() / 1000 + (end && pattern.endsWith("mm") ? 59 : 0);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return end ? Long.MAX_VALUE : 0;
    }

    private List<JsonObject> lots(JsonObject account, String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement pid : account.getAsJsonArray("pids")) {
            JsonObject lot = lot(pid.getAsInt());
            if (lot != null && str(lot, "parking_name").contains(name)) {
                out.add(lot);
            }
        }
        return out;
    }

    private JsonObject lot(int pid) {
        for (JsonElement e : data.getAsJsonArray("lots")) {
            if (e.getAsJsonObject().get("pid").getAsInt() == pid) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Every lane of every lot, each with its lot's pid. */
    private List<JsonObject> lanes() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement lot : data.getAsJsonArray("lots")) {
            for (JsonElement lane : lot.getAsJsonObject().getAsJsonArray("chedao_data")) {
                out.add(lane.getAsJsonObject());
            }
        }
        return out;
    }

    private JsonObject lane(int chedaoId) {
        return lanes().stream().filter(l -> l.get("chedao_id").getAsInt() == chedaoId).findFirst().orElse(null);
    }

    /** The lane whose seat serial is sn, or null. */
    JsonObject laneBySerial(String sn) {
        return lanes().stream().filter(l -> str(l, "seat_serial").equals(sn)).findFirst().orElse(null);
    }

    private static boolean owns(JsonObject account, int pid) {
        for (JsonElement e : account.getAsJsonArray("pids")) {
            if (e.getAsInt() == pid) {
                return true;
            }
        }
        return false;
    }

    /** The lane named by chedao_id, if it lies in one of the account's lots. */
    private JsonObject ownLane(JsonObject account, JsonObject in) {
        JsonObject lane = in.has("chedao_id") ? lane(in.get("chedao_id").getAsInt()) : null;
        return lane != null && owns(account, lane.get("pid").getAsInt()) ? lane : null;
    }

    /** The record named by tr_id, if it lies in one of the account's lots. */
    private JsonObject ownRecord(JsonObject account, JsonObject in) {
        int id = in.has("tr_id") ? in.get("tr_id").getAsInt() : 0;
        for (JsonElement e : data.getAsJsonArray("records")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("id").getAsInt() == id && owns(account, r.get("pid").getAsInt())) {
                return r;
            }
        }
        return null;
    }

    /** The lane's newest record, or null. */
    private JsonObject latest(JsonObject lane) {
        JsonObject newest = null;
        for (JsonElement e : data.getAsJsonArray("records")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("chedao_id").equals(lane.get("chedao_id"))
                    && (newest == null || r.get("trigger_time").getAsLong() > newest.get("trigger_time").getAsLong())) {
                newest = r;
            }
        }
        return newest;
    }

    private static JsonObject result(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject result(int code, String msg, JsonObject data) {
        JsonObject o = result(code, msg);
        o.add("data", data);
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private String token(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    private static Map<String, String> cookies(List<String> headers) {
        Map<String, String> out = new ConcurrentHashMap<>();
        if (headers != null) {
            for (String header : headers) {
                for (String part : header.split(";")) {
                    int eq = part.indexOf('=');
                    if (eq > 0 && eq < part.length() - 1) {
                        out.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                    }
                }
            }
        }
        return out;
    }

    private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().add("Content-Type", type);
        x.sendResponseHeaders(status, body.length);
        try (OutputStream os = x.getResponseBody()) {
            os.write(body);
        }
    }
}
