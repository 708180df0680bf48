/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), which no
 * registry serves here: only the members the app calls. A working pull-to-refresh: dragging the
 * content down past its top calls onPullDownToRefresh, dragging it up past its end calls
 * onPullUpToRefresh, as the mode allows; onRefreshComplete hides the indicator again.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private final int pullDistance;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private float downY;

    /**
     * The attrs reach only the superclass, so XML settings such as ptrMode have no effect and the
     * mode stays PULL_FROM_START until setMode, unlike the library, which reads them.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pullDistance = (int) (48 * context.getResources().getDisplayMetrics().density);
        header = indicator(context, "正在刷新...");
        refreshableView = createRefreshableView(context, attrs);
        footer = indicator(context, "正在加载...");
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView indicator(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 24, 0, 24);
        view.setVisibility(GONE);
        return view;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Children declared in XML go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, params);
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return false;
        }
        return event.getAction() == MotionEvent.ACTION_MOVE && pulling(event.getY() - downY, 1) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // The pull is judged only when the finger lifts, after at least 48 dp, and no
                // header follows the finger as in the library; a new pull while the indicator
                // shows calls the listener again, whereas the library ignores pulls while
                // refreshing.
                int direction = pulling(event.getY() - downY, pullDistance);
                if (direction > 0) {
                    header.setVisibility(VISIBLE);
                    listener.onPullDownToRefresh(this);
                } else if (direction < 0) {
                    footer.setVisibility(VISIBLE);
                    listener.onPullUpToRefresh(this);
                }
                return true;
            default:
                return true;
        }
    }

    /** 1 for a pull down past the top, -1 for a pull up past the end, 0 for neither. */
    private int pulling(float dy, int min) {
        if (listener == null) {
            return 0;
        }
        if (dy >= min && mode.allowsStart() && !refreshableView.canScrollVertically(-1)) {
            return 1;
        }
        if (-dy >= min && mode.allowsEnd() && !refreshableView.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }
}
