/*
 * Part of the client servers' stand-in (see ClientApi): the signed-in doctor's customers, their
 * filters, the doctor's counters and the contact book. Customers are the "customers" records
 * (doctor uid, cardId, and the filter fields type, status, healthType, userType as the ids of
 * "customerFilters") joined with the "patients" records; doctors come from "doctors" (hospital
 * and department by id from "hospitals" and "departs"), IM groups from "groups".
 */
package backend;

import static backend.ClientApi.find;
import static backend.ClientApi.has;
import static backend.ClientApi.num;
import static backend.ClientApi.ok;
import static backend.ClientApi.page;
import static backend.ClientApi.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

final class ClientCustomerApi {

    private static final int PAGE_SIZE = 10;
    private static final String[] FILTERS = {"type", "status", "healthType", "userType"};

    private final ClientApi api;

    private ClientCustomerApi(ClientApi api) {
        this.api = api;
    }

    static void register(ClientApi api, BackendServer server) {
        ClientCustomerApi c = new ClientCustomerApi(api);
        api.signedIn(server, "sys/doctorStat", c::doctorStat);
        api.signedIn(server, "doctorpatient/filterList", c::filterList);
        api.signedIn(server, "doctor/customerList", c::customerList);
        api.signedIn(server, "doctor/bookList", c::bookList);
    }

    /** The doctor's record of one customer, or null. */
    static JsonObject customer(ClientApi api, String uid, String cardId) {
        List<JsonObject> found = api.where("customers",
                c -> str(c, "uid").equals(uid) && str(c, "cardId").equals(cardId));
        return found.isEmpty() ? null : found.get(0);
    }

    /** data {contactUrl, contactUnReadMsgNum (unread advice chats), agendaNum (today's open agendas)}. */
    private BackendServer.Reply doctorStat(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        int unread = 0;
        for (JsonObject chat : api.where("adviceChats", c -> str(c, "did").equals(me))) {
            unread += num(chat, "doctorUnread");
        }
        String today = LocalDate.now().toString();
        int agendas = api.where("agendas", a -> str(a, "uid").equals(me)
                && str(a, "date").equals(today) && !a.get("done").getAsBoolean()).size();
        JsonObject data = new JsonObject();
        data.addProperty("contactUrl", str(api.doctor(me), "contactUrl"));
        data.addProperty("contactUnReadMsgNum", unread);
        data.addProperty("agendaNum", agendas);
        return ok(data);
    }

    /** data: the filter sections; each list's first entry ("全部…", id "0") means no filter. */
    private BackendServer.Reply filterList(BackendServer.Request r, JsonObject account) {
        return ok(api.list("customerFilters"));
    }

    /** Params type, status, healthType, userType (ids; "", "0": any), page. data: customer rows. */
    private BackendServer.Reply customerList(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : api.where("customers", c -> str(c, "uid").equals(me) && matches(c, r))) {
            JsonObject p = api.patient(str(c, "cardId"));
            JsonObject row = new JsonObject();
            for (String field : new String[]{"cardId", "cardNumber", "imIdentifier", "name", "avatar", "activeStatus"}) {
                row.addProperty(field, str(p, field));
            }
            row.addProperty("status", filterName("status", str(c, "status")));
            row.addProperty("isVip", "1".equals(str(c, "userType")) ? "1" : "0");
            row.addProperty("msgNum", num(c, "msgNum"));
            rows.add(row);
        }
        return ok(page(rows, r.param("page"), PAGE_SIZE));
    }

    private static boolean matches(JsonObject customer, BackendServer.Request r) {
        for (String field : FILTERS) {
            String wanted = r.param(field);
            if (wanted != null && !wanted.isEmpty() && !wanted.equals("0") && !wanted.equals(str(customer, field))) {
                return false;
            }
        }
        return true;
    }

    private String filterName(String field, String id) {
        JsonObject section = find(api.list("customerFilters"), "fieldName", field);
        JsonObject type = section == null ? null : find(section.getAsJsonArray("typeList"), "id", id);
        return str(type, "name");
    }

    /**
     * Params ownGroup, ownCustomer ("1": include that section). data: sections {name, bookList}:
     * the doctor's IM groups, the doctor's team (the doctor included) and the doctor's customers.
     */
    private BackendServer.Reply bookList(BackendServer.Request r, JsonObject account) {
        String me = str(account, "uid");
        JsonArray sections = new JsonArray();
        if ("1".equals(r.param("ownGroup"))) {
            JsonArray groups = new JsonArray();
            for (JsonObject g : api.where("groups", g -> has(g, "memberUids", me))) {
                JsonObject row = contact(str(g, "imIdentifier"), str(g, "name"), str(g, "headPic"));
                row.addProperty("isGroup", 1);
                groups.add(row);
            }
            sections.add(section("我的群组", groups));
        }
        String team = str(api.doctor(me), "teamId");
        JsonArray doctors = new JsonArray();
        for (JsonObject d : api.where("doctors", d -> !team.isEmpty() && str(d, "teamId").equals(team))) {
            JsonObject row = contact(str(d, "imIdentifier"), str(d, "name"), str(d, "avatar"));
            row.addProperty("uid", str(d, "uid"));
            row.addProperty("depart", str(find(api.list("departs"), "departId", str(d, "departId")), "departName"));
            row.addProperty("hosName", str(find(api.list("hospitals"), "hosId", str(d, "hosId")), "hosName"));
            doctors.add(row);
        }
        sections.add(section("我的团队", doctors));
        if ("1".equals(r.param("ownCustomer"))) {
            JsonArray customers = new JsonArray();
            for (JsonObject c : api.where("customers", c -> str(c, "uid").equals(me))) {
                JsonObject p = api.patient(str(c, "cardId"));
                JsonObject row = contact(str(p, "imIdentifier"), str(p, "name"), str(p, "avatar"));
                for (String field : new String[]{"archivesId", "cardNumber", "sex", "age"}) {
                    row.addProperty(field, str(p, field));
                }
                row.addProperty("banTalk", num(c, "banTalk"));
                customers.add(row);
            }
            sections.add(section("我的客户", customers));
        }
        return ok(sections);
    }

    private static JsonObject section(String name, JsonArray rows) {
        JsonObject section = new JsonObject();
        section.addProperty("name", name);
        section.add("bookList", rows);
        return section;
    }

    /** A contact row with every field the book reads, blank where the kind has none. */
    private static JsonObject contact(String imIdentifier, String name, String headPic) {
        JsonObject row = new JsonObject();
        for (String field : new String[]{"uid", "archivesId", "cardNumber", "sex", "age", "depart", "hosName"}) {
            row.addProperty(field, "");
        }
        row.addProperty("imIdentifier", imIdentifier);
        row.addProperty("name", name);
        row.addProperty("headPic", headPic);
        row.addProperty("isGroup", 0);
        row.addProperty("banTalk", 0);
        return row;
    }
}
