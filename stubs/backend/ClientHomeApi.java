/*
 * Part of the client servers' stand-in (see ClientApi): the patient's home page and expert list,
 * for the card in the cardId param (the signed-in account's card when empty). The home page is
 * "home" (banners, service grid, sections) with a review countdown from the card's "reviews" and
 * the card's IM group; articles rank by the card's healthTags; experts are the "doctors" with
 * expert true, with their next "faceSessions", the card's reminders ("faceInforms"), advice chats
 * ("adviceChats") and coupons.
 */
package backend;

import static backend.ClientApi.find;
import static backend.ClientApi.has;
import static backend.ClientApi.num;
import static backend.ClientApi.ok;
import static backend.ClientApi.page;
import static backend.ClientApi.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class ClientHomeApi {

    private static final int PAGE_SIZE = 10;

    private final ClientApi api;

    private ClientHomeApi(ClientApi api) {
        this.api = api;
    }

    static void register(ClientApi api, BackendServer server) {
        ClientHomeApi h = new ClientHomeApi(api);
        api.signedIn(server, "home/index", h::index);
        api.signedIn(server, "home/popularArcList", h::articles);
        api.signedIn(server, "home/recentFaceInfo", h::recentFace);
        api.signedIn(server, "home/hosDepartList", h::hosDepartList);
        api.signedIn(server, "home/professorList", h::professors);
        api.signedIn(server, "advice/unReadAdviceList", h::unreadAdvice);
    }

    private static String cardId(BackendServer.Request r, JsonObject account) {
        String cardId = r.param("cardId");
        return cardId == null || cardId.isEmpty() ? str(account, "cardId") : cardId;
    }

    /**
     * data {bannerList, diamondList, serviceInfo {sectionTitle, sectionList}, showPopularArc}. The
     * first banner counts down to the card's next reviews (combineType 1) when it has any; chat
     * entries (type 9) open the card's IM group.
     */
    private BackendServer.Reply index(BackendServer.Request r, JsonObject account) {
        String cardId = cardId(r, account);
        JsonObject home = api.object("home");
        JsonArray banners = new JsonArray();
        List<JsonObject> reviews = api.where("reviews", v -> str(v, "cardId").equals(cardId));
        LocalDate next = nextDate(reviews);
        if (next != null) {
            JsonObject info = new JsonObject();
            String day = next.toString();
            reviews.removeIf(v -> !str(v, "date").equals(day));
            info.addProperty("reviewName", str(reviews.get(0), "name"));
            info.addProperty("reviewTotal", String.valueOf(reviews.size()));
            info.addProperty("surplusDays", String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), next)));
            JsonObject banner = new JsonObject();
            banner.addProperty("combineType", 1);
            banner.add("combineInfo", info);
            banner.addProperty("poster", "");
            banner.addProperty("title", "复查提醒");
            banner.addProperty("type", 8);
            banners.add(banner);
        }
        banners.addAll(home.getAsJsonArray("banners").deepCopy());
        List<JsonObject> groups = api.where("groups", g -> has(g, "memberCards", cardId));
        JsonObject group = groups.isEmpty() ? null : groups.get(0);
        JsonObject serviceInfo = new JsonObject();
        serviceInfo.addProperty("sectionTitle", str(home, "sectionTitle"));
        serviceInfo.add("sectionList", withChat(home.getAsJsonArray("sections"), group));
        JsonObject data = new JsonObject();
        data.add("bannerList", banners);
        data.add("diamondList", withChat(home.getAsJsonArray("diamonds"), group));
        data.add("serviceInfo", serviceInfo);
        data.addProperty("showPopularArc", str(home, "showPopularArc"));
        return ok(data);
    }

    /** Copies of the entries, those of type 9 (chat) pointed at the group. */
    private static JsonArray withChat(JsonArray entries, JsonObject group) {
        JsonArray out = entries.deepCopy();
        for (JsonElement e : out) {
            JsonObject entry = e.getAsJsonObject();
            if (num(entry, "type") == 9) {
                entry.addProperty("imIdentifier", str(group, "imIdentifier"));
                entry.addProperty("chatName", str(group, "name"));
                entry.addProperty("chatType", "2");
            }
        }
        return out;
    }

    /** data {arcList}: articles, those sharing the card's health tags first, with the shared tags. */
    private BackendServer.Reply articles(BackendServer.Request r, JsonObject account) {
        JsonObject patient = api.patient(cardId(r, account));
        List<JsonObject> related = new ArrayList<>();
        List<JsonObject> others = new ArrayList<>();
        for (JsonObject a : api.where("articles", a -> true)) {
            List<String> shared = new ArrayList<>();
            for (JsonElement k : a.getAsJsonArray("keywords")) {
                if (has(patient, "healthTags", k.getAsString())) {
                    shared.add(k.getAsString());
                }
            }
            JsonObject row = new JsonObject();
            for (String field : new String[]{"arcId", "title", "thumb", "url", "shareUrl"}) {
                row.addProperty(field, str(a, field));
            }
            row.addProperty("relatedKeywordStr", String.join("、", shared));
            (shared.isEmpty() ? others : related).add(row);
        }
        related.addAll(others);
        JsonArray list = new JsonArray();
        related.forEach(list::add);
        JsonObject data = new JsonObject();
        data.add("arcList", list);
        return ok(data);
    }

    /** data {faceDateStr, prepareBtnText, prepareUrl, doctorList}: the next face-to-face day. */
    private BackendServer.Reply recentFace(BackendServer.Request r, JsonObject account) {
        LocalDate next = nextDate(api.where("faceSessions", s -> true));
        JsonArray doctors = new JsonArray();
        if (next != null) {
            String day = next.toString();
            for (JsonObject s : api.where("faceSessions", s -> str(s, "date").equals(day))) {
                JsonObject d = api.doctor(str(s, "did"));
                JsonObject row = new JsonObject();
                row.addProperty("did", str(s, "did"));
                row.addProperty("name", str(d, "name"));
                row.addProperty("avatar", str(d, "avatar"));
                row.addProperty("hospital", hospital(d));
                row.addProperty("desc", str(s, "desc"));
                doctors.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("faceDateStr", next == null ? "暂无面诊安排" : "近期面诊：" + day(next));
        data.addProperty("prepareBtnText", "面诊须知");
        data.addProperty("prepareUrl", str(api.object("home"), "facePrepareUrl") + (next == null ? "" : "?date=" + next));
        data.add("doctorList", doctors);
        return ok(data);
    }

    /** data {departList, hosList}: "全部" (id "") and those that have experts. */
    private BackendServer.Reply hosDepartList(BackendServer.Request r, JsonObject account) {
        JsonArray departs = new JsonArray();
        departs.add(choice("departId", "", "departName", "全部", "isSelect"));
        for (JsonObject d : api.where("departs", d -> !experts("", str(d, "departId")).isEmpty())) {
            departs.add(choice("departId", str(d, "departId"), "departName", str(d, "departName"), "isSelect"));
        }
        JsonArray hospitals = new JsonArray();
        hospitals.add(choice("hosId", "", "hosName", "全部", "isSelected"));
        for (JsonObject h : api.where("hospitals", h -> !experts(str(h, "hosId"), "").isEmpty())) {
            hospitals.add(choice("hosId", str(h, "hosId"), "hosName", str(h, "hosName"), "isSelected"));
        }
        JsonObject data = new JsonObject();
        data.add("departList", departs);
        data.add("hosList", hospitals);
        return ok(data);
    }

    private static JsonObject choice(String idField, String id, String nameField, String name, String selectField) {
        JsonObject o = new JsonObject();
        o.addProperty(idField, id);
        o.addProperty(nameField, name);
        o.addProperty(selectField, 0);
        return o;
    }

    /** Experts in the hospitals and departments given (comma-separated ids; "": any). */
    private List<JsonObject> experts(String hosIds, String departIds) {
        List<String> hos = Arrays.asList(hosIds.split(","));
        List<String> departs = Arrays.asList(departIds.split(","));
        return api.where("doctors", d -> d.get("expert").getAsBoolean()
                && (hosIds.isEmpty() || hos.contains(str(d, "hosId")))
                && (departIds.isEmpty() || departs.contains(str(d, "departId"))));
    }

    /** Params hosId, departId, page. data: expert rows for the card. */
    private BackendServer.Reply professors(BackendServer.Request r, JsonObject account) {
        String cardId = cardId(r, account);
        List<JsonObject> coupons = api.where("coupons",
                c -> str(c, "cardId").equals(cardId) && !c.get("used").getAsBoolean());
        List<JsonObject> rows = new ArrayList<>();
        String hosId = r.param("hosId") == null ? "" : r.param("hosId");
        String departId = r.param("departId") == null ? "" : r.param("departId");
        for (JsonObject d : experts(hosId, departId)) {
            String did = str(d, "uid");
            JsonObject chat = chat(cardId, did);
            JsonObject row = new JsonObject();
            row.addProperty("did", did);
            for (String field : new String[]{"name", "avatar", "technicalTitle", "labelType", "isSupportContact"}) {
                row.addProperty(field, str(d, field));
            }
            row.addProperty("hospital", hospital(d));
            row.addProperty("departName", str(find(api.list("departs"), "departId", str(d, "departId")), "departName"));
            row.addProperty("faceTime", faceTime(did));
            row.addProperty("faceInform", api.where("faceInforms", f -> str(f, "cardId").equals(cardId)
                    && str(f, "did").equals(did)).isEmpty() ? "0" : "1");
            row.addProperty("canContact", chat == null ? "0" : "1");
            row.addProperty("unReadMsgNum", num(chat, "patientUnread"));
            JsonObject coupon = new JsonObject();
            coupon.addProperty("couponId", coupons.isEmpty() ? "" : str(coupons.get(0), "couponId"));
            coupon.addProperty("price", coupons.isEmpty() ? "" : str(coupons.get(0), "price"));
            coupon.addProperty("receiveUrl", str(api.object("home"), "couponReceiveUrl"));
            row.add("couponInfo", coupon);
            rows.add(row);
        }
        return ok(page(rows, r.param("page"), PAGE_SIZE));
    }

    /** data {unReadMsgNum, unReadChatList [{imIdentifier, name, unReadMsgNum}]}: the card's advice chats. */
    private BackendServer.Reply unreadAdvice(BackendServer.Request r, JsonObject account) {
        String cardId = cardId(r, account);
        int total = 0;
        JsonArray chats = new JsonArray();
        for (JsonObject c : api.where("adviceChats", c -> str(c, "cardId").equals(cardId))) {
            JsonObject d = api.doctor(str(c, "did"));
            JsonObject row = new JsonObject();
            row.addProperty("imIdentifier", str(d, "imIdentifier"));
            row.addProperty("name", str(d, "name"));
            row.addProperty("unReadMsgNum", num(c, "patientUnread"));
            total += num(c, "patientUnread");
            chats.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("unReadMsgNum", total);
        data.add("unReadChatList", chats);
        return ok(data);
    }

    private JsonObject chat(String cardId, String did) {
        List<JsonObject> found = api.where("adviceChats",
                c -> str(c, "cardId").equals(cardId) && str(c, "did").equals(did));
        return found.isEmpty() ? null : found.get(0);
    }

    private String hospital(JsonObject doctor) {
        return str(find(api.list("hospitals"), "hosId", str(doctor, "hosId")), "hosName");
    }

    /** The expert's next face-to-face session, e.g. "12月22日 上午", or "". */
    private String faceTime(String did) {
        List<JsonObject> sessions = api.where("faceSessions", s -> str(s, "did").equals(did));
        LocalDate next = nextDate(sessions);
        if (next == null) {
            return "";
        }
        sessions.removeIf(s -> !str(s, "date").equals(next.toString()));
        return next.getMonthValue() + "月" + next.getDayOfMonth() + "日 " + str(sessions.get(0), "period");
    }

    /** The earliest "date" of the records that is today or later, or null. */
    private static LocalDate nextDate(List<JsonObject> records) {
        LocalDate today = LocalDate.now();
        LocalDate next = null;
        for (JsonObject o : records) {
            LocalDate date = LocalDate.parse(str(o, "date"));
            if (!date.isBefore(today) && (next == null || date.isBefore(next))) {
                next = date;
            }
        }
        return next;
    }

    private static String day(LocalDate date) {
        char weekday = "一二三四五六日".charAt(date.getDayOfWeek().getValue() - 1);
        return date.getMonthValue() + "月" + date.getDayOfMonth() + "日（周" + weekday + "）";
    }
}
