/*
 * The launcher class is resolved from the manifest's launch intent rather than named, and the
 * login step runs only if that activity opens LoginActivity. After login, the home activity is
 * paused and resumed so it reloads for the logged-in user. It is then measured and laid out at a
 * fixed 720×1280 before its texts are printed and it is drawn into a PNG.
 */
package com.garmetor.huikebao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garmetor.huikebao.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start here (`mvn -q test -Dtest=Start`): the server stand-in on loopback, the app
 * launched through its manifest (MyApplication, then the launcher activity), a seeded user logged
 * in on the login screen it opens; then the home screen's texts are printed and the screen is saved
 * as target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The launcher class comes from the manifest at run time, so this follows whatever
        // activity the manifest declares.
        Class<? extends Activity> home = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(home, launcher).setup();
        Activity main = controller.get();
        settle();
        Intent next = shadowOf(main).getNextStartedActivity();
        // When the launcher starts nothing, or something other than LoginActivity, the screen is
        // rendered as it is.
        if (next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName())) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
            ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
            ((EditText) login.findViewById(R.id.et_password)).setText("123456");
            login.findViewById(R.id.btn_login).performClick();
            settle();
            // The home activity loaded before the login, so pausing and resuming it makes it show
            // the logged-in user's data.
            controller.pause().resume();
            settle();
        }
        View screen = main.getWindow().getDecorView();
        // No real window sizes the decor view, so measure and layout are done by hand; draw() and
        // the text walk need laid-out views.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/start.png");
    }

    /**
     * Walks the view tree depth first. An invisible view is skipped together with all its
     * children, and only TextViews with text are printed, in tree order.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
