/*
 * Robolectric tests of the lucky wheel and the scratch card, driving their views and then checking
 * the outcome against the server's JSON state: its prizes, game_draws, game_days and users arrays.
 * wheel and card log a user in and open a game with a given score; spin presses GO and idles the
 * main looper past the animation; scratch rubs the card with touch events. only, useUp and direct
 * edits of server.state set up a case before the screen acts, while lastPrize, day and integral
 * read back what the server recorded. assertResultDialog ties the dialog the screen ends with to
 * the prize the server drew.
 */
package com.garmetor.huikebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmetor.huikebao.activity.GameGuaGuaLeActivity;
import com.garmetor.huikebao.activity.GameTurnableActivity;
import com.garmetor.huikebao.activity.LoginActivity;
import com.garmetor.huikebao.activity.PromotionTicketActivity;
import com.garmetor.huikebao.game.GuaWinDialog;
import com.garmetor.huikebao.game.NotWinDialog;
import com.garmetor.huikebao.game.PanWinDialog;
import com.garmetor.huikebao.game.RotatePan;
import com.garmetor.huikebao.model.GameTurnListBean;
import com.garmetor.huikebao.utils.BaseData;
import com.garmetor.huikebao.utils.Constant;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.paradoxie.autoscrolltextview.VerticalTextview;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

public class GamesTest extends AppTest {

    /**
     * ISO local date such as 2024-05-01 in form, the same form written into the game_days "date"
     * and "shared" fields.
     */
    private static final String TODAY = LocalDate.now().toString();

    @Before
    public void sound() {
        // Registers the wheel sound resource with the shadow media player, 300 ms long and with no
        // preparation delay; without a registered entry the shadow player rejects that data
        // source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app().getPackageName() + "/" + R.raw.turnablem),
                new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    private GameTurnableActivity wheel(String user, String score) {
        loginAs(user);
        // The wheel gets its score from this extra, and that is the figure it checks before asking
        // the server, as tooFewPointsTakeNothing shows.
        Intent intent = new Intent(app(), GameTurnableActivity.class).putExtra(GameTurnableActivity.SCORE, score);
        GameTurnableActivity activity = Robolectric.buildActivity(GameTurnableActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    private GameGuaGuaLeActivity card(String user, String points) {
        loginAs(user);
        // The scratch card reads its points from the BaseData preferences instead of an extra, so
        // they are written before the activity starts.
        BaseData.getSPData(app()).edit().putString(BaseData.integral, points).apply();
        GameGuaGuaLeActivity activity = Robolectric.buildActivity(GameGuaGuaLeActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Clicks GO and waits out the spin: the 3 s minimum, the 2 s stop and the button's 1 s. */
    private void spin(Activity wheel) {
        wheel.findViewById(R.id.go).performClick();
        settle();
        // 7 s covers the 3 s + 2 s + 1 s of the spin with one second to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
    }

    private static void touch(View v, int action, float x, float y) {
        // Both times are 0 and the event is never recycled; only action and position matter to the
        // views touched here.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Starts a scratch and lets the draw answer, then rubs the card row by row. */
    private void scratch(View card) {
        int w = card.getWidth(), h = card.getHeight();
        // The card must already have a size, since the strokes below are placed by width and
        // height.
        assertTrue(w > 0 && h > 0);
        touch(card, MotionEvent.ACTION_DOWN, 0, 0);
        settle();
        // Rows 0 to 4 put y at 0, h/4, h/2, 3h/4 and h, and each row is one stroke from x = 0 to x
        // = w, so five strokes cover the whole card.
        for (int row = 0; row <= 4; row++) {
            touch(card, MotionEvent.ACTION_MOVE, 0, h * row / 4f);
            touch(card, MotionEvent.ACTION_MOVE, w, h * row / 4f);
        }
        touch(card, MotionEvent.ACTION_UP, w, h);
    }

    private static String notWinTitle() {
        // The cast fails with ClassCastException if the latest dialog is of another kind.
        return ((NotWinDialog) ShadowDialog.getLatestDialog()).titleView.getText().toString();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private JsonObject lastPrize() {
        // The last entry of game_draws is the newest draw, and its prize_id is looked up in
        // prizes; an empty array gives index -1 and an exception.
        JsonArray draws = server.state.getAsJsonArray("game_draws");
        return server.find("prizes", StubServer.str(draws.get(draws.size() - 1).getAsJsonObject(), "prize_id"));
    }

    private JsonObject day(String user, String game) {
        // Returns the first record for that user and game, or null when there is none, which
        // callers do not check.
        for (JsonElement e : server.where("game_days", "user_id", user)) {
            if (StubServer.str(e.getAsJsonObject(), "game").equals(game)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private void useUp(String user, String game, String shared) {
        JsonObject day = new JsonObject();
        day.addProperty("user_id", user);
        day.addProperty("game", game);
        day.addProperty("date", TODAY);
        // used 3 without a share and 4 with one both mean the day is spent, since a share adds one
        // chance to the daily 3.
        day.addProperty("used", shared.isEmpty() ? 3 : 4);
        day.addProperty("shared", shared);
        server.state.getAsJsonArray("game_days").add(day);
    }

    /** From now on only these prizes can be drawn. */
    private void only(String... ids) {
        // Changes the prize weights in the server state itself, so the limit lasts for the rest of
        // the test.
        for (JsonElement e : server.state.getAsJsonArray("prizes")) {
            if (!Arrays.asList(ids).contains(StubServer.str(e.getAsJsonObject(), "id"))) {
                e.getAsJsonObject().addProperty("weight", 0);
            }
        }
    }

    private static String integral(StubServer server, String user) {
        return StubServer.str(server.find("users", user), "integral");
    }

    /** The dialog a draw ends with shows the prize the server drew. */
    private static void assertResultDialog(JsonObject prize, Class<?> winDialog) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // winning "1" expects the given win dialog showing the prize content; any other value
        // expects a NotWinDialog with the content as its title.
        if (StubServer.str(prize, "winning").equals("1")) {
            assertEquals(winDialog, dialog.getClass());
            // The cast to PanWinDialog is applied for GuaWinDialog as well, so that class must be
            // assignable to it for the check to pass.
            assertEquals(StubServer.str(prize, "content"), ((PanWinDialog) dialog).panWinView.getText().toString());
            if (winDialog == PanWinDialog.class) {
                // Only the wheel's dialog is checked for this line: status "4" means the prize
                // went to the points cards, any other status to the coupons.
                assertEquals(StubServer.str(prize, "status").equals("4") ? "奖品已放在'首页-积分卡'中,请查收" : "奖品已放在'首页-优惠券'中,请查收",
                        ((PanWinDialog) dialog).infoTextView.getText().toString());
            }
        } else {
            assertEquals(StubServer.str(prize, "content"), ((NotWinDialog) dialog).titleView.getText().toString());
        }
        assertTrue(dialog.isShowing());
    }

    @Test
    public void theWheelSpinsToThePrizeDrawnOnTheServer() {
        GameTurnableActivity wheel = wheel("1", "500");
        assertEquals("幸运大转盘", text(wheel, R.id.title_view));
        // Three spins a day at 20 points each, all three left.
        assertEquals("每日可转3次，每次20积分，剩余3次", text(wheel, R.id.chance));
        RotatePan pan = wheel.findViewById(R.id.rotatePan);
        // The pan is set up with six sectors.
        assertEquals(6, (int) ReflectionHelpers.getField(pan, "panNum"));
        VerticalTextview banner = wheel.findViewById(R.id.verticalTextview);
        assertEquals("恭喜小李抽中10元优惠券", ((TextView) banner.getCurrentView()).getText().toString());

        wheel.findViewById(R.id.rule).performClick();
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules.isShowing());
        rules.dismiss();

        spin(wheel);
        JsonObject prize = lastPrize();
        // A prize's sector is its id minus one, and each of six sectors spans 60 degrees; prize id
        // 2 gives sector 1 and so an angle of 330 - 60 = 270.
        int sector = Integer.parseInt(StubServer.str(prize, "id")) - 1;
        assertEquals(330 - 60 * sector, (float) ReflectionHelpers.getField(pan, "InitAngle"), 0.01);
        assertResultDialog(prize, PanWinDialog.class);
        assertEquals("每日可转3次，每次20积分，剩余2次", text(wheel, R.id.chance));
    }

    @Test
    public void theScratchCardReloadsAndRevealsTheDraw() {
        // Port 1 on the local host cannot be reached, so the first load fails and the retry dialog
        // shows; the real server address is restored before retry is pressed.
        Constant.BASE_URL = "http://127.0.0.1:1/api";
        GameGuaGuaLeActivity card = card("1", "500");
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("页面加载出错，请重试", ((TextView) failed.findViewById(android.R.id.message)).getText().toString());
        Constant.BASE_URL = server.url();
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("刮刮乐", text(card, R.id.titleTextView));
        assertEquals("·每日可刮3次，每次15积分，剩余3次·", text(card, R.id.chanceTextView));

        View view = card.findViewById(R.id.guaguaka);
        scratch(view);
        JsonObject prize = lastPrize();
        // The card's hidden text is the content of the prize the server drew.
        assertEquals(StubServer.str(prize, "content"), ReflectionHelpers.getField(view, "mText"));
        assertResultDialog(prize, GuaWinDialog.class);
        assertEquals("·每日可刮3次，每次15积分，剩余2次·", text(card, R.id.chanceTextView));
    }

    @Test
    public void aPrizeDrawnIsHandedOut() {
        // Prizes 1 and 13 are the only ones left; the wheel ends with prize 1 and the card with
        // prize 13, so each game draws from its own prizes.
        only("1", "13");
        spin(wheel("1", "500"));
        assertResultDialog(server.find("prizes", "1"), PanWinDialog.class);
        Intent type1 = new Intent(app(), PromotionTicketActivity.class).putExtra("type", "1");
        PromotionTicketActivity coupons = Robolectric.buildActivity(PromotionTicketActivity.class, type1).setup().get();
        settle();
        ListView list = laidOut(coupons.findViewById(R.id.listview));
        // The coupon list holds the earlier coupon and, at row 1, the one just won.
        assertEquals(2, list.getCount());
        assertEquals("5元优惠券", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("¥5", ((TextView) list.getChildAt(1).findViewById(R.id.tv_money)).getText().toString());

        scratch(card("1", "480").findViewById(R.id.guaguaka));
        assertResultDialog(server.find("prizes", "13"), GuaWinDialog.class);
        // The spin left 500 - 20 = 480, the scratch costs 15 to give 465, and 485 means prize 13
        // added 20 points.
        assertEquals("485", integral(server, "1"));
    }

    @Test
    public void chancesAndPointsGoDownOnTheServer() {
        // With only prizes 2 and 12 left, points change by the costs alone: 480, 460 and 440 after
        // the spins, then 425 after the scratch.
        only("2", "12");
        GameTurnableActivity wheel = wheel("1", "500");
        for (int i = 1; i <= 3; i++) {
            spin(wheel);
            assertEquals(String.valueOf(500 - 20 * i), integral(server, "1"));
            assertEquals(i, day("1", "turn").get("used").getAsInt());
        }
        assertEquals("每日可转3次，每次20积分，剩余0次", text(wheel, R.id.chance));

        GameGuaGuaLeActivity card = card("1", "440");
        assertEquals("·每日可刮3次，每次15积分，剩余3次·", text(card, R.id.chanceTextView));
        scratch(card.findViewById(R.id.guaguaka));
        assertEquals("425", integral(server, "1"));
        assertEquals(1, day("1", "card").get("used").getAsInt());
        // Two draws were already in the data before the test, plus three spins and one scratch.
        assertEquals(2 + 4, server.where("game_draws", "user_id", "1").size());
    }

    @Test
    public void withNoChanceLeftOnlyAShareIsOffered() {
        useUp("1", "card", "");
        GameGuaGuaLeActivity card = card("1", "500");
        // With no chance left, touching the card offers the share popup instead of starting a
        // scratch.
        touch(card.findViewById(R.id.guaguaka), MotionEvent.ACTION_DOWN, 10, 10);
        assertTrue(popup().isShowing());
        popup().dismiss();

        // shared today already, on another device: the server refuses a second share
        useUp("1", "turn", TODAY);
        GameTurnableActivity wheel = wheel("1", "500");
        assertEquals("每日可转3次，每次20积分，剩余0次", text(wheel, R.id.chance));
        // GO with no chance left opens the share popup, and share_btn_qq is pressed in it.
        wheel.findViewById(R.id.go).performClick();
        popup().getContentView().findViewById(R.id.share_btn_qq).performClick();
        settle();
        assertEquals("今天已分享过", ShadowToast.getTextOfLatestToast());
        assertEquals("每日可转3次，每次20积分，剩余0次", text(wheel, R.id.chance));
        // The refused share costs no points and leaves used at 4.
        assertEquals("500", integral(server, "1"));
        assertEquals(4, day("1", "turn").get("used").getAsInt());
    }

    @Test
    public void aShareAddsOneChanceOnceADay() {
        only("2");
        // Three spins used and no share yet, so GO offers a share.
        useUp("1", "turn", "");
        GameTurnableActivity wheel = wheel("1", "500");
        wheel.findViewById(R.id.go).performClick();
        popup().getContentView().findViewById(R.id.share_btn_wx).performClick();
        settle();
        // The share adds one chance and the server records today's date as the share.
        assertEquals("每日可转3次，每次20积分，剩余1次", text(wheel, R.id.chance));
        assertEquals(TODAY, StubServer.str(day("1", "turn"), "shared"));

        spin(wheel);
        assertEquals("480", integral(server, "1"));
        // The extra spin costs 20 points and brings used to 4; after it, GO shows the
        // out-of-chances dialog.
        assertEquals(4, day("1", "turn").get("used").getAsInt());
        wheel.findViewById(R.id.go).performClick();
        assertEquals("抽奖次数不够了", notWinTitle());
    }

    @Test
    public void tooFewPointsTakeNothing() {
        // User 2 with a screen score of 10, below the 20 a spin costs, is refused on the phone;
        // the card's 10 is below its 15 too.
        GameTurnableActivity wheel = wheel("2", "10");
        wheel.findViewById(R.id.go).performClick();
        assertEquals("当前积分不足", notWinTitle());

        GameGuaGuaLeActivity card = card("2", "10");
        touch(card.findViewById(R.id.guaguaka), MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals("积分不足", notWinTitle());

        // the server checks too, when the screen's points are out of date
        spin(wheel("2", "500"));
        assertEquals("很遗憾~继续努力哟", notWinTitle());
        // The server's refusal leaves user 2 at 10 points and the day at 0 used.
        assertEquals("10", integral(server, "2"));
        assertEquals(0, day("2", "turn").get("used").getAsInt());
    }

    @Test
    public void aPrizeMissingFromTheWheelIsStillShown() {
        GameTurnableActivity wheel = wheel("1", "500");
        // Gson parses the single quotes and unquoted names here because fromJson reads leniently.
        JsonObject prize = new Gson().fromJson("{id:'99',game:'turn',content:'神秘奖品',winning:'1',status:'0',weight:1}", JsonObject.class);
        server.state.getAsJsonArray("prizes").add(prize);
        // Limiting after the prize is added makes it the only one that can be drawn, though the
        // wheel has no sector for it.
        only("99");
        spin(wheel);
        assertResultDialog(prize, PanWinDialog.class);
    }

    @Test
    public void aWheelThatCannotLoadStaysOpen() {
        Constant.BASE_URL = "http://127.0.0.1:1/api";
        // A wheel whose data cannot be loaded does not finish itself.
        assertFalse(wheel("1", "500").isFinishing());
    }

    @Test
    public void aSpinAskedToLogInStillStops() {
        GameTurnableActivity wheel = wheel("1", "500");
        // Changing the token on the server makes the screen's stored token a stale one for the
        // next spin.
        server.find("users", "1").addProperty("token", "tk-other");
        spin(wheel);
        assertEquals(LoginActivity.class.getName(), shadowOf(wheel).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请先登录", notWinTitle());
        // After the login request the spin still ends: the login screen is started, a 请先登录 dialog
        // shows and GO is enabled again.
        assertTrue(wheel.findViewById(R.id.go).isEnabled());
    }

    @Test
    public void theTurningEndsWithTheSpinAndWithTheView() {
        GameTurnableActivity wheel = wheel("1", "500");
        // With frames paused, the animator makes no progress on its own, so a stopped animator
        // afterwards shows the code ended it.
        ShadowChoreographer.setPaused(true);
        RotatePan pan = wheel.findViewById(R.id.rotatePan);
        spin(wheel);
        assertFalse(((ValueAnimator) ReflectionHelpers.getField(pan, "mAnimator")).isRunning());
        wheel.findViewById(R.id.go).performClick();
        // A new spin starts a fresh animator, and removing the pan from its parent must stop it.
        ValueAnimator turning = ReflectionHelpers.getField(pan, "mAnimator");
        ((ViewGroup) pan.getParent()).removeView(pan);
        assertFalse(turning.isRunning());
        settle();
    }

    private static ArrayList<GameTurnListBean> turns(String json) {
        return new Gson().fromJson(json, new TypeToken<ArrayList<GameTurnListBean>>() {
        }.getType());
    }

    @Test
    public void aNewPrizeListIsDrawnWithItsOwnTexts() {
        // A pan built directly, laid out and drawn onto a 480x480 bitmap, with no activity
        // involved.
        RotatePan pan = laidOut(new RotatePan(app()));
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888));
        pan.setmTurnList(turns("[{id:'1',content:'一等奖'}]"));
        pan.draw(canvas);
        pan.setmTurnList(turns("[{id:'7',content:'二等奖'},{id:'8',content:'三等奖'}]"));
        pan.draw(canvas);
        // After the list is swapped, id "7" maps to its own text only, so the texts are rebuilt
        // for each new list.
        assertEquals(Arrays.asList("二等奖"), ((Map<?, ?>) ReflectionHelpers.getField(pan, "mTextMap")).get("7"));
    }
}
