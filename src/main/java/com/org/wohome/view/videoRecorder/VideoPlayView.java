/*
 * Plays a local video file in a loop on a SurfaceView inflated into this LinearLayout, using one
 * MediaPlayer at a time. setVideoFile stores the path and calls play, which releases any old
 * player, builds a new one and prepares it asynchronously; onPrepared then starts playback and
 * seeks to currentPosition. The surface callbacks share currentPosition and the player: destroying
 * the surface during playback saves the position and releases the player, and the next
 * surfaceChanged rebuilds it through play. An error makes onError rebuild playback from zero.
 */
package com.org.wohome.view.videoRecorder;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.main.R;

import java.io.File;
import java.io.IOException;

public class VideoPlayView extends LinearLayout implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {

	private static final String TAG = "VideoPlayView";
	
	private SurfaceView surfaceView;
	private MediaPlayer mediaPlayer;
	
	private String videoFile;
	/**
	 * Milliseconds, as taken by play and returned by getCurrentPosition. A value above zero also
	 * marks a pending rebuild for surfaceChanged, which clears it afterwards.
	 */
	private int currentPosition = 0;
	
	
	public VideoPlayView(Context context) throws IOException {
		this(context, null);
	}
	
	public VideoPlayView(Context context, AttributeSet attrs) throws IOException {
		this(context, attrs, 0);
	}
	
	public VideoPlayView(Context context, AttributeSet attrs, int defStyle) throws IOException {
		super(context, attrs, defStyle);
		initSurfaceView(context);
	}
	
	public String getVideoFile() {
		return videoFile;
	}

	public void setVideoFile(String path) {
		this.videoFile = path;
		 
		// Setting a path restarts playback from the beginning at once.
		play(0);
	}
	
	
	/********************************************
	 ************* BASE		********************
	 ********************************************/
	
	public void initSurfaceView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.movie_play_view, this);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
		// Registering this view makes the surface lifecycle drive the release and rebuild of the
		// player.
		surfaceView.getHolder().addCallback(this);
	}
	
	public void stop() {
		if (mediaPlayer != null) {
			boolean isPlaying = false;
			
			try {
				isPlaying = mediaPlayer.isPlaying();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			 
			// A player that throws from isPlaying is treated as not playing; it is released
			// either way.
			if (isPlaying) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	public void play(int msec) {
		this.currentPosition = msec;
		
		File viodeFile = new File(videoFile);
		// A missing file makes play return without touching the current player.
		if(viodeFile.exists()) {
			try {
				// The old player is released first so only one native player is held.
				if (this.mediaPlayer != null) {
					this.mediaPlayer.release();
					this.mediaPlayer = null;
				}
				this.mediaPlayer = new MediaPlayer();
				this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// If the surface does not exist yet, surfaceCreated attaches it to the player
				// later.
				if (surfaceView.getHolder().getSurface().isValid()) {
					this.mediaPlayer.setDisplay(surfaceView.getHolder());
				}
				this.mediaPlayer.setDataSource(viodeFile.getAbsolutePath());
				this.mediaPlayer.setLooping(true);
				// Preparation runs in the background; playback starts only in onPrepared.
				this.mediaPlayer.prepareAsync();
				this.mediaPlayer.setOnPreparedListener(this);
				this.mediaPlayer.setOnCompletionListener(this);
				this.mediaPlayer.setOnErrorListener(this);
			} catch (Exception e) {
				e.printStackTrace();
			} 
			
		}
	}
	
	
	
	

	/********************************************
	 *********** SurfaceHolder		************
	 ********************************************/
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		DebugLogs.v(TAG, "surfaceChanged...");
		
		// For example, a surface destroyed while playing at 5000 ms calls play(5000) here, then
		// the field is reset to 0.
		if (this.currentPosition > 0) {
			play(this.currentPosition);
			this.currentPosition = 0;
		}
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		DebugLogs.v(TAG, "surfaceCreated...");
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		DebugLogs.v(TAG, "surfaceDestroyed...");
		
		if (mediaPlayer != null) {
			// The position is saved only while playing; the player is released either way because
			// it cannot outlive its surface.
			if (mediaPlayer.isPlaying()) {
				// 记录当前播放时间
				this.currentPosition = mediaPlayer.getCurrentPosition();
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	
	
	
	/********************************************
	 ********** MediaPlayer CallBack	 **********
	 ********************************************/
	
	@Override
	public void onPrepared(MediaPlayer player) {
		// Starts first and then seeks, so the seek acts on a running player.
		this.mediaPlayer.start();
		this.mediaPlayer.seekTo(this.currentPosition);
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		this.mediaPlayer.start();
		this.mediaPlayer.seekTo(this.currentPosition);
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
		DebugLogs.v(TAG, "onVideoSizeChanged called");
	}

	@Override
	public void onSeekComplete(MediaPlayer player) {
		DebugLogs.v(TAG, "onSeekComplete called");
	}

	@Override
	public boolean onInfo(MediaPlayer player, int what, int extra) {
	    // Every info code returns false, leaving all of them unhandled.
	    switch (what)
	    {
	    default:
	      return false;
	    }
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		DebugLogs.v(TAG, "onError called");
		
		switch (what)
	    {
	    case MediaPlayer.MEDIA_ERROR_UNKNOWN:
	    	DebugLogs.v(TAG, "MEDIA_ERROR_UNKNOWN");
	      break;
	    case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
	    	DebugLogs.v(TAG, "MEDIA_ERROR_SERVER_DIED");
	      break;
	    }
		
		// Rebuilds the player from the start after any error. Returning true tells MediaPlayer
		// the error was handled, so it does not call onCompletion.
		play(0);
		
		return true;
	}

}
