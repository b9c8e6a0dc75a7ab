/*
 * Part of the client servers' stand-in (see ClientApi): group consultations as the signed-in
 * doctor sees them. A "consultations" record has its patient (cardId), its creator, its review
 * physician (auditorUid), the invited and joined doctors, its audit trail ("audits") and comments
 * ("comments", with readUpTo: the last comment id each doctor has read).
 *
 * auditProcess as the screens read it: 7 waits for the review physician; 3 and 9 are rejected
 * (the creator may answer); 4 and 10 wait for the final audit after that answer; 2, 6, 8 and 12
 * are passed; 5 and 11 are ended. processStatus: "0" not started, "1" running, "2" concluded.
 */
package backend;

import static backend.ClientApi.has;
import static backend.ClientApi.num;
import static backend.ClientApi.ok;
import static backend.ClientApi.page;
import static backend.ClientApi.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

final class ClientConsultationApi {

    private static final int PAGE_SIZE = 10;
    private static final String INVITE_URL = "http://h5.example/consultation/invite?id=";
    private static final String SHARE_URL = "http://h5.example/consultation/share?id=";
    private static final List<Integer> PASSED = Arrays.asList(2, 6, 8, 12);
    private static final List<Integer> REJECTED = Arrays.asList(3, 9);
    private static final List<Integer> ANSWERED = Arrays.asList(4, 10);

    private final ClientApi api;

    private ClientConsultationApi(ClientApi api) {
        this.api = api;
    }

    static void register(ClientApi api, BackendServer server) {
        ClientConsultationApi c = new ClientConsultationApi(api);
        api.signedIn(server, "consultation/invitedConsultationList", c::invitedList);
        api.signedIn(server, "consultation/consultationList", c::joinedList);
        api.signedIn(server, "consultation/auditConsultationList", c::auditList);
        api.signedIn(server, "consultation/schedule", c::schedule);
    }

    private List<JsonObject> consultations(Predicate<JsonObject> test) {
        List<JsonObject> found = api.where("consultations", test);
        found.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        return found;
    }

    private static boolean open(JsonObject c) {
        return PASSED.contains(num(c, "auditProcess")) && !"2".equals(str(c, "processStatus"));
    }

    /** Passed, unfinished consultations the doctor is invited to. Param page. data: rows + joinStatus. */
    private BackendServer.Reply invitedList(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : consultations(c -> open(c) && has(c, "invitedUids", me))) {
            JsonObject row = card(c);
            row.addProperty("id", str(c, "id"));
            row.addProperty("joinStatus", has(c, "memberUids", me) ? "1" : "0");
            rows.add(row);
        }
        return ok(page(rows, r.param("page"), PAGE_SIZE));
    }

    /**
     * Running consultations the doctor has joined, the latest comment last. data: {id, cardId,
     * target, thumb, isFast, cmtContent, unreadMsgNum, unreadMsgType (2: someone @-ed the doctor,
     * 1: other unread comments, 0: none)}.
     */
    private BackendServer.Reply joinedList(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        List<JsonObject> found = api.where("consultations",
                c -> "1".equals(str(c, "processStatus")) && has(c, "memberUids", me));
        found.sort((a, b) -> activity(a).compareTo(activity(b)));
        JsonArray rows = new JsonArray();
        for (JsonObject c : found) {
            List<JsonObject> unread = unread(c, me);
            JsonObject row = new JsonObject();
            row.addProperty("id", str(c, "id"));
            row.addProperty("cardId", str(c, "cardId"));
            row.addProperty("target", str(c, "target"));
            row.addProperty("thumb", thumb(c));
            row.addProperty("isFast", "1".equals(str(c, "isFast")) ? 1 : 0);
            row.addProperty("cmtContent", str(lastComment(c), "content"));
            row.addProperty("unreadMsgNum", String.valueOf(unread.size()));
            int type = unread.isEmpty() ? 0 : 1;
            for (JsonObject cmt : unread) {
                if (has(cmt, "at", me)) {
                    type = 2;
                }
            }
            row.addProperty("unreadMsgType", type);
            rows.add(row);
        }
        return ok(rows);
    }

    /**
     * The review physician's lists. Params type ("1": waiting for audit, "2": rejected or answered,
     * "3": passed and unfinished), page. data: audit rows.
     */
    private BackendServer.Reply auditList(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        String type = String.valueOf(r.param("type"));
        List<JsonObject> found = consultations(c -> {
            int process = num(c, "auditProcess");
            return str(c, "auditorUid").equals(me) && ("1".equals(type) ? process == 7
                    : "2".equals(type) ? REJECTED.contains(process) || ANSWERED.contains(process)
                    : "3".equals(type) && open(c));
        });
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : found) {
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
            JsonArray audits = new JsonArray();
            for (JsonElement e : c.getAsJsonArray("audits")) {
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
            row.add("auditList", audits);
            rows.add(row);
        }
        return ok(page(rows, r.param("page"), PAGE_SIZE));
    }

    /**
     * data {needHandleTotal: invitations not yet joined, needAuthTotal: consultations waiting for
     * the doctor's audit, needReplyTotal: for a review physician (role "1") the answered
     * rejections waiting for the final audit, for others their own rejected consultations}.
     */
    private BackendServer.Reply schedule(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        boolean reviewer = "1".equals(str(account, "consultationRole"));
        int handle = api.where("consultations", c -> open(c) && has(c, "invitedUids", me)
                && !has(c, "memberUids", me)).size();
        int auth = api.where("consultations", c -> str(c, "auditorUid").equals(me)
                && num(c, "auditProcess") == 7).size();
        int reply = api.where("consultations", c -> reviewer
                ? str(c, "auditorUid").equals(me) && ANSWERED.contains(num(c, "auditProcess"))
                : str(c, "creatorUid").equals(me) && REJECTED.contains(num(c, "auditProcess"))).size();
        JsonObject data = new JsonObject();
        data.addProperty("needHandleTotal", handle);
        data.addProperty("needReplyTotal", reply);
        data.addProperty("needAuthTotal", auth);
        return ok(data);
    }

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
        row.addProperty("materialNum", String.valueOf(c.getAsJsonArray("materialList").size()));
        row.add("materialList", c.getAsJsonArray("materialList").deepCopy());
        row.addProperty("numbers", num(c, "numbers"));
        JsonArray members = new JsonArray();
        for (JsonElement uid : c.getAsJsonArray("memberUids")) {
            JsonObject d = api.doctor(uid.getAsString());
            JsonObject member = new JsonObject();
            member.addProperty("did", uid.getAsString());
            member.addProperty("name", str(d, "name"));
            member.addProperty("avatar", str(d, "avatar"));
            member.addProperty("descUrl", str(d, "descUrl"));
            members.add(member);
        }
        row.add("memberList", members);
        return row;
    }

    private static String thumb(JsonObject c) {
        JsonArray materials = c.getAsJsonArray("materialList");
        return materials.size() == 0 ? "" : materials.get(0).getAsString();
    }

    /** Others' comments after the last one the doctor has read. */
    private static List<JsonObject> unread(JsonObject c, String uid) {
        int read = num(c.getAsJsonObject("readUpTo"), uid);
        List<JsonObject> unread = new ArrayList<>();
        for (JsonElement e : c.getAsJsonArray("comments")) {
            JsonObject cmt = e.getAsJsonObject();
            if (num(cmt, "cid") > read && !str(cmt, "uid").equals(uid)) {
                unread.add(cmt);
            }
        }
        return unread;
    }

    private static JsonObject lastComment(JsonObject c) {
        JsonArray comments = c.getAsJsonArray("comments");
        return comments.size() == 0 ? null : comments.get(comments.size() - 1).getAsJsonObject();
    }

    /** When the consultation last changed: its latest comment, else its creation. */
    private static String activity(JsonObject c) {
        return lastComment(c) == null ? str(c, "createTime") : str(lastComment(c), "time");
    }
}
