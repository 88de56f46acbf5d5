// Stand-in for the xykt backend server, which can't be had here: a small HTTP server (JDK HttpServer,
// Gson) answering every path of Constant.URL plus /personal/info/password/u under the base path /xykt.
// State is kept in memory, seeded from stubs/data/*.json (read relative to the working directory).
// SMS codes are printed ("SMS to <phone>: <code>") as the stand-in for the SMS gateway. Payment orders
// are only created here; nothing is ever marked paid (billing stand-ins answer unpaid).
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XyktServer {

    static final String BASE = "/xykt";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();
    // Indexed by kind: 1..4 province/city/district agent, organization (role), 5..7 student/teacher/parent (4 + identity).
    static final double[] BONUS = {0, 2000.0, 1000.0, 500.0, 300.0, 50.0, 30.0, 20.0}; // 推荐奖励
    static final int[] FEE = {0, 50000, 20000, 10000, 5000, 300, 100, 300}; // 加盟/开户费用(整数元)
    static final double SUBSIDY = 10.0; // 推广奖：下级推荐的每个学生
    static final String[][] BINS = { // 卡号前缀 → 银行
            {"622202", "中国工商银行"}, {"622208", "中国工商银行"}, {"621226", "中国工商银行"},
            {"622848", "中国农业银行"}, {"622845", "中国农业银行"},
            {"621700", "中国建设银行"}, {"622700", "中国建设银行"}, {"436742", "中国建设银行"},
            {"621661", "中国银行"}, {"456351", "中国银行"}, {"601382", "中国银行"},
            {"622260", "交通银行"}, {"622262", "交通银行"},
            {"622588", "招商银行"}, {"621483", "招商银行"},
            {"621799", "中国邮政储蓄银行"}, {"622188", "中国邮政储蓄银行"},
            {"622908", "兴业银行"}, {"622909", "兴业银行"},
            {"622155", "中国平安银行"}, {"622622", "中国民生银行"}, {"622521", "上海浦东发展银行"},
            {"622660", "中国光大银行"}, {"622630", "华夏银行"}, {"622568", "广东发展银行"}, {"622690", "中信实业银行"}};

    static class Account {
        Integer account, role, identity, payStatus, recommender, province, city, district,
                schoolProvince, schoolCity, schoolDistrict;
        String password, phone, name, nickName, headImage, email, created, detailedAddress, schoolName,
                schoolDetailedAddress, parentId, idcard, certificationImg, teachingType, goodSubject, grade,
                storeImages, businessPermission;

        int kind() {
            return role != null && role > 0 ? role : 4 + identity;
        }
    }

    static class Region {
        Integer id, parentId;
        String type, fullName;
    }

    static class Card {
        Integer bankId, userId, isDefault;
        String cardHolder, idcard, cardNum, openingBank, bankName, cardType;
    }

    static class Order {
        String outTradeNo, created;
    }

    private final HttpServer server;
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<Integer, Region> regions = new LinkedHashMap<>();
    private final List<JsonObject> contents = new ArrayList<>();
    private final List<Card> cards = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>(); // codes not yet used
    private final Map<String, String> smsSent = new HashMap<>();  // last code sent to each phone
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private int nextAccount, nextCard = 1;

    private XyktServer(int port) throws IOException {
        for (Account a : read("accounts.json", Account[].class)) {
            accounts.put(a.account, a);
            nextAccount = Math.max(nextAccount, a.account + 1);
        }
        for (Region r : read("regions.json", Region[].class)) {
            regions.put(r.id, r);
        }
        contents.addAll(Arrays.asList(read("contents.json", JsonObject[].class)));
        contents.sort((x, y) -> Long.compare(y.get("created").getAsLong(), x.get("created").getAsLong()));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(BASE, this::handle);
        server.start();
    }

    private static <T> T read(String file, Class<T> type) throws IOException {
        try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get("stubs/data", file)), StandardCharsets.UTF_8)) {
            return GSON.fromJson(r, type);
        }
    }

    public static XyktServer start(int port) {
        try {
            return new XyktServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code sent to this phone (what the person would read on the phone), or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsSent.get(phone);
    }

    public static void main(String[] args) {
        XyktServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("xykt stand-in at http://127.0.0.1:" + s.getPort() + BASE);
    }

    // ------------------------------------------------------------------ HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(BASE.length());
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = ex.getRequestBody().read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
            }
            byte[] body = buf.toByteArray();
            if (path.startsWith("/files/")) {
                byte[] f = files.get(path.substring(7));
                if (f == null) {
                    send(ex, 404, "application/json;charset=UTF-8", json(reply(404, "文件不存在", null)));
                } else {
                    send(ex, 200, fileTypes.get(path.substring(7)), f);
                }
            } else if (path.equals("/rest/pic/upload")) {
                send(ex, 200, "application/json;charset=UTF-8", json(upload(ex.getRequestHeaders().getFirst("Content-Type"), body)));
            } else {
                Map<String, String> p = form(ex.getRequestURI().getRawQuery());
                p.putAll(form(new String(body, StandardCharsets.UTF_8)));
                send(ex, 200, "application/json;charset=UTF-8", json(route(path, p)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8", json(reply(500, "服务器内部错误", null)));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] json(JsonElement e) {
        return GSON.toJson(e).getBytes(StandardCharsets.UTF_8);
    }

    /** Form fields (application/x-www-form-urlencoded, UTF-8). */
    static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        return m;
    }

    static JsonObject reply(int status, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    static JsonObject ok(Object data) {
        return reply(200, "成功", data);
    }

    static JsonObject fail(String msg) {
        return reply(201, msg, null);
    }

    // ------------------------------------------------------------------ routing

    private JsonObject route(String path, Map<String, String> p) throws Exception {
        // 无需令牌的接口
        switch (path) {
            case "/user/investment/login": return login(p, true);
            case "/user/assistant/login": return login(p, false);
            case "/user/smsCode/send": return sendCode(p.get("phone"), false);
            case "/user/smsCode/findpwd": return sendCode(p.get("phone"), true);
            case "/user/find/pw": return findPassword(p);
        }
        if (path.startsWith("/region/query/p/")) {
            return regionChildren(num(path.substring(16)));
        }
        if (path.startsWith("/content/query/newest/")) {
            List<JsonObject> l = category(num(path.substring(22)));
            return l.isEmpty() ? reply(601, "暂无内容", null) : ok(l.get(0));
        }
        if (path.startsWith("/content/query/")) {
            List<JsonObject> l = category(num(path.substring(15)));
            return l.isEmpty() ? reply(601, "暂无内容", null) : ok(page(l, p));
        }
        // 其余接口都要令牌
        Integer id = tokens.get(p.get("token"));
        Account u = id == null ? null : accounts.get(id);
        if (u == null) {
            return reply(700, "登录已过期", null);
        }
        if (path.startsWith("/personal/info/")) {
            return personal(u, path.substring(15), p);
        }
        if (path.startsWith("/user/bank/")) {
            return bank(u, path.substring(11), p);
        }
        if (path.startsWith("/recommend/")) {
            return recommend(u, path.substring(11), p);
        }
        switch (path) {
            case "/user/add/info": return openAccount(u, p, false);
            case "/agency/add/info": return openAccount(u, p, true);
            case "/user/parent/add/student": return addStudent(u, p);
            case "/user/agency/u": return agencyInfo(u, p);
            case "/region/address/name/q": return addressName(p);
            case "/pay/fee/join/q": return u.payStatus == 2 ? fail("您已缴费，无需重复缴纳") : ok(FEE[u.kind()]);
            case "/alipay/app/pay/join": return pay(u, p, "alipay");
            case "/wechat/WxPayUnifiedorder/app/joinFee": return pay(u, p, "wechat");
        }
        return reply(404, "接口不存在", null);
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    static boolean isMobile(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** {pages, total, rows} of one page; page (1-based) and rows come from the form, 20 rows if absent. */
    static JsonObject page(List<?> all, Map<String, String> p) {
        int rows = num(String.valueOf(p.get("rows")));
        rows = rows > 0 ? rows : 20;
        int page = Math.max(1, num(String.valueOf(p.get("page"))));
        JsonObject o = new JsonObject();
        o.addProperty("pages", (all.size() + rows - 1) / rows);
        o.addProperty("total", all.size());
        o.add("rows", GSON.toJsonTree(all.subList(Math.min(all.size(), (page - 1) * rows), Math.min(all.size(), page * rows))));
        return o;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (phone != null && phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    private boolean checkCode(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private void logout(Account a) {
        tokens.values().removeIf(a.account::equals);
    }

    // ------------------------------------------------------------------ login, SMS, password

    private JsonObject login(Map<String, String> p, boolean franchisee) {
        String acc = p.get("account");
        Account a = byPhone(acc);
        if (a == null) {
            a = accounts.get(num(String.valueOf(acc)));
        }
        if (a == null || !a.password.equals(p.get("password")) || (a.role > 0) != franchisee) {
            return reply(201, "账号或密码错误", null);
        }
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        tokens.put(token, a.account);
        JsonObject d = new JsonObject();
        d.addProperty("token", token);
        d.addProperty("account", a.account);
        d.addProperty("role", a.role);
        d.addProperty("identity", a.identity);
        d.addProperty("phone", a.phone);
        d.addProperty("name", a.name);
        d.addProperty("nickName", a.nickName);
        d.addProperty("headImage", a.headImage);
        d.addProperty("email", a.email);
        d.addProperty("payStatus", a.payStatus);
        return ok(d);
    }

    private JsonObject sendCode(String phone, boolean mustExist) {
        if (!isMobile(phone)) {
            return fail("请输入正确的手机号");
        }
        if (mustExist && byPhone(phone) == null) {
            return fail("该手机号未注册");
        }
        if (!mustExist && byPhone(phone) != null) {
            return fail("该手机号已注册");
        }
        String code = digits(6);
        smsCodes.put(phone, code);
        smsSent.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return reply(200, "发送成功", null);
    }

    private JsonObject findPassword(Map<String, String> p) {
        Account a = byPhone(p.get("phone"));
        if (a == null) {
            return fail("该手机号未注册");
        }
        String pw = p.get("newPassword");
        if (pw == null || pw.length() < 6) {
            return fail("请输入至少六位的新密码");
        }
        if (!checkCode(a.phone, p.get("smsCode"))) {
            return fail("验证码错误");
        }
        a.password = pw;
        logout(a);
        return reply(200, "修改成功", null);
    }

    // ------------------------------------------------------------------ open accounts

    private JsonObject openAccount(Account u, Map<String, String> p, boolean agency) {
        String phone = p.get("phone");
        if (!isMobile(phone)) {
            return fail("请输入正确的手机号");
        }
        if (byPhone(phone) != null) {
            return fail("该手机号已注册");
        }
        String rec = p.get("recommendAccount");
        Account recommender = empty(rec) ? u : accounts.get(num(rec));
        if (recommender == null) {
            return fail("推荐人账号不存在");
        }
        int kind = num(String.valueOf(p.get(agency ? "role" : "identity")));
        if (kind < 1 || kind > (agency ? 4 : 3)) {
            return fail("请选择角色");
        }
        if (!checkCode(phone, p.get("smsCode"))) {
            return fail("验证码错误");
        }
        Account a = new Account();
        a.account = nextAccount++;
        a.password = digits(6);
        a.role = agency ? kind : 0;
        a.identity = agency ? 0 : kind;
        a.phone = phone;
        a.payStatus = 0;
        a.recommender = recommender.account;
        a.created = now();
        accounts.put(a.account, a);
        JsonObject d = new JsonObject();
        d.addProperty("account", a.account);
        d.addProperty("password", a.password);
        return reply(200, "开通成功", d);
    }

    // ------------------------------------------------------------------ performance, ranking, awards

    private List<Account> recommendedBy(Account u, int kind) {
        List<Account> l = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (u.account.equals(a.recommender) && (kind == 0 || a.kind() == kind)) {
                l.add(a);
            }
        }
        l.sort((x, y) -> y.created.compareTo(x.created));
        return l;
    }

    private static JsonObject row(int type, double bonus, Account a, String time) {
        JsonObject r = new JsonObject();
        r.addProperty("type", type);
        r.addProperty("bonus", bonus);
        r.addProperty("name", a.name != null ? a.name : a.nickName != null ? a.nickName : "" + a.account);
        r.addProperty("phone", a.phone);
        r.addProperty("time", time);
        return r;
    }

    /** Recommendation list of one kind of account: type 1 rows, recTotal = head count, bonusTotal = sum of bonuses. */
    private JsonObject performance(Account u, int kind, Map<String, String> p, int emptyStatus) {
        List<Account> l = recommendedBy(u, kind);
        if (l.isEmpty()) {
            return reply(emptyStatus, "暂无推荐记录", null);
        }
        List<JsonObject> rows = new ArrayList<>();
        double total = 0;
        for (Account a : l) {
            rows.add(row(1, BONUS[kind], a, a.created));
            total += BONUS[kind];
        }
        JsonObject d = page(rows, p);
        d.addProperty("recTotal", l.size());
        d.addProperty("bonusTotal", total);
        return ok(d);
    }

    private JsonObject recommend(Account u, String what, Map<String, String> p) {
        switch (what) {
            case "stu/q": // 加盟商推荐的学生
                return performance(u, 5, p, 602);
            case "agency/q": { // 加盟商推荐的市代理(2)、区代理(3)、机构(4)
                int t = num(String.valueOf(p.get("roleType")));
                return t >= 2 && t <= 4 ? performance(u, t, p, 602) : fail("角色类型错误");
            }
            case "user/q": { // 普通用户推荐的 2市代理 3区代理 4机构 5学生 6老师
                int t = num(String.valueOf(p.get("userRecType")));
                return t >= 2 && t <= 6 ? performance(u, t, p, 603) : fail("角色类型错误");
            }
            case "stu/subsidy/q": { // 推广奖：直接推荐的账号再推荐的学生，每人 SUBSIDY 元；等级按学生总数
                List<JsonObject> rows = new ArrayList<>();
                int students = recommendedBy(u, 5).size();
                for (Account a : recommendedBy(u, 0)) {
                    for (Account s : recommendedBy(a, 5)) {
                        rows.add(row(2, SUBSIDY, s, s.created));
                    }
                }
                if (rows.isEmpty()) {
                    return reply(602, "暂无推广奖", null);
                }
                JsonObject d = page(rows, p);
                d.addProperty("recTotal", Math.min(7, 1 + (students + rows.size()) / 5));
                d.addProperty("bonusTotal", SUBSIDY * rows.size());
                return ok(d);
            }
            case "stu/ranklist/q": { // 按推荐学生人数排名
                List<Account> ranked = new ArrayList<>();
                Map<Integer, Integer> count = new HashMap<>();
                for (Account a : accounts.values()) {
                    int n = recommendedBy(a, 5).size();
                    if (n > 0) {
                        ranked.add(a);
                        count.put(a.account, n);
                    }
                }
                ranked.sort((x, y) -> count.get(x.account).equals(count.get(y.account))
                        ? x.account - y.account : count.get(y.account) - count.get(x.account));
                // 上榜只算前一百名；列表不截断，排行榜页自己只显示前一百行
                List<Account> top = ranked.subList(0, Math.min(100, ranked.size()));
                List<JsonObject> rows = new ArrayList<>();
                for (Account a : ranked) {
                    JsonObject r = new JsonObject();
                    r.addProperty("phone", a.phone);
                    r.addProperty("recommendCount", count.get(a.account));
                    rows.add(r);
                }
                JsonObject d = page(rows, p);
                d.addProperty("ranking", top.contains(u));
                if (top.contains(u)) {
                    d.addProperty("rankNum", top.indexOf(u) + 1);
                } else { // 未上榜：排行榜页把 total 显示为"当前推荐 N 人"，即自己推荐的学生数
                    d.addProperty("total", recommendedBy(u, 5).size());
                }
                return ok(d);
            }
        }
        return reply(404, "接口不存在", null);
    }

    // ------------------------------------------------------------------ personal info

    private Integer[] area(String province, String city, String district) {
        Integer[] ids = new Integer[3];
        String[] v = {province, city, district};
        int parent = 1;
        boolean gap = false;
        for (int i = 0; i < 3; i++) {
            if (empty(v[i]) || v[i].equals("0") || v[i].equals("null")) {
                gap = true;
                continue;
            }
            Region r = regions.get(num(v[i]));
            if (gap || r == null || r.parentId != parent) {
                return null;
            }
            ids[i] = r.id;
            parent = r.id;
        }
        return ids;
    }

    private JsonObject personal(Account u, String what, Map<String, String> p) {
        switch (what) {
            case "q":
                return ok(info(u));
            case "password/u":
                if (!u.password.equals(p.get("oldPwd"))) {
                    return fail("原密码错误");
                }
                if (p.get("newPwd") == null || p.get("newPwd").length() < 6) {
                    return fail("新密码至少六位");
                }
                u.password = p.get("newPwd");
                logout(u);
                return reply(200, "修改成功", null);
            case "phone/u": {
                String phone = p.get("phone");
                if (!isMobile(phone)) {
                    return fail("请输入正确的手机号");
                }
                if (byPhone(phone) != null) {
                    return fail("该手机号已注册");
                }
                if (!checkCode(phone, p.get("smsCode"))) {
                    return fail("验证码错误");
                }
                u.phone = phone;
                return reply(200, "修改成功", null);
            }
            case "email/u/pre":
                if (p.get("email") == null || !p.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    return fail("请输入正确的邮箱");
                }
                u.email = p.get("email");
                System.out.println("Mail to " + u.email + ": 邮箱已验证");
                return reply(200, "验证邮件已发送", null);
            case "nickname/u":
                return set(u, "nickName", p.get("name"), "请输入昵称");
            case "headImg/u":
                return set(u, "headImage", p.get("headImg"), "请先上传图片");
            case "certification/u":
                return set(u, "certificationImg", p.get("certificationImg"), "请先上传图片");
            case "storeimages/u":
                return set(u, "storeImages", p.get("storeImages"), "请先上传图片");
            case "permissionimg/u":
                return set(u, "businessPermission", p.get("permissionImg"), "请先上传图片");
            case "subject/u":
                return set(u, "goodSubject", p.get("subject"), "请选择你的授课科目");
            case "grade/u": {
                int g = num(String.valueOf(p.get("grade")));
                return g >= 1 && g <= 9 ? set(u, "grade", "" + g, null) : fail("请选择授课的年级");
            }
            case "teachingtype/u": {
                int t = num(String.valueOf(p.get("teachingType")));
                return t == 1 || t == 2 ? set(u, "teachingType", "" + t, null) : fail("请选择工作类型");
            }
            case "address/u":
            case "agency/address/u": {
                Integer[] ids = area(p.get("province"), p.get("city"), p.get("district"));
                int need = u.role > 0 ? Math.min(u.role, 3) - 1 : 2; // 省代理到省，市代理到市，其余到区县
                if (ids == null || ids[need] == null) {
                    return fail("请选择完整的地区");
                }
                String detail = what.equals("address/u") ? p.get("detailedAddress") : p.get("addressDetail");
                if (u.role == 0 && empty(detail)) {
                    return fail("请填写详细地址");
                }
                u.province = ids[0];
                u.city = ids[1];
                u.district = ids[2];
                if (!empty(detail)) {
                    u.detailedAddress = detail;
                }
                return reply(200, "修改成功", null);
            }
            case "schoole/u": {
                Integer[] ids = area(p.get("schoolProvince"), p.get("schoolCity"), p.get("schoolDistrict"));
                if (empty(p.get("schoolName"))) {
                    return fail("请填写学校名称");
                }
                if (ids == null || ids[0] == null) {
                    return fail("请选择学校地址");
                }
                u.schoolName = p.get("schoolName");
                u.schoolProvince = ids[0];
                u.schoolCity = ids[1];
                u.schoolDistrict = ids[2];
                u.schoolDetailedAddress = p.get("schoolDetailedAddress");
                return reply(200, "修改成功", null);
            }
            case "certification/q":
                return u.certificationImg == null ? reply(603, "暂无教师资格证", null) : ok(u.certificationImg);
            case "relevance/parent/q": {
                Account parent = u.parentId == null ? null : accounts.get(num(u.parentId));
                return parent == null ? reply(603, "暂无关联家长", null) : ok(brief(parent));
            }
            case "relevance/parent/add": {
                Account parent = byPhone(p.get("phone"));
                if (u.identity != 1) {
                    return fail("只有学生可以关联家长");
                }
                if (parent == null || parent.identity != 3) {
                    return fail("该手机号不是家长账号");
                }
                u.parentId = "" + parent.account;
                return reply(200, "关联成功", null);
            }
            case "relevance/student/q": {
                JsonArray l = new JsonArray();
                for (Account a : accounts.values()) {
                    if (("" + u.account).equals(a.parentId)) {
                        l.add(brief(a));
                    }
                }
                return l.size() == 0 ? reply(603, "暂无关联学生", null) : ok(l);
            }
        }
        return reply(404, "接口不存在", null);
    }

    private static JsonObject set(Account u, String field, String value, String emptyMsg) {
        if (empty(value)) {
            return fail(emptyMsg);
        }
        try {
            Account.class.getDeclaredField(field).set(u, value);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return reply(200, "修改成功", null);
    }

    private static JsonObject info(Account u) {
        JsonObject d = GSON.toJsonTree(u).getAsJsonObject();
        d.remove("password");
        return d;
    }

    private static JsonObject brief(Account a) {
        JsonObject d = new JsonObject();
        d.addProperty("account", a.account);
        d.addProperty("name", a.name);
        d.addProperty("headImg", a.headImage);
        return d;
    }

    private JsonObject addStudent(Account u, Map<String, String> p) {
        if (u.identity != 3) {
            return fail("只有家长可以添加学生");
        }
        String idcard = p.get("idcardNum");
        if (empty(p.get("name"))) {
            return fail("请填写学生姓名");
        }
        if (idcard == null || !idcard.matches("\\d{17}[\\dXx]")) {
            return fail("请填写正确的身份证号");
        }
        Account s = null;
        for (Account a : accounts.values()) {
            if (a.identity == 1 && idcard.equalsIgnoreCase(a.idcard)) {
                s = a;
            }
        }
        if (s != null && ("" + u.account).equals(s.parentId)) {
            return fail("该学生已关联");
        }
        if (s == null) { // 新建学生账号
            s = new Account();
            s.account = nextAccount++;
            s.password = digits(6);
            s.role = 0;
            s.identity = 1;
            s.payStatus = 0;
            s.created = now();
            s.idcard = idcard.toUpperCase();
            accounts.put(s.account, s);
        }
        s.name = p.get("name");
        Integer[] home = area(p.get("province"), p.get("city"), p.get("district"));
        if (home != null && home[0] != null) {
            s.province = home[0];
            s.city = home[1];
            s.district = home[2];
            s.detailedAddress = p.get("detailedAddress");
        }
        Integer[] school = area(p.get("schoolProvince"), p.get("schoolCity"), p.get("schoolDistrict"));
        if (!empty(p.get("schoolName"))) {
            s.schoolName = p.get("schoolName");
            s.schoolDetailedAddress = p.get("schoolDetailedAddress");
            if (school != null) {
                s.schoolProvince = school[0];
                s.schoolCity = school[1];
                s.schoolDistrict = school[2];
            }
        }
        s.parentId = "" + u.account;
        return reply(200, "添加成功", null);
    }

    private JsonObject agencyInfo(Account u, Map<String, String> p) {
        if (u.role == 0) {
            return fail("只有加盟商可以修改代理信息");
        }
        if (!empty(p.get("name"))) {
            u.name = p.get("name");
        }
        if (!empty(p.get("idcard"))) {
            u.idcard = p.get("idcard");
        }
        if (!empty(p.get("email"))) {
            u.email = p.get("email");
        }
        return reply(200, "修改成功", null);
    }

    // ------------------------------------------------------------------ regions, contents

    private JsonObject regionChildren(int parentId) {
        JsonArray l = new JsonArray();
        for (Region r : regions.values()) {
            if (r.parentId == parentId) {
                l.add(GSON.toJsonTree(r));
            }
        }
        return ok(l);
    }

    private JsonObject addressName(Map<String, String> p) {
        Integer[] ids = area(p.get("province"), p.get("city"), p.get("district"));
        if (ids == null || ids[0] == null) {
            return fail("地区不存在");
        }
        StringBuilder sb = new StringBuilder();
        for (Integer id : ids) {
            if (id != null) {
                sb.append(regions.get(id).fullName);
            }
        }
        return ok(sb.toString());
    }

    private List<JsonObject> category(int categoryId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : contents) {
            if (c.get("categoryId").getAsInt() == categoryId) {
                l.add(c);
            }
        }
        return l;
    }

    // ------------------------------------------------------------------ bank cards

    private static String bankName(String cardNum) {
        for (String[] b : BINS) {
            if (cardNum.startsWith(b[0])) {
                return b[1];
            }
        }
        return null;
    }

    private Card card(Account u, int id) {
        for (Card c : cards) {
            if (c.bankId == id && c.userId.equals(u.account)) {
                return c;
            }
        }
        return null;
    }

    private JsonObject bank(Account u, String what, Map<String, String> p) {
        if (what.equals("q/list")) {
            JsonArray l = new JsonArray();
            for (Card c : cards) {
                if (c.userId.equals(u.account)) {
                    JsonObject d = new JsonObject();
                    d.addProperty("bankId", c.bankId);
                    d.addProperty("defaultBank", c.isDefault == 1);
                    d.addProperty("bankName", c.bankName);
                    d.addProperty("cardType", c.cardType);
                    d.addProperty("cardLastFourNum", c.cardNum.substring(c.cardNum.length() - 4));
                    l.add(d);
                }
            }
            return l.size() == 0 ? reply(602, "暂无银行卡", null) : ok(l);
        }
        if (what.startsWith("q/") || what.startsWith("delete/")) {
            Card c = card(u, num(what.substring(what.indexOf('/') + 1)));
            if (c == null) {
                return fail("银行卡不存在");
            }
            if (what.startsWith("q/")) {
                return ok(c);
            }
            cards.remove(c);
            if (c.isDefault == 1) {
                for (Card o : cards) {
                    if (o.userId.equals(u.account)) {
                        o.isDefault = 1;
                        break;
                    }
                }
            }
            return reply(200, "删除成功", null);
        }
        if (!what.equals("add") && !what.equals("update")) {
            return reply(404, "接口不存在", null);
        }
        Card c = what.equals("add") ? new Card() : card(u, num(String.valueOf(p.get("id"))));
        if (c == null) {
            return fail("银行卡不存在");
        }
        String num = p.get("cardNum") == null ? "" : p.get("cardNum").replace(" ", "");
        if (empty(p.get("cardHolder")) || empty(p.get("idcard")) || empty(p.get("openingBank"))) {
            return fail("请填写完整的银行卡信息");
        }
        if (!num.matches("\\d{16,19}")) {
            return fail("银行卡号格式不正确");
        }
        if (bankName(num) == null) {
            return fail("暂不支持该银行的卡");
        }
        boolean first = true;
        for (Card o : cards) {
            first &= !(o.userId.equals(u.account) && o != c);
        }
        c.cardHolder = p.get("cardHolder");
        c.idcard = p.get("idcard");
        c.cardNum = num;
        c.openingBank = p.get("openingBank");
        c.bankName = bankName(num);
        c.cardType = "储蓄卡";
        if (c.bankId == null) {
            c.bankId = nextCard++;
            c.userId = u.account;
            c.isDefault = 0;
            cards.add(c);
        }
        if ("1".equals(p.get("isDefault")) || first) {
            for (Card o : cards) {
                if (o.userId.equals(u.account)) {
                    o.isDefault = o == c ? 1 : 0;
                }
            }
        }
        return reply(200, what.equals("add") ? "添加成功" : "修改成功", null);
    }

    // ------------------------------------------------------------------ payment

    private JsonObject pay(Account u, Map<String, String> p, String channel) throws Exception {
        if (u.payStatus == 2) {
            return fail("您已缴费，无需重复缴纳");
        }
        double fee = FEE[u.kind()];
        if (channel.equals("alipay") && Math.abs(fee - Double.parseDouble(p.getOrDefault("payFee", "0"))) > 0.001) {
            return fail("支付金额有误");
        }
        if (u.role > 0 && u.role < 4 && u.province == null) {
            return fail("请选择代理区域");
        }
        Order o = new Order();
        o.outTradeNo = "XYKT" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + u.account + (orders.size() + 1);
        o.created = now();
        orders.add(o);
        String amount = String.format("%.2f", fee);
        if (channel.equals("alipay")) {
            String biz = "{\"out_trade_no\":\"" + o.outTradeNo + "\",\"total_amount\":\"" + amount
                    + "\",\"subject\":\"加盟费\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            // The order string holds a fixed app_id placeholder and names sign_type RSA2, but it
            // carries no sign field, so the Alipay SDK could not pay it. The PayTask stub here
            // ignores orderInfo and answers 6001 whatever the string holds.
            return ok("app_id=stand-in&method=alipay.trade.app.pay&charset=utf-8&sign_type=RSA2&timestamp="
                    + URLEncoder.encode(o.created, "UTF-8") + "&version=1.0&biz_content=" + URLEncoder.encode(biz, "UTF-8"));
        }
        Map<String, String> d = new LinkedHashMap<>();
        // appId and partnerid are fixed placeholders, not a merchant's registered values. The
        // WXAPIFactory stub here returns false from sendReq whatever the PayReq holds, so these
        // values never reach WeChat.
        d.put("appId", "YOUR_WX_APP_ID");
        d.put("partnerid", "1900000000");
        d.put("prepayid", "wx" + o.outTradeNo);
        d.put("packages", "Sign=WXPay");
        d.put("nonceStr", Long.toHexString(RANDOM.nextLong()));
        d.put("timeStamp", "" + System.currentTimeMillis() / 1000);
        // The string to sign lists the fields in ascending key order, joined with &, and then
        // appends &key=, as WeChat Pay's MD5 signing does. The key here is a fixed placeholder, so
        // the upper-case hex digest built below matches no real merchant key.
        String signed = "appid=" + d.get("appId") + "&noncestr=" + d.get("nonceStr") + "&package=" + d.get("packages")
                + "&partnerid=" + d.get("partnerid") + "&prepayid=" + d.get("prepayid") + "&timestamp=" + d.get("timeStamp")
                + "&key=stand-in-key";
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02X", b));
        }
        d.put("sign", sign.toString());
        return ok(d);
    }

    // ------------------------------------------------------------------ uploads

    /** multipart/form-data with a part named "file"; replies {"error":0,"url":...} as the upload screens read it. */
    private JsonObject upload(String contentType, byte[] body) {
        JsonObject o = new JsonObject();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b >= 0) {
            String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0 || !part.substring(0, h).contains("name=\"file\"")) {
                    continue;
                }
                String headers = part.substring(0, h);
                String data = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                int f = headers.indexOf("filename=\"");
                String fileName = f < 0 ? "file" : headers.substring(f + 10, headers.indexOf('"', f + 10));
                String ext = fileName.lastIndexOf('.') >= 0 ? fileName.substring(fileName.lastIndexOf('.')) : "";
                String name = Long.toHexString(RANDOM.nextLong()) + ext;
                String type = URLConnection.guessContentTypeFromName(fileName);
                files.put(name, data.getBytes(StandardCharsets.ISO_8859_1));
                fileTypes.put(name, type != null ? type : "application/octet-stream");
                o.addProperty("error", 0);
                o.addProperty("url", "http://127.0.0.1:" + getPort() + BASE + "/files/" + name);
                return o;
            }
        }
        o.addProperty("error", 1);
        o.addProperty("message", "没有上传文件");
        return o;
    }
}
