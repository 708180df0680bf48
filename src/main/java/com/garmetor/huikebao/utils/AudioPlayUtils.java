/*
 * Plays one remote audio clip at a time through a shared instance. Each new clip first releases
 * the current player, then prepares asynchronously and starts in the prepared callback. The player
 * field is the shared state: it is non-null only while a clip is preparing or playing. Listener
 * callbacks report start, stop and natural completion.
 */
package com.garmetor.huikebao.utils;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 播放语音，同一时间只播一条：开始新的一条前先停掉上一条
 */
public class AudioPlayUtils {

	/**
	 * Created lazily on first request with no locking, so callers are expected to stay on one
	 * thread.
	 */
	private static AudioPlayUtils instance;
	private MediaPlayer player;
	private OnPlayingListener listener;

	public static AudioPlayUtils getInstance() {
		if (instance == null) {
			instance = new AudioPlayUtils();
		}
		return instance;
	}

	public void playAudio(String url, final OnPlayingListener l) {
		// Stopping first keeps at most one player alive, and it sends onStop to the previous
		// clip's listener.
		stopAudio();
		// The listener is assigned only after the stop, so the old clip's onStop goes to the old
		// listener, not the new one.
		listener = l;
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				l.onStart();
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The player is released and the field cleared here, so a later stopAudio finds
				// nothing to stop and does not also fire onStop.
				mp.release();
				player = null;
				l.onComplete();
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				stopAudio();
				// Returning true marks the error as handled, so MediaPlayer does not go on to call
				// the completion listener.
				return true;
			}
		});
		try {
			player.setDataSource(url);
			player.prepareAsync();
		} catch (IOException | RuntimeException e) {
			// A bad URL or an illegal player state ends up here; stopAudio releases the player and
			// reports onStop.
			stopAudio();
		}
	}

	public void stopAudio() {
		if (player != null) {
			player.release();
			player = null;
			listener.onStop();
		}
	}

	public interface OnPlayingListener {
		void onStart();

		void onStop();

		void onComplete();
	}
}
