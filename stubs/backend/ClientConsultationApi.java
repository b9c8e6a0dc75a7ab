/*
 * Part of the client servers' stand-in (see ClientApi): group consultations (discussions) as the
 * signed-in doctor sees them, their audit by the review physician, the comment thread, conclusion
 * certification, invitations, templates, picture upload and the AI helpers.
 *
 * A "consultations" record has its patient (cardId), its creator, its review physician
 * (auditorUid), the invited and joined doctors (invitedUids, memberUids; at most numbers + 1
 * members), the notice scope (department ids), its audit trail ("audits"), its comments
 * ("comments": cid, uid, pid = the top-level comment a reply belongs to, 0 for top level,
 * content, thumb, at = mentioned uids), readUpTo (the last comment id each doctor has read) and
 * its conclusions ("results": resultId, uid of the launcher, conclusion, voters with their vote,
 * state "pending", "certified", "failed" or "cancelled"). "closed" marks a discussion its creator
 * closed.
 *
 * auditProcess as the screens read it: 7 waits for the review physician; 3 and 9 are rejected
 * (the creator may answer); 4 and 10 wait for the final audit after that answer; 2, 6, 8 and 12
 * are passed; 5 and 11 are ended. processStatus: "0" not started, "1" running (a doctor other
 * than the creator has joined), "2" concluded (a conclusion was certified).
 * Audit actions (consultation/doctorAudit, optType = the audit status written): by the review
 * physician 1 rejects with a remark (7 -> 3), 2 passes (7 -> 2; a rejection is revoked 3 -> 8;
 * final pass 4 -> 6), 5 ends at the final audit (4 -> 11); by the creator or a role-"4" doctor of
 * the creator's team 3 answers a rejection and asks for the final audit (3 -> 4, 9 -> 10), 4 agrees
 * to end it (3 -> 5, 9 -> 11). Any other action in a state is refused with code 1.
 * A new discussion goes to the first role-"1" doctor of the creator's team other than the creator
 * (auditProcess 7); without one it is passed at once. Every doctor of the notice-scope departments
 * but the creator is invited.
 *
 * Conclusions: the launcher signs at once, the other members at launch time vote (status 1 agree,
 * 2 refuse); one refusal fails the conclusion, all agreeing certify it and conclude the discussion.
 *
 * The AI helpers are plain rules over the text sent and the store (no model):
 * polishBot gives three reworded forms of the text (punctuation made full-width and the sentence
 * closed; colloquial words replaced by written ones from POLISH; the sentences numbered one per
 * line); errorCorrectBot replaces the miswritten words of TYPOS and doubled words and punctuation,
 * and names each change; askBot turns the clauses of the chosen comments that propose something
 * (PROPOSAL words) into discussion topics, each with its author; consultationBot writes a
 * conclusion from the case and those proposals of the whole thread; analyzeConsultationBot fills
 * the case from the customer's archive (health tags as diagnoses, sex, age, an earlier case).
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
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ClientConsultationApi {

    private static final int PAGE_SIZE = 20;
    private static final int COMMENT_PAGE_SIZE = 20;
    private static final String INVITE_URL = "http://h5.example/consultation/invite?id=";
    private static final String SHARE_URL = "http://h5.example/consultation/share?id=";
    private static final String UPLOAD_HOST = "static.example";
    private static final List<Integer> PASSED = Arrays.asList(2, 6, 8, 12);
    private static final List<Integer> REJECTED = Arrays.asList(3, 9);
    private static final List<Integer> ANSWERED = Arrays.asList(4, 10);
    private static final List<Integer> ENDED = Arrays.asList(5, 11);

    /** Colloquial words and their written forms (polishBot). */
    private static final String[][] POLISH = {{"看看", "评估"}, {"吃药", "服药"}, {"吃", "服用"}, {"高了", "偏高"},
            {"低了", "偏低"}, {"有点", "略"}, {"挺", "较"}, {"大概", "约"}, {"马上", "及时"}, {"不太好", "欠佳"},
            {"好像", "疑似"}, {"老是", "反复"}, {"查一下", "复查"}, {"换成", "调整为"}, {"多喝水", "适量增加饮水"}};
    /** Miswritten words and their right forms (errorCorrectBot). */
    private static final String[][] TYPOS = {{"胰岛索", "胰岛素"}, {"二甲双瓜", "二甲双胍"}, {"格列美尿", "格列美脲"},
            {"阿斯匹林", "阿司匹林"}, {"心率不齐", "心律不齐"}, {"高血脂症", "高脂血症"}, {"糖化血红蛋百", "糖化血红蛋白"},
            {"氨录地平", "氨氯地平"}, {"美托洛儿", "美托洛尔"}, {"他丁", "他汀"}, {"降压要", "降压药"}, {"血压记", "血压计"},
            {"冠心并", "冠心病"}, {"肾功态", "肾功能"}, {"电介质", "电解质"}};
    /** Words that mark a clause as a proposal (askBot, consultationBot). */
    private static final String[] PROPOSAL = {"建议", "考虑", "加用", "调整", "复查", "停用", "改为", "维持", "评估",
            "监测", "控制", "减量", "增加"};
    /** Health tags of the archive and the diagnoses they stand for (analyzeConsultationBot). */
    private static final String[][] DIAGNOSES = {{"高血压", "原发性高血压"}, {"冠心病", "冠状动脉粥样硬化性心脏病"},
            {"糖尿病", "2型糖尿病"}, {"高血脂", "高脂血症"}};

    private final ClientApi api;

    private ClientConsultationApi(ClientApi api) {
        this.api = api;
    }

    static void register(ClientApi api, BackendServer server) {
        ClientConsultationApi c = new ClientConsultationApi(api);
        api.signedIn(server, "consultation/invitedConsultationList", c::invitedList);
        api.signedIn(server, "consultation/consultationList", c::joinedList);
        api.signedIn(server, "consultation/auditConsultationList", c::auditList);
        api.signedIn(server, "consultation/auditHistoryList", c::auditHistoryList);
        api.signedIn(server, "consultation/assistantConsultationList", c::assistantList);
        api.signedIn(server, "consultation/historyList", c::historyList);
        api.signedIn(server, "consultation/schedule", c::schedule);
        api.signedIn(server, "consultation/getNextPending", c::nextPending);
        api.signedIn(server, "consultation/customerList", c::customerList);
        api.signedIn(server, "consultation/subjectList", c::departs);
        api.signedIn(server, "consultation/inHosSubjectList", c::departs);
        api.signedIn(server, "consultation/createConsultation", c::create);
        api.signedIn(server, "consultation/updateConsultation", c::update);
        api.signedIn(server, "consultation/consultationInfo", c::info);
        api.signedIn(server, "consultation/joinConsultation", c::join);
        api.signedIn(server, "consultation/quitConsultation", c::quit);
        api.signedIn(server, "consultation/cancelConsultation", c::cancel);
        api.signedIn(server, "consultation/inviteDoctorList", c::inviteDoctorList);
        api.signedIn(server, "consultation/inviteConsultation", c::invite);
        api.signedIn(server, "consultation/doctorAudit", c::audit);
        api.signedIn(server, "consultation/cmtList", c::commentList);
        api.signedIn(server, "consultation/publishCmt", c::publishComment);
        api.signedIn(server, "consultation/delCmt", c::deleteComment);
        api.signedIn(server, "consultation/resultList", c::resultList);
        api.signedIn(server, "consultation/launchConclusion", c::launchConclusion);
        api.signedIn(server, "consultation/acceptResult", c::acceptResult);
        api.signedIn(server, "consultation/cancelResult", c::cancelResult);
        api.signedIn(server, "consultation/tplList", c::templates);
        api.signedIn(server, "consultation/polishBot", c::polishBot);
        api.signedIn(server, "consultation/errorCorrectBot", c::errorCorrectBot);
        api.signedIn(server, "consultation/askBot", c::askBot);
        api.signedIn(server, "consultation/consultationBot", c::consultationBot);
        api.signedIn(server, "consultation/analyzeConsultationBot", c::analyzeBot);
        c.registerUpload(server);
    }

    // ---- store helpers ----

    private static BackendServer.Reply done(String msg, Object data) {
        Map<String, Object> m = new HashMap<>();
        m.put("code", 0);
        m.put("msg", msg);
        if (data != null) {
            m.put("data", data);
        }
        return BackendServer.Reply.json(m);
    }

    private static BackendServer.Reply refuse(String msg) {
        return ClientApi.fail(1, msg);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    /** An array field, created empty when missing. */
    private static JsonArray arr(JsonObject o, String field) {
        if (!o.has(field) || !o.get(field).isJsonArray()) {
            o.add(field, new JsonArray());
        }
        return o.getAsJsonArray(field);
    }

    private static List<String> texts(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) {
            out.add(e.getAsString());
        }
        return out;
    }

    private static void remove(JsonArray a, String value) {
        for (int i = a.size() - 1; i >= 0; i--) {
            if (a.get(i).getAsString().equals(value)) {
                a.remove(i);
            }
        }
    }

    private static void addOnce(JsonArray a, String value) {
        if (!texts(a).contains(value)) {
            a.add(value);
        }
    }

    private JsonObject consultation(String id) {
        return id == null ? null : find(api.list("consultations"), "id", id);
    }

    private List<JsonObject> consultations(Predicate<JsonObject> test) {
        List<JsonObject> found = api.where("consultations", test);
        found.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        return found;
    }

    private String role(String uid) {
        return str(find(api.list("accounts"), "uid", uid), "consultationRole");
    }

    private String name(String uid) {
        return str(api.doctor(uid), "name");
    }

    private static boolean closed(JsonObject c) {
        return c.has("closed") && c.get("closed").getAsBoolean();
    }

    private static boolean concluded(JsonObject c) {
        return "2".equals(str(c, "processStatus"));
    }

    /** Passed, not concluded and not closed: open for joining, comments and conclusions. */
    private static boolean open(JsonObject c) {
        return PASSED.contains(num(c, "auditProcess")) && !concluded(c) && !closed(c);
    }

    /** "1" open, "2" closed by its creator, "3" concluded (certified conclusion). */
    private static String status(JsonObject c) {
        return closed(c) ? "2" : concluded(c) ? "3" : "1";
    }

    private static boolean member(JsonObject c, String uid) {
        return has(c, "memberUids", uid);
    }

    /** Whether uid is a role-"4" doctor of the creator's team. */
    private boolean assistantOf(JsonObject c, String uid) {
        String team = str(api.doctor(uid), "teamId");
        return "4".equals(role(uid)) && !team.isEmpty() && team.equals(str(api.doctor(str(c, "creatorUid")), "teamId"));
    }

    /** The notice scope as department ids; records without one use the creator's department. */
    private List<String> scope(JsonObject c) {
        String scope = str(c, "scope");
        if (scope.isEmpty()) {
            scope = str(api.doctor(str(c, "creatorUid")), "departId");
        }
        List<String> ids = new ArrayList<>();
        for (String id : scope.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private String departName(String id) {
        return str(find(api.list("departs"), "departId", id), "departName");
    }

    // ---- lists ----

    /** Open consultations the doctor is invited to. Param page. data: cards + id, joinStatus. */
    private BackendServer.Reply invitedList(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : consultations(c -> open(c) && has(c, "invitedUids", me))) {
            JsonObject row = card(c);
            row.addProperty("id", str(c, "id"));
            row.addProperty("joinStatus", member(c, me) ? "1" : "0");
            rows.add(row);
        }
        return ok(page(rows, r.param("page"), PAGE_SIZE));
    }

    /**
     * Open consultations the doctor has joined, the one with the latest activity last. data: {id,
     * cardId, target, thumb, isFast, cmtContent, unreadMsgNum, unreadMsgType (3: a conclusion
     * waits for the doctor's vote, 2: someone @-ed the doctor, 1: other unread comments, 0: none)}.
     */
    private BackendServer.Reply joinedList(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        List<JsonObject> found = api.where("consultations", c -> open(c) && member(c, me));
        found.sort((a, b) -> activity(a).compareTo(activity(b)));
        JsonArray rows = new JsonArray();
        for (JsonObject c : found) {
            List<JsonObject> unread = unread(c, me);
            JsonObject vote = awaitingVote(c, me);
            JsonObject row = new JsonObject();
            row.addProperty("id", str(c, "id"));
            row.addProperty("cardId", str(c, "cardId"));
            row.addProperty("target", str(c, "target"));
            row.addProperty("thumb", thumb(c));
            row.addProperty("isFast", "1".equals(str(c, "isFast")) ? 1 : 0);
            int type = unread.isEmpty() ? 0 : 1;
            for (JsonObject cmt : unread) {
                if (has(cmt, "at", me)) {
                    type = 2;
                }
            }
            if (vote != null) {
                type = 3;
            }
            row.addProperty("cmtContent", vote != null ? str(vote, "conclusion") : str(lastComment(c), "content"));
            row.addProperty("unreadMsgNum", String.valueOf(unread.size() + (vote != null ? 1 : 0)));
            row.addProperty("unreadMsgType", type);
            rows.add(row);
        }
        return ok(rows);
    }

    /**
     * The review physician's lists. Params type ("1": waiting for audit, "2": rejected or answered,
     * "3": passed and open), page. data: audit rows.
     */
    private BackendServer.Reply auditList(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        String type = String.valueOf(r.param("type"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : consultations(c -> {
            int process = num(c, "auditProcess");
            return str(c, "auditorUid").equals(me) && !closed(c) && ("1".equals(type) ? process == 7
                    : "2".equals(type) ? REJECTED.contains(process) || ANSWERED.contains(process)
                    : "3".equals(type) && open(c));
        })) {
            rows.add(auditRow(c, me));
        }
        return ok(page(rows, r.param("page"), PAGE_SIZE));
    }

    /** The review physician's audit history. Params type ("1": all, "2": passed, "3": ended), page. */
    private BackendServer.Reply auditHistoryList(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        String type = String.valueOf(r.param("type"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : consultations(c -> str(c, "auditorUid").equals(me) && ("2".equals(type)
                ? PASSED.contains(num(c, "auditProcess")) : !"3".equals(type) || ENDED.contains(num(c, "auditProcess"))))) {
            rows.add(auditRow(c, me));
        }
        return ok(page(rows, r.param("page"), PAGE_SIZE));
    }

    /**
     * The assistant's (role "4") lists over the consultations of the doctor's team. Params type,
     * childType, page, keywords. type "1" (expert discussions, passed and open): childType "1"
     * without comments, "2" commented without a conclusion under way, "3" a conclusion waits for
     * votes, other values all. type "2" (rejections): childType "1" rejected or answered, "2"
     * passed after that, "3" ended, other values all. type "3" (history): all, matched by
     * keywords against the purpose, the diagnosis and the customer's name.
     */
    private BackendServer.Reply assistantList(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        String team = str(api.doctor(me), "teamId");
        String type = String.valueOf(r.param("type"));
        String child = String.valueOf(r.param("childType"));
        String keywords = r.param("keywords") == null ? "" : r.param("keywords").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : consultations(c -> {
            if (team.isEmpty() || !team.equals(str(api.doctor(str(c, "creatorUid")), "teamId"))) {
                return false;
            }
            int process = num(c, "auditProcess");
            if ("1".equals(type)) {
                boolean commented = arr(c, "comments").size() > 0;
                boolean voting = pending(c) != null;
                return open(c) && ("1".equals(child) ? !commented : "2".equals(child) ? commented && !voting
                        : !"3".equals(child) || voting);
            }
            if ("2".equals(type)) {
                boolean rejectedOnce = false;
                for (JsonElement a : arr(c, "audits")) {
                    rejectedOnce |= "1".equals(str(a.getAsJsonObject(), "auditStatus"));
                }
                return rejectedOnce && ("1".equals(child) ? REJECTED.contains(process) || ANSWERED.contains(process)
                        : "2".equals(child) ? PASSED.contains(process) : !"3".equals(child) || ENDED.contains(process));
            }
            String text = str(c, "target") + str(c, "majorResult") + str(api.patient(str(c, "cardId")), "name");
            return keywords.isEmpty() || text.contains(keywords);
        })) {
            rows.add(auditRow(c, me));
        }
        return ok(page(rows, r.param("page"), PAGE_SIZE));
    }

    /** The doctor's finished discussions (closed or concluded) as member or creator. Param page. */
    private BackendServer.Reply historyList(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : consultations(c -> (closed(c) || concluded(c))
                && (member(c, me) || str(c, "creatorUid").equals(me)))) {
            JsonObject row = new JsonObject();
            row.addProperty("id", str(c, "id"));
            row.addProperty("cardId", str(c, "cardId"));
            row.addProperty("target", str(c, "target"));
            row.addProperty("thumb", thumb(c));
            row.addProperty("creatorName", name(str(c, "creatorUid")));
            row.addProperty("updateTime", str(c, "updateTime").isEmpty() ? str(c, "createTime") : str(c, "updateTime"));
            row.addProperty("status", status(c));
            row.addProperty("materialNum", String.valueOf(arr(c, "materialList").size()));
            row.add("materialList", arr(c, "materialList").deepCopy());
            row.add("memberList", members(c));
            rows.add(row);
        }
        return ok(page(rows, r.param("page"), PAGE_SIZE));
    }

    /**
     * data {needHandleTotal: invitations not yet joined, needAuthTotal: consultations waiting for
     * the doctor's audit, needReplyTotal: for a review physician (role "1") the answered
     * rejections waiting for the final audit, for an assistant (role "4") the team's rejected
     * consultations, for others their own rejected consultations}.
     */
    private BackendServer.Reply schedule(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        String role = str(account, "consultationRole");
        int handle = api.where("consultations", c -> open(c) && has(c, "invitedUids", me) && !member(c, me)).size();
        int auth = api.where("consultations", c -> str(c, "auditorUid").equals(me)
                && num(c, "auditProcess") == 7 && !closed(c)).size();
        int reply = api.where("consultations", c -> !closed(c) && ("1".equals(role)
                ? str(c, "auditorUid").equals(me) && ANSWERED.contains(num(c, "auditProcess"))
                : REJECTED.contains(num(c, "auditProcess"))
                && ("4".equals(role) ? assistantOf(c, me) : str(c, "creatorUid").equals(me)))).size();
        JsonObject data = new JsonObject();
        data.addProperty("needHandleTotal", handle);
        data.addProperty("needReplyTotal", reply);
        data.addProperty("needAuthTotal", auth);
        return ok(data);
    }

    /**
     * The doctor's next piece of work, in this order: an invitation not yet joined, a conclusion
     * waiting for the doctor's vote, a consultation waiting for the doctor's audit, a rejection
     * the doctor may answer (as creator or assistant). data {consultationId, cardId}, both ""
     * when there is none.
     */
    private BackendServer.Reply nextPending(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        List<JsonObject> next = consultations(c -> open(c) && has(c, "invitedUids", me) && !member(c, me));
        if (next.isEmpty()) {
            next = consultations(c -> open(c) && awaitingVote(c, me) != null);
        }
        if (next.isEmpty()) {
            next = consultations(c -> str(c, "auditorUid").equals(me) && num(c, "auditProcess") == 7 && !closed(c));
        }
        if (next.isEmpty()) {
            next = consultations(c -> REJECTED.contains(num(c, "auditProcess")) && !closed(c)
                    && (str(c, "creatorUid").equals(me) || assistantOf(c, me)));
        }
        JsonObject data = new JsonObject();
        data.addProperty("consultationId", next.isEmpty() ? "" : str(next.get(0), "id"));
        data.addProperty("cardId", next.isEmpty() ? "" : str(next.get(0), "cardId"));
        return ok(data);
    }

    /**
     * The doctor's customers to pick for a discussion. Params keywords (matched against name,
     * card number and archive id), page. isConsultation "1" when the doctor already has an open
     * discussion of this customer.
     */
    private BackendServer.Reply customerList(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        String keywords = r.param("keywords") == null ? "" : r.param("keywords").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject customer : api.where("customers", c -> str(c, "uid").equals(me))) {
            JsonObject p = api.patient(str(customer, "cardId"));
            if (!keywords.isEmpty() && !(str(p, "name") + " " + str(p, "cardNumber") + " " + str(p, "archivesId")).contains(keywords)) {
                continue;
            }
            JsonObject row = new JsonObject();
            for (String field : new String[]{"cardId", "cardNumber", "archivesId", "name", "avatar"}) {
                row.addProperty(field, str(p, field));
            }
            boolean busy = !api.where("consultations", c -> str(c, "creatorUid").equals(me)
                    && str(c, "cardId").equals(str(p, "cardId")) && !closed(c) && !concluded(c)
                    && !ENDED.contains(num(c, "auditProcess"))).isEmpty();
            row.addProperty("isConsultation", busy ? "1" : "0");
            row.addProperty("isSelected", 0);
            rows.add(row);
        }
        return ok(page(rows, r.param("page"), PAGE_SIZE));
    }

    /** The departments (notice scope, in-hospital departments). data: [{id, name, isSelected}]. */
    private BackendServer.Reply departs(BackendServer.Request r, JsonObject account) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : api.list("departs")) {
            JsonObject row = new JsonObject();
            row.addProperty("id", str(e.getAsJsonObject(), "departId"));
            row.addProperty("name", str(e.getAsJsonObject(), "departName"));
            row.addProperty("isSelected", 0);
            rows.add(row);
        }
        return ok(rows);
    }

    // ---- one consultation ----

    /**
     * A new discussion. Params cardId (one of the doctor's customers), numbers (2 to 5 doctors),
     * scope (department ids), majorResult, mergeResult, briefCase, target, material (JSON array of
     * picture urls). data {id}.
     */
    private BackendServer.Reply create(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        String cardId = String.valueOf(r.param("cardId"));
        if (api.where("customers", c -> str(c, "uid").equals(me) && str(c, "cardId").equals(cardId)).isEmpty()) {
            return refuse("请选择讨论客户");
        }
        BackendServer.Reply wrong = checkCase(r);
        if (wrong != null) {
            return wrong;
        }
        int numbers;
        try {
            numbers = Integer.parseInt(String.valueOf(r.param("numbers")));
        } catch (NumberFormatException e) {
            numbers = 0;
        }
        if (numbers < 2 || numbers > 5) {
            return refuse("请选择邀请医生人数");
        }
        String scopeIds = r.param("scope") == null ? "" : r.param("scope").trim();
        if (scopeIds.isEmpty()) {
            return refuse("请选择通知范围");
        }
        int id = 3000;
        for (JsonElement e : api.list("consultations")) {
            id = Math.max(id, Integer.parseInt(str(e.getAsJsonObject(), "id")));
        }
        String team = str(api.doctor(me), "teamId");
        List<JsonObject> auditors = api.where("accounts", a -> "1".equals(str(a, "consultationRole"))
                && !str(a, "uid").equals(me) && !team.isEmpty() && team.equals(str(api.doctor(str(a, "uid")), "teamId")));
        JsonObject c = new JsonObject();
        c.addProperty("id", String.valueOf(id + 1));
        c.addProperty("cardId", cardId);
        c.addProperty("creatorUid", me);
        c.addProperty("auditorUid", auditors.isEmpty() ? "" : str(auditors.get(0), "uid"));
        c.addProperty("consultationType", "2");
        c.addProperty("isFast", "0");
        c.addProperty("numbers", numbers);
        c.addProperty("scope", scopeIds);
        writeCase(c, r);
        JsonArray invited = new JsonArray();
        List<String> scope = scope(c);
        for (JsonElement e : api.list("doctors")) {
            JsonObject d = e.getAsJsonObject();
            if (!str(d, "uid").equals(me) && scope.contains(str(d, "departId"))) {
                invited.add(str(d, "uid"));
            }
        }
        c.add("invitedUids", invited);
        JsonArray members = new JsonArray();
        members.add(me);
        c.add("memberUids", members);
        c.addProperty("auditProcess", auditors.isEmpty() ? 2 : 7);
        c.addProperty("processStatus", "0");
        c.addProperty("createTime", now());
        c.add("audits", new JsonArray());
        c.add("comments", new JsonArray());
        c.add("readUpTo", new JsonObject());
        c.add("results", new JsonArray());
        api.list("consultations").add(c);
        JsonObject data = new JsonObject();
        data.addProperty("id", str(c, "id"));
        return done("发布成功", data);
    }

    /** The creator edits the case: params id, majorResult, mergeResult, briefCase, target, material. */
    private BackendServer.Reply update(BackendServer.Request r, JsonObject account) {
        JsonObject c = consultation(r.param("id"));
        if (c == null || closed(c)) {
            return refuse("讨论不存在");
        }
        if (!str(c, "creatorUid").equals(str(account, "uid"))) {
            return refuse("只有发起人可以编辑讨论");
        }
        BackendServer.Reply wrong = checkCase(r);
        if (wrong != null) {
            return wrong;
        }
        writeCase(c, r);
        return done("保存成功", null);
    }

    private static BackendServer.Reply checkCase(BackendServer.Request r) {
        if (r.param("majorResult") == null || r.param("majorResult").trim().isEmpty()) {
            return refuse("请填写主要诊断内容");
        }
        if (r.param("target") == null || r.param("target").trim().isEmpty()) {
            return refuse("请填写讨论目的内容");
        }
        return null;
    }

    private static void writeCase(JsonObject c, BackendServer.Request r) {
        for (String field : new String[]{"majorResult", "mergeResult", "briefCase", "target"}) {
            c.addProperty(field, r.param(field) == null ? "" : r.param(field).trim());
        }
        JsonArray material = new JsonArray();
        if (r.param("material") != null && !r.param("material").trim().isEmpty()) {
            for (JsonElement e : JsonParser.parseString(r.param("material")).getAsJsonArray()) {
                material.add(e.getAsString());
            }
        }
        c.add("materialList", material);
    }

    /**
     * The case, its people and what the signed-in doctor may do. Param id. isCreator and
     * needAuthConclusion (a member votes on conclusions) depend on the doctor; canCancelResult is
     * 1 for the creator; the AI helpers are on for everyone (showPolish, showAiAskBtn,
     * showAiConsultationBtn "1"). auditProgressList: [first audit, answer, final audit] as audit
     * statuses, "0" where none was made.
     */
    private BackendServer.Reply info(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        JsonObject c = consultation(r.param("id"));
        if (c == null) {
            return refuse("讨论不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("cardId", str(c, "cardId"));
        data.addProperty("cardName", str(api.patient(str(c, "cardId")), "name"));
        for (String field : new String[]{"target", "majorResult", "mergeResult", "briefCase"}) {
            data.addProperty(field, str(c, field));
        }
        data.addProperty("typeName", "1".equals(str(c, "consultationType")) ? "加急会诊" : "常规会诊");
        data.addProperty("creatorName", name(str(c, "creatorUid")));
        data.addProperty("releaseTime", str(c, "createTime"));
        data.addProperty("status", status(c));
        data.addProperty("isCreator", str(c, "creatorUid").equals(me) ? 1 : 0);
        data.addProperty("numbers", num(c, "numbers"));
        List<String> scope = scope(c);
        data.addProperty("scope", String.join(",", scope));
        JsonArray scopeList = new JsonArray();
        for (String id : scope) {
            JsonObject s = new JsonObject();
            s.addProperty("name", departName(id));
            scopeList.add(s);
        }
        data.add("scopeList", scopeList);
        data.add("materialList", arr(c, "materialList").deepCopy());
        data.add("pdfList", arr(c, "pdfList").deepCopy());
        data.add("memberList", members(c));
        JsonObject certified = certified(c);
        data.addProperty("conclusion", str(certified, "conclusion"));
        data.addProperty("needAuthConclusion", member(c, me) ? 1 : 0);
        data.addProperty("canCancelResult", str(c, "creatorUid").equals(me) ? 1 : 0);
        data.addProperty("shareUrl", SHARE_URL + str(c, "id"));
        data.addProperty("showPolish", "1");
        data.addProperty("showAiAskBtn", "1");
        data.addProperty("showAiConsultationBtn", "1");
        data.addProperty("auditProcess", String.valueOf(num(c, "auditProcess")));
        String first = "0";
        String answer = "0";
        String last = "0";
        for (JsonElement e : arr(c, "audits")) {
            JsonObject a = e.getAsJsonObject();
            if (num(a, "isReply") == 1) {
                answer = str(a, "auditStatus");
            } else if ("2".equals(str(a, "auditType"))) {
                last = str(a, "auditStatus");
            } else {
                first = str(a, "auditStatus");
            }
        }
        JsonArray progress = new JsonArray();
        progress.add(first);
        progress.add(answer);
        progress.add(last);
        data.add("auditProgressList", progress);
        data.add("auditList", audits(c));
        return ok(data);
    }

    /** Joins an open consultation the doctor is invited to, while fewer than numbers + 1 have joined. */
    private BackendServer.Reply join(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        JsonObject c = consultation(r.param("consultationId"));
        if (c == null || closed(c)) {
            return refuse("讨论不存在");
        }
        if (member(c, me)) {
            return done("您已加入该讨论", null);
        }
        if (!PASSED.contains(num(c, "auditProcess"))) {
            return refuse("讨论尚未通过审核");
        }
        if (concluded(c)) {
            return refuse("讨论已结束");
        }
        if (!has(c, "invitedUids", me)) {
            return refuse("您未被邀请参加该讨论");
        }
        if (arr(c, "memberUids").size() >= num(c, "numbers") + 1) {
            return refuse("讨论人数已满");
        }
        arr(c, "memberUids").add(me);
        c.addProperty("processStatus", "1");
        return done("加入成功", null);
    }

    /** A member other than the creator leaves. */
    private BackendServer.Reply quit(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        JsonObject c = consultation(r.param("consultationId"));
        if (c == null || !member(c, me)) {
            return refuse("您不是该讨论的成员");
        }
        if (str(c, "creatorUid").equals(me)) {
            return refuse("发起人不能退出讨论，可关闭讨论");
        }
        remove(arr(c, "memberUids"), me);
        return done("已退出讨论", null);
    }

    /** The creator closes the discussion. */
    private BackendServer.Reply cancel(BackendServer.Request r, JsonObject account) {
        JsonObject c = consultation(r.param("consultationId"));
        if (c == null || closed(c)) {
            return refuse("讨论不存在");
        }
        if (!str(c, "creatorUid").equals(str(account, "uid"))) {
            return refuse("只有发起人可以关闭讨论");
        }
        c.addProperty("closed", true);
        c.addProperty("updateTime", now());
        return done("讨论已关闭", null);
    }

    /**
     * Doctors to invite, by department, without the doctor and the members. Param consultationId.
     * data: [{name, icon, isOPen (the first open), doctorList: [{doctorId, name, avatar, hosName,
     * technicalTitle, imIdentifier}]}].
     */
    private BackendServer.Reply inviteDoctorList(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        JsonObject c = consultation(r.param("consultationId"));
        if (c == null) {
            return refuse("讨论不存在");
        }
        Map<String, JsonArray> byDepart = new LinkedHashMap<>();
        for (JsonElement e : api.list("departs")) {
            byDepart.put(str(e.getAsJsonObject(), "departId"), new JsonArray());
        }
        for (JsonElement e : api.list("doctors")) {
            JsonObject d = e.getAsJsonObject();
            String uid = str(d, "uid");
            if (uid.equals(me) || member(c, uid) || !byDepart.containsKey(str(d, "departId"))) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("doctorId", uid);
            row.addProperty("name", str(d, "name"));
            row.addProperty("avatar", str(d, "avatar"));
            row.addProperty("hosName", str(find(api.list("hospitals"), "hosId", str(d, "hosId")), "hosName"));
            row.addProperty("technicalTitle", str(d, "technicalTitle"));
            row.addProperty("imIdentifier", str(d, "imIdentifier"));
            byDepart.get(str(d, "departId")).add(row);
        }
        JsonArray groups = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byDepart.entrySet()) {
            if (e.getValue().size() == 0) {
                continue;
            }
            JsonObject group = new JsonObject();
            group.addProperty("name", departName(e.getKey()));
            group.addProperty("icon", "http://static.example/img/depart/" + e.getKey() + ".png");
            group.addProperty("isOPen", groups.size() == 0 ? 1 : 0);
            group.add("doctorList", e.getValue());
            groups.add(group);
        }
        return ok(groups);
    }

    /** Invites (or shares the case with) doctors: params consultationId, inviteDids (comma separated). */
    private BackendServer.Reply invite(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        JsonObject c = consultation(r.param("consultationId"));
        if (c == null || closed(c)) {
            return refuse("讨论不存在");
        }
        String role = str(account, "consultationRole");
        if (!member(c, me) && !"1".equals(role) && !"4".equals(role)) {
            return refuse("请先加入讨论");
        }
        List<String> dids = new ArrayList<>();
        for (String did : String.valueOf(r.param("inviteDids")).split(",")) {
            if (api.doctor(did.trim()) != null) {
                dids.add(did.trim());
            }
        }
        if (dids.isEmpty()) {
            return refuse("请选择邀请医生");
        }
        for (String did : dids) {
            addOnce(arr(c, "invitedUids"), did);
        }
        return done("邀请成功", null);
    }

    /** An audit action: params consultationId, optType, remark (see the rules at the top). */
    private BackendServer.Reply audit(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        JsonObject c = consultation(r.param("consultationId"));
        if (c == null || closed(c)) {
            return refuse("讨论不存在");
        }
        String opt = String.valueOf(r.param("optType"));
        String remark = r.param("remark") == null ? "" : r.param("remark").trim();
        int process = num(c, "auditProcess");
        boolean auditor = str(c, "auditorUid").equals(me);
        boolean answerer = str(c, "creatorUid").equals(me) || assistantOf(c, me);
        int next = -1;
        String auditType = "1";
        int isReply = 0;
        if (auditor && (process == 7 || process == 0) && ("1".equals(opt) || "2".equals(opt))) {
            if ("1".equals(opt) && remark.isEmpty()) {
                return refuse("请填写审核意见");
            }
            next = "1".equals(opt) ? 3 : 2;
        } else if (auditor && REJECTED.contains(process) && "2".equals(opt)) {
            next = 8;
            auditType = "2";
        } else if (auditor && ANSWERED.contains(process) && ("2".equals(opt) || "5".equals(opt))) {
            next = "2".equals(opt) ? 6 : 11;
            auditType = "2";
        } else if (answerer && REJECTED.contains(process) && ("3".equals(opt) || "4".equals(opt))) {
            if ("3".equals(opt) && remark.isEmpty()) {
                return refuse("请填写反馈意见");
            }
            next = "3".equals(opt) ? process + 1 : (process == 3 ? 5 : 11);
            isReply = 1;
        } else if (!auditor && !answerer) {
            return refuse("您无权审核该讨论");
        } else {
            return refuse("当前状态不可进行此操作");
        }
        JsonObject a = new JsonObject();
        a.addProperty("auditType", auditType);
        a.addProperty("auditStatus", opt);
        a.addProperty("uid", me);
        a.addProperty("time", now());
        a.addProperty("remark", remark);
        a.addProperty("isReply", isReply);
        arr(c, "audits").add(a);
        c.addProperty("auditProcess", next);
        return done("操作成功", null);
    }

    // ---- comments ----

    private boolean mayTalk(JsonObject c, String uid) {
        String role = role(uid);
        return member(c, uid) || "1".equals(role) || "4".equals(role);
    }

    /**
     * Params consultationId, page (20 top-level comments a page, oldest first, each with its
     * replies). Reading marks the thread read for the doctor.
     */
    private BackendServer.Reply commentList(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        JsonObject c = consultation(r.param("consultationId"));
        if (c == null) {
            return refuse("讨论不存在");
        }
        if (!mayTalk(c, me)) {
            return refuse("请先加入讨论");
        }
        List<JsonObject> top = new ArrayList<>();
        int latest = 0;
        for (JsonElement e : arr(c, "comments")) {
            JsonObject cmt = e.getAsJsonObject();
            latest = Math.max(latest, num(cmt, "cid"));
            if (num(cmt, "pid") == 0) {
                JsonObject row = comment(cmt, me);
                row.addProperty("isQuote", 0);
                row.addProperty("quoteUserName", "");
                row.addProperty("quoteContent", "");
                row.addProperty("quoteContentThumb", "");
                JsonArray children = new JsonArray();
                for (JsonElement f : arr(c, "comments")) {
                    if (num(f.getAsJsonObject(), "pid") == num(cmt, "cid")) {
                        children.add(comment(f.getAsJsonObject(), me));
                    }
                }
                row.add("childList", children);
                top.add(row);
            }
        }
        if (!c.has("readUpTo")) {
            c.add("readUpTo", new JsonObject());
        }
        c.getAsJsonObject("readUpTo").addProperty(me, latest);
        return ok(page(top, r.param("page"), COMMENT_PAGE_SIZE));
    }

    private JsonObject comment(JsonObject cmt, String me) {
        JsonObject d = api.doctor(str(cmt, "uid"));
        JsonObject row = new JsonObject();
        row.addProperty("id", String.valueOf(num(cmt, "cid")));
        row.addProperty("name", str(d, "name"));
        row.addProperty("avatar", str(d, "avatar"));
        row.addProperty("content", str(cmt, "content"));
        row.addProperty("thumb", str(cmt, "thumb"));
        row.addProperty("canDel", str(cmt, "uid").equals(me) ? 1 : 0);
        JsonArray at = new JsonArray();
        for (JsonElement uid : arr(cmt, "at")) {
            JsonObject mention = new JsonObject();
            mention.addProperty("dName", name(uid.getAsString()));
            at.add(mention);
        }
        row.add("atDidList", at);
        row.addProperty("isSelect", 0);
        return row;
    }

    /**
     * Params consultationId, pid (the comment replied to, "" for a new comment; a reply to a reply
     * joins the same top-level comment), comment, thumb (picture url), atDid (mentioned uids).
     */
    private BackendServer.Reply publishComment(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        JsonObject c = consultation(r.param("consultationId"));
        if (c == null || closed(c)) {
            return refuse("讨论不存在");
        }
        if (concluded(c)) {
            return refuse("讨论已结束");
        }
        if (!mayTalk(c, me)) {
            return refuse("请先加入讨论");
        }
        String content = r.param("comment") == null ? "" : r.param("comment");
        String thumb = r.param("thumb") == null ? "" : r.param("thumb").trim();
        if (content.trim().isEmpty() && thumb.isEmpty()) {
            return refuse("请输入/选择发表的内容或图片");
        }
        int pid = 0;
        String replyTo = r.param("pid") == null ? "" : r.param("pid").trim();
        if (!replyTo.isEmpty()) {
            JsonObject parent = commentById(c, replyTo);
            if (parent == null) {
                return refuse("该评论已删除");
            }
            pid = num(parent, "pid") == 0 ? num(parent, "cid") : num(parent, "pid");
        }
        int cid = 0;
        for (JsonElement e : arr(c, "comments")) {
            cid = Math.max(cid, num(e.getAsJsonObject(), "cid"));
        }
        JsonObject cmt = new JsonObject();
        cmt.addProperty("cid", cid + 1);
        cmt.addProperty("pid", pid);
        cmt.addProperty("uid", me);
        cmt.addProperty("content", content);
        cmt.addProperty("thumb", thumb);
        cmt.addProperty("time", now());
        JsonArray at = new JsonArray();
        for (String uid : String.valueOf(r.param("atDid")).split(",")) {
            if (api.doctor(uid.trim()) != null) {
                addOnce(at, uid.trim());
            }
        }
        cmt.add("at", at);
        arr(c, "comments").add(cmt);
        JsonObject data = new JsonObject();
        data.addProperty("id", String.valueOf(cid + 1));
        return done("发表成功", data);
    }

    private static JsonObject commentById(JsonObject c, String id) {
        for (JsonElement e : arr(c, "comments")) {
            if (String.valueOf(num(e.getAsJsonObject(), "cid")).equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The author deletes a comment (a top-level one with its replies). Params consultationId, cmtId. */
    private BackendServer.Reply deleteComment(BackendServer.Request r, JsonObject account) {
        JsonObject c = consultation(r.param("consultationId"));
        JsonObject cmt = c == null ? null : commentById(c, String.valueOf(r.param("cmtId")));
        if (cmt == null) {
            return refuse("该评论已删除");
        }
        if (!str(cmt, "uid").equals(str(account, "uid"))) {
            return refuse("只能删除自己的评论");
        }
        JsonArray comments = arr(c, "comments");
        for (int i = comments.size() - 1; i >= 0; i--) {
            JsonObject o = comments.get(i).getAsJsonObject();
            if (o == cmt || num(o, "pid") == num(cmt, "cid")) {
                comments.remove(i);
            }
        }
        return done("删除成功", null);
    }

    // ---- conclusions ----

    private static JsonObject pending(JsonObject c) {
        for (JsonElement e : arr(c, "results")) {
            if ("pending".equals(str(e.getAsJsonObject(), "state"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject certified(JsonObject c) {
        for (JsonElement e : arr(c, "results")) {
            if ("certified".equals(str(e.getAsJsonObject(), "state"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The pending conclusion the doctor still has to vote on, or null. */
    private static JsonObject awaitingVote(JsonObject c, String uid) {
        JsonObject p = pending(c);
        return p != null && p.getAsJsonObject("votes").has(uid) && "0".equals(str(p.getAsJsonObject("votes"), uid)) ? p : null;
    }

    private JsonObject resultById(String id) {
        for (JsonElement e : api.list("consultations")) {
            for (JsonElement f : arr(e.getAsJsonObject(), "results")) {
                if (str(f.getAsJsonObject(), "resultId").equals(id)) {
                    return f.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonArray votes(JsonObject result) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> v : result.getAsJsonObject("votes").entrySet()) {
            JsonObject d = api.doctor(v.getKey());
            JsonObject row = new JsonObject();
            row.addProperty("did", v.getKey());
            row.addProperty("name", str(d, "name"));
            row.addProperty("status", v.getValue().getAsString());
            row.addProperty("signImgUrl", "http://static.example/img/sign/" + v.getKey() + ".png");
            list.add(row);
        }
        return list;
    }

    /**
     * Param consultationId. data {ownUnFinishResult (1: the doctor launched a conclusion still
     * being voted on), resultInfo (the certified conclusion and its signers, blank when none),
     * conclusionList: the conclusions launched, latest first, with status = the doctor's own vote
     * ("0" none yet, "1" agreed, "2" refused; "3" for a doctor who does not vote) and acceptList =
     * every vote}.
     */
    private BackendServer.Reply resultList(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        JsonObject c = consultation(r.param("consultationId"));
        if (c == null) {
            return refuse("讨论不存在");
        }
        JsonArray list = new JsonArray();
        boolean own = false;
        JsonArray results = arr(c, "results");
        for (int i = results.size() - 1; i >= 0; i--) {
            JsonObject res = results.get(i).getAsJsonObject();
            if ("cancelled".equals(str(res, "state"))) {
                continue;
            }
            own |= "pending".equals(str(res, "state")) && str(res, "uid").equals(me);
            JsonObject row = new JsonObject();
            row.addProperty("resultId", str(res, "resultId"));
            row.addProperty("conclusion", str(res, "conclusion"));
            row.addProperty("creatorName", name(str(res, "uid")));
            JsonObject votes = res.getAsJsonObject("votes");
            row.addProperty("status", votes.has(me) ? str(votes, me) : "3");
            row.add("acceptList", votes(res));
            list.add(row);
        }
        JsonObject certified = certified(c);
        JsonObject info = new JsonObject();
        info.addProperty("resultId", str(certified, "resultId"));
        info.addProperty("conclusion", str(certified, "conclusion"));
        info.add("memberList", certified == null ? new JsonArray() : votes(certified));
        JsonObject data = new JsonObject();
        data.addProperty("ownUnFinishResult", own ? 1 : 0);
        data.add("resultInfo", info);
        data.add("conclusionList", list);
        return ok(data);
    }

    /**
     * A member launches a conclusion: params consultationId, consultation (the text), isNeedHos
     * ("1": the customer is to be admitted, then departName is needed). The members of the moment
     * vote; the launcher has signed. A conclusion still being voted on is replaced.
     */
    private BackendServer.Reply launchConclusion(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        JsonObject c = consultation(r.param("consultationId"));
        if (c == null || closed(c)) {
            return refuse("讨论不存在");
        }
        if (concluded(c)) {
            return refuse("讨论已结束");
        }
        if (!member(c, me)) {
            return refuse("只有讨论成员可以发起结论认证");
        }
        String text = r.param("consultation") == null ? "" : r.param("consultation").trim();
        if (text.isEmpty()) {
            return refuse("请输入讨论结论内容");
        }
        boolean hos = "1".equals(r.param("isNeedHos"));
        if (hos && (r.param("departName") == null || r.param("departName").trim().isEmpty())) {
            return refuse("请选择住院科室");
        }
        if (arr(c, "comments").size() == 0) {
            return refuse("讨论结论发起失败，未查询到讨论内容");
        }
        JsonObject old = pending(c);
        if (old != null) {
            old.addProperty("state", "cancelled");
        }
        JsonObject res = new JsonObject();
        res.addProperty("resultId", "r" + str(c, "id") + "-" + (arr(c, "results").size() + 1));
        res.addProperty("uid", me);
        res.addProperty("conclusion", text);
        res.addProperty("isNeedHos", hos ? "1" : "0");
        res.addProperty("departName", hos ? r.param("departName").trim() : "");
        res.addProperty("time", now());
        JsonObject votes = new JsonObject();
        for (String uid : texts(arr(c, "memberUids"))) {
            votes.addProperty(uid, uid.equals(me) ? "1" : "0");
        }
        res.add("votes", votes);
        res.addProperty("state", "pending");
        arr(c, "results").add(res);
        settle(c, res);
        return done("已发起结论认证", null);
    }

    /** A vote: params resultId, status ("1" agree, "2" refuse). */
    private BackendServer.Reply acceptResult(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        JsonObject res = resultById(String.valueOf(r.param("resultId")));
        if (res == null || "cancelled".equals(str(res, "state"))) {
            return refuse("该结论已撤销");
        }
        JsonObject votes = res.getAsJsonObject("votes");
        if (!votes.has(me)) {
            return refuse("您不在本次结论认证名单中");
        }
        if (!"pending".equals(str(res, "state"))) {
            return refuse("本次结论认证已结束");
        }
        if (!"0".equals(str(votes, me))) {
            return refuse("您已提交过认证结果");
        }
        String status = String.valueOf(r.param("status"));
        if (!"1".equals(status) && !"2".equals(status)) {
            return refuse("认证结果无效");
        }
        votes.addProperty(me, status);
        for (JsonElement e : api.list("consultations")) {
            if (arr(e.getAsJsonObject(), "results").contains(res)) {
                settle(e.getAsJsonObject(), res);
            }
        }
        return done("1".equals(status) ? "您已同意并签字" : "您已拒绝该结论", null);
    }

    /** One refusal fails the conclusion; when all have agreed it is certified and the discussion concluded. */
    private static void settle(JsonObject c, JsonObject res) {
        boolean all = true;
        for (Map.Entry<String, JsonElement> v : res.getAsJsonObject("votes").entrySet()) {
            if ("2".equals(v.getValue().getAsString())) {
                res.addProperty("state", "failed");
                return;
            }
            all &= "1".equals(v.getValue().getAsString());
        }
        if (all) {
            res.addProperty("state", "certified");
            c.addProperty("processStatus", "2");
            c.addProperty("updateTime", now());
        }
    }

    /** The creator withdraws the certified conclusion: params consultationId, resultId. */
    private BackendServer.Reply cancelResult(BackendServer.Request r, JsonObject account) {
        JsonObject c = consultation(r.param("consultationId"));
        JsonObject res = certified(c == null ? new JsonObject() : c);
        if (res == null || !str(res, "resultId").equals(r.param("resultId"))) {
            return refuse("该结论已撤销");
        }
        if (!str(c, "creatorUid").equals(str(account, "uid"))) {
            return refuse("只有发起人可以撤销结论");
        }
        res.addProperty("state", "cancelled");
        c.addProperty("processStatus", "1");
        return done("已撤销结论", null);
    }

    /** The shared templates and the doctor's own ("consultationTpls", uid "" for everyone). */
    private BackendServer.Reply templates(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        JsonArray rows = new JsonArray();
        for (JsonObject t : api.where("consultationTpls", t -> str(t, "uid").isEmpty() || str(t, "uid").equals(me))) {
            JsonObject row = new JsonObject();
            row.addProperty("title", str(t, "title"));
            row.addProperty("content", str(t, "content"));
            row.addProperty("seleted", 0);
            rows.add(row);
        }
        return ok(rows);
    }

    // ---- AI helpers (plain rules, see the top) ----

    private static JsonObject answer(String title, String content, String sourceName, String sourceIcon) {
        JsonObject row = new JsonObject();
        row.addProperty("title", title);
        row.addProperty("content", content);
        row.addProperty("sourceName", sourceName);
        row.addProperty("sourceIcon", sourceIcon);
        row.addProperty("isSelect", 0);
        return row;
    }

    /** Full-width punctuation, single spaces removed, the text closed with a full stop. */
    static String punctuate(String text) {
        String t = text.trim().replaceAll("\\s+", " ")
                .replace(",", "，").replace(";", "；").replace(":", "：").replace("?", "？").replace("!", "！")
                .replaceAll("(?<=[\\u4e00-\\u9fa5，。；：？！]) | (?=[\\u4e00-\\u9fa5，。；：？！])", "");
        t = t.replaceAll("[，、：\\s]+$", "").replaceAll("\\.$", "。");
        return t.isEmpty() || "。；！？".indexOf(t.charAt(t.length() - 1)) >= 0 ? t : t + "。";
    }

    private static String replaceAll(String text, String[][] table, List<String> changes) {
        String t = text;
        for (String[] pair : table) {
            if (t.contains(pair[0])) {
                t = t.replace(pair[0], pair[1]);
                if (changes != null) {
                    changes.add("“" + pair[0] + "”改为“" + pair[1] + "”");
                }
            }
        }
        return t;
    }

    /** Param content. Three reworded forms of it. */
    private BackendServer.Reply polishBot(BackendServer.Request r, JsonObject account) {
        String text = r.param("content") == null ? "" : r.param("content");
        if (text.trim().isEmpty()) {
            return refuse("请输入内容");
        }
        String plain = punctuate(text);
        String written = punctuate(replaceAll(text, POLISH, null));
        StringBuilder numbered = new StringBuilder();
        int n = 0;
        for (String sentence : written.split("(?<=[。；！？])")) {
            if (!sentence.trim().isEmpty()) {
                numbered.append(numbered.length() == 0 ? "" : "\n").append(++n).append(". ")
                        .append(sentence.replaceAll("[；]$", "。"));
            }
        }
        JsonArray rows = new JsonArray();
        rows.add(answer("方案一：规范标点", plain, "", ""));
        rows.add(answer("方案二：书面表达", written, "", ""));
        rows.add(answer("方案三：分条陈述", numbered.toString(), "", ""));
        return ok(rows);
    }

    /** Param content. The text with its miswritten words mended, and the changes named. */
    private BackendServer.Reply errorCorrectBot(BackendServer.Request r, JsonObject account) {
        String text = r.param("content") == null ? "" : r.param("content");
        if (text.trim().isEmpty()) {
            return refuse("请输入内容");
        }
        List<String> changes = new ArrayList<>();
        String fixed = replaceAll(text, TYPOS, changes);
        Matcher doubled = Pattern.compile("([的了和，。、；])\\1+").matcher(fixed);
        StringBuffer sb = new StringBuffer();
        while (doubled.find()) {
            changes.add("删除重复的“" + doubled.group(1) + "”");
            doubled.appendReplacement(sb, Matcher.quoteReplacement(doubled.group(1)));
        }
        doubled.appendTail(sb);
        fixed = sb.toString();
        String title = changes.isEmpty() ? "未发现需要纠正的内容" : "纠错" + changes.size() + "处：" + String.join("；", changes);
        JsonArray rows = new JsonArray();
        rows.add(answer(title, fixed, "", ""));
        return ok(rows);
    }

    /** The clauses of a text (split at full-width and half-width punctuation), mentions removed. */
    private static List<String> clauses(String text) {
        List<String> out = new ArrayList<>();
        for (String part : text.replaceAll("@\\S+\\s*", "").split("[，。；！？,;!?\\n]")) {
            if (!part.trim().isEmpty()) {
                out.add(part.trim());
            }
        }
        return out;
    }

    private static boolean proposes(String clause) {
        for (String word : PROPOSAL) {
            if (clause.contains(word)) {
                return true;
            }
        }
        return false;
    }

    /** The proposals of the comments (or their first clauses when none proposes), each with its author. */
    private List<String[]> proposals(List<JsonObject> comments) {
        List<String[]> found = new ArrayList<>();
        for (boolean strict : new boolean[]{true, false}) {
            for (JsonObject cmt : comments) {
                List<String> clauses = clauses(str(cmt, "content"));
                for (String clause : clauses) {
                    if (strict ? proposes(clause) : clause.equals(clauses.get(0))) {
                        found.add(new String[]{clause, str(cmt, "uid")});
                    }
                }
            }
            if (!found.isEmpty()) {
                break;
            }
        }
        return found;
    }

    /** Params consultationId, cmtIdStr (comment ids). Topics drawn from those comments. */
    private BackendServer.Reply askBot(BackendServer.Request r, JsonObject account) {
        JsonObject c = consultation(r.param("consultationId"));
        if (c == null) {
            return refuse("讨论不存在");
        }
        List<JsonObject> chosen = new ArrayList<>();
        for (String id : String.valueOf(r.param("cmtIdStr")).split(",")) {
            JsonObject cmt = commentById(c, id.trim());
            if (cmt != null && !str(cmt, "content").trim().isEmpty()) {
                chosen.add(cmt);
            }
        }
        if (chosen.isEmpty()) {
            return refuse("请选择提问内容");
        }
        JsonArray rows = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (String[] p : proposals(chosen)) {
            if (seen.contains(p[0]) || rows.size() == 5) {
                continue;
            }
            seen.add(p[0]);
            JsonObject d = api.doctor(p[1]);
            rows.add(answer("讨论主题" + (rows.size() + 1) + "：" + p[0],
                    "针对" + str(c, "majorResult") + "，" + str(d, "name") + "提出“" + p[0] + "”，该方案是否适用于本例？请结合"
                            + str(c, "target") + "发表意见。", str(d, "name"), str(d, "avatar")));
        }
        return ok(rows);
    }

    /** Param consultationId. data {content}: a conclusion written from the case and the thread. */
    private BackendServer.Reply consultationBot(BackendServer.Request r, JsonObject account) {
        JsonObject c = consultation(r.param("consultationId"));
        if (c == null) {
            return refuse("讨论不存在");
        }
        List<JsonObject> comments = new ArrayList<>();
        for (JsonElement e : arr(c, "comments")) {
            comments.add(e.getAsJsonObject());
        }
        if (comments.isEmpty()) {
            return refuse("暂无讨论内容，无法生成结论");
        }
        JsonObject p = api.patient(str(c, "cardId"));
        StringBuilder text = new StringBuilder("患者" + str(p, "name") + "，" + str(p, "sex") + "，" + str(p, "age")
                + "岁，主要诊断：" + str(c, "majorResult") + "。针对“" + str(c, "target") + "”，经讨论形成以下意见：");
        int n = 0;
        List<String> seen = new ArrayList<>();
        for (String[] proposal : proposals(comments)) {
            if (!seen.contains(proposal[0])) {
                seen.add(proposal[0]);
                text.append("\n").append(++n).append(". ").append(proposal[0]).append("（").append(name(proposal[1])).append("）；");
            }
        }
        text.setLength(text.length() - 1);
        text.append("。");
        JsonObject data = new JsonObject();
        data.addProperty("content", text.toString());
        return ok(data);
    }

    /** Param cardId. data {majorResult, mergeResult, briefCase, target} from the customer's archive. */
    private BackendServer.Reply analyzeBot(BackendServer.Request r, JsonObject account) {
        JsonObject p = api.patient(String.valueOf(r.param("cardId")));
        if (p == null) {
            return refuse("未找到客户档案");
        }
        List<String> diagnoses = new ArrayList<>();
        for (String tag : texts(arr(p, "healthTags"))) {
            String diagnosis = tag;
            for (String[] pair : DIAGNOSES) {
                diagnosis = pair[0].equals(tag) ? pair[1] : diagnosis;
            }
            diagnoses.add(diagnosis);
        }
        if (diagnoses.isEmpty()) {
            return refuse("客户档案中暂无诊断信息");
        }
        StringBuilder brief = new StringBuilder(str(p, "sex") + "，" + str(p, "age") + "岁，"
                + String.join("、", texts(arr(p, "healthTags"))) + "病史。");
        List<JsonObject> earlier = consultations(c -> str(c, "cardId").equals(str(p, "cardId")) && !str(c, "briefCase").isEmpty());
        if (!earlier.isEmpty()) {
            brief.append("既往讨论记录：").append(str(earlier.get(0), "briefCase"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("majorResult", diagnoses.get(0));
        data.addProperty("mergeResult", String.join("；", diagnoses.subList(1, diagnoses.size())));
        data.addProperty("briefCase", brief.toString());
        data.addProperty("target", diagnoses.get(0) + "患者的综合管理方案讨论");
        return ok(data);
    }

    // ---- shared row builders ----

    /** The fields every consultation card shows. */
    private JsonObject card(JsonObject c) {
        String id = str(c, "id");
        JsonObject row = new JsonObject();
        row.addProperty("cardId", str(c, "cardId"));
        row.addProperty("cardName", str(api.patient(str(c, "cardId")), "name"));
        for (String field : new String[]{"target", "majorResult", "briefCase", "isFast"}) {
            row.addProperty(field, str(c, field));
        }
        row.addProperty("thumb", thumb(c));
        row.addProperty("inviteUrl", INVITE_URL + id);
        row.addProperty("shareUrl", SHARE_URL + id);
        row.addProperty("materialNum", String.valueOf(arr(c, "materialList").size()));
        row.add("materialList", arr(c, "materialList").deepCopy());
        row.addProperty("numbers", num(c, "numbers"));
        row.add("memberList", members(c));
        return row;
    }

    private JsonArray members(JsonObject c) {
        JsonArray members = new JsonArray();
        for (JsonElement uid : arr(c, "memberUids")) {
            JsonObject d = api.doctor(uid.getAsString());
            JsonObject member = new JsonObject();
            member.addProperty("did", uid.getAsString());
            member.addProperty("name", str(d, "name"));
            member.addProperty("avatar", str(d, "avatar"));
            member.addProperty("descUrl", str(d, "descUrl"));
            members.add(member);
        }
        return members;
    }

    /** A consultation as the audit lists show it: the card, the customer and the audit trail. */
    private JsonObject auditRow(JsonObject c, String me) {
        JsonObject p = api.patient(str(c, "cardId"));
        JsonObject row = card(c);
        row.addProperty("consultationId", str(c, "id"));
        row.addProperty("consultationType", str(c, "consultationType"));
        for (String field : new String[]{"avatar", "archivesId", "sex", "age"}) {
            row.addProperty(field, str(p, field));
        }
        row.addProperty("unReadMsgNum", unread(c, me).size());
        row.addProperty("auditProcess", num(c, "auditProcess"));
        row.addProperty("processStatus", str(c, "processStatus"));
        row.add("auditList", audits(c));
        return row;
    }

    private JsonArray audits(JsonObject c) {
        JsonArray audits = new JsonArray();
        for (JsonElement e : arr(c, "audits")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject by = api.doctor(str(a, "uid"));
            JsonObject audit = new JsonObject();
            audit.addProperty("auditType", str(a, "auditType"));
            audit.addProperty("auditStatus", str(a, "auditStatus"));
            audit.addProperty("auditUserName", str(by, "name"));
            audit.addProperty("auditUserAvatar", str(by, "avatar"));
            audit.addProperty("auditTime", str(a, "time"));
            audit.addProperty("auditRemark", str(a, "remark"));
            audit.addProperty("isReply", num(a, "isReply"));
            audits.add(audit);
        }
        return audits;
    }

    private static String thumb(JsonObject c) {
        JsonArray materials = arr(c, "materialList");
        return materials.size() == 0 ? "" : materials.get(0).getAsString();
    }

    /** Others' comments after the last one the doctor has read. */
    private static List<JsonObject> unread(JsonObject c, String uid) {
        int read = c.has("readUpTo") ? num(c.getAsJsonObject("readUpTo"), uid) : 0;
        List<JsonObject> unread = new ArrayList<>();
        for (JsonElement e : arr(c, "comments")) {
            JsonObject cmt = e.getAsJsonObject();
            if (num(cmt, "cid") > read && !str(cmt, "uid").equals(uid)) {
                unread.add(cmt);
            }
        }
        return unread;
    }

    private static JsonObject lastComment(JsonObject c) {
        JsonArray comments = arr(c, "comments");
        return comments.size() == 0 ? null : comments.get(comments.size() - 1).getAsJsonObject();
    }

    /** When the consultation last changed: its latest comment, else its creation. */
    private static String activity(JsonObject c) {
        return lastComment(c) == null ? str(c, "createTime") : str(lastComment(c), "time");
    }

    // ---- picture upload ----

    /**
     * user/upload (params uid, type, filename: the picture as a file part and its path as a text
     * part under the same name). The shared request parser keeps one value a name, so this path
     * reads the multipart body itself, then checks the signature and token as ClientApi does.
     * data {url}; the picture is kept in the store ("uploads") and served at that url.
     */
    private void registerUpload(BackendServer server) {
        for (String host : ClientApi.HOSTS) {
            for (String method : new String[]{"POST", "GET"}) {
                server.route(method, host, "/user/upload", this::upload);
            }
        }
        server.route("GET", UPLOAD_HOST, "/upload/{name}", r -> {
            JsonElement data = api.object("uploads").get(r.param("name"));
            return data == null ? BackendServer.Reply.status(404, "no such upload")
                    : BackendServer.Reply.bytes(Base64.getDecoder().decode(data.getAsString()));
        });
    }

    private BackendServer.Reply upload(BackendServer.Request r) {
        byte[] file = null;
        String fileName = "";
        String boundary = "--" + r.contentType.replaceAll(".*boundary=", "");
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote(boundary))) {
            int start = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (start < 0 || !name.find()) {
                continue;
            }
            String value = part.substring(start + 4);
            value = value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value;
            Matcher file2 = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, start));
            if (file2.find()) {
                file = value.getBytes(StandardCharsets.ISO_8859_1);
                fileName = file2.group(1);
            } else {
                r.params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                r.fileNames.remove(name.group(1));
            }
        }
        if (!ClientApi.signed(r)) {
            return ClientApi.fail(401, "签名错误");
        }
        String token = r.header("token");
        JsonElement uid = token == null ? null : api.object("sessions").get(token);
        if (uid == null || find(api.list("accounts"), "uid", uid.getAsString()) == null) {
            return ClientApi.fail(1000, "登录已失效，请重新登录");
        }
        if (file == null || file.length == 0) {
            return refuse("请选择图片");
        }
        String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
        String stored = UUID.randomUUID().toString().replace("-", "") + ext;
        api.object("uploads").add(stored, new JsonPrimitive(Base64.getEncoder().encodeToString(file)));
        JsonObject data = new JsonObject();
        data.addProperty("url", "http://" + UPLOAD_HOST + "/upload/" + stored);
        return ok(data);
    }
}
