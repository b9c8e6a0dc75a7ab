/*
 * Part of the client servers' stand-in (see ClientApi): the signed-in doctor's customers, their
 * filters, the doctor's counters and the contact book. Customers are the "customers" records
 * (doctor uid, cardId, and the filter fields type, status, healthType, userType as the ids of
 * "customerFilters") joined with the "patients" records; doctors come from "doctors" (hospital
 * and department by id from "hospitals" and "departs"), IM groups from "groups". A customer's
 * archive is his "archives" record (mobile, report and survey states with their pages, the
 * management state and its dates, and teamUids: the doctors of his management team).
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
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

final class ClientCustomerApi {

    private static final int PAGE_SIZE = 10;
    private static final String[] FILTERS = {"type", "status", "healthType", "userType"};

    private final ClientApi api;

    private ClientCustomerApi(ClientApi api) {
        this.api = api;
    }

    static void register(ClientApi api, BackendServer server) {
        ClientCustomerApi c = new ClientCustomerApi(api);
        api.signedIn(server, "sys/doctorStat", c::doctorStat);
        api.signedIn(server, "doctorpatient/filterList", c::filterList);
        api.signedIn(server, "doctor/customerList", c::customerList);
        api.signedIn(server, "doctor/bookList", c::bookList);
        api.signedIn(server, "doctor/searchCustomer", c::searchCustomer);
        api.signedIn(server, "doctorpatient/getArchives", c::getArchives);
        api.signedIn(server, "doctorpatient/doctorlist", c::doctorList);
        api.signedIn(server, "doctorpatient/optTeamDoctor", c::optTeamDoctor);
    }

    /** The doctor's record of one customer, or null. */
    static JsonObject customer(ClientApi api, String uid, String cardId) {
        List<JsonObject> found = api.where("customers",
                c -> str(c, "uid").equals(uid) && str(c, "cardId").equals(cardId));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The archive record of a card, or null. */
    static JsonObject archive(ClientApi api, String cardId) {
        return find(api.list("archives"), "cardId", cardId);
    }

    /** Whether the doctor is in the management team of the card. */
    static boolean inTeam(ClientApi api, String uid, String cardId) {
        return has(archive(api, cardId), "teamUids", uid);
    }

    /**
     * Whether the doctor may read the card's records: it is his customer, or he takes part in a
     * consultation about it (created, reviews, joined or invited).
     */
    static boolean canSee(ClientApi api, String uid, String cardId) {
        if (customer(api, uid, cardId) != null) {
            return true;
        }
        return !api.where("consultations", c -> str(c, "cardId").equals(cardId)
                && (str(c, "creatorUid").equals(uid) || str(c, "auditorUid").equals(uid)
                || has(c, "memberUids", uid) || has(c, "invitedUids", uid))).isEmpty();
    }

    /** data {contactUrl, contactUnReadMsgNum (unread advice chats), agendaNum (today's open agendas)}. */
    private BackendServer.Reply doctorStat(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        int unread = 0;
        for (JsonObject chat : api.where("adviceChats", c -> str(c, "did").equals(me))) {
            unread += num(chat, "doctorUnread");
        }
        String today = LocalDate.now().toString();
        int agendas = api.where("agendas", a -> str(a, "uid").equals(me)
                && str(a, "date").equals(today) && !a.get("done").getAsBoolean()).size();
        JsonObject data = new JsonObject();
        data.addProperty("contactUrl", str(api.doctor(me), "contactUrl"));
        data.addProperty("contactUnReadMsgNum", unread);
        data.addProperty("agendaNum", agendas);
        return ok(data);
    }

    /** data: the filter sections; each list's first entry ("全部…", id "0") means no filter. */
    private BackendServer.Reply filterList(BackendServer.Request r, JsonObject account) {
        return ok(api.list("customerFilters"));
    }

    /** Params type, status, healthType, userType (ids; "", "0": any), page. data: customer rows. */
    private BackendServer.Reply customerList(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : api.where("customers", c -> str(c, "uid").equals(me) && matches(c, r))) {
            JsonObject p = api.patient(str(c, "cardId"));
            JsonObject row = new JsonObject();
            for (String field : new String[]{"cardId", "cardNumber", "imIdentifier", "name", "avatar", "activeStatus"}) {
                row.addProperty(field, str(p, field));
            }
            row.addProperty("status", filterName("status", str(c, "status")));
            row.addProperty("isVip", "1".equals(str(c, "userType")) ? "1" : "0");
            row.addProperty("msgNum", num(c, "msgNum"));
            rows.add(row);
        }
        return ok(page(rows, r.param("page"), PAGE_SIZE));
    }

    /**
     * Params searchWords, page. data: the doctor's customers whose name, remark or card number
     * contains the words, as customer rows {cardId, cardNumber, imIdentifier, name, avatar, status}.
     */
    private BackendServer.Reply searchCustomer(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        String words = String.valueOf(r.param("searchWords")).trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : api.where("customers", c -> str(c, "uid").equals(me))) {
            JsonObject p = api.patient(str(c, "cardId"));
            if (words.isEmpty() || !(str(p, "name").contains(words) || str(c, "remark").contains(words)
                    || str(p, "cardNumber").contains(words))) {
                continue;
            }
            JsonObject row = new JsonObject();
            for (String field : new String[]{"cardId", "cardNumber", "imIdentifier", "name", "avatar"}) {
                row.addProperty(field, str(p, field));
            }
            row.addProperty("status", filterName("status", str(c, "status")));
            rows.add(row);
        }
        return ok(page(rows, r.param("page"), PAGE_SIZE));
    }

    /**
     * Param cardId. data: the archive of a card the doctor may see: person, IM group of the
     * management team (chatGid, chatGname), isManager ("1": the doctor is in the team), the latest
     * consultation about the card (a concluded one first; consultationStatus "3" when concluded),
     * report states and pages, management state and dates, and the team's avatars. Code 1 when the
     * doctor has no part in the card.
     */
    private BackendServer.Reply getArchives(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        String cardId = String.valueOf(r.param("cardId"));
        JsonObject p = api.patient(cardId);
        if (p == null || !canSee(api, me, cardId)) {
            return fail(1, "无权查看该客户档案");
        }
        JsonObject a = archive(api, cardId);
        JsonObject data = new JsonObject();
        for (String field : new String[]{"cardId", "archivesId", "name", "sex", "age"}) {
            data.addProperty(field, str(p, field));
        }
        data.addProperty("headPic", str(p, "avatar"));
        for (String field : new String[]{"mobile", "surveyStatus", "screenUrl", "keywordsStatus", "keywordsUrl",
                "heartStatus", "heartUrl", "nutritionStatus", "nutritionUrl", "exerciseStatus", "exerciseUrl",
                "inspectionStatus", "manageStatus", "manageDate", "showSingleChat"}) {
            data.addProperty(field, a == null && field.endsWith("Status") ? "0" : str(a, field));
        }
        List<JsonObject> groups = api.where("groups", g -> has(g, "memberCards", cardId));
        data.addProperty("chatGid", groups.isEmpty() ? "" : str(groups.get(0), "imIdentifier"));
        data.addProperty("chatGname", groups.isEmpty() ? "" : str(groups.get(0), "name"));
        data.addProperty("isManager", inTeam(api, me, cardId) ? "1" : "0");
        List<JsonObject> consultations = api.where("consultations", c -> str(c, "cardId").equals(cardId));
        consultations.sort((x, y) -> {
            int done = Boolean.compare("2".equals(str(y, "processStatus")), "2".equals(str(x, "processStatus")));
            return done != 0 ? done : str(y, "createTime").compareTo(str(x, "createTime"));
        });
        JsonObject latest = consultations.isEmpty() ? null : consultations.get(0);
        data.addProperty("consultationId", str(latest, "id"));
        data.addProperty("consultationStatus", latest == null ? "0"
                : "2".equals(str(latest, "processStatus")) ? "3" : "1".equals(str(latest, "processStatus")) ? "2" : "1");
        JsonArray avatars = new JsonArray();
        if (a != null) {
            for (JsonElement uid : a.getAsJsonArray("teamUids")) {
                avatars.add(str(api.doctor(uid.getAsString()), "avatar"));
            }
        }
        data.add("doctorAvatarList", avatars);
        return ok(data);
    }

    /**
     * Param cardId. data: two sections {groupName, doctorList}: the card's management team
     * (status "2", may be removed) and the doctor's own team colleagues outside it (status "1",
     * may be added). clickEnable is "1" only for a team member looking at doctors other than
     * himself.
     */
    private BackendServer.Reply doctorList(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        String cardId = String.valueOf(r.param("cardId"));
        JsonObject a = archive(api, cardId);
        if (a == null || !canSee(api, me, cardId)) {
            return fail(1, "无权查看该客户档案");
        }
        boolean manager = inTeam(api, me, cardId);
        JsonArray team = new JsonArray();
        for (JsonElement uid : a.getAsJsonArray("teamUids")) {
            team.add(teamRow(api.doctor(uid.getAsString()), "2", manager && !uid.getAsString().equals(me)));
        }
        String myTeam = str(api.doctor(me), "teamId");
        JsonArray others = new JsonArray();
        for (JsonObject d : api.where("doctors", d -> !myTeam.isEmpty() && str(d, "teamId").equals(myTeam)
                && !has(a, "teamUids", str(d, "uid")))) {
            others.add(teamRow(d, "1", manager));
        }
        JsonArray sections = new JsonArray();
        sections.add(teamSection("管理团队", team));
        sections.add(teamSection("可添加的医生", others));
        return ok(sections);
    }

    private static JsonObject teamRow(JsonObject doctor, String status, boolean clickEnable) {
        JsonObject row = new JsonObject();
        row.addProperty("doctorId", str(doctor, "uid"));
        row.addProperty("name", str(doctor, "name"));
        row.addProperty("headPic", str(doctor, "avatar"));
        row.addProperty("status", status);
        row.addProperty("clickEnable", clickEnable ? "1" : "0");
        row.addProperty("itemType", 0);
        return row;
    }

    private static JsonObject teamSection(String name, JsonArray doctors) {
        JsonObject section = new JsonObject();
        section.addProperty("groupName", name);
        section.add("doctorList", doctors);
        return section;
    }

    /**
     * Params cardId, type (1 add, 2 remove), doctorId. Only a team member may change the team,
     * and not remove himself; the doctor joins or leaves the card's IM group with it.
     */
    private BackendServer.Reply optTeamDoctor(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        String cardId = String.valueOf(r.param("cardId"));
        String doctorId = String.valueOf(r.param("doctorId"));
        JsonObject a = archive(api, cardId);
        if (a == null || !inTeam(api, me, cardId)) {
            return fail(1, "当前账号不在患者管理组内");
        }
        if (api.doctor(doctorId) == null) {
            return fail(2, "医生不存在");
        }
        boolean add = "1".equals(r.param("type"));
        if (!add && !"2".equals(r.param("type"))) {
            return fail(3, "操作类型错误");
        }
        if (add == has(a, "teamUids", doctorId)) {
            return fail(4, add ? "该医生已在管理团队中" : "该医生不在管理团队中");
        }
        if (!add && doctorId.equals(me)) {
            return fail(5, "不能移除自己");
        }
        toggle(a.getAsJsonArray("teamUids"), doctorId, add);
        for (JsonObject g : api.where("groups", g -> has(g, "memberCards", cardId))) {
            if (add != has(g, "memberUids", doctorId)) {
                toggle(g.getAsJsonArray("memberUids"), doctorId, add);
            }
        }
        return ok(null);
    }

    private static void toggle(JsonArray values, String value, boolean add) {
        if (add) {
            values.add(value);
        } else {
            values.remove(new JsonPrimitive(value));
        }
    }

    private static boolean matches(JsonObject customer, BackendServer.Request r) {
        for (String field : FILTERS) {
            String wanted = r.param(field);
            if (wanted != null && !wanted.isEmpty() && !wanted.equals("0") && !wanted.equals(str(customer, field))) {
                return false;
            }
        }
        return true;
    }

    private String filterName(String field, String id) {
        JsonObject section = find(api.list("customerFilters"), "fieldName", field);
        JsonObject type = section == null ? null : find(section.getAsJsonArray("typeList"), "id", id);
        return str(type, "name");
    }

    /**
     * Params ownGroup, ownCustomer ("1": include that section). data: sections {name, bookList}:
     * the doctor's IM groups, the doctor's team (the doctor included) and the doctor's customers.
     */
    private BackendServer.Reply bookList(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        JsonArray sections = new JsonArray();
        if ("1".equals(r.param("ownGroup"))) {
            JsonArray groups = new JsonArray();
            for (JsonObject g : api.where("groups", g -> has(g, "memberUids", me))) {
                JsonObject row = contact(str(g, "imIdentifier"), str(g, "name"), str(g, "headPic"));
                row.addProperty("isGroup", 1);
                groups.add(row);
            }
            sections.add(section("我的群组", groups));
        }
        String team = str(api.doctor(me), "teamId");
        JsonArray doctors = new JsonArray();
        for (JsonObject d : api.where("doctors", d -> !team.isEmpty() && str(d, "teamId").equals(team))) {
            JsonObject row = contact(str(d, "imIdentifier"), str(d, "name"), str(d, "avatar"));
            row.addProperty("uid", str(d, "uid"));
            row.addProperty("depart", str(find(api.list("departs"), "departId", str(d, "departId")), "departName"));
            row.addProperty("hosName", str(find(api.list("hospitals"), "hosId", str(d, "hosId")), "hosName"));
            doctors.add(row);
        }
        sections.add(section("我的团队", doctors));
        if ("1".equals(r.param("ownCustomer"))) {
            JsonArray customers = new JsonArray();
            for (JsonObject c : api.where("customers", c -> str(c, "uid").equals(me))) {
                JsonObject p = api.patient(str(c, "cardId"));
                JsonObject row = contact(str(p, "imIdentifier"), str(p, "name"), str(p, "avatar"));
                for (String field : new String[]{"archivesId", "cardNumber", "sex", "age"}) {
                    row.addProperty(field, str(p, field));
                }
                row.addProperty("banTalk", num(c, "banTalk"));
                customers.add(row);
            }
            sections.add(section("我的客户", customers));
        }
        return ok(sections);
    }

    private static JsonObject section(String name, JsonArray rows) {
        JsonObject section = new JsonObject();
        section.addProperty("name", name);
        section.add("bookList", rows);
        return section;
    }

    /** A contact row with every field the book reads, blank where the kind has none. */
    private static JsonObject contact(String imIdentifier, String name, String headPic) {
        JsonObject row = new JsonObject();
        for (String field : new String[]{"uid", "archivesId", "cardNumber", "sex", "age", "depart", "hosName"}) {
            row.addProperty(field, "");
        }
        row.addProperty("imIdentifier", imIdentifier);
        row.addProperty("name", name);
        row.addProperty("headPic", headPic);
        row.addProperty("isGroup", 0);
        row.addProperty("banTalk", 0);
        return row;
    }
}
