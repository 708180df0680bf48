/*
 * Stand-in server actions for coupons and system messages: 6001 a user's coupons for a QR
 * payment, 6002 (free code) a user's coupons of one type, 5001 (free code) a user's system
 * messages. Coupons and messages are seeded per user in seed.json; dates are yyyy-MM-dd.
 */
package stubserver;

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
        List<JsonElement> list = new ArrayList<>();
        server.where("messages", "user_id", p.get("user_id")).forEach(list::add);
        list.sort(Comparator.comparing((JsonElement m) -> str(m.getAsJsonObject(), "createtime")).reversed());
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return ok(out);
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
