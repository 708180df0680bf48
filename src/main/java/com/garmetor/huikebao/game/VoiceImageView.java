/*
 * Image button that shows a pressed state while touched and reports the start and end of each
 * press to an AudioRecordListener.
 */
package com.garmetor.huikebao.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 按住录音的按钮：按下开始，松开或取消时停止
 */
public class VoiceImageView extends ImageView {
    private AudioRecordListener listener;

    public VoiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(AudioRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is not masked, so multi-touch pointer actions carry index bits, match no case
        // and are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                // A listener must be set before the first touch, because it is called here without
                // a null check.
                listener.startRecord();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                listener.stopRecord();
                break;
        }
        // Returning true for every action, including DOWN, keeps the rest of the gesture coming to
        // this view. Without it the matching UP or CANCEL would never arrive and stopRecord would
        // not run.
        return true;
    }

    public interface AudioRecordListener {
        void startRecord();

        void stopRecord();
    }
}
