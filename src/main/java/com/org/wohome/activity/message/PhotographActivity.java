/*
 * Drives a CameraContainer in picture mode. The shutter takes a picture, and onTakePictureEnd
 * keeps it in the static mBitmap and swaps the shutter bar for the remake, edit and send buttons.
 * Remake clears the picture and reopens the preview. Edit hands the picture to ACT_EditImage
 * through the static field and passes on the same action and receiver extras. Send saves the
 * picture to a file and delivers it. Only the instance that registered itself in the static fields
 * clears them when it is destroyed.
 */
package com.org.wohome.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.huawei.rcs.message.GroupConversation;
import com.org.wohome.library.message.SendMessageManager;
import com.org.wohome.library.tools.ImageUtils;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.Camera.CameraContainer;
import com.org.wohome.view.Camera.CameraView;

import java.io.File;
import java.util.ArrayList;

/**
 * 拍照留言：拍一张照片，然后重拍、编辑（ACT_EditImage）或发送。
 * 有群组或号码时直接发送；action为"setContent"或没有接收者时交给SetContentActivity选择联系人。
 */
public class PhotographActivity extends BaseActivity implements View.OnClickListener,
		CameraContainer.TakePictureListener {

	/**
	 * The live screen, so the send screens can finish it. Set in onCreate, cleared in onDestroy.
	 */
	public static Activity activity = null;
	/**
	 * The picture just taken; ACT_EditImage edits it. Cleared when this screen closes, so the
	 * editor does not pick up an old picture later.
	 */
	public static Bitmap mBitmap = null;
	/**
	 * Always set and cleared together with mBitmap.
	 */
	public static Bitmap mBeautyBitmap = null;

	/** Two clicks closer than this count as one. */
	private static final long FAST_CLICK_INTERVAL = 800;
	/**
	 * Shared by every caller, so a shutter press followed by a send press within the interval also
	 * counts as a double click.
	 */
	private static long lastClickTime = 0;

	private String mAction = "";
	private String number = "";
	private GroupConversation groupConversation = null;

	private CameraContainer mContainer;
	private LinearLayout bottomPhotoLayout;
	private LinearLayout controlLayout;
	private Button mFlashLamp;
	private boolean isFlashOn = false;

	/**
	 * True when called again within FAST_CLICK_INTERVAL ms of the previous call.
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long interval = time - lastClickTime;
		// Example: calls at 1000 and 1500 ms give an interval of 500, so the second call is
		// rejected and lastClickTime stays 1000. A later call at 1900 gives 900 and passes. A zero
		// or negative interval also passes and resets the time.
		if (interval > 0 && interval < FAST_CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_photo_xml);
		// Registered first so the send screens can find this screen; the pictures are reset so a
		// leftover picture from an earlier screen is not edited or sent.
		activity = this;
		mBitmap = null;
		mBeautyBitmap = null;
		// The action may be null, and it is only compared with equals on the literal, so null
		// simply means no "setContent" route.
		mAction = getIntent().getAction();
		// This screen reads "MessageNumber", while the picture picker reads "Number".
		number = getIntent().getStringExtra("MessageNumber");
		groupConversation = (GroupConversation) getIntent().getSerializableExtra("GroupConversation");
		initControl();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the instance that is still registered clears the statics, so an older screen
		// destroyed late leaves a newer screen's state alone.
		if (activity == this) {
			activity = null;
			mBitmap = null;
			mBeautyBitmap = null;
		}
	}

	private void initControl() {
		findViewById(R.id.head_photo_Layout).setVisibility(View.VISIBLE);
		findViewById(R.id.head_video_Layout).setVisibility(View.GONE);
		bottomPhotoLayout = (LinearLayout) findViewById(R.id.bottom_photo_Layout);
		bottomPhotoLayout.setVisibility(View.VISIBLE);
		findViewById(R.id.bottom_video_Layout).setVisibility(View.GONE);
		controlLayout = (LinearLayout) findViewById(R.id.control_layout);
		controlLayout.setVisibility(View.GONE);

		mContainer = (CameraContainer) findViewById(R.id.container);
		mContainer.switchMode(CameraContainer.MODE_PICTURE);
		mFlashLamp = (Button) findViewById(R.id.FlashLamp);

		findViewById(R.id.Back).setOnClickListener(this);
		mFlashLamp.setOnClickListener(this);
		findViewById(R.id.Rotate).setOnClickListener(this);
		findViewById(R.id.btn_Photograph).setOnClickListener(this);
		findViewById(R.id.btn_Remake).setOnClickListener(this);
		findViewById(R.id.btn_Edit).setOnClickListener(this);
		findViewById(R.id.btn_Send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Back:
			finish();
			break;
		case R.id.FlashLamp:
			isFlashOn = !isFlashOn;
			// The flash state lives in this instance and starts off on each new screen.
			mContainer.setFlashMode(isFlashOn ? CameraView.FlashMode.ON : CameraView.FlashMode.OFF);
			mFlashLamp.setSelected(isFlashOn);
			break;
		case R.id.Rotate:
			mContainer.switchCamera();
			break;
		case R.id.btn_Photograph:
			if (!isFastDoubleClick()) {
				mContainer.takePicture(null, this);
			}
			break;
		case R.id.btn_Remake:
			mBitmap = null;
			mBeautyBitmap = null;
			showCamera(true);
			mContainer.OpenPreview();
			break;
		case R.id.btn_Edit:
			// Edit does nothing until a picture has been taken.
			if (mBitmap != null) {
				Intent intent = new Intent(this, ACT_EditImage.class);
				intent.setAction(mAction);
				intent.putExtra("MessageNumber", number);
				intent.putExtra("GroupConversation", groupConversation);
				startActivity(intent);
			}
			break;
		case R.id.btn_Send:
			if (!isFastDoubleClick()) {
				sendPhoto();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the shutter while the camera previews, or the remake/edit/send buttons once a
	 * picture is taken.
	 */
	private void showCamera(boolean preview) {
		bottomPhotoLayout.setVisibility(preview ? View.VISIBLE : View.GONE);
		controlLayout.setVisibility(preview ? View.GONE : View.VISIBLE);
	}

	private void sendPhoto() {
		if (mBitmap == null) {
			return;
		}
		String imageFile = ImageUtils.SavePhoto(mBitmap);
		// An empty path from SavePhoto counts as a failed save, and the screen stays as it is.
		if (TextUtils.isEmpty(imageFile)) {
			Toast("储存卡空间不足");
			return;
		}
		// Example: with no group and an empty number, the picture goes to SetContentActivity even
		// without the action. When both a group and a number are set, the group wins.
		if ("setContent".equals(mAction) || (groupConversation == null && TextUtils.isEmpty(number))) {
			// SetContentActivity picks the receivers and finishes this screen after sending.
			ArrayList<String> contentList = new ArrayList<String>();
			contentList.add(imageFile);
			Intent intent = new Intent(this, SetContentActivity.class);
			intent.putExtra("SendContent", contentList);
			startActivity(intent);
		} else {
			if (groupConversation != null) {
				SendMessageManager.sendImageToGroup(this, imageFile, groupConversation);
			} else {
				SendMessageManager.sendImageMessage(this, imageFile, number);
			}
			finish();
		}
	}

	@Override
	public void onTakePictureEnd(Bitmap bitmap) {
		// A failed capture keeps the shutter bar showing, so the user can simply try again.
		if (bitmap == null) {
			Toast("拍照失败");
			return;
		}
		// No beauty filter is applied, so both pictures are the same one.
		mBitmap = bitmap;
		mBeautyBitmap = bitmap;
		showCamera(false);
	}

	/**
	 * This and the remaining listener callbacks have no work on this screen.
	 */
	@Override
	public void onAnimtionEnd(Bitmap bitmap, boolean result) {
	}

	@Override
	public void onSend() {
	}

	@Override
	public void onSetPath(File file, Bitmap bitmap) {
	}

	@Override
	public void onSetBeautyPath(File file, Bitmap bitmap) {
	}

	@Override
	public void onEditPicture() {
	}

	@Override
	public void onSetTimer(String time) {
	}

	@Override
	public void setVideoFile(String path) {
	}
}
