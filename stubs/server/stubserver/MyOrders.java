/*
 * The "my orders" part of the server stand-in: the user's buy orders a page at a time (4022) and
 * the user's takeout orders (3020, the orders that 3012 makes), both newest first.
 */
package stubserver;

import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

public class MyOrders {

    private final StubServer s;

    public MyOrders(StubServer s) {
        this.s = s;
    }

    /** 4022 page pageNo of the user's buy orders. */
    public JsonObject buy(Map<String, String> p) {
        return ok(StubServer.page(newestFirst("buy_orders", p), p));
    }

    /** 3020 the user's takeout orders. */
    public JsonObject takeout(Map<String, String> p) {
        return ok(newestFirst("orders", p));
    }

    private JsonArray newestFirst(String list, Map<String, String> p) {
        JsonArray mine = s.where(list, "user_id", p.get("user_id")), out = new JsonArray();
        for (int i = mine.size() - 1; i >= 0; i--) {
            out.add(mine.get(i));
        }
        return out;
    }
}
