/*
 * Shared base for the Robolectric tests. Before each test it starts a fresh StubServer and points
 * Constant.BASE_URL at it, and after each test it stops that server. Subclasses seed or read
 * server state, log a user in through loginAs, build activities, and then call settle. Because the
 * looper is PAUSED, posted work and HTTP callbacks only run when settle, or an explicit idle,
 * drives the main looper. laidOut gives views a size so that lists create their row children.
 */
package com.garmetor.huikebao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.SPUtil;
import com.google.gson.JsonObject;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/** Base of the app's tests: the server stand-in in-process on a free port, the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 asks for any free port, so each test gets a new server with freshly seeded state.
        server = new StubServer(0).start();
        // BASE_URL is static, so it has to be reassigned per test. Otherwise requests would go to
        // the previous, stopped server.
        Constant.BASE_URL = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs the seeded user in as the login screen would. */
    protected void loginAs(String userId) {
        // Copies the seeded user's token and nickname into the user preferences. Screens that read
        // SPUtil then treat this user as logged in without any network login.
        JsonObject user = server.find("users", userId);
        SPUtil.getSPUser(app()).edit()
                .putString(SPUtil.id, userId)
                .putString(SPUtil.token, StubServer.str(user, "token"))
                .putString(SPUtil.nickname, StubServer.str(user, "nickname"))
                .apply();
    }

    /** User 1's cart at store 1 sent to address 1 as an order (3012), as the confirmation screen does. */
    protected void submitOrder() {
        // Hard-coded to the seeded user 1 with token tk-1. The request is handed to
        // server.dispatch directly, without going over HTTP.
        Map<String, String> submit = new HashMap<>();
        submit.put("action", "3012");
        submit.put("user_id", "1");
        submit.put("token", "tk-1");
        submit.put("store_id", "1");
        submit.put("addressId", "1");
        server.dispatch(submit);
    }

    /** Lays a view out 480 px wide and up to 8000 px high, so that a list makes its rows. */
    protected static <T extends View> T laidOut(T view) {
        // Width is exact at 480. AT_MOST 8000 lets a list grow up to that height, so every seeded
        // row becomes a child view that getChildAt can reach.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 480, 8000);
        return view;
    }

    /** Drags the pull-to-refresh view R.id.scrollview by dy pixels (down when positive) and lets the server answer. */
    protected void pull(Activity a, float dy) {
        View scroll = a.findViewById(R.id.scrollview);
        long t = SystemClock.uptimeMillis();
        // The gesture goes down at y = 400, moves halfway, and lifts at 400 + dy. With dy = 300
        // the points are 400, 550 and 700, with the timestamps 100 ms apart.
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 400 + dy / 2, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, 400 + dy, 0));
        // The refresh request started by the pull only completes once the looper is driven here.
        settle();
    }

    /** Runs the main looper until no request is in flight and nothing is left to run. */
    protected void settle() {
        // A 10 s wall-clock deadline keeps a request that never finishes from hanging the test
        // run.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Running posted tasks may deliver a response and also queue new work or start another
            // request. For that reason both conditions are rechecked after each idle.
            shadowOf(Looper.getMainLooper()).idle();
            if (OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            try {
                // The short sleep gives OkHttp's own threads time to finish calls and post their
                // results back to the main looper.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("requests still running after 10 s");
    }
}
