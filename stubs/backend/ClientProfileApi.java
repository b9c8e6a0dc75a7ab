/*
 * Part of the client servers' stand-in (see ClientApi): profiles, statistics, settings and family.
 *
 * Patient side, for the card in the cardId param (the signed-in account's card when empty): the
 * card's profile, whose management days left come from the end of its archive's manageDate
 * ("start至end"; none or past: 0, i.e. expired); the cards of the account; the family, a
 * "families" record per bound pair (cardId, familyCardId), bound by the member's name and the
 * mobile of his archive; the avatar upload.
 * Doctor side: the doctor's profile (intro from home.doctorIntro, avatar upload), his monthly
 * "statistics" (orderNum with onTimeNum, consultationNum, manageTotalNum with validNum, newNum)
 * and their explanations ("statisticsText"); switching between the Group ("1", group-api hosts)
 * and the Individual ("2", person-api hosts) service, allowed where "clientServices" lists both.
 * Both: the version check against "releases" and the account cancellation request
 * ("logoffRequests").
 */
package backend;

import static backend.ClientApi.fail;
import static backend.ClientApi.find;
import static backend.ClientApi.has;
import static backend.ClientApi.num;
import static backend.ClientApi.ok;
import static backend.ClientApi.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

final class ClientProfileApi {

    private final ClientApi api;
    private final JsonObject sessions;

    private ClientProfileApi(ClientApi api, JsonObject sessions) {
        this.api = api;
        this.sessions = sessions;
    }

    static void register(ClientApi api, BackendServer server) {
        ClientProfileApi p = new ClientProfileApi(api, server.section("client").getAsJsonObject("sessions"));
        api.signedIn(server, "patient/getCardInfo", p::cardInfo);
        api.signedIn(server, "patient/cardList", p::cardList);
        api.signedIn(server, "patient/familyList", p::familyList);
        api.signedIn(server, "patient/bindFamily", p::bindFamily);
        api.signedIn(server, "patient/unbindFamily", p::unbindFamily);
        api.signedIn(server, "patient/getFamilyCardInfo", p::familyCardInfo);
        api.signedIn(server, "user/changeAvatar", p::patientAvatar);
        api.signedIn(server, "doctor/getPersonalInfo", p::personalInfo);
        api.signedIn(server, "doctor/getDoctorInfo", p::doctorInfo);
        api.signedIn(server, "doctor/changeAvatar", p::doctorAvatar);
        api.signedIn(server, "statistics/screenData", p::screenData);
        api.signedIn(server, "statistics/screenChart", p::screenChart);
        api.signedIn(server, "statistics/manageData", p::manageData);
        api.signedIn(server, "statistics/manageChart", p::manageChart);
        api.signedIn(server, "statistics/statisticsMonthList", p::monthList);
        api.signedIn(server, "statistics/text", (r, a) -> ok(api.object("statisticsText")));
        api.signedIn(server, "user/changeService", p::changeService);
        api.signedIn(server, "user/off", p::logOff);
        api.signedIn(server, "sys/upgrade", p::upgrade);
    }

    private static String cardId(BackendServer.Request r, JsonObject account) {
        String cardId = r.param("cardId");
        return cardId == null || cardId.isEmpty() ? str(account, "cardId") : cardId;
    }

    // ---- patient ----

    /** Days of management left for the card: to the end of its archive's period, 0 when none or past. */
    private String surplusDays(String cardId) {
        String period = str(find(api.list("archives"), "cardId", cardId), "manageDate");
        if (!period.contains("至")) {
            return "0";
        }
        long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(period.substring(period.indexOf('至') + 1)));
        return String.valueOf(Math.max(0, days));
    }

    /** The cards bound with this one, either way round. */
    private List<String> family(String cardId) {
        List<String> cards = new ArrayList<>();
        for (JsonObject f : api.where("families", f -> str(f, "cardId").equals(cardId) || str(f, "familyCardId").equals(cardId))) {
            cards.add(str(f, str(f, "cardId").equals(cardId) ? "familyCardId" : "cardId"));
        }
        return cards;
    }

    /** data: the card's profile (PersonInfoBean). */
    private BackendServer.Reply cardInfo(BackendServer.Request r, JsonObject account) {
        String cardId = cardId(r, account);
        JsonObject p = api.patient(cardId);
        if (p == null) {
            return fail(1, "就诊卡不存在");
        }
        JsonObject archive = find(api.list("archives"), "cardId", cardId);
        JsonObject data = new JsonObject();
        for (String field : new String[]{"cardId", "cardNumber", "name", "imIdentifier"}) {
            data.addProperty(field, str(p, field));
        }
        data.addProperty("headPic", str(p, "avatar"));
        data.addProperty("manageDate", str(archive, "manageDate"));
        data.addProperty("manageSurplusDays", surplusDays(cardId));
        data.addProperty("manageUrl", "http://h5.example/manage/renew?cardId=" + cardId);
        data.addProperty("teamUrl", "http://h5.example/team?cardId=" + cardId);
        data.addProperty("teamNum", String.valueOf(archive == null ? 0 : archive.getAsJsonArray("teamUids").size()));
        data.addProperty("familyNum", String.valueOf(family(cardId).size()));
        data.addProperty("helperUrl", "http://h5.example/help");
        data.addProperty("showDiscount", api.list("couponKinds").size() > 0 ? "1" : "0");
        return ok(data);
    }

    /** data: the account's cards [{cardNumber, isSelect}], "1" for the one in use. */
    private BackendServer.Reply cardList(BackendServer.Request r, JsonObject account) {
        JsonArray cards = new JsonArray();
        JsonObject card = new JsonObject();
        card.addProperty("cardNumber", str(account, "cardNumber"));
        card.addProperty("isSelect", str(account, "cardId").equals(cardId(r, account)) ? "1" : "0");
        cards.add(card);
        return ok(cards);
    }

    /** data {familyList}: the members bound with the card. */
    private BackendServer.Reply familyList(BackendServer.Request r, JsonObject account) {
        JsonArray members = new JsonArray();
        for (String familyCardId : family(cardId(r, account))) {
            JsonObject p = api.patient(familyCardId);
            JsonObject row = new JsonObject();
            row.addProperty("familyCardId", familyCardId);
            row.addProperty("name", str(p, "name"));
            row.addProperty("headPic", str(p, "avatar"));
            row.addProperty("manageSurplusDays", surplusDays(familyCardId));
            row.addProperty("renewUrl", "http://h5.example/manage/renew?cardId=" + familyCardId);
            members.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("familyList", members);
        return ok(data);
    }

    /** Params familyName, familyMobile: binds the card whose patient has that name and mobile. */
    private BackendServer.Reply bindFamily(BackendServer.Request r, JsonObject account) {
        String cardId = cardId(r, account);
        String name = String.valueOf(r.param("familyName")).trim();
        String mobile = String.valueOf(r.param("familyMobile")).trim();
        for (JsonObject a : api.where("archives", a -> str(a, "mobile").equals(mobile))) {
            String familyCardId = str(a, "cardId");
            if (str(api.patient(familyCardId), "name").equals(name) && !familyCardId.equals(cardId)
                    && !family(cardId).contains(familyCardId)) {
                JsonObject pair = new JsonObject();
                pair.addProperty("cardId", cardId);
                pair.addProperty("familyCardId", familyCardId);
                api.list("families").add(pair);
                return ok(null);
            }
        }
        return fail(1, "未找到家庭成员");
    }

    /** Param familyCardId: unbinds that member; without it the card leaves its whole family. */
    private BackendServer.Reply unbindFamily(BackendServer.Request r, JsonObject account) {
        String cardId = cardId(r, account);
        String member = r.param("familyCardId");
        if (member != null && !family(cardId).contains(member)) {
            return fail(1, "未绑定该家庭成员");
        }
        for (JsonObject f : api.where("families", f -> (str(f, "cardId").equals(cardId) || str(f, "familyCardId").equals(cardId))
                && (member == null || str(f, "cardId").equals(member) || str(f, "familyCardId").equals(member)))) {
            api.list("families").remove(f);
        }
        return ok(null);
    }

    /** Param familyCardId: a bound member's card (FamilyInfoBean). */
    private BackendServer.Reply familyCardInfo(BackendServer.Request r, JsonObject account) {
        String member = String.valueOf(r.param("familyCardId"));
        if (!family(cardId(r, account)).contains(member)) {
            return fail(1, "未绑定该家庭成员");
        }
        JsonObject p = api.patient(member);
        JsonObject archive = find(api.list("archives"), "cardId", member);
        JsonObject data = new JsonObject();
        for (String field : new String[]{"cardId", "cardNumber", "name", "sex", "age"}) {
            data.addProperty(field, str(p, field));
        }
        data.addProperty("headPic", str(p, "avatar"));
        for (String field : new String[]{"mobile", "heartUrl", "exerciseUrl", "nutritionUrl"}) {
            data.addProperty(field, str(archive, field));
        }
        return ok(data);
    }

    /** A picture sent as the file part: kept in the store's "uploads" and served at the address returned; null when no file came. */
    private String picture(BackendServer.Request r, String part, String kind, String id) {
        byte[] file = r.files.get(part);
        if (file == null || file.length == 0) {
            return null;
        }
        String path = "img/" + kind + "/" + id + "-" + UUID.randomUUID().toString().substring(0, 8) + ".png";
        api.object("uploads").addProperty(path, Base64.getEncoder().encodeToString(file));
        return "http://static.example/" + path;
    }

    /** The patient's new avatar (file "filename"): data {url}. */
    private BackendServer.Reply patientAvatar(BackendServer.Request r, JsonObject account) {
        String cardId = cardId(r, account);
        String url = picture(r, "filename", "patient", cardId);
        if (url == null || api.patient(cardId) == null) {
            return fail(1, "请选择图片");
        }
        api.patient(cardId).addProperty("avatar", url);
        account.addProperty("headPic", url);
        JsonObject data = new JsonObject();
        data.addProperty("url", url);
        return ok(data);
    }

    // ---- doctor ----

    private JsonObject doctorData(JsonObject d) {
        JsonObject data = new JsonObject();
        for (String field : new String[]{"imIdentifier", "name", "avatar", "descUrl"}) {
            data.addProperty(field, str(d, field));
        }
        data.addProperty("remark", "");
        data.addProperty("hospital", str(find(api.list("hospitals"), "hosId", str(d, "hosId")), "hosName"));
        data.addProperty("department", str(find(api.list("departs"), "departId", str(d, "departId")), "departName"));
        data.addProperty("hosTitle", str(d, "technicalTitle"));
        data.addProperty("desc", str(api.object("home").getAsJsonObject("doctorIntro"), str(d, "uid")));
        data.addProperty("personalUrl", "http://h5.example/doctor/personal?did=" + str(d, "uid"));
        data.addProperty("msgNum", "0");
        return data;
    }

    /** Param doctorId or uid: that doctor's profile (DoctorInfoBean). */
    private BackendServer.Reply personalInfo(BackendServer.Request r, JsonObject account) {
        String did = r.param("doctorId") != null ? r.param("doctorId") : r.param("uid") != null ? r.param("uid") : str(account, "uid");
        JsonObject d = api.doctor(did);
        return d == null ? fail(1, "医生不存在") : ok(doctorData(d));
    }

    /** Param imIdentifier: that doctor's profile. */
    private BackendServer.Reply doctorInfo(BackendServer.Request r, JsonObject account) {
        JsonObject d = find(api.list("doctors"), "imIdentifier", String.valueOf(r.param("imIdentifier")));
        return d == null ? fail(1, "医生不存在") : ok(doctorData(d));
    }

    /** The doctor's new avatar (file "avatar"): data {url}. */
    private BackendServer.Reply doctorAvatar(BackendServer.Request r, JsonObject account) {
        JsonObject d = api.doctor(str(account, "uid"));
        String url = picture(r, "avatar", "doctor", str(account, "uid"));
        if (url == null || d == null) {
            return fail(1, "请选择图片");
        }
        d.addProperty("avatar", url);
        account.addProperty("headPic", url);
        JsonObject data = new JsonObject();
        data.addProperty("url", url);
        return ok(data);
    }

    /** The signed-in doctor's monthly figures, oldest first. */
    private List<JsonObject> statistics(JsonObject account) {
        List<JsonObject> rows = api.where("statistics", s -> str(s, "uid").equals(str(account, "uid")));
        rows.sort((x, y) -> str(x, "month").compareTo(str(y, "month")));
        return rows;
    }

    private JsonObject month(JsonObject account, String month) {
        for (JsonObject s : statistics(account)) {
            if (str(s, "month").equals(month)) {
                return s;
            }
        }
        return null;
    }

    private static int percent(int part, int whole) {
        return whole == 0 ? 0 : Math.round(part * 100f / whole);
    }

    private static String label(String month) {
        return month.substring(0, 4) + "-" + month.substring(4);
    }

    /** Param month (yyyyMM): data {orderNum, consultationNum, timeRatio}. */
    private BackendServer.Reply screenData(BackendServer.Request r, JsonObject account) {
        JsonObject s = month(account, String.valueOf(r.param("month")));
        JsonObject data = new JsonObject();
        data.addProperty("orderNum", num(s, "orderNum"));
        data.addProperty("consultationNum", num(s, "consultationNum"));
        data.addProperty("timeRatio", percent(num(s, "onTimeNum"), num(s, "orderNum")));
        return ok(data);
    }

    /** data {monthAvgOrderNum, monthAvgConsultationNum, chartList [{month, orderNum, consultationNum}]}. */
    private BackendServer.Reply screenChart(BackendServer.Request r, JsonObject account) {
        List<JsonObject> rows = statistics(account);
        JsonArray chart = new JsonArray();
        int orders = 0;
        int consultations = 0;
        for (JsonObject s : rows) {
            JsonObject point = new JsonObject();
            point.addProperty("month", label(str(s, "month")));
            point.addProperty("orderNum", num(s, "orderNum"));
            point.addProperty("consultationNum", num(s, "consultationNum"));
            chart.add(point);
            orders += num(s, "orderNum");
            consultations += num(s, "consultationNum");
        }
        JsonObject data = new JsonObject();
        data.addProperty("monthAvgOrderNum", rows.isEmpty() ? 0 : Math.round((float) orders / rows.size()));
        data.addProperty("monthAvgConsultationNum", rows.isEmpty() ? 0 : Math.round((float) consultations / rows.size()));
        data.add("chartList", chart);
        return ok(data);
    }

    /** Param month (yyyyMM): data {manageTotalNum, newNum, validRatio}. */
    private BackendServer.Reply manageData(BackendServer.Request r, JsonObject account) {
        JsonObject s = month(account, String.valueOf(r.param("month")));
        JsonObject data = new JsonObject();
        data.addProperty("manageTotalNum", num(s, "manageTotalNum"));
        data.addProperty("newNum", num(s, "newNum"));
        data.addProperty("validRatio", percent(num(s, "validNum"), num(s, "manageTotalNum")));
        return ok(data);
    }

    /** data {chartList [{month, num}]}: new managed customers by month. */
    private BackendServer.Reply manageChart(BackendServer.Request r, JsonObject account) {
        JsonArray chart = new JsonArray();
        for (JsonObject s : statistics(account)) {
            JsonObject point = new JsonObject();
            point.addProperty("month", label(str(s, "month")));
            point.addProperty("num", String.valueOf(num(s, "newNum")));
            chart.add(point);
        }
        JsonObject data = new JsonObject();
        data.add("chartList", chart);
        return ok(data);
    }

    /** data {screenMonthList, manageMonthList}: the months with figures, newest first. */
    private BackendServer.Reply monthList(BackendServer.Request r, JsonObject account) {
        JsonArray months = new JsonArray();
        for (JsonObject s : statistics(account)) {
            String m = str(s, "month");
            JsonObject row = new JsonObject();
            row.addProperty("month", m);
            row.addProperty("showMonth", m.substring(0, 4) + "年" + m.substring(4) + "月");
            months.add(row);
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = months.size() - 1; i >= 0; i--) {
            newestFirst.add(months.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("screenMonthList", newestFirst);
        data.add("manageMonthList", newestFirst.deepCopy());
        return ok(data);
    }

    /**
     * Param mobile (the signed-in account's): a session of the same account in the other
     * service, answered like a login; code 1 when the account has no place in it.
     */
    private BackendServer.Reply changeService(BackendServer.Request r, JsonObject account) {
        String other = r.host.startsWith("group-") ? "2" : "1";
        JsonObject services = api.object("clientServices");
        if (!str(account, "mobile").equals(r.param("mobile")) || !has(services, str(account, "uid"), other)) {
            return fail(1, "暂不支持切换");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.addProperty(token, str(account, "uid"));
        JsonObject data = account.deepCopy();
        data.addProperty("serviceType", other);
        data.addProperty("token", token);
        return ok(data);
    }

    /** Params uid, mobile: the request to cancel the account, once. */
    private BackendServer.Reply logOff(BackendServer.Request r, JsonObject account) {
        if (!str(account, "mobile").equals(r.param("mobile"))) {
            return fail(1, "手机号与账号不符");
        }
        if (find(api.list("logoffRequests"), "uid", str(account, "uid")) != null) {
            return fail(1, "注销申请已提交，请勿重复提交");
        }
        JsonObject request = new JsonObject();
        request.addProperty("uid", str(account, "uid"));
        request.addProperty("mobile", str(account, "mobile"));
        request.addProperty("date", LocalDate.now().toString());
        api.list("logoffRequests").add(request);
        return ok(null);
    }

    /**
     * Param versionCode (the app's version name, e.g. 3.2.9): data {status, versionNum, url,
     * updateLog, size} of the newest release; status 0 when the app has it, else 2 for a forced
     * update, 1 otherwise.
     */
    private BackendServer.Reply upgrade(BackendServer.Request r, JsonObject account) {
        JsonObject newest = null;
        for (JsonObject release : api.where("releases", x -> true)) {
            if (newest == null || compare(str(release, "versionNum"), str(newest, "versionNum")) > 0) {
                newest = release;
            }
        }
        JsonObject data = new JsonObject();
        boolean newer = newest != null && compare(str(newest, "versionNum"), String.valueOf(r.param("versionCode"))) > 0;
        data.addProperty("status", !newer ? 0 : newest.get("force").getAsBoolean() ? 2 : 1);
        for (String field : new String[]{"versionNum", "url", "updateLog", "size"}) {
            data.addProperty(field, str(newest, field));
        }
        return ok(data);
    }

    /** Compares dotted version numbers part by part. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = part(x, i) - part(y, i);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
