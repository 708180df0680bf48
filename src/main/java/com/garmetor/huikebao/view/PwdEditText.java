/*
 * A six-cell numeric password field. A length filter caps input at six digits, and a
 * number-password input type is used. onSelectionChanged pins the cursor to the end so digits can
 * only be added or removed there. onDraw replaces the normal text drawing: it paints a bordered
 * box split into six cells, plus one filled dot per typed character. The hidden cursor and white
 * background leave only these shapes visible.
 */
package com.garmetor.huikebao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.garmetor.huikebao.game.Util;

/**
 * 六格支付密码框：只收六位数字，每格显示一个圆点，光标总在末尾
 */
public class PwdEditText extends EditText {
    private static final int COUNT = 6;
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cap at COUNT also bounds the dot loop in onDraw to six circles.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(COUNT)});
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setCursorVisible(false);
        setBackgroundColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(Util.dip2px(context, 1));
        border.setColor(0xff999999);
        dot.setColor(0xff333333);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // getText() can be null while the EditText constructor is still running, so an empty
        // length is assumed then.
        int end = getText() == null ? 0 : getText().length();
        if (selStart != end || selEnd != end) {
            // setSelection calls this method again, this time with start and end both equal to
            // end, so the second pass reaches super. Returning here skips passing the rejected
            // selection upward.
            setSelection(end);
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each cell is a sixth of the width. For example, 600 px wide gives box = 100. Half the
        // stroke width is the inset that keeps the outer border from being clipped at the view
        // edges.
        float half = border.getStrokeWidth() / 2, w = getWidth(), h = getHeight(), box = w / COUNT;
        canvas.drawRect(half, half, w - half, h - half, border);
        for (int i = 1; i < COUNT; i++) {
            // Five dividers at box, 2·box and so on up to 5·box split the rectangle into six
            // cells.
            canvas.drawLine(box * i, 0, box * i, h, border);
        }
        // super.onDraw is never called, so the digits themselves are never drawn.
        for (int i = 0; i < getText().length(); i++) {
            // Dot i is centred in cell i. With box 100 and height 120, dot 2 sits at x = 250, y =
            // 60 with radius min(100,120)/6 ≈ 16.7.
            canvas.drawCircle(box * i + box / 2, h / 2, Math.min(box, h) / 6, dot);
        }
    }
}
