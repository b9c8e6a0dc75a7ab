/*
 * Part of the client servers' stand-in (see ClientApi): a card's reports, inspection data,
 * report-interpretation bookings and screening-service progress, plus the files these records
 * name (report posters, inspection pictures and PDFs on static.example/reports/).
 *
 * "reports" are report posters of a card (reportName, poster, url: the report's web page);
 * "inspections" are inspection items of a card (groupId, categoryId of "inspectCategories",
 * groupName, webType "1" table / "2" imaging, webUrl, dicomUrl, pictures, pdfs);
 * "reportBookings" hold one booking per card and report (prepareDoctorId, prepareDate
 * yyyy-MM-dd, prepareTime in epoch seconds); "screeningProcesses" hold a card's screening
 * service: processStatus "1" booked, "2" reports being made, "3" report sent, and the delivery
 * (deliverStatus "1" once the patient confirmed receipt).
 *
 * A doctor reads the cards of the doctor's customers; a patient reads any card there is (the
 * family screens open family members' cards). The files are made when asked for: a PNG picture
 * or a one-page PDF, for the addresses the records name only.
 */
package backend;

import static backend.ClientApi.fail;
import static backend.ClientApi.ok;
import static backend.ClientApi.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class ClientReportApi {

    static final String FILES = "http://static.example/reports/";

    private final ClientApi api;

    private ClientReportApi(ClientApi api) {
        this.api = api;
    }

    static void register(ClientApi api, BackendServer server) {
        ClientReportApi r = new ClientReportApi(api);
        api.signedIn(server, "patient/reportList", r::reportList);
        api.signedIn(server, "patient/screenList", r::screenList);
        api.signedIn(server, "doctorpatient/screenList", r::screenList);
        api.signedIn(server, "patient/screenDetail", r::screenDetail);
        api.signedIn(server, "doctorpatient/screenDetail", r::screenDetail);
        api.signedIn(server, "doctorPatient/getPrepareInfo", r::prepareInfo);
        api.signedIn(server, "doctorPatient/prepareReport", r::prepareReport);
        api.signedIn(server, "patient/reportProcess", r::reportProcess);
        api.signedIn(server, "patient/updateDeliver", r::updateDeliver);
        api.signedIn(server, "patient/confirmReport", r::confirmReport);
        server.route("GET", "static.example", "/reports/{file}", r::file);
    }

    /** Whether the account may read the card: a doctor the doctor's customers, a patient any card. */
    private boolean mayRead(JsonObject account, String cardId) {
        if (api.patient(cardId) == null) {
            return false;
        }
        if ("1".equals(str(account, "userType"))) {
            return true;
        }
        return ClientCustomerApi.customer(api, str(account, "uid"), cardId) != null;
    }

    private static BackendServer.Reply noCard() {
        return fail(1, "无权查看该客户资料");
    }

    // ---- reports ----

    /** Param cardId. data: the card's reports {reportName, poster, url}. */
    private BackendServer.Reply reportList(BackendServer.Request r, JsonObject account) {
        String cardId = r.param("cardId");
        if (!mayRead(account, cardId)) {
            return noCard();
        }
        JsonArray rows = new JsonArray();
        for (JsonObject report : api.where("reports", o -> str(o, "cardId").equals(cardId))) {
            JsonObject row = new JsonObject();
            for (String field : new String[]{"reportName", "poster", "url"}) {
                row.addProperty(field, str(report, field));
            }
            rows.add(row);
        }
        return ok(rows);
    }

    // ---- inspection data ----

    /**
     * Param cardId. data: categories {name, icon, groupList} that hold the card's inspections, in
     * the order of "inspectCategories"; each item with screenNum (its pictures), screenList
     * {imgUrl, desc} and pdfList {name, url}.
     */
    private BackendServer.Reply screenList(BackendServer.Request r, JsonObject account) {
        String cardId = r.param("cardId");
        if (!mayRead(account, cardId)) {
            return noCard();
        }
        JsonArray data = new JsonArray();
        for (JsonObject category : api.where("inspectCategories", c -> true)) {
            String categoryId = str(category, "categoryId");
            JsonArray groups = new JsonArray();
            for (JsonObject item : api.where("inspections",
                    i -> str(i, "cardId").equals(cardId) && str(i, "categoryId").equals(categoryId))) {
                JsonObject group = new JsonObject();
                for (String field : new String[]{"groupId", "groupName", "webType", "webUrl", "dicomUrl"}) {
                    group.addProperty(field, str(item, field));
                }
                group.addProperty("screenNum", String.valueOf(item.getAsJsonArray("pictures").size()));
                group.addProperty("isSelect", "0");
                group.add("screenList", item.getAsJsonArray("pictures").deepCopy());
                group.add("pdfList", item.getAsJsonArray("pdfs").deepCopy());
                groups.add(group);
            }
            if (groups.size() > 0) {
                JsonObject row = new JsonObject();
                row.addProperty("name", str(category, "name"));
                row.addProperty("icon", str(category, "icon"));
                row.add("groupList", groups);
                data.add(row);
            }
        }
        return ok(data);
    }

    /** Params cardId, groupId. data: the item's pictures {imgUrl}. */
    private BackendServer.Reply screenDetail(BackendServer.Request r, JsonObject account) {
        String cardId = r.param("cardId");
        if (!mayRead(account, cardId)) {
            return noCard();
        }
        List<JsonObject> found = api.where("inspections",
                i -> str(i, "cardId").equals(cardId) && str(i, "groupId").equals(r.param("groupId")));
        if (found.isEmpty()) {
            return fail(1, "未查询到检查资料");
        }
        JsonArray pictures = new JsonArray();
        for (JsonElement e : found.get(0).getAsJsonArray("pictures")) {
            JsonObject picture = new JsonObject();
            picture.addProperty("imgUrl", str(e.getAsJsonObject(), "imgUrl"));
            pictures.add(picture);
        }
        return ok(pictures);
    }

    // ---- report interpretation ----

    /** The doctors who may read a report with the signed-in doctor: the doctor's team. */
    private List<JsonObject> readers(JsonObject account) {
        String team = str(api.doctor(str(account, "uid")), "teamId");
        return api.where("doctors", d -> !team.isEmpty() && str(d, "teamId").equals(team));
    }

    private JsonObject booking(String cardId, String reportId) {
        List<JsonObject> found = api.where("reportBookings",
                b -> str(b, "cardId").equals(cardId) && str(b, "reportId").equals(reportId));
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Params cardId, reportId. data {prepareDate, prepareTime, showPrepareTime (HH:mm),
     * prepareDoctorId, doctorList {doctorId, doctorName}}: the booking so far ("" when none).
     */
    private BackendServer.Reply prepareInfo(BackendServer.Request r, JsonObject account) {
        String cardId = r.param("cardId");
        if (!mayRead(account, cardId)) {
            return noCard();
        }
        JsonObject booking = booking(cardId, r.param("reportId"));
        JsonObject data = new JsonObject();
        data.addProperty("prepareDate", str(booking, "prepareDate"));
        data.addProperty("prepareTime", str(booking, "prepareTime"));
        data.addProperty("showPrepareTime", booking == null ? "" : clock(str(booking, "prepareTime")));
        data.addProperty("prepareDoctorId", str(booking, "prepareDoctorId"));
        JsonArray doctors = new JsonArray();
        for (JsonObject d : readers(account)) {
            JsonObject row = new JsonObject();
            row.addProperty("doctorId", str(d, "uid"));
            row.addProperty("doctorName", str(d, "name"));
            doctors.add(row);
        }
        data.add("doctorList", doctors);
        return ok(data);
    }

    /** "HH:mm" of epoch seconds, in the phone's (this JVM's) zone, as the time picker made them. */
    private static String clock(String seconds) {
        return Instant.ofEpochSecond(Long.parseLong(seconds)).atZone(ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("HH:mm"));
    }

    /**
     * Params cardId, reportId, prepareDoctorId (one of the readers), prepareDate (yyyy-MM-dd, not
     * before today), prepareTime (epoch seconds). Keeps the booking, replacing an earlier one.
     */
    private BackendServer.Reply prepareReport(BackendServer.Request r, JsonObject account) {
        String cardId = r.param("cardId");
        String reportId = r.param("reportId");
        if (!mayRead(account, cardId)) {
            return noCard();
        }
        if (reportId == null || reportId.isEmpty() || "null".equals(reportId)) {
            return fail(1, "报告不存在");
        }
        String doctorId = r.param("prepareDoctorId");
        if (readers(account).stream().noneMatch(d -> str(d, "uid").equals(doctorId))) {
            return fail(1, "请选择解读专家");
        }
        LocalDate date;
        try {
            date = LocalDate.parse(r.param("prepareDate"));
        } catch (RuntimeException e) {
            return fail(1, "请选择预约日期");
        }
        if (date.isBefore(LocalDate.now())) {
            return fail(1, "预约日期不能早于今天");
        }
        String time = r.param("prepareTime");
        if (time == null || !time.matches("\\d+")) {
            return fail(1, "请选择预约时间");
        }
        JsonObject booking = booking(cardId, reportId);
        if (booking == null) {
            booking = new JsonObject();
            booking.addProperty("cardId", cardId);
            booking.addProperty("reportId", reportId);
            api.list("reportBookings").add(booking);
        }
        booking.addProperty("prepareDoctorId", doctorId);
        booking.addProperty("prepareDate", date.toString());
        booking.addProperty("prepareTime", time);
        booking.addProperty("bookedBy", str(account, "uid"));
        return ok(null);
    }

    // ---- screening service ----

    private JsonObject process(String cardId) {
        List<JsonObject> found = api.where("screeningProcesses", p -> str(p, "cardId").equals(cardId));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Param cardId. data: the card's screening service, as stored but its cardId. */
    private BackendServer.Reply reportProcess(BackendServer.Request r, JsonObject account) {
        String cardId = r.param("cardId");
        JsonObject process = mayRead(account, cardId) ? process(cardId) : null;
        if (process == null) {
            return fail(1, "暂无全流程服务");
        }
        JsonObject data = process.deepCopy();
        data.remove("cardId");
        return ok(data);
    }

    /**
     * Params cardId and one of deliverAddress, consignee, consigneeMobile (11 digits). Changes
     * that field of the delivery; not once the report was signed for.
     */
    private BackendServer.Reply updateDeliver(BackendServer.Request r, JsonObject account) {
        String cardId = r.param("cardId");
        JsonObject process = mayRead(account, cardId) ? process(cardId) : null;
        if (process == null) {
            return fail(1, "暂无全流程服务");
        }
        if ("1".equals(str(process, "deliverStatus"))) {
            return fail(1, "报告已签收，不能修改收件信息");
        }
        String[][] fields = {{"deliverAddress", "deliverAddress", "收件地址"},
                {"consignee", "deliverConsignee", "收件人"}, {"consigneeMobile", "deliverMobile", "联系电话"}};
        for (String[] f : fields) {
            String value = r.param(f[0]);
            if (value == null) {
                continue;
            }
            value = value.trim();
            if (value.isEmpty()) {
                return fail(1, f[2] + "不能为空");
            }
            if (f[0].equals("consigneeMobile") && !value.matches("1\\d{10}")) {
                return fail(1, "请输入正确的手机号");
            }
            process.addProperty(f[1], value);
            return ok(null);
        }
        return fail(1, "请填写收件信息");
    }

    /** Param cardId. The patient signs for the sent report (processStatus "3"), once. */
    private BackendServer.Reply confirmReport(BackendServer.Request r, JsonObject account) {
        String cardId = r.param("cardId");
        JsonObject process = mayRead(account, cardId) ? process(cardId) : null;
        if (process == null) {
            return fail(1, "暂无全流程服务");
        }
        if (!"3".equals(str(process, "processStatus"))) {
            return fail(1, "报告尚未寄出");
        }
        if ("1".equals(str(process, "deliverStatus"))) {
            return fail(1, "报告已签收");
        }
        process.addProperty("deliverStatus", "1");
        process.addProperty("deliverTime", LocalDate.now().toString());
        return ok(null);
    }

    // ---- files ----

    /** A file the records name: a PDF (.pdf) or a picture (any other name). 404 for others. */
    private BackendServer.Reply file(BackendServer.Request r) {
        String url = FILES + r.param("file");
        if (!named(url)) {
            return BackendServer.Reply.status(404, "no such file");
        }
        try {
            return BackendServer.Reply.bytes(url.endsWith(".pdf") ? pdf(r.param("file")) : png(url.hashCode()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether a record names the address (a poster, category icon, picture or PDF). */
    private boolean named(String url) {
        if (!api.where("reports", o -> url.equals(str(o, "poster"))).isEmpty()
                || !api.where("inspectCategories", o -> url.equals(str(o, "icon"))).isEmpty()) {
            return true;
        }
        for (JsonObject o : api.where("inspections", o -> true)) {
            for (String list : new String[]{"pictures", "pdfs"}) {
                for (JsonElement e : o.getAsJsonArray(list)) {
                    JsonObject f = e.getAsJsonObject();
                    if (url.equals(str(f, "imgUrl")) || url.equals(str(f, "url"))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** A 320 x 240 picture in one colour picked by seed, with a darker band across the middle. */
    private static byte[] png(int seed) throws IOException {
        int w = 320;
        int h = 240;
        int rgb = 0x406080 | (seed & 0x3F3F3F);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                int c = y > h / 3 && y < 2 * h / 3 ? (rgb >> 1) & 0x7F7F7F : rgb;
                for (int x = 0; x < w; x++) {
                    z.write(c >> 16);
                    z.write(c >> 8);
                    z.write(c);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(header);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        d.write(name);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** A one-page PDF that shows the file's name. */
    private static byte[] pdf(String name) {
        String text = "BT /F1 18 Tf 72 760 Td (" + name.replaceAll("[()\\\\]", "") + ") Tj ET";
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                + " /Resources << /Font << /F1 5 0 R >> >> >>");
        objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
