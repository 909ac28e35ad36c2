/*
 * Records a video of up to 30 seconds with CameraContainer in video mode and sends it. One button
 * steps through the states kept in isRecording, isPlay and isRemake: start recording, stop, then
 * play back in PlayVideoActivity. Stopping also happens on its own when the timer reaches 00:30.
 * After a stop the cancel button becomes a remake button that reopens the preview. The file path
 * arrives through setVideoFile, and the use button sends it to the group conversation, to the
 * "MessageNumber" number, or else opens SetContentActivity to choose recipients.
 */
package com.org.wohome.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.rcs.message.GroupConversation;
import com.org.wohome.library.message.SendMessageManager;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.Camera.CameraContainer;
import com.org.wohome.view.Camera.CameraView;

import java.io.File;
import java.util.ArrayList;

public class VideoRecordActivity extends BaseActivity implements
		View.OnClickListener, CameraContainer.TakePictureListener, CameraView.IsSwitchCamera {
	private static String TAG = "VideoRecordActivity";
	public static boolean isBeauty = false;
	public static boolean isFrontCamera = false;
	/**
	 * Points at the live instance from initDates until onDestroy; playRecord starts the player
	 * through it.
	 */
	public static Activity activity = null;
	private LinearLayout headPhotoLayout;// 顶部传照片布局
	private LinearLayout headVideoLayout;// 顶部传视频布局
	private LinearLayout bottomPhotoLayout;// 底部拍照按钮布局
	private LinearLayout bottomVideoLayout;// 底部拍摄视频布局
	private TextView mTimer;// 显示时长
	private TextView mCancel;
	private ImageButton mStartVideo;// 视频开始按钮
	private TextView mUseVideo;// 视频发送按钮
	/**
	 * Filled by the setVideoFile callback; onSendVideo does nothing while it is empty.
	 */
	private String mRecordPath = "";// 视频录制路径
	private CameraContainer mContainer;
	private boolean isRecording = false;
	/**
	 * True after a stop, turning the cancel button into a remake button.
	 */
	private boolean isRemake = false;
	/**
	 * True after a stop, so the next press of the record button plays the clip instead of
	 * recording.
	 */
	private boolean isPlay = false;
	private String number = "";
	private TextView mSwitchCameraButton;
	private GroupConversation groupConversation = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_photo_xml);
		initDates();
		initControl();
		setListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activity = null;
	}

	private void initDates() {
		activity = this;
		number = getIntent().getStringExtra("MessageNumber");
		groupConversation = (GroupConversation) getIntent().getSerializableExtra("GroupConversation");
		Log.d(TAG, "number------>" +number);
		Log.d(TAG, "groupConversation------>" +groupConversation);
	}

	/**
	 * 
	 * 初始化控件
	 * 
	 */
	private void initControl() {
		headPhotoLayout = (LinearLayout) findViewById(R.id.head_photo_Layout);
		headPhotoLayout.setVisibility(View.GONE);
		headVideoLayout = (LinearLayout) findViewById(R.id.head_video_Layout);
		headVideoLayout.setVisibility(View.VISIBLE);
		bottomPhotoLayout = (LinearLayout) findViewById(R.id.bottom_photo_Layout);
		bottomPhotoLayout.setVisibility(View.GONE);
		bottomVideoLayout = (LinearLayout) findViewById(R.id.bottom_video_Layout);
		bottomVideoLayout.setVisibility(View.VISIBLE);
		// 其它
		mContainer = (CameraContainer) findViewById(R.id.container);
		mTimer = (TextView) findViewById(R.id.Timer);
		mCancel = (TextView) findViewById(R.id.mCancel);
		mUseVideo = (TextView) findViewById(R.id.use_Video);
		mUseVideo.setVisibility(View.GONE);
		mSwitchCameraButton = (TextView) findViewById(R.id.video_Rotate);
		mStartVideo = (ImageButton) findViewById(R.id.btn_video);
	}

	private void setListener() {
		mCancel.setOnClickListener(this);
		mUseVideo.setOnClickListener(this);
		mSwitchCameraButton.setOnClickListener(this);
		mStartVideo.setOnClickListener(this);
		// 切换到录像模式
		mContainer.switchMode(CameraContainer.MODE_VIDEO);
		// Passes this activity to CameraView again before each camera switch, as at the
		// video_Rotate case.
		CameraView.setThis(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mCancel:
			// Remake clears the stopped state, hides the send button and reopens the camera
			// preview, so the next record press starts a new recording.
			if (isRemake) {
				isRemake = false;
				isPlay = false;
				mUseVideo.setVisibility(View.GONE);
				mCancel.setVisibility(View.VISIBLE);
				mSwitchCameraButton.setVisibility(View.VISIBLE);
				mCancel.setText(getString(R.string.cancel));
				mStartVideo.setImageResource(R.drawable.video_btn_normal);
				mContainer.OpenPreview();
				mTimer.setText("00:00:00");
			} else {
				finish();
			}
			break;
		case R.id.btn_video:
			// 视频开始播放
			if (isPlay) {// 准备就绪
				playRecord();
			} else {
				// 视频正在录制（停止）
				if (isRecording) {
					stopRecord();
					// 视频结束录制（准备播放）
				} else {
					// 开始录制视频
					isRecording = mContainer.startRecord(this);
					// 开始录制后的操作
					if (isRecording) {
						mCancel.setVisibility(View.GONE);
						mSwitchCameraButton.setVisibility(View.GONE);
						mStartVideo.setImageResource(R.drawable.video_btn_pass);
					}
				}
			}
			break;
		case R.id.use_Video:// 使用视频
			// Ignores a rapid second tap so the same video is not sent twice.
			if(!PhotographActivity.isFastDoubleClick()){
				onSendVideo();
			}
			break;
		case R.id.video_Rotate:
			CameraView.setThis(this);
			mContainer.switchCamera();
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 播放录制视频
	 * 
	 */
	public void playRecord() {
		Intent intent = new Intent(VideoRecordActivity.this,
				PlayVideoActivity.class);
		intent.putExtra("Path", mRecordPath);
		activity.startActivity(intent);
	}


	/**
	 * 
	 * 停止录制视频
	 * 
	 */
	private void stopRecord() {
		mUseVideo.setVisibility(View.VISIBLE);
		mSwitchCameraButton.setVisibility(View.GONE);
		mContainer.stopRecord(this);
		isRecording = false;
		mStartVideo.setImageResource(R.drawable.im_shooting_video);
		mCancel.setVisibility(View.VISIBLE);
		mCancel.setText(getString(R.string.Remake));
		isRemake = true;
		isPlay = true;
	}

	@Override
	public void onTakePictureEnd(Bitmap bitmap) {

	}

	@Override
	public void onSetTimer(String time) {
		// The callback's time gets an hour prefix, so "00:30" shows as 00:00:30. That exact value
		// triggers the same stop sequence as stopRecord, which caps clips at 30 seconds.
		mTimer.setText("00:" + time);
		if ("00:30".equals(time)) {
			mUseVideo.setVisibility(View.VISIBLE);
			mSwitchCameraButton.setVisibility(View.GONE);
			mContainer.stopRecord(this);
			isRecording = false;
			mStartVideo.setImageResource(R.drawable.im_shooting_video);
			mCancel.setVisibility(View.VISIBLE);
			mCancel.setText(getString(R.string.Remake));
			isRemake = true;
			isPlay = true;
		}
	}

	@Override
	public void onAnimtionEnd(Bitmap bitmap, boolean result) {

	}

	@Override
	public void onSend() {

	}

	@Override
	public void onSetPath(File mFile, Bitmap mBitmap) {

	}

	@Override
	public void onEditPicture() {

	}

	@Override
	public void isSwitchCamera(Boolean bn) {

	}

	@Override
	public void setVideoFile(String url) {
		// Called by the camera layer with the recorded file's path.
		mRecordPath = url;
	}

	/**
	 * 发送视频
	 */
	private void onSendVideo() {
		// Order of choice: a group conversation first, then a direct number, otherwise a recipient
		// chooser. For example, with neither extra, SetContentActivity gets a one-element list
		// holding the path.
		if (!TextUtils.isEmpty(mRecordPath)) {
			// 点击使用视频
			// 视频群组消息
			if (groupConversation != null) {
				SendMessageManager.sendVideoToGroup(this, mRecordPath, groupConversation);
			} else if(!TextUtils.isEmpty(number)) {
				SendMessageManager.sendVideoMessage(VideoRecordActivity.this, mRecordPath, number);
			} else {
				ArrayList<String> contentList = new ArrayList<String>();
				contentList.add(mRecordPath);
				Intent intent = new Intent(VideoRecordActivity.this,
						SetContentActivity.class);
				intent.putExtra("SendContent", contentList);
				startActivity(intent);
			}
			// The screen closes only when there was a path to send.
			finish();
		}

	}

	@Override
	public void onSetBeautyPath(File mFile, Bitmap mBitmap) {

	}

}
