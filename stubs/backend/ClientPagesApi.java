/*
 * Part of the client servers' stand-in (see ClientApi): sys/startUp and the plain pages the app
 * opens on the stand-in's hosts. Pages that stand for no record are the "pages" records (host,
 * path, title, text); one with a "setting" is handed out by sys/startUp under that name.
 */
package backend;

import static backend.ClientApi.ok;
import static backend.ClientApi.str;

import com.google.gson.JsonObject;

import java.util.List;

final class ClientPagesApi {

    private final ClientApi api;

    private ClientPagesApi(ClientApi api) {
        this.api = api;
    }

    /** Registered after the areas whose own pages share these hosts. */
    static void register(ClientApi api, BackendServer server) {
        ClientPagesApi p = new ClientPagesApi(api);
        api.signedIn(server, "sys/startUp", p::startUp);
        server.route("GET", ClientArticleApi.PAGES, "/.+", p::page);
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
        String title = str(found.get(0), "title");
        return ClientArticleApi.html(title, "<h1>" + ClientArticleApi.escape(title) + "</h1><p>"
                + ClientArticleApi.escape(str(found.get(0), "text")) + "</p>");
    }
}
