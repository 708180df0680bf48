/*
 * Robolectric tests of exchanging mall goods with a pay password and of setting that password up,
 * read against the server's users, coupons and mall_goods. mall seeds the phone-side balance and
 * points and opens a goods page for one item; a commit either refuses on those figures or shows
 * the password pad, which pad presses key by key. The server then decides, and the result comes
 * back as an alert dialog whose buttons lead on to other screens. The pay-password tests fill the
 * form, pick a birthday through two popups and check the toast together with the password the
 * server stored.
 */
package com.garmetor.huikebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmetor.huikebao.activity.IntegrateActivity;
import com.garmetor.huikebao.activity.MainActivity;
import com.garmetor.huikebao.activity.MallHtmlShowActivity;
import com.garmetor.huikebao.activity.OnlineMallActivity;
import com.garmetor.huikebao.activity.PayPasswordActivity;
import com.garmetor.huikebao.activity.PromotionTicketActivity;
import com.garmetor.huikebao.activity.SaveMoneyCardActivity;
import com.garmetor.huikebao.model.MallInfoDetailBean;
import com.garmetor.huikebao.utils.BaseData;
import com.garmetor.huikebao.utils.PayPasswordUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MallAndPayPasswordTest extends AppTest {

    private static final String PAGE = "http://127.0.0.1/mall/goods.html";

    private MallHtmlShowActivity mall(String goodsId, String money, String integral) {
        // These are the figures the goods page checks before it asks for a password.
        BaseData.getSPData(app()).edit().putString(BaseData.money, money).putString(BaseData.integral, integral).apply();
        // The bean comes from the server's own goods record, so price and points match what the
        // server charges.
        MallInfoDetailBean bean = new Gson().fromJson(server.find("mall_goods", goodsId), MallInfoDetailBean.class);
        Intent intent = new Intent(app(), MallHtmlShowActivity.class).putExtra("bean", bean)
                .putExtra("HTML_URL", PAGE).putExtra("imgUrl", "http://127.0.0.1/mall/goods.png");
        return Robolectric.buildActivity(MallHtmlShowActivity.class, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String shown(Activity a) {
        return text(a.getWindow().getDecorView(), R.id.tv_count) + " " + text(a.getWindow().getDecorView(), R.id.tv_price);
    }

    /** Presses the password pad's keys as written ("<" is 删除). */
    private void pad(String keys) {
        // popupWindow4 is a static field, so it holds whichever pad the latest commit opened.
        ViewGroup rows = PayPasswordUtil.popupWindow4.getContentView().findViewById(R.id.ll_keys);
        for (char k : keys.toCharArray()) {
            // "<" becomes 删除, so "12<23456" types 1, 2, deletes the 2, then types 2 to 6 and
            // enters 123456.
            String label = k == '<' ? "删除" : String.valueOf(k);
            for (int r = 0; r < rows.getChildCount(); r++) {
                ViewGroup row = (ViewGroup) rows.getChildAt(r);
                for (int i = 0; i < row.getChildCount(); i++) {
                    View key = row.getChildAt(i);
                    // Every TextView whose label matches is clicked, across all rows.
                    if (key instanceof TextView && ((TextView) key).getText().toString().equals(label)) {
                        key.performClick();
                    }
                }
            }
        }
        settle();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog d) {
        // R.id.message here is the app's own id, the message view of its custom dialog layout.
        return ((TextView) d.findViewById(R.id.message)).getText().toString();
    }

    private String user(String id, String key) {
        return server.find("users", id).get(key).getAsString();
    }

    private int coupons(String title) {
        int n = 0;
        for (JsonElement c : server.state.getAsJsonArray("coupons")) {
            // Counts coupons with that title across all users in the server state.
            n += title.equals(((JsonObject) c).get("title").getAsString()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void exchangingAMallItemTakesBalanceAndPointsAndGivesACoupon() {
        loginAs("1");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        home.findViewById(R.id.btn_mall).performClick();
        OnlineMallActivity shop = Robolectric.buildActivity(OnlineMallActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        settle();
        ListView goods = laidOut(shop.findViewById(R.id.listview));
        String[] rows = {"拿铁咖啡券 5元+20积分", "纪念徽章 20积分", "柠檬茶券 0.1元+20积分"};
        assertEquals(rows.length, goods.getCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], text(goods.getChildAt(i), android.R.id.text1) + " " + text(goods.getChildAt(i), android.R.id.text2));
        }
        // Clicking the first goods opens its detail screen, with the page URL built from the
        // server's page address and id 1.
        goods.performItemClick(goods.getChildAt(0), 0, 0);
        MallHtmlShowActivity a = Robolectric.buildActivity(MallHtmlShowActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
        assertEquals(server.pageUrl("exchange_commodity_details_url") + "?id=1", shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("1 5元+20积分", shown(a));
        a.findViewById(R.id.btn_add).performClick();
        // Prices are recomputed as numbers after a change: 2 × 5 shows as 10.0元 and 2 × 20 as
        // 40积分, and going back to 1 gives 5.0元.
        assertEquals("2 10.0元+40积分", shown(a));
        a.findViewById(R.id.btn_reduce).performClick();
        assertEquals("1 5.0元+20积分", shown(a));

        a.findViewById(R.id.btn_commit).performClick();
        // The window is dimmed to half while the pad is up and restored to 1 once it closes.
        assertEquals(0.5f, a.getWindow().getAttributes().alpha, 0);
        pad("12<23456");
        assertFalse(PayPasswordUtil.popupWindow4.isShowing());
        assertEquals(1f, a.getWindow().getAttributes().alpha, 0);
        AlertDialog done = dialog();
        assertEquals("兑换成功", ((TextView) done.findViewById(R.id.title)).getText().toString());
        assertEquals("拿铁咖啡券已经兑换成功(可在“首页-优惠券”中进行查看)，是否立即使用？", message(done));
        // 100.00 - 5 = 95.00 and 500 - 20 = 480 on the server.
        assertEquals("95.00", user("1", "money"));
        assertEquals("480", user("1", "integral"));

        done.findViewById(R.id.buttonLeft).performClick();
        assertFalse(done.isShowing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("1", next.getStringExtra("type"));
        PromotionTicketActivity tickets = Robolectric.buildActivity(PromotionTicketActivity.class, next).setup().get();
        settle();
        ListView list = laidOut(tickets.findViewById(R.id.listview));
        assertEquals(2, list.getCount());
        assertEquals("拿铁咖啡券", text(list.getChildAt(1), R.id.tv_name));
        assertEquals("¥25", text(list.getChildAt(1), R.id.tv_money));
    }

    @Test
    public void totalsForSeveralItemsAreExactAndAllExchanged() {
        loginAs("1");
        MallHtmlShowActivity a = mall("3", "100.00", "500");
        // Reducing at a count of 1 keeps it at 1.
        a.findViewById(R.id.btn_reduce).performClick();
        assertEquals("1 0.1元+20积分", shown(a));
        a.findViewById(R.id.btn_add).performClick();
        a.findViewById(R.id.btn_add).performClick();
        // 3 × 0.1 shows as 0.3, not as a long float, and 3 × 20 = 60.
        assertEquals("3 0.3元+60积分", shown(a));
        a.findViewById(R.id.btn_commit).performClick();
        pad("123456");
        assertEquals("兑换成功", ((TextView) dialog().findViewById(R.id.title)).getText().toString());
        // The server takes 0.30 and 60 points, leaving 99.70 and 440, and issues three coupons.
        assertEquals("99.70", user("1", "money"));
        assertEquals("440", user("1", "integral"));
        assertEquals(3, coupons("柠檬茶券"));

        MallHtmlShowActivity points = mall("2", "99.70", "440");
        // A points-only item shows no money part.
        assertEquals("1 20积分", shown(points));
        points.findViewById(R.id.btn_add).performClick();
        assertEquals("2 40积分", shown(points));
    }

    @Test
    public void shortBalanceOrPointsLeadToTheirPagesWithoutAsking() {
        loginAs("2");
        // Each case gives a goods id, the expected message and the screen its left button opens;
        // with 3.00 and 10 points, item 1 lacks balance and item 2 lacks points.
        Object[][] cases = {{"1", "储值卡余额不足", SaveMoneyCardActivity.class}, {"2", "积分不足", IntegrateActivity.class}};
        for (Object[] c : cases) {
            MallHtmlShowActivity a = mall((String) c[0], "3.00", "10");
            a.findViewById(R.id.btn_commit).performClick();
            // No pad is shown, so a short figure is caught before any password is asked for.
            assertNull(latestPopup());
            AlertDialog d = dialog();
            assertEquals(c[1], message(d));
            d.findViewById(R.id.buttonLeft).performClick();
            assertFalse(d.isShowing());
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(((Class<?>) c[2]).getName(), next.getComponent().getClassName());
        }
        IntegrateActivity points = Robolectric.buildActivity(IntegrateActivity.class).setup().get();
        assertEquals("10", text(points.getWindow().getDecorView(), R.id.tv_integral));

        // With stale figures on the phone, the server still refuses.
        server.find("users", "2").addProperty("pay_password", "111111");
        for (String goods : new String[]{"1", "2"}) {
            mall(goods, "100.00", "500").findViewById(R.id.btn_commit).performClick();
            pad("111111");
            assertEquals("兑换失败", ((TextView) dialog().findViewById(R.id.title)).getText().toString());
            assertEquals(goods.equals("1") ? "储值卡余额不足" : "积分不足", message(dialog()));
        }
        // The refused exchanges change nothing and create no badge coupon.
        assertEquals("3.00", user("2", "money"));
        assertEquals("10", user("2", "integral"));
        assertEquals(0, coupons("纪念徽章"));
    }

    @Test
    public void aWrongPayPasswordTakesNothingAndOffersAnotherTry() {
        loginAs("1");
        MallHtmlShowActivity a = mall("1", "100.00", "500");
        a.findViewById(R.id.btn_commit).performClick();
        pad("654321");
        AlertDialog error = dialog();
        // A wrong password charges nothing and issues no coupon.
        assertEquals("支付密码不正确，请重新输入", message(error));
        assertEquals("100.00", user("1", "money"));
        assertEquals(0, coupons("拿铁咖啡券"));
        error.findViewById(R.id.buttonLeft).performClick();
        assertFalse(error.isShowing());
        // Closing the error leaves the pad open, so the next six digits are a second try.
        assertTrue(PayPasswordUtil.popupWindow4.isShowing());
        pad("123456");
        assertEquals("95.00", user("1", "money"));
        assertEquals(1, coupons("拿铁咖啡券"));
    }

    private PayPasswordActivity payPasswordScreen() {
        return Robolectric.buildActivity(PayPasswordActivity.class).setup().get();
    }

    /** Picks 公历 and drags the year wheel by years rows, then confirms; returns the picker's line. */
    private String pickBirthday(Activity a, int years) {
        a.findViewById(R.id.ll_birthday).performClick();
        latestPopup().getContentView().findViewById(R.id.btn_type_1).performClick();
        PopupWindow picker = latestPopup();
        View wheel = picker.getContentView().findViewById(R.id.year);
        // Drags upward by 40 dp per year; 2 years at density 1 is -80 px, moving the wheel from
        // 1990 to 1992.
        float dy = -years * 40 * a.getResources().getDisplayMetrics().density;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 300 + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 300 + dy, 0));
        // The line is read before OK is pressed, while the picker still shows it.
        String line = text(picker.getContentView(), R.id.tv_date);
        picker.getContentView().findViewById(R.id.btn_ok).performClick();
        assertFalse(picker.isShowing());
        return line;
    }

    private void submit(Activity a, String password, String again) {
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        ((EditText) a.findViewById(R.id.et_password_sure)).setText(again);
        a.findViewById(R.id.btn_ok).performClick();
        settle();
    }

    @Test
    public void settingThePayPasswordChecksTheBirthdayAndStoresIt() {
        loginAs("2");
        PayPasswordActivity a = payPasswordScreen();
        assertEquals("设置支付密码", text(a.getWindow().getDecorView(), R.id.txt_title));
        // Each checkbox switches its own field between shown and hidden text, and a second click
        // hides it again.
        for (int[] box : new int[][]{{R.id.cb_hide, R.id.et_password}, {R.id.cb_hide_sure, R.id.et_password_sure}}) {
            CheckBox hide = a.findViewById(box[0]);
            EditText field = a.findViewById(box[1]);
            hide.performClick();
            assertTrue(field.getTransformationMethod() instanceof HideReturnsTransformationMethod);
            hide.performClick();
            assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        }
        // Both the picker's line and the birthday field show 公历 1992-01-01.
        assertEquals("公历 1992-01-01", pickBirthday(a, 2));
        assertEquals("公历 1992-01-01", text(a.getWindow().getDecorView(), R.id.et_birthday));
        submit(a, "246810", "246810");
        assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertEquals("246810", user("2", "pay_password"));
    }

    @Test
    public void payPasswordFormRefusesWhatIsMissingOrWrong() {
        loginAs("1");
        PayPasswordActivity a = payPasswordScreen();
        // The checks run in this order: birthday present, six digits, both entries equal, then the
        // birthday must match the one the user registered with.
        submit(a, "111111", "111111");
        assertEquals("请输入您的生日", ShadowToast.getTextOfLatestToast());
        assertEquals("公历 1990-01-01", pickBirthday(a, 0));
        submit(a, "11111", "11111");
        assertEquals("请输入6位数字支付密码", ShadowToast.getTextOfLatestToast());
        submit(a, "111111", "111112");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        submit(a, "111111", "111111");
        assertEquals("生日与注册时填写的不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // After every refusal the stored pay password is still 123456.
        assertEquals("123456", user("1", "pay_password"));
    }
}
