/*
 * Stand-in for the client app's own servers (HttpManageApi: person-api, group-api and their test
 * hosts). Every request must carry the signature HttpManagerService adds: verifyMsg =
 * MD5(sign + "&SIGN_SALT_PLACEHOLDER"), where sign is the text params but verifyMsg, sorted by
 * key, as key=value joined with "&" (the rule written down in the OkGo stand-in's HttpParams).
 * Calls other than sending a code and logging in need the token that login gave (header
 * "token"); without it the reply is code 1000, which sends the app back to its login screen.
 * Replies use the app's envelope {code, msg, data}, 0 on success.
 *
 * This class holds the shared parts, the login and the IM calls (user/freshUserSig registers a
 * new token for the account's imIdentifier with the IM stand-in, user/getUserInfo names IM ids);
 * ClientCustomerApi, ClientConsultationApi and ClientHomeApi serve one area each from the same
 * store section, always for the signed-in account.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.rong.imlib.RongIMClient;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

final class ClientApi {

    static final String[] HOSTS = {"person-api.example", "group-api.example", "person-test.example", "group-test.example"};
    private static final String SALT = "&SIGN_SALT_PLACEHOLDER";
    private static final Random random = new Random();

    private final JsonObject db;

    private ClientApi(JsonObject db) {
        this.db = db;
        for (String list : new String[]{"accounts"}) {
            if (!db.has(list)) {
                db.add(list, new JsonArray());
            }
        }
        for (String map : new String[]{"codes", "sessions"}) {
            if (!db.has(map)) {
                db.add(map, new JsonObject());
            }
        }
    }

    /** A handler that gets the signed-in account (null for the open calls). */
    interface Call {
        BackendServer.Reply handle(BackendServer.Request request, JsonObject account);
    }

    static void register(BackendServer server) {
        ClientApi api = new ClientApi(server.section("client"));
        api.open(server, "user/sendCode", api::sendCode);
        api.open(server, "user/login", api::login);
        api.signedIn(server, "user/freshUserSig", api::freshUserSig);
        api.signedIn(server, "user/getUserInfo", api::getUserInfo);
        ClientCustomerApi.register(api, server);
        ClientConsultationApi.register(api, server);
        ClientHomeApi.register(api, server);
        ClientMedicationApi.register(api, server);
        ClientChatApi.register(api, server);
        ClientReportApi.register(api, server);
        ClientArticleApi.register(api, server);
        ClientAgendaApi.register(api, server);
        ClientPlanApi.register(api, server);
        ClientProfileApi.register(api, server);
        ClientPagesApi.register(api, server);
    }

    private void open(BackendServer server, String path, Call call) {
        add(server, path, call, false);
    }

    void signedIn(BackendServer server, String path, Call call) {
        add(server, path, call, true);
    }

    private void add(BackendServer server, String path, Call call, boolean needsLogin) {
        for (String host : HOSTS) {
            for (String method : new String[]{"POST", "GET"}) {
                server.route(method, host, "/" + path, r -> {
                    if (!signed(r)) {
                        return fail(401, "签名错误");
                    }
                    JsonObject account = null;
                    if (needsLogin) {
                        String token = r.header("token");
                        JsonElement id = token == null ? null : db.getAsJsonObject("sessions").get(token);
                        account = id == null ? null : find(db.getAsJsonArray("accounts"), "uid", id.getAsString());
                        if (account == null) {
                            return fail(1000, "登录已失效，请重新登录");
                        }
                    }
                    return call.handle(r, account);
                });
            }
        }
    }

    /** Rebuilds the sign from the received text params and compares it with verifyMsg. */
    static boolean signed(BackendServer.Request r) {
        String verify = r.param("verifyMsg");
        if (verify == null) {
            return false;
        }
        List<String> keys = new ArrayList<>(r.params.keySet());
        Collections.sort(keys);
        StringBuilder sign = new StringBuilder();
        for (String k : keys) {
            if (!k.equals("verifyMsg") && !r.isFile(k)) {
                sign.append(sign.length() == 0 ? "" : "&").append(k).append('=').append(r.param(k));
            }
        }
        return md5(sign + SALT).equalsIgnoreCase(verify);
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static BackendServer.Reply ok(Object data) {
        Map<String, Object> m = new HashMap<>();
        m.put("code", 0);
        m.put("msg", "success");
        if (data != null) {
            m.put("data", data);
        }
        return BackendServer.Reply.json(m);
    }

    static BackendServer.Reply fail(int code, String msg) {
        Map<String, Object> m = new HashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return BackendServer.Reply.json(m);
    }

    /** A list of the store, created empty when missing. */
    JsonArray list(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    /** An object of the store, created empty when missing. */
    JsonObject object(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonObject());
        }
        return db.getAsJsonObject(name);
    }

    /** Whether the store holds the text as a whole value somewhere. */
    boolean names(String text) {
        return db.toString().contains(new JsonPrimitive(text).toString());
    }

    /** The records of a list that pass the test, in store order. */
    List<JsonObject> where(String name, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : list(name)) {
            if (test.test(e.getAsJsonObject())) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    JsonObject doctor(String uid) {
        return find(list("doctors"), "uid", uid);
    }

    JsonObject patient(String cardId) {
        return find(list("patients"), "cardId", cardId);
    }

    /** A field as text, "" when the record or the field is missing. */
    static String str(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
    }

    static int num(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? 0 : o.get(field).getAsInt();
    }

    /** Whether a JSON array of texts holds the value. */
    static boolean has(JsonObject o, String arrayField, String value) {
        if (o == null || !o.has(arrayField)) {
            return false;
        }
        for (JsonElement e : o.getAsJsonArray(arrayField)) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** Page page (1-based text, 1 when missing) of size rows. */
    static JsonArray page(List<JsonObject> rows, String page, int size) {
        int p = page == null || page.isEmpty() ? 1 : Integer.parseInt(page);
        JsonArray out = new JsonArray();
        for (int i = (p - 1) * size; i >= 0 && i < rows.size() && i < p * size; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    // ---- login ----

    private BackendServer.Reply sendCode(BackendServer.Request r, JsonObject none) {
        String mobile = r.param("mobile");
        JsonObject account = mobile == null ? null : find(db.getAsJsonArray("accounts"), "mobile", mobile.trim());
        if (account == null) {
            return fail(1, "该手机号未注册");
        }
        String code = String.format("%04d", random.nextInt(10000));
        db.getAsJsonObject("codes").addProperty(account.get("mobile").getAsString(), code);
        JsonObject data = new JsonObject();
        data.add("serviceType", account.get("serviceType"));
        return ok(data);
    }

    private BackendServer.Reply login(BackendServer.Request r, JsonObject none) {
        String mobile = r.param("mobile");
        JsonElement code = mobile == null ? null : db.getAsJsonObject("codes").get(mobile);
        if (code == null || !code.getAsString().equals(r.param("mobileCode"))) {
            return fail(2, "验证码错误");
        }
        db.getAsJsonObject("codes").remove(mobile);
        JsonObject account = find(db.getAsJsonArray("accounts"), "mobile", mobile);
        String token = UUID.randomUUID().toString().replace("-", "");
        db.getAsJsonObject("sessions").addProperty(token, account.get("uid").getAsString());
        JsonObject data = account.deepCopy();
        data.addProperty("token", token);
        return ok(data);
    }

    // ---- IM ----

    /** A new IM token for the account, registered with the IM stand-in as its imIdentifier. */
    private BackendServer.Reply freshUserSig(BackendServer.Request r, JsonObject account) {
        String userSig = UUID.randomUUID().toString().replace("-", "");
        RongIMClient.registerToken(userSig, str(account, "imIdentifier"));
        JsonObject data = new JsonObject();
        data.addProperty("userSig", userSig);
        return ok(data);
    }

    /**
     * Name and picture of IM users and groups (imIdentifierStr, comma separated), with the
     * signed-in doctor's remark, star and VIP marks for them. Unknown ids are left out.
     */
    private BackendServer.Reply getUserInfo(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        JsonArray users = new JsonArray();
        for (String id : String.valueOf(r.param("imIdentifierStr")).split(",")) {
            JsonObject doctor = find(list("doctors"), "imIdentifier", id);
            JsonObject patient = find(list("patients"), "imIdentifier", id);
            JsonObject group = find(list("groups"), "imIdentifier", id);
            JsonObject user = new JsonObject();
            if (doctor != null) {
                user.addProperty("name", str(doctor, "name"));
                user.addProperty("headPic", str(doctor, "avatar"));
                user.addProperty("isStar", has(doctor(me), "starUids", str(doctor, "uid")) ? "1" : "0");
            } else if (patient != null) {
                JsonObject customer = ClientCustomerApi.customer(this, me, str(patient, "cardId"));
                user.addProperty("name", str(patient, "name"));
                user.addProperty("headPic", str(patient, "avatar"));
                user.addProperty("remark", str(customer, "remark"));
                user.addProperty("isVip", "1".equals(str(customer, "userType")) ? "1" : "0");
            } else if (group != null) {
                user.addProperty("name", str(group, "name"));
                user.addProperty("headPic", str(group, "headPic"));
            } else {
                continue;
            }
            ClientChatApi.marks(this, me, id, user);
            for (String mark : new String[]{"remark", "isStar", "isVip"}) {
                if (!user.has(mark)) {
                    user.addProperty(mark, mark.equals("remark") ? "" : "0");
                }
            }
            users.add(user);
        }
        JsonObject data = new JsonObject();
        data.add("userList", users);
        return ok(data);
    }
}
