/*
 * Stand-in for the firmware upgrade server (Netconstant.ALBBaseUrl): products with their
 * secrets and released versions, devices that register under a product, signed version checks,
 * MCU authentication codes and firmware downloads. Replies use the envelope {status, msg, data},
 * 1000 on success.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class OtaApi {

    static final String HOST = "iotapi.abupdate.com";

    private final JsonObject db;

    private OtaApi(JsonObject db) {
        this.db = db;
        if (!db.has("products")) {
            db.add("products", new JsonObject());
        }
        if (!db.has("devices")) {
            db.add("devices", new JsonObject());
        }
    }

    static void register(BackendServer server) {
        OtaApi api = new OtaApi(server.section("ota"));
        server.route("POST", HOST, "/register/{productId}", api::register);
        server.route("POST", HOST, "/product/{productId}/{deviceId}/ota/checkVersion", api::checkVersion);
        server.route("POST", HOST, "/ota/{productId}/authentication", api::authenticate);
        server.route("GET", HOST, "/download/{productId}/{file}", api::download);
    }

    private static BackendServer.Reply reply(int status, String msg, Object data) {
        Map<String, Object> m = new HashMap<>();
        m.put("status", status);
        m.put("msg", msg);
        if (data != null) {
            m.put("data", data);
        }
        return BackendServer.Reply.json(m);
    }

    private static String hmacMd5(String value, String key) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
            return hex(mac.doFinal(value.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    private JsonObject product(String id) {
        JsonElement p = db.getAsJsonObject("products").get(id);
        return p == null ? null : p.getAsJsonObject();
    }

    private BackendServer.Reply register(BackendServer.Request r) {
        JsonObject product = product(r.param("productId"));
        if (product == null) {
            return reply(2001, "product not found", null);
        }
        JsonObject body = r.json();
        String mid = body.get("mid").getAsString();
        String sign = mid + r.param("productId") + body.get("timestamp").getAsLong();
        if (!hmacMd5(sign, product.get("secret").getAsString()).equals(body.get("sign").getAsString())) {
            return reply(2002, "sign error", null);
        }
        String key = r.param("productId") + "/" + mid;
        JsonObject device = db.getAsJsonObject("devices").has(key) ? db.getAsJsonObject("devices").getAsJsonObject(key) : null;
        if (device == null) {
            device = new JsonObject();
            device.addProperty("deviceId", UUID.randomUUID().toString().replace("-", ""));
            device.addProperty("deviceSecret", UUID.randomUUID().toString().replace("-", ""));
            device.addProperty("mid", mid);
            db.getAsJsonObject("devices").add(key, device);
        }
        JsonObject data = new JsonObject();
        data.add("deviceId", device.get("deviceId"));
        data.add("deviceSecret", device.get("deviceSecret"));
        return reply(1000, "success", data);
    }

    private JsonObject registeredDevice(String productId, String deviceId) {
        for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("devices").entrySet()) {
            JsonObject d = e.getValue().getAsJsonObject();
            if (e.getKey().startsWith(productId + "/") && d.get("deviceId").getAsString().equals(deviceId)) {
                return d;
            }
        }
        return null;
    }

    private BackendServer.Reply checkVersion(BackendServer.Request r) {
        String productId = r.param("productId");
        JsonObject product = product(productId);
        JsonObject device = product == null ? null : registeredDevice(productId, r.param("deviceId"));
        if (device == null) {
            return reply(2003, "device not registered", null);
        }
        JsonObject body = r.json();
        String sign = r.param("deviceId") + productId + body.get("timestamp").getAsLong();
        if (!hmacMd5(sign, device.get("deviceSecret").getAsString()).equals(body.get("sign").getAsString())) {
            return reply(2002, "sign error", null);
        }
        JsonObject latest = product.getAsJsonObject("latest");
        String current = body.has("version") ? body.get("version").getAsString().trim() : "";
        if (latest == null || latest.get("versionName").getAsString().equals(current)) {
            return reply(2101, "no new version", null);
        }
        byte[] firmware = Base64.getDecoder().decode(latest.get("firmware").getAsString());
        JsonObject version = new JsonObject();
        version.add("versionName", latest.get("versionName"));
        version.add("versionAlias", latest.get("versionName"));
        version.addProperty("deltaUrl", "http://" + HOST + "/download/" + productId + "/" + latest.get("versionName").getAsString() + ".zip");
        version.addProperty("deltaID", productId + "-" + latest.get("versionName").getAsString());
        version.addProperty("fileSize", firmware.length);
        version.addProperty("md5sum", md5(firmware));
        JsonObject notes = new JsonObject();
        notes.add("version", latest.get("versionName"));
        notes.add("publishDate", latest.get("publishDate"));
        notes.add("content", latest.get("notes"));
        JsonObject data = new JsonObject();
        data.add("version", version);
        data.add("releaseNotes", notes);
        return reply(1000, "success", data);
    }

    private static String md5(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An authorisation code for flashing the MCU: the device's mid signed with the product secret. */
    private BackendServer.Reply authenticate(BackendServer.Request r) {
        JsonObject product = product(r.param("productId"));
        String mid = r.param("mid");
        if (product == null || mid == null) {
            return reply(2001, "product or mid missing", null);
        }
        return reply(1000, "success", hmacMd5(mid + r.param("version"), product.get("secret").getAsString()));
    }

    private BackendServer.Reply download(BackendServer.Request r) {
        JsonObject product = product(r.param("productId"));
        JsonObject latest = product == null ? null : product.getAsJsonObject("latest");
        if (latest == null || !(latest.get("versionName").getAsString() + ".zip").equals(r.param("file"))) {
            return BackendServer.Reply.status(404, "no such file");
        }
        return BackendServer.Reply.bytes(Base64.getDecoder().decode(latest.get("firmware").getAsString()));
    }
}
