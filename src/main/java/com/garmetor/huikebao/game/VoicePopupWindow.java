/*
 * Shows a full-screen voice-recording popup driven by the shared AudioRecoderUtils singleton and
 * reports the outcome to an AudioRecordFinishListener. The record button's start and stop
 * callbacks start and stop the recorder. Recorder status updates feed the elapsed time into the
 * wave view, and the recorder's stop callback closes the popup and passes the file path on.
 * Tapping the background image also dismisses the popup and stops the recorder. The caller should
 * set the listener before recording starts, because the failure path calls it without a null
 * check.
 */
package com.garmetor.huikebao.game;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.utils.AudioRecoderUtils;
import com.garmetor.huikebao.utils.TimeUtils;

public class VoicePopupWindow extends PopupWindow {
    Context mContext;
    private LayoutInflater mInflater;

    private View mContentView;
    private LineWaveVoiceView lineWaveVoiceView;
    /**
     * Obtained from a static getInstance(), so the status listener set in the constructor goes to
     * the instance reached by every getInstance() caller.
     */
    public AudioRecoderUtils audioRecoderUtils = AudioRecoderUtils.getInstance();

    private AudioRecordFinishListener listener;


    public VoicePopupWindow(Context context) {
        super(context);
        // Registered before lineWaveVoiceView is assigned further down this constructor, so the
        // callbacks rely on no status update arriving before the constructor finishes.
        audioRecoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {

            @Override
            public void onUpdate(double db, long time) {
                // The db level is ignored; only the elapsed time is formatted by
                // TimeUtils.long2String and shown as text.
                lineWaveVoiceView.setText(TimeUtils.long2String(time));
            }

            @Override
            public void onStop(String filePath) {
                Log.i("filePath",filePath);
                lineWaveVoiceView.stopRecord();

               // The popup closes before the listener runs, so the listener sees an
               // already-dismissed popup.
               dismiss();
               if (listener !=null){
                   listener.recordFinish(filePath);
               }
            }
        });

        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = mInflater.inflate(R.layout.layout_voice_popup, null);
        setContentView(mContentView);

        ImageView img = (ImageView) mContentView.findViewById(R.id.voice_bg);
        // The popup is dismissed first, then the recorder is stopped.
        img.setOnClickListener((view) -> {
            dismiss();
            audioRecoderUtils.stopRecord();
        });

        LinearLayout ll_container = (LinearLayout) mContentView.findViewById(R.id.ll_container);
        // The empty listener makes the container clickable, so taps on it are consumed instead of
        // passing to views beneath it.
        ll_container.setOnClickListener((view) -> {
        });

        lineWaveVoiceView = (LineWaveVoiceView) mContentView.findViewById(R.id.horvoiceview);

        VoiceImageView record = (VoiceImageView) mContentView.findViewById(R.id.audio_record);
        record.setListener(new VoiceImageView.AudioRecordListener() {
            @Override
            public void startRecord() {
                // A return of 0 means recording started; any other value is treated as a failure
                // code and passed unchanged to failureRecord.
                int res = audioRecoderUtils.startRecord();
                if (res!=0){
                    dismiss();
                    listener.failureRecord(res);
                }else {
                    lineWaveVoiceView.startRecord();
                }

            }

            @Override
            public void stopRecord() {
                audioRecoderUtils.stopRecord();

            }
        });
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming ACTION_OUTSIDE keeps the default outside-touch handling from running,
                // even though outside touches are enabled.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });
        initView();
        initListener();
    }


    private void initView() {

    }

    private void initListener() {

    }

    /**
     * Exactly one of these is called per attempt: failureRecord when the start fails, recordFinish
     * with the file path when the recorder reports a stop.
     */
    public interface AudioRecordFinishListener {
        void failureRecord(int res);
        void recordFinish(String path);

    }




    public void setListener(AudioRecordFinishListener listener) {
        this.listener = listener;
    }









}
