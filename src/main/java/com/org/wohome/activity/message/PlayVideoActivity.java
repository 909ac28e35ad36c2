/*
 * Opens the file in the "Path" extra: a picture file is shown scaled and closes on tap, and any
 * other file plays in a VideoView. A self-reposting timeTask on the main-thread handler refreshes
 * the played/total label every 500 ms while the video plays. The play, pause, completion, onPause
 * and onDestroy paths start or cancel that task. A missing file or a playback error shows a
 * message and closes the screen.
 */
package com.org.wohome.activity.message;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.org.wohome.library.tools.MediaFileUtils;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

import java.io.File;
import java.util.Locale;

/**
 * 播放消息中的视频（"Path"为文件路径），显示已播放时长和总时长，点击画面暂停或继续。
 * 图片消息也从这里打开：路径是图片时直接显示图片。
 */
public class PlayVideoActivity extends BaseActivity {

	private VideoView mVideoView;
	private TextView mTime;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable timeTask = new Runnable() {
		@Override
		public void run() {
			showTime();
			// Stops reposting once playback stops, so the last run leaves the final time shown.
			if (mVideoView.isPlaying()) {
				handler.postDelayed(this, 500);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_video_xml);
		mVideoView = (VideoView) findViewById(R.id.surfaceview);
		mTime = (TextView) findViewById(R.id.time);
		ImageView mImage = (ImageView) findViewById(R.id.imageView);

		String path = getIntent().getStringExtra("Path");
		// A missing file closes the screen before any player is set up.
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			Toast("文件不存在");
			finish();
			return;
		}
		if (MediaFileUtils.isImageFileType(path)) {
			mVideoView.setVisibility(View.GONE);
			findViewById(R.id.timeLayout).setVisibility(View.GONE);
			mImage.setVisibility(View.VISIBLE);
			mImage.setImageBitmap(PickOrTakeImageActivity.loadBitmap(path, 1280));
			mImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Returns before the video listeners are attached, so image mode never uses the
			// player.
			return;
		}

		mImage.setVisibility(View.GONE);
		mVideoView.setVideoPath(path);
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Playback starts on its own as soon as the video is prepared.
				play();
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				handler.removeCallbacks(timeTask);
				showTime();
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast("视频无法播放");
				finish();
				// Returning true marks the error as handled, so no completion callback follows it.
				return true;
			}
		});
		mVideoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (mVideoView.isPlaying()) {
						mVideoView.pause();
						handler.removeCallbacks(timeTask);
					} else {
						play();
					}
				}
				// Every touch is consumed, and only the finger lift toggles between pause and
				// play.
				return true;
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.pause();
		}
		handler.removeCallbacks(timeTask);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(timeTask);
		if (mVideoView != null) {
			mVideoView.stopPlayback();
		}
	}

	private void play() {
		mVideoView.start();
		// Removed before posting, so repeated play calls keep a single update chain.
		handler.removeCallbacks(timeTask);
		handler.post(timeTask);
	}

	/** "played/total", each as mm:ss. */
	private void showTime() {
		mTime.setText(format(mVideoView.getCurrentPosition()) + "/" + format(mVideoView.getDuration()));
	}

	private static String format(int millis) {
		// Example: 125400 ms becomes 125 s and shows "02:05"; a negative value such as an unknown
		// duration shows "00:00".
		int seconds = Math.max(millis, 0) / 1000;
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
