/*
 * The stored-value card's part of the server stand-in: the card plans (1037), the balance (1028),
 * the card records a page at a time (1012) and recharge orders (1038). Paying an order is a
 * billing service that is not rebuilt, so an order stays unpaid and the balance does not move.
 */
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Map;

public class Card {

    private final StubServer s;

    public Card(StubServer s) {
        this.s = s;
    }

    /** 1037 how cards are sold (card_recharge_type) and the plans. */
    public JsonObject plans(Map<String, String> p) {
        JsonObject data = new JsonObject();
        data.add("recharge_type", s.state.get("card_recharge_type"));
        data.add("team", s.state.get("card_plans"));
        return ok(data);
    }

    /** 1028 the user's balance. */
    public JsonObject balance(Map<String, String> p) {
        JsonObject data = new JsonObject();
        data.add("money", s.find("users", p.get("user_id")).get("money"));
        return ok(data);
    }

    /** 1012 page pageNo of the user's card records, newest first. */
    public JsonObject records(Map<String, String> p) {
        return ok(StubServer.page(s.where("card_records", "user_id", p.get("user_id")), p));
    }

    /** 1038 an unpaid order for recharge_num cards of plan recharge_id. */
    public JsonObject order(Map<String, String> p) {
        JsonArray plan = s.where("card_plans", "recharge_id", p.get("recharge_id"));
        if (plan.size() == 0) {
            return fail("没有这种储值卡");
        }
        int num = Integer.parseInt(p.get("recharge_num"));
        if (num < 1) {
            return fail("请选择充值数量");
        }
        JsonArray orders = s.state.getAsJsonArray("card_orders");
        JsonObject order = new JsonObject();
        order.addProperty("order_sn", String.format("CZ%04d", orders.size() + 1));
        order.addProperty("user_id", p.get("user_id"));
        order.addProperty("recharge_id", p.get("recharge_id"));
        order.addProperty("recharge_num", num);
        BigDecimal price = new BigDecimal(str(plan.get(0).getAsJsonObject(), "recharge_money"));
        order.addProperty("money", price.multiply(BigDecimal.valueOf(num)).setScale(2).toPlainString());
        order.addProperty("recommend_code", p.get("recommend_code"));
        order.addProperty("paid", false);
        orders.add(order);
        return ok(order);
    }
}
