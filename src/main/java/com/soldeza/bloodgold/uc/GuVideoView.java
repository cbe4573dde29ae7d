/*
 * A surface view that plays one asset video once its surface exists and reports the end to a
 * listener. setVideo must come before the surface is created, because surfaceCreated reads the
 * descriptor. Completion, a playback error or the loss of the surface each release the player, but
 * only completion and error reach the listener.
 */
package com.soldeza.bloodgold.uc;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GuVideoView extends SurfaceView implements SurfaceHolder.Callback, MediaPlayer.OnCompletionListener {

	public interface OnFinishListener {
		void onVideoFinish();
	}

	private OnFinishListener listener;
	private AssetFileDescriptor video;
	private MediaPlayer player;

	public GuVideoView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}

	public void setVideo(AssetFileDescriptor video) {
		this.video = video;
	}

	/**
	 * surface创建后开始播放，播放失败时直接结束
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		player = new MediaPlayer();
		player.setOnCompletionListener(this);
		try {
			player.setDataSource(video.getFileDescriptor(), video.getStartOffset(), video.getLength());
			player.setDisplay(holder);
			player.prepare();
			player.start();
		} catch (Exception e) {
			Log.e("GuVideoView", "play failed", e);
			// Sending the error through onCompletion releases the player and still tells the
			// listener, so code waiting for the end is not left hanging.
			onCompletion(player);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.release();
		player = null;
		if (listener != null)
			listener.onVideoFinish();
	}
}
