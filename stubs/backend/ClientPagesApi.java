/*
 * Part of the client servers' stand-in (see ClientApi): sys/startUp and what the app is handed on
 * the stand-in's hosts beside the areas' own pages and files. A page that stands for a record
 * (RECORD_PAGES) shows that record; the others are the "pages" records (host, path, title, text),
 * and one with a "setting" is handed out by sys/startUp under that name. Pictures on
 * static.example/img/ are the uploaded ones (store "uploads", by path) or, for an address the
 * store names or the consultation area hands out (department icons, signatures), a plain
 * placeholder; an app package there is made from its "releases" record.
 */
package backend;

import static backend.ClientApi.find;
import static backend.ClientApi.ok;
import static backend.ClientApi.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class ClientPagesApi {

    private static final String FILES = "static.example";

    /** Path on h5.example, the query parameter naming the record, its list and key field, the page's title. */
    private static final String[][] RECORD_PAGES = {
            {"/doctor/intro", "did", "doctors", "uid", "医生介绍"},
            {"/doctor/personal", "did", "doctors", "uid", "医生主页"},
            {"/face/order", "orderId", "faceOrders", "orderId", "面诊预约"},
            {"/face/edit", "orderId", "faceOrders", "orderId", "修改预约"},
            {"/face/share", "orderId", "faceOrders", "orderId", "分享预约"},
            {"/manage/renew", "cardId", "patients", "cardId", "续费管理"},
            {"/team", "cardId", "patients", "cardId", "管理团队"},
            {"/archives/screen", "cardId", "patients", "cardId", "筛查问卷"},
            {"/archives/keywords", "cardId", "patients", "cardId", "健康关键词"},
            {"/report/heart", "cardId", "patients", "cardId", "心脏报告"},
            {"/report/nutrition", "cardId", "patients", "cardId", "营养报告"},
            {"/report/exercise", "cardId", "patients", "cardId", "运动报告"},
            {"/report/detail", "id", "reports", "reportId", "报告详情"},
            {"/inspect/result", "group", "inspections", "groupId", "检查结果"},
            {"/film/viewer", "study", "inspections", "groupId", "影像胶片"},
            {"/consultation/invite", "id", "consultations", "id", "会诊邀请"},
            {"/consultation/share", "id", "consultations", "id", "会诊分享"},
            {"/coupon/detail", "kind", "couponKinds", "kindId", "卡券详情"},
    };

    private final ClientApi api;

    private ClientPagesApi(ClientApi api) {
        this.api = api;
    }

    /** Registered after the areas whose own pages share these hosts. */
    static void register(ClientApi api, BackendServer server) {
        ClientPagesApi p = new ClientPagesApi(api);
        api.signedIn(server, "sys/startUp", p::startUp);
        for (String[] page : RECORD_PAGES) {
            server.route("GET", ClientArticleApi.PAGES, page[0], r -> p.recordPage(r, page));
        }
        server.route("GET", FILES, "/img/{kind}/{name}", p::picture);
        server.route("GET", FILES, "/apk/{file}", p::appPackage);
        for (JsonObject page : api.where("pages", x -> true)) {
            server.route("GET", str(page, "host"), str(page, "path"), p::page);
        }
    }

    /** data: the start-up settings, each the address of its page. */
    private BackendServer.Reply startUp(BackendServer.Request r, JsonObject account) {
        JsonObject data = new JsonObject();
        for (JsonObject page : api.where("pages", x -> !str(x, "setting").isEmpty())) {
            data.addProperty(str(page, "setting"), "http://" + str(page, "host") + str(page, "path"));
        }
        return ok(data);
    }

    private BackendServer.Reply page(BackendServer.Request r) {
        List<JsonObject> found = api.where("pages", x -> str(x, "host").equals(r.host) && str(x, "path").equals(r.path));
        if (found.isEmpty()) {
            return BackendServer.Reply.status(404, "no such page");
        }
        return html(str(found.get(0), "title"), str(found.get(0), "text"));
    }

    /** The record's title and its texts that are not addresses, one a paragraph. */
    private BackendServer.Reply recordPage(BackendServer.Request r, String[] page) {
        JsonObject record = find(api.list(page[2]), page[3], String.valueOf(r.param(page[1])));
        if (record == null) {
            return BackendServer.Reply.status(404, "no such record");
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, JsonElement> field : record.entrySet()) {
            String value = field.getValue().isJsonPrimitive() ? field.getValue().getAsString() : "";
            if (!value.isEmpty() && !value.startsWith("http")) {
                text.append(text.length() == 0 ? "" : "\n").append(value);
            }
        }
        return html(page[4], text.toString());
    }

    private static BackendServer.Reply html(String title, String text) {
        StringBuilder body = new StringBuilder("<h1>" + ClientArticleApi.escape(title) + "</h1>");
        for (String line : text.split("\n")) {
            body.append("<p>").append(ClientArticleApi.escape(line)).append("</p>");
        }
        return ClientArticleApi.html(title, body.toString());
    }

    private BackendServer.Reply picture(BackendServer.Request r) {
        String id = r.param("name").replaceAll("\\.png$", "");
        JsonElement uploaded = api.object("uploads").get(r.path.substring(1));
        if (uploaded != null) {
            return BackendServer.Reply.bytes(Base64.getDecoder().decode(uploaded.getAsString()));
        }
        String url = "http://" + FILES + r.path;
        boolean named = "depart".equals(r.param("kind")) ? find(api.list("departs"), "departId", id) != null
                : "sign".equals(r.param("kind")) ? api.doctor(id) != null : api.names(url);
        if (!named) {
            return BackendServer.Reply.status(404, "no such picture");
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int colour = 0x404040 | (url.hashCode() & 0xBFBFBF);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return BackendServer.Reply.bytes(out.toByteArray());
    }

    /** The release's package: a zip holding its release record. */
    private BackendServer.Reply appPackage(BackendServer.Request r) {
        JsonObject release = find(api.list("releases"), "url", "http://" + FILES + r.path);
        if (release == null) {
            return BackendServer.Reply.status(404, "no such release");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("assets/release.json"));
            zip.write(release.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return BackendServer.Reply.bytes(out.toByteArray());
    }
}
