/*
 * Robolectric tests that drive the desk-picking screen and the login screen through their real
 * views, then check what they hand back or store. openDesks opens the desk list for one store id
 * and lays the list out, so that its rows exist as child views for rowText and for clicks. The
 * desk tests log in through loginAs first, except the stale-token case, which writes an id and a
 * token straight into the user preferences. The login helper types a phone number and a password
 * and presses login, and the tests then read the stored id, token and nickname or the latest
 * toast.
 */
package com.garmetor.huikebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.garmetor.huikebao.activity.LoginActivity;
import com.garmetor.huikebao.activity.QRSelectDeskActivity;
import com.garmetor.huikebao.model.QRDeskRes;
import com.garmetor.huikebao.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class DeskAndLoginTest extends AppTest {

    /**
     * Opens the desk screen for a store and returns it laid out; settle runs before the list is
     * measured, so the layout sees the loaded desks.
     */
    private QRSelectDeskActivity openDesks(String storeId) {
        Intent intent = new Intent(app(), QRSelectDeskActivity.class).putExtra("storeId", storeId);
        ActivityController<QRSelectDeskActivity> c = Robolectric.buildActivity(QRSelectDeskActivity.class, intent).setup();
        settle();
        RecyclerView list = c.get().findViewById(R.id.desk_recycler);
        // Without measure and layout at a fixed 480x800, the RecyclerView creates no child rows,
        // so getChildAt would return null and clicks would have nothing to hit.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return c.get();
    }

    /**
     * The index is a child position, which matches the adapter position here only because the list
     * is freshly laid out from its top; an index past the last child gives null and so a
     * NullPointerException.
     */
    private static String rowText(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.qr_desk_sel_text)).getText().toString();
    }

    @Test
    public void pickingADeskReturnsIt() {
        loginAs("1");
        QRSelectDeskActivity activity = openDesks("1");
        RecyclerView list = activity.findViewById(R.id.desk_recycler);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("A02", rowText(list, 1));

        TextView sure = activity.findViewById(R.id.desk_sure_tv);
        // The confirm button stays disabled until a row is picked, and clicking row 1 enables it.
        assertFalse(sure.isEnabled());
        list.getChildAt(1).performClick();
        assertTrue(sure.isEnabled());
        sure.performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        // Confirming finishes the screen with result code 2 and puts the picked desk in the "desk"
        // extra as a Serializable; row 1 is A02 with id "12".
        assertEquals(2, shadow.getResultCode());
        QRDeskRes.QRDesk desk = (QRDeskRes.QRDesk) shadow.getResultIntent().getSerializableExtra("desk");
        assertEquals("12", desk.getId());
        assertEquals("A02", desk.getName());
    }

    @Test
    public void eachStoreListsItsOwnDesks() {
        loginAs("1");
        RecyclerView other = openDesks("2").findViewById(R.id.desk_recycler);
        assertEquals(2, other.getAdapter().getItemCount());
        assertEquals("1号桌", rowText(other, 0));
        // Store 3 has no desks, so the adapter holds nothing rather than keeping another store's
        // rows.
        RecyclerView none = openDesks("3").findViewById(R.id.desk_recycler);
        assertEquals(0, none.getAdapter().getItemCount());
    }

    @Test
    public void aWrongTokenOpensLogin() {
        // apply updates the in-memory preferences at once, so the screen opened next already reads
        // this mismatched token.
        SPUtil.getSPUser(app()).edit().putString(SPUtil.id, "1").putString(SPUtil.token, "stale").apply();
        QRSelectDeskActivity activity = openDesks("1");
        // With the token refused, the list stays empty and the next started activity is the login
        // screen.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.desk_recycler)).getAdapter().getItemCount());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    private LoginActivity login(String phone, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        settle();
        return activity;
    }

    @Test
    public void loginStoresTheUser() {
        LoginActivity activity = login("13800000002", "654321");
        assertTrue(activity.isFinishing());
        assertEquals("2", SPUtil.getSPUser(app()).getString(SPUtil.id, null));
        assertEquals("tk-2", SPUtil.getSPUser(app()).getString(SPUtil.token, null));
        assertEquals("小李", SPUtil.getSPUser(app()).getString(SPUtil.nickname, null));
    }

    @Test
    public void loginRefusesWrongPasswordAndEmptyFields() {
        LoginActivity activity = login("13800000002", "000000");
        assertFalse(activity.isFinishing());
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login stores no id, so the null default comes back.
        assertNull(SPUtil.getSPUser(app()).getString(SPUtil.id, null));

        // An empty password gets its own prompt instead of the wrong-password message.
        login("13800000002", "");
        assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
    }
}
