/*
 * Part of the client servers' stand-in (see ClientApi): the doctor's agenda and follow-up work,
 * review reminders and the patient's notices, always for the signed-in account.
 * Agendas are the "agendas" records (uid, date, time, title, done; the people in "targets" as IM
 * ids, or the customer in cardId). Follow-up to-dos are "followUps" (uid, cardId, kind, done),
 * their buttons follow the kind. Reminder switches are "remindGroups" with each doctor's choices
 * in "remindSettings". Review reminders are "reviews" (cardId, name, content, date, status,
 * materials: picture addresses, uploaded through user/upload of ClientConsultationApi).
 * Notices are "notices" (cardId, type, buttons in opts; read once listed).
 */
package backend;

import static backend.ClientApi.fail;
import static backend.ClientApi.find;
import static backend.ClientApi.has;
import static backend.ClientApi.ok;
import static backend.ClientApi.page;
import static backend.ClientApi.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ClientAgendaApi {

    private static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("HH:mm");

    /** The screen a follow-up kind opens: optType and button text. */
    private static final Map<String, String[]> ROUTES = new LinkedHashMap<>();

    static {
        ROUTES.put("booking", new String[]{"2", "预约解读"});
        ROUTES.put("report", new String[]{"5", "查看报告"});
        ROUTES.put("inspect", new String[]{"6", "检查数据"});
        ROUTES.put("indicator", new String[]{"7", "录入指标"});
        ROUTES.put("review", new String[]{"10", "复查提醒"});
        ROUTES.put("medication", new String[]{"12", "用药计划"});
    }

    private final ClientApi api;

    private ClientAgendaApi(ClientApi api) {
        this.api = api;
    }

    static void register(ClientApi api, BackendServer server) {
        ClientAgendaApi a = new ClientAgendaApi(api);
        api.signedIn(server, "doctor/agendaList", a::agendaList);
        api.signedIn(server, "doctor/agendaTarget", a::agendaTarget);
        api.signedIn(server, "doctor/recordAgenda", a::recordAgenda);
        api.signedIn(server, "doctor/getAgendaInfo", a::agendaInfo);
        api.signedIn(server, "doctor/modifyAgenda", a::modifyAgenda);
        api.signedIn(server, "doctor/delAgenda", a::delAgenda);
        api.signedIn(server, "doctor/msgSchedule", a::msgSchedule);
        api.signedIn(server, "doctor/optMsgSchedule", a::optMsgSchedule);
        api.signedIn(server, "doctor/clearMsgSchedule", a::clearMsgSchedule);
        api.signedIn(server, "doctor/remindList", a::remindList);
        api.signedIn(server, "doctor/setRemind", a::setRemind);
        api.signedIn(server, "pindicator/reviewList", a::reviewList);
        api.signedIn(server, "doctorindicator/reviewList", a::reviewList);
        api.signedIn(server, "pindicator/saveReview", a::addReviewPictures);
        api.signedIn(server, "doctorindicator/saveReview", a::saveReviews);
        api.signedIn(server, "patient/msgList", a::msgList);
        api.signedIn(server, "patient/delMsg", a::delMsg);
        api.signedIn(server, "patient/clearMsg", a::clearMsg);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** A {matchSymbol, matchText} entry, and the button {optType, text}. */
    private static JsonObject pair(String k1, String v1, String k2, String v2) {
        JsonObject o = new JsonObject();
        o.addProperty(k1, v1);
        o.addProperty(k2, v2);
        return o;
    }

    private static JsonObject button(String optType, String text) {
        return pair("optType", optType, "text", text);
    }

    /** The next free number after the numeric ends of the records' ids, with the prefix. */
    private String nextId(String list, String field, String prefix) {
        int max = 0;
        for (JsonElement e : api.list(list)) {
            String id = str(e.getAsJsonObject(), field).replaceAll("\\D", "");
            max = Math.max(max, id.isEmpty() ? 0 : Integer.parseInt(id));
        }
        return prefix + (max + 1);
    }

    /** Who an IM id is: name, picture, the doctor's uid or patient's cardId, and a phone if known. */
    private JsonObject person(String imIdentifier) {
        JsonObject doctor = find(api.list("doctors"), "imIdentifier", imIdentifier);
        JsonObject patient = find(api.list("patients"), "imIdentifier", imIdentifier);
        JsonObject group = find(api.list("groups"), "imIdentifier", imIdentifier);
        if (doctor == null && patient == null && group == null) {
            return null;
        }
        JsonObject p = new JsonObject();
        p.addProperty("imIdentifier", imIdentifier);
        p.addProperty("name", str(doctor != null ? doctor : patient != null ? patient : group, "name"));
        p.addProperty("headPic", doctor != null ? str(doctor, "avatar") : patient != null ? str(patient, "avatar") : str(group, "headPic"));
        p.addProperty("group", group != null);
        JsonObject account = doctor != null ? find(api.list("accounts"), "uid", str(doctor, "uid"))
                : patient != null ? find(api.list("accounts"), "cardId", str(patient, "cardId")) : null;
        p.addProperty("mobile", str(account, "mobile"));
        return p;
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text == null ? "" : text);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    // ---- agenda ----

    /** The people of an agenda: its targets, or the customer it was made for. */
    private List<String> targets(JsonObject agenda) {
        List<String> ids = new ArrayList<>();
        if (agenda.has("targets")) {
            for (JsonElement e : agenda.getAsJsonArray("targets")) {
                ids.add(e.getAsString());
            }
        } else {
            ids.add(str(api.patient(str(agenda, "cardId")), "imIdentifier"));
        }
        return ids;
    }

    private JsonObject agenda(String uid, String id) {
        List<JsonObject> found = api.where("agendas", a -> str(a, "uid").equals(uid) && str(a, "id").equals(id));
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Params uid, month (yyyyMM). data: each day of the month with agendas, keyed by the date, as
     * {remindDate, remindList}; a row names its people, and offers editing, a call when the first
     * person has a phone and a chat when it is a person.
     */
    private BackendServer.Reply agendaList(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        String month = String.valueOf(r.param("month"));
        if (!month.matches("\\d{6}")) {
            return fail(1, "月份格式错误");
        }
        String prefix = month.substring(0, 4) + "-" + month.substring(4) + "-";
        List<JsonObject> agendas = api.where("agendas", a -> str(a, "uid").equals(me) && str(a, "date").startsWith(prefix));
        agendas.sort(Comparator.comparing((JsonObject a) -> str(a, "date")).thenComparing(a -> str(a, "time")));
        JsonObject days = new JsonObject();
        for (JsonObject a : agendas) {
            String day = str(a, "date");
            if (!days.has(day)) {
                JsonObject d = new JsonObject();
                d.addProperty("remindDate", day);
                d.add("remindList", new JsonArray());
                days.add(day, d);
            }
            days.getAsJsonObject(day).getAsJsonArray("remindList").add(agendaRow(a));
        }
        return ok(days);
    }

    private JsonObject agendaRow(JsonObject a) {
        List<String> names = new ArrayList<>();
        JsonObject first = null;
        for (String id : targets(a)) {
            JsonObject p = person(id);
            if (p != null) {
                names.add(str(p, "name"));
                first = first == null ? p : first;
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("agendaId", str(a, "id"));
        row.addProperty("msgIcon", str(first, "headPic"));
        row.addProperty("msgTitle", "待办提醒 " + str(a, "time") + (a.get("done").getAsBoolean() ? "（已完成）" : ""));
        row.addProperty("showMsgText", String.join("、", names) + "：" + str(a, "title"));
        row.addProperty("msgText", "#target#：" + str(a, "title"));
        JsonArray replace = new JsonArray();
        replace.add(pair("matchSymbol", "#target#", "matchText", String.join("、", names)));
        row.add("replaceList", replace);
        row.addProperty("name", str(first, "name"));
        row.addProperty("mobile", str(first, "mobile"));
        row.addProperty("imIdentifier", str(first, "imIdentifier"));
        JsonArray buttons = new JsonArray();
        buttons.add(button("1", "编辑"));
        if (!str(first, "mobile").isEmpty()) {
            buttons.add(button("2", "拨打电话"));
        }
        if (first != null && !first.get("group").getAsBoolean()) {
            buttons.add(button("3", "发消息"));
        }
        row.add("optStatusList", buttons);
        return row;
    }

    /** data {agendaList}: the doctor's customers, team and groups, each as {bookName, bookList}. */
    private BackendServer.Reply agendaTarget(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        List<String> customers = new ArrayList<>();
        for (JsonObject c : api.where("customers", c -> str(c, "uid").equals(me))) {
            customers.add(str(api.patient(str(c, "cardId")), "imIdentifier"));
        }
        String team = str(api.doctor(me), "teamId");
        List<String> doctors = new ArrayList<>();
        for (JsonObject d : api.where("doctors", d -> !team.isEmpty() && str(d, "teamId").equals(team) && !str(d, "uid").equals(me))) {
            doctors.add(str(d, "imIdentifier"));
        }
        List<String> groups = new ArrayList<>();
        for (JsonObject g : api.where("groups", g -> has(g, "memberUids", me))) {
            groups.add(str(g, "imIdentifier"));
        }
        JsonArray books = new JsonArray();
        books.add(book("我的客户", customers));
        books.add(book("我的团队", doctors));
        books.add(book("我的群组", groups));
        JsonObject data = new JsonObject();
        data.add("agendaList", books);
        return ok(data);
    }

    private JsonObject book(String name, List<String> ids) {
        JsonArray rows = new JsonArray();
        for (String id : ids) {
            JsonObject p = person(id);
            JsonObject row = new JsonObject();
            row.addProperty("imIdentifier", id);
            row.addProperty("name", str(p, "name"));
            row.addProperty("headPic", str(p, "headPic"));
            row.addProperty("isSelected", 0);
            row.addProperty("isAlreadSelect", 0);
            rows.add(row);
        }
        JsonObject book = new JsonObject();
        book.addProperty("bookName", name);
        book.add("bookList", rows);
        return book;
    }

    /**
     * Checks msgText, remindDate (yyyy-MM-dd), remindTime (epoch seconds; its local time of day is
     * kept) and target (IM ids, comma separated) and writes them into the agenda; an error message,
     * or null when they were written.
     */
    private String fill(JsonObject agenda, BackendServer.Request r) {
        String text = r.param("msgText") == null ? "" : r.param("msgText").trim();
        LocalDate day = date(r.param("remindDate"));
        String seconds = String.valueOf(r.param("remindTime"));
        List<String> targets = new ArrayList<>();
        for (String id : String.valueOf(r.param("target")).split(",")) {
            if (person(id.trim()) != null) {
                targets.add(id.trim());
            }
        }
        if (text.isEmpty()) {
            return "请输入待办内容";
        } else if (day == null) {
            return "请选择待办日期";
        } else if (!seconds.matches("\\d+")) {
            return "请选择待办时间";
        } else if (targets.isEmpty()) {
            return "请选择待办对象";
        }
        LocalTime time = Instant.ofEpochSecond(Long.parseLong(seconds)).atZone(ZoneId.systemDefault()).toLocalTime();
        agenda.addProperty("date", day.toString());
        agenda.addProperty("time", time.format(HOUR));
        agenda.addProperty("title", text);
        JsonArray ids = new JsonArray();
        targets.forEach(ids::add);
        agenda.add("targets", ids);
        agenda.remove("cardId");
        return null;
    }

    /** Params uid, msgText, remindDate, remindTime, target: a new open agenda. */
    private BackendServer.Reply recordAgenda(BackendServer.Request r, JsonObject account) {
        JsonObject agenda = new JsonObject();
        agenda.addProperty("id", nextId("agendas", "id", ""));
        agenda.addProperty("uid", str(account, "uid"));
        String error = fill(agenda, r);
        if (error != null) {
            return fail(1, error);
        }
        agenda.addProperty("done", false);
        api.list("agendas").add(agenda);
        JsonObject data = new JsonObject();
        data.addProperty("agendaId", str(agenda, "id"));
        return ok(data);
    }

    /** Params uid, agendaId. data {msgText, remindDate, remind_time (epoch seconds), target}. */
    private BackendServer.Reply agendaInfo(BackendServer.Request r, JsonObject account) {
        JsonObject a = agenda(str(account, "uid"), String.valueOf(r.param("agendaId")));
        if (a == null) {
            return fail(1, "待办不存在");
        }
        LocalDateTime at = LocalDate.parse(str(a, "date")).atTime(LocalTime.parse(str(a, "time")));
        JsonObject data = new JsonObject();
        data.addProperty("msgText", str(a, "title"));
        data.addProperty("remindDate", str(a, "date"));
        data.addProperty("remind_time", String.valueOf(at.atZone(ZoneId.systemDefault()).toEpochSecond()));
        data.addProperty("target", String.join(",", targets(a)));
        return ok(data);
    }

    /** Params uid, agendaId and the fields of recordAgenda. */
    private BackendServer.Reply modifyAgenda(BackendServer.Request r, JsonObject account) {
        JsonObject a = agenda(str(account, "uid"), String.valueOf(r.param("agendaId")));
        if (a == null) {
            return fail(1, "待办不存在");
        }
        JsonObject changed = a.deepCopy();
        String error = fill(changed, r);
        if (error != null) {
            return fail(1, error);
        }
        for (String field : new String[]{"date", "time", "title", "targets"}) {
            a.add(field, changed.get(field));
        }
        a.remove("cardId");
        return ok(null);
    }

    /** Params uid, agendaId. */
    private BackendServer.Reply delAgenda(BackendServer.Request r, JsonObject account) {
        JsonObject a = agenda(str(account, "uid"), String.valueOf(r.param("agendaId")));
        if (a == null) {
            return fail(1, "待办不存在");
        }
        api.list("agendas").remove(a);
        return ok(null);
    }

    // ---- follow-up to-dos ----

    private JsonObject followUp(String uid, String cardId, String msgId) {
        List<JsonObject> found = api.where("followUps", f -> str(f, "uid").equals(uid)
                && str(f, "cardId").equals(cardId) && str(f, "msgId").equals(msgId));
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Params uid, cardId, type (0 pending, 1 done), page. data: the doctor's to-dos for the
     * customer, newest first; each names the customer in its text and offers the screen its kind
     * resolves it with, a call when the customer has a phone, and "已处理" (pending) or "恢复" and
     * "删除" (done).
     */
    private BackendServer.Reply msgSchedule(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        String cardId = String.valueOf(r.param("cardId"));
        boolean done = "1".equals(r.param("type"));
        if (ClientCustomerApi.customer(api, me, cardId) == null) {
            return fail(1, "无权查看该客户资料");
        }
        JsonObject patient = api.patient(cardId);
        JsonObject owner = person(str(patient, "imIdentifier"));
        List<JsonObject> items = api.where("followUps", f -> str(f, "uid").equals(me) && str(f, "cardId").equals(cardId)
                && f.get("done").getAsBoolean() == done);
        items.sort(Comparator.comparing((JsonObject f) -> str(f, done ? "doneTime" : "time")).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : items) {
            JsonObject row = new JsonObject();
            row.addProperty("msgId", str(f, "msgId"));
            row.addProperty("msgTitle", str(f, "title"));
            row.addProperty("msgTime", str(f, done ? "doneTime" : "time"));
            row.addProperty("msgText", str(f, "text"));
            row.addProperty("cardId", cardId);
            row.addProperty("mobile", str(owner, "mobile"));
            for (String field : new String[]{"indicatorId", "manageId", "manageName", "reportId", "reportName", "reportStatus", "reportUrl"}) {
                row.addProperty(field, str(f, field));
            }
            JsonArray replace = new JsonArray();
            replace.add(pair("matchSymbol", "#name#", "matchText", str(patient, "name")));
            row.add("replaceList", replace);
            JsonArray buttons = new JsonArray();
            String[] route = ROUTES.get(str(f, "kind"));
            if (route != null) {
                buttons.add(button(route[0], route[1]));
            }
            if (!str(owner, "mobile").isEmpty()) {
                buttons.add(button("3", "拨打电话"));
            }
            if (done) {
                buttons.add(button("11", "恢复"));
                buttons.add(button("1", "删除"));
            } else {
                buttons.add(button("4", "已处理"));
            }
            row.add("optStatusList", buttons);
            rows.add(row);
        }
        return ok(page(rows, r.param("page"), PAGE_SIZE));
    }

    /** Params uid, cardId, type, optType (4 done, 11 back to pending, 1 delete), msgId. */
    private BackendServer.Reply optMsgSchedule(BackendServer.Request r, JsonObject account) {
        JsonObject f = followUp(str(account, "uid"), String.valueOf(r.param("cardId")), String.valueOf(r.param("msgId")));
        if (f == null) {
            return fail(1, "事项不存在");
        }
        boolean done = f.get("done").getAsBoolean();
        switch (String.valueOf(r.param("optType"))) {
            case "4":
                if (done) {
                    return fail(1, "该事项已处理");
                }
                f.addProperty("done", true);
                f.addProperty("doneTime", now());
                return ok(null);
            case "11":
                if (!done) {
                    return fail(1, "该事项尚未处理");
                }
                f.addProperty("done", false);
                f.addProperty("doneTime", "");
                return ok(null);
            case "1":
                api.list("followUps").remove(f);
                return ok(null);
            default:
                return fail(1, "不支持的操作");
        }
    }

    /** Params uid, cardId, type (1: the done ones, the only ones that can be cleared). */
    private BackendServer.Reply clearMsgSchedule(BackendServer.Request r, JsonObject account) {
        if (!"1".equals(r.param("type"))) {
            return fail(1, "只能清除已完成的事项");
        }
        String me = str(account, "uid");
        String cardId = String.valueOf(r.param("cardId"));
        for (JsonObject f : api.where("followUps", f -> str(f, "uid").equals(me) && str(f, "cardId").equals(cardId)
                && f.get("done").getAsBoolean())) {
            api.list("followUps").remove(f);
        }
        return ok(null);
    }

    // ---- reminder switches ----

    private String status(String uid, JsonObject set) {
        List<JsonObject> chosen = api.where("remindSettings", s -> str(s, "uid").equals(uid) && str(s, "setId").equals(str(set, "setId")));
        return chosen.isEmpty() ? str(set, "setStatus") : str(chosen.get(0), "setStatus");
    }

    /** data: the switch groups {name, setList [{setId, setName, setStatus}]} with the doctor's choices. */
    private BackendServer.Reply remindList(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        JsonArray groups = api.list("remindGroups").deepCopy();
        for (JsonElement g : groups) {
            for (JsonElement s : g.getAsJsonObject().getAsJsonArray("setList")) {
                s.getAsJsonObject().addProperty("setStatus", status(me, s.getAsJsonObject()));
            }
        }
        return ok(groups);
    }

    /** Params uid, setId, setStatus ("0" off, "1" on). */
    private BackendServer.Reply setRemind(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        String setId = String.valueOf(r.param("setId"));
        String wanted = r.param("setStatus");
        JsonObject set = null;
        for (JsonElement g : api.list("remindGroups")) {
            set = set != null ? set : find(g.getAsJsonObject().getAsJsonArray("setList"), "setId", setId);
        }
        if (set == null) {
            return fail(1, "提醒项不存在");
        }
        if (!"0".equals(wanted) && !"1".equals(wanted)) {
            return fail(1, "提醒状态错误");
        }
        List<JsonObject> chosen = api.where("remindSettings", s -> str(s, "uid").equals(me) && str(s, "setId").equals(setId));
        JsonObject choice = chosen.isEmpty() ? new JsonObject() : chosen.get(0);
        if (chosen.isEmpty()) {
            choice.addProperty("uid", me);
            choice.addProperty("setId", setId);
            api.list("remindSettings").add(choice);
        }
        choice.addProperty("setStatus", wanted);
        return ok(null);
    }

    // ---- review reminders ----

    /** Whether the account may see the card: a doctor the doctor's customers, a patient any card. */
    private boolean mayRead(JsonObject account, String cardId) {
        if (api.patient(cardId) == null) {
            return false;
        }
        return "1".equals(str(account, "userType")) || ClientCustomerApi.customer(api, str(account, "uid"), cardId) != null;
    }

    private static JsonArray materials(JsonObject review) {
        if (!review.has("materials")) {
            review.add("materials", new JsonArray());
        }
        return review.getAsJsonArray("materials");
    }

    /** Params uid, cardId. data: the card's review reminders by date, with their pictures. */
    private BackendServer.Reply reviewList(BackendServer.Request r, JsonObject account) {
        String cardId = String.valueOf(r.param("cardId"));
        if (!mayRead(account, cardId)) {
            return fail(1, "无权查看该客户资料");
        }
        List<JsonObject> reviews = api.where("reviews", v -> str(v, "cardId").equals(cardId));
        reviews.sort(Comparator.comparing(v -> str(v, "date")));
        JsonArray rows = new JsonArray();
        for (JsonObject v : reviews) {
            JsonObject row = new JsonObject();
            row.addProperty("remindId", str(v, "remindId"));
            row.addProperty("remindName", str(v, "name"));
            row.addProperty("remindContent", str(v, "content"));
            row.addProperty("remindDate", str(v, "date"));
            row.addProperty("status", v.has("status") ? str(v, "status") : "0");
            JsonArray pictures = new JsonArray();
            for (JsonElement url : materials(v)) {
                JsonObject m = new JsonObject();
                m.addProperty("imgUrl", url.getAsString());
                m.addProperty("desc", "");
                m.addProperty("type", 1);
                m.addProperty("selected", 1);
                pictures.add(m);
            }
            row.add("imgList", materials(v).deepCopy());
            row.add("materialList", pictures);
            rows.add(row);
        }
        return ok(rows);
    }

    private static JsonArray parseList(String json) {
        try {
            JsonElement e = JsonParser.parseString(json == null ? "" : json);
            return e.isJsonArray() ? e.getAsJsonArray() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The picture addresses of a posted imgList: only http ones. */
    private static List<String> pictures(JsonObject row) {
        List<String> urls = new ArrayList<>();
        if (row.has("imgList") && row.get("imgList").isJsonArray()) {
            for (JsonElement e : row.getAsJsonArray("imgList")) {
                if (e.getAsString().toLowerCase().startsWith("http")) {
                    urls.add(e.getAsString());
                }
            }
        }
        return urls;
    }

    /** The patient's side. Params uid, cardId, materials [{remindId, imgList}]: pictures added to the reminders. */
    private BackendServer.Reply addReviewPictures(BackendServer.Request r, JsonObject account) {
        String cardId = String.valueOf(r.param("cardId"));
        JsonArray posted = parseList(r.param("materials"));
        if (!mayRead(account, cardId) || posted == null) {
            return fail(1, posted == null ? "资料格式错误" : "无权查看该客户资料");
        }
        List<JsonObject> targets = new ArrayList<>();
        for (JsonElement e : posted) {
            JsonObject row = e.getAsJsonObject();
            JsonObject review = find(api.list("reviews"), "remindId", str(row, "remindId"));
            if (review == null || !str(review, "cardId").equals(cardId)) {
                return fail(1, "复查项目不存在");
            }
            targets.add(review);
        }
        for (int i = 0; i < targets.size(); i++) {
            for (String url : pictures(posted.get(i).getAsJsonObject())) {
                materials(targets.get(i)).add(url);
            }
        }
        return ok(null);
    }

    /**
     * The doctor's side. Params uid, cardId, materials (every reminder of the card, as the screen
     * holds them: remindId, empty for a new one, remindName, remindContent, remindDate, status,
     * imgList): the card's reminders become these; those left out are deleted.
     */
    private BackendServer.Reply saveReviews(BackendServer.Request r, JsonObject account) {
        String cardId = String.valueOf(r.param("cardId"));
        JsonArray posted = parseList(r.param("materials"));
        if (!mayRead(account, cardId) || posted == null) {
            return fail(1, posted == null ? "资料格式错误" : "无权查看该客户资料");
        }
        List<JsonObject> saved = new ArrayList<>();
        for (JsonElement e : posted) {
            JsonObject row = e.getAsJsonObject();
            if (str(row, "remindName").trim().isEmpty()) {
                return fail(1, "复查内容不能为空");
            } else if (str(row, "remindContent").trim().isEmpty()) {
                return fail(1, "复查备注不能为空");
            } else if (date(str(row, "remindDate")) == null) {
                return fail(1, "复查日期不能为空");
            }
            JsonObject old = find(api.list("reviews"), "remindId", str(row, "remindId"));
            JsonObject review = new JsonObject();
            review.addProperty("remindId", old != null && str(old, "cardId").equals(cardId) ? str(old, "remindId") : "");
            review.addProperty("cardId", cardId);
            review.addProperty("name", str(row, "remindName").trim());
            review.addProperty("content", str(row, "remindContent").trim());
            review.addProperty("date", str(row, "remindDate"));
            review.addProperty("status", "1".equals(str(row, "status")) ? "1" : "0");
            JsonArray urls = new JsonArray();
            pictures(row).forEach(urls::add);
            review.add("materials", urls);
            saved.add(review);
        }
        for (JsonObject old : api.where("reviews", v -> str(v, "cardId").equals(cardId))) {
            api.list("reviews").remove(old);
        }
        for (JsonObject review : saved) {
            if (str(review, "remindId").isEmpty()) {
                review.addProperty("remindId", nextId("reviews", "remindId", "rv"));
            }
            api.list("reviews").add(review);
        }
        return ok(null);
    }

    // ---- notices ----

    /**
     * Params uid, cardId, type ("0": every type), page. data: the card's notices, newest first,
     * each with its buttons and "删除"; the listed notices are read from then on.
     */
    private BackendServer.Reply msgList(BackendServer.Request r, JsonObject account) {
        String cardId = String.valueOf(r.param("cardId"));
        String type = String.valueOf(r.param("type"));
        List<JsonObject> notices = api.where("notices", n -> str(n, "cardId").equals(cardId)
                && ("0".equals(type) || str(n, "type").equals(type)));
        notices.sort(Comparator.comparing((JsonObject n) -> str(n, "time")).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : notices) {
            n.addProperty("read", "1");
            JsonObject row = new JsonObject();
            row.addProperty("msgId", str(n, "msgId"));
            row.addProperty("msgTitle", str(n, "title"));
            row.addProperty("msgTime", str(n, "time"));
            row.addProperty("msgText", str(n, "text"));
            row.addProperty("cardId", cardId);
            row.addProperty("indicatorId", str(n, "indicatorId"));
            row.addProperty("webUrl", str(n, "webUrl"));
            row.add("replaceList", n.has("replace") ? n.get("replace").deepCopy() : new JsonArray());
            JsonArray buttons = n.has("opts") ? n.getAsJsonArray("opts").deepCopy() : new JsonArray();
            buttons.add(button("1", "删除"));
            row.add("optStatusList", buttons);
            rows.add(row);
        }
        return ok(page(rows, r.param("page"), PAGE_SIZE));
    }

    /** Params uid, cardId, msgId. */
    private BackendServer.Reply delMsg(BackendServer.Request r, JsonObject account) {
        JsonObject n = find(api.list("notices"), "msgId", String.valueOf(r.param("msgId")));
        if (n == null || !str(n, "cardId").equals(r.param("cardId"))) {
            return fail(1, "消息不存在");
        }
        api.list("notices").remove(n);
        return ok(null);
    }

    /** Params uid, cardId, type ("0": every type). */
    private BackendServer.Reply clearMsg(BackendServer.Request r, JsonObject account) {
        String cardId = String.valueOf(r.param("cardId"));
        String type = String.valueOf(r.param("type"));
        for (JsonObject n : api.where("notices", n -> str(n, "cardId").equals(cardId)
                && ("0".equals(type) || str(n, "type").equals(type)))) {
            api.list("notices").remove(n);
        }
        return ok(null);
    }
}
