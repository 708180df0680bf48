/*
 * Records microphone audio to a temporary AMR file through a shared instance. startRecord
 * configures and starts the recorder, then schedules a main-thread task that reports loudness and
 * elapsed time every 100 ms. stopRecord cancels that task, finalizes the recorder and hands the
 * file path to the listener. The listener must be set before recording starts, because the
 * periodic task and stopRecord both call it.
 */
package com.garmetor.huikebao.utils;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

/**
 * 录音：开始后每 100 毫秒报告音量与时长，停止时交回录音文件路径
 */
public class AudioRecoderUtils {

	/** 录音无法开始（无麦克风权限、设备占用或无法建文件） */
	public static final int START_FAILED = 1;

	private static AudioRecoderUtils instance;
	private MediaRecorder recorder;
	private Handler handler;
	private String filePath;
	private long startTime;
	private OnAudioStatusUpdateListener listener;

	/**
	 * Turns the peak amplitude into decibels as 20·log10(amp); for example, 1000 gives 60. Values
	 * of 1 or less report 0, which keeps log10 away from zero. The task re-posts itself until
	 * stopRecord removes it.
	 */
	private final Runnable update = new Runnable() {
		@Override
		public void run() {
			int amplitude = recorder.getMaxAmplitude();
			listener.onUpdate(amplitude > 1 ? 20 * Math.log10(amplitude) : 0, SystemClock.uptimeMillis() - startTime);
			handler.postDelayed(this, 100);
		}
	};

	public static AudioRecoderUtils getInstance() {
		if (instance == null) {
			instance = new AudioRecoderUtils();
		}
		return instance;
	}

	public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener listener) {
		this.listener = listener;
	}

	/** 0 表示已开始，否则为失败码 */
	public int startRecord() {
		// The setup calls below follow the order MediaRecorder requires: source, format, encoder,
		// output file, prepare, start.
		recorder = new MediaRecorder();
		try {
			// The file is created in the default temporary directory, and its path is kept so
			// stopRecord can return it.
			filePath = File.createTempFile("voice", ".amr").getPath();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(filePath);
			recorder.prepare();
			recorder.start();
		} catch (IOException | RuntimeException e) {
			// The recorder is released and cleared so a later stopRecord returns at once.
			recorder.release();
			recorder = null;
			return START_FAILED;
		}
		// The clock starts only after the recorder has actually started, so the reported time
		// excludes setup.
		startTime = SystemClock.uptimeMillis();
		// The main looper means every onUpdate call arrives on the UI thread.
		handler = new Handler(Looper.getMainLooper());
		handler.post(update);
		return 0;
	}

	public void stopRecord() {
		// Covers stop without a start and stop after a failed start.
		if (recorder == null) {
			return;
		}
		// Updates are cancelled before release so the periodic task never reads the recorder after
		// it is cleared.
		handler.removeCallbacks(update);
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// 刚开始就松开时没有录到数据，仍交回文件
		}
		recorder.release();
		recorder = null;
		// The path is reported even when stop failed, so the file can exist but hold no audio.
		listener.onStop(filePath);
	}

	public interface OnAudioStatusUpdateListener {
		void onUpdate(double db, long time);

		void onStop(String filePath);
	}
}
