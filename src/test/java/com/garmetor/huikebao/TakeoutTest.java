/*
 * Robolectric tests of the takeout screens (store list, goods list, goods detail, cart, order
 * confirmation and order detail), run against a server whose JSON state the tests read and edit
 * through server.find and server.where. Each test logs in, opens an activity, calls settle before
 * reading views, and lays out list views at a fixed width so their rows exist. It then clicks
 * views and checks text, visibility, the intents started and the carts and orders the server
 * holds. The local cart in ToShopCarUtils is shared state, so it is reset before every test.
 */
package com.garmetor.huikebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServer.str;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmetor.huikebao.activity.HKBPayActivity;
import com.garmetor.huikebao.activity.MapActivity;
import com.garmetor.huikebao.activity.MyTakeoutAddressActivity;
import com.garmetor.huikebao.activity.TOGoodsListActivity;
import com.garmetor.huikebao.activity.TOStoreListActivity;
import com.garmetor.huikebao.activity.ToGoodsDetailActivity;
import com.garmetor.huikebao.activity.ToOrderConfirmActivity;
import com.garmetor.huikebao.activity.ToOrderDetailActivity;
import com.garmetor.huikebao.activity.ToShopCarActivity;
import com.garmetor.huikebao.adapter.GoodsListBean.DataEntity.GoodscatrgoryEntity.GoodsitemEntity;
import com.garmetor.huikebao.model.OrderInfoBean;
import com.garmetor.huikebao.model.TOStore;
import com.garmetor.huikebao.utils.ToShopCarUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class TakeoutTest extends AppTest {

    /**
     * Runs before every test: cartRulesTotalsWithBoxFeesZeroLinesAndStoreCounts expects three
     * items after three adds, which holds only if no earlier test's lines are left in the shared
     * instance.
     */
    @Before
    public void emptyLocalCart() {
        ToShopCarUtils.instance = null;
    }

    /**
     * Builds the bean from the JSON the server holds for that id, so any edit a test made to that
     * JSON earlier is what the screen receives.
     */
    private TOStore store(String id) {
        return new Gson().fromJson(server.find("stores", id), TOStore.class);
    }

    /**
     * Used both as the detail screen's extra and as direct input to the cart methods in the
     * cart-rules test.
     */
    private GoodsitemEntity goods(String id) {
        return new Gson().fromJson(server.find("goods", id), GoodsitemEntity.class);
    }

    private <T extends Activity> T open(Class<T> c, String key, Serializable extra) {
        return open(c, new Intent(app(), c).putExtra(key, extra));
    }

    /**
     * setup drives the activity through create, start and resume. settle follows it here, as it
     * follows every click below that reaches the server, so views are read only after that work
     * has run.
     */
    private <T extends Activity> T open(Class<T> c, Intent intent) {
        T a = Robolectric.buildActivity(c, intent).setup().get();
        settle();
        return a;
    }

    /**
     * Measures and lays out at exactly 480 by height pixels. A ListView creates child views for
     * its rows only during layout, and the height decides how many rows get one.
     */
    private static void lay(View v, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, height);
    }

    /**
     * Children exist only for visible rows and are indexed from the first visible one, so position
     * 5 with first visible 2 is child 3. A row that falls outside the 2000 pixel height has no
     * child and gives null.
     */
    private static View row(ListView list, int position) {
        lay(list, 2000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static View goodsRow(Activity a, int position) {
        // StickyListHeadersListView wraps a plain ListView, and rows are read from that wrapped
        // list.
        return row(((StickyListHeadersListView) a.findViewById(R.id.goodsList)).getWrappedList(), position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /**
     * Each call removes the next queued start, so calls must follow the order in which the screens
     * started activities.
     */
    private Intent started() {
        return shadowOf((Application) app()).getNextStartedActivity();
    }

    /**
     * Tapping the total price is what opens the cart popup. The latest popup window the
     * application shadow recorded is taken to be that popup.
     */
    private PopupWindow cartPopup(Activity a) {
        a.findViewById(R.id.totalPrice).performClick();
        PopupWindow pop = shadowOf((Application) app()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop;
    }

    /**
     * Counts the server's cart lines for the user whose store_id matches store.
     */
    private int carts(String user, String store) {
        int n = 0;
        for (JsonElement line : server.where("carts", "user_id", user)) {
            n += str(line.getAsJsonObject(), "store_id").equals(store) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void storeListShowsSalesFeesDistanceBadgesAndClosedStores() {
        loginAs("1");
        // Puts the device at 32.0700, 118.7969. Store 1 in the map test lies at 32.0603 on the
        // same longitude, 0.0097 degrees of latitude away, about 1.08 km, which shows as 1.1km.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(32.0700);
        here.setLongitude(118.7969);
        shadowOf((Application) app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Blanking store 2's coor_x leaves it without coordinates, and its row (row 1) is then
        // expected to show an empty distance.
        server.find("stores", "2").addProperty("coor_x", "");
        TOStoreListActivity a = open(TOStoreListActivity.class, new Intent(app(), TOStoreListActivity.class));
        ListView list = a.findViewById(R.id.to_store_list);
        View first = row(list, 0), closed = row(list, 2);
        assertEquals("惠客宝中山路店", text(first, R.id.store_name));
        assertEquals("已售120单", text(first, R.id.store_sale));
        assertEquals("¥20元起送 | 配送费¥5元", text(first, R.id.store_info));
        assertEquals("1.1km", text(first, R.id.store_distance));
        assertEquals("", text(row(list, 1), R.id.store_distance));
        assertEquals("3", text(first, R.id.to_s_num));
        // rest_view is the closed marker: hidden on the open first store and shown on row 2.
        assertEquals(View.GONE, first.findViewById(R.id.rest_view).getVisibility());
        assertEquals("已售0单", text(closed, R.id.store_sale));
        assertEquals("2", text(closed, R.id.to_s_num));
        assertEquals(View.VISIBLE, closed.findViewById(R.id.rest_view).getVisibility());

        // Clicking row 0 must start the goods list with the clicked store under the "bean" extra.
        list.performItemClick(first, 0, 0);
        Intent next = started();
        assertEquals(TOGoodsListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("惠客宝中山路店", ((TOStore) next.getSerializableExtra("bean")).getName());
    }

    @Test
    public void goodsListChangesTheCartShowsTheStoreAndSendsTheCartBack() {
        loginAs("2");
        TOGoodsListActivity a = open(TOGoodsListActivity.class, "bean", store("1"));
        ListView cats = a.findViewById(R.id.goodsCateGoryList);
        assertEquals("无分类", ((TextView) row(cats, 2)).getText().toString());
        View beef = goodsRow(a, 0);
        assertEquals("红烧牛肉饭", text(beef, R.id.goods_name));
        assertEquals(View.VISIBLE, beef.findViewById(R.id.goods_add).getVisibility());
        // Goods 101 costs 18 in the cart-rules test, yet two here make ¥40, so the total counts a
        // box fee of 2 per unit. The total text ends in a space.
        click(beef, R.id.goods_add);
        click(beef, R.id.goods_add);
        assertEquals("2", text(goodsRow(a, 0), R.id.goods_count));
        assertEquals("2", text(a, R.id.shopCartNum));
        assertEquals("¥40 ", text(a, R.id.totalPrice));

        PopupWindow pop = cartPopup(a);
        ListView popList = pop.getContentView().findViewById(R.id.listview);
        // The popup lists the goods line first and a 包装费 (box fee) line after it.
        assertEquals("包装费", text(row(popList, 1), R.id.to_item_goods_name));
        // Adding from the popup's line also updates the screen behind it: three units make ¥60.
        click(row(popList, 0), R.id.to_goods_d_add);
        assertEquals("3", text(a, R.id.shopCartNum));
        assertEquals("¥60 ", text(a, R.id.totalPrice));
        // Clearing the cart closes the popup, puts back the empty text and hides the cart
        // background.
        click(pop.getContentView(), R.id.to_clear_car);
        assertFalse(pop.isShowing());
        assertEquals("未选购商品", text(a, R.id.totalPrice));
        assertEquals(View.GONE, a.findViewById(R.id.to_goods_card_bg).getVisibility());
        // Leaves one line in the cart, so that leaving the screen uploads exactly that line
        // (exchange_id 104), as checked at the end.
        click(goodsRow(a, 3), R.id.goods_add);

        click(a, R.id.to_g_store);
        assertEquals(View.VISIBLE, a.findViewById(R.id.to_store_info).getVisibility());
        // The store tab joins all business days and each time slot on its own line.
        assertEquals("营业周期：\n星期一、星期二、星期三、星期四、星期五、星期六、星期日\n\n营业时段：\n09:00~14:00\n17:00~22:00",
                text(a, R.id.to_store_time));
        // The phone row only opens the dialer through ACTION_DIAL with a tel: URI; it places no
        // call.
        click(a, R.id.to_store_tel_ll);
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:025-84561234", dial.getDataString());
        click(a, R.id.to_store_adrs_ll);
        // The started intent is opened as a real MapActivity so its info text can be read.
        MapActivity map = open(MapActivity.class, started());
        assertEquals("惠客宝中山路店\n\n地址：中山路88号\n电话：025-84561234\n经度：118.7969\n纬度：32.0603", text(map, R.id.map_info));

        click(a, R.id.to_g_goods);
        // Choosing category 1 scrolls the goods list. Laying it out at 120 pixels applies that
        // scroll, and category 1's first goods must then be at position 2, with the category text
        // turned #fd8c2d.
        cats.performItemClick(row(cats, 1), 1, 1);
        StickyListHeadersListView list = a.findViewById(R.id.goodsList);
        lay(list, 120);
        assertEquals(2, list.getFirstVisiblePosition());
        assertEquals(Color.parseColor("#fd8c2d"), ((TextView) row(cats, 1)).getCurrentTextColor());

        click(a, R.id.to_g_back);
        // settle lets the upload started by leaving the screen finish before the server's carts
        // are counted.
        settle();
        assertTrue(a.isFinishing());
        assertEquals(1, carts("2", "1"));
        assertEquals("104", str(server.where("carts", "user_id", "2").get(0).getAsJsonObject(), "exchange_id"));
    }

    @Test
    public void goodsDetailChangesTheCartAndChecksOut() {
        loginAs("2");
        Intent intent = new Intent(app(), ToGoodsDetailActivity.class).putExtra("bean", goods("101")).putExtra("store", store("1"));
        ToGoodsDetailActivity a = open(ToGoodsDetailActivity.class, intent);
        assertEquals("红烧牛肉饭", text(a, R.id.to_d_goods_name));
        assertEquals("已售56单", text(a, R.id.to_d_sale_num));
        // Two units at ¥20 each, box fee included, make ¥40, which is at least store 1's ¥20
        // minimum, so the button reads 去结算.
        click(a, R.id.to_goods_d_add);
        click(a, R.id.to_goods_d_add);
        assertEquals("2", text(a, R.id.to_goods_d_sel_num));
        assertEquals("¥40 ", text(a, R.id.totalPrice));
        assertEquals("去结算", text(a, R.id.to_goods_sure_text));

        PopupWindow pop = cartPopup(a);
        View line = row((ListView) pop.getContentView().findViewById(R.id.listview), 0);
        // A minus in the popup line also updates the count shown on the detail screen.
        click(line, R.id.to_goods_d_sub);
        assertEquals("1", text(a, R.id.to_goods_d_sel_num));
        // Removing the last unit closes the popup. The minus button becomes INVISIBLE rather than
        // GONE, and checkout stops being clickable.
        click(row((ListView) pop.getContentView().findViewById(R.id.listview), 0), R.id.to_goods_d_sub);
        assertFalse(pop.isShowing());
        assertEquals("未选购商品", text(a, R.id.totalPrice));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.to_goods_d_sub).getVisibility());
        assertFalse(a.findViewById(R.id.to_goods_sure).isClickable());

        // One unit, ¥20 with its box fee, is exactly the minimum and is enough to start checkout
        // for store 1.
        click(a, R.id.to_goods_d_add);
        assertEquals("1", text(a, R.id.shopCartNum));
        click(a, R.id.to_goods_sure);
        Intent next = started();
        assertEquals(ToOrderConfirmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", ((TOStore) next.getSerializableExtra("store")).getId());
    }

    @Test
    public void cartListsEveryStoreRefusesClosedOrSmallOnesAndDeletes() {
        loginAs("1");
        open(TOStoreListActivity.class, new Intent(app(), TOStoreListActivity.class));
        ToShopCarActivity a = open(ToShopCarActivity.class, "store", store("1"));
        ListView list = a.findViewById(R.id.to_sc_listview);
        // User 1's cart is flat rows. Row 0 holds a store name, row 2 a goods line and row 3 that
        // store's totals: ¥34 is 30 of goods (18 plus two lemon teas at 6) plus a box fee of 4.
        assertEquals(10, list.getCount());
        assertEquals("惠客宝中山路店", text(row(list, 0), R.id.to_sc_store_name));
        assertEquals("柠檬茶", text(row(list, 2), R.id.to_sc_goods_name));
        assertEquals("x2", text(row(list, 2), R.id.to_sc_goods_count));
        assertEquals("   ¥12", text(row(list, 2), R.id.to_sc_goods_price));
        assertEquals("¥34", text(row(list, 3), R.id.to_sc_goods_total));
        assertEquals("包装费：¥4", text(row(list, 3), R.id.box_price));

        // Row 6 belongs to a store whose ¥30 minimum is not met, and row 9 to a closed store. Each
        // refuses with a toast and starts nothing.
        click(row(list, 6), R.id.to_sc_goods_buy);
        assertEquals("本店满30元起送", ShadowToast.getTextOfLatestToast());
        click(row(list, 9), R.id.to_sc_goods_buy);
        assertEquals("本店打烊啦", ShadowToast.getTextOfLatestToast());
        assertEquals("惠客宝外卖店", text(row(list, 7), R.id.to_sc_store_name));
        // Deleting store 3 removes its three rows (10 down to 7) and its cart lines on the server,
        // while store 1's two lines stay.
        click(row(list, 7), R.id.to_sc_store_del);
        settle();
        assertEquals(7, list.getCount());
        assertEquals(0, carts("1", "3"));
        assertEquals(2, carts("1", "1"));

        // After the deletion, row 3 is still store 1's totals row, and its buy button starts
        // confirmation for store 1.
        click(row(list, 3), R.id.to_sc_goods_buy);
        Intent next = started();
        assertEquals(ToOrderConfirmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", ((TOStore) next.getSerializableExtra("store")).getId());
    }

    /**
     * The picker is started for a result. Here it is opened as a real activity, the chosen row
     * finishes it with RESULT_OK, and its result intent is passed back by hand through
     * receiveResult so that the confirm screen handles it.
     */
    private void pickAddress(ToOrderConfirmActivity a, int position) {
        click(a, R.id.change_addrs);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        MyTakeoutAddressActivity picker = open(MyTakeoutAddressActivity.class, pick);
        ListView list = picker.findViewById(R.id.address_list);
        assertEquals(2, list.getCount());
        list.performItemClick(row(list, position), position, position);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void confirmingMakesAnOrderFromTheCartAndTheAddress() {
        loginAs("1");
        open(TOStoreListActivity.class, new Intent(app(), TOStoreListActivity.class));
        ToOrderConfirmActivity a = open(ToOrderConfirmActivity.class, "store", store("1"));
        assertEquals("王先生", text(a, R.id.to_oc_name));
        assertEquals("中山路100号3栋201", text(a, R.id.to_oc_adrs));
        assertEquals("惠客宝中山路店", text(a, R.id.to_oc_store_name));
        ListView list = a.findViewById(R.id.to_oc_listview);
        // Rows: goods, lemon tea x2 at ¥12, box fee ¥4 and delivery ¥5, then the total ¥39, which
        // is 30 + 4 + 5.
        assertEquals("x2", text(row(list, 1), R.id.to_oc_goods_count));
        assertEquals("¥12", text(row(list, 1), R.id.to_oc_goods_price));
        assertEquals("包装费", text(row(list, 2), R.id.to_oc_goods_name));
        assertEquals("¥4", text(row(list, 2), R.id.to_oc_goods_price));
        assertEquals("¥5", text(row(list, 3), R.id.to_oc_goods_price));
        assertEquals("合计：¥39", text(row(list, 4), R.id.to_oc_totalPrice));
        assertEquals("¥39", text(a, R.id.to_oc_bottom_total));
        View warn = a.findViewById(R.id.warn_container), pay = a.findViewById(R.id.to_oc_pay);
        assertEquals(View.GONE, warn.getVisibility());

        // Choosing address 1 shows the warning and makes pay unclickable. Going back to address 0
        // undoes both, so the warning follows the current address.
        pickAddress(a, 1);
        assertEquals("仙林大道1号", text(a, R.id.to_oc_adrs));
        assertEquals(View.VISIBLE, warn.getVisibility());
        assertFalse(pay.isClickable());
        pickAddress(a, 0);
        assertEquals(View.GONE, warn.getVisibility());
        assertTrue(pay.isClickable());

        ((TextView) a.findViewById(R.id.to_oc_msg)).setText("少放辣");
        pay.performClick();
        settle();
        // Paying makes order 1 with status "1", tatal 39, the chosen address, the note and two
        // item lines. It clears store 1's carts on the server and in the local cart, while store
        // 2's line stays.
        JsonObject order = server.find("orders", "1");
        assertEquals("1", str(order, "status"));
        assertEquals("39", str(order, "tatal"));
        assertEquals("中山路100号3栋201", str(order, "receiveAddress"));
        assertEquals("少放辣", str(order, "comments"));
        assertEquals(2, order.getAsJsonArray("item_list").size());
        assertEquals(0, carts("1", "1"));
        assertEquals(1, carts("1", "2"));
        assertTrue(ToShopCarUtils.getInstance().getShopCarItems("1").isEmpty());
        // The pay screen started next shows the new order's code and its amount.
        HKBPayActivity payScreen = open(HKBPayActivity.class, started());
        assertEquals("订单号：" + str(order, "code") + "\n应付金额：¥39", text(payScreen, R.id.pay_info));
    }

    @Test
    public void confirmingWithoutAnAddressAsksForOne() {
        // User 2 has no address, so the add-address prompt shows. Paying only raises a toast and
        // creates no order.
        loginAs("2");
        ToOrderConfirmActivity a = open(ToOrderConfirmActivity.class, "store", store("1"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.to_oc_add_adrs).getVisibility());
        a.findViewById(R.id.to_oc_pay).performClick();
        settle();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.state.getAsJsonArray("orders").size());
    }

    /**
     * Builds the bean from the server's current JSON for the order, so reopening picks up a status
     * edited by the test.
     */
    private ToOrderDetailActivity openOrder(String id) {
        return open(ToOrderDetailActivity.class, "bean", new Gson().fromJson(server.find("orders", id), OrderInfoBean.class));
    }

    @Test
    public void orderDetailShowsTheOrderCountsDownCancelsAndCalls() {
        // The order read below is order 1.
        submitOrder();
        loginAs("1");
        ToOrderDetailActivity a = openOrder("1");
        assertEquals("待支付", text(a, R.id.od_title));
        // startsWith leaves out the seconds of the countdown, which keep changing.
        assertTrue(text(a, R.id.od_order_pay).startsWith("去支付，支付剩余14分"));
        assertEquals(View.GONE, a.findViewById(R.id.od_order_cancel).getVisibility());
        assertEquals("惠客宝中山路店", text(a, R.id.od_store_name));
        ViewGroup lines = a.findViewById(R.id.ordet_detail_ll);
        // Detail lines: index 1 is the goods count, index 2 the box fee shown as a bare 4 with no
        // ¥, and index 4 the total.
        assertEquals(5, lines.getChildCount());
        assertEquals("x2", text(lines.getChildAt(1), R.id.order_detail_goods_count));
        assertEquals("4", text(lines.getChildAt(2), R.id.order_detail_goods_price));
        assertEquals("¥39", text(lines.getChildAt(4), R.id.order_detail_goods_price));
        assertEquals("中山路100号3栋201\n王先生   13800000001", text(a, R.id.od_address));
        assertEquals(str(server.find("orders", "1"), "code"), text(a, R.id.od_order_no));
        assertEquals("--", text(a, R.id.od_order_pay_way));

        // Setting status "2" on the server and reopening shows the paid state. Cancel then sets
        // the server status to "3" and hides itself.
        server.find("orders", "1").addProperty("status", "2");
        ToOrderDetailActivity paid = openOrder("1");
        assertEquals("已支付", text(paid, R.id.od_title));
        click(paid, R.id.od_order_cancel);
        settle();
        assertEquals("3", str(server.find("orders", "1"), "status"));
        assertEquals("已取消", text(paid, R.id.od_title));
        assertEquals(View.GONE, paid.findViewById(R.id.od_order_cancel).getVisibility());

        click(lines.getChildAt(4), R.id.order_detail_goods_name);
        assertEquals("tel:025-84561234", started().getDataString());
    }

    @Test
    public void cartRulesTotalsWithBoxFeesZeroLinesAndStoreCounts() {
        ToShopCarUtils cart = ToShopCarUtils.getInstance();
        // Goods 101 at 18 plus two of 103 at 6 make 30 for "p". The box fees come to 4, and the
        // add returns the new count of that goods, 2.
        cart.addGoodsToShopCar(goods("101"), "1");
        cart.addGoodsToShopCar(goods("103"), "1");
        assertEquals(2, cart.addGoodsToShopCar(goods("103"), "1"));
        cart.addGoodsToShopCar(goods("201"), "2");
        assertEquals("30", cart.getTotalGoodsPriceByStoreId("1").get("p"));
        assertEquals("38", cart.getTotalGoodsPriceByStoreId("1").get("o"));
        assertEquals("4", cart.getTotalGoodsBoxPriceByStoreId("1"));
        assertEquals(3, cart.getShopCarItemsCount("1"));
        assertEquals(1, cart.getStoreGoodsCountByStoreId("2"));
        assertEquals(2, cart.getStoreGoodsCountByCategoryId("2", "1"));

        // removeFromShopCar takes one unit and returns what is left (1). removeItemFromShopCar
        // drops the whole line and returns 0. Only 101 remains: 18 of goods and a box fee of 2.
        assertEquals(1, cart.removeFromShopCar(goods("103"), "1"));
        assertEquals(0, cart.removeItemFromShopCar("103", "1"));
        assertEquals(1, cart.getShopCarItems("1").size());
        assertEquals(0, cart.getStoreGoodsCountByGoodsId("103", "1"));
        assertEquals("18", cart.getTotalGoodsPriceByStoreId("1").get("p"));
        assertEquals("2", cart.getTotalGoodsBoxPriceByStoreId("1"));

        // removeAllItems empties only the store given; store 2 keeps its item, and an empty
        // store's total is "0".
        cart.removeAllItems("1");
        assertEquals(0, cart.getShopCarItemsCount("1"));
        assertEquals("0", cart.getTotalGoodsPriceByStoreId("1").get("p"));
        assertEquals(1, cart.getShopCarItemsCount("2"));
    }

    @Test
    public void checkoutOpensAtTheMinimumWithBoxFeesCounted() {
        loginAs("2");
        TOGoodsListActivity a = open(TOGoodsListActivity.class, "bean", store("1"));
        View sure = a.findViewById(R.id.to_goods_sure);
        assertFalse(sure.isClickable());
        // Row 2's goods costs ¥7 with its box fee, under the ¥20 minimum, so the button shows the
        // minimum and stays unclickable.
        click(goodsRow(a, 2), R.id.goods_add);
        assertEquals("¥7 ", text(a, R.id.totalPrice));
        assertEquals("¥20元起送", text(a, R.id.to_goods_sure_text));
        assertFalse(sure.isClickable());
        click(goodsRow(a, 0), R.id.goods_add);
        assertEquals("去结算", text(a, R.id.to_goods_sure_text));
        assertTrue(sure.isClickable());
        // Removing the ¥7 goods leaves exactly ¥20, and checkout stays open, so reaching the
        // minimum exactly is enough. Emptying the cart closes checkout again.
        click(goodsRow(a, 2), R.id.goods_sub);
        assertEquals("¥20 ", text(a, R.id.totalPrice));
        assertTrue(sure.isClickable());
        click(goodsRow(a, 0), R.id.goods_sub);
        assertEquals("未选购商品", text(a, R.id.totalPrice));
        assertFalse(sure.isClickable());
    }
}
