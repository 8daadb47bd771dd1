// Stand-in for the app's meeting server (Constant.MAIN_HOST + "qzymeeting/..."), written for local runs and tests.
package meetingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * 会议服务器替身：状态在内存中，启动时读入种子数据；只监听本机。
 * 接口都是 POST JSON（头像上传为 multipart），回复 {"c":0,"m":"…","d":…}；令牌未知或已失效回复 c 12。
 */
public class MeetingServer {

    public static final String SEED = "stubs/server/seed.json";
    private static final String ROOT = "/qzymeeting/";

    private final HttpServer http;
    private JSONObject company;
    private JSONArray departments;
    private JSONObject version;
    private final Map<String, String> departNames = new HashMap<>();
    private final Map<String, JSONObject> persons = new LinkedHashMap<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final Map<String, JSONObject> meetings = new LinkedHashMap<>();
    private final JSONArray feedback = new JSONArray();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Random random = new Random();

    /** 失败回复：非 0 的 c 和给用户看的提示 */
    private static class Refuse extends RuntimeException {
        final int c;

        Refuse(int c, String m) {
            super(m);
            this.c = c;
        }
    }

    public static MeetingServer start(int port) throws IOException {
        return start(port, SEED);
    }

    public static MeetingServer start(int port, String seedPath) throws IOException {
        return new MeetingServer(port, seedPath);
    }

    public static void main(String[] args) throws IOException {
        MeetingServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : SEED);
        System.out.println(server.baseUrl());
    }

    private MeetingServer(int port, String seedPath) throws IOException {
        try {
            JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(seedPath)), UTF_8));
            company = seed.getJSONObject("company");
            departments = seed.getJSONArray("departments");
            version = seed.getJSONObject("version");
            collectDeparts(departments);
            JSONArray ps = seed.getJSONArray("persons");
            for (int i = 0; i < ps.length(); i++) {
                JSONObject p = ps.getJSONObject(i);
                p.put("password", md5(p.getString("password")));
                p.put("zoomUserId", "zu" + p.getString("id"));
                persons.put(p.getString("id"), p);
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            JSONArray ms = seed.getJSONArray("messages");
            for (int i = 0; i < ms.length(); i++) {
                JSONObject m = ms.getJSONObject(i);
                m.put("createTime", format.parse(m.getString("createTime")).getTime());
                messages.add(m);
            }
            messages.sort((a, b) -> Long.compare(b.optLong("createTime"), a.optLong("createTime")));
        } catch (Exception e) {
            throw new IOException("bad seed " + seedPath, e);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * 当前状态的副本：company, version, persons（password 为 MD5，loginToken、autoLoginToken、online、
     * hostStatus、pushToken…）, meetings（hostId、attendees 为 id、status、inMeeting、leaves、answers…）,
     * messages, feedback, files（文件名 → 字节数）。
     */
    public synchronized JSONObject state() {
        Map<String, Integer> sizes = new LinkedHashMap<>();
        for (Map.Entry<String, byte[]> e : files.entrySet()) sizes.put(e.getKey(), e.getValue().length);
        try {
            return new JSONObject(obj("company", company, "version", version, "persons", new JSONArray(persons.values()),
                    "meetings", new JSONArray(meetings.values()), "messages", new JSONArray(messages),
                    "feedback", feedback, "files", new JSONObject(sizes)).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int code = 200;
        JSONObject reply;
        try {
            if (path.startsWith(ROOT + "file/")) {
                byte[] data = files.get(path.substring(ROOT.length() + 5));
                send(ex, data == null ? 404 : 200, "image/jpeg", data == null ? new byte[0] : data);
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, byte[]> parts = type != null && type.startsWith("multipart/") ? multipart(body, type) : null;
            byte[] json = parts != null ? parts.get("parameter") : body;
            JSONObject req = json == null || json.length == 0 ? new JSONObject() : new JSONObject(new String(json, UTF_8));
            reply = path.startsWith(ROOT) ? route(path.substring(ROOT.length()), req, parts) : null;
            if (reply == null) {
                code = 404;
                reply = obj("c", 404, "m", "接口不存在");
            }
        } catch (Refuse r) {
            reply = obj("c", r.c, "m", r.getMessage());
        } catch (Exception e) {
            reply = obj("c", 1, "m", "参数错误");
        }
        send(ex, code, "application/json;charset=utf-8", reply.toString().getBytes(UTF_8));
    }

    private JSONObject route(String call, JSONObject req, Map<String, byte[]> parts) throws Exception {
        switch (call) {
            case "company/queryCompanyInfoExist":
                checkCompany(req);
                return ok("查询成功", company);
            case "login/login": {
                checkCompany(req);
                JSONObject p = find("loginName", req.optString("loginName"));
                if (p == null || !p.getString("password").equals(req.optString("password"))) {
                    throw new Refuse(1, "账号或密码错误");
                }
                return ok("登录成功", signIn(p));
            }
            case "login/autoLogin": {
                JSONObject p = find("autoLoginToken", req.optString("autoLoginToken"));
                if (p == null) throw new Refuse(1, "登录已失效，请重新登录");
                return ok("登录成功", signIn(p));
            }
            case "login/loginOut": {
                JSONObject p = me(req);
                p.remove("loginToken");
                p.remove("autoLoginToken");
                p.put("online", false);
                return ok("退出成功", null);
            }
            case "login/setNewPassword": {
                JSONObject p = me(req);
                if (!p.getString("password").equals(req.optString("oldPassword"))) throw new Refuse(1, "原密码错误");
                if (req.optString("password").isEmpty()) throw new Refuse(1, "新密码不可为空");
                p.put("password", req.getString("password"));
                return ok("密码修改成功", null);
            }
            case "login/tokenBinding":
                me(req).put("pushToken", req.optString("token"));
                return ok("绑定成功", null);
            case "companyPerson/queryCompanyPersonInfo":
                return ok("查询成功", user(me(req)));
            case "companyPerson/updateCompanyPersonInfo": {
                JSONObject p = me(req);
                for (String key : new String[]{"personName", "phone", "email"}) {
                    if (!req.has(key)) continue;
                    String value = req.optString(key).trim();
                    if (value.isEmpty()) throw new Refuse(1, "内容不可为空");
                    if (key.equals("phone") && !value.matches("1\\d{10}")) throw new Refuse(1, "手机号格式不正确");
                    if (key.equals("email") && !value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                        throw new Refuse(1, "邮箱格式不正确");
                    }
                    p.put(key, value);
                }
                return ok("修改成功", null);
            }
            case "companyPerson/queryCompanyPersonListForAndroid":
                me(req);
                return ok("查询成功", obj("companyDepartment", tree(departments)));
            case "companyPerson/setHost": {
                if (!me(req).getBoolean("adminStatus")) throw new Refuse(1, "您没有设置主持人的权限");
                JSONArray roles = req.getJSONArray("personRole");
                for (int i = 0; i < roles.length(); i++) {
                    if (!persons.containsKey(roles.getJSONObject(i).optString("companyPersonId"))) {
                        throw new Refuse(1, "人员不存在");
                    }
                }
                for (int i = 0; i < roles.length(); i++) {
                    JSONObject role = roles.getJSONObject(i);
                    persons.get(role.getString("companyPersonId")).put("hostStatus", "1".equals(role.optString("status")));
                }
                return ok("设置成功", null);
            }
            case "msg/query": {
                me(req);
                int size = Integer.parseInt(req.optString("pageSize", "20"));
                int from = Integer.parseInt(req.optString("pageIndex", "0")) * size;
                JSONArray list = new JSONArray();
                for (int i = from; i < Math.min(messages.size(), from + size); i++) list.put(messages.get(i));
                return ok("查询成功", obj("msg", list));
            }
            case "version/check": {
                boolean need = compare(version.getString("versionNumber"), req.optString("version")) > 0;
                JSONObject d = new JSONObject(version.toString());
                d.put("need_update", need);
                d.put("forceUpdate", need && version.optBoolean("forceUpdate"));
                return ok("查询成功", d);
            }
            case "feedback/view": {
                JSONObject p = me(req);
                if (req.optString("view").trim().isEmpty()) throw new Refuse(1, "请输入您的建议");
                feedback.put(obj("personId", p.get("id"), "view", req.getString("view"), "time", System.currentTimeMillis()));
                return ok("反馈成功", null);
            }
            case "upload/userPicture": {
                JSONObject p = me(req);
                byte[] data = parts == null ? null : parts.get("file");
                if (data == null || data.length == 0) throw new Refuse(1, "请选择图片");
                String name = "head" + p.getString("id") + "_" + (files.size() + 1) + ".jpg";
                files.put(name, data);
                p.put("photo", baseUrl() + "qzymeeting/file/" + name);
                return ok("上传成功", obj("picUrl", p.getString("photo")));
            }
            default:
                return call.startsWith("meeting/") ? meeting(call.substring(8), req) : null;
        }
    }

    private JSONObject meeting(String call, JSONObject req) throws Exception {
        switch (call) {
            case "queryMeetingUnLogin":
                return ok("加入成功", join(meetingOf(req), req, null));
            case "leaveMeeting": {
                JSONObject m = meetingOf(req);
                m.put("leaves", m.getInt("leaves") + 1);
                m.put("inMeeting", Math.max(0, m.getInt("inMeeting") - 1));
                // 即时会议在最后一人离开时结束
                if (m.optBoolean("instant") && m.getInt("inMeeting") == 0 && "1".equals(m.getString("status"))) {
                    m.put("status", "2");
                }
                return ok("已离开会议", null);
            }
            case "updateMeetingStatus": {
                // 游客入会也会报告开会，没有令牌
                JSONObject p = req.optString("loginToken").isEmpty() ? null : me(req);
                JSONObject m = meetingOf(req);
                String status = req.optString("status");
                if ("2".equals(status) || "3".equals(status)) {
                    if (p == null || !isHost(m, p)) throw new Refuse(1, "只有主持人可以结束或取消会议");
                } else if (!"1".equals(status)) {
                    throw new Refuse(1, "会议状态错误");
                }
                usable(m);
                m.put("status", status);
                return ok("修改成功", null);
            }
        }
        JSONObject p = me(req);
        switch (call) {
            case "beginAInstantMeeting": {
                hostOnly(p);
                boolean isCall = "1".equals(req.optString("isCall"));
                if (isCall && ids(req.optString("attendees")).isEmpty()) throw new Refuse(1, "呼叫的人员不存在");
                JSONObject m = create(p, p.getString("personName") + (isCall ? "的视频通话" : "的快速会议"), "",
                        System.currentTimeMillis(), 60, req.optString("attendees"), "1");
                m.put("instant", true);
                m.put("isCall", isCall);
                m.put("inMeeting", 1);
                return ok("会议创建成功", startBean(m, p));
            }
            case "beginAMeeting": {
                hostOnly(p);
                String topic = req.optString("topic").trim();
                long start = Long.parseLong(req.getString("startTime"));
                long minutes = Long.parseLong(req.getString("duration"));
                if (topic.isEmpty()) throw new Refuse(1, "主题不可为空");
                if (minutes <= 0) throw new Refuse(1, "会议结束时间不可早于开始时间");
                JSONObject m = create(p, topic, req.optString("password"), start, minutes, req.optString("attendees"), "0");
                return ok("会议创建成功", view(m));
            }
            case "inviteAttendees": {
                JSONObject m = meetingOf(req);
                if (!isHost(m, p)) throw new Refuse(1, "只有主持人可以邀请参会人");
                usable(m);
                for (String id : ids(req.optString("attendees"))) addAttendee(m, id);
                return ok("邀请成功", view(m));
            }
            case "queryMeeting":
                return ok("查询成功", view(meetingOf(req)));
            case "joinAMeeting":
                return ok("加入成功", join(meetingOf(req), req, p));
            case "answerTheCall": {
                JSONObject m = meetingOf(req);
                if (!attends(m, p.getString("id"))) throw new Refuse(1, "您不在此次呼叫中");
                usable(m);
                String type = req.optString("type");
                m.getJSONObject("answers").put(p.getString("id"), type);
                if (!"1".equals(type)) return ok("已拒绝", null);
                m.put("inMeeting", m.getInt("inMeeting") + 1);
                return ok("已接听", startBean(m, p));
            }
            case "queryMeetingListHomePage":
                return ok("查询成功", obj("unEnd", list(p, false), "end", list(p, true)));
            case "queryMeetingList":
                return ok("查询成功", obj("list", list(p, "1".equals(req.optString("startStatus")))));
            case "queryMeetingListByTime": {
                long from = Long.parseLong(req.getString("startTime"));
                long to = Long.parseLong(req.getString("endTime"));
                JSONArray out = new JSONArray();
                for (JSONObject m : mine(p)) {
                    long start = m.getLong("startTime");
                    if (!"3".equals(m.getString("status")) && start >= from && start < to) out.put(view(m));
                }
                return ok("查询成功", out);
            }
            case "queryMeetingListBySchedule": {
                // 有会议（未取消）的日期，升序
                TreeSet<String> days = new TreeSet<>();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                for (JSONObject m : mine(p)) {
                    if (!"3".equals(m.getString("status"))) days.add(format.format(m.getLong("startTime")));
                }
                return ok("查询成功", new JSONArray(days));
            }
        }
        return null;
    }

    private void checkCompany(JSONObject req) throws JSONException {
        if (!company.getString("companyNumber").equals(req.optString("companyNumber").trim())) {
            throw new Refuse(1, "企业编号不存在");
        }
    }

    /** 新的登录令牌和免登录令牌，旧的作废 */
    private JSONObject signIn(JSONObject p) throws JSONException {
        p.put("loginToken", token());
        p.put("autoLoginToken", token());
        p.put("online", true);
        JSONObject u = user(p);
        u.put("loginToken", p.get("loginToken"));
        u.put("autoLoginToken", p.get("autoLoginToken"));
        return u;
    }

    private JSONObject find(String key, String value) {
        if (value.isEmpty()) return null;
        for (JSONObject p : persons.values()) {
            if (value.equals(p.optString(key))) return p;
        }
        return null;
    }

    private JSONObject me(JSONObject req) {
        JSONObject p = find("loginToken", req.optString("loginToken"));
        if (p == null) throw new Refuse(12, "您的账号已在其他设备登录，请重新登录");
        return p;
    }

    private void hostOnly(JSONObject p) throws JSONException {
        if (!p.getBoolean("hostStatus")) throw new Refuse(1, "您不是主持人，不能发起会议");
    }

    /** UserBean */
    private JSONObject user(JSONObject p) throws JSONException {
        return obj("id", p.get("id"), "adminStatus", p.getBoolean("adminStatus"), "hostStatus", p.getBoolean("hostStatus"),
                "personName", p.get("personName"), "companyName", company.get("companyName"),
                "departmentName", departNames.get(p.getString("departId")), "photo", p.optString("photo"),
                "phone", p.optString("phone"), "email", p.optString("email"), "zoomUserId", p.get("zoomUserId"));
    }

    private void collectDeparts(JSONArray departs) throws JSONException {
        for (int i = 0; i < departs.length(); i++) {
            JSONObject d = departs.getJSONObject(i);
            departNames.put(d.getString("id"), d.getString("name"));
            if (d.has("departList")) collectDeparts(d.getJSONArray("departList"));
        }
    }

    /** ContactsBean 树：部门（下级部门在前，再是本部门人员） */
    private JSONArray tree(JSONArray departs) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < departs.length(); i++) {
            JSONObject d = departs.getJSONObject(i);
            JSONArray list = d.has("departList") ? tree(d.getJSONArray("departList")) : new JSONArray();
            for (JSONObject p : persons.values()) {
                if (!d.getString("id").equals(p.getString("departId"))) continue;
                list.put(obj("id", p.get("id"), "name", p.get("personName"), "isdepart", false,
                        "email", p.optString("email"), "phone", p.optString("phone"), "departName", d.get("name"),
                        "isOnline", p.getBoolean("online") ? "1" : "0", "photo", p.optString("photo"),
                        "hostStatus", p.getBoolean("hostStatus")));
            }
            out.put(obj("id", d.get("id"), "name", d.get("name"), "isdepart", true, "departList", list));
        }
        return out;
    }

    private JSONObject create(JSONObject host, String topic, String password, long start, long minutes,
                              String attendees, String status) throws JSONException {
        String id;
        do {
            id = String.valueOf(100000000 + random.nextInt(900000000));
        } while (meetings.containsKey(id));
        JSONObject m = obj("meetingId", id, "topic", topic, "password", password, "startTime", start,
                "endTime", start + minutes * 60000, "status", status, "hostId", host.get("id"),
                "attendees", new JSONArray(), "zoomMeetingId", String.valueOf(1000000000L + (long) (random.nextDouble() * 9e9)),
                "zak", token(), "zoomToken", token(), "inMeeting", 0, "leaves", 0, "answers", new JSONObject());
        for (String a : ids(attendees)) addAttendee(m, a);
        meetings.put(id, m);
        return m;
    }

    /** 逗号分隔的人员 id 中存在的那些 */
    private List<String> ids(String csv) {
        List<String> out = new ArrayList<>();
        for (String id : csv.split(",")) {
            if (persons.containsKey(id.trim()) && !out.contains(id.trim())) out.add(id.trim());
        }
        return out;
    }

    private boolean attends(JSONObject m, String id) throws JSONException {
        JSONArray list = m.getJSONArray("attendees");
        for (int i = 0; i < list.length(); i++) {
            if (id.equals(list.getString(i))) return true;
        }
        return false;
    }

    private void addAttendee(JSONObject m, String id) throws JSONException {
        if (!attends(m, id)) m.getJSONArray("attendees").put(id);
    }

    private JSONObject meetingOf(JSONObject req) throws JSONException {
        JSONObject m = meetings.get(req.optString("meetingId").trim());
        if (m == null) throw new Refuse(1, "会议不存在");
        expire(m);
        return m;
    }

    /** 过了结束时间且无人在会的会议算已结束 */
    private void expire(JSONObject m) throws JSONException {
        String s = m.getString("status");
        if (("0".equals(s) || "1".equals(s)) && m.getLong("endTime") < System.currentTimeMillis() && m.getInt("inMeeting") == 0) {
            m.put("status", "2");
        }
    }

    private void usable(JSONObject m) throws JSONException {
        if ("2".equals(m.getString("status"))) throw new Refuse(1, "会议已结束");
        if ("3".equals(m.getString("status"))) throw new Refuse(1, "会议已取消");
    }

    private boolean isHost(JSONObject m, JSONObject p) throws JSONException {
        return m.getString("hostId").equals(p.getString("id"));
    }

    private JSONObject join(JSONObject m, JSONObject req, JSONObject p) throws JSONException {
        usable(m);
        String password = m.getString("password");
        if (!password.isEmpty() && !password.equals(req.optString("password"))) throw new Refuse(1, "会议密码错误");
        m.put("inMeeting", m.getInt("inMeeting") + 1);
        if (p != null && !isHost(m, p)) addAttendee(m, p.getString("id"));
        return startBean(m, p);
    }

    /** MeetingStartBean；主持人另得 zak、zoomToken */
    private JSONObject startBean(JSONObject m, JSONObject p) throws JSONException {
        JSONObject s = obj("meetingId", m.get("meetingId"), "topic", m.get("topic"),
                "zoomMeetingId", m.get("zoomMeetingId"), "password", m.get("password"));
        if (p != null && isHost(m, p)) {
            s.put("zak", m.get("zak"));
            s.put("zoomToken", m.get("zoomToken"));
        }
        return s;
    }

    /** MeetingStateBean */
    private JSONObject view(JSONObject m) throws Exception {
        JSONArray attendees = new JSONArray();
        JSONArray ids = m.getJSONArray("attendees");
        for (int i = 0; i < ids.length(); i++) attendees.put(user(persons.get(ids.getString(i))));
        return obj("meetingId", m.get("meetingId"), "topic", m.get("topic"), "password", m.get("password"),
                "startTime", m.get("startTime"), "endTime", m.get("endTime"), "status", m.get("status"),
                "hostPerson", user(persons.get(m.getString("hostId"))), "attendees", attendees,
                "downloadUrl", company.getString("clientUrl") + "?meetingId=" + m.get("meetingId")
                        + "&password=" + URLEncoder.encode(m.getString("password"), "UTF-8"));
    }

    /** 此人主持或参加的会议，按开始时间升序 */
    private List<JSONObject> mine(JSONObject p) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        String id = p.getString("id");
        for (JSONObject m : meetings.values()) {
            expire(m);
            if (isHost(m, p) || attends(m, id)) out.add(m);
        }
        out.sort((a, b) -> Long.compare(a.optLong("startTime"), b.optLong("startTime")));
        return out;
    }

    /** 未结束的升序；已结束或已取消的从新到旧 */
    private JSONArray list(JSONObject p, boolean ended) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject m : mine(p)) {
            String s = m.getString("status");
            if (("2".equals(s) || "3".equals(s)) == ended) found.add(m);
        }
        if (ended) Collections.reverse(found);
        JSONArray out = new JSONArray();
        for (JSONObject m : found) out.put(view(m));
        return out;
    }

    private static JSONObject ok(String m, Object d) {
        return obj("c", 0, "m", m, "d", d);
    }

    private static JSONObject obj(Object... kv) {
        try {
            JSONObject o = new JSONObject();
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
            return o;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8))) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 按数字段比较版本号，如 1.1.0 > 1.0.9 */
    private static int compare(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long u = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long v = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (u != v) return Long.compare(u, v);
        }
        return 0;
    }

    /** multipart/form-data 的各部分：名字 → 内容 */
    private static Map<String, byte[]> multipart(byte[] body, String type) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        Map<String, byte[]> parts = new HashMap<>();
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) continue;
            String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), content.getBytes(ISO_8859_1));
        }
        return parts;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
