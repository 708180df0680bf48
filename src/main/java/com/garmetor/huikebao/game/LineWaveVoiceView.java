/*
 * Draws the recording time as centered text with eight mirrored vertical lines on each side; the
 * lines wave while recording and stay short otherwise.
 */
package com.garmetor.huikebao.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 录音时长居中，两侧各一排竖线；录音时竖线起伏
 */
public class LineWaveVoiceView extends TextView {
    private static final int LINES = 8;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean recording;
    private int phase;

    public LineWaveVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xfffb991b);
        paint.setStrokeWidth(Util.dip2px(context, 2));
    }

    public void startRecord() {
        recording = true;
        setText("00:00");
    }

    public void stopRecord() {
        recording = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Lines start 12dp beyond half the text width and are spaced 6dp apart, so they move
        // outward as the text grows.
        float start = getPaint().measureText(getText().toString()) / 2 + Util.dip2px(getContext(), 12);
        float step = Util.dip2px(getContext(), 6);
        for (int i = 0; i < LINES; i++) {
            // Idle lines reach 10% of half the height. While recording, the sine term moves each
            // line between 20% and 80%, offset by its index so neighbors differ.
            float h = cy * (recording ? 0.2f + 0.6f * (float) Math.abs(Math.sin((phase + i) * 0.7)) : 0.1f);
            float x = start + i * step;
            canvas.drawLine(cx - x, cy - h, cx - x, cy + h, paint);
            canvas.drawLine(cx + x, cy - h, cx + x, cy + h, paint);
        }
        if (recording) {
            phase++;
            // Each frame schedules the next one 100 ms later, giving about ten frames a second
            // until stopRecord clears recording and redraws the flat lines.
            postInvalidateDelayed(100);
        }
    }
}
