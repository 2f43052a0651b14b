// Part of the stand-in for the app's server (see StubServer): the in-memory data, seeded from
// seed.json, and what each path does with it.
package stub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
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
        routes.put("Public/logout", r -> ok("退出成功", null));
        routes.put("User/user_json", this::userJson);
        routes.put("User/updata_user", this::updateUser);
        routes.put("User/updata_head_portrait", this::updateHeadPortrait);
        routes.put("Public/version_list", r -> ok("", one("settings")));
    }

    /** Back to the seed data; issued tokens stay valid. */
    public void reset() {
        db = new Gson().fromJson(new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8),
                new TypeToken<LinkedHashMap<String, List<LinkedHashMap<String, String>>>>() { }.getType());
        codes.clear();
        uploads.clear();
    }

    synchronized Object answer(StubServer.Req req) {
        if (req.path.startsWith("Html/information_html/")) {
            Map<String, String> page = find("pages", "id", req.path.substring("Html/information_html/".length()));
            return page == null ? new Raw(404, "text/plain", new byte[0])
                    : new Raw(200, "text/html; charset=utf-8", ("<html><body><h3>" + page.get("title") + "</h3><p>"
                    + page.get("content") + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        }
        if (req.path.startsWith("Uploads/")) {
            byte[] image = uploads.get(req.path);
            return image == null ? new Raw(404, "text/plain", new byte[0]) : new Raw(200, "image/jpeg", image);
        }
        Function<StubServer.Req, Object> route = routes.get(req.path);
        if (route == null) {
            return new Raw(404, "text/plain", new byte[0]);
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
}
