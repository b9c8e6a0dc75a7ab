/*
 * Part of the client servers' stand-in (see ClientApi): chat. IM groups are the "groups" records
 * (imIdentifier, name, headPic, ownerUid, notice, customerMobile, the doctor members memberUids
 * and the patient members memberCards); the server's archive of chat messages is "chatRecords"
 * (targetId: the group, or the receiver of a private message; fromId, msgType "0" text or "7"
 * contact card, content, msgTime), to which the IM server routes each message it carries. A doctor's remarks and stars for chats are "chatMarks" (uid,
 * target IM id, remark, isStar); a customer's remark is his "customers" record's and a starred
 * doctor is in the doctor's starUids. Standard scripts are "trickGroups" (groupName, trickList of
 * trickId, title, content), each use in a chat a "trickUses" record (uid, trickId, imIdentifier);
 * high-risk notes are "riskTemplates" (tplId, title, riskLevel, keywordsList, definition, reason,
 * expression, suggest), related to a customer whose health tags are among its keywords.
 *
 * Group settings change on the server only for the group's owner; a doctor leaves a discussion
 * group (one without customers) himself. Doctors are IM ids of the "doctors", customers of the
 * "patients", groups of the "groups".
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
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class ClientChatApi {

    private static final int PAGE_SIZE = 10;

    private final ClientApi api;

    private ClientChatApi(ClientApi api) {
        this.api = api;
    }

    static void register(ClientApi api, BackendServer server) {
        ClientChatApi c = new ClientChatApi(api);
        api.signedIn(server, "doctorchat/groupInfo", c::groupInfo);
        api.signedIn(server, "patient/groupInfo", c::patientGroupInfo);
        api.signedIn(server, "doctorchat/changeGroupInfo", c::changeGroupInfo);
        api.signedIn(server, "doctorchat/quitGroup", c::quitGroup);
        api.signedIn(server, "doctorchat/createGroup", c::createGroup);
        api.signedIn(server, "doctorchat/optGroupMember", c::optGroupMember);
        api.signedIn(server, "doctorchat/syncRecord", c::syncRecord);
        api.signedIn(server, "doctorpatient/remarkPatient", c::remark);
        api.signedIn(server, "doctorpatient/markStar", c::markStar);
        api.signedIn(server, "doctor/starList", c::starList);
        api.signedIn(server, "doctor/getDoctorInfo", c::doctorInfo);
        api.signedIn(server, "patient/getPatientInfo", c::patientInfo);
        api.signedIn(server, "patient/getDoctorInfo", c::managerInfo);
        api.signedIn(server, "doctorpatient/imArchives", c::imArchives);
        api.signedIn(server, "doctor/myCustomerList", c::myCustomers);
        api.signedIn(server, "trick/trickList", c::trickList);
        api.signedIn(server, "trick/sendTrickNotify", c::sendTrick);
        api.signedIn(server, "doctorpatient/riskList", c::riskList);
        api.signedIn(server, "doctorpatient/patientRiskRelatedInfo", c::riskRelated);
        server.route("POST", ClientApi.HOSTS[0], "/im/messageRoute", c::messageRoute);
        System.setProperty("rong.messageRoute", "http://" + ClientApi.HOSTS[0] + "/im/messageRoute");
    }

    /** Thrown for a refused request; its message is the reply's msg. */
    private static final class Refused extends RuntimeException {
        Refused(String msg) {
            super(msg);
        }
    }

    private interface Call {
        BackendServer.Reply handle(BackendServer.Request r, JsonObject account);
    }

    private static BackendServer.Reply run(BackendServer.Request r, JsonObject account, Call call) {
        try {
            return call.handle(r, account);
        } catch (Refused e) {
            return fail(1, e.getMessage());
        }
    }

    private static String param(BackendServer.Request r, String name) {
        String value = r.param(name);
        return value == null ? "" : value.trim();
    }

    /**
     * The signed-in doctor's remark and star for an IM id, put into a user/getUserInfo row when the
     * row has none of its own.
     */
    static void marks(ClientApi api, String uid, String imIdentifier, JsonObject user) {
        JsonObject mark = mark(api, uid, imIdentifier);
        if (mark == null) {
            return;
        }
        if (str(user, "remark").isEmpty()) {
            user.addProperty("remark", str(mark, "remark"));
        }
        if ("1".equals(str(mark, "isStar"))) {
            user.addProperty("isStar", "1");
        }
    }

    private static JsonObject mark(ClientApi api, String uid, String target) {
        List<JsonObject> found = api.where("chatMarks", m -> str(m, "uid").equals(uid) && str(m, "target").equals(target));
        return found.isEmpty() ? null : found.get(0);
    }

    private JsonObject markOf(String uid, String target) {
        JsonObject mark = mark(api, uid, target);
        if (mark == null) {
            mark = new JsonObject();
            mark.addProperty("uid", uid);
            mark.addProperty("target", target);
            mark.addProperty("remark", "");
            mark.addProperty("isStar", "0");
            api.list("chatMarks").add(mark);
        }
        return mark;
    }

    // ---- who is who ----

    private JsonObject doctorByIm(String imIdentifier) {
        return find(api.list("doctors"), "imIdentifier", imIdentifier);
    }

    private JsonObject patientByIm(String imIdentifier) {
        return find(api.list("patients"), "imIdentifier", imIdentifier);
    }

    private JsonObject group(String imIdentifier) {
        JsonObject group = find(api.list("groups"), "imIdentifier", imIdentifier);
        if (group == null) {
            throw new Refused("群组不存在");
        }
        return group;
    }

    private String depart(JsonObject doctor) {
        return str(find(api.list("departs"), "departId", str(doctor, "departId")), "departName");
    }

    private String hospital(JsonObject doctor) {
        return str(find(api.list("hospitals"), "hosId", str(doctor, "hosId")), "hosName");
    }

    private static boolean isPatient(JsonObject account) {
        return "1".equals(str(account, "userType"));
    }

    private static boolean isDiscussion(JsonObject group) {
        return !group.has("memberCards") || group.getAsJsonArray("memberCards").size() == 0;
    }

    // ---- groups ----

    /**
     * Params groupIdentifier. data {groupName, groupNotice, remark, msgNum, isStar, changeGroup
     * ("1": the owner), quitGroup ("1": a discussion group, which its doctors may leave),
     * ownPatient ("1": a customer's group, whose members the service keeps), customerMobile,
     * memberList}: doctors (role "1") then customers (role "0").
     */
    private BackendServer.Reply groupInfo(BackendServer.Request r, JsonObject account) {
        return run(r, account, (req, acc) -> {
            String me = str(acc, "uid");
            JsonObject group = group(param(req, "groupIdentifier"));
            if (!has(group, "memberUids", me)) {
                throw new Refused("您已不在该群组中");
            }
            JsonObject data = groupData(group);
            JsonObject mark = mark(api, me, str(group, "imIdentifier"));
            data.addProperty("remark", str(mark, "remark"));
            data.addProperty("isStar", "1".equals(str(mark, "isStar")) ? "1" : "0");
            data.addProperty("changeGroup", me.equals(str(group, "ownerUid")) ? "1" : "0");
            data.addProperty("quitGroup", isDiscussion(group) ? "1" : "0");
            return ok(data);
        });
    }

    /** The patient's side of groupInfo: the patient's own groups, nothing to change. */
    private BackendServer.Reply patientGroupInfo(BackendServer.Request r, JsonObject account) {
        return run(r, account, (req, acc) -> {
            JsonObject group = group(param(req, "groupIdentifier"));
            if (!has(group, "memberCards", str(acc, "cardId"))) {
                throw new Refused("您已不在该群组中");
            }
            JsonObject data = groupData(group);
            data.addProperty("remark", "");
            data.addProperty("isStar", "0");
            data.addProperty("changeGroup", "0");
            data.addProperty("quitGroup", "0");
            return ok(data);
        });
    }

    private JsonObject groupData(JsonObject group) {
        JsonObject data = new JsonObject();
        data.addProperty("groupName", str(group, "name"));
        data.addProperty("groupNotice", str(group, "notice"));
        data.addProperty("msgNum", String.valueOf(records(str(group, "imIdentifier"), null).size()));
        data.addProperty("ownPatient", isDiscussion(group) ? "0" : "1");
        data.addProperty("customerMobile", str(group, "customerMobile"));
        JsonArray members = new JsonArray();
        for (JsonElement e : group.getAsJsonArray("memberUids")) {
            JsonObject d = api.doctor(e.getAsString());
            JsonObject m = member(str(d, "imIdentifier"), str(d, "name"), str(d, "avatar"), "1");
            m.addProperty("doctorId", str(d, "uid"));
            m.addProperty("descUrl", str(d, "descUrl"));
            members.add(m);
        }
        if (group.has("memberCards")) {
            for (JsonElement e : group.getAsJsonArray("memberCards")) {
                JsonObject p = api.patient(e.getAsString());
                JsonObject m = member(str(p, "imIdentifier"), str(p, "name"), str(p, "avatar"), "0");
                m.addProperty("cardId", str(p, "cardId"));
                members.add(m);
            }
        }
        data.add("memberList", members);
        return data;
    }

    private static JsonObject member(String imIdentifier, String name, String headPic, String role) {
        JsonObject m = new JsonObject();
        m.addProperty("imIdentifier", imIdentifier);
        m.addProperty("name", name);
        m.addProperty("headPic", headPic);
        m.addProperty("role", role);
        m.addProperty("cardId", "");
        m.addProperty("doctorId", "");
        m.addProperty("descUrl", "");
        return m;
    }

    /** Params groupIdentifier, groupName, groupNotice: the owner renames the group and sets its notice. */
    private BackendServer.Reply changeGroupInfo(BackendServer.Request r, JsonObject account) {
        return run(r, account, (req, acc) -> {
            JsonObject group = group(param(req, "groupIdentifier"));
            if (!str(acc, "uid").equals(str(group, "ownerUid"))) {
                throw new Refused("只有群主才可以修改");
            }
            if (param(req, "groupName").isEmpty()) {
                throw new Refused("群名称不能为空");
            }
            group.addProperty("name", param(req, "groupName"));
            group.addProperty("notice", param(req, "groupNotice"));
            return ok(null);
        });
    }

    /** Params groupIdentifier: the doctor leaves a discussion group; an owner hands it to the next member. */
    private BackendServer.Reply quitGroup(BackendServer.Request r, JsonObject account) {
        return run(r, account, (req, acc) -> {
            String me = str(acc, "uid");
            JsonObject group = group(param(req, "groupIdentifier"));
            if (!has(group, "memberUids", me)) {
                throw new Refused("您已不在该群组中");
            }
            if (!isDiscussion(group)) {
                throw new Refused("客户服务群不能退出");
            }
            JsonArray members = group.getAsJsonArray("memberUids");
            members.remove(new JsonPrimitive(me));
            if (me.equals(str(group, "ownerUid"))) {
                group.addProperty("ownerUid", members.size() > 0 ? members.get(0).getAsString() : "");
            }
            return ok(null);
        });
    }

    /** The doctors of memberIds (comma separated uids), the signed-in one first; unknown uids refused. */
    private List<String> memberUids(String me, String memberIds) {
        Set<String> uids = new LinkedHashSet<>();
        uids.add(me);
        for (String uid : memberIds.split(",")) {
            if (uid.trim().isEmpty()) {
                continue;
            }
            if (api.doctor(uid.trim()) == null) {
                throw new Refused("成员不存在");
            }
            uids.add(uid.trim());
        }
        return new ArrayList<>(uids);
    }

    /**
     * Params memberIds: a new discussion group of the signed-in doctor (its owner) and those
     * doctors, named after its members. data {groupIdentifier, groupName}.
     */
    private BackendServer.Reply createGroup(BackendServer.Request r, JsonObject account) {
        return run(r, account, (req, acc) -> {
            List<String> uids = memberUids(str(acc, "uid"), param(req, "memberIds"));
            if (uids.size() < 2) {
                throw new Refused("请至少选择一位其他成员");
            }
            StringBuilder name = new StringBuilder();
            JsonArray members = new JsonArray();
            for (String uid : uids) {
                members.add(uid);
                if (name.length() < 20) {
                    name.append(name.length() == 0 ? "" : "、").append(str(api.doctor(uid), "name"));
                }
            }
            int next = 1001;
            while (find(api.list("groups"), "imIdentifier", "g" + next) != null) {
                next++;
            }
            JsonObject group = new JsonObject();
            group.addProperty("imIdentifier", "g" + next);
            group.addProperty("name", name.toString());
            group.addProperty("headPic", "");
            group.addProperty("ownerUid", str(acc, "uid"));
            group.addProperty("notice", "");
            group.addProperty("customerMobile", "");
            group.add("memberUids", members);
            group.add("memberCards", new JsonArray());
            api.list("groups").add(group);
            JsonObject data = new JsonObject();
            data.addProperty("groupIdentifier", str(group, "imIdentifier"));
            data.addProperty("groupName", str(group, "name"));
            return ok(data);
        });
    }

    /**
     * Params groupIdentifier, memberIds, type "0": a member invites doctors into a discussion
     * group (those already in it stay as they are).
     */
    private BackendServer.Reply optGroupMember(BackendServer.Request r, JsonObject account) {
        return run(r, account, (req, acc) -> {
            String me = str(acc, "uid");
            JsonObject group = group(param(req, "groupIdentifier"));
            if (!has(group, "memberUids", me)) {
                throw new Refused("您已不在该群组中");
            }
            if (!isDiscussion(group)) {
                throw new Refused("客户服务群的成员由服务安排");
            }
            if (!"0".equals(param(req, "type"))) {
                throw new Refused("不支持的操作");
            }
            JsonArray members = group.getAsJsonArray("memberUids");
            for (String uid : memberUids(me, param(req, "memberIds"))) {
                if (!has(group, "memberUids", uid)) {
                    members.add(uid);
                }
            }
            return ok(null);
        });
    }

    // ---- history ----

    /**
     * The archived messages of a group (peer null) or of the private chat between two IM ids,
     * oldest first.
     */
    private List<JsonObject> records(String target, String peer) {
        return api.where("chatRecords", m -> peer == null ? str(m, "targetId").equals(target)
                : (str(m, "targetId").equals(target) && str(m, "fromId").equals(peer))
                || (str(m, "targetId").equals(peer) && str(m, "fromId").equals(target)));
    }

    /**
     * Params groupIdentifier (the group, or the peer's IM id), recordType "1" group, "2" private,
     * lastMsgTime ("0": all; else those after it). data: the archived messages, oldest first.
     */
    private BackendServer.Reply syncRecord(BackendServer.Request r, JsonObject account) {
        return run(r, account, (req, acc) -> {
            String target = param(req, "groupIdentifier");
            List<JsonObject> found;
            if ("1".equals(param(req, "recordType"))) {
                if (!has(group(target), "memberUids", str(acc, "uid"))) {
                    throw new Refused("您已不在该群组中");
                }
                found = records(target, null);
            } else {
                found = records(target, str(acc, "imIdentifier"));
            }
            String after = param(req, "lastMsgTime");
            JsonArray data = new JsonArray();
            for (JsonObject m : found) {
                if (after.isEmpty() || "0".equals(after) || str(m, "msgTime").compareTo(after) > 0) {
                    data.add(m);
                }
            }
            return ok(data);
        });
    }

    /**
     * The IM server's message routing (fromUserId, toUserId, objectName, content JSON, msgTimestamp):
     * text ("0") and contact cards ("7") are archived; other kinds are not kept.
     */
    private BackendServer.Reply messageRoute(BackendServer.Request r) {
        JsonObject content = JsonParser.parseString(param(r, "content")).getAsJsonObject();
        JsonObject record = new JsonObject();
        record.addProperty("targetId", param(r, "toUserId"));
        record.addProperty("fromId", param(r, "fromUserId"));
        if ("RC:TxtMsg".equals(param(r, "objectName"))) {
            record.addProperty("msgType", "0");
            record.addProperty("content", str(content, "content"));
        } else if ("RC:CardMsg".equals(param(r, "objectName"))) {
            JsonObject card = new JsonObject();
            card.addProperty("userImIdentifier", str(content, "userId"));
            card.addProperty("userName", str(content, "name"));
            card.addProperty("userHeadPic", str(content, "portraitUri"));
            record.addProperty("msgType", "7");
            record.add("shareCard", card);
        } else {
            return ok(null);
        }
        record.addProperty("msgTime", LocalDateTime.ofInstant(Instant.ofEpochMilli(Long.parseLong(param(r, "msgTimestamp"))),
                ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        api.list("chatRecords").add(record);
        return ok(null);
    }

    // ---- remarks and stars ----

    /**
     * Params targetImIdentifier, remark ("" clears it): the doctor's remark for a customer (kept
     * on the customer record), another doctor or a group.
     */
    private BackendServer.Reply remark(BackendServer.Request r, JsonObject account) {
        return run(r, account, (req, acc) -> {
            String me = str(acc, "uid");
            String target = param(req, "targetImIdentifier");
            JsonObject patient = patientByIm(target);
            if (patient != null) {
                JsonObject customer = ClientCustomerApi.customer(api, me, str(patient, "cardId"));
                if (customer == null) {
                    throw new Refused("该客户不是您的客户");
                }
                customer.addProperty("remark", param(req, "remark"));
            } else if (doctorByIm(target) != null || find(api.list("groups"), "imIdentifier", target) != null) {
                markOf(me, target).addProperty("remark", param(req, "remark"));
            } else {
                throw new Refused("备注对象不存在");
            }
            return ok(null);
        });
    }

    /** Params targetImIdentifier, type "1" star, "0" unstar. */
    private BackendServer.Reply markStar(BackendServer.Request r, JsonObject account) {
        return run(r, account, (req, acc) -> {
            String me = str(acc, "uid");
            String target = param(req, "targetImIdentifier");
            boolean star = "1".equals(param(req, "type"));
            JsonObject doctor = doctorByIm(target);
            if (doctor != null) {
                JsonObject self = api.doctor(me);
                if (!self.has("starUids")) {
                    self.add("starUids", new JsonArray());
                }
                JsonArray stars = self.getAsJsonArray("starUids");
                stars.remove(new JsonPrimitive(str(doctor, "uid")));
                if (star) {
                    stars.add(str(doctor, "uid"));
                }
            } else if (patientByIm(target) != null || find(api.list("groups"), "imIdentifier", target) != null) {
                markOf(me, target).addProperty("isStar", star ? "1" : "0");
            } else {
                throw new Refused("星标对象不存在");
            }
            return ok(null);
        });
    }

    /**
     * Params page. data: the doctor's starred chats {imIdentifier, name, remark, avatar, type "1"
     * private, "2" group}: starred doctors, then customers and groups in the order starred.
     */
    private BackendServer.Reply starList(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        List<JsonObject> rows = new ArrayList<>();
        JsonObject self = api.doctor(me);
        if (self != null && self.has("starUids")) {
            for (JsonElement e : self.getAsJsonArray("starUids")) {
                JsonObject d = api.doctor(e.getAsString());
                if (d != null) {
                    rows.add(star(str(d, "imIdentifier"), str(d, "name"), str(mark(api, me, str(d, "imIdentifier")), "remark"),
                            str(d, "avatar"), "1"));
                }
            }
        }
        for (JsonObject m : api.where("chatMarks", m -> str(m, "uid").equals(me) && "1".equals(str(m, "isStar")))) {
            String target = str(m, "target");
            JsonObject p = patientByIm(target);
            JsonObject g = find(api.list("groups"), "imIdentifier", target);
            if (p != null) {
                rows.add(star(target, str(p, "name"), str(ClientCustomerApi.customer(api, me, str(p, "cardId")), "remark"),
                        str(p, "avatar"), "1"));
            } else if (g != null && has(g, "memberUids", me)) {
                rows.add(star(target, str(g, "name"), str(m, "remark"), str(g, "headPic"), "2"));
            }
        }
        return ok(page(rows, r.param("page"), PAGE_SIZE));
    }

    private static JsonObject star(String imIdentifier, String name, String remark, String avatar, String type) {
        JsonObject row = new JsonObject();
        row.addProperty("imIdentifier", imIdentifier);
        row.addProperty("name", name);
        row.addProperty("remark", remark);
        row.addProperty("avatar", avatar);
        row.addProperty("type", type);
        return row;
    }

    // ---- profiles ----

    /** Params imIdentifier: another doctor as the signed-in doctor sees him (remark, archived message count). */
    private BackendServer.Reply doctorInfo(BackendServer.Request r, JsonObject account) {
        return run(r, account, (req, acc) -> {
            JsonObject d = doctorByIm(param(req, "imIdentifier"));
            if (d == null) {
                throw new Refused("医生不存在");
            }
            JsonObject data = doctorData(d);
            data.addProperty("remark", str(mark(api, str(acc, "uid"), str(d, "imIdentifier")), "remark"));
            data.addProperty("msgNum", String.valueOf(records(str(d, "imIdentifier"), str(acc, "imIdentifier")).size()));
            return ok(data);
        });
    }

    private JsonObject doctorData(JsonObject d) {
        JsonObject data = new JsonObject();
        data.addProperty("imIdentifier", str(d, "imIdentifier"));
        data.addProperty("name", str(d, "name"));
        data.addProperty("avatar", str(d, "avatar"));
        data.addProperty("hospital", hospital(d));
        data.addProperty("department", depart(d));
        data.addProperty("hosTitle", str(d, "technicalTitle"));
        data.addProperty("desc", str(d, "desc"));
        data.addProperty("descUrl", str(d, "descUrl"));
        data.addProperty("personalUrl", str(d, "descUrl"));
        data.addProperty("remark", "");
        return data;
    }

    /** Params imIdentifier: a customer as the signed-in doctor sees him (remark, star, archived message count). */
    private BackendServer.Reply patientInfo(BackendServer.Request r, JsonObject account) {
        return run(r, account, (req, acc) -> {
            String me = str(acc, "uid");
            JsonObject p = patientByIm(param(req, "imIdentifier"));
            if (p == null) {
                throw new Refused("客户不存在");
            }
            JsonObject data = new JsonObject();
            for (String field : new String[]{"cardId", "cardNumber", "imIdentifier", "name", "sex", "age", "avatar"}) {
                data.addProperty(field, str(p, field));
            }
            data.addProperty("mobile", str(find(api.list("accounts"), "cardId", str(p, "cardId")), "mobile"));
            data.addProperty("remark", str(ClientCustomerApi.customer(api, me, str(p, "cardId")), "remark"));
            data.addProperty("isStar", "1".equals(str(mark(api, me, str(p, "imIdentifier")), "isStar")) ? "1" : "0");
            data.addProperty("msgNum", String.valueOf(records(str(p, "imIdentifier"), str(acc, "imIdentifier")).size()));
            return ok(data);
        });
    }

    /** Params cardId: the doctor who manages the card (the owner of its customer group), as the patient sees him. */
    private BackendServer.Reply managerInfo(BackendServer.Request r, JsonObject account) {
        return run(r, account, (req, acc) -> {
            String cardId = isPatient(acc) ? str(acc, "cardId") : param(req, "cardId");
            List<JsonObject> groups = api.where("groups", g -> has(g, "memberCards", cardId));
            JsonObject d = groups.isEmpty() ? null : api.doctor(str(groups.get(0), "ownerUid"));
            if (d == null) {
                throw new Refused("暂无健康管家");
            }
            JsonObject data = doctorData(d);
            JsonObject patient = api.patient(cardId);
            data.addProperty("msgNum", String.valueOf(records(str(d, "imIdentifier"), str(patient, "imIdentifier")).size()));
            return ok(data);
        });
    }

    /** Params imIdentifier: the archive of the customer with that IM id. */
    private BackendServer.Reply imArchives(BackendServer.Request r, JsonObject account) {
        return run(r, account, (req, acc) -> {
            JsonObject p = patientByIm(param(req, "imIdentifier"));
            if (p == null || ClientCustomerApi.customer(api, str(acc, "uid"), str(p, "cardId")) == null) {
                throw new Refused("该客户不是您的客户");
            }
            JsonObject data = new JsonObject();
            for (String field : new String[]{"cardId", "archivesId", "name", "sex", "age"}) {
                data.addProperty(field, str(p, field));
            }
            data.addProperty("headPic", str(p, "avatar"));
            data.addProperty("mobile", str(find(api.list("accounts"), "cardId", str(p, "cardId")), "mobile"));
            List<JsonObject> groups = api.where("groups", g -> has(g, "memberCards", str(p, "cardId")));
            data.addProperty("chatGid", groups.isEmpty() ? "" : str(groups.get(0), "imIdentifier"));
            data.addProperty("chatGname", groups.isEmpty() ? "" : str(groups.get(0), "name"));
            return ok(data);
        });
    }

    /** data: the doctor's customers {imIdentifier, name, avatar, cardId}, for contact cards. */
    private BackendServer.Reply myCustomers(BackendServer.Request r, JsonObject account) {
        JsonArray rows = new JsonArray();
        for (JsonObject c : api.where("customers", c -> str(c, "uid").equals(str(account, "uid")))) {
            JsonObject p = api.patient(str(c, "cardId"));
            JsonObject row = new JsonObject();
            for (String field : new String[]{"imIdentifier", "name", "avatar", "cardId"}) {
                row.addProperty(field, str(p, field));
            }
            rows.add(row);
        }
        return ok(rows);
    }

    // ---- standard scripts ----

    /** Params imIdentifier, keywords: the script groups; quoteStatus "1" for scripts already used in that chat. */
    private BackendServer.Reply trickList(BackendServer.Request r, JsonObject account) {
        return ok(tricks(str(account, "uid"), param(r, "imIdentifier"), param(r, "keywords")));
    }

    /** Params trickId, imIdentifier: the doctor used the script in that chat. data: the groups again. */
    private BackendServer.Reply sendTrick(BackendServer.Request r, JsonObject account) {
        return run(r, account, (req, acc) -> {
            String trickId = param(req, "trickId");
            boolean known = false;
            for (JsonElement g : api.list("trickGroups")) {
                known |= find(g.getAsJsonObject().getAsJsonArray("trickList"), "trickId", trickId) != null;
            }
            if (!known) {
                throw new Refused("话术不存在");
            }
            String me = str(acc, "uid");
            String chat = param(req, "imIdentifier");
            if (api.where("trickUses", u -> str(u, "uid").equals(me) && str(u, "trickId").equals(trickId)
                    && str(u, "imIdentifier").equals(chat)).isEmpty()) {
                JsonObject use = new JsonObject();
                use.addProperty("uid", me);
                use.addProperty("trickId", trickId);
                use.addProperty("imIdentifier", chat);
                api.list("trickUses").add(use);
            }
            return ok(tricks(me, chat, ""));
        });
    }

    private JsonArray tricks(String uid, String chat, String keywords) {
        JsonArray groups = new JsonArray();
        for (JsonElement e : api.list("trickGroups")) {
            JsonObject source = e.getAsJsonObject();
            JsonArray list = new JsonArray();
            for (JsonElement t : source.getAsJsonArray("trickList")) {
                JsonObject trick = t.getAsJsonObject().deepCopy();
                if (!keywords.isEmpty() && !str(trick, "title").contains(keywords) && !str(trick, "content").contains(keywords)) {
                    continue;
                }
                boolean used = !api.where("trickUses", u -> str(u, "uid").equals(uid)
                        && str(u, "trickId").equals(str(trick, "trickId")) && str(u, "imIdentifier").equals(chat)).isEmpty();
                trick.addProperty("quoteStatus", used ? "1" : "0");
                list.add(trick);
            }
            JsonObject group = new JsonObject();
            group.addProperty("groupName", str(source, "groupName"));
            group.add("trickList", list);
            groups.add(group);
        }
        return groups;
    }

    // ---- high-risk notes ----

    /**
     * Params keywords. Without keywords every note is in relatedTitleTplList; with them the notes
     * whose title holds them, and in relatedKeywordsTplList the others one of whose keywords does.
     */
    private BackendServer.Reply riskList(BackendServer.Request r, JsonObject account) {
        String keywords = param(r, "keywords");
        JsonArray byTitle = new JsonArray();
        JsonArray byKeyword = new JsonArray();
        for (JsonElement e : api.list("riskTemplates")) {
            JsonObject t = e.getAsJsonObject();
            if (keywords.isEmpty() || str(t, "title").contains(keywords)) {
                byTitle.add(risk(t));
            } else {
                for (JsonElement k : t.getAsJsonArray("keywordsList")) {
                    if (k.getAsString().contains(keywords)) {
                        byKeyword.add(risk(t));
                        break;
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("relatedTitleTplTotal", String.valueOf(byTitle.size()));
        data.addProperty("relatedKeywordsTplTotal", String.valueOf(byKeyword.size()));
        data.add("relatedTitleTplList", byTitle);
        data.add("relatedKeywordsTplList", byKeyword);
        return ok(data);
    }

    /** A note with its whole text: "定义：…原因：…表现：…建议：…". */
    private static JsonObject risk(JsonObject t) {
        JsonObject row = t.deepCopy();
        row.addProperty("content", "定义：" + str(t, "definition") + "原因：" + str(t, "reason")
                + "表现：" + str(t, "expression") + "建议：" + str(t, "suggest"));
        return row;
    }

    /**
     * Params imIdentifier (the customer), tplId. data {isRelated "1" when the customer has a health
     * tag among the note's keywords, relatedText naming them}.
     */
    private BackendServer.Reply riskRelated(BackendServer.Request r, JsonObject account) {
        return run(r, account, (req, acc) -> {
            JsonObject t = find(api.list("riskTemplates"), "tplId", param(req, "tplId"));
            if (t == null) {
                throw new Refused("风险模板不存在");
            }
            JsonObject p = patientByIm(param(req, "imIdentifier"));
            List<String> tags = new ArrayList<>();
            if (p != null && p.has("healthTags")) {
                for (JsonElement tag : p.getAsJsonArray("healthTags")) {
                    if (has(t, "keywordsList", tag.getAsString())) {
                        tags.add(tag.getAsString());
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("isRelated", tags.isEmpty() ? "0" : "1");
            data.addProperty("relatedText", tags.isEmpty() ? "" : "该客户有" + String.join("、", tags) + "，与此风险相关");
            return ok(data);
        });
    }
}
