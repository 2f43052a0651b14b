// Part of the stand-in for the app's server (see StubServer): the in-memory data, seeded from
// seed.json, and what each path does with it.
package stub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

public class Store {

    /** A reply that is not JSON: a page or an image. */
    public static class Raw {
        final int status;
        final String type;
        final byte[] bytes;

        Raw(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** Paths that the app sends without access_token. */
    private static final Set<String> NO_TOKEN = new HashSet<>(Arrays.asList("Public/token", "Public/user_count",
            "public/welcome_ads", "Public/version_list", "Public/updata_password"));

    StubServer server;
    /** Tokens stay valid once issued, across reset(). */
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, Function<StubServer.Req, Object>> routes = new HashMap<>();
    private final Random random = new Random();

    /** Each table is a list of records of text fields, as in seed.json. */
    public Map<String, List<Map<String, String>>> db;
    /** The last SMS code issued for each phone. */
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();

    public Store() {
        reset();
        routes.put("Public/token", this::token);
        routes.put("Public/user_count", this::userCount);
        routes.put("Public/verify_phone", this::verifyPhone);
        routes.put("Public/register_user", this::register);
        routes.put("Public/login_user", this::login);
        routes.put("Public/updata_password", this::updatePassword);
        // Logout only answers success: the token stays in tokens and nothing else changes.
        routes.put("Public/logout", r -> ok("退出成功", null));
        routes.put("User/user_json", this::userJson);
        routes.put("User/updata_user", this::updateUser);
        routes.put("User/updata_head_portrait", this::updateHeadPortrait);
        routes.put("Public/version_list", r -> ok("", one("settings")));
        routes.put("Index/setting", r -> ok("", one("settings")));
        routes.put("ShareData/share_json", this::shareJson);
        routes.put("User/site_data_city", r -> ok("", table("cities")));
        routes.put("public/welcome_ads", this::welcomeAds);
        routes.put("Html/GetAppBanner", r -> table("banners").isEmpty() ? error("暂无广告") : ok("", table("banners")));
        // coaches
        routes.put("User/coach_json", this::coachJson);
        routes.put("User/attention_coach", r -> toggle("follows", r, "关注成功", "已取消关注"));
        routes.put("User/up_coach", r -> toggle("likes", r, "点赞成功", "已取消点赞"));
        routes.put("TeachingOrder/comment_json", this::commentJson);
        routes.put("User/coach_teaching_json", this::coachTeachingJson);
        routes.put("Teaching/teaching_time_all", r -> ok("", table("periods")));
        // lesson orders
        routes.put("TeachingOrder/now_order", this::nowOrder);
        routes.put("TeachingOrder/order_insert", this::orderInsert);
        routes.put("TeachingOrder/order_json", this::orderJson);
        routes.put("TeachingOrder/show_order_time", this::showOrderTime);
        routes.put("TeachingOrder/apply_refund", this::applyRefund);
        routes.put("TeachingOrder/order_state_ok", this::orderStateOk);
        routes.put("TeachingOrder/reason_json", r -> ok("", rows("reasons", "class_id", r.get("class_id"))));
        routes.put("TeachingOrder/user_comment", this::userComment);
        routes.put("User/user_coach_json", this::userCoachJson);
        routes.put("Teaching/user_lessons_json", this::userLessonsJson);
        // packages
        routes.put("Training/training_json", r -> page(table("packages"), r.get("page")));
        routes.put("Training/training_show", this::trainingShow);
        routes.put("Training/order_insert", this::trainingOrderInsert);
        // messages
        routes.put("Wallet/app_message_json", this::messageJson);
        routes.put("Wallet/app_user_no_message", this::unreadMessages);
        // wallet, coupons, points, bank card
        routes.put("User/GetUserIntegralAndMoney", this::balance);
        routes.put("User/UserRechangeOffer", r -> ok("", table("offers")));
        routes.put("User/UserRechargeMoney", this::recharge);
        routes.put("Coupon/GetUserCoupon", this::userCoupons);
        routes.put("Coupon/GetConponList", r -> ok("", table("coupon_offers")));
        routes.put("Coupon/UserRedeemCoupon", this::redeemCoupon);
        routes.put("Coupon/GetMyIntegalList", this::pointsList);
        routes.put("BankCard/bank_name_list", r -> ok("", table("banks")));
        routes.put("BankCard/user_bank_json", this::userBank);
        routes.put("BankCard/bank_insert", this::bankInsert);
        routes.put("BankCard/bank_updata", this::bankUpdate);
    }

    /** Back to the seed data; issued tokens stay valid. */
    public void reset() {
        db = new Gson().fromJson(new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8),
                new TypeToken<LinkedHashMap<String, List<LinkedHashMap<String, String>>>>() { }.getType());
        codes.clear();
        uploads.clear();
        for (Map<String, String> lesson : table("lessons")) {
            datePeriod(lesson, LocalDate.now().plusDays(Integer.parseInt(lesson.remove("day"))), lesson.remove("period"));
        }
    }

    synchronized Object answer(StubServer.Req req) {
        if (req.path.startsWith("Html/information_html/")) {
            Map<String, String> page = find("pages", "id", req.path.substring("Html/information_html/".length()));
            return page == null ? new Raw(404, "text/plain", new byte[0])
                    : new Raw(200, "text/html; charset=utf-8", ("<html><body><h3>" + page.get("title") + "</h3><p>"
                    + page.get("content") + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        }
        if (req.path.startsWith("Images/")) {
            InputStream image = Store.class.getResourceAsStream(req.path.toLowerCase());
            try {
                return image == null ? new Raw(404, "text/plain", new byte[0]) : new Raw(200, "image/png", StubServer.readAll(image));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        if (req.path.startsWith("Uploads/")) {
            byte[] image = uploads.get(req.path);
            return image == null ? new Raw(404, "text/plain", new byte[0]) : new Raw(200, "image/jpeg", image);
        }
        Function<StubServer.Req, Object> route = routes.get(req.path);
        if (route == null) {
            return new Raw(404, "text/plain", new byte[0]);
        }
        // Accounts, tokens, cards and payments are served over HTTPS only; pages and images over both.
        if (!req.secure) {
            return new Raw(403, "text/plain", "HTTPS only".getBytes(StandardCharsets.US_ASCII));
        }
        if (!NO_TOKEN.contains(req.path) && !tokens.contains(req.get("access_token"))) {
            return error("access_token错误");
        }
        return route.apply(req);
    }

    // ---- replies and lookups

    static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", "success");
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }

    static Map<String, Object> error(String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", "error");
        reply.put("msg", msg);
        return reply;
    }

    public List<Map<String, String>> table(String name) {
        return db.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public Map<String, String> one(String name) {
        return table(name).get(0);
    }

    public Map<String, String> find(String table, String key, String value) {
        for (Map<String, String> row : table(table)) {
            if (value.equals(row.get(key))) {
                return row;
            }
        }
        return null;
    }

    private String nextId(String table) {
        int max = 0;
        for (Map<String, String> row : table(table)) {
            max = Math.max(max, Integer.parseInt(row.get("id")));
        }
        return String.valueOf(max + 1);
    }

    /** A user's profile as user_json answers it: the stored fields but the password. */
    private Map<String, String> profile(Map<String, String> user) {
        Map<String, String> data = new LinkedHashMap<>(user);
        data.remove("password");
        if ("1".equals(user.get("class_id"))) {
            data.put("user_bank_state", find("bank_cards", "uid", user.get("id")) == null ? "0" : "1");
        }
        return data;
    }

    // ---- accounts

    private Object token(StubServer.Req req) {
        if (tokens.isEmpty()) {
            tokens.add(UUID.randomUUID().toString().replace("-", ""));
        }
        Map<String, String> data = new LinkedHashMap<>();
        // Every caller gets the same single token. It never lapses here, although the reply gives
        // expires_in as 7200 seconds.
        data.put("access_token", tokens.iterator().next());
        data.put("expires_in", "7200");
        return ok("", data);
    }

    private Object userCount(StubServer.Req req) {
        int students = 0;
        int coaches = 0;
        for (Map<String, String> user : table("users")) {
            if ("1".equals(user.get("class_id"))) {
                students++;
            } else {
                coaches++;
            }
        }
        Map<String, String> data = new LinkedHashMap<>();
        data.put("coach_count", String.valueOf(coaches));
        data.put("student_count", String.valueOf(students));
        return ok("", data);
    }

    private Object verifyPhone(StubServer.Req req) {
        String phone = req.get("phone");
        if (phone.isEmpty()) {
            return error("请输入手机号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        // The code is only handed to server.print and no SMS goes to the phone. A tester reads it
        // from the printed output and sends it back as verifye_code.
        server.print("SMS code for " + phone + ": " + code);
        return ok("验证码已发送", null);
    }

    /** A code is good when it is the last one issued for that phone; it is then used up. */
    private boolean useCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    private Map<String, String> student(String account) {
        for (Map<String, String> user : table("users")) {
            if (account.equals(user.get("account")) && "1".equals(user.get("class_id"))) {
                return user;
            }
        }
        return null;
    }

    private Object register(StubServer.Req req) {
        String account = req.get("account");
        if (student(account) != null) {
            return error("该手机号已注册");
        }
        if (req.get("password").isEmpty()) {
            return error("请输入密码");
        }
        if (!useCode(account, req.get("verifye_code"))) {
            return error("验证码错误");
        }
        Map<String, String> user = new LinkedHashMap<>();
        user.put("id", nextId("users"));
        user.put("class_id", "1");
        user.put("account", account);
        user.put("phone", account);
        user.put("password", req.get("password"));
        for (String field : new String[]{"user_name", "sex", "head_portrait", "id_card", "user_no", "subject_name"}) {
            user.put(field, "");
        }
        user.put("learning_time", "0");
        user.put("integral", "0");
        user.put("member_money", "0");
        table("users").add(user);
        return ok("注册成功", profile(user));
    }

    private Object login(StubServer.Req req) {
        Map<String, String> user = student(req.get("account"));
        if (user == null || !user.get("password").equals(req.get("password"))) {
            return error("账号或密码错误");
        }
        return ok("登录成功", profile(user));
    }

    private Object updatePassword(StubServer.Req req) {
        Map<String, String> user = student(req.get("account"));
        if (user == null) {
            return error("该手机号未注册");
        }
        if (req.get("password").isEmpty()) {
            return error("请输入新密码");
        }
        if (!useCode(user.get("account"), req.get("verifye_code"))) {
            return error("验证码错误");
        }
        user.put("password", req.get("password"));
        return ok("密码修改成功", null);
    }

    private Object userJson(StubServer.Req req) {
        Map<String, String> user = find("users", "id", req.get("uid"));
        return user == null ? error("用户不存在") : ok("", profile(user));
    }

    private Object updateUser(StubServer.Req req) {
        Map<String, String> user = find("users", "id", req.get("id"));
        if (user == null) {
            return error("用户不存在");
        }
        for (String field : new String[]{"user_name", "phone", "qq", "email", "sex", "birthday", "id_name", "id_card", "id_state"}) {
            if (req.form.containsKey(field)) {
                user.put(field, req.get(field));
            }
        }
        if (req.form.containsKey("id_card")) {
            user.put("user_no", req.get("id_card"));
        }
        return ok("修改成功", profile(user));
    }

    private Object updateHeadPortrait(StubServer.Req req) {
        Map<String, String> user = find("users", "id", req.get("uid"));
        List<byte[]> files = req.files.get("head_portrait");
        if (user == null || files == null || files.isEmpty()) {
            return error("上传失败");
        }
        String path = "Uploads/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
        uploads.put(path, files.get(0));
        user.put("head_portrait", "http://app-server.example/Store/" + path);
        Map<String, String> data = new LinkedHashMap<>();
        data.put("url", user.get("head_portrait"));
        return ok("头像上传成功", data);
    }
    // ---- shared helpers

    private List<Map<String, String>> rows(String table, String key, String value) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : table(table)) {
            if (value.equals(row.get(key))) {
                found.add(row);
            }
        }
        return found;
    }

    private static final int PAGE_SIZE = 10;

    /** One page (from 1, empty means 1) of a list as {datalist, total}; an empty page is an error. */
    private static Object page(List<?> list, String page) {
        int number = page.isEmpty() ? 1 : Integer.parseInt(page);
        int from = Math.min((number - 1) * PAGE_SIZE, list.size());
        List<?> rows = list.subList(from, Math.min(from + PAGE_SIZE, list.size()));
        if (rows.isEmpty()) {
            return error(number == 1 ? "暂无数据" : "没有更多数据了");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("datalist", new ArrayList<>(rows));
        data.put("total", String.valueOf(list.size()));
        return ok("", data);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    private Map<String, String> user(StubServer.Req req) {
        return find("users", "id", req.get("uid"));
    }

    private static double money(String value) {
        return value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    private static String money(double value) {
        return String.format(java.util.Locale.US, "%.2f", value);
    }

    /** Sets a lesson's or slot's date and its period's times. */
    private void datePeriod(Map<String, String> row, LocalDate date, String period) {
        Map<String, String> times = table("periods").get(Integer.parseInt(period) - 1);
        row.put("teaching_date", date.toString());
        row.put("period", period);
        row.put("start_time", times.get("start_time"));
        row.put("end_time", times.get("end_time"));
    }

    // ---- settings, share, cities, ads

    private Object shareJson(StubServer.Req req) {
        Map<String, String> share = find("shares", "share_target", req.get("share_target"));
        return share == null ? error("暂不支持该平台") : ok("", share);
    }

    private Object welcomeAds(StubServer.Req req) {
        Map<String, String> ad = find("ads", "city_name", req.get("city_name"));
        Map<String, String> data = new LinkedHashMap<>();
        data.put("image", ad == null ? "" : ad.get("image"));
        data.put("url", ad == null ? "" : ad.get("url"));
        data.put("state", ad == null ? "0" : "1");
        return ok("", data);
    }

    // ---- coaches

    private boolean has(String table, String uid, String coachUid) {
        for (Map<String, String> row : table(table)) {
            if (uid.equals(row.get("uid")) && coachUid.equals(row.get("coach_uid"))) {
                return true;
            }
        }
        return false;
    }

    private int count(String table, String coachUid) {
        return rows(table, "coach_uid", coachUid).size();
    }

    /** A coach as the lists show it to one student: follow, like and bought state included. */
    private Map<String, String> coachRow(Map<String, String> coach, String uid) {
        Map<String, String> row = profile(coach);
        String id = coach.get("id");
        row.put("attention", has("follows", uid, id) ? "1" : "0");
        row.put("attention_counts", String.valueOf(count("follows", id)));
        row.put("up_state", has("likes", uid, id) ? "1" : "0");
        row.put("up_counts", String.valueOf(count("likes", id)));
        row.put("pay_state", coachesOrderedBy(uid).contains(id) ? "1" : "0");
        return row;
    }

    private Object coachJson(StubServer.Req req) {
        String keyword = req.get("keyword");
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> coach : rows("users", "class_id", "2")) {
            if (Arrays.asList(coach.get("subjects").split(" ")).contains(req.get("subject_id"))
                    && coach.get("city_name").equals(req.get("city_name"))
                    && (coach.get("user_name").contains(keyword) || coach.get("coach_no").contains(keyword))) {
                found.add(coachRow(coach, req.get("uid")));
            }
        }
        return page(found, req.get("page"));
    }

    /** Follows and likes switch on and off. */
    private Object toggle(String table, StubServer.Req req, String onMsg, String offMsg) {
        String uid = req.get("uid");
        String coachUid = req.get("coach_uid");
        Map<String, String> coach = find("users", "id", coachUid);
        if (user(req) == null || coach == null || !"2".equals(coach.get("class_id"))) {
            return error("教练不存在");
        }
        for (Map<String, String> row : table(table)) {
            if (uid.equals(row.get("uid")) && coachUid.equals(row.get("coach_uid"))) {
                table(table).remove(row);
                return ok(offMsg, null);
            }
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("uid", uid);
        row.put("coach_uid", coachUid);
        table(table).add(row);
        return ok(onMsg, null);
    }

    private Object commentJson(StubServer.Req req) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> comment : rows("comments", "coach_uid", req.get("coach_uid"))) {
            Map<String, String> student = find("users", "id", comment.get("uid"));
            Map<String, String> row = new LinkedHashMap<>();
            row.put("id", comment.get("id"));
            row.put("user_name", student.get("user_name").isEmpty() ? "学员" : student.get("user_name"));
            row.put("account", student.get("account"));
            row.put("head_portrait", student.get("head_portrait"));
            row.put("ctime", comment.get("ctime"));
            row.put("user_why", comment.get("user_why"));
            found.add(0, row);
        }
        return page(found, req.get("page"));
    }

    /** A slot is booked while a lesson of a paid order holds it and no refund was asked. */
    private boolean booked(String coachUid, String date, String period) {
        for (Map<String, String> lesson : table("lessons")) {
            if (coachUid.equals(lesson.get("coach_id")) && date.equals(lesson.get("teaching_date"))
                    && period.equals(lesson.get("period")) && "1".equals(lesson.get("type_id"))) {
                return true;
            }
        }
        return false;
    }

    private boolean closed(String coachUid, long day, String period) {
        for (Map<String, String> row : rows("closed_slots", "coach_uid", coachUid)) {
            if (row.get("day").equals(String.valueOf(day)) && row.get("period").equals(period)) {
                return true;
            }
        }
        return false;
    }

    /** Slot ids are coach_date_period. */
    private Map<String, String> slot(String id) {
        String[] parts = id.split("_");
        Map<String, String> coach = find("users", "id", parts[0]);
        if (parts.length != 3 || coach == null) {
            return null;
        }
        LocalDate date = LocalDate.parse(parts[1], DateTimeFormatter.BASIC_ISO_DATE);
        long day = Duration.between(LocalDate.now().atStartOfDay(), date.atStartOfDay()).toDays();
        Map<String, String> slot = new LinkedHashMap<>();
        slot.put("teaching_id", id);
        slot.put("coach_id", parts[0]);
        datePeriod(slot, date, parts[2]);
        slot.put("value", day < 1 || day > 7 || closed(parts[0], day, parts[2]) ? "不可预"
                : booked(parts[0], date.toString(), parts[2]) ? "已预约" : "可预约");
        return slot;
    }

    /** The coach's next seven days, five slots a day. */
    private Object coachTeachingJson(StubServer.Req req) {
        String coachUid = req.get("coach_uid");
        if (find("users", "id", coachUid) == null) {
            return error("教练不存在");
        }
        List<Map<String, Object>> days = new ArrayList<>();
        for (int day = 1; day <= 7; day++) {
            LocalDate date = LocalDate.now().plusDays(day);
            Map<String, Object> row = new LinkedHashMap<>();
            Map<String, String> head = new LinkedHashMap<>();
            head.put("teaching_id", "");
            head.put("teaching_date", date.toString());
            head.put("start_time", "");
            head.put("end_time", "");
            head.put("value", date.toString());
            row.put("teaching_1", head);
            for (int period = 1; period <= 5; period++) {
                Map<String, String> slot = slot(coachUid + "_" + date.format(DateTimeFormatter.BASIC_ISO_DATE) + "_" + period);
                slot.remove("coach_id");
                slot.remove("period");
                row.put("teaching_" + (period + 1), slot);
            }
            days.add(row);
        }
        return ok("", days);
    }

    // ---- lesson orders

    /** The free slots that teaching_ids names for that coach, or null when one is not free. */
    private List<Map<String, String>> freeSlots(String coachUid, String teachingIds) {
        List<Map<String, String>> slots = new ArrayList<>();
        for (String id : teachingIds.split(",")) {
            if (id.isEmpty()) {
                continue;
            }
            Map<String, String> slot = slot(id);
            if (slot == null || !slot.get("coach_id").equals(coachUid) || !"可预约".equals(slot.get("value"))) {
                return null;
            }
            slots.add(slot);
        }
        return slots.isEmpty() ? null : slots;
    }

    private List<Map<String, String>> unusedCoupons(String uid) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> coupon : rows("user_coupons", "uid", uid)) {
            if ("0".equals(coupon.get("status"))) {
                found.add(coupon);
            }
        }
        return found;
    }

    private Object nowOrder(StubServer.Req req) {
        Map<String, String> coach = find("users", "id", req.get("coach_uid"));
        if (user(req) == null || coach == null) {
            return error("订单确认失败");
        }
        List<Map<String, String>> slots = freeSlots(coach.get("id"), req.get("teaching_ids"));
        if (slots == null) {
            return error("所选时段已被预约，请重新选择");
        }
        Map<String, Object> data = new LinkedHashMap<>(profile(coach));
        Set<String> students = new HashSet<>();
        for (Map<String, String> lesson : rows("lessons", "coach_id", coach.get("id"))) {
            students.add(lesson.get("uid"));
        }
        data.put("user_count", String.valueOf(students.size()));
        data.put("CouponNum", String.valueOf(unusedCoupons(req.get("uid")).size()));
        List<Map<String, String>> more = new ArrayList<>();
        for (Map<String, String> slot : slots) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("id", slot.get("teaching_id"));
            row.put("teaching_date", slot.get("teaching_date"));
            row.put("start_time", slot.get("start_time"));
            row.put("end_time", slot.get("end_time"));
            more.add(row);
        }
        data.put("more_data", more);
        return ok("", data);
    }

    private static final String[] SUBJECTS = {"", "科目二", "长训", "科目三", "陪驾"};

    /** The answer an order gets for the pay SDKs: WeChat's and Alipay's fields, signed. */
    private Map<String, String> payData(String orderNo, String subject, double total) {
        Map<String, String> data = new java.util.TreeMap<>();
        data.put("appid", "stub_wechat_app");
        data.put("partnerid", "stub_partner");
        data.put("prepayid", "prepay_" + orderNo);
        data.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        data.put("package_java", "Sign=WXPay");
        data.put("partner", "stub_partner");
        data.put("seller", "stub_seller");
        data.put("out_trade_no", orderNo);
        data.put("subject", subject);
        data.put("total_fee", money(total));
        data.put("ctime", now());
        // The sign is an MD5 of the TreeMap's text, {appid=..., ctime=..., ...} in key order, with
        // no merchant key. WeChat Pay signs the key=value pairs joined by & together with the
        // merchant's API key.
        data.put("sign", md5(data.toString()));
        return data;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String newOrder(String table, String uid, String payType, double total) {
        String id = nextId(table);
        Map<String, String> order = new LinkedHashMap<>();
        order.put("id", id);
        order.put("order_no", table.substring(0, 1).toUpperCase() + LocalDateTime.now()
                .format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + id);
        order.put("uid", uid);
        order.put("pay_type", payType);
        order.put("money", money(total));
        order.put("paid", "0");
        table(table).add(order);
        return order.get("order_no");
    }

    private Object orderInsert(StubServer.Req req) {
        Map<String, String> student = user(req);
        Map<String, String> coach = find("users", "id", req.get("coach_uid"));
        String payType = req.get("pay_type");
        if (student == null || coach == null || !Arrays.asList("1", "2", "3").contains(payType)) {
            return error("下单失败");
        }
        List<Map<String, String>> slots = freeSlots(coach.get("id"), req.get("teaching_ids"));
        if (slots == null) {
            return error("所选时段已被预约，请重新选择");
        }
        Map<String, String> coupon = null;
        if (!req.get("user_coupon_id").isEmpty()) {
            coupon = find("user_coupons", "id", req.get("user_coupon_id"));
            if (coupon == null || !coupon.get("uid").equals(student.get("id")) || !"0".equals(coupon.get("status"))) {
                return error("优惠券不可用");
            }
        }
        double fees = money(coach.get("tuition_fees"));
        double total = Math.max(0, slots.size() * 2 * fees - (coupon == null ? 0 : money(coupon.get("dmoney"))));
        if ("3".equals(payType) && money(student.get("member_money")) < total) {
            return error("余额不足，请先充值");
        }
        String orderNo = newOrder("orders", student.get("id"), payType, total);
        Map<String, String> order = find("orders", "order_no", orderNo);
        order.put("coach_uid", coach.get("id"));
        if (coupon != null) {
            coupon.put("status", "1");
        }
        String subject = SUBJECTS[Integer.parseInt(req.get("subject_id"))];
        if ("3".equals(payType)) {
            // Paid from the balance at once; other pay types are paid in the pay app, which
            // never reports back here.
            student.put("member_money", money(money(student.get("member_money")) - total));
            order.put("paid", "1");
            for (Map<String, String> slot : slots) {
                Map<String, String> lesson = new LinkedHashMap<>();
                lesson.put("id", nextId("lessons"));
                lesson.put("order_no", orderNo);
                lesson.put("uid", student.get("id"));
                lesson.put("coach_id", coach.get("id"));
                lesson.put("subject_name", subject);
                datePeriod(lesson, LocalDate.parse(slot.get("teaching_date")), slot.get("period"));
                lesson.put("teaching_state", "0");
                lesson.put("type_id", "1");
                lesson.put("score_state", "0");
                lesson.put("money", money(2 * fees));
                table("lessons").add(lesson);
            }
        }
        return ok("下单成功", payData(orderNo, "学车预约-" + subject, total));
    }

    /** A lesson is done once it is finished or refunded; an order is finished when all are done. */
    private static boolean done(Map<String, String> lesson) {
        return "1".equals(lesson.get("teaching_state")) || "2".equals(lesson.get("type_id"));
    }

    private long secondsToRefundDeadline(Map<String, String> lesson) {
        LocalDateTime start = LocalDateTime.parse(lesson.get("teaching_date") + "T" + lesson.get("start_time"));
        return Math.max(0, Duration.between(LocalDateTime.now(), start.minusHours(4)).getSeconds());
    }

    private Map<String, String> lessonRow(Map<String, String> lesson) {
        Map<String, String> coach = find("users", "id", lesson.get("coach_id"));
        Map<String, String> row = new LinkedHashMap<>(lesson);
        row.remove("uid");
        row.remove("period");
        row.put("state_id", done(lesson) ? "2" : "1");
        row.put("coach_user_name", coach.get("user_name"));
        row.put("coach_account", coach.get("account"));
        row.put("coach_head_portrait", coach.get("head_portrait"));
        row.put("remaining_time", String.valueOf(secondsToRefundDeadline(lesson)));
        return row;
    }

    private Object orderJson(StubServer.Req req) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, String> order : rows("orders", "uid", req.get("uid"))) {
            List<Map<String, String>> lessons = rows("lessons", "order_no", order.get("order_no"));
            boolean finished = true;
            List<Map<String, String>> more = new ArrayList<>();
            for (Map<String, String> lesson : lessons) {
                finished &= done(lesson);
                more.add(lessonRow(lesson));
            }
            if (!lessons.isEmpty() && (finished ? "2" : "1").equals(req.get("state_id"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", order.get("id"));
                row.put("order_no", order.get("order_no"));
                row.put("state_id", req.get("state_id"));
                row.put("more_data", more);
                found.add(0, row);
            }
        }
        return page(found, req.get("page"));
    }

    private Map<String, String> ownLesson(StubServer.Req req) {
        Map<String, String> lesson = find("lessons", "id", req.get("id"));
        return lesson != null && lesson.get("uid").equals(req.get("uid")) ? lesson : null;
    }

    private Object showOrderTime(StubServer.Req req) {
        Map<String, String> lesson = ownLesson(req);
        return lesson == null ? error("订单不存在")
                : ok("课程开始前4小时内不能申请退款，退款将在3个工作日内退回原支付账户。", lessonRow(lesson));
    }

    private Object applyRefund(StubServer.Req req) {
        Map<String, String> lesson = ownLesson(req);
        if (lesson == null || !lesson.get("order_no").equals(req.get("order_no"))) {
            return error("订单不存在");
        }
        if (!"1".equals(lesson.get("type_id")) || "1".equals(lesson.get("teaching_state"))) {
            return error("该课程不能退款");
        }
        if (secondsToRefundDeadline(lesson) <= 0) {
            return error("已超过退款时间");
        }
        lesson.put("type_id", "3");
        return ok("退款申请已提交", null);
    }

    private Object orderStateOk(StubServer.Req req) {
        Map<String, String> lesson = ownLesson(req);
        if (lesson == null || !"1".equals(lesson.get("type_id"))) {
            return error("该课程不能确认学完");
        }
        lesson.put("teaching_state", "1");
        return ok("已确认学完", null);
    }

    private static final String[] SCORES = {"service_score", "technology_score", "vehicle_score"};

    private Object userComment(StubServer.Req req) {
        Map<String, String> lesson = find("lessons", "id", req.get("teaching_id"));
        if (lesson == null || !lesson.get("uid").equals(req.get("uid")) || !lesson.get("coach_id").equals(req.get("coach_uid"))) {
            return error("订单不存在");
        }
        if (!"1".equals(lesson.get("teaching_state")) || "1".equals(lesson.get("score_state"))) {
            return error("该课程不能评价");
        }
        Map<String, String> comment = new LinkedHashMap<>();
        comment.put("id", nextId("comments"));
        comment.put("uid", req.get("uid"));
        comment.put("coach_uid", req.get("coach_uid"));
        comment.put("ctime", now());
        comment.put("user_why", req.get("user_why"));
        for (String score : SCORES) {
            comment.put(score, req.get(score).isEmpty() ? "100" : req.get(score));
        }
        table("comments").add(comment);
        lesson.put("score_state", "1");
        // The coach's scores are the averages of all the comments about the coach.
        Map<String, String> coach = find("users", "id", req.get("coach_uid"));
        List<Map<String, String>> comments = rows("comments", "coach_uid", req.get("coach_uid"));
        double all = 0;
        for (String score : SCORES) {
            double sum = 0;
            for (Map<String, String> row : comments) {
                sum += money(row.get(score));
            }
            coach.put(score, String.valueOf(Math.round(sum / comments.size())));
            all += sum / comments.size();
        }
        coach.put("count_score", String.valueOf(Math.round(all / SCORES.length)));
        return ok("评价成功", null);
    }

    private List<String> coachesOrderedBy(String uid) {
        List<String> coaches = new ArrayList<>();
        for (Map<String, String> lesson : rows("lessons", "uid", uid)) {
            if (!coaches.contains(lesson.get("coach_id"))) {
                coaches.add(lesson.get("coach_id"));
            }
        }
        return coaches;
    }

    private Object userCoachJson(StubServer.Req req) {
        List<Map<String, String>> found = new ArrayList<>();
        for (String coachUid : coachesOrderedBy(req.get("uid"))) {
            Map<String, String> coach = find("users", "id", coachUid);
            List<String> subjects = new ArrayList<>();
            for (Map<String, String> lesson : rows("lessons", "coach_id", coachUid)) {
                if (lesson.get("uid").equals(req.get("uid")) && !subjects.contains(lesson.get("subject_name"))) {
                    subjects.add(lesson.get("subject_name"));
                }
            }
            Map<String, String> row = new LinkedHashMap<>();
            row.put("coach_uid", coachUid);
            row.put("coach_user_name", coach.get("user_name"));
            row.put("coach_account", coach.get("account"));
            row.put("coach_head_portrait", coach.get("head_portrait"));
            row.put("subject_name", String.join(" ", subjects));
            for (int id = 1; id <= 4; id++) {
                row.put("subject_class_" + id, coach.get("tuition_fees"));
            }
            found.add(row);
        }
        return found.isEmpty() ? error("暂无教练") : ok("", found);
    }

    private Object userLessonsJson(StubServer.Req req) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, String> grade : rows("grades", "uid", req.get("user_id"))) {
            if (!grade.get("subject_name").equals(req.get("subject_name"))) {
                continue;
            }
            List<Map<String, String>> more = new ArrayList<>();
            for (String level : new String[]{"low", "middle", "high"}) {
                if (!grade.containsKey(level + "_title")) {
                    continue;
                }
                Map<String, String> row = new LinkedHashMap<>();
                row.put("id", grade.get("id") + level);
                row.put("state", level);
                row.put("title", grade.get(level + "_title"));
                row.put("counts", grade.get(level + "_counts"));
                more.add(row);
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", grade.get("id"));
            row.put("title", grade.get("title"));
            row.put("more", more);
            found.add(row);
        }
        return found.isEmpty() ? error("暂无成绩") : ok("", found);
    }

    // ---- packages

    private Object trainingShow(StubServer.Req req) {
        Map<String, String> meal = find("packages", "id", req.get("id"));
        if (meal == null) {
            return error("套餐不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>(meal);
        data.put("more_data", rows("package_levels", "package_id", meal.get("id")));
        return ok("", data);
    }

    private Object trainingOrderInsert(StubServer.Req req) {
        Map<String, String> meal = find("packages", "id", req.get("training_id"));
        String payType = req.get("pay_type");
        if (user(req) == null || meal == null || !Arrays.asList("1", "2").contains(payType)) {
            return error("下单失败");
        }
        double total = money(meal.get("money"));
        for (Map<String, String> level : rows("package_levels", "package_id", meal.get("id"))) {
            if (level.get("title").equals(req.get("training_type"))) {
                total += money(level.get("money"));
            }
        }
        total += money(req.get("premium_money"));
        String orderNo = newOrder("package_orders", req.get("uid"), payType, total);
        find("package_orders", "order_no", orderNo).put("training_id", meal.get("id"));
        return ok("下单成功", payData(orderNo, meal.get("title"), total));
    }

    // ---- messages

    private Object messageJson(StubServer.Req req) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> message : rows("messages", "uid", req.get("uid"))) {
            message.put("read", "1");
            Map<String, String> row = new LinkedHashMap<>(message);
            row.remove("uid");
            row.remove("read");
            found.add(0, row);
        }
        return page(found, req.get("page"));
    }

    private Object unreadMessages(StubServer.Req req) {
        for (Map<String, String> message : rows("messages", "uid", req.get("uid"))) {
            if (!"1".equals(message.get("read"))) {
                return ok("有未读消息", null);
            }
        }
        return error("暂无未读消息");
    }

    // ---- wallet, coupons, points, bank card

    private Object balance(StubServer.Req req) {
        Map<String, String> student = user(req);
        if (student == null) {
            return error("用户不存在");
        }
        Map<String, String> data = new LinkedHashMap<>();
        data.put("ConponNum", String.valueOf(unusedCoupons(student.get("id")).size()));
        data.put("integral", student.get("integral"));
        data.put("member_money", student.get("member_money"));
        return ok("", data);
    }

    private Object recharge(StubServer.Req req) {
        double amount;
        try {
            amount = Double.parseDouble(req.get("all_money"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (user(req) == null || amount <= 0 || !Arrays.asList("1", "2").contains(req.get("pay_type"))) {
            return error("请输入正确金额");
        }
        // The top-up order keeps paid at 0 and member_money is never raised, since no pay result
        // is reported back to this server.
        String orderNo = newOrder("topups", req.get("uid"), req.get("pay_type"), amount);
        return ok("下单成功", payData(orderNo, "余额充值", amount));
    }

    private Object userCoupons(StubServer.Req req) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> coupon : rows("user_coupons", "uid", req.get("uid"))) {
            if (req.get("status").isEmpty() || req.get("status").equals(coupon.get("status"))) {
                Map<String, String> row = new LinkedHashMap<>(coupon);
                row.remove("uid");
                found.add(row);
            }
        }
        return found.isEmpty() ? error("暂无优惠券") : ok("", found);
    }

    private void addPoints(Map<String, String> student, String content, int points) {
        student.put("integral", String.valueOf(Integer.parseInt(student.get("integral")) + points));
        Map<String, String> row = new LinkedHashMap<>();
        row.put("uid", student.get("id"));
        row.put("content", content);
        row.put("ctime", now());
        row.put("get_jf", String.valueOf(Math.abs(points)));
        row.put("type", points > 0 ? "1" : "2");
        table("points").add(row);
    }

    private Object redeemCoupon(StubServer.Req req) {
        Map<String, String> student = user(req);
        Map<String, String> offer = find("coupon_offers", "id", req.get("id"));
        if (student == null || offer == null) {
            return error("优惠券不存在");
        }
        int needed = Integer.parseInt(offer.get("needjf"));
        if (Integer.parseInt(student.get("integral")) < needed) {
            return error("积分不足");
        }
        addPoints(student, "兑换" + offer.get("dmoney") + "元" + offer.get("type"), -needed);
        Map<String, String> coupon = new LinkedHashMap<>();
        coupon.put("id", nextId("user_coupons"));
        coupon.put("uid", student.get("id"));
        coupon.put("coupon_id", offer.get("id"));
        coupon.put("type", offer.get("type"));
        coupon.put("dmoney", offer.get("dmoney"));
        coupon.put("status", "0");
        coupon.put("stime", LocalDate.now().toString());
        coupon.put("etime", LocalDate.now().plusDays(Integer.parseInt(offer.get("days"))).toString());
        table("user_coupons").add(coupon);
        return ok("兑换成功", null);
    }

    private Object pointsList(StubServer.Req req) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : rows("points", "uid", req.get("uid"))) {
            Map<String, String> copy = new LinkedHashMap<>(row);
            copy.remove("uid");
            found.add(0, copy);
        }
        return found.isEmpty() ? error("暂无积分记录") : ok("", found);
    }

    private Object userBank(StubServer.Req req) {
        Map<String, String> card = find("bank_cards", "uid", req.get("uid"));
        return card == null ? error("暂未绑定银行卡") : ok("", card);
    }

    private static final String[] CARD_FIELDS = {"bank_type", "bank_name", "bank_code", "bank_user", "bank_phone"};

    private Object bankInsert(StubServer.Req req) {
        if (user(req) == null) {
            return error("用户不存在");
        }
        if (find("bank_cards", "uid", req.get("uid")) != null) {
            return error("已绑定银行卡");
        }
        Map<String, String> card = new LinkedHashMap<>();
        card.put("id", nextId("bank_cards"));
        card.put("uid", req.get("uid"));
        for (String field : CARD_FIELDS) {
            card.put(field, req.get(field));
        }
        card.put("ctime", now());
        table("bank_cards").add(card);
        return ok("绑定成功", null);
    }

    /** Every field of the card takes the value sent, as the form sends them all. */
    private Object bankUpdate(StubServer.Req req) {
        Map<String, String> card = find("bank_cards", "id", req.get("id"));
        if (card == null || !card.get("uid").equals(req.get("uid"))) {
            return error("银行卡不存在");
        }
        for (String field : CARD_FIELDS) {
            card.put(field, req.get(field));
        }
        return ok("修改成功", null);
    }
}
