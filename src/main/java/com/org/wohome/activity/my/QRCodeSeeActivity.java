/*
 * Shows the user's own QR code, name and photo, and lets the photo be replaced. onCreate reads the
 * "USERNAME" extra, loads MyInfo from ContactApi into the avatar, draws the name as a QR bitmap,
 * builds the loading dialog and the photo-picker popup, and registers two local broadcast
 * receivers that onDestroy removes. Tapping the avatar opens the popup. Camera results go straight
 * to setImageToHeadView, while gallery results pass through crop and return under
 * CODE_RESULT_REQUEST. setImageToHeadView writes the bitmap into the shared myInfo and reloads the
 * avatar from it.
 */
package com.org.wohome.activity.my;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.MyInfo;
import com.org.wohome.library.tools.ImageUtils;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

@SuppressLint("UseValueOf")
public class QRCodeSeeActivity extends BaseActivity {
	private Button btn_left;
	private Button btn_right;
	private TextView title;
	private String name;
	private ImageView user_image;
	private TextView user_name;
	private ImageView code_image;

	/**
	 * Profile fetched in initControl and reused when a new photo is saved, so initControl must run
	 * before any activity result arrives.
	 */
	private MyInfo myInfo;
	/**
	 * The three request codes are distinct, which lets onActivityResult tell the gallery, camera
	 * and crop flows apart.
	 */
	private static final int CODE_GALLERY_REQUEST = 0xa0;
	private static final int CODE_CAMERA_REQUEST = 0xa1;
	private static final int CODE_RESULT_REQUEST = 0xa2;
	private static final String IMAGE_FILE_NAME = "temp_head_image.jpg";

	private Dialog loadingDialog = null;
	/**
	 * Any message only closes the loading dialog; no message value gets further handling.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			closeLoading();
			switch (msg.what) {

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_code_see);

		initTitleBar();
		initData();
		initControl();
		initLoading();

		// 初始化选择图片的popupwindow
		initPopupWindow();

		registerReceiverLocalBroadcast();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiverLocalBroadcast();
	}

	// 注册广播接收
	private void registerReceiverLocalBroadcast() {
		// 更新个人资料结果广播
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(updateMyInfoResultReceiver,
				new IntentFilter("com.huawei.rcs.contact.UPDATE_MYINFO_RESULT"));

		// 个人资料更新广播
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(myInfoChangeReceiver,
				new IntentFilter("com.huawei.rcs.capability.MYINFO_CHANGED"));
	}

	// 更新个人资料返回结果的广播
	private BroadcastReceiver updateMyInfoResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			// Any result ends the wait shown by the loading dialog, whatever its status.
			closeLoading();
			if (intent != null) {
				// The status defaults to 0xFF when the extra is missing, so an absent code counts
				// as non-zero. Any non-zero status asks ContactApi for the profile again, while
				// zero does nothing more.
				long dwStatCode = intent.getLongExtra("operate_statcode", 0xFF);
				if (dwStatCode != 0L) {
					ContactApi.getMyInfo();
				}
			}
		}
	};

	// 个人资料更新的广播
	private BroadcastReceiver myInfoChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			// A profile change only closes the loading dialog; the avatar is not reloaded here.
			closeLoading();
		}
	}; 

	// 销毁广播接收
	private void unregisterReceiverLocalBroadcast() {
		// Removes both receivers registered in onCreate so they no longer get broadcasts once the
		// activity is gone.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(updateMyInfoResultReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(myInfoChangeReceiver);
	}

	/**
	 * 初始化Title
	 */
	private void initTitleBar() {

		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.myInfo_code_hint));
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CloseActivity();
			}
		});

		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(getString(R.string.finish));
		btn_right.setVisibility(View.GONE);
		btn_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Shown as the user's name and encoded into the QR code; stays null when the extra is
		// absent.
		name = getIntent().getStringExtra("USERNAME");
	}

	/**
	 * 初始化控件
	 */
	private void initControl() {
		user_image = (ImageView) findViewById(R.id.user_image);
		myInfo = ContactApi.getMyInfo();
		Bitmap bitmapImg = myInfo.getPhoto(this);
		// With no stored photo, the avatar falls back to the default header drawable.
		if (bitmapImg != null) {
			user_image.setImageBitmap(bitmapImg);
		} else {
			user_image.setImageResource(R.drawable.n_mine_header);
		}
		// Tapping the avatar opens the photo picker built by initPopupWindow.
		user_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});
		user_name = (TextView) findViewById(R.id.user_name);
		// A usable name is shown as formatted by PhoneUtils.getReasonablePhoneNumber; otherwise a
		// placeholder string is shown.
		if (Util.isVailable(name)) {
			user_name.setText(PhoneUtils.getReasonablePhoneNumber(name));
		} else {
			user_name.setText(getString(R.string.myInfo_hint_null));
		}
		code_image = (ImageView) findViewById(R.id.code_image);
		// The payload is the prefix plus the raw extra, e.g. "12345" gives "PhoneClientNum:12345".
		String content = "PhoneClientNum:" + name;// 这里是二维码中包括的内容
		Bitmap bitmap = Util.isVailable(name) ? ImageUtils.createImage(content) : null;
		// With no name, or if no QR bitmap is produced, the default code image is shown instead.
		if (bitmap == null) {
			code_image.setImageResource(R.drawable.default_code_img);
		} else {
			code_image.setImageBitmap(bitmap);
		}
	}

	/**
	 * loading中
	 */
	private void initLoading() {
		loadingDialog = new Dialog(QRCodeSeeActivity.this, R.style.theme_dialog_alert);
		loadingDialog.setContentView(R.layout.progressbar_large);
		// Not cancelable, so a back press leaves the dialog up until closeLoading runs.
		loadingDialog.setCancelable(false);
		loadingDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
	}

	/**
	 * 显示loading中
	 */
	private void showLoading() {
		// Both checks make repeated calls harmless: a missing dialog is skipped and one that is
		// already visible is not shown again.
		if (loadingDialog != null) {
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}
	}

	/**
	 * 关闭loading
	 */
	private void closeLoading() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}

	/**
	 * 按键监回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back closes the screen; repeats are ignored, and false is
		// returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			CloseActivity();
		}
		return false;
	}

	/**
	 * 关闭界面
	 */
	private void CloseActivity() {
		finish();
		// Uses the opposite animation pair to the edit screens: the new screen comes in from the
		// left and this one leaves to the right.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}

	// 上传头像

	private PopupWindow popup = null;
	/**
	 * Inner panel of the popup. It carries the slide-in animation, which is cleared when the
	 * backdrop is tapped.
	 */
	private LinearLayout popup_Lagout;

	/** 弹出窗口界面显现 */
	private void showPopupWindow() {
		// The animation starts on the panel before the popup is placed at the bottom of the
		// R.id.Layout view; popup and popup_Lagout must already be set by initPopupWindow.
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.menu_in_bottom);
		popup_Lagout.startAnimation(animation);
		popup.showAtLocation((View) findViewById(R.id.Layout), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 初始化弹出窗口
	 */
	private void initPopupWindow() {
		if (null != this) {
			popup = new PopupWindow(this);

			/* 变更headImage */
			View view = getLayoutInflater().inflate(R.layout.popupwindow_photo, null);
			popup_Lagout = (LinearLayout) view.findViewById(R.id.popup_Lagout);
			// Spans the full width, with the height wrapped to the content.
			popup.setWidth(LayoutParams.MATCH_PARENT);
			popup.setHeight(LayoutParams.WRAP_CONTENT);
			// Setting a background together with focusable and outside-touchable lets a tap
			// outside the popup, or the back key, dismiss it.
			popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.translucent_bg)); // 背景主题
			popup.setFocusable(true);
			popup.setOutsideTouchable(true);
			popup.setContentView(view);

			RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
			Button btn_item_1 = (Button) view.findViewById(R.id.btn_item_1);
			Button btn_item_2 = (Button) view.findViewById(R.id.btn_item_2);
			Button btn_item_exit = (Button) view.findViewById(R.id.btn_item_exit);

			// Tapping the backdrop dismisses the popup and clears the slide-in animation; the
			// three buttons only dismiss it.
			parent.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popup.dismiss();
					popup_Lagout.clearAnimation();
				}
			});
			btn_item_1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 到拍照界面
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// ACTION_IMAGE_CAPTURE without an output URI returns a small bitmap in the
					// "data" extra, which onActivityResult passes on uncropped.
					startActivityForResult(intent, CODE_CAMERA_REQUEST);
					popup.dismiss();
				}
			});
			// A gallery pick returns a content URI, which onActivityResult sends on to crop.
			btn_item_2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 到图库界面
					Intent intent = new Intent();
					/* 开启Pictures画面Type设定为image */
					intent.setType("image/*");
					/* 使用Intent.ACTION_GET_CONTENT这个Action */
					intent.setAction(Intent.ACTION_GET_CONTENT);
					/* 取得相片后返回本画面 */

					startActivityForResult(intent, CODE_GALLERY_REQUEST);
					popup.dismiss();
				}
			});
			btn_item_exit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popup.dismiss();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		/* 取消操作 */
		if (resultCode == RESULT_CANCELED) {
			// A canceled result from any of the three requests only shows a toast;
			// super.onActivityResult is called only on the other path.
			Toast.makeText(getApplication(), "取消", Toast.LENGTH_LONG).show();
		}
		/* 非取消 */
		else {
			switch (requestCode) {
			case CODE_GALLERY_REQUEST:// 图库回调
				// A null intent is skipped without notice in every case.
				if (intent != null) {
					Uri uri = intent.getData();
					crop(uri);
				}
				break;
			case CODE_CAMERA_REQUEST:// 拍照回调
				if (intent != null) {
					setImageToHeadView(intent);
				}
				break;
			// A crop result carries its bitmap in "data", just as the camera result does, so both
			// share setImageToHeadView.
			case CODE_RESULT_REQUEST:
				if (intent != null) {
					setImageToHeadView(intent);
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	private void crop(Uri uri) {
		// Asks the system crop activity for a square 100 by 100 JPEG. With "return-data" set to
		// true, the bitmap comes back in the "data" extra instead of a file, under
		// CODE_RESULT_REQUEST.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("outputFormat", "JPEG");// 图片格式
		intent.putExtra("noFaceDetection", true);// 取消人脸识别
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CODE_RESULT_REQUEST);
	}

	/**
	 * 保存返回的图片数据
	 * 
	 * @param intent
	 */
	private void setImageToHeadView(Intent intent) {

		Bundle bundle = intent.getExtras();
		// Nothing happens if the extras or the "data" bitmap are missing.
		if (bundle != null) {
			Bitmap bitmap = (Bitmap) bundle.get("data");
			if (bitmap != null) {
				// Stores the bitmap through MyInfo.updateItem, then rereads the avatar from myInfo
				// instead of showing the bitmap directly, falling back to default_photo_1.
				myInfo.updateItem(this, 5L, bitmap);
				Bitmap bitmapImg = myInfo.getPhoto(this);
				if (bitmapImg != null) {
					user_image.setImageBitmap(bitmapImg);
				} else {
					user_image.setImageResource(R.drawable.default_photo_1);
				}
			}
		}
	}

	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		// Returns true only for MEDIA_MOUNTED; a read-only mount or a removed card gives false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
}
