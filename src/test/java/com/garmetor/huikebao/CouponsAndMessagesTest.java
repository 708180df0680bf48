/*
 * Robolectric tests for the coupon lists, the QR-payment coupon picker, the message centre with
 * its reply, delete and voice playback, and the reply, birthday, red-packet, pay-confirm, recharge
 * and voice-recording popups. Each test seeds or reads the in-process server, logs a user in, and
 * builds the screen or popup. It then settles pending requests and lays lists out so their rows
 * exist. Finally it asserts on row texts, visibilities, drawables, started intents and window
 * alpha. Row lookups go by displayed title, so they don't depend on row order.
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
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmetor.huikebao.activity.HtmlShowActivity;
import com.garmetor.huikebao.activity.MessageCenterActivity;
import com.garmetor.huikebao.activity.PopBossMsgActivity;
import com.garmetor.huikebao.activity.PromotionTicketActivity;
import com.garmetor.huikebao.activity.QRSelectCouponActivity;
import com.garmetor.huikebao.game.VoicePopupWindow;
import com.garmetor.huikebao.model.PopupModel;
import com.garmetor.huikebao.model.PromotionTiketInfoBean;
import com.garmetor.huikebao.pop.BirthdayPopWindow;
import com.garmetor.huikebao.pop.BossMsgPopWindow;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.QRPayDialog;
import com.garmetor.huikebao.utils.QRRechargePopUtil;
import com.garmetor.huikebao.utils.RedPaketUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class CouponsAndMessagesTest extends AppTest {

    /**
     * The id is looked up under root, and the list is laid out before it is returned. Only
     * laid-out rows exist as children for row, usability and getChildAt.
     */
    private static ListView laidOut(View root, int id) {
        return laidOut((ListView) root.findViewById(id));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row whose tv_name reads title. */
    private static View row(ListView list, String title) {
        // Scans only the child views created by layout. A title that the adapter holds but that
        // was not laid out counts as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.tv_name).equals(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static int badge(View row) {
        View v = row.findViewById(R.id.iv_xindao);
        // Returns the resource id the badge background was inflated from, or 0 when the badge is
        // not visible. A test can then compare directly with R.drawable values, or with 0 for "no
        // badge".
        return v.getVisibility() == View.VISIBLE ? shadowOf(v.getBackground()).getCreatedFromResId() : 0;
    }

    private static String day(int fromToday) {
        // An ISO yyyy-MM-dd date offset from today's date. Date expectations stay relative to the
        // day the tests run.
        return LocalDate.now().plusDays(fromToday).toString();
    }

    private void addCoupon(String fields) {
        // Appends to the server's live coupon list. The defaults describe a type 1 coupon for user
        // 2 worth 8, with no minimum spend, no store and no dates. Keys in fields come after the
        // defaults and replace them, so user_id:'1' moves a coupon to user 1.
        server.state.getAsJsonArray("coupons").add(new JsonParser().parse(
                "{user_id:'2',type:'1',money:'8',need_consume:'',store_id:'',start_date:'',end_date:'',trade_time:'2026-01-01 10:00:00'," + fields + "}"));
    }

    private <T extends Activity> T open(Class<T> cls, String key, String value) {
        // setup() takes the activity through create, start and resume. settle() then lets the list
        // request it started return and bind.
        T a = Robolectric.buildActivity(cls, new Intent(app(), cls).putExtra(key, value)).setup().get();
        settle();
        return a;
    }

    private QRSelectCouponActivity couponsFor(String storeId, String money) {
        // storeId and money are the two extras the picker decides usability from.
        Intent intent = new Intent(app(), QRSelectCouponActivity.class).putExtra("storeId", storeId).putExtra("money", money);
        QRSelectCouponActivity a = Robolectric.buildActivity(QRSelectCouponActivity.class, intent).setup().get();
        settle();
        return a;
    }

    private Activity host() {
        // A plain Activity with no app behaviour, used only as the anchor and window for popups.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static float alpha(Activity a) {
        // Popups dim the host to 0.5 and put it back to 1 on dismiss. Reading the attribute shows
        // which state the window is in.
        return a.getWindow().getAttributes().alpha;
    }

    @Test
    public void pickingACouponForAQRPaymentReturnsIt() {
        loginAs("1");
        QRSelectCouponActivity a = couponsFor("1", "100");
        ListView list = laidOut(a.getWindow().getDecorView(), R.id.coupon_listview);
        // Six of user 1's seeded coupons are listed for store 1 at a spend of 100.
        assertEquals(6, list.getCount());
        TextView sure = a.findViewById(R.id.coupon_sure_tv);
        View greyed = row(list, "满200减100");
        // A greyed coupon hides its selection mark, and clicking it must leave the confirm button
        // disabled.
        assertEquals(View.GONE, greyed.findViewById(R.id.qr_coupon_sel).getVisibility());
        list.performItemClick(greyed, list.indexOfChild(greyed), 0);
        assertFalse(sure.isEnabled());

        View usable = row(list, "满50减10");
        list.performItemClick(usable, list.indexOfChild(usable), 0);
        // A second layout rebinds the rows, so the fresh row for 满50减10 shows the selected
        // drawable qr_xz.
        laidOut(a.getWindow().getDecorView(), R.id.coupon_listview);
        ImageView sel = row(list, "满50减10").findViewById(R.id.qr_coupon_sel);
        assertEquals(R.drawable.qr_xz, shadowOf(sel.getDrawable()).getCreatedFromResId());
        assertTrue(sure.isEnabled());
        sure.performClick();
        assertTrue(a.isFinishing());
        // Confirming finishes with result code 2, and the chosen coupon travels as the
        // serializable extra "bean".
        assertEquals(2, shadowOf(a).getResultCode());
        PromotionTiketInfoBean bean = (PromotionTiketInfoBean) shadowOf(a).getResultIntent().getSerializableExtra("bean");
        assertEquals("满50减10", bean.getTitle());

        QRSelectCouponActivity none = couponsFor("1", "100");
        // txt_right also finishes with code 2, but without a bean, which stands for paying with no
        // coupon.
        none.findViewById(R.id.txt_right).performClick();
        assertTrue(none.isFinishing());
        assertEquals(2, shadowOf(none).getResultCode());
        assertFalse(shadowOf(none).getResultIntent().hasExtra("bean"));
    }

    /** Titles of the listed coupons, each followed by + when selectable and - when greyed. */
    private String usability(String storeId, String money) {
        ListView list = laidOut(couponsFor(storeId, money).getWindow().getDecorView(), R.id.coupon_listview);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only child rows are read, so the string relies on laidOut making every row. The
            // trailing space after the last mark is trimmed.
            s.append(text(row, R.id.tv_name)).append(row.findViewById(R.id.qr_coupon_sel).getVisibility() == View.VISIBLE ? "+ " : "- ");
        }
        return s.toString().trim();
    }

    @Test
    public void couponsAreUsableForTheirStoreFromTheirMinimumSpendOnceStarted() {
        loginAs("1");
        // At store 1 with 100, three coupons are usable.
        assertEquals("满50减10+ 全场8.5折+ 满200减100- 人民路店5元券- 新年券- 免费饮品一杯+", usability("1", "100"));
        // Dropping the spend to 49.5 greys only 满50减10, which shows its 50 minimum is applied.
        assertEquals("满50减10- 全场8.5折+ 满200减100- 人民路店5元券- 新年券- 免费饮品一杯+", usability("1", "49.5"));
        // At store 2 with 200, 人民路店5元券 becomes usable and 免费饮品一杯 becomes greyed. 满200减100 stays
        // greyed even though the spend meets 200.
        assertEquals("满50减10- 全场8.5折+ 满200减100- 人民路店5元券+ 新年券- 免费饮品一杯-", usability("2", "200"));
        loginAs("2");
        // User 2 sees only its own single coupon.
        assertEquals("满30减5+", usability("1", "30"));
    }

    @Test
    public void couponListShowsTheUsersCouponsOfAType() {
        // A type 3 coupon traded today is expected to carry the xindao badge.
        addCoupon("user_id:'1',type:'3',title:'新到券',money:'100',trade_time:'" + day(0) + " 09:00:00'");
        // A coupon ending two days from now is expected to carry the jijiangguoqi badge.
        addCoupon("user_id:'1',type:'3',title:'快过期券',money:'3',end_date:'" + day(2) + "'");
        loginAs("1");
        ListView list = laidOut(open(PromotionTicketActivity.class, "type", "3").getWindow().getDecorView(), R.id.listview);
        assertEquals(6, list.getCount());
        View row = row(list, "满50减10");
        // Type 3 money shows as ¥ plus the amount. The minimum spend and store name fill the two
        // condition lines.
        assertEquals("¥10", text(row, R.id.tv_money));
        assertEquals("本券消费满50元可用", text(row, R.id.tv_count));
        assertEquals("本券限惠客宝中山路店使用", text(row, R.id.tv_condition));
        assertEquals(0, badge(row));
        // An empty need_consume and an empty store_id give the no-minimum and all-stores wording.
        assertEquals("本券无最低消费限制", text(row(list, "新年券"), R.id.tv_count));
        assertEquals("本券所有门店通用", text(row(list, "新年券"), R.id.tv_condition));
        assertEquals(R.drawable.xindao, badge(row(list, "新到券")));
        assertEquals(R.drawable.jijiangguoqi, badge(row(list, "快过期券")));

        // The same screen with type 2 lists the one discount coupon, whose money is shown as a
        // discount such as 8.5折.
        ListView discounts = laidOut(open(PromotionTicketActivity.class, "type", "2").getWindow().getDecorView(), R.id.listview);
        assertEquals(1, discounts.getCount());
        assertEquals("8.5折", text(row(discounts, "全场8.5折"), R.id.tv_money));
    }

    @Test
    public void couponValidityTextsFollowTheirDates() {
        addCoupon("title:'两端',start_date:'" + day(-5) + "',end_date:'" + day(10) + "'");
        addCoupon("title:'只有开始',start_date:'" + day(-5) + "'");
        addCoupon("title:'只有结束',end_date:'" + day(20) + "',trade_time:'" + day(-10) + " 08:00:00'");
        addCoupon("title:'没有日期'");
        loginAs("2");
        ListView list = laidOut(open(PromotionTicketActivity.class, "type", "1").getWindow().getDecorView(), R.id.listview);
        // The expected rows work as follows. With an end date, tv_days counts the days left, for
        // example end at +10 gives 剩余10天. Without one, tv_days is empty and the range ends in
        // 长期有效. With no start date, the range starts at the trade_time date, which is −10 for
        // 只有结束. With neither date, only 长期有效 is shown.
        String[][] expected = {
                {"两端", "剩余10天", dotted(-5) + " - " + dotted(10)},
                {"只有开始", "", dotted(-5) + " - 长期有效"},
                {"只有结束", "剩余20天", dotted(-10) + " - " + dotted(20)},
                {"没有日期", "", "长期有效"}};
        for (String[] e : expected) {
            View row = row(list, e[0]);
            // The title is used as the assertion message, so a failure names the coupon.
            assertEquals(e[0], e[1], text(row, R.id.tv_days));
            assertEquals(e[0], e[2], text(row, R.id.tv_time));
        }
    }

    private static String dotted(int fromToday) {
        // The row prints dates with dots, so the ISO dashes are swapped to match.
        return day(fromToday).replace('-', '.');
    }

    @Test
    public void messageCenterShowsSystemMessagesAndSwitchesTabs() {
        loginAs("1");
        MessageCenterActivity a = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        settle();
        ListView list = laidOut(a.findViewById(R.id.frame), R.id.listview);
        // The system tab loads first, with three seeded messages.
        assertEquals(3, list.getCount());
        String[] titles = {"活动通知", "优惠券到账", "优惠券已使用"};
        // Only the second message, the coupon-arrival one, shows the tv_detail link.
        int[] detail = {View.GONE, View.VISIBLE, View.GONE};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], text(list.getChildAt(i), R.id.tv_name));
            assertEquals(detail[i], list.getChildAt(i).findViewById(R.id.tv_detail).getVisibility());
        }
        assertEquals("周末全场8.5折", text(list.getChildAt(0), R.id.tv_content));
        assertEquals("2026-12-05 09:00:00", text(list.getChildAt(0), R.id.tv_time));

        TextView system = a.findViewById(R.id.tv_system_message), notes = a.findViewById(R.id.tv_liuyan_jilu);
        int orange = a.getResources().getColor(R.color.orange2), black = a.getResources().getColor(R.color.black);
        // Switching tabs must reload the list (two records), turn the chosen label orange and the
        // other black, and move the red marker from view_red_1 to view_red_2.
        a.findViewById(R.id.rl_liuyan_jilu).performClick();
        settle();
        assertEquals(2, laidOut(a.findViewById(R.id.frame), R.id.listview).getCount());
        assertEquals(orange, notes.getCurrentTextColor());
        assertEquals(black, system.getCurrentTextColor());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.view_red_1).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_red_2).getVisibility());
        a.findViewById(R.id.rl_system_message).performClick();
        settle();
        assertEquals(3, laidOut(a.findViewById(R.id.frame), R.id.listview).getCount());
        assertEquals(orange, system.getCurrentTextColor());
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_red_1).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.view_red_2).getVisibility());
    }

    private ListView records(MessageCenterActivity a) {
        // Opens the records tab, waits for its request and lays the new list out. Rows are then
        // available as children.
        a.findViewById(R.id.rl_liuyan_jilu).performClick();
        settle();
        return laidOut(a.findViewById(R.id.frame), R.id.listview);
    }

    @Test
    public void messageRecordsAreListedRepliedToAndDeleted() {
        String voice = "android.resource://" + app().getPackageName() + "/raw/turnablem";
        // Registers a 4000 ms duration for the raw turnablem resource, so the row's player reports
        // 4 seconds and tv shows 00:04.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(4000, 0));
        loginAs("1");
        MessageCenterActivity a = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        ListView list = records(a);
        // The second row is the record with two pictures and a delete button, and it has no gift
        // line.
        View row = list.getChildAt(1);
        assertEquals("惠客宝中山路店", text(row, R.id.tv_shop_name));
        assertEquals("小王", text(row, R.id.tv_user_name));
        assertEquals("希望多些素菜", text(row, R.id.tv_content));
        assertEquals(2, ((android.widget.GridView) row.findViewById(R.id.gridview)).getCount());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_delete).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.reply_gift).getVisibility());

        // tv_receive opens the reply box. Sending posts the text, and after settle the rebuilt row
        // lists the reply second, prefixed 我：.
        row.findViewById(R.id.tv_receive).performClick();
        ((EditText) row.findViewById(R.id.et_content)).setText("下次再来");
        row.findViewById(R.id.btn_send).performClick();
        settle();
        row = laidOut(a.findViewById(R.id.frame), R.id.listview).getChildAt(1);
        ListView replies = row.findViewById(R.id.listview);
        assertEquals(2, replies.getCount());
        assertEquals("我：下次再来", ((TextView) replies.getAdapter().getView(1, null, replies)).getText().toString());
        // The stored reply is tagged type "user", as opposed to the shop's replies.
        assertEquals("user", server.find("message_records", "1").getAsJsonArray("reply").get(1).getAsJsonObject().get("type").getAsString());

        row.findViewById(R.id.iv_delete).performClick();
        // buttonRight in the confirm dialog carries out the delete, after which the record is gone
        // from the server too.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonRight).performClick();
        settle();
        assertNull(server.find("message_records", "1"));
        row = laidOut(a.findViewById(R.id.frame), R.id.listview).getChildAt(0);
        assertEquals(1, list.getCount());

        // the voice note left plays and stops by itself
        assertEquals("00:04", text(row, R.id.item_voice_time));
        AnimationDrawable anim = (AnimationDrawable) ((ImageView) row.findViewById(R.id.item_voice_img)).getDrawable();
        row.findViewById(R.id.item_voice_play).performClick();
        // Runs the click's posted work so that playback and its animation start.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(anim.isRunning());
        // Advancing five seconds passes the 4 s duration, so completion stops the animation. It is
        // left on frame 2 as its resting image.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(anim.isRunning());
        assertEquals(anim.getFrame(2), anim.getCurrent());
    }

    @Test
    public void aReusedRowShowsItsOwnRecordsReplyButton() {
        // Gives record 2 a shop reply, so the row built for it differs in reply state from row
        // 1's.
        server.find("message_records", "2").getAsJsonArray("reply").add(new JsonParser().parse("{content:'好的',type:'com'}"));
        loginAs("1");
        ListView list = records(Robolectric.buildActivity(MessageCenterActivity.class).setup().get());
        View row = list.getChildAt(1);
        // The reply box is opened on row 1's view, and that view is then rebound for position 0.
        // Binding must reset rl_info and tv_receive instead of keeping the previous record's open
        // state.
        row.findViewById(R.id.tv_receive).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_info).getVisibility());
        list.getAdapter().getView(0, row, list);
        assertEquals(View.GONE, row.findViewById(R.id.rl_info).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_receive).getVisibility());
    }

    @Test
    public void aRecreatedMessageCenterShowsOneList() {
        loginAs("1");
        ActivityController<MessageCenterActivity> c = Robolectric.buildActivity(MessageCenterActivity.class).setup();
        settle();
        // Recreation runs the activity's setup a second time. The frame must still end with a
        // single child, so no second list is stacked on the first.
        c.recreate();
        settle();
        assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.frame)).getChildCount());
    }

    @Test
    public void aMessageWithACouponOpensTheCouponsDetails() {
        // Points the coupon details page at the stub server, so the expected URL can be built from
        // pageUrl.
        Constant.setCouponDetails(server.pageUrl("couponDetails"));
        loginAs("1");
        MessageCenterActivity a = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        settle();
        ListView list = laidOut(a.findViewById(R.id.frame), R.id.listview);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The first message carries no coupon, so clicking it starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(HtmlShowActivity.class.getName(), details.getComponent().getClassName());
        // The coupon message opens HtmlShowActivity with the details page plus ?id=1 as HTML_URL.
        assertEquals(server.pageUrl("couponDetails") + "?id=1", details.getStringExtra("HTML_URL"));
    }

    @Test
    public void bossReplyPopupOpensTheRepliesWithPicturesVoiceAndGifts() {
        loginAs("1");
        Activity host = host();
        // Parsed from the same JSON shape the server returns. Two comma-separated image URLs, one
        // voucher and a score feed the assertions below.
        List<PopupModel.PopupBean> data = new Gson().fromJson("{success:'1',data:[{msg_storename:'惠客宝中山路店',msg_reply:'谢谢您的建议',"
                + "msg_my:'希望多些素菜',msg_img:'file:///none/a.jpg,file:///none/b.jpg',msg_time:'2026-12-10 12:00',"
                + "vouchers:[{title:'满50减10',type:'3'}],msg_score:'20'}]}", PopupModel.class).getData();
        BossMsgPopWindow pop = new BossMsgPopWindow(host, data);
        pop.showAtLocation(host.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        assertEquals(0.5f, alpha(host), 0);
        assertEquals("谢谢您的建议", text(pop.getContentView(), R.id.pop_boss_msg));
        // see_btn dismisses the popup, restoring alpha, and starts the reply screen. That intent
        // is then used to build PopBossMsgActivity.
        pop.getContentView().findViewById(R.id.see_btn).performClick();
        assertFalse(pop.isShowing());
        assertEquals(1f, alpha(host), 0);

        Intent next = shadowOf(host).getNextStartedActivity();
        PopBossMsgActivity a = Robolectric.buildActivity(PopBossMsgActivity.class, next).setup().get();
        ListView list = laidOut(a.getWindow().getDecorView(), R.id.listview);
        View row = list.getChildAt(0);
        assertEquals("惠客宝中山路店", text(row, R.id.tv_shop_name));
        // The JSON has no user name, so 小王 is expected to come from the logged-in user 1.
        assertEquals("小王", text(row, R.id.tv_user_name));
        assertEquals("希望多些素菜", text(row, R.id.tv_content));
        assertEquals("2026-12-10 12:00", text(row, R.id.tv_re_time));
        // The gift line joins the voucher titles and the score with 积分 after 赠送:.
        assertEquals("赠送:满50减10、20积分", text(row, R.id.reply_gift));
        assertEquals(1, ((ListView) row.findViewById(R.id.listview)).getCount());
        assertEquals(2, ((android.widget.GridView) row.findViewById(R.id.gridview)).getCount());
        assertEquals("商家回复：谢谢您的建议", ((TextView) ((ListView) row.findViewById(R.id.listview)).getChildAt(0)).getText().toString());
        // No voice data is given, so the voice player stays hidden.
        assertEquals(View.GONE, row.findViewById(R.id.item_voice_container).getVisibility());

    }

    @Test
    public void birthdayPopupListsTheVouchersAndOpensTheirType() {
        Activity host = host();
        List<PromotionTiketInfoBean> vouchers = new Gson().fromJson("[{title:'生日满50减20',type:'3'},{title:'生日蛋糕券',type:'1'}]",
                new TypeToken<List<PromotionTiketInfoBean>>() {
                }.getType());
        BirthdayPopWindow pop = new BirthdayPopWindow(host, R.layout.pop_birthday, vouchers);
        pop.showAtLocation(host.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // The heading counts the vouchers passed in, two here.
        assertEquals("2张优惠券已放入您的账户中", text(pop.getContentView(), R.id.title_text));
        ListView list = laidOut(pop.getContentView(), R.id.listview);
        assertEquals("生日蛋糕券", text(list.getChildAt(1), R.id.pop_item_content));
        // Clicking the second voucher closes the popup and opens the coupon list for that
        // voucher's type, "1".
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertFalse(pop.isShowing());
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(PromotionTicketActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("type"));
    }

    @Test
    public void redPacketPayConfirmAndRechargeSheetReportTheChoice() {
        Activity host = host();
        View anchor = host.getWindow().getDecorView();
        // Of the string arguments, only "3" is observed below, as the type extra of the activity
        // started from btn_get.
        RedPaketUtil.initPopupWindow4(host, host, anchor, host.getWindow(), "恭喜获得10元红包", "3", "10", "50");
        PopupWindow red = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("恭喜获得10元红包", text(red.getContentView(), R.id.tv_text));
        assertEquals(0.5f, alpha(host), 0);
        red.getContentView().findViewById(R.id.btn_get).performClick();
        assertFalse(red.isShowing());
        assertEquals(1f, alpha(host), 0);
        assertEquals("3", shadowOf(host).getNextStartedActivity().getStringExtra("type"));

        List<Object> choices = new ArrayList<>();
        // choices records every callback from both widgets in order. The final check proves cancel
        // gave false, confirm gave true and the sheet gave "alipay".
        QRPayDialog.setOnClickListener(choices::add);
        QRPayDialog.showDialog1(host, "确认支付", "本次支付90.00元", "去支付", true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("本次支付90.00元", ((TextView) dialog.findViewById(R.id.dialog_qr_content)).getText().toString());
        assertEquals("去支付", ((TextView) dialog.findViewById(R.id.dialog_qr_yes)).getText().toString());
        dialog.findViewById(R.id.dialog_qr_cancel).performClick();
        assertFalse(dialog.isShowing());
        // With the last argument false, the dialog has no cancel button, so confirm is the only
        // choice.
        QRPayDialog.showDialog1(host, "提示", "支付成功", "知道了", false);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_qr_cancel).getVisibility());
        dialog.findViewById(R.id.dialog_qr_yes).performClick();

        QRRechargePopUtil.setOnClickListener(choices::add);
        // With the first flag true, the WeChat option and hint_text are hidden. The call with
        // false shows hint_text.
        QRRechargePopUtil.initPopupWindow(host, anchor, host.getWindow(), "充值100元", true, false);
        View sheet = QRRechargePopUtil.popupWindow4.getContentView();
        assertEquals("充值100元", text(sheet, R.id.qr_recharge_info));
        assertEquals(View.GONE, sheet.findViewById(R.id.qr_wx_pay).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.hint_text).getVisibility());
        sheet.findViewById(R.id.qr_alipay).performClick();
        // close_bg_text dismisses the sheet without adding a choice.
        sheet.findViewById(R.id.close_bg_text).performClick();
        assertFalse(QRRechargePopUtil.popupWindow4.isShowing());
        QRRechargePopUtil.initPopupWindow(host, anchor, host.getWindow(), "充值100元", false, false);
        assertEquals(View.VISIBLE, QRRechargePopUtil.popupWindow4.getContentView().findViewById(R.id.hint_text).getVisibility());
        assertEquals("[false, true, alipay]", choices.toString());
    }

    private List<String> record(VoicePopupWindow pop, long millis) {
        List<String> got = new ArrayList<>();
        // A failure code and a finished path are both appended to got, so one list shows which
        // callback fired and in what order.
        pop.setListener(new VoicePopupWindow.AudioRecordFinishListener() {
            @Override
            public void failureRecord(int res) {
                got.add("failed " + res);
            }

            @Override
            public void recordFinish(String path) {
                got.add(path);
            }
        });
        View button = pop.getContentView().findViewById(R.id.audio_record);
        // Presses the record button. The looper is then advanced by millis while the button is
        // held, so the timer runs.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // The label is read while still held: the elapsed time on success, or the idle prompt if
        // recording failed.
        got.add(text(pop.getContentView(), R.id.horvoiceview));
        // Lifting with event time millis ends the hold. A successful recording reports its path
        // here.
        button.dispatchTouchEvent(MotionEvent.obtain(0, millis, MotionEvent.ACTION_UP, 0, 0, 0));
        return got;
    }

    @Test
    public void voicePopupRecordsWhileHeldAndHandsBackTheFile() {
        Activity host = host();
        VoicePopupWindow pop = new VoicePopupWindow(host);
        pop.showAtLocation(host.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // Holding for 3050 ms shows 00:03. Release yields an .amr file that exists on disk, and
        // the popup closes.
        List<String> got = record(pop, 3050);
        assertEquals("00:03", got.get(0));
        assertTrue(got.get(1).endsWith(".amr"));
        assertTrue(new File(got.get(1)).exists());
        assertFalse(pop.isShowing());
    }

    /** A microphone that refuses to start, as when another app holds it. */
    @Implements(MediaRecorder.class)
    public static class BusyMic extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            throw new IllegalStateException("microphone busy");
        }
    }

    @Test
    @Config(shadows = BusyMic.class)
    public void aRecordingThatCannotStartHandsBackItsCode() {
        Activity host = host();
        VoicePopupWindow pop = new VoicePopupWindow(host);
        pop.showAtLocation(host.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        List<String> got = record(pop, 1000);
        // failureRecord(1) fires on the press, before the label is read, and the label is back at
        // 按住录音. No path follows on release.
        assertEquals("[failed 1, 按住录音]", got.toString());
        assertFalse(pop.isShowing());
    }
}
