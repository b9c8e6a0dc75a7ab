/*
 * Part of the client servers' stand-in (see ClientApi): popular-science articles, questionnaires
 * and the H5 pages the app's web containers open. Articles are the "articles" records (column
 * cid, keywords, author did) in the columns of "articleNavs"; a patient's list puts the articles
 * that share the card's healthTags first, a doctor's list marks what was sent to the chat target
 * ("articleSends") and what that patient has read ("articleReads", written when the patient's
 * page is loaded). Questionnaires are the card's "questionnaires" records (status "1" to fill,
 * "2" finished). The doctor's consult work orders are "workOrders". Pages are small HTML
 * documents on h5.example whose links call the app's JavaScript bridge (jsThings).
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

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

final class ClientArticleApi {

    static final String PAGES = "h5.example";
    private static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final ClientApi api;

    private ClientArticleApi(ClientApi api) {
        this.api = api;
    }

    static void register(ClientApi api, BackendServer server) {
        ClientArticleApi a = new ClientArticleApi(api);
        api.signedIn(server, "article/patientNavList", a::patientNavList);
        api.signedIn(server, "article/patientArticleList", a::patientArticleList);
        api.signedIn(server, "article/patientShareBack", a::shareBack);
        api.signedIn(server, "article/navList", a::navList);
        api.signedIn(server, "article/articleList", a::articleList);
        api.signedIn(server, "article/sendArcNotify", a::sendArcNotify);
        api.signedIn(server, "home/questionnaireList", a::questionnaireList);
        server.route("GET", PAGES, "/article/{page}", a::articlePage);
        server.route("GET", PAGES, "/questionnaire/{page}", a::questionnairePage);
        server.route("GET", PAGES, "/workorder/list", a::workOrderPage);
    }

    private static String cardId(BackendServer.Request r, JsonObject account) {
        String cardId = r.param("cardId");
        return cardId == null || cardId.isEmpty() ? str(account, "cardId") : cardId;
    }

    // ---- patient ----

    /** data: "推荐" (cid "0", every article) and the columns that hold articles. */
    private BackendServer.Reply patientNavList(BackendServer.Request r, JsonObject account) {
        return ok(navs("推荐"));
    }

    private JsonArray navs(String allName) {
        JsonArray navs = new JsonArray();
        navs.add(nav("0", allName));
        for (JsonObject n : api.where("articleNavs", n -> !articles(str(n, "cid"), "").isEmpty())) {
            navs.add(nav(str(n, "cid"), str(n, "name")));
        }
        return navs;
    }

    private static JsonObject nav(String cid, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("cid", cid);
        o.addProperty("name", name);
        return o;
    }

    /** The articles of a column ("0" or empty: all) whose titles hold the keywords, in store order. */
    private List<JsonObject> articles(String cid, String keywords) {
        boolean all = cid == null || cid.isEmpty() || "0".equals(cid);
        String words = keywords == null ? "" : keywords.trim();
        return api.where("articles", a -> (all || cid.equals(str(a, "cid"))) && str(a, "title").contains(words));
    }

    /** The article's keywords the patient's health tags share, joined with "、". */
    private static String shared(JsonObject article, JsonObject patient) {
        List<String> shared = new ArrayList<>();
        for (JsonElement k : article.getAsJsonArray("keywords")) {
            if (has(patient, "healthTags", k.getAsString())) {
                shared.add(k.getAsString());
            }
        }
        return String.join("、", shared);
    }

    /** Params cardId, cid, page. data: article rows, those related to the card first; 1 on an unknown card. */
    private BackendServer.Reply patientArticleList(BackendServer.Request r, JsonObject account) {
        String cardId = cardId(r, account);
        JsonObject patient = api.patient(cardId);
        if (patient == null) {
            return fail(1, "就诊卡不存在");
        }
        List<JsonObject> related = new ArrayList<>();
        List<JsonObject> others = new ArrayList<>();
        for (JsonObject a : articles(r.param("cid"), "")) {
            JsonObject row = new JsonObject();
            row.addProperty("arcId", str(a, "arcId"));
            row.addProperty("title", str(a, "title"));
            row.addProperty("thumb", str(a, "thumb"));
            row.addProperty("url", str(a, "url") + "&cardId=" + cardId);
            row.addProperty("shareUrl", str(a, "shareUrl"));
            row.addProperty("relatedKeywordStr", shared(a, patient));
            (row.get("relatedKeywordStr").getAsString().isEmpty() ? others : related).add(row);
        }
        related.addAll(others);
        return ok(page(related, r.param("page"), PAGE_SIZE));
    }

    /** Params cardId, arcId, type (1 shared, 2 share sheet closed). Kept in "articleShares". */
    private BackendServer.Reply shareBack(BackendServer.Request r, JsonObject account) {
        String type = r.param("type");
        if (find(api.list("articles"), "arcId", String.valueOf(r.param("arcId"))) == null) {
            return fail(1, "文章不存在");
        }
        if (!"1".equals(type) && !"2".equals(type)) {
            return fail(1, "分享类型错误");
        }
        JsonObject share = new JsonObject();
        share.addProperty("cardId", cardId(r, account));
        share.addProperty("arcId", r.param("arcId"));
        share.addProperty("type", type);
        share.addProperty("time", LocalDateTime.now().format(TIME));
        api.list("articleShares").add(share);
        return ok(null);
    }

    /** Params cardId, type ("1" to fill, "2" finished). data: the card's questionnaires of that status. */
    private BackendServer.Reply questionnaireList(BackendServer.Request r, JsonObject account) {
        String cardId = cardId(r, account);
        String status = "2".equals(r.param("type")) ? "2" : "1";
        JsonArray rows = new JsonArray();
        for (JsonObject q : api.where("questionnaires", q -> str(q, "cardId").equals(cardId) && str(q, "status").equals(status))) {
            JsonObject row = new JsonObject();
            for (String field : new String[]{"title", "poster", "status", "expireTime", "finishTime"}) {
                row.addProperty(field, str(q, field));
            }
            row.addProperty("url", "http://" + PAGES + "/questionnaire/" + ("1".equals(status) ? "fill" : "result")
                    + "?id=" + str(q, "qid") + "&cardId=" + cardId);
            rows.add(row);
        }
        return ok(rows);
    }

    // ---- doctor ----

    /** data: "全部" (cid "0") and the columns that hold articles. */
    private BackendServer.Reply navList(BackendServer.Request r, JsonObject account) {
        return ok(navs("全部"));
    }

    /** The patient an IM id belongs to, or null (a doctor or a group). */
    private JsonObject patientOf(String imIdentifier) {
        return find(api.list("patients"), "imIdentifier", String.valueOf(imIdentifier));
    }

    /**
     * Params uid, cid, keywords (part of the title), imIdentifier (the chat target), page. data:
     * rows with the keywords the target patient's tags share, whether this doctor sent the article
     * to the target and whether the target read it.
     */
    private BackendServer.Reply articleList(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        String target = String.valueOf(r.param("imIdentifier"));
        JsonObject patient = patientOf(target);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : articles(r.param("cid"), r.param("keywords"))) {
            String arcId = str(a, "arcId");
            JsonObject row = new JsonObject();
            row.addProperty("arcId", arcId);
            row.addProperty("title", str(a, "title"));
            row.addProperty("thumb", str(a, "thumb"));
            row.addProperty("url", str(a, "url") + (patient == null ? "" : "&cardId=" + str(patient, "cardId")));
            row.addProperty("abstractDetal", str(a, "abstract"));
            row.addProperty("relatedKeywordStr", patient == null ? "" : shared(a, patient));
            row.addProperty("sendStatus", api.where("articleSends", s -> str(s, "uid").equals(me)
                    && str(s, "arcId").equals(arcId) && str(s, "imIdentifier").equals(target)).isEmpty() ? 0 : 1);
            row.addProperty("readStatus", patient == null || api.where("articleReads", s -> str(s, "arcId").equals(arcId)
                    && str(s, "cardId").equals(str(patient, "cardId"))).isEmpty() ? 0 : 1);
            rows.add(row);
        }
        return ok(page(rows, r.param("page"), PAGE_SIZE));
    }

    /** Params uid, arcId, imIdentifier: the doctor sent the article into that chat. */
    private BackendServer.Reply sendArcNotify(BackendServer.Request r, JsonObject account) {
        if (find(api.list("articles"), "arcId", String.valueOf(r.param("arcId"))) == null) {
            return fail(1, "文章不存在");
        }
        String target = r.param("imIdentifier");
        if (target == null || target.isEmpty()) {
            return fail(1, "请选择发送对象");
        }
        JsonObject send = new JsonObject();
        send.addProperty("uid", str(account, "uid"));
        send.addProperty("arcId", r.param("arcId"));
        send.addProperty("imIdentifier", target);
        send.addProperty("time", LocalDateTime.now().format(TIME));
        api.list("articleSends").add(send);
        return ok(null);
    }

    // ---- pages ----

    static BackendServer.Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body>"
                + body + "</body></html>";
        return BackendServer.Reply.html(page);
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A link whose tap calls jsThings.method with the text arguments. */
    private static String call(String label, String method, String... args) {
        StringBuilder js = new StringBuilder("jsThings.").append(method).append('(');
        for (int i = 0; i < args.length; i++) {
            js.append(i == 0 ? "" : ",").append('\'').append(args[i].replace("\\", "\\\\").replace("'", "\\'")).append('\'');
        }
        return "<a href=\"javascript:void(0)\" onclick=\"" + escape(js.append(')').toString()) + "\">" + escape(label) + "</a>";
    }

    /** The JSON text jsToNativeChat takes: method and further name/value pairs. */
    private static String chat(String method, String... pairs) {
        JsonObject o = new JsonObject();
        o.addProperty("method", method);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            o.addProperty(pairs[i], pairs[i + 1]);
        }
        return o.toString();
    }

    /**
     * /article/detail?id=&cardId= (read by that card: kept in "articleReads") and
     * /article/share?id=: the article with its picture (image viewer) and its author (expert page).
     */
    private BackendServer.Reply articlePage(BackendServer.Request r) {
        JsonObject a = find(api.list("articles"), "arcId", String.valueOf(r.param("id")));
        if (a == null || !(r.param("page").equals("detail") || r.param("page").equals("share"))) {
            return BackendServer.Reply.status(404, "no such article");
        }
        String cardId = r.param("cardId") == null ? "" : r.param("cardId");
        if (r.param("page").equals("detail") && api.patient(cardId) != null) {
            JsonObject read = new JsonObject();
            read.addProperty("arcId", str(a, "arcId"));
            read.addProperty("cardId", cardId);
            read.addProperty("time", LocalDateTime.now().format(TIME));
            api.list("articleReads").add(read);
        }
        StringBuilder body = new StringBuilder("<h1>" + escape(str(a, "title")) + "</h1>");
        body.append("<p>").append(call("查看大图", "jsToNativeChat", chat("imageviewer", "url", str(a, "thumb")))).append("</p>");
        body.append("<p>").append(escape(str(a, "abstract"))).append("</p>");
        JsonObject author = api.doctor(str(a, "did"));
        if (author != null) {
            body.append("<p>作者：").append(call(str(author, "name"), "expertInformation", str(author, "uid"), cardId)).append("</p>");
        }
        return html(str(a, "title"), body.toString());
    }

    /** /questionnaire/fill?id= and /questionnaire/result?id=: the questionnaire's title and state. */
    private BackendServer.Reply questionnairePage(BackendServer.Request r) {
        JsonObject q = find(api.list("questionnaires"), "qid", String.valueOf(r.param("id")));
        if (q == null || !(r.param("page").equals("fill") || r.param("page").equals("result"))) {
            return BackendServer.Reply.status(404, "no such questionnaire");
        }
        String state = "2".equals(str(q, "status")) ? "已于" + str(q, "finishTime") + "完成" : "请于" + str(q, "expireTime") + "前填写";
        return html(str(q, "title"), "<h1>" + escape(str(q, "title")) + "</h1><p>" + escape(state) + "</p>");
    }

    /** /workorder/list?did=: the doctor's consult work orders, each opening the customer's archive or chat. */
    private BackendServer.Reply workOrderPage(BackendServer.Request r) {
        String did = String.valueOf(r.param("did"));
        if (api.doctor(did) == null) {
            return BackendServer.Reply.status(404, "no such doctor");
        }
        StringBuilder body = new StringBuilder("<h1>健康咨询工单</h1><ul>");
        for (JsonObject o : api.where("workOrders", o -> str(o, "did").equals(did))) {
            JsonObject p = api.patient(str(o, "cardId"));
            body.append("<li><p>").append(escape(str(p, "name") + "：" + str(o, "question"))).append("</p><p>")
                    .append(escape(str(o, "time") + " " + str(o, "status"))).append("</p>")
                    .append(call("查看档案", "jsToNativeChat", chat("personalData", "cardId", str(p, "cardId"), "name", str(p, "name"))))
                    .append(call("联系客户", "jsToNativeChat", chat("dialogue", "doctorim", str(p, "imIdentifier"), "doctorname", str(p, "name"))))
                    .append("</li>");
        }
        return html("健康咨询工单", body.append("</ul>").toString());
    }
}
