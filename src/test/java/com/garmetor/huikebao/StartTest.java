/*
 * Robolectric tests of the app's start and home screen. launch() builds MainActivity from the
 * manifest's launch intent and keeps its controller, so tests can pause and resume it to make the
 * home screen reload. next() turns the next started intent into a class for comparison. The tests
 * cover the startup config and login redirect, the home figures and entry buttons, MyApplication
 * unwinding its activity stack, the daily sign-in popup and its weekly streak, and the update
 * check. Server state such as sign_ins and version is seeded before launch, because the home
 * screen reads it when it first shows.
 */
package com.garmetor.huikebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmetor.huikebao.activity.GameGuaGuaLeActivity;
import com.garmetor.huikebao.activity.GameTurnableActivity;
import com.garmetor.huikebao.activity.IntegrateActivity;
import com.garmetor.huikebao.activity.LoginActivity;
import com.garmetor.huikebao.activity.MainActivity;
import com.garmetor.huikebao.activity.MessageCenterActivity;
import com.garmetor.huikebao.activity.MyApplication;
import com.garmetor.huikebao.activity.MyOrderActivity;
import com.garmetor.huikebao.activity.OnlineMallActivity;
import com.garmetor.huikebao.activity.PayPasswordActivity;
import com.garmetor.huikebao.activity.SaveMoneyCardActivity;
import com.garmetor.huikebao.activity.TOStoreListActivity;
import com.garmetor.huikebao.utils.BaseData;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.SingleUtils;
import com.garmetor.huikebao.version.CheckUpdate;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class StartTest extends AppTest {

    /** The app as its launcher starts it: the manifest's launcher activity. */
    private ActivityController<MainActivity> controller;

    /**
     * Asserting the launcher's class first makes the test fail plainly if the manifest's launcher
     * is no longer MainActivity.
     */
    private MainActivity launch() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        settle();
        return controller.get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when nothing was started and Intent.class for an intent with no component;
     * otherwise it returns the target class. It consumes the intent.
     */
    private static Class<?> next(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() == null ? Intent.class : classOf(intent);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A class named by an intent that cannot be found fails the test rather than adding a
            // throws clause.
            throw new AssertionError(e);
        }
    }

    @Test
    public void startLoadsConfigAsksForLoginThenShowsTheUsersFigures() {
        MainActivity main = launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // Startup has already pointed both detail URLs at the stub server's pages and set the
        // takeout flag, before anyone logs in.
        assertEquals(server.pageUrl("orderDetails"), Constant.getOrderDetails());
        assertEquals(server.pageUrl("cardDetails"), Constant.getCardDetails());
        assertTrue(SingleUtils.getInstance().isContainerTo);
        assertEquals(LoginActivity.class, next(main));

        // Logging in with the seeded phone and password finishes the login screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        settle();
        assertTrue(login.isFinishing());

        // The home screen loaded before the login, so it is resumed to show user 1's balance and
        // points. The points are also kept in shared preferences.
        controller.pause().resume();
        settle();
        assertEquals("100.00", text(main, R.id.tv_money));
        assertEquals("500", text(main, R.id.tv_integral));
        assertEquals("500", BaseData.getSPData(main).getString(BaseData.integral, null));

        // Parallel arrays of buttons and target screens. next() consumes each launch, so every
        // check sees only its own button's start.
        int[] entries = {R.id.btn_takeout, R.id.btn_orders, R.id.btn_card, R.id.btn_messages, R.id.btn_wheel,
                R.id.btn_scratch, R.id.btn_pay_password};
        Class<?>[] screens = {TOStoreListActivity.class, MyOrderActivity.class, SaveMoneyCardActivity.class,
                MessageCenterActivity.class, GameTurnableActivity.class, GameGuaGuaLeActivity.class,
                PayPasswordActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i], next(main));
        }
    }

    @Test
    public void theStackIsUnwoundToEachAnchor() {
        loginAs("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyApplication application = MyApplication.getInstance();
        Activity below = Robolectric.buildActivity(IntegrateActivity.class).setup().get();
        // This mall activity is destroyed, so it must not act as an anchor: unwinding to the mall
        // also finishes the IntegrateActivity opened before it.
        Robolectric.buildActivity(OnlineMallActivity.class).setup().pause().stop().destroy();
        Robolectric.buildActivity(IntegrateActivity.class).setup();
        application.toOnlineMallActivity();
        assertTrue(below.isFinishing());

        // A fresh stack of mall, orders and another screen is unwound one anchor at a time. Each
        // call finishes what lies above its anchor, keeps the anchor, and finally stops at
        // MainActivity.
        Activity mall = Robolectric.buildActivity(OnlineMallActivity.class).setup().get();
        Activity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        Activity top = Robolectric.buildActivity(IntegrateActivity.class).setup().get();

        application.toMyOrderActivity();
        assertTrue(top.isFinishing());
        assertFalse(orders.isFinishing());
        application.toOnlineMallActivity();
        assertTrue(orders.isFinishing());
        assertFalse(mall.isFinishing());
        application.goHomeActivity();
        assertTrue(mall.isFinishing());
        assertFalse(main.isFinishing());
    }

    private PopupWindow openSignIn(MainActivity main) {
        main.findViewById(R.id.btn_sign_in).performClick();
        settle();
        // The popup read here is the most recent one the application showed, which is the sign-in
        // popup opened just before.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * The grid is measured and laid out by hand so its cells exist as children, and selected day
     * cells are counted. This relies on all 7 cells fitting in 700×200, since only created
     * children are counted.
     */
    private static int signedCells(PopupWindow pop) {
        RecyclerView grid = pop.getContentView().findViewById(R.id.mRecyclerView);
        grid.measure(0, 0);
        grid.layout(0, 0, 700, 200);
        int signed = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            signed += grid.getChildAt(i).findViewById(R.id.tv_day).isSelected() ? 1 : 0;
        }
        assertEquals(7, grid.getAdapter().getItemCount());
        return signed;
    }

    @Test
    public void signingInOnceADayAddsThePoints() {
        JsonObject sign = new JsonObject();
        sign.addProperty("sign_count", 3);
        // Dates are relative to today so the seed means "signed yesterday" on any run day. A
        // streak of 3 therefore continues and shows 3 signed days.
        sign.addProperty("last_date", LocalDate.now().minusDays(1).toString());
        server.state.getAsJsonObject("sign_ins").add("1", sign);
        loginAs("1");
        MainActivity main = launch();

        PopupWindow pop = openSignIn(main);
        assertEquals(3, signedCells(pop));
        assertEquals("10", ((TextView) pop.getContentView().findViewById(R.id.tv_integral)).getText().toString());
        Button button = pop.getContentView().findViewById(R.id.btn_sign_in);
        assertEquals("今日签到", button.getText().toString());
        // Signing in adds 10 points: 500 + 10 = 510 on the server, on the home screen and on the
        // points screen opened from the popup.
        button.performClick();
        settle();
        assertEquals("10", ((TextView) pop.getContentView().findViewById(R.id.tv_integral_success)).getText().toString());
        assertEquals("510", server.find("users", "1").get("integral").getAsString());
        assertEquals("510", text(main, R.id.tv_integral));
        pop.getContentView().findViewById(R.id.btn_look_up).performClick();
        Activity points = Robolectric.buildActivity(IntegrateActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("510", text(points, R.id.tv_integral));
        assertFalse(pop.isShowing());

        // Reopened the same day, the popup shows 4 signed days and the button reads as already
        // signed. Tapping it only closes the popup and adds no points.
        pop = openSignIn(main);
        assertEquals(4, signedCells(pop));
        button = pop.getContentView().findViewById(R.id.btn_sign_in);
        assertEquals("今日已签到", button.getText().toString());
        button.performClick();
        settle();
        assertFalse(pop.isShowing());
        assertEquals("510", server.find("users", "1").get("integral").getAsString());
    }

    @Test
    public void aSignInLostOnTheWayIsReported() {
        loginAs("1");
        PopupWindow pop = openSignIn(launch());
        // The base URL is changed after the popup has loaded, so only the sign-in request fails.
        // The failure gives a toast and closes the popup.
        Constant.BASE_URL = "http://127.0.0.1:1/api";
        pop.getContentView().findViewById(R.id.btn_sign_in).performClick();
        settle();
        assertEquals("签到失败，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(pop.isShowing());
    }

    @Test
    public void aBrokenStreakStartsTheWeekAgain() {
        JsonObject sign = new JsonObject();
        sign.addProperty("sign_count", 5);
        // Last signed two days ago, the streak is broken, so none of the 5 earlier days show as
        // signed.
        sign.addProperty("last_date", LocalDate.now().minusDays(2).toString());
        server.state.getAsJsonObject("sign_ins").add("1", sign);
        loginAs("1");
        assertEquals(0, signedCells(openSignIn(launch())));
    }

    /**
     * The server's version is seeded first, then CheckUpdate runs its check on a host activity's
     * window.
     */
    private void checkVersion(String version) {
        server.state.getAsJsonObject("version").addProperty("version_number", version);
        Activity host = Robolectric.buildActivity(IntegrateActivity.class).setup().get();
        View anchor = host.getWindow().getDecorView();
        new CheckUpdate(host, anchor, host.getWindow()).check();
        settle();
    }

    @Test
    public void anUpdateIsOfferedOnlyForANewerVersion() {
        // The versions bracket the installed one: "1.0" and "1.0.0" compare equal, and everything
        // up to that gets the up-to-date toast. From 1.0.1 on, a popup with a cancel button is
        // offered. The toast is reset each time so a toast left from an earlier round cannot pass
        // the check.
        for (String same : new String[]{"0.9", "1.0", "1.0.0"}) {
            ShadowToast.reset();
            checkVersion(same);
            assertEquals(same, "当前为最新版本", ShadowToast.getTextOfLatestToast());
        }
        for (String newer : new String[]{"1.0.1", "1.1", "2.0"}) {
            ShadowToast.reset();
            checkVersion(newer);
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(newer, pop.isShowing());
            assertEquals(View.VISIBLE, pop.getContentView().findViewById(R.id.btn_cancel).getVisibility());
            pop.dismiss();
        }
    }

    private PopupWindow launchWithVersion(String version, String whether) {
        server.state.getAsJsonObject("version").addProperty("version_number", version);
        server.state.getAsJsonObject("version").addProperty("whether", whether);
        launch();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void theHomeChecksForAnUpdateOnceWhenItFirstShows() {
        // whether "true" forces the update by hiding the cancel button; "false" keeps it.
        PopupWindow forced = launchWithVersion("1.1", "true");
        assertTrue(forced.isShowing());
        assertEquals("修复已知问题", ((TextView) forced.getContentView().findViewById(R.id.tv_describe)).getText().toString());
        assertEquals(View.GONE, forced.getContentView().findViewById(R.id.btn_cancel).getVisibility());
        forced.dismiss();

        PopupWindow offered = launchWithVersion("1.1", "false");
        assertEquals(View.VISIBLE, offered.getContentView().findViewById(R.id.btn_cancel).getVisibility());
        offered.dismiss();
        // Resuming does not show a new popup, because the latest one is still the dismissed one.
        // The home screen checks only when it first shows.
        controller.pause().resume();
        settle();
        assertSame(offered, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        ShadowToast.reset();
        // When launch finds no newer version, the home screen's own check adds no popup and no
        // toast, unlike the explicit check above.
        assertSame(offered, launchWithVersion("1.0", "true"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
