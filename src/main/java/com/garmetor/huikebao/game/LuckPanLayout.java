/*
 * Draws a red disc that fills the smaller half-dimension of the layout, with a ring of sixteen
 * small lamps on it, and makes the lamps blink by reposting one Runnable on the view's message
 * queue. Each tick flips lit, which swaps which half of the lamps is yellow and which is white,
 * then redraws. startLuckLight starts the cycle, detaching from the window stops it, and
 * setDelayTime takes effect from the next tick.
 */
package com.garmetor.huikebao.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 转盘外圈：红色底盘上一圈彩灯，每 delayTime 毫秒交替闪烁
 */
public class LuckPanLayout extends RelativeLayout {

    private static final int LIGHTS = 16;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int delayTime = 500;
    private boolean lit;
    /**
     * Reposts itself after every toggle, so one chain keeps running until removeCallbacks takes it
     * off the queue.
     */
    private final Runnable blink = new Runnable() {
        @Override
        public void run() {
            lit = !lit;
            invalidate();
            postDelayed(this, delayTime);
        }
    };

    public LuckPanLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default, so without this line neither the disc nor the lamps
        // would appear.
        setWillNotDraw(false);
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void startLuckLight() {
        // Removing any pending tick first keeps repeated calls from stacking a second chain that
        // would toggle lit twice per interval.
        removeCallbacks(blink);
        post(blink);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(blink);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        paint.setColor(Color.rgb(214, 48, 38));
        canvas.drawCircle(cx, cy, r, paint);
        // Lamp centres sit 14 dp inside the disc edge, and each lamp has a 5 dp radius.
        float ring = r - Util.dip2px(getContext(), 14), dot = Util.dip2px(getContext(), 5);
        for (int i = 0; i < LIGHTS; i++) {
            double a = 2 * Math.PI * i / LIGHTS;
            // Even lamps are yellow while lit is true and odd lamps are yellow while it is false.
            // For example, with lit true, lamp 0 is yellow and lamp 1 is white.
            paint.setColor((i % 2 == 0) == lit ? Color.rgb(255, 230, 60) : Color.WHITE);
            canvas.drawCircle(cx + (float) (ring * Math.cos(a)), cy + (float) (ring * Math.sin(a)), dot, paint);
        }
    }
}
