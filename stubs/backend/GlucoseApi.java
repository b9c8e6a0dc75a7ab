/*
 * Stand-in for the glucose meter's user server (NetUtil.BaseUrl): SMS login with tokens,
 * accounts, measured users, uploaded test records and the finger-stick calibration values
 * derived from them. Replies use the SDK's envelope {code, message, data}, 20000 on success.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class GlucoseApi {

    static final String HOST = "gha.talsavel.com";
    private static final String BASE = "/api/";
    private static final double MISSING = -1000.0;
    private static final Random random = new Random();

    private final JsonObject db;

    private GlucoseApi(JsonObject db) {
        this.db = db;
        for (String list : new String[]{"users", "logins", "accounts", "tests", "selfTests"}) {
            if (!db.has(list)) {
                db.add(list, new JsonArray());
            }
        }
        for (String map : new String[]{"sms", "tokens", "refreshTokens"}) {
            if (!db.has(map)) {
                db.add(map, new JsonObject());
            }
        }
    }

    static void register(BackendServer server) {
        GlucoseApi api = new GlucoseApi(server.section("glucose"));
        server.route("GET", HOST, BASE + "vcc/sendSms/{phone}", api::sendSms);
        server.route("POST", HOST, BASE + "oauth/login", api::login);
        server.route("GET", HOST, BASE + "oauth/chechToken", api::checkToken);
        server.route("GET", HOST, BASE + "oauth/refreshToken", api::refreshToken);
        server.route("POST", HOST, BASE + "account/bind", api::bindAccount);
        server.route("GET", HOST, BASE + "acc-info/info/{accId}", api::accountInfo);
        server.route("GET", HOST, BASE + "acc-info/bind/userInfoIdA03", api::bindUser);
        server.route("POST", HOST, BASE + "info/add", r -> api.addUser(r, false));
        server.route("POST", HOST, BASE + "info/addUser", r -> api.addUser(r, true));
        server.route("GET", HOST, BASE + "info/getuser/{userId}", api::getUser);
        server.route("POST", HOST, BASE + "info/update", api::updateUser);
        server.route("POST", HOST, BASE + "info/device/check/upload", api::selfTest);
        server.route("POST", HOST, BASE + "test/add", api::addTest);
        server.route("POST", HOST, BASE + "test/queryPage", api::queryTests);
        server.route("GET", HOST, BASE + "test/getCorrected", api::getCorrected);
        server.route("GET", HOST, BASE + "test/getAllCorrected", api::getAllCorrected);
        server.route("GET", HOST, BASE + "test/corrected", api::setCorrected);
        server.route("GET", HOST, BASE + "test/cancelCorrected", api::cancelCorrected);
    }

    // ---- envelope ----

    private static BackendServer.Reply ok(Object data) {
        Map<String, Object> m = new HashMap<>();
        m.put("code", 20000);
        m.put("message", "success");
        m.put("data", data instanceof JsonElement ? data : data == null ? JsonNull.INSTANCE : data);
        return BackendServer.Reply.json(m);
    }

    private static BackendServer.Reply fail(int code, String message) {
        Map<String, Object> m = new HashMap<>();
        m.put("code", code);
        m.put("message", message);
        return BackendServer.Reply.json(m);
    }

    private long nextId(String kind) {
        String key = "next" + kind;
        long id = db.has(key) ? db.get(key).getAsLong() : 1;
        db.addProperty(key, id + 1);
        return id;
    }

    private static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    private JsonArray list(String name) {
        return db.getAsJsonArray(name);
    }

    /** The login that owns a valid access token, or null. */
    private JsonObject authorized(BackendServer.Request r) {
        String token = r.header("Authorization");
        if (token == null) {
            return null;
        }
        token = token.replaceFirst("^Bearer ", "");
        JsonElement loginId = db.getAsJsonObject("tokens").get(token);
        return loginId == null ? null : find(list("logins"), "id", loginId.getAsString());
    }

    private static final BackendServer.Reply UNAUTHORIZED = fail(40100, "token invalid or expired");

    // ---- login ----

    private BackendServer.Reply sendSms(BackendServer.Request r) {
        String phone = r.param("phone");
        if (!phone.matches("1\\d{10}")) {
            return fail(40001, "invalid phone number");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        // The six-digit code is only stored here, keyed by phone number, for login to compare
        // against, and it is not delivered to the phone, unlike the real service, which sends it
        // by SMS.
        db.getAsJsonObject("sms").addProperty(phone, code);
        return ok(null);
    }

    private BackendServer.Reply login(BackendServer.Request r) {
        JsonObject body = r.json();
        String phone = body.get("identifier").getAsString();
        JsonElement code = db.getAsJsonObject("sms").get(phone);
        if (code == null || !code.getAsString().equals(body.get("credential").getAsString())) {
            return fail(40002, "verification code wrong");
        }
        db.getAsJsonObject("sms").remove(phone);
        JsonObject login = find(list("logins"), "identifier", phone);
        if (login == null) {
            login = new JsonObject();
            login.addProperty("id", nextId("Login"));
            login.addProperty("identifier", phone);
            login.addProperty("identityType", body.has("identityType") ? body.get("identityType").getAsString() : "phone");
            login.addProperty("accid", 0);
            list("logins").add(login);
        }
        JsonObject result = login.deepCopy();
        issueTokens(login, result);
        return ok(result);
    }

    private void issueTokens(JsonObject login, JsonObject into) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        db.getAsJsonObject("tokens").addProperty(access, login.get("id").getAsLong());
        db.getAsJsonObject("refreshTokens").addProperty(refresh, login.get("id").getAsLong());
        into.addProperty("accessToken", access);
        into.addProperty("access_token", access);
        into.addProperty("refreshToken", refresh);
        into.addProperty("refresh_token", refresh);
        into.addProperty("expiresIn", 7200);
    }

    private BackendServer.Reply checkToken(BackendServer.Request r) {
        JsonObject result = new JsonObject();
        String token = r.param("token");
        result.addProperty("result", token != null && db.getAsJsonObject("tokens").has(token));
        return ok(result);
    }

    private BackendServer.Reply refreshToken(BackendServer.Request r) {
        String refresh = r.param("refresh_token");
        JsonElement loginId = refresh == null ? null : db.getAsJsonObject("refreshTokens").remove(refresh);
        if (loginId == null) {
            return fail(40101, "refresh token invalid");
        }
        JsonObject result = new JsonObject();
        issueTokens(find(list("logins"), "id", loginId.getAsString()), result);
        return ok(result);
    }

    // ---- accounts ----

    private BackendServer.Reply bindAccount(BackendServer.Request r) {
        JsonObject login = authorized(r);
        if (login == null) {
            return UNAUTHORIZED;
        }
        JsonObject body = r.json();
        JsonObject account = new JsonObject();
        account.addProperty("id", nextId("Account"));
        account.addProperty("phoneNumber", body.get("phoneNumber").getAsString());
        account.addProperty("status", 1);
        account.addProperty("clientStatu", 1);
        account.addProperty("userInfoIdA03", 0);
        list("accounts").add(account);
        login.addProperty("accid", account.get("id").getAsLong());
        return ok(account);
    }

    private BackendServer.Reply accountInfo(BackendServer.Request r) {
        if (authorized(r) == null) {
            return UNAUTHORIZED;
        }
        JsonObject account = find(list("accounts"), "id", r.param("accId"));
        return account == null ? fail(40004, "account not found") : ok(account);
    }

    private BackendServer.Reply bindUser(BackendServer.Request r) {
        if (authorized(r) == null) {
            return UNAUTHORIZED;
        }
        JsonObject account = find(list("accounts"), "id", r.param("id"));
        JsonObject user = find(list("users"), "id", r.param("userInfoA03Id"));
        if (account == null || user == null) {
            return fail(40004, "account or user not found");
        }
        account.addProperty("userInfoIdA03", user.get("id").getAsLong());
        user.addProperty("bindedAccInfo", account.get("id").getAsString());
        return ok(withCorrects(user));
    }

    // ---- measured users ----

    private BackendServer.Reply addUser(BackendServer.Request r, boolean returnUser) {
        JsonObject body = r.json();
        if (r.header("Authorization") != null && authorized(r) == null) {
            return UNAUTHORIZED;
        }
        if (!body.has("userNickname") && !body.has("userName")) {
            return fail(40003, "user name missing");
        }
        JsonObject user = body.deepCopy();
        user.addProperty("id", nextId("User"));
        if (!user.has("userNickname")) {
            user.add("userNickname", user.get("userName"));
        }
        user.addProperty("userRegisterTime", System.currentTimeMillis());
        list("users").add(user);
        return returnUser ? ok(withCorrects(user)) : ok(user.get("id").getAsLong());
    }

    private BackendServer.Reply getUser(BackendServer.Request r) {
        if (authorized(r) == null) {
            return UNAUTHORIZED;
        }
        JsonObject user = find(list("users"), "id", r.param("userId"));
        return user == null ? fail(40004, "user not found") : ok(withCorrects(user));
    }

    private BackendServer.Reply updateUser(BackendServer.Request r) {
        if (r.header("Authorization") != null && authorized(r) == null) {
            return UNAUTHORIZED;
        }
        JsonObject body = r.json();
        JsonObject user = body.has("id") ? find(list("users"), "id", body.get("id").getAsString()) : null;
        if (user == null) {
            return fail(40004, "user not found");
        }
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!e.getKey().equals("id") && !e.getValue().isJsonNull()) {
                user.add(e.getKey(), e.getValue());
            }
        }
        return ok(null);
    }

    private BackendServer.Reply selfTest(BackendServer.Request r) {
        if (authorized(r) == null) {
            return UNAUTHORIZED;
        }
        JsonObject record = r.json();
        record.addProperty("id", nextId("SelfTest"));
        list("selfTests").add(record);
        return ok(null);
    }

    // ---- test records and calibration ----

    private BackendServer.Reply addTest(BackendServer.Request r) {
        JsonObject body = r.json();
        String userId = body.get("userId").getAsString();
        if (find(list("users"), "id", userId) == null) {
            return fail(40004, "user not found");
        }
        JsonObject metric = JsonParser.parseString(body.get("test_data").getAsString()).getAsJsonObject();
        JsonObject test = new JsonObject();
        long id = nextId("Test");
        test.addProperty("id", id);
        test.addProperty("userId", Long.parseLong(userId));
        test.addProperty("deviceSn", body.has("deviceSn") ? body.get("deviceSn").getAsString() : "");
        test.addProperty("mealTime", body.has("mealTime") ? body.get("mealTime").getAsLong() : 0);
        test.addProperty("testTime", metric.has("time") ? metric.get("time").getAsLong() : System.currentTimeMillis());
        test.addProperty("testType", metric.has("metricType") ? metric.get("metricType").getAsInt() : 0);
        test.addProperty("mealType", metric.has("eatType") ? metric.get("eatType").getAsInt() : 0);
        test.addProperty("testValue", metric.has("valGlu") ? metric.get("valGlu").getAsDouble() : 0);
        test.addProperty("valAfterCorrected", metric.has("valAfterCorrected") ? metric.get("valAfterCorrected").getAsDouble() : 0);
        test.addProperty("fingerGlu", MISSING);
        test.addProperty("testState", 1);
        test.add("metric", metric);
        list("tests").add(test);
        return ok((double) id);
    }

    private BackendServer.Reply queryTests(BackendServer.Request r) {
        if (authorized(r) == null) {
            return UNAUTHORIZED;
        }
        JsonObject body = r.json();
        String userId = body.get("userId").getAsString();
        long start = body.has("startTime") ? body.get("startTime").getAsLong() : Long.MIN_VALUE;
        long end = body.has("endTime") ? body.get("endTime").getAsLong() : Long.MAX_VALUE;
        int pageSize = body.has("pageSize") ? body.get("pageSize").getAsInt() : 10;
        int pageNum = body.has("pageNum") ? body.get("pageNum").getAsInt() : 1;
        JsonArray matching = new JsonArray();
        for (JsonElement e : list("tests")) {
            JsonObject t = e.getAsJsonObject();
            long time = t.get("testTime").getAsLong();
            if (t.get("userId").getAsString().equals(userId) && time >= start && time <= end) {
                JsonObject row = t.deepCopy();
                row.remove("metric");
                matching.add(row);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(matching.size(), pageNum * pageSize); i++) {
            page.add(matching.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", matching.size());
        result.addProperty("pageNum", pageNum);
        result.addProperty("pageSize", pageSize);
        result.addProperty("totalPage", (matching.size() + pageSize - 1) / pageSize);
        result.add("list", page);
        return ok(result);
    }

    /** The finger-stick value of the newest calibrated test of that meal status and meal. */
    private double corrected(String userId, int testType, int mealType) {
        double value = MISSING;
        long newest = Long.MIN_VALUE;
        for (JsonElement e : list("tests")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("userId").getAsString().equals(userId) && t.get("testType").getAsInt() == testType
                    && t.get("mealType").getAsInt() == mealType && t.get("fingerGlu").getAsDouble() != MISSING
                    && t.get("testTime").getAsLong() >= newest) {
                newest = t.get("testTime").getAsLong();
                value = t.get("fingerGlu").getAsDouble();
            }
        }
        return value;
    }

    /** Twelve values: meals 1 to 3, each with meal statuses 0 to 3. */
    private JsonArray allCorrected(String userId) {
        JsonArray values = new JsonArray();
        for (int mealType = 1; mealType <= 3; mealType++) {
            for (int testType = 0; testType <= 3; testType++) {
                values.add(corrected(userId, testType, mealType));
            }
        }
        return values;
    }

    private JsonObject withCorrects(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.add("corrects", allCorrected(user.get("id").getAsString()));
        return copy;
    }

    private BackendServer.Reply getCorrected(BackendServer.Request r) {
        String userId = r.param("userId");
        if (find(list("users"), "id", userId) == null) {
            return fail(40004, "user not found");
        }
        return ok(corrected(userId, Integer.parseInt(r.param("testType")), Integer.parseInt(r.param("mealType"))));
    }

    private BackendServer.Reply getAllCorrected(BackendServer.Request r) {
        String userId = r.param("userId");
        if (find(list("users"), "id", userId) == null) {
            return fail(40004, "user not found");
        }
        return ok(allCorrected(userId));
    }

    private BackendServer.Reply setCorrected(BackendServer.Request r) {
        JsonObject test = find(list("tests"), "id", r.param("id"));
        double glu = Double.parseDouble(r.param("fingerGlu"));
        if (test == null) {
            return fail(40004, "test record not found");
        }
        if (glu < 1.1 || glu > 33.3) {
            return fail(40005, "finger glucose out of range");
        }
        test.addProperty("fingerGlu", glu);
        return ok(null);
    }

    private BackendServer.Reply cancelCorrected(BackendServer.Request r) {
        JsonObject test = find(list("tests"), "id", r.param("id"));
        if (test == null) {
            return fail(40004, "test record not found");
        }
        test.addProperty("fingerGlu", MISSING);
        return ok(null);
    }
}
