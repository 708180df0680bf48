/*
 * Stand-in for the app's server, its takeout part: stores (3008), a store's goods (3004), the
 * user's cart (3006 read, 3013 replace one store's part), addresses (4032), and orders made from
 * the cart and an address (3012), cancelled (3019) and finished (3018).
 */
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class Takeout {

    /** Cart item key, goods key: a cart line as the app reads it. */
    private static final String[] ITEM = {"exchange_id", "id", "storeId", "store_id", "categoryId", "category_id",
            "goodsname", "goods_name", "goodsImg", "goods_img", "readyMoney", "need_money", "price", "original_price",
            "box_num", "box_num", "box_price", "box_price"};

    private final StubServer s;

    public Takeout(StubServer s) {
        this.s = s;
    }

    /** 3008 the stores. */
    public JsonObject stores(Map<String, String> p) {
        JsonObject data = new JsonObject();
        data.add("store_list", s.state.get("stores"));
        return ok(data);
    }

    /** 3004 a store's categories and goods. */
    public JsonObject goods(Map<String, String> p) {
        JsonObject data = new JsonObject();
        data.add("category_list", s.where("categories", "store_id", p.get("store_id")));
        data.add("exchange_list", s.where("goods", "store_id", p.get("store_id")));
        return ok(data);
    }

    /** 3006 the user's cart, every store. */
    public JsonObject cart(Map<String, String> p) {
        JsonArray items = new JsonArray();
        for (JsonElement e : s.where("carts", "user_id", p.get("user_id"))) {
            items.add(item(e.getAsJsonObject()));
        }
        JsonObject data = new JsonObject();
        data.add("items_list", items);
        return ok(data);
    }

    /** 3013 replaces the user's cart in one store with "ids" ("goodsId-count,..."; none empties it). */
    public JsonObject saveCart(Map<String, String> p) {
        String user = p.get("user_id"), store = p.get("store_id");
        JsonArray lines = new JsonArray();
        for (String pair : p.getOrDefault("ids", "").split(",")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] idCount = pair.split("-");
            JsonObject goods = s.find("goods", idCount[0]);
            if (goods == null || !str(goods, "store_id").equals(store) || Integer.parseInt(idCount[1]) < 1) {
                return fail("商品不存在");
            }
            JsonObject line = new JsonObject();
            line.addProperty("user_id", user);
            line.addProperty("store_id", store);
            line.addProperty("exchange_id", idCount[0]);
            line.addProperty("count", idCount[1]);
            lines.add(line);
        }
        clearCart(user, store);
        s.state.getAsJsonArray("carts").addAll(lines);
        return ok(null);
    }

    /** 4032 the user's addresses, at the top level as "addressList". */
    public JsonObject addresses(Map<String, String> p) {
        JsonObject reply = ok(null);
        reply.add("addressList", s.where("addresses", "user_id", p.get("user_id")));
        return reply;
    }

    /** 3012 an unpaid order (15 minutes to pay) from the user's cart in the store and an address; empties that cart. */
    public JsonObject submit(Map<String, String> p) {
        String user = p.get("user_id"), storeId = p.get("store_id");
        JsonObject store = s.find("stores", storeId), address = s.find("addresses", p.get("addressId"));
        if (store == null) {
            return fail("门店不存在");
        }
        if (address == null || !str(address, "user_id").equals(user)) {
            return fail("请选择收货地址");
        }
        if ("0".equals(str(store, "istime"))) {
            return fail("本店打烊啦");
        }
        JsonArray items = new JsonArray();
        double goods = 0, box = 0;
        for (JsonElement e : s.where("carts", "user_id", user)) {
            if (str(e.getAsJsonObject(), "store_id").equals(storeId)) {
                JsonObject item = item(e.getAsJsonObject());
                int n = Integer.parseInt(str(item, "count"));
                goods += n * num(item, "readyMoney");
                box += n * num(item, "box_price") * num(item, "box_num");
                items.add(item);
            }
        }
        if (items.size() == 0) {
            return fail("购物车是空的");
        }
        if (goods + box < num(store, "upsend")) {
            return fail("本店满" + str(store, "upsend") + "元起送");
        }
        JsonArray orders = s.state.getAsJsonArray("orders");
        String id = String.valueOf(orders.size() + 1);
        Date now = new Date();
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        DecimalFormat money = new DecimalFormat("#.##");
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("code", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(now) + id);
        order.addProperty("user_id", user);
        order.addProperty("store_id", storeId);
        order.addProperty("store_name", str(store, "name"));
        order.addProperty("store_phone", str(store, "phone"));
        order.addProperty("store_img", str(store, "visual_graph"));
        order.addProperty("status", "1");
        order.addProperty("create_time", time.format(now));
        order.addProperty("remaining_time", time.format(new Date(now.getTime() + 15 * 60 * 1000)));
        order.addProperty("paymentCode", "");
        order.addProperty("receiveName", str(address, "contact"));
        order.addProperty("receivePhone", str(address, "tel"));
        order.addProperty("receiveAddress", str(address, "detail_address") + str(address, "house_number"));
        order.addProperty("comments", p.getOrDefault("comments", ""));
        order.add("item_list", items);
        order.addProperty("boxprice", money.format(box));
        order.addProperty("freight", str(store, "distribution"));
        order.addProperty("tatal", money.format(goods + box + num(store, "distribution")));
        orders.add(order);
        clearCart(user, storeId);
        return ok(order);
    }

    /** 3019 cancels an unpaid or paid order. */
    public JsonObject cancel(Map<String, String> p) {
        return move(p, "3", "订单无法取消", "1", "2");
    }

    /** 3018 finishes a paid order. */
    public JsonObject finish(Map<String, String> p) {
        return move(p, "4", "订单无法完成", "2");
    }

    private JsonObject move(Map<String, String> p, String to, String refusal, String... from) {
        JsonObject order = s.find("orders", p.get("order_id"));
        if (order == null || !str(order, "user_id").equals(p.get("user_id"))) {
            return fail("订单不存在");
        }
        if (!Arrays.asList(from).contains(str(order, "status"))) {
            return fail(refusal);
        }
        order.addProperty("status", to);
        return ok(order);
    }

    private JsonObject item(JsonObject line) {
        JsonObject goods = s.find("goods", str(line, "exchange_id")), item = new JsonObject();
        for (int i = 0; i < ITEM.length; i += 2) {
            item.addProperty(ITEM[i], str(goods, ITEM[i + 1]));
        }
        item.addProperty("exchange_type", "2");
        item.addProperty("count", str(line, "count"));
        return item;
    }

    private void clearCart(String user, String store) {
        JsonArray carts = s.state.getAsJsonArray("carts");
        for (int i = carts.size() - 1; i >= 0; i--) {
            JsonObject line = carts.get(i).getAsJsonObject();
            if (str(line, "user_id").equals(user) && str(line, "store_id").equals(store)) {
                carts.remove(i);
            }
        }
    }

    private static double num(JsonObject o, String key) {
        String v = str(o, key);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }
}
