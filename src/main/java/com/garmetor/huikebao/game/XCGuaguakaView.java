/*
 * Scratch card that draws a light background with centred red text and covers it with a grey coat
 * in an off-screen layer, where the finger's path is cleared away. Touch DOWN and MOVE events
 * extend one Path and also walk along each segment, marking every grid cell whose centre falls
 * inside the brush. Once half of the 160 cells are marked, completed is set, the coat is no longer
 * drawn and touches are ignored. resetView clears the text, path, grid and flags for a new card,
 * and setmText supplies the prize text.
 */
package com.garmetor.huikebao.game;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

/**
 * 刮刮卡：文字盖在灰色涂层下，手指划过处涂层被擦掉。开始刮时回调 star()，
 * 擦掉一半以上（按网格记下划过的格子，不读像素）时揭开整张卡并回调 complete()。
 */
public class XCGuaguakaView extends View {

    /**
     * A 20 by 8 grid of 160 cells across the view. Coverage is judged only by cell centres, and
     * erase loops over every cell at each sample, so a finer grid costs more per move.
     */
    private static final int COLS = 20, ROWS = 8;
    private final boolean[] erased = new boolean[COLS * ROWS];
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Brush radius of 15 dp. The stroke width is its diameter, and the same radius decides which
     * cell centres count as erased, so the visible wipe and the counted wipe match.
     */
    private final float radius;
    private String mText = "";
    private float lastX, lastY;
    /**
     * started lets star() fire only on the first DOWN after construction or reset. completed hides
     * the coat, blocks further touches and keeps complete() from firing twice.
     */
    private boolean started, completed;
    private Activity activity;
    private OnCompleteListener listener;

    public interface OnCompleteListener {
        void complete();

        void star();
    }

    public XCGuaguakaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = Util.dip2px(context, 15);
        textPaint.setTextSize(Util.dip2px(context, 24));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.rgb(214, 48, 38));
        coverPaint.setTextSize(Util.dip2px(context, 16));
        coverPaint.setTextAlign(Paint.Align.CENTER);
        coverPaint.setColor(Color.WHITE);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeWidth(radius * 2);
    }

    /** 界面已关闭时不再回调 complete()，免得在关闭的界面上弹框 */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    public void setmText(String text) {
        mText = text;
        invalidate();
    }

    /**
     * The text is emptied too, so setmText must be called again before the next card shows a
     * prize.
     */
    public void resetView() {
        mText = "";
        started = false;
        completed = false;
        Arrays.fill(erased, false);
        path.reset();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.drawColor(Color.rgb(255, 248, 225));
        // Subtracting half of ascent plus descent from the centre puts the glyphs in the vertical
        // middle. ascent is negative, so for ascent -28 and descent 7 the baseline lands at cy +
        // 10.5.
        canvas.drawText(mText, cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        if (completed) {
            return;
        }
        // The coat and the wipe go into their own layer so that CLEAR removes only grey pixels.
        // Drawn straight onto the canvas, it would also cut through the background and the text.
        // Restoring the layer composites it back over the text.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(Color.rgb(170, 170, 170));
        canvas.drawText("刮开涂层", cx, cy - (coverPaint.ascent() + coverPaint.descent()) / 2, coverPaint);
        canvas.drawPath(path, erasePaint);
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After completion, returning false lets touches fall through, and neither the path nor
        // the grid changes any more.
        if (completed) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!started) {
                started = true;
                if (listener != null) {
                    listener.star();
                }
            }
            // Each DOWN starts a new subpath and resets lastX and lastY, so erase treats it as a
            // zero-length segment instead of joining it to the end of the previous stroke.
            path.moveTo(x, y);
            lastX = x;
            lastY = y;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            path.lineTo(x, y);
        } else {
            // UP, CANCEL and other actions are consumed without erasing anything.
            return true;
        }
        // erase still sees lastX and lastY at the previous point here, so it covers the whole
        // segment just added to the path.
        erase(x, y);
        invalidate();
        return true;
    }

    /** 记下从上一点到 (x, y) 这一笔擦过的格子，过半即完成 */
    private void erase(float x, float y) {
        // Samples the segment every half radius so that consecutive brush discs overlap and no
        // cell between them is skipped. For example, with a radius of 30 px, a 100 px move gives
        // 100 / 15 = 6 steps, which is 7 sample points counting both ends. The minimum of 1 avoids
        // dividing by zero on a DOWN.
        int steps = Math.max(1, (int) (Math.hypot(x - lastX, y - lastY) / (radius / 2)));
        for (int s = 0; s <= steps; s++) {
            float px = lastX + (x - lastX) * s / steps, py = lastY + (y - lastY) * s / steps;
            for (int i = 0; i < erased.length; i++) {
                // Cell i sits in column i % COLS and row i / COLS. For example, cell 25 is column
                // 5, row 1, with its centre at (5.5·w/20, 1.5·h/8).
                float dx = (i % COLS + 0.5f) * getWidth() / COLS - px, dy = (i / COLS + 0.5f) * getHeight() / ROWS - py;
                // OR-assignment keeps cells that are already marked marked.
                erased[i] |= dx * dx + dy * dy <= radius * radius;
            }
        }
        lastX = x;
        lastY = y;
        int count = 0;
        for (boolean e : erased) {
            count += e ? 1 : 0;
        }
        // With 160 cells, 80 marked cells complete the card.
        if (count * 2 >= erased.length) {
            completed = true;
            // completed is still set while the activity is finishing, so the coat goes away on the
            // redraw, but no complete() callback is made.
            if (listener != null && (activity == null || !activity.isFinishing())) {
                listener.complete();
            }
        }
    }
}
