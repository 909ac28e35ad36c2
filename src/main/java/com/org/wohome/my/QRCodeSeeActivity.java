/*
 * Shows the user's own profile card: the photo from ContactApi.getMyInfo, the name passed as
 * "USERNAME", and a QR code generated from that name. Tapping the photo opens a bottom popup that
 * starts the camera or a gallery picker. Gallery picks pass through a crop activity first, and the
 * resulting bitmap is written back to the profile through myInfo.updateItem and redisplayed. Two
 * local broadcast receivers, registered in onCreate and removed in onDestroy, close the loading
 * dialog when profile updates or changes are reported, and a failed update status triggers a fresh
 * ContactApi.getMyInfo call.
 */
package com.org.wohome.my;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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
import com.org.wohome.lib.tools.ImageUtils;
import com.org.wohome.lib.tools.Util;
import com.org.wohome.main.R;

@SuppressLint("UseValueOf") public class QRCodeSeeActivity extends Activity {

	private TextView title;
	private Button btn_left;
	private Button btn_right;

	private ImageView user_image;
	private TextView user_name;
	private String name;
	/**
	 * Profile object fetched in initControl and reused by setImageToHeadView, so it must be set
	 * before any image result arrives.
	 */
	private MyInfo myInfo;
	
	private ImageView code_image;

	private Dialog loadingDialog = null;
	/**
	 * Closes the loading dialog on any message; what == 1 has no further action.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			closeLoading();
			switch (msg.what) {
			case 1:

				break;
			}
		};
	};

	private LinearLayout popup_Lagout;
	private PopupWindow popup = null;
	private static final String IMAGE_FILE_NAME = "temp_head_image.jpg";
	/**
	 * Request codes 160, 161 and 162 route results in onActivityResult and must stay distinct.
	 */
	private static final int CODE_GALLERY_REQUEST = 0xa0;
	private static final int CODE_CAMERA_REQUEST = 0xa1;
	private static final int CODE_RESULT_REQUEST = 0xa2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_code_see);
		initTitleBar();
		initData();
		initControl();
		initLoading();
		// initPopupWindow must run before the photo is tapped, since showPopupWindow uses popup
		// and popup_Lagout.
		initPopupWindow();
		registerReceiverLocalBroadcast();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiverLocalBroadcast();
	}

	private void registerReceiverLocalBroadcast() {
		// Both receivers hear only broadcasts sent through LocalBroadcastManager inside this
		// process.
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(updateMyInfoResultReceiver, new IntentFilter("com.huawei.rcs.contact.UPDATE_MYINFO_RESULT"));
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(myInfoChangeReceiver, new IntentFilter("com.huawei.rcs.capability.MYINFO_CHANGED"));
	}
   
	private void unregisterReceiverLocalBroadcast() {
		// Registration used the application context; LocalBroadcastManager.getInstance resolves
		// any context to the application context, so unregistering with the activity context
		// reaches the same manager.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(updateMyInfoResultReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(myInfoChangeReceiver);
	}

	private BroadcastReceiver updateMyInfoResultReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context ctx, Intent intent)
        {
        	closeLoading();
            if(intent != null){
                // Missing extras default to 255, so an absent status counts as a failure, and an
                // absent type with status 0 reaches the default case.
                long dwStatCode = intent.getLongExtra("operate_statcode", 255);
                long dwType = intent.getLongExtra("PARAM_MYINFO_TYPE", 255);
                // The long type is narrowed to int for the switch; for example 5L becomes 5.
                int dwtype = new Long(dwType).intValue();
                // Status 0 means success; for example status 0 with type 5 skips the named logs
                // and prints only the photo line.
                if(dwStatCode == 0)
                {
                    // known types fall through and all end with the photo line; unknown types log nothing
                    switch(dwtype)
                    {
                        case 1:
                            System.out.println("TYPE_NICKNAME======>" + dwType);

                        case 2:
                            System.out.println("TYPE_HOMEPAGE======>" + dwType);

                        case 0:
                            System.out.println("TYPE_NOTE======>" + dwType);

                            break;

                        // Type 5 is the item that setImageToHeadView updates with the new bitmap.
                        case 5:
                            break;

                        default:
                            return;
                    }
                    System.out.println("TYPE_PHOTO======>" + dwType);
                }
                else
                {
                	System.out.println("dwStatCode===失败===>" +  dwStatCode);
                    // On a nonzero status the profile is fetched again; the returned object is not
                    // stored in myInfo here.
                    ContactApi.getMyInfo();
                }
            }
        }
    };
    
    private BroadcastReceiver myInfoChangeReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context ctx, Intent intent)
        {
        	// A profile change notice only dismisses the loading dialog; the views are not
        	// refreshed here.
        	closeLoading();

        }
    };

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
		// The finish button is hidden, so this screen offers no save step.
		btn_right.setVisibility(View.GONE);
		btn_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	private void initData() {
		name = getIntent().getStringExtra("USERNAME");
	}

	private void initControl() {
		user_image = (ImageView) findViewById(R.id.user_image);
		myInfo = ContactApi.getMyInfo();
		// Falls back to the default head image when the profile has no photo bitmap.
		Bitmap bitmapImg = myInfo.getPhoto(this);
		if (bitmapImg != null) {
			user_image.setImageBitmap(bitmapImg);
		} else{
			user_image.setImageResource(R.drawable.default_head_img);
		}
		user_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});

		user_name = (TextView) findViewById(R.id.user_name);
		// A name that fails Util.isVailable shows the placeholder string instead.
		if (Util.isVailable(name)) {
			user_name.setText(name);
		}  else {
			user_name.setText(getString(R.string.myInfo_hint_null));
		}
		
		code_image= (ImageView) findViewById(R.id.code_image);
		// The QR payload is the prefix plus the name, e.g. "abc" gives "PhoneClientNum:abc". A
		// missing name or a null bitmap shows the default code
		// image.
		String friendUri = "PhoneClientNum:" +  name;
		Bitmap bitmap = Util.isVailable(name) ? ImageUtils.createImage(friendUri) : null;
		if (bitmap == null)
		{
			code_image.setImageResource(R.drawable.default_code_img);
		}
		else
		{
			code_image.setImageBitmap(bitmap);
		}


	}

	private void initLoading() {
		loadingDialog = new Dialog(this, R.style.theme_dialog_alert);
		loadingDialog.setContentView(R.layout.progressbar_large);
		loadingDialog.setCancelable(false);
		loadingDialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface arg0) {

			}
		});
	}

	private void showLoading() {
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	private void closeLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			CloseActivity();
		}
		return false;
	}

	private void CloseActivity() {
		this.finish();
		// Uses the in_from_left/out_from_right pair, the reverse of the pair the edit screens use.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}

	private void showPopupWindow() {
		// The slide-in animation runs on the inner layout, and the popup is anchored to the bottom
		// of R.id.Layout at full width.
		popup_Lagout.startAnimation(AnimationUtils.loadAnimation(this,R.anim.menu_in_bottom));
		popup.showAtLocation(findViewById(R.id.Layout), Gravity.BOTTOM, 0, 0);
	}

	private void initPopupWindow() {
		if (this != null) {
			popup = new PopupWindow(this);
			View popup_view = this.getLayoutInflater().inflate(
					R.layout.popupwindow_photo, null);
			popup_Lagout = (LinearLayout) popup_view
					.findViewById(R.id.popup_Lagout);
			popup.setWidth(LayoutParams.MATCH_PARENT);
			popup.setHeight(LayoutParams.WRAP_CONTENT);
			// A background drawable together with focusable and outside-touchable settings lets a
			// tap outside the popup dismiss it.
			popup.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.translucent_bg));
			popup.setFocusable(true);
			// 设置PopupWindow可获得焦点
			popup.setOutsideTouchable(true);
			popup.setContentView(popup_view);

			RelativeLayout parent = (RelativeLayout) popup_view
					.findViewById(R.id.parent);
			Button btn_item_1 = (Button) popup_view
					.findViewById(R.id.btn_item_1);
			Button btn_item_2 = (Button) popup_view
					.findViewById(R.id.btn_item_2);
			Button btn_item_exit = (Button) popup_view
					.findViewById(R.id.btn_item_exit);

			// Tapping the parent area dismisses the popup and also clears the slide-in animation.
			parent.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					popup.dismiss();
					popup_Lagout.clearAnimation();
				}
			});

			btn_item_1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Camera capture with no output URI, so the result carries only a small bitmap
					// in the "data" extra, which setImageToHeadView reads.
					Intent getImageByCamera = new Intent(
							"android.media.action.IMAGE_CAPTURE");
					startActivityForResult(getImageByCamera,
							CODE_CAMERA_REQUEST);
					// The popup is dismissed after the launch, so it is already gone when the user
					// returns.
					popup.dismiss();
				}
			});

			btn_item_2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent getImage = new Intent();
					getImage.setType("image/*");
					getImage.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(getImage, CODE_GALLERY_REQUEST);
					popup.dismiss();
				}
			});

			btn_item_exit.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					popup.dismiss();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result from any request shows a toast and skips super.onActivityResult;
		// other results are dispatched by request code.
		if (resultCode == RESULT_CANCELED) {
			Toast.makeText(getApplication(), "取消", Toast.LENGTH_LONG).show();
		} else {
			switch (requestCode) {
			// Gallery results carry a content URI, which goes through crop before it becomes the
			// photo.
			case CODE_GALLERY_REQUEST:
				if (data != null) {
					Uri uri1 = data.getData();
					crop(uri1);
				}
				break;
			// Camera results skip cropping and go straight to the photo.
			case CODE_CAMERA_REQUEST:
				if (data != null) {
					setImageToHeadView(data);
				}
				break;
			// Crop result: because crop asks for return-data, the cropped bitmap is in the "data"
			// extra.
			case CODE_RESULT_REQUEST:
				if (data != null) {
					setImageToHeadView(data);
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void crop(Uri uri) {
		// Starts the crop action with a 1:1 aspect and a 100 x 100 output; return-data true sends
		// the bitmap back inline, and the result comes back as CODE_RESULT_REQUEST.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CODE_RESULT_REQUEST);
	}

	private void setImageToHeadView(Intent intent) {
		// Null extras or a null "data" bitmap leave the photo unchanged.
		Bundle extras = intent.getExtras();
		if (extras != null) {
			Bitmap bitmap = (Bitmap) extras.get("data");
			if (bitmap != null) {
				// Item 5 is updated with the bitmap, and the photo is then read back from myInfo,
				// so the view shows what the profile returns rather than the picked bitmap.
				myInfo.updateItem(this, 5L, bitmap);
				Bitmap bitmapImg = myInfo.getPhoto(this);
				if (bitmapImg != null) {
					user_image.setImageBitmap(bitmapImg);
				} else{
					user_image.setImageResource(R.drawable.default_head_img);
				}
			}
		}
	}

	/**
	 * True only when the external storage state is exactly MEDIA_MOUNTED; a read-only mount
	 * returns false.
	 */
	public static boolean hasSdcard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

}
