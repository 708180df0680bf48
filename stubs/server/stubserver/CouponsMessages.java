/*
 * Stand-in server actions for coupons and system messages: 6001 a user's coupons for a QR
 * payment, 6002 (free code) a user's coupons of one type, 5001 (free code) a user's system
 * messages, 5002 (free code) a user's message records to stores, 1016 a reply to one of them and
 * 1017 its deletion. Coupons, messages and records are seeded per user in seed.json; dates are
 * yyyy-MM-dd.
 */
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class CouponsMessages {

    private final StubServer server;

    public CouponsMessages(StubServer server) {
        this.server = server;
    }

    /** 6001: each marked useable "1" when it is for this store or all, the amount reaches its minimum spend and it has started. */
    public JsonObject forPayment(Map<String, String> p) {
        double money = number(p.get("money"));
        String today = LocalDate.now().toString();
        JsonArray out = new JsonArray();
        for (JsonObject c : current(p.get("user_id"))) {
            String store = str(c, "store_id");
            boolean usable = (store.isEmpty() || store.equals(p.get("store_id")))
                    && money >= number(str(c, "need_consume"))
                    && str(c, "start_date").compareTo(today) <= 0;
            c.addProperty("useable", usable ? "1" : "0");
            out.add(c);
        }
        return ok(out);
    }

    /** 6002: the coupons of the type asked for. */
    public JsonObject list(Map<String, String> p) {
        JsonArray out = new JsonArray();
        for (JsonObject c : current(p.get("user_id"))) {
            if (str(c, "type").equals(p.get("type"))) {
                out.add(c);
            }
        }
        return ok(out);
    }

    /** 5001: newest first. */
    public JsonObject messages(Map<String, String> p) {
        return ok(newest("messages", p.get("user_id")));
    }

    /** 5002: newest first, each with its store's name and the user's name and picture. */
    public JsonObject records(Map<String, String> p) {
        JsonObject user = server.find("users", p.get("user_id"));
        JsonArray out = new JsonArray();
        for (JsonElement e : newest("message_records", p.get("user_id"))) {
            JsonObject record = e.getAsJsonObject().deepCopy();
            record.addProperty("store_name", str(server.find("stores", str(record, "store_id")), "name"));
            record.add("nickname", user.get("nickname"));
            record.add("user_img", user.get("user_img"));
            out.add(record);
        }
        return ok(out);
    }

    /** 1016: id and content, added to the record's replies as the user's. */
    public JsonObject reply(Map<String, String> p) {
        JsonObject record = own(p);
        if (record == null) {
            return fail("留言不存在");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("content", p.get("content"));
        reply.addProperty("type", "user");
        record.getAsJsonArray("reply").add(reply);
        return ok(null);
    }

    /** 1017: id, deleted. */
    public JsonObject delete(Map<String, String> p) {
        JsonObject record = own(p);
        if (record == null) {
            return fail("留言不存在");
        }
        server.state.getAsJsonArray("message_records").remove(record);
        return ok(null);
    }

    /** The record p's id names, when it is p's user's own. */
    private JsonObject own(Map<String, String> p) {
        JsonObject record = server.find("message_records", p.get("id"));
        return record != null && str(record, "user_id").equals(p.get("user_id")) ? record : null;
    }

    /** The user's elements of state[list] by createtime, newest first. */
    private JsonArray newest(String list, String userId) {
        List<JsonElement> sorted = new ArrayList<>();
        server.where(list, "user_id", userId).forEach(sorted::add);
        sorted.sort(Comparator.comparing((JsonElement m) -> str(m.getAsJsonObject(), "createtime")).reversed());
        JsonArray out = new JsonArray();
        sorted.forEach(out::add);
        return out;
    }

    /** Copies of the user's coupons not past their end date, with the store's name and state "1" when ending within three days. */
    private List<JsonObject> current(String userId) {
        String today = LocalDate.now().toString();
        String soon = LocalDate.now().plusDays(3).toString();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.where("coupons", "user_id", userId)) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            String end = str(c, "end_date");
            if (!end.isEmpty() && end.compareTo(today) < 0) {
                continue;
            }
            JsonObject store = server.find("stores", str(c, "store_id"));
            c.addProperty("storename", store == null ? "" : str(store, "name"));
            c.addProperty("state", !end.isEmpty() && end.compareTo(soon) <= 0 ? "1" : "0");
            out.add(c);
        }
        return out;
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }
}
