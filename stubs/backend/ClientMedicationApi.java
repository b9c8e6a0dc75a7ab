/*
 * Part of the client servers' stand-in (see ClientApi): medication. A card's drug plans are the
 * "drugPlans" records (manageId, cardId, drugType 1 plan's drugs, 2 the doctor's own plan, 3 the
 * patient's other medication, drugProName, updateTime), each with its drugList of drugs (drugId,
 * name, dose, frequency and moments as id and name, description) and every drug with its reminder
 * clocks (clockId, clockTime in epoch seconds as text, showTime "HH:mm", clockDesc and the
 * clockNotice the patient sees, startDate and endDate "yyyy-MM-dd", clockStatus "1" when the
 * patient has it in his calendar). The choices are "drugFrequencies" and "drugMoments".
 *
 * A doctor reaches the cards of his customers, a patient his own card; a patient changes only his
 * other medication (drugType 3) and the on/off state and time of his clocks. Both the v2 screens
 * and the older ones (patient/drugList, doctorindicator/getDrugInfo and saveDrug) read and write
 * the same records.
 */
package backend;

import static backend.ClientApi.fail;
import static backend.ClientApi.find;
import static backend.ClientApi.num;
import static backend.ClientApi.ok;
import static backend.ClientApi.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

final class ClientMedicationApi {

    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final ClientApi api;

    private ClientMedicationApi(ClientApi api) {
        this.api = api;
    }

    static void register(ClientApi api, BackendServer server) {
        ClientMedicationApi m = new ClientMedicationApi(api);
        api.signedIn(server, "doctorindicator/drugFrequency", m::frequencies);
        api.signedIn(server, "doctorindicator/drugMoment", m::moments);
        api.signedIn(server, "doctorindicator/v2GetDrugInfo", m::plans);
        api.signedIn(server, "patient/v2DrugList", m::plans);
        api.signedIn(server, "doctorindicator/v2GetManageInfo", m::planDrugs);
        api.signedIn(server, "patient/getCustomDrugInfo", m::planDrugs);
        api.signedIn(server, "doctorindicator/v2SaveDrug", m::saveDrugs);
        api.signedIn(server, "patient/saveDrug", m::saveDrugs);
        api.signedIn(server, "doctorindicator/saveDrugClock", m::saveClocks);
        api.signedIn(server, "patient/changeDrug", m::changeClock);
        api.signedIn(server, "patient/drugList", m::oldDrugList);
        api.signedIn(server, "doctorindicator/getDrugInfo", m::oldPlans);
        api.signedIn(server, "doctorindicator/saveDrug", m::oldSave);
    }

    /** Thrown for a refused request; its message is the reply's msg. */
    private static final class Refused extends RuntimeException {
        Refused(String msg) {
            super(msg);
        }
    }

    private interface Call {
        BackendServer.Reply handle(BackendServer.Request r, JsonObject account, String cardId);
    }

    private static boolean isPatient(JsonObject account) {
        return "1".equals(str(account, "userType"));
    }

    /**
     * The card the request is about: the patient's own (a cardId param, when sent, must be it), or
     * one of the doctor's customers.
     */
    private String card(BackendServer.Request r, JsonObject account) {
        String cardId = r.param("cardId") == null ? "" : r.param("cardId");
        if (isPatient(account)) {
            if (!cardId.isEmpty() && !cardId.equals(str(account, "cardId"))) {
                throw new Refused("无权查看该档案");
            }
            return str(account, "cardId");
        }
        if (ClientCustomerApi.customer(api, str(account, "uid"), cardId) == null) {
            throw new Refused("无权查看该客户");
        }
        return cardId;
    }

    private List<JsonObject> plansOf(String cardId) {
        return api.where("drugPlans", p -> str(p, "cardId").equals(cardId));
    }

    private JsonObject plan(String cardId, String manageId) {
        for (JsonObject p : plansOf(cardId)) {
            if (str(p, "manageId").equals(manageId)) {
                return p;
            }
        }
        throw new Refused("用药方案不存在");
    }

    /** The plan holding the drug, among the plans of the card. */
    private JsonObject planOfDrug(String cardId, String drugId) {
        for (JsonObject p : plansOf(cardId)) {
            if (find(p.getAsJsonArray("drugList"), "drugId", drugId) != null) {
                return p;
            }
        }
        throw new Refused("药品不存在");
    }

    /** A patient changes only his other medication. */
    private static void mayEdit(JsonObject account, JsonObject plan) {
        if (isPatient(account) && num(plan, "drugType") != 3) {
            throw new Refused("该用药方案由医生制定，不能修改");
        }
    }

    // ---- dictionaries ----

    private BackendServer.Reply frequencies(BackendServer.Request r, JsonObject account) {
        return ok(api.list("drugFrequencies"));
    }

    /** The moments, none selected. */
    private BackendServer.Reply moments(BackendServer.Request r, JsonObject account) {
        JsonArray moments = api.list("drugMoments").deepCopy();
        for (JsonElement e : moments) {
            e.getAsJsonObject().addProperty("isSelected", 0);
        }
        return ok(moments);
    }

    // ---- v2 screens ----

    /** Params cardId. data: the card's plans {manageId, drugProName, otherDrug, drugType, drugList}. */
    private BackendServer.Reply plans(BackendServer.Request r, JsonObject account) {
        return run(r, account, (req, acc, cardId) -> {
            JsonArray groups = new JsonArray();
            for (JsonObject p : plansOf(cardId)) {
                JsonObject group = new JsonObject();
                for (String field : new String[]{"manageId", "drugProName", "otherDrug", "drugType", "drugList"}) {
                    group.add(field, p.get(field).deepCopy());
                }
                groups.add(group);
            }
            return ok(groups);
        });
    }

    /** Params cardId, manageId. data {manageId, otherDrug, drugList}; a patient gets his other medication only. */
    private BackendServer.Reply planDrugs(BackendServer.Request r, JsonObject account) {
        return run(r, account, (req, acc, cardId) -> {
            JsonObject p = plan(cardId, param(req, "manageId"));
            mayEdit(acc, p);
            JsonObject data = new JsonObject();
            data.addProperty("manageId", str(p, "manageId"));
            data.addProperty("otherDrug", str(p, "otherDrug"));
            data.add("drugList", p.get("drugList").deepCopy());
            return ok(data);
        });
    }

    /**
     * Params cardId, drugStr: a JSON array of plans {manageId, drugProName, drugList}. Each plan's
     * drugs become the list sent (name, single dose and frequency needed); drugs sent with their
     * drugId stay that drug, the others are new. Nothing is kept when one plan is refused.
     */
    private BackendServer.Reply saveDrugs(BackendServer.Request r, JsonObject account) {
        return run(r, account, (req, acc, cardId) -> {
            JsonArray sent = JsonParser.parseString(param(req, "drugStr")).getAsJsonArray();
            List<JsonObject> plans = new ArrayList<>();
            for (JsonElement e : sent) {
                JsonObject p = plan(cardId, str(e.getAsJsonObject(), "manageId"));
                mayEdit(acc, p);
                for (JsonElement d : drugs(e.getAsJsonObject())) {
                    checkDrug(d.getAsJsonObject());
                }
                plans.add(p);
            }
            for (int i = 0; i < plans.size(); i++) {
                JsonObject p = plans.get(i);
                JsonArray drugs = new JsonArray();
                for (JsonElement e : drugs(sent.get(i).getAsJsonObject())) {
                    JsonObject d = e.getAsJsonObject();
                    JsonObject old = find(p.getAsJsonArray("drugList"), "drugId", str(d, "drugId"));
                    JsonObject drug = new JsonObject();
                    drug.addProperty("drugId", old != null ? str(old, "drugId") : nextId("drugId"));
                    for (String field : new String[]{"drugName", "drugDose", "drugFrequencyId", "drugFrequencyName",
                            "drugMomentIds", "drugMomentName", "drugDesc"}) {
                        drug.addProperty(field, str(d, field).trim());
                    }
                    drug.add("clockList", clocks(d.getAsJsonArray("clockList"), old));
                    drugs.add(drug);
                }
                p.add("drugList", drugs);
                touch(p);
            }
            return ok(null);
        });
    }

    private static void checkDrug(JsonObject d) {
        if (str(d, "drugName").trim().isEmpty()) {
            throw new Refused("请填写药品名称");
        }
        if (str(d, "drugDose").trim().isEmpty()) {
            throw new Refused("请填写单次用药剂量");
        }
        if (str(d, "drugFrequencyName").trim().isEmpty()) {
            throw new Refused("请选择用药频次");
        }
    }

    /**
     * Params drugId, clockStr: a JSON array of clocks, each with a time, a start and an end date
     * not before the start. They become the drug's clocks.
     */
    private BackendServer.Reply saveClocks(BackendServer.Request r, JsonObject account) {
        try {
            return clocksOfDrug(r, account);
        } catch (Refused e) {
            return fail(1, e.getMessage());
        }
    }

    private BackendServer.Reply clocksOfDrug(BackendServer.Request req, JsonObject acc) {
        String drugId = param(req, "drugId");
        List<JsonObject> holding = api.where("drugPlans", x -> find(x.getAsJsonArray("drugList"), "drugId", drugId) != null);
        if (holding.isEmpty()) {
            throw new Refused("药品不存在");
        }
        JsonObject p = holding.get(0);
        if (isPatient(acc) ? !str(p, "cardId").equals(str(acc, "cardId"))
                : ClientCustomerApi.customer(api, str(acc, "uid"), str(p, "cardId")) == null) {
            throw new Refused("无权修改该药品");
        }
        mayEdit(acc, p);
        JsonArray sent = JsonParser.parseString(param(req, "clockStr")).getAsJsonArray();
        for (JsonElement e : sent) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "showTime").isEmpty() || str(c, "startDate").isEmpty() || str(c, "endDate").isEmpty()
                    || LocalDate.parse(str(c, "endDate")).isBefore(LocalDate.parse(str(c, "startDate")))) {
                throw new Refused("设置失败，请检查日期设置");
            }
        }
        JsonObject drug = find(p.getAsJsonArray("drugList"), "drugId", drugId);
        drug.add("clockList", clocks(sent, drug));
        touch(p);
        return ok(null);
    }

    /**
     * Params cardId, drugId, clockId, clockTime (epoch seconds), clockStatus ("1" on, "0" off): the
     * clock's state and time; its shown time follows clockTime.
     */
    private BackendServer.Reply changeClock(BackendServer.Request r, JsonObject account) {
        return run(r, account, (req, acc, cardId) -> {
            JsonObject p = planOfDrug(cardId, param(req, "drugId"));
            JsonObject drug = find(p.getAsJsonArray("drugList"), "drugId", param(req, "drugId"));
            JsonObject clock = find(drug.getAsJsonArray("clockList"), "clockId", param(req, "clockId"));
            String status = param(req, "clockStatus");
            if (clock == null) {
                throw new Refused("提醒不存在");
            }
            if (!status.equals("0") && !status.equals("1")) {
                throw new Refused("提醒状态有误");
            }
            String time = param(req, "clockTime");
            if (time.matches("\\d+")) {
                clock.addProperty("clockTime", time);
                clock.addProperty("showTime", LocalDateTime.ofInstant(Instant.ofEpochSecond(Long.parseLong(time)),
                        ZoneId.systemDefault()).toLocalTime().toString());
            }
            clock.addProperty("clockStatus", status);
            return ok(null);
        });
    }

    // ---- older screens ----

    /**
     * Params cardId. data: the plans that have drugs {title, updateTime, medicineList {subTitle,
     * subText}, remindList (drugs with clocks) {drugId, subTitle, drugDose, drugDesc, clockList}}.
     */
    private BackendServer.Reply oldDrugList(BackendServer.Request r, JsonObject account) {
        return run(r, account, (req, acc, cardId) -> {
            JsonArray rows = new JsonArray();
            for (JsonObject p : plansOf(cardId)) {
                JsonArray medicines = new JsonArray();
                JsonArray reminders = new JsonArray();
                for (JsonElement e : p.getAsJsonArray("drugList")) {
                    JsonObject d = e.getAsJsonObject();
                    JsonObject medicine = new JsonObject();
                    medicine.addProperty("subTitle", str(d, "drugName"));
                    StringBuilder text = new StringBuilder(str(d, "drugDose"));
                    for (String part : new String[]{str(d, "drugFrequencyName").replaceAll("\\[[A-Z0-9]+\\]", "").trim(),
                            str(d, "drugMomentName")}) {
                        if (!part.isEmpty()) {
                            text.append(text.length() == 0 ? "" : "，").append(part);
                        }
                    }
                    medicine.addProperty("subText", text.toString());
                    medicines.add(medicine);
                    if (d.getAsJsonArray("clockList").size() > 0) {
                        JsonObject reminder = new JsonObject();
                        reminder.addProperty("drugId", str(d, "drugId"));
                        reminder.addProperty("subTitle", str(d, "drugName"));
                        reminder.addProperty("drugDose", str(d, "drugDose"));
                        reminder.addProperty("drugDesc", str(d, "drugDesc"));
                        reminder.add("clockList", d.get("clockList").deepCopy());
                        reminders.add(reminder);
                    }
                }
                if (medicines.size() > 0) {
                    JsonObject row = new JsonObject();
                    row.addProperty("title", str(p, "drugProName"));
                    row.addProperty("updateTime", str(p, "updateTime"));
                    row.add("medicineList", medicines);
                    row.add("remindList", reminders);
                    rows.add(row);
                }
            }
            return ok(rows);
        });
    }

    /**
     * Params cardId. data: the doctor's plans of the card (drugType 1 and 2) {manageId, name,
     * drugProName, drugType, otherDrug, drugList {drugName, drugDose, drugDesc, clockList}}.
     */
    private BackendServer.Reply oldPlans(BackendServer.Request r, JsonObject account) {
        return run(r, account, (req, acc, cardId) -> {
            JsonArray rows = new JsonArray();
            for (JsonObject p : plansOf(cardId)) {
                if (num(p, "drugType") == 3) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("manageId", str(p, "manageId"));
                row.addProperty("name", str(p, "drugProName"));
                row.addProperty("drugProName", str(p, "drugProName"));
                row.addProperty("drugType", str(p, "drugType"));
                row.addProperty("otherDrug", str(p, "otherDrug"));
                JsonArray drugs = new JsonArray();
                for (JsonElement e : p.getAsJsonArray("drugList")) {
                    JsonObject d = e.getAsJsonObject();
                    JsonObject drug = new JsonObject();
                    for (String field : new String[]{"drugName", "drugDose", "drugDesc"}) {
                        drug.addProperty(field, str(d, field));
                    }
                    drug.add("clockList", d.get("clockList").deepCopy());
                    drugs.add(drug);
                }
                row.add("drugList", drugs);
                rows.add(row);
            }
            return ok(rows);
        });
    }

    /**
     * Params cardId, drugStr: a JSON array of the doctor's plans as getDrugInfo gave them, plans
     * added on the screen with manageId "0". Drugs are known again by their name (keeping their id,
     * frequency and moments); a plan's drugs and their clocks become the ones sent.
     */
    private BackendServer.Reply oldSave(BackendServer.Request r, JsonObject account) {
        return run(r, account, (req, acc, cardId) -> {
            if (isPatient(acc)) {
                throw new Refused("无权修改用药方案");
            }
            JsonArray sent = JsonParser.parseString(param(req, "drugStr")).getAsJsonArray();
            for (JsonElement e : sent) {
                JsonObject s = e.getAsJsonObject();
                String manageId = str(s, "manageId");
                if (!manageId.isEmpty() && !manageId.equals("0")) {
                    plan(cardId, manageId);
                }
                if (str(s, "name").trim().isEmpty() && str(s, "drugProName").trim().isEmpty()) {
                    throw new Refused("请填写方案名称");
                }
                for (JsonElement d : drugs(s)) {
                    if (str(d.getAsJsonObject(), "drugName").trim().isEmpty()) {
                        throw new Refused("请填写药品名称");
                    }
                }
            }
            for (JsonElement e : sent) {
                JsonObject s = e.getAsJsonObject();
                String manageId = str(s, "manageId");
                JsonObject p;
                if (manageId.isEmpty() || manageId.equals("0")) {
                    p = new JsonObject();
                    p.addProperty("manageId", nextId("manageId"));
                    p.addProperty("cardId", cardId);
                    p.addProperty("drugType", str(s, "drugType").matches("[12]") ? Integer.parseInt(str(s, "drugType")) : 2);
                    p.addProperty("otherDrug", str(s, "otherDrug"));
                    p.add("drugList", new JsonArray());
                    api.list("drugPlans").add(p);
                } else {
                    p = plan(cardId, manageId);
                }
                p.addProperty("drugProName", (str(s, "name").trim().isEmpty() ? str(s, "drugProName") : str(s, "name")).trim());
                JsonArray olds = p.getAsJsonArray("drugList");
                List<JsonObject> kept = new ArrayList<>();
                JsonArray drugs = new JsonArray();
                for (JsonElement de : drugs(s)) {
                    JsonObject d = de.getAsJsonObject();
                    JsonObject old = null;
                    for (JsonElement oe : olds) {
                        JsonObject o = oe.getAsJsonObject();
                        if (!kept.contains(o) && str(o, "drugName").equals(str(d, "drugName").trim())) {
                            old = o;
                            kept.add(o);
                            break;
                        }
                    }
                    JsonObject drug = new JsonObject();
                    drug.addProperty("drugId", old != null ? str(old, "drugId") : nextId("drugId"));
                    drug.addProperty("drugName", str(d, "drugName").trim());
                    drug.addProperty("drugDose", str(d, "drugDose").trim());
                    for (String field : new String[]{"drugFrequencyId", "drugFrequencyName", "drugMomentIds", "drugMomentName"}) {
                        drug.addProperty(field, str(old, field));
                    }
                    drug.addProperty("drugDesc", str(d, "drugDesc").trim());
                    drug.add("clockList", clocks(d.getAsJsonArray("clockList"), old));
                    drugs.add(drug);
                }
                p.add("drugList", drugs);
                touch(p);
            }
            return ok(null);
        });
    }

    // ---- shared ----

    private BackendServer.Reply run(BackendServer.Request r, JsonObject account, Call call) {
        try {
            return call.handle(r, account, card(r, account));
        } catch (Refused e) {
            return fail(1, e.getMessage());
        }
    }

    private static String param(BackendServer.Request r, String name) {
        return r.param(name) == null ? "" : r.param(name);
    }

    private static JsonArray drugs(JsonObject plan) {
        JsonElement list = plan.get("drugList");
        return list == null || !list.isJsonArray() ? new JsonArray() : list.getAsJsonArray();
    }

    /**
     * The clocks sent, as stored: a clock keeps its id when the drug had it (or, without an id, a
     * clock at the same time), new ones get one; the remark is what the patient is shown.
     */
    private JsonArray clocks(JsonArray sent, JsonObject oldDrug) {
        JsonArray olds = oldDrug == null ? new JsonArray() : oldDrug.getAsJsonArray("clockList");
        JsonArray out = new JsonArray();
        if (sent == null) {
            return out;
        }
        for (JsonElement e : sent) {
            JsonObject c = e.getAsJsonObject();
            JsonObject old = find(olds, "clockId", str(c, "clockId"));
            if (old == null && !c.has("clockId")) {
                old = find(olds, "showTime", str(c, "showTime"));
            }
            JsonObject clock = new JsonObject();
            clock.addProperty("clockId", old != null ? str(old, "clockId") : nextId("clockId"));
            for (String field : new String[]{"clockTime", "showTime", "clockDesc", "startDate", "endDate"}) {
                clock.addProperty(field, str(c, field));
            }
            clock.addProperty("clockNotice", str(c, "clockDesc").isEmpty() ? str(c, "clockNotice") : str(c, "clockDesc"));
            clock.addProperty("clockStatus", "1".equals(str(c, "clockStatus")) ? "1" : "0");
            out.add(clock);
        }
        return out;
    }

    /** One more than the largest id of that kind in the plans. */
    private String nextId(String kind) {
        long max = 0;
        for (JsonElement pe : api.list("drugPlans")) {
            JsonObject p = pe.getAsJsonObject();
            max = Math.max(max, number(p, kind));
            for (JsonElement de : p.getAsJsonArray("drugList")) {
                JsonObject d = de.getAsJsonObject();
                max = Math.max(max, number(d, kind));
                for (JsonElement ce : d.getAsJsonArray("clockList")) {
                    max = Math.max(max, number(ce.getAsJsonObject(), kind));
                }
            }
        }
        return String.valueOf(max + 1);
    }

    private static long number(JsonObject o, String field) {
        String s = str(o, field);
        return s.matches("\\d{1,18}") ? Long.parseLong(s) : 0;
    }

    private static void touch(JsonObject plan) {
        plan.addProperty("updateTime", LocalDateTime.now().format(MINUTE));
    }
}
