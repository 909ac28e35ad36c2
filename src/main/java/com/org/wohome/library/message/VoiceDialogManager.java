/*
 * Drives one voice-recording dialog per context. showRecordingDialog must come first, because it
 * builds a new dialog and finds its icon and label. recording, wantToCancel and tooShort only
 * change those two views and do nothing when no dialog is showing. tooShort also schedules
 * dimissDialog on mHandler to run one second later.
 */
package com.org.wohome.library.message;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.org.wohome.main.R;

/**
 * The dialog shown while the voice button is held: recording, release-to-cancel and too-short
 * states, in the activity_voice_dialog_manager layout (icon dialog_voice, text recorder_dialogtext).
 */
public class VoiceDialogManager {

	/**
	 * How long the too-short hint stays before the dialog closes itself.
	 */
	private static final long TOO_SHORT_DELAY = 1000;

	private static VoiceDialogManager sInstance;

	private Context mContext;
	private Dialog mDialog;
	private ImageView mIcon;
	private TextView mLabel;
	/**
	 * It is created with the no-argument constructor, so its runnables run on the looper of the
	 * thread that built this manager.
	 */
	private final Handler mHandler = new Handler();

	private final Runnable mDismissRunnable = new Runnable() {
		@Override
		public void run() {
			dimissDialog();
		}
	};

	public VoiceDialogManager(Context context) {
		mContext = context;
	}

	public static synchronized VoiceDialogManager getInstance(Context context) {
		// A different context gets a new manager, so the dialog is created with the context that
		// is asking now.
		if (sInstance == null || sInstance.mContext != context) {
			sInstance = new VoiceDialogManager(context);
		}
		return sInstance;
	}

	/**
	 * 显示录音对话框
	 */
	public void showRecordingDialog() {
		// Cancelling a pending too-short dismissal stops it from closing the dialog that is about
		// to be built.
		mHandler.removeCallbacks(mDismissRunnable);
		dimissDialog();
		mDialog = new Dialog(mContext, R.style.Theme_audioDialog);
		mDialog.setContentView(R.layout.activity_voice_dialog_manager);
		mIcon = (ImageView) mDialog.findViewById(R.id.dialog_voice);
		mLabel = (TextView) mDialog.findViewById(R.id.recorder_dialogtext);
		mDialog.show();
	}

	/**
	 * 正在录音
	 */
	public void recording() {
		show(R.drawable.recorder, "手指上滑，取消发送");
	}

	/**
	 * 想要取消
	 */
	public void wantToCancel() {
		show(R.drawable.cancel, "松开手指，取消发送");
	}

	/**
	 * 录音时间过短：提示后自动关闭
	 */
	public void tooShort() {
		show(R.drawable.voice_to_short, "录音时间过短");
		mHandler.postDelayed(mDismissRunnable, TOO_SHORT_DELAY);
	}

	/**
	 * 关闭对话框
	 */
	public void dimissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// This is cleared even when the dialog is not showing, so later show calls are skipped
		// until a new dialog exists.
		mDialog = null;
	}

	private void show(int iconId, String text) {
		if (mDialog != null && mDialog.isShowing()) {
			mIcon.setImageResource(iconId);
			mLabel.setText(text);
		}
	}
}
