/*
 * Part of the client servers' stand-in (see ClientApi): the patient's home page and expert list,
 * for the card in the cardId param (the signed-in account's card when empty). The home page is
 * "home" (banners, service grid, sections) with a review countdown from the card's "reviews" and
 * the card's IM group; articles rank by the card's healthTags; experts are the "doctors" with
 * expert true, with their next "faceSessions", the card's reminders ("faceInforms"), follows
 * ("attentions"), advice chats ("adviceChats", closed after their expireDate, with their
 * "adviceMessages") and coupons.
 *
 * Coupons: "couponKinds" are what can be had; "coupons" are those a card holds (couponId, cardId,
 * kindId, price, used, expireDate). The store holds none of its own: a card without an unused,
 * unexpired coupon cannot open an advice chat with an expert. Using one opens a chat for 7 days.
 * Face-to-face bookings are "faceOrders" (type "1" the card's own, "2" made for others; status
 * "1" not started, "2" in progress, "3" over, "4" cancelled); a change of managing expert is a
 * "majorRequests" record, one per card and quarter.
 */
package backend;

import static backend.ClientApi.fail;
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
        api.signedIn(server, "advice/adviceList", h::adviceList);
        api.signedIn(server, "home/setProfessorFaceInform", h::setFaceInform);
        api.signedIn(server, "home/getContactDoctorInfo", h::contactInfo);
        api.signedIn(server, "coupon/useContactCoupon", h::useCoupon);
        api.signedIn(server, "coupon/couponList", h::couponList);
        api.signedIn(server, "home/professInfo", h::professInfo);
        api.signedIn(server, "home/setProfessorAttention", h::setAttention);
        api.signedIn(server, "home/changeMajor", h::changeMajor);
        api.signedIn(server, "home/faceOrderList", h::faceOrders);
        api.signedIn(server, "home/cancelFaceOrder", h::cancelFaceOrder);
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
        JsonObject usable = coupon(cardId);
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
            row.add("couponInfo", couponInfo(usable));
            rows.add(row);
        }
        return ok(page(rows, r.param("page"), PAGE_SIZE));
    }

    /** data {unReadMsgNum, unReadChatList [{imIdentifier, name, unReadMsgNum}]}: the card's open advice chats. */
    private BackendServer.Reply unreadAdvice(BackendServer.Request r, JsonObject account) {
        String cardId = cardId(r, account);
        int total = 0;
        JsonArray chats = new JsonArray();
        for (JsonObject c : api.where("adviceChats", c -> str(c, "cardId").equals(cardId) && !closed(c))) {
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

    /**
     * data: the card's advice chats, newest message first, each with the doctor, the latest
     * message, consultationStatus "1" open / "2" closed and the patient's unread count.
     */
    private BackendServer.Reply adviceList(BackendServer.Request r, JsonObject account) {
        String cardId = cardId(r, account);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : api.where("adviceChats", c -> str(c, "cardId").equals(cardId))) {
            JsonObject d = api.doctor(str(c, "did"));
            List<JsonObject> messages = api.where("adviceMessages",
                    m -> str(m, "cardId").equals(cardId) && str(m, "did").equals(str(c, "did")));
            messages.sort((x, y) -> str(y, "time").compareTo(str(x, "time")));
            JsonObject row = new JsonObject();
            row.addProperty("imIdentifier", str(d, "imIdentifier"));
            row.addProperty("name", str(d, "name"));
            row.addProperty("headPic", str(d, "avatar"));
            row.addProperty("latestMsgText", messages.isEmpty() ? "" : str(messages.get(0), "text"));
            row.addProperty("latestMsgTime", messages.isEmpty() ? "" : str(messages.get(0), "time"));
            row.addProperty("consultationStatus", closed(c) ? "2" : "1");
            row.addProperty("unReadMsgNum", num(c, "patientUnread"));
            rows.add(row);
        }
        rows.sort((x, y) -> str(y, "latestMsgTime").compareTo(str(x, "latestMsgTime")));
        JsonArray data = new JsonArray();
        rows.forEach(data::add);
        return ok(data);
    }

    /** Params did, faceInform "1" (send the SMS reminder of the expert's face-to-face days) or "0". */
    private BackendServer.Reply setFaceInform(BackendServer.Request r, JsonObject account) {
        String cardId = cardId(r, account);
        String did = String.valueOf(r.param("did"));
        if (api.doctor(did) == null) {
            return fail(1, "专家不存在");
        }
        api.list("faceInforms").remove(first("faceInforms", cardId, did));
        if ("1".equals(r.param("faceInform"))) {
            JsonObject inform = new JsonObject();
            inform.addProperty("cardId", cardId);
            inform.addProperty("did", did);
            api.list("faceInforms").add(inform);
        }
        return ok(null);
    }

    /**
     * Param did. data: the expert's IM id, picture and name, the card's consultation with him
     * (consultationStatus "1" open, "2" closed, "0" none) and, for a closed one, the notice and
     * the health manager to ask instead (contact*).
     */
    private BackendServer.Reply contactInfo(BackendServer.Request r, JsonObject account) {
        String cardId = cardId(r, account);
        JsonObject d = api.doctor(String.valueOf(r.param("did")));
        if (d == null) {
            return fail(1, "专家不存在");
        }
        JsonObject chat = chat(cardId, str(d, "uid"));
        JsonObject home = api.object("home");
        JsonObject contact = api.doctor(str(home, "contactUid"));
        boolean closed = chat != null && closed(chat);
        JsonObject data = new JsonObject();
        data.addProperty("imIdentifier", str(d, "imIdentifier"));
        data.addProperty("headPic", str(d, "avatar"));
        data.addProperty("name", str(d, "name"));
        data.addProperty("consultationStatus", chat == null ? "0" : closed ? "2" : "1");
        data.addProperty("popNotice", closed ? str(home, "closedNotice") : "");
        data.addProperty("contactImIdentifier", str(contact, "imIdentifier"));
        data.addProperty("contactName", str(contact, "name"));
        data.addProperty("contactAvatar", str(contact, "avatar"));
        return ok(data);
    }

    /**
     * Params couponId, doctorImIdentifier. Spends the card's coupon on an advice chat with the
     * expert, open for 7 days. Code 1 when the coupon is not the card's, used or expired, or the
     * expert takes no consultations.
     */
    private BackendServer.Reply useCoupon(BackendServer.Request r, JsonObject account) {
        String cardId = cardId(r, account);
        JsonObject d = find(api.list("doctors"), "imIdentifier", String.valueOf(r.param("doctorImIdentifier")));
        JsonObject coupon = find(api.list("coupons"), "couponId", String.valueOf(r.param("couponId")));
        if (d == null || !"1".equals(str(d, "isSupportContact"))) {
            return fail(1, "该专家尚未开启咨询服务");
        }
        if (coupon == null || !str(coupon, "cardId").equals(cardId) || status(coupon) != 2) {
            return fail(1, "咨询券不可用");
        }
        coupon.addProperty("used", true);
        JsonObject chat = chat(cardId, str(d, "uid"));
        if (chat == null) {
            chat = new JsonObject();
            chat.addProperty("cardId", cardId);
            chat.addProperty("did", str(d, "uid"));
            chat.addProperty("patientUnread", 0);
            chat.addProperty("doctorUnread", 0);
            api.list("adviceChats").add(chat);
        }
        chat.addProperty("expireDate", LocalDate.now().plusDays(7).toString());
        return ok(null);
    }

    /**
     * Params type (0 all, 1 not had, 2 usable, 3 used, 4 expired), page. data: the card's coupons,
     * then the kinds it holds none of (status 1).
     */
    private BackendServer.Reply couponList(BackendServer.Request r, JsonObject account) {
        String cardId = cardId(r, account);
        String type = r.param("type") == null ? "0" : r.param("type");
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> held = api.where("coupons", c -> str(c, "cardId").equals(cardId));
        for (JsonObject c : held) {
            rows.add(couponRow(find(api.list("couponKinds"), "kindId", str(c, "kindId")), c, status(c)));
        }
        for (JsonObject k : api.where("couponKinds",
                k -> held.stream().noneMatch(c -> str(c, "kindId").equals(str(k, "kindId"))))) {
            rows.add(couponRow(k, null, 1));
        }
        rows.removeIf(row -> !"0".equals(type) && !type.equals(str(row, "status")));
        return ok(page(rows, r.param("page"), PAGE_SIZE));
    }

    private static JsonObject couponRow(JsonObject kind, JsonObject coupon, int status) {
        JsonObject row = new JsonObject();
        for (String field : new String[]{"title", "icon", "way", "url"}) {
            row.addProperty(field, str(kind, field));
        }
        row.addProperty("price", coupon == null ? str(kind, "price") : str(coupon, "price"));
        row.addProperty("expireDate", str(coupon, "expireDate"));
        row.addProperty("status", status);
        return row;
    }

    /** 2 usable, 3 used, 4 expired. */
    private static int status(JsonObject coupon) {
        if (coupon.has("used") && coupon.get("used").getAsBoolean()) {
            return 3;
        }
        String expire = str(coupon, "expireDate");
        return !expire.isEmpty() && LocalDate.parse(expire).isBefore(LocalDate.now()) ? 4 : 2;
    }

    /** The card's first usable coupon, or null. */
    private JsonObject coupon(String cardId) {
        List<JsonObject> usable = api.where("coupons", c -> str(c, "cardId").equals(cardId) && status(c) == 2);
        return usable.isEmpty() ? null : usable.get(0);
    }

    private JsonObject couponInfo(JsonObject coupon) {
        JsonObject info = new JsonObject();
        info.addProperty("couponId", str(coupon, "couponId"));
        info.addProperty("price", str(coupon, "price"));
        info.addProperty("receiveUrl", str(api.object("home"), "couponReceiveUrl"));
        return info;
    }

    /**
     * Param did. data: the expert's profile for the card: follow state, the managing-expert change
     * (offered by the experts in home.majorExperts to a managed card, one request a quarter) and
     * the consultation as in the expert list.
     */
    private BackendServer.Reply professInfo(BackendServer.Request r, JsonObject account) {
        String cardId = cardId(r, account);
        JsonObject d = api.doctor(String.valueOf(r.param("did")));
        if (d == null || !d.get("expert").getAsBoolean()) {
            return fail(1, "专家不存在");
        }
        String did = str(d, "uid");
        JsonObject home = api.object("home");
        JsonObject request = majorRequest(cardId);
        boolean major = has(home, "majorExperts", did);
        JsonObject archive = find(api.list("archives"), "cardId", cardId);
        boolean managing = has(archive, "teamUids", did);
        JsonObject data = new JsonObject();
        for (String field : new String[]{"name", "avatar", "technicalTitle", "isSupportContact"}) {
            data.addProperty(field, str(d, field));
        }
        data.addProperty("hospital", hospital(d));
        data.addProperty("departName", str(find(api.list("departs"), "departId", str(d, "departId")), "departName"));
        data.addProperty("desc", str(home.getAsJsonObject("doctorIntro"), did));
        data.addProperty("faceTime", faceTime(did).isEmpty() ? "" : "近期面诊：" + faceTime(did));
        data.addProperty("attentionStatus", first("attentions", cardId, did) == null ? 0 : 1);
        data.addProperty("showMajorBtn", archive == null ? "0" : "1");
        data.addProperty("showContactBtn", "1");
        data.addProperty("isSupportMajor", major && !managing ? "1" : "0");
        data.addProperty("applyMajorStatus", request == null ? "0" : "1");
        data.addProperty("applyMajorBtnText", managing ? "当前管理专家" : request == null ? "变更管理专家"
                : str(request, "did").equals(did) ? "变更中" : "本季度已申请变更");
        LocalDate valid = LocalDate.now().withDayOfMonth(1).plusMonths(1);
        data.addProperty("changeValidDate", valid.getYear() + "年" + valid.getMonthValue() + "月" + valid.getDayOfMonth());
        data.addProperty("canContact", chat(cardId, did) == null ? "0" : "1");
        data.add("couponInfo", couponInfo(coupon(cardId)));
        return ok(data);
    }

    /** Params did, attentionStatus "1" follow / "0" unfollow. */
    private BackendServer.Reply setAttention(BackendServer.Request r, JsonObject account) {
        String cardId = cardId(r, account);
        String did = String.valueOf(r.param("did"));
        if (api.doctor(did) == null) {
            return fail(1, "专家不存在");
        }
        api.list("attentions").remove(first("attentions", cardId, did));
        if ("1".equals(r.param("attentionStatus"))) {
            JsonObject follow = new JsonObject();
            follow.addProperty("cardId", cardId);
            follow.addProperty("did", did);
            api.list("attentions").add(follow);
        }
        return ok(null);
    }

    /** Param did. Asks for the expert as the card's managing expert; code 1 when he cannot be. */
    private BackendServer.Reply changeMajor(BackendServer.Request r, JsonObject account) {
        String cardId = cardId(r, account);
        String did = String.valueOf(r.param("did"));
        JsonObject archive = find(api.list("archives"), "cardId", cardId);
        if (archive == null || !has(api.object("home"), "majorExperts", did) || has(archive, "teamUids", did)) {
            return fail(1, "专家当前不支持变更管理");
        }
        if (majorRequest(cardId) != null) {
            return fail(1, "每季度支持变更主管专家一次");
        }
        JsonObject request = new JsonObject();
        request.addProperty("cardId", cardId);
        request.addProperty("did", did);
        request.addProperty("date", LocalDate.now().toString());
        api.list("majorRequests").add(request);
        return ok(null);
    }

    /** The card's request of this quarter, or null. */
    private JsonObject majorRequest(String cardId) {
        LocalDate now = LocalDate.now();
        for (JsonObject q : api.where("majorRequests", q -> str(q, "cardId").equals(cardId))) {
            LocalDate date = LocalDate.parse(str(q, "date"));
            if (date.getYear() == now.getYear() && (date.getMonthValue() - 1) / 3 == (now.getMonthValue() - 1) / 3) {
                return q;
            }
        }
        return null;
    }

    /** Params type ("1" own, "2" for others), status ("0" all, else the order state), page. */
    private BackendServer.Reply faceOrders(BackendServer.Request r, JsonObject account) {
        String cardId = cardId(r, account);
        String status = r.param("status") == null ? "0" : r.param("status");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : api.where("faceOrders", o -> str(o, "cardId").equals(cardId)
                && str(o, "type").equals(r.param("type")) && ("0".equals(status) || str(o, "status").equals(status)))) {
            JsonObject row = o.deepCopy();
            String id = str(o, "orderId");
            row.addProperty("avatar", str(api.doctor(str(o, "did")), "avatar"));
            row.addProperty("detailUrl", "http://h5.example/face/order?orderId=" + id);
            row.addProperty("editUrl", "http://h5.example/face/edit?orderId=" + id);
            row.addProperty("shareUrl", "http://h5.example/face/share?orderId=" + id);
            rows.add(row);
        }
        rows.sort((x, y) -> str(y, "faceTime").compareTo(str(x, "faceTime")));
        return ok(page(rows, r.param("page"), PAGE_SIZE));
    }

    /** Param orderId: cancels the card's booking that has not started; code 1 otherwise. */
    private BackendServer.Reply cancelFaceOrder(BackendServer.Request r, JsonObject account) {
        JsonObject o = find(api.list("faceOrders"), "orderId", String.valueOf(r.param("orderId")));
        if (o == null || !str(o, "cardId").equals(cardId(r, account)) || !"1".equals(str(o, "status"))) {
            return fail(1, "该预约无法取消");
        }
        o.addProperty("status", "4");
        return ok(null);
    }

    /** The card's record of that list for the doctor, or null. */
    private JsonObject first(String list, String cardId, String did) {
        List<JsonObject> found = api.where(list, o -> str(o, "cardId").equals(cardId) && str(o, "did").equals(did));
        return found.isEmpty() ? null : found.get(0);
    }

    /** A chat is closed once its expireDate (if it has one) has passed. */
    private static boolean closed(JsonObject chat) {
        String expire = str(chat, "expireDate");
        return !expire.isEmpty() && LocalDate.parse(expire).isBefore(LocalDate.now());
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
