/*
 * Part of the client servers' stand-in (see ClientApi): health-management plans and indicator
 * records, for the doctor (doctorindicator/..., doctorpatient/...) and the patient
 * (pindicator/...). "indicators" is the catalogue: each indicator with its items (id, name, unit,
 * input limits min and max, normal band normalMin..normalMax) and the chart axis of each unit.
 * "plans" are the cards' management plans (status run, finish or del), "indicatorRecords" the
 * recorded values (values by item id, date, time, the plan they were recorded under and its
 * medication at that time), "planRevisions" a copy of a plan at each save with the kinds of
 * change (1 plan, 2 medication, 3 other drugs). A doctor reads the cards he may see
 * (ClientCustomerApi.canSee) and changes them only as a member of the card's management team; a
 * patient works on the card he sends (his own when none).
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
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ClientPlanApi {

    private static final int PAGE_SIZE = 10;
    /** Unit of manageCycleType 1..3 and of remindCycleType 0..2. */
    private static final String[] CYCLE_UNITS = {"", "周", "月", "年"};
    private static final String[] REMIND_UNITS = {"日", "周", "月"};
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final ClientApi api;

    private ClientPlanApi(ClientApi api) {
        this.api = api;
    }

    interface Handler {
        BackendServer.Reply handle(BackendServer.Request r, JsonObject account, String cardId);
    }

    static void register(ClientApi api, BackendServer server) {
        ClientPlanApi p = new ClientPlanApi(api);
        p.read(server, p::manageInfo, "doctorpatient/manageInfo");
        p.read(server, p::indicatorList, "doctorIndicator/indicatorList", "pindicator/indicatorList");
        p.read(server, p::indicatorDetail, "doctorindicator/indicatorDetail", "pindicator/indicatorDetail");
        p.read(server, p::chart, "doctorpatient/getChartRecord", "pindicator/getChartRecord");
        p.read(server, p::recordList, "doctorindicator/recordlist", "pindicator/recordlist");
        p.read(server, p::indicatorInfo, "doctorindicator/indicatorInfo", "pindicator/indicatorInfo");
        p.change(server, p::record, "pindicator/recordIndicator", "doctorindicator/recordIndicator");
        p.change(server, p::modifyRecord, "pindicator/modifyRecordIndicator", "doctorindicator/modifyRecordIndicator");
        p.change(server, (r, a, c) -> p.endPlan(r, c, "del"), "doctorindicator/delManage");
        p.change(server, (r, a, c) -> p.endPlan(r, c, "finish"), "doctorindicator/finishManage");
        p.read(server, p::getManageInfo, "doctorindicator/getManageInfo");
        p.change(server, p::saveManage, "doctorindicator/saveManage");
        p.read(server, p::revisions, "doctorindicator/indicatorRevision");
        p.read(server, p::runningPlans, "pindicator/runManageListV2");
        p.read(server, p::finishedPlans, "pindicator/finishManageList");
        p.read(server, p::planRecords, "pindicator/indicatorRecord");
    }

    private void read(BackendServer server, Handler h, String... paths) {
        add(server, h, false, paths);
    }

    private void change(BackendServer server, Handler h, String... paths) {
        add(server, h, true, paths);
    }

    /** Routes the paths to the handler with the card of the request, once the account may use it. */
    private void add(BackendServer server, Handler h, boolean changes, String... paths) {
        for (String path : paths) {
            api.signedIn(server, path, (r, account) -> {
                String cardId = r.param("cardId") == null || r.param("cardId").isEmpty()
                        ? str(account, "cardId") : r.param("cardId");
                if (!"1".equals(str(account, "userType"))) {
                    String uid = str(account, "uid");
                    if (!ClientCustomerApi.canSee(api, uid, cardId)) {
                        return fail(1, "无权查看该客户");
                    }
                    if (changes && !ClientCustomerApi.inTeam(api, uid, cardId)) {
                        return fail(1, "当前账号不在患者管理组内");
                    }
                }
                return h.handle(r, account, cardId);
            });
        }
    }

    // ---- store ----

    private JsonObject indicator(String indicatorId) {
        return find(api.list("indicators"), "indicatorId", String.valueOf(indicatorId));
    }

    private static List<JsonObject> items(JsonObject indicator) {
        List<JsonObject> items = new ArrayList<>();
        if (indicator != null) {
            for (JsonElement e : indicator.getAsJsonArray("subList")) {
                items.add(e.getAsJsonObject());
            }
        }
        return items;
    }

    private List<JsonObject> plans(String cardId, String status) {
        List<JsonObject> plans = api.where("plans", p -> str(p, "cardId").equals(cardId) && str(p, "status").equals(status));
        plans.sort(Comparator.comparing((JsonObject p) -> str(p, "startTime")).reversed());
        return plans;
    }

    private JsonObject runningPlan(String cardId, String indicatorId) {
        for (JsonObject p : plans(cardId, "run")) {
            if (str(p, "indicatorId").equals(indicatorId)) {
                return p;
            }
        }
        return null;
    }

    /** The card's records of the indicator, oldest first. */
    private List<JsonObject> records(String cardId, String indicatorId) {
        List<JsonObject> found = api.where("indicatorRecords",
                x -> str(x, "cardId").equals(cardId) && str(x, "indicatorId").equals(indicatorId));
        found.sort(Comparator.comparing(ClientPlanApi::when));
        return found;
    }

    private static String when(JsonObject record) {
        return str(record, "date") + " " + str(record, "time");
    }

    private static String value(JsonObject record, JsonObject item) {
        return record == null ? "" : str(record.getAsJsonObject("values"), str(item, "id"));
    }

    /** "0" inside the normal band (or when there is none), "1" above it, "2" below it. */
    private static String level(JsonObject item, String value) {
        double min = item.get("normalMin").getAsDouble();
        double max = item.get("normalMax").getAsDouble();
        if (value.isEmpty() || max <= min) {
            return "0";
        }
        double v = Double.parseDouble(value);
        return v > max ? "1" : v < min ? "2" : "0";
    }

    private static String drugText(JsonObject drug, String sep) {
        StringBuilder sb = new StringBuilder(str(drug, "drugName"));
        for (String field : new String[]{"drugDose", "drugDesc"}) {
            if (!str(drug, field).isEmpty()) {
                sb.append(sep).append(str(drug, field));
            }
        }
        return sb.toString();
    }

    private static String medication(JsonObject plan) {
        List<String> drugs = new ArrayList<>();
        if (plan != null && plan.has("drugList")) {
            for (JsonElement d : plan.getAsJsonArray("drugList")) {
                drugs.add(drugText(d.getAsJsonObject(), " "));
            }
        }
        return String.join("；", drugs);
    }

    private static JsonObject info(int type, String title, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("title", title);
        o.addProperty("desc", desc);
        return o;
    }

    /** Target, cycle, record frequency and start of a plan, as title/desc rows. */
    private static JsonArray planInfo(JsonObject plan) {
        JsonArray rows = new JsonArray();
        rows.add(info(0, "计划目标", str(plan, "target")));
        rows.add(info(0, "管理周期", str(plan, "manageCycle") + CYCLE_UNITS[Integer.parseInt(str(plan, "manageCycleType"))]));
        rows.add(info(0, "记录频次", str(plan, "remindCycle") + REMIND_UNITS[Integer.parseInt(str(plan, "remindCycleType"))]
                + str(plan, "remindFrequency") + "次"));
        rows.add(info(0, "开始时间", str(plan, "startTime")));
        return rows;
    }

    /** planInfo with the medication (type 1: opens the pill reminders) and the other drugs. */
    private static JsonArray manageInfo(JsonObject plan) {
        JsonArray rows = planInfo(plan);
        rows.add(info(1, "用药方案", medication(plan)));
        rows.add(info(0, "其他用药", str(plan, "otherDrug")));
        return rows;
    }

    /** Latest values of the items as {name, value, level}; value "" when never recorded. */
    private JsonArray latest(String cardId, JsonObject indicator) {
        List<JsonObject> records = records(cardId, str(indicator, "indicatorId"));
        JsonArray rows = new JsonArray();
        for (JsonObject item : items(indicator)) {
            String value = "";
            for (JsonObject record : records) {
                value = value(record, item).isEmpty() ? value : value(record, item);
            }
            JsonObject row = new JsonObject();
            row.addProperty("name", str(item, "name"));
            row.addProperty("value", value);
            row.addProperty("level", level(item, value));
            rows.add(row);
        }
        return rows;
    }

    /** The items of the indicator as {id, name, valueTxt} with nothing entered yet. */
    private static JsonArray entryItems(JsonObject indicator) {
        JsonArray rows = new JsonArray();
        for (JsonObject item : items(indicator)) {
            JsonObject row = new JsonObject();
            row.addProperty("id", str(item, "id"));
            row.addProperty("name", str(item, "name"));
            row.addProperty("valueTxt", "");
            rows.add(row);
        }
        return rows;
    }

    /** Each item with its first and last value recorded under the plan ("--" when none). */
    private JsonArray startAndEnd(JsonObject plan) {
        List<JsonObject> records = records(str(plan, "cardId"), str(plan, "indicatorId"));
        records.removeIf(x -> !str(x, "manageId").equals(str(plan, "manageId")));
        JsonArray rows = new JsonArray();
        for (JsonObject item : items(indicator(str(plan, "indicatorId")))) {
            List<String> values = new ArrayList<>();
            for (JsonObject record : records) {
                if (!value(record, item).isEmpty()) {
                    values.add(value(record, item));
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("name", str(item, "name"));
            row.addProperty("startValue", values.isEmpty() ? "--" : values.get(0));
            row.addProperty("endValue", values.isEmpty() ? "--" : values.get(values.size() - 1));
            rows.add(row);
        }
        return rows;
    }

    private static String nextId(JsonArray list, String field, int first) {
        int max = first - 1;
        for (JsonElement e : list) {
            max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), field)));
        }
        return String.valueOf(max + 1);
    }

    // ---- the doctor's dashboard and the indicator screens ----

    /**
     * Params cardId, page. data {indicatorStatus ("1" once anything is recorded), materialStatus
     * ("1" when review reminders are set), drugTime (the pill times of the running plans),
     * manageList: the running plans with their latest values, plan rows and items}.
     */
    private BackendServer.Reply manageInfo(BackendServer.Request r, JsonObject account, String cardId) {
        List<JsonObject> rows = new ArrayList<>();
        Set<String> times = new LinkedHashSet<>();
        for (JsonObject plan : plans(cardId, "run")) {
            JsonObject indicator = indicator(str(plan, "indicatorId"));
            List<JsonObject> records = records(cardId, str(plan, "indicatorId"));
            JsonObject row = new JsonObject();
            for (String field : new String[]{"manageId", "indicatorId", "title"}) {
                row.addProperty(field, str(plan, field));
            }
            row.addProperty("recordTime", records.isEmpty() ? "暂无记录" : "最近记录：" + when(records.get(records.size() - 1)));
            row.add("recordList", latest(cardId, indicator));
            row.add("manageInfo", manageInfo(plan));
            row.add("subList", entryItems(indicator));
            rows.add(row);
            for (JsonElement drug : plan.getAsJsonArray("drugList")) {
                for (JsonElement clock : drug.getAsJsonObject().getAsJsonArray("clockList")) {
                    times.add(str(clock.getAsJsonObject(), "showTime"));
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("indicatorStatus", api.where("indicatorRecords", x -> str(x, "cardId").equals(cardId)).isEmpty() ? "0" : "1");
        data.addProperty("materialStatus", api.where("reviews", x -> str(x, "cardId").equals(cardId)).isEmpty() ? "0" : "1");
        times.remove("");
        data.addProperty("drugTime", String.join(" ", times));
        data.add("manageList", page(rows, r.param("page"), PAGE_SIZE));
        return ok(data);
    }

    /** data: every indicator with status 1 (running plan), 2 (recorded or planned before) or 0. */
    private BackendServer.Reply indicatorList(BackendServer.Request r, JsonObject account, String cardId) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : api.list("indicators")) {
            String id = str(e.getAsJsonObject(), "indicatorId");
            boolean before = !records(cardId, id).isEmpty() || !api.where("plans", p -> str(p, "cardId").equals(cardId)
                    && str(p, "indicatorId").equals(id) && str(p, "status").equals("finish")).isEmpty();
            JsonObject row = new JsonObject();
            row.addProperty("indicatorId", id);
            row.addProperty("name", str(e.getAsJsonObject(), "name"));
            row.addProperty("status", runningPlan(cardId, id) != null ? 1 : before ? 2 : 0);
            row.addProperty("isSelectid", 0);
            rows.add(row);
        }
        return ok(rows);
    }

    /**
     * Param indicatorId. data {manageId, title, recordSubList (first and last value of each item
     * under the running plan; empty without one), setSubList (the items to enter a value for)}.
     */
    private BackendServer.Reply indicatorDetail(BackendServer.Request r, JsonObject account, String cardId) {
        JsonObject indicator = indicator(r.param("indicatorId"));
        if (indicator == null) {
            return fail(2, "指标不存在");
        }
        JsonObject plan = runningPlan(cardId, str(indicator, "indicatorId"));
        JsonObject data = new JsonObject();
        data.addProperty("manageId", str(plan, "manageId"));
        data.addProperty("title", str(plan, "title"));
        data.add("recordSubList", plan == null ? new JsonArray() : startAndEnd(plan));
        data.add("setSubList", entryItems(indicator));
        return ok(data);
    }

    /**
     * Param indicatorId. data: one chart per unit {unit, coordList (axis), dateList, recordInfo:
     * each item of the unit with its normal band and its values, oldest first}.
     */
    private BackendServer.Reply chart(BackendServer.Request r, JsonObject account, String cardId) {
        JsonObject indicator = indicator(r.param("indicatorId"));
        if (indicator == null) {
            return fail(2, "指标不存在");
        }
        List<JsonObject> records = records(cardId, str(indicator, "indicatorId"));
        Set<String> units = new LinkedHashSet<>();
        for (JsonObject item : items(indicator)) {
            units.add(str(item, "unit"));
        }
        JsonArray charts = new JsonArray();
        for (String unit : units) {
            JsonArray dates = new JsonArray();
            JsonArray lines = new JsonArray();
            for (JsonObject item : items(indicator)) {
                if (!str(item, "unit").equals(unit)) {
                    continue;
                }
                JsonArray points = new JsonArray();
                for (JsonObject record : records) {
                    if (!value(record, item).isEmpty()) {
                        JsonObject point = new JsonObject();
                        point.addProperty("date", when(record));
                        point.addProperty("value", value(record, item));
                        points.add(point);
                        if (!dates.contains(record.get("date"))) {
                            dates.add(record.get("date"));
                        }
                    }
                }
                JsonObject line = new JsonObject();
                line.addProperty("name", str(item, "name"));
                line.add("normalMin", item.get("normalMin"));
                line.add("normalMax", item.get("normalMax"));
                line.add("recordList", points);
                lines.add(line);
            }
            if (dates.size() == 0) {
                continue;
            }
            JsonObject chart = new JsonObject();
            chart.addProperty("unit", unit);
            JsonObject axes = indicator.getAsJsonObject("axes");
            chart.add("coordList", axes != null && axes.has(unit) ? axes.get(unit) : new JsonArray());
            chart.add("dateList", dates);
            chart.add("recordInfo", lines);
            charts.add(chart);
        }
        return ok(charts);
    }

    /** A record as {recordId, date, drug, valueList}. */
    private static JsonObject recordRow(JsonObject record, JsonObject indicator) {
        JsonObject row = new JsonObject();
        row.addProperty("recordId", str(record, "recordId"));
        row.addProperty("date", when(record));
        row.addProperty("drug", str(record, "drug"));
        JsonArray values = new JsonArray();
        for (JsonObject item : items(indicator)) {
            if (!value(record, item).isEmpty()) {
                JsonObject v = new JsonObject();
                v.addProperty("name", str(item, "name"));
                v.addProperty("value", value(record, item));
                values.add(v);
            }
        }
        row.add("valueList", values);
        return row;
    }

    /** Params indicatorId, onlyDrug ("1": records with medication), page. data {totalNum, recordList}, newest first. */
    private BackendServer.Reply recordList(BackendServer.Request r, JsonObject account, String cardId) {
        JsonObject indicator = indicator(r.param("indicatorId"));
        if (indicator == null) {
            return fail(2, "指标不存在");
        }
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> records = records(cardId, str(indicator, "indicatorId"));
        for (int i = records.size() - 1; i >= 0; i--) {
            if (!"1".equals(r.param("onlyDrug")) || !str(records.get(i), "drug").isEmpty()) {
                rows.add(recordRow(records.get(i), indicator));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalNum", String.valueOf(rows.size()));
        data.add("recordList", page(rows, r.param("page"), PAGE_SIZE));
        return ok(data);
    }

    /**
     * Params indicatorId, recordId ("" for a new record). data {indicatorInfo {recordDate,
     * recordTime (epoch seconds), subList: items with unit, input limits and the record's value}}.
     */
    private BackendServer.Reply indicatorInfo(BackendServer.Request r, JsonObject account, String cardId) {
        JsonObject indicator = indicator(r.param("indicatorId"));
        if (indicator == null) {
            return fail(2, "指标不存在");
        }
        JsonObject record = null;
        if (r.param("recordId") != null && !r.param("recordId").isEmpty()) {
            record = ownRecord(r, cardId);
            if (record == null) {
                return fail(3, "记录不存在");
            }
        }
        JsonArray items = new JsonArray();
        for (JsonObject item : items(indicator)) {
            JsonObject i = new JsonObject();
            for (String field : new String[]{"id", "name", "unit", "min", "max"}) {
                i.addProperty(field, str(item, field));
            }
            i.addProperty("value", value(record, item));
            items.add(i);
        }
        JsonObject info = new JsonObject();
        info.addProperty("recordDate", str(record, "date"));
        info.addProperty("recordTime", record == null ? "" : String.valueOf(
                LocalDateTime.parse(str(record, "date") + "T" + str(record, "time")).atZone(ZoneId.systemDefault()).toEpochSecond()));
        info.add("subList", items);
        JsonObject data = new JsonObject();
        data.add("indicatorInfo", info);
        return ok(data);
    }

    private JsonObject ownRecord(BackendServer.Request r, String cardId) {
        JsonObject record = find(api.list("indicatorRecords"), "recordId", String.valueOf(r.param("recordId")));
        return record != null && str(record, "cardId").equals(cardId)
                && str(record, "indicatorId").equals(r.param("indicatorId")) ? record : null;
    }

    /**
     * Checks recordValue ({item id: value}) against the indicator's items and input limits and
     * writes the values, date and time (recordDate, recordTime in epoch seconds; now when absent)
     * into the record. Returns the error reply, or null.
     */
    private BackendServer.Reply fill(JsonObject record, JsonObject indicator, BackendServer.Request r) {
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(String.valueOf(r.param("recordValue")));
        } catch (RuntimeException e) {
            parsed = null;
        }
        JsonObject values = new JsonObject();
        if (parsed != null && parsed.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : parsed.getAsJsonObject().entrySet()) {
                JsonObject item = null;
                for (JsonObject i : items(indicator)) {
                    item = str(i, "id").equals(e.getKey()) ? i : item;
                }
                String value = e.getValue().getAsString().trim();
                if (item == null) {
                    return fail(5, "指标项不存在");
                }
                if (value.isEmpty()) {
                    continue;
                }
                double v;
                try {
                    v = Double.parseDouble(value);
                } catch (NumberFormatException ex) {
                    return fail(6, str(item, "name") + "数值格式错误");
                }
                if (v < Double.parseDouble(str(item, "min")) || v > Double.parseDouble(str(item, "max"))) {
                    return fail(6, "您输入的" + str(item, "name") + "数值超过设定范围");
                }
                values.addProperty(e.getKey(), value);
            }
        }
        if (values.size() == 0) {
            return fail(4, "请输入需要记录的指标值");
        }
        LocalDateTime at = LocalDateTime.now().withSecond(0).withNano(0);
        if (r.param("recordTime") != null && r.param("recordTime").matches("\\d+")) {
            at = LocalDateTime.ofInstant(Instant.ofEpochSecond(Long.parseLong(r.param("recordTime"))), ZoneId.systemDefault());
        }
        String date = r.param("recordDate") != null && r.param("recordDate").matches("\\d{4}-\\d{2}-\\d{2}")
                ? LocalDate.parse(r.param("recordDate")).toString() : at.toLocalDate().toString();
        JsonObject all = record.has("values") ? record.getAsJsonObject("values") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : values.entrySet()) {
            all.add(e.getKey(), e.getValue());
        }
        record.add("values", all);
        record.addProperty("date", date);
        record.addProperty("time", at.format(DateTimeFormatter.ofPattern("HH:mm")));
        return null;
    }

    /** Params indicatorId, recordValue, recordDate, recordTime: a new record under the running plan. data {recordId}. */
    private BackendServer.Reply record(BackendServer.Request r, JsonObject account, String cardId) {
        JsonObject indicator = indicator(r.param("indicatorId"));
        if (indicator == null) {
            return fail(2, "指标不存在");
        }
        JsonObject plan = runningPlan(cardId, str(indicator, "indicatorId"));
        JsonObject record = new JsonObject();
        record.addProperty("recordId", nextId(api.list("indicatorRecords"), "recordId", 9001));
        record.addProperty("cardId", cardId);
        record.addProperty("indicatorId", str(indicator, "indicatorId"));
        record.addProperty("manageId", str(plan, "manageId"));
        BackendServer.Reply error = fill(record, indicator, r);
        if (error != null) {
            return error;
        }
        record.addProperty("drug", medication(plan));
        api.list("indicatorRecords").add(record);
        JsonObject data = new JsonObject();
        data.addProperty("recordId", str(record, "recordId"));
        return ok(data);
    }

    /** Params indicatorId, recordId, recordValue, recordDate, recordTime: corrects a record. */
    private BackendServer.Reply modifyRecord(BackendServer.Request r, JsonObject account, String cardId) {
        JsonObject indicator = indicator(r.param("indicatorId"));
        JsonObject record = ownRecord(r, cardId);
        if (indicator == null || record == null) {
            return fail(3, "记录不存在");
        }
        JsonObject changed = record.deepCopy();
        BackendServer.Reply error = fill(changed, indicator, r);
        if (error != null) {
            return error;
        }
        for (String field : new String[]{"values", "date", "time"}) {
            record.add(field, changed.get(field));
        }
        return ok(null);
    }

    // ---- plans ----

    /** Param manageId: the card's running plan ends (finish) or is dropped (del). */
    private BackendServer.Reply endPlan(BackendServer.Request r, String cardId, String status) {
        JsonObject plan = find(api.list("plans"), "manageId", String.valueOf(r.param("manageId")));
        if (plan == null || !str(plan, "cardId").equals(cardId) || !str(plan, "status").equals("run")) {
            return fail(2, "计划不存在或已结束");
        }
        plan.addProperty("status", status);
        plan.addProperty("finishTime", LocalDate.now().toString());
        return ok(null);
    }

    /** Param manageId. data: the plan's fields, drugs with their pill times. */
    private BackendServer.Reply getManageInfo(BackendServer.Request r, JsonObject account, String cardId) {
        JsonObject plan = find(api.list("plans"), "manageId", String.valueOf(r.param("manageId")));
        if (plan == null || !str(plan, "cardId").equals(cardId) || str(plan, "status").equals("del")) {
            return fail(2, "计划不存在");
        }
        JsonObject data = new JsonObject();
        for (String field : new String[]{"target", "otherDrug", "manageCycle", "manageCycleType", "remindCycle",
                "remindCycleType", "remindFrequency", "startTime"}) {
            data.addProperty(field, str(plan, field));
        }
        data.addProperty("typeAll", 0);
        data.add("drugList", plan.get("drugList").deepCopy());
        return ok(data);
    }

    /**
     * Params manageId ("0" or "" for a new plan of indicatorId), target, manageCycle,
     * manageCycleType (1-3), remindCycle, remindCycleType (0-2), remindFrequency, startTime
     * (yyyy-MM-dd), drugStr (JSON list of drugs), otherDrug. A changed plan gets a revision with
     * the kinds of change. data {manageId}.
     */
    private BackendServer.Reply saveManage(BackendServer.Request r, JsonObject account, String cardId) {
        String manageId = String.valueOf(r.param("manageId"));
        boolean isNew = manageId.isEmpty() || manageId.equals("0") || manageId.equals("null");
        JsonObject plan;
        if (isNew) {
            JsonObject indicator = indicator(r.param("indicatorId"));
            if (indicator == null) {
                return fail(2, "指标不存在");
            }
            if (runningPlan(cardId, str(indicator, "indicatorId")) != null) {
                return fail(3, "该指标已有进行中的管理计划");
            }
            plan = new JsonObject();
            plan.addProperty("manageId", nextId(api.list("plans"), "manageId", 801));
            plan.addProperty("cardId", cardId);
            plan.addProperty("indicatorId", str(indicator, "indicatorId"));
            plan.addProperty("title", str(indicator, "name") + "管理计划");
            plan.addProperty("status", "run");
            plan.addProperty("finishTime", "");
        } else {
            plan = find(api.list("plans"), "manageId", manageId);
            if (plan == null || !str(plan, "cardId").equals(cardId) || !str(plan, "status").equals("run")) {
                return fail(2, "计划不存在或已结束");
            }
        }
        JsonObject saved = plan.deepCopy();
        String problem = null;
        for (String field : new String[]{"target", "manageCycle", "manageCycleType", "remindCycle", "remindCycleType",
                "remindFrequency", "startTime"}) {
            String value = r.param(field) == null ? "" : r.param(field).trim();
            boolean number = !field.equals("target") && !field.equals("startTime");
            if (value.isEmpty() || (number && !value.matches("\\d+"))
                    || (field.equals("startTime") && !value.matches("\\d{4}-\\d{2}-\\d{2}"))) {
                problem = problem == null ? field : problem;
            }
            saved.addProperty(field, value);
        }
        if (problem != null || !str(saved, "manageCycleType").matches("[123]") || !str(saved, "remindCycleType").matches("[012]")
                || Integer.parseInt(str(saved, "manageCycle")) == 0 || Integer.parseInt(str(saved, "remindFrequency")) == 0) {
            return fail(4, "计划内容不完整");
        }
        JsonArray drugs = new JsonArray();
        JsonElement sent = JsonParser.parseString(r.param("drugStr") == null ? "null" : r.param("drugStr"));
        if (sent.isJsonArray()) {
            for (JsonElement e : sent.getAsJsonArray()) {
                JsonObject drug = e.getAsJsonObject();
                if (str(drug, "drugName").isEmpty()) {
                    return fail(5, "药品名称不能为空");
                }
                drug.addProperty("isSelect", 0);
                if (!drug.has("clockList") || drug.get("clockList").isJsonNull()) {
                    drug.add("clockList", new JsonArray());
                }
                drugs.add(drug);
            }
        }
        saved.add("drugList", drugs);
        saved.addProperty("otherDrug", r.param("otherDrug") == null ? "" : r.param("otherDrug").trim());
        JsonArray kinds = new JsonArray();
        if (isNew || !planInfo(saved).equals(planInfo(plan))) {
            kinds.add("1");
        }
        if (isNew ? drugs.size() > 0 : !medication(saved).equals(medication(plan))) {
            kinds.add("2");
        }
        if (isNew ? !str(saved, "otherDrug").isEmpty() : !str(saved, "otherDrug").equals(str(plan, "otherDrug"))) {
            kinds.add("3");
        }
        for (Map.Entry<String, JsonElement> e : saved.entrySet()) {
            plan.add(e.getKey(), e.getValue());
        }
        if (isNew) {
            api.list("plans").add(plan);
        }
        if (kinds.size() > 0) {
            JsonObject revision = new JsonObject();
            for (String field : new String[]{"manageId", "cardId", "indicatorId"}) {
                revision.addProperty(field, str(plan, field));
            }
            revision.addProperty("modifyDate", LocalDateTime.now().format(MINUTE));
            revision.add("kinds", kinds);
            revision.add("manageInfo", planInfo(plan));
            JsonArray drugRows = new JsonArray();
            for (JsonElement drug : drugs) {
                JsonObject row = new JsonObject();
                row.addProperty("subText", drugText(drug.getAsJsonObject(), "，"));
                drugRows.add(row);
            }
            revision.add("drugList", drugRows);
            revision.addProperty("otherDrug", str(plan, "otherDrug"));
            api.list("planRevisions").add(revision);
        }
        JsonObject data = new JsonObject();
        data.addProperty("manageId", str(plan, "manageId"));
        return ok(data);
    }

    /**
     * Params indicatorId, sortType (0 all, 1 plan, 2 medication, 3 other drugs), sortOrder (0
     * newest first, 1 oldest first), page. data {recordNum, recordList: the revisions of the card's
     * plans of the indicator}.
     */
    private BackendServer.Reply revisions(BackendServer.Request r, JsonObject account, String cardId) {
        String kind = String.valueOf(r.param("sortType"));
        List<JsonObject> rows = api.where("planRevisions", x -> str(x, "cardId").equals(cardId)
                && str(x, "indicatorId").equals(r.param("indicatorId"))
                && (kind.equals("0") || has(x, "kinds", kind)));
        Comparator<JsonObject> byTime = Comparator.comparing(x -> str(x, "modifyDate"));
        rows.sort("1".equals(r.param("sortOrder")) ? byTime : byTime.reversed());
        JsonArray list = new JsonArray();
        for (JsonElement e : page(rows, r.param("page"), PAGE_SIZE)) {
            JsonObject x = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("modifyDate", str(x, "modifyDate"));
            row.addProperty("otherDrug", str(x, "otherDrug"));
            row.add("manageInfo", x.get("manageInfo"));
            row.add("drugList", x.get("drugList"));
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("recordNum", String.valueOf(rows.size()));
        data.add("recordList", list);
        return ok(data);
    }

    // ---- the patient's plans ----

    /**
     * data {msgNum (the card's unread "notices"), manageList: running plans {indicatorId, title,
     * isSelect, recordList (latest values), manageInfo, subList (the items to enter a value for)}}.
     */
    private BackendServer.Reply runningPlans(BackendServer.Request r, JsonObject account, String cardId) {
        JsonArray rows = new JsonArray();
        for (JsonObject plan : plans(cardId, "run")) {
            JsonObject indicator = indicator(str(plan, "indicatorId"));
            JsonObject row = new JsonObject();
            row.addProperty("indicatorId", str(plan, "indicatorId"));
            row.addProperty("title", str(plan, "title"));
            row.addProperty("isSelect", "0");
            row.add("recordList", latest(cardId, indicator));
            row.add("manageInfo", manageInfo(plan));
            JsonArray items = entryItems(indicator);
            for (JsonElement item : items) {
                item.getAsJsonObject().add("value", item.getAsJsonObject().remove("valueTxt"));
            }
            row.add("subList", items);
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("msgNum", String.valueOf(api.where("notices",
                x -> str(x, "cardId").equals(cardId) && !"1".equals(str(x, "read"))).size()));
        data.add("manageList", rows);
        return ok(data);
    }

    /** data: finished plans, last finished first {indicatorId, title, manageInfo, subList (first and last values)}. */
    private BackendServer.Reply finishedPlans(BackendServer.Request r, JsonObject account, String cardId) {
        List<JsonObject> plans = plans(cardId, "finish");
        plans.sort(Comparator.comparing((JsonObject p) -> str(p, "finishTime")).reversed());
        JsonArray rows = new JsonArray();
        for (JsonObject plan : plans) {
            JsonObject row = new JsonObject();
            row.addProperty("indicatorId", str(plan, "indicatorId"));
            row.addProperty("title", str(plan, "title"));
            row.add("manageInfo", manageInfo(plan));
            row.add("subList", startAndEnd(plan));
            rows.add(row);
        }
        return ok(rows);
    }

    /** Param indicatorId. data {manageInfo of the latest plan of the indicator, recordList newest first}. */
    private BackendServer.Reply planRecords(BackendServer.Request r, JsonObject account, String cardId) {
        JsonObject indicator = indicator(r.param("indicatorId"));
        if (indicator == null) {
            return fail(2, "指标不存在");
        }
        List<JsonObject> plans = api.where("plans", p -> str(p, "cardId").equals(cardId)
                && str(p, "indicatorId").equals(str(indicator, "indicatorId")) && !str(p, "status").equals("del"));
        plans.sort(Comparator.comparing((JsonObject p) -> str(p, "startTime")).reversed());
        JsonArray records = new JsonArray();
        List<JsonObject> found = records(cardId, str(indicator, "indicatorId"));
        for (int i = found.size() - 1; i >= 0; i--) {
            records.add(recordRow(found.get(i), indicator));
        }
        JsonObject data = new JsonObject();
        data.add("manageInfo", plans.isEmpty() ? new JsonArray() : manageInfo(plans.get(0)));
        data.add("recordList", records);
        return ok(data);
    }
}
