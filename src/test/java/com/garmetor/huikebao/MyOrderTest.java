/*
 * Robolectric tests of the order screen against the stub server. open() logs a user in, sets the
 * SingleUtils takeout flag and builds MyOrderActivity with a "type" extra, then the tests read its
 * views. row() and text() read list rows, and click() taps a row and checks which activity the tap
 * started. assertTab() checks the pager page and the tab colours together. The tests change shared
 * state: the SingleUtils flags, the server's JSON and Constant URLs. That state must be set before
 * the activity is built, because the screen reads it while it is being created.
 */
package com.garmetor.huikebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServer.str;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetor.huikebao.activity.HtmlShowActivity;
import com.garmetor.huikebao.activity.MyOrderActivity;
import com.garmetor.huikebao.activity.PayOrderActivity;
import com.garmetor.huikebao.activity.QRSureOrderActivity;
import com.garmetor.huikebao.activity.ToOrderDetailActivity;
import com.garmetor.huikebao.model.OrderInfoBean;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.SingleUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;


public class MyOrderTest extends AppTest {

    /**
     * The text colour the selected tab is expected to have; assertTab expects #444444 on a tab
     * that is not selected.
     */
    private static final int ORANGE = Color.parseColor("#fffd8c2d");

    /**
     * Login and isContainerTo are set before setup() creates the activity, so onCreate sees them.
     * The type extra picks the opening page: 0 is buy orders, 1 is takeout, and 2 is the mall page
     * when that page exists.
     */
    private MyOrderActivity open(String user, boolean takeout, int type) {
        loginAs(user);
        SingleUtils.getInstance().isContainerTo = takeout;
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class,
                new Intent(app(), MyOrderActivity.class).putExtra("type", type)).setup().get();
        settle();
        return a;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * laidOut runs first so the ListView has child views. getChildAt counts visible children, so
     * position equals the adapter position only while the list is scrolled to the top.
     */
    private static View row(ListView list, int position) {
        return laidOut(list).getChildAt(position);
    }

    /**
     * The row's position is passed as its id too. getNextStartedActivity consumes the intent, so
     * each call sees only the launch caused by this click.
     */
    private static Intent click(Activity a, ListView list, int position, Class<?> expected) {
        list.performItemClick(row(list, position), position, position);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Page 0 belongs to vp_buy_order and page 1 to vp_buy_takeout. Both colours are checked, so
     * exactly one of the two tabs must be highlighted.
     */
    private static void assertTab(MyOrderActivity a, int page) {
        assertEquals(page, ((ViewPager) a.findViewById(R.id.order_view_pager)).getCurrentItem());
        assertEquals(page == 0 ? ORANGE : Color.parseColor("#444444"), ((TextView) a.findViewById(R.id.vp_buy_order)).getCurrentTextColor());
        assertEquals(page == 1 ? ORANGE : Color.parseColor("#444444"), ((TextView) a.findViewById(R.id.vp_buy_takeout)).getCurrentTextColor());
    }

    @Test
    public void tabsShowTakeoutWhenTheAppHasItAndFollowTapsAndSwipes() {
        // With takeout enabled and isContainerOm left unset, the tab bar shows but the mall tab
        // stays hidden, and type 1 opens on the takeout page.
        MyOrderActivity a = open("1", true, 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.nav_container).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.vp_mall).getVisibility());
        assertTab(a, 1);
        // The underline's x on the takeout page is kept so that moves away from it and back to it
        // can be checked.
        float lineAtTakeout = a.findViewById(R.id.vp_line).getX();

        ViewPager pager = a.findViewById(R.id.order_view_pager);
        // A positive drag of 60% of the width is more than half a page, so the pager settles on
        // the previous page (0) instead of snapping back.
        pager.beginFakeDrag();
        pager.fakeDragBy(pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        settle();
        assertTab(a, 0);
        assertTrue(a.findViewById(R.id.vp_line).getX() < lineAtTakeout);
        a.findViewById(R.id.vp_buy_takeout).performClick();
        assertTab(a, 1);
        // The underline has to return to the same x after the tap, allowing half a pixel for float
        // rounding.
        assertEquals(lineAtTakeout, a.findViewById(R.id.vp_line).getX(), 0.5f);
        a.findViewById(R.id.vp_buy_order).performClick();
        assertTab(a, 0);

        // Without takeout the tab bar is hidden and the pager holds only the buy-order page.
        MyOrderActivity plain = open("1", false, 0);
        assertEquals(View.GONE, plain.findViewById(R.id.nav_container).getVisibility());
        assertEquals(1, ((ViewPager) plain.findViewById(R.id.order_view_pager)).getAdapter().getCount());

        // The flag is reset straight after open() so later tests see it false. The assertions
        // below still pass because the activity read the flag during setup.
        SingleUtils.getInstance().isContainerOm = true;
        MyOrderActivity mall = open("1", true, 2);
        SingleUtils.getInstance().isContainerOm = false;
        assertEquals(View.VISIBLE, mall.findViewById(R.id.vp_mall).getVisibility());
        assertEquals(ORANGE, ((TextView) mall.findViewById(R.id.vp_mall)).getCurrentTextColor());
        assertEquals(2, ((ViewPager) mall.findViewById(R.id.order_view_pager)).getCurrentItem());
    }

    @Test
    public void buyOrdersShowAndOpenReceiptPaymentOrDetails() {
        Constant.setOrderDetails(server.url().replace("api", "orderDetails"));
        MyOrderActivity a = open("1", false, 0);
        ListView list = a.findViewById(R.id.listview);
        // User 1's first page holds 5 orders. The paging test shows the page size: 5, then 2 more
        // for 7 in all.
        assertEquals(5, list.getCount());
        View first = row(list, 0);
        assertEquals("订单号：GM20260307", text(first, R.id.mo_sn));
        assertEquals("待收货", text(first, R.id.mo_state));
        assertEquals("¥26.00   2026-03-07 12:00", text(first, R.id.mo_info));
        assertEquals("待付款", text(row(list, 2), R.id.mo_state));

        // Each of the first three rows opens a different screen: row 0 the QR confirm screen, row
        // 1 payment, row 2 the HTML detail page with the order id as the query.
        Intent qr = click(a, list, 0, QRSureOrderActivity.class);
        Activity sure = Robolectric.buildActivity(QRSureOrderActivity.class, qr).setup().get();
        // The confirm screen shows the order's id (7), not the order number shown in the list row.
        assertEquals("订单号：7", text(sure.getWindow().getDecorView(), R.id.tv_order_id));
        Activity pay = Robolectric.buildActivity(PayOrderActivity.class, click(a, list, 1, PayOrderActivity.class)).setup().get();
        assertEquals("支付订单", text(pay.getWindow().getDecorView(), R.id.txt_title));
        assertEquals(Constant.getOrderDetails() + "?id=5", click(a, list, 2, HtmlShowActivity.class).getStringExtra("HTML_URL"));

        // User 2 has no orders, so the empty notice replaces the list.
        MyOrderActivity none = open("2", false, 0);
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.listview).getVisibility());

        // The activity is built without open(), so the login and the flag are set by hand. No type
        // extra is given, and after recreate() the list still loads its 5 orders.
        loginAs("1");
        SingleUtils.getInstance().isContainerTo = true;
        MyOrderActivity recreated = Robolectric.buildActivity(MyOrderActivity.class).setup().recreate().get();
        settle();
        assertEquals(5, ((ListView) recreated.findViewById(R.id.listview)).getCount());
    }

    @Test
    public void takeoutOrdersListCancelAndOpenTheirDetail() {
        // submitOrder() makes the server hold order "1", whose status is then set to "2" so the
        // row shows as paid with a cancel button.
        submitOrder();
        server.find("orders", "1").addProperty("status", "2");
        MyOrderActivity a = open("1", true, 1);
        ListView list = a.findViewById(R.id.to_order_list);
        assertEquals(1, list.getCount());
        View order = row(list, 0);
        assertEquals("惠客宝中山路店", text(order, R.id.oi_store_name));
        assertEquals("已支付", text(order, R.id.oi_store_pay_status));
        // Each item is listed with its quantity, then the total and the item count (1 + 2 = 3).
        assertEquals("红烧牛肉饭   x1\n柠檬茶   x2\n¥39  共3件商品", text(order, R.id.oi_content));

        // Cancelling writes status "3" to the server. The row is fetched again after the click
        // because the list redraws it in the cancelled state, with the cancel button gone.
        order.findViewById(R.id.oi_cancel).performClick();
        settle();
        assertEquals("3", str(server.find("orders", "1"), "status"));
        order = row(list, 0);
        assertEquals("已取消", text(order, R.id.oi_store_pay_status));
        assertEquals(View.GONE, order.findViewById(R.id.oi_cancel).getVisibility());

        Intent detail = click(a, list, 0, ToOrderDetailActivity.class);
        assertEquals("1", ((OrderInfoBean) detail.getSerializableExtra("bean")).getId());
    }

    @Test
    public void pagingReplacesAppendsEndsOnAnEmptyPageAndStartsAgain() throws Exception {
        MyOrderActivity a = open("1", false, 0);
        ListView list = a.findViewById(R.id.listview);
        View lastPage = a.findViewById(R.id.tv_lastPage);
        // A negative pull loads the next page and a positive pull refreshes from page 1. Here: 5 +
        // 2 = 7, then an empty third page leaves 7 and shows tv_lastPage.
        pull(a, -300);
        assertEquals(7, list.getCount());
        assertEquals("订单号：GM20260301", text(row(list, 6), R.id.mo_sn));
        assertEquals(View.GONE, lastPage.getVisibility());
        pull(a, -300);
        assertEquals(7, list.getCount());
        assertEquals(View.VISIBLE, lastPage.getVisibility());

        // Removing one server order and refreshing resets the list to 5 and hides the last-page
        // marker, and the first row becomes GM20260306.
        server.state.getAsJsonArray("buy_orders").remove(6);
        pull(a, 300);
        assertEquals(5, list.getCount());
        assertEquals(View.GONE, lastPage.getVisibility());
        assertEquals("订单号：GM20260306", text(row(list, 0), R.id.mo_sn));
        // While the server is down, loading more fails and the count stays 5.
        server.stop();
        pull(a, -300);
        assertEquals(5, list.getCount());
        // The new server starts from seed data, so the same entry is removed again to give 6
        // orders. Page 2 then holds 1, giving 6. The count would stay 5 if the failed load had
        // advanced the page.
        server = new StubServer(0).start();
        Constant.BASE_URL = server.url();
        server.state.getAsJsonArray("buy_orders").remove(6);
        pull(a, -300);
        assertEquals(6, list.getCount());
    }
}
