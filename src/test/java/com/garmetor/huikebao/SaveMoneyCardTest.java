/*
 * Robolectric tests of the stored-value card screen, whose layout depends on the server's
 * card_recharge_type. "2" gives a plan grid, "1" a single-plan quantity form, and "0" or no value
 * a paged record list. open() writes that setting before login and launch, because the activity
 * reads it while loading. It also keeps the controller so a test can pause and resume the screen.
 * card() reads RecyclerView item views, and onlyOrder() checks that exactly one card order reached
 * the server. started() checks and consumes the next launched activity.
 */
package com.garmetor.huikebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetor.huikebao.activity.DetailActivity;
import com.garmetor.huikebao.activity.HtmlShowActivity;
import com.garmetor.huikebao.activity.RechargeWayActivity;
import com.garmetor.huikebao.activity.SaveMoneyCardActivity;
import com.garmetor.huikebao.utils.Constant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

public class SaveMoneyCardTest extends AppTest {

    /**
     * Controller of the most recent open(); each call replaces it. It is used to pause and resume
     * the screen.
     */
    private ActivityController<SaveMoneyCardActivity> controller;

    private SaveMoneyCardActivity open(String user, String rechargeType) {
        // A null type removes the key, so the case where the server sends no type is covered; it
        // behaves like "0".
        if (rechargeType == null) {
            server.state.remove("card_recharge_type");
        } else {
            server.state.addProperty("card_recharge_type", rechargeType);
        }
        loginAs(user);
        controller = Robolectric.buildActivity(SaveMoneyCardActivity.class,
                new Intent(app(), SaveMoneyCardActivity.class)).setup();
        settle();
        return controller.get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(SaveMoneyCardActivity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * findViewHolderForAdapterPosition returns null for items that are not laid out, so the
     * RecyclerView is laid out first.
     */
    private static View card(SaveMoneyCardActivity a, int i) {
        return laidOut((RecyclerView) a.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Asserting exactly one order means a test sees only the order its own action made; an extra
     * order from an earlier tap fails here.
     */
    private JsonObject onlyOrder() {
        JsonArray orders = server.state.getAsJsonArray("card_orders");
        assertEquals(1, orders.size());
        return orders.get(0).getAsJsonObject();
    }

    private static Intent started(android.app.Activity a, Class<?> expected) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void plansAndBalanceShowAndATapSelectsAPlan() {
        // User 1 has a balance of 100.00. The gift text joins only the parts a plan has with "+":
        // plan 0 has money, points and a coupon, plan 1 money only, plan 2 points only.
        SaveMoneyCardActivity a = open("1", "2");
        assertEquals("100.00", text(a, R.id.tv_money));
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("100", text(card(a, 0), R.id.tv_money));
        assertEquals("赠送:10元+100积分+满50减5元券", text(card(a, 0), R.id.tv_send));
        assertEquals("赠送:30元", text(card(a, 1), R.id.tv_send));
        assertEquals("赠送:800积分", text(card(a, 2), R.id.tv_send));

        // Committing before any plan is chosen must not create an order.
        a.findViewById(R.id.btn_recycler_commit).performClick();
        settle();
        assertEquals(0, server.state.getAsJsonArray("card_orders").size());

        // Only the tapped card is drawn with white amount text, so selection moves from one card
        // to another.
        card(a, 1).performClick();
        assertEquals(Color.WHITE, ((TextView) card(a, 1).findViewById(R.id.tv_money)).getCurrentTextColor());
        assertNotEquals(Color.WHITE, ((TextView) card(a, 0).findViewById(R.id.tv_money)).getCurrentTextColor());
    }

    @Test
    public void rechargingMakesAnOrderAndOpensItsPayment() {
        SaveMoneyCardActivity a = open("1", "2");
        // The card at position 1 is plan id "2" at 200.00. The referral code typed into recommend2
        // goes into the order.
        card(a, 1).performClick();
        ((EditText) a.findViewById(R.id.recommend2)).setText("R888");
        a.findViewById(R.id.btn_recycler_commit).performClick();
        settle();

        JsonObject order = onlyOrder();
        assertEquals("1", StubServer.str(order, "user_id"));
        assertEquals("2", StubServer.str(order, "recharge_id"));
        assertEquals(1, order.get("recharge_num").getAsInt());
        assertEquals("200.00", StubServer.str(order, "money"));
        assertEquals("R888", StubServer.str(order, "recommend_code"));
        // The balance stays at 100.00 because the commit only creates an order; payment happens on
        // the next screen.
        assertEquals("100.00", StubServer.str(server.find("users", "1"), "money"));

        Intent next = started(a, RechargeWayActivity.class);
        RechargeWayActivity way = Robolectric.buildActivity(RechargeWayActivity.class, next).setup().get();
        // The payment screen shows the order number the server gave (CZ0001) and the order's
        // amount.
        assertEquals("订单号：CZ0001", ((TextView) way.findViewById(R.id.tv_order_sn)).getText().toString());
        assertEquals("应付金额：200.00元", ((TextView) way.findViewById(R.id.tv_pay_money)).getText().toString());
    }

    @Test
    public void recordsComeAPageAtATimeAndOpenTheirDetails() {
        Constant.setCardDetails(server.url().replace("api", "cardDetails"));
        SaveMoneyCardActivity a = open("1", "0");
        ListView list = a.findViewById(R.id.listview);
        View lastPage = a.findViewById(R.id.tv_lastPage);
        // Records load 5 per page: a pull up gives 7, a second pull finds an empty page and shows
        // tv_lastPage, and a pull down resets to 5 and hides it.
        assertEquals(5, list.getCount());
        pull(a, -300);
        assertEquals(7, list.getCount());
        pull(a, -300);
        assertEquals(7, list.getCount());
        assertEquals(View.VISIBLE, lastPage.getVisibility());
        pull(a, 300);
        assertEquals(5, list.getCount());
        assertEquals(View.GONE, lastPage.getVisibility());

        pull(a, -300);
        assertEquals(7, list.getCount());
        // Pausing and resuming reloads from the first page, so 7 rows drop back to 5.
        controller.pause().resume();
        settle();
        assertEquals(5, list.getCount());
        assertEquals("-42.00", text(laidOut(list).getChildAt(0), R.id.tv_money));

        // The list was laid out for the check above, so getChildAt(0) already exists. The first
        // record's id, 107, becomes the detail URL's query.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(Constant.getCardDetails() + "?id=107",
                started(a, HtmlShowActivity.class).getStringExtra("HTML_URL"));

        // User 2 has no records, so the empty panel replaces the list.
        SaveMoneyCardActivity empty = open("2", "0");
        assertEquals(View.VISIBLE, empty.findViewById(R.id.rl_empty_money).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.listview).getVisibility());
    }

    @Test
    public void detailListsEveryRecordAndOpensOne() {
        Constant.setCardDetails(server.url().replace("api", "cardDetails"));
        SaveMoneyCardActivity a = open("1", "2");
        // txt_right opens DetailActivity, which shows all 7 records at once. Row 1 is record 106,
        // following the 107 at the top.
        a.findViewById(R.id.txt_right).performClick();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, started(a, DetailActivity.class)).setup().get();
        settle();
        ListView list = laidOut((ListView) detail.findViewById(R.id.listview));
        assertEquals(7, list.getCount());
        assertEquals("充值赠送", text(list.getChildAt(1), R.id.tv_content));
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(Constant.getCardDetails() + "?id=106",
                started(detail, HtmlShowActivity.class).getStringExtra("HTML_URL"));
    }

    /**
     * Checks the form's count, payable amount and credited amount together.
     */
    private static void assertForm(SaveMoneyCardActivity a, String count, String pay, String credited) {
        assertEquals(count, text(a, R.id.tv_count));
        assertEquals(pay, text(a, R.id.tv_pay_money));
        assertEquals(credited, text(a, R.id.tv_send));
    }

    @Test
    public void theQuantityFormSumsTheAmountAndGifts() {
        // Type "1" shows the single plan: 100 paid with a gift of 10.00元 + 100 points + a coupon.
        // The amount credited is 100 + 10 = 110.00元. With 3 units this becomes 330.00元 and 300
        // points, and the coupon is prefixed "3*".
        SaveMoneyCardActivity a = open("1", "1");
        assertEquals("100", text(a, R.id.tv_save_money));
        assertEquals("10.00元+100积分+满50减5元券", text(a, R.id.tv_content));
        assertForm(a, "1", "100.00元", "110.00元+100积分+满50减5元券");

        a.findViewById(R.id.btn_add).performClick();
        a.findViewById(R.id.btn_add).performClick();
        assertForm(a, "3", "300.00元", "330.00元+300积分+3*满50减5元券");
        // Saving creates an order with the quantity 3 and 3 × 100 = 300.00. No referral code was
        // entered, so recommend_code is JSON null.
        a.findViewById(R.id.btn_save).performClick();
        settle();
        JsonObject order = onlyOrder();
        assertEquals("1", StubServer.str(order, "recharge_id"));
        assertEquals(3, order.get("recharge_num").getAsInt());
        assertEquals("300.00", StubServer.str(order, "money"));
        assertTrue(order.get("recommend_code").isJsonNull());

        // Three reductions from 3 stop at 1 (3→2→1→1), so the count never drops below 1 and the
        // form shows the single-unit figures again.
        for (int i = 0; i < 3; i++) {
            a.findViewById(R.id.btn_reduce).performClick();
        }
        assertForm(a, "1", "100.00元", "110.00元+100积分+满50减5元券");
    }

    @Test
    public void theRechargeTypePicksTheLayout() {
        int[] panes = {R.id.rl_recycler_data, R.id.ll_data, R.id.scrollview};
        int[] balances = {R.id.tv_money, R.id.tv_money2, R.id.tv_money3};
        // Each case is a recharge type, the index of the pane that should show, and whether
        // txt_right shows. The balance is read from that pane's own money view.
        Object[][] cases = {{"2", 0, true}, {"1", 1, true}, {"0", 2, false}, {null, 2, false}};
        for (Object[] c : cases) {
            SaveMoneyCardActivity a = open("1", (String) c[0]);
            int shown = (Integer) c[1];
            for (int i = 0; i < 3; i++) {
                // The c[0]/i message names the failing type and pane.
                assertEquals(c[0] + "/" + i, i == shown, a.findViewById(panes[i]).getVisibility() == View.VISIBLE);
            }
            assertEquals("100.00", text(a, balances[shown]));
            assertEquals(c[2], a.findViewById(R.id.txt_right).getVisibility() == View.VISIBLE);
        }
    }
}
