/*
 * Draws the adapter's items as a vertical wheel, centering the current item between two divider
 * lines with its neighbors in a lighter color. A drag moves a pixel offset; whenever the offset
 * passes half an item height, current moves one item and the offset shifts back. So the selection
 * changes during the drag, and release snaps to the centered item. setAdapter must run before the
 * first draw.
 */
package com.garmetor.huikebao.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garmetor.huikebao.game.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下拖动选择的滚轮：显示五项，中间一项为选中项，松手时停在整项上
 */
public class WheelView extends View {

	private static final int VISIBLE = 5;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelScrollListener> listeners = new ArrayList<>();
	private final int itemHeight;
	private NumericWheelAdapter adapter;
	private boolean cyclic;
	private int current;
	private float lastY;
	private float offset;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemHeight = Util.dip2px(context, 40);
		paint.setTextSize(Util.dip2px(context, 18));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		// Keeps current inside the new adapter's range; for example, 30 with a 28-item adapter
		// becomes 27.
		current = Math.min(current, adapter.getItemsCount() - 1);
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		listeners.add(listener);
	}

	public int getCurrentItem() {
		return current;
	}

	public void setCurrentItem(int index) {
		current = index;
		invalidate();
	}

	/** 移动一项，不循环时到头返回 false */
	private boolean step(int by) {
		int n = adapter.getItemsCount(), next = current + by;
		if (cyclic) {
			// With 12 items, 11 plus 1 wraps to 0 and 0 minus 1 wraps to 11.
			next = (next + n) % n;
		} else if (next < 0 || next >= n) {
			return false;
		}
		current = next;
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), itemHeight * VISIBLE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = adapter.getItemsCount();
		float center = getHeight() / 2f;
		// i runs from -3 to 3, one row beyond the visible five on each side, so a row sliding in
		// during a drag is already painted.
		for (int i = -VISIBLE / 2 - 1; i <= VISIBLE / 2 + 1; i++) {
			int index = current + i;
			if (cyclic) {
				index = ((index % n) + n) % n;
			} else if (index < 0 || index >= n) {
				continue;
			}
			paint.setColor(i == 0 ? 0xff333333 : 0xffaaaaaa);
			float y = center + i * itemHeight + offset;
			// Subtracting half of ascent plus descent centers the glyphs on y rather than using y
			// as the baseline.
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
		}
		paint.setColor(0xffe5e5e5);
		canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, paint);
		canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			offset = 0;
			getParent().requestDisallowInterceptTouchEvent(true);
			for (OnWheelScrollListener l : listeners) {
				l.onScrollingStarted(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// Dragging up makes offset negative. With itemHeight 120 px, an offset of -70 passes
			// -60, so current advances and offset becomes 50. step returns false at a non-cyclic
			// end, which ends the loop.
			while (offset <= -itemHeight / 2f && step(1)) {
				offset += itemHeight;
			}
			while (offset >= itemHeight / 2f && step(-1)) {
				offset -= itemHeight;
			}
			// At a non-cyclic end the offset stays within half an item, so the wheel cannot be
			// pulled past its first or last item.
			offset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, offset));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			invalidate();
			for (OnWheelScrollListener l : listeners) {
				l.onScrollingFinished(this);
			}
			break;
		}
		return true;
	}
}
