/*
 * Builds the user's "my" page: the normalised phone number, the avatar, an update dot and a menu
 * of buttons that open other screens. Network work runs on plain threads that store results in
 * fields and then post to handler, which reacts on the thread that built the fragment. An avatar
 * change goes from the photo popup to the camera or gallery, through crop for gallery picks, and
 * back through onActivityResult into MyInfo. Logout registers the status receiver, shuts down
 * push, login and messaging, and schedules finishSelf on mHandler 3000 ms later. The init steps in
 * onActivityCreated must run before any click, because the listeners and popups are created there.
 */
package com.org.wohome.activity.my;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.push.PushApi;
import com.org.wohome.activity.QRcode.CaptureActivity;
import com.org.wohome.activity.login.LoginActivity;
import com.org.wohome.library.Interface.OnEditTextClickListener;
import com.org.wohome.library.analysis.json.GsonUtil;
import com.org.wohome.library.core.NetHttpClient;
import com.org.wohome.library.data.entity.ClientVersion;
import com.org.wohome.library.data.entity.RecommendResult;
import com.org.wohome.library.data.entity.ShareInfos;
import com.org.wohome.library.data.entity.SystemVersion;
import com.org.wohome.library.logic.LoginManager;
import com.org.wohome.library.message.MessageManager;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.Util;
import com.org.wohome.library.updata.UpdateManager;
import com.org.wohome.library.value.Variable;
import com.org.wohome.main.BaseWoHomeActivity;
import com.org.wohome.main.MainActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.Dialog.EditTextDialog;
import com.org.wohome.view.Progress.MyProgress;
import com.org.wohome.view.WoShareMenu;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick serves every menu button from initControl and the avatar set in onStart, and it
 * picks the action by view id.
 */
public class MyPageFragment extends Fragment implements OnClickListener {
	
	/**
	 * Public and static, so any code can read it without an instance; it is set true only when
	 * logout is confirmed, and onStart and onStop reset it to false.
	 */
	public static boolean isVisible = false;
	
	private static final String TAG = "MyPageFragment";
	
	/**
	 * Kept from onCreateView, and every lookup goes through it except in showPopupWindowPhoto,
	 * which searches the activity instead.
	 */
	private View mView;
	/**
	 * Fetched once in initControl; setImageToHeadView writes the new photo through it.
	 */
	private MyInfo myInfo;
	private TextView user_name;
	/**
	 * Written by the getActivtyDatas worker thread and read by handler case 0, which runs only
	 * after message 0 is posted.
	 */
	private String title;
	private String sts;
	private String url;
	/**
	 * Created on the first startTimer call; stopTimer checks for null because onDestroy calls it
	 * even when no logout has started.
	 */
	private Handler mHandler;
	private ProgressDialog mProgressDialog;
	private RecommendResult recommendResult;
	/**
	 * Kept as a field so handler case 1 can dismiss the recommend dialog after a "success" result.
	 */
	private EditTextDialog.Builder builder;
	/**
	 * Copied from MainActivity.versionLive and null until that arrives; while null, the update
	 * button does nothing and initVersion hides the dot.
	 */
	private SystemVersion versionLive = null;
	private LinearLayout enter_Scan = null; 
	private PopupWindow popup = null;
	private LinearLayout popup_Lagout;
	private PopupWindow popup_photo = null;
	private LinearLayout popup_Lagout_photo = null;
	/**
	 * Replaced with a new MyProgress on each activity-page or recommend request; handler closes
	 * whichever instance is current.
	 */
	private MyProgress dialog = null;
	private ImageView user_image = null;
	/**
	 * Distinct request codes that onActivityResult matches on; a cropped image returns under
	 * CODE_RESULT_REQUEST.
	 */
	private static final int CODE_GALLERY_REQUEST = 0xa0;
	private static final int CODE_CAMERA_REQUEST = 0xa1;
	private static final int CODE_RESULT_REQUEST = 0xa2;
	
	/**
	 * Runs on the thread that builds the fragment, so the network threads post here to touch
	 * views. what 0 carries the activity-page result from getActivtyDatas and what 1 the recommend
	 * result from submitRecommendNumber; what 2, a failed activity-page fetch, only closes the
	 * progress dialog. The dialog is closed first for every message, and a null check covers taps
	 * that never opened one.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (dialog != null) {
				dialog.closeProgress();
			}
			switch (msg.what) {
			case 0:
				// Sent only after a full parse. sts "3" hands the url to an external viewer
				// through ACTION_VIEW. Any other value opens WebViewActivity with title and url in
				// the "bundle" extra.
				if (Util.isVailable(url) && Util.isVailable(sts)
						&& "3".equals(sts)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							WebViewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", title);
					bundle.putString("url", url);
					intent.putExtra("bundle", bundle);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.in_from_right,
							R.anim.out_from_left);
				}
				break;
			case 1:
				String Result = "";
				// recommendResult is cleared before each submission, so an empty or non-JSON
				// response shows the failure hint and not the previous result.
				if (recommendResult != null && recommendResult.getResult() != null) {
					Result = recommendResult.getResult().trim();
				}
				String ResultDes = "";
				if (recommendResult != null && recommendResult.getResultDes() != null) {
					ResultDes = recommendResult.getResultDes().trim();
				}
				if ("success".equals(Result)) {
					builder.getDialog().dismiss();
				}
				if (TextUtils.isEmpty(ResultDes)) {
					ResultDes = getString(R.string.recommend_failed_hint);
				}
				Toast.makeText(getActivity(), ResultDes, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with no parent, so the attributes its root sets for a parent
		// layout are not applied.
		mView = inflater.inflate(R.layout.mypagefragment, null);
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initControl must run before loadDatas, which writes to the user_name view it finds.
		// initVersion runs last so it sees the versionLive that loadDatas copied.
		initTitleBar();
		initControl();
		initPopupWindow();
		initPopupWindowPhoto();
		loadDatas();
		initVersion(versionLive);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		isVisible = false;
		// The avatar is looked up and reloaded on every start, so a photo stored through MyInfo
		// shows again when the fragment returns.
		user_image = (ImageView)mView.findViewById(R.id.user_image);
		user_image.setOnClickListener(this);
		
		// This local shadows the field, so the field set in initControl is left as it was.
		MyInfo myInfo = ContactApi.getMyInfo();
		
		// With no stored photo the header drawable is shown here, while setImageToHeadView falls
		// back to default_photo_1.
		Bitmap bitmapImg = myInfo.getPhoto(getActivity());
        if (bitmapImg != null) {
        	user_image.setImageBitmap(bitmapImg);
        }else{
        	user_image.setImageResource(R.drawable.n_mine_header);
        }
	}
	
	
	@Override
	public void onStop() {
		super.onStop();
		isVisible = false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A logout left before its timer fires ends here, while getActivity() still answers.
		stopTimer();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLoginStatusChangedReceiver);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_update:
			// A tap before the version is known is ignored.
			if (versionLive != null) {
				UpdateManager uManager = new UpdateManager(getActivity(),
				versionLive);
				uManager.checkUpdate(1);
			}
			break;
		case R.id.btn_help:
			Intent intent = new Intent(getActivity(), UseGuideActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.btn_share:
			WoShareMenu shareMenu = new WoShareMenu(getActivity());
			// Sharing reads BaseWoHomeActivity.versionLive, not the field copied from
			// MainActivity.
			ShareInfos shareInfo = setShareInfo(BaseWoHomeActivity.versionLive);
			shareMenu.ShareContent(shareInfo);
			shareMenu.showShareMenu(mView.findViewById(R.id.Layout));
			break;
		case R.id.user_image:
			showPopupWindowPhoto();
			break;
		case R.id.enter_image:
			String name = LoginApi.getCurUserName();
			// The QR code page gets the current login name under the "USERNAME" extra.
			Intent intent_REQ = new Intent(getActivity(), QRCodeSeeActivity.class);
			intent_REQ.putExtra("USERNAME", name);
			startActivity(intent_REQ);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.btn_recommend:
			// A new builder is made on each tap. Empty input only shows a hint and leaves the
			// dialog open; otherwise a progress is shown and the numbers are submitted, and the
			// dialog stays open until handler sees "success".
			builder = new EditTextDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.my_recommend_hint));
            builder.setPositiveButton(getString(R.string.submit), new OnEditTextClickListener() {
                @Override
                public void onClick(View view, String tuijianNum) {
                    // The phone number is the last user name normalised by PhoneUtils, the same
                    // value loadDatas shows.
                    String phoneNum = PhoneUtils.getReasonablePhoneNumber(LoginApi.getLastUserName());
                    if (TextUtils.isEmpty(tuijianNum)) {
                        Toast.makeText(getActivity(), R.string.recommend_null_hint, Toast.LENGTH_LONG).show();
                    } else {
                        dialog = new MyProgress(getActivity(), getString(R.string.recommend_loading_hint));
                        dialog.showProgress();
                        submitRecommendNumber(phoneNum, tuijianNum);
                    }
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.create().show();
			break;
		case R.id.btn_code:
			Intent it = new Intent(getActivity(),CaptureActivity.class);
			// Request code 1 has no case in onActivityResult, so a scan result falls to default
			// and only reaches super.
			startActivityForResult(it, 1);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.btn_contact:
			Intent intent_contact = new Intent(getActivity(), UploadContactActivity.class);
			startActivity(intent_contact);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.btn_about:
			Intent intent_about = new Intent(getActivity(), AboutActivity.class);
			startActivity(intent_about);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.btn_buy:
			Intent intent_buy = new Intent(getActivity(), BuyCameraActivity.class);
			startActivity(intent_buy);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.btn_change:
			Intent intent_change = new Intent(getActivity(),ChangePassActivity.class);
			startActivity(intent_change);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.btn_exit:
			showPopupWindow();
			break;
		case R.id.btn_unregister:
			showUnregisterDialog();
			break;
		default:
			
		}
	}
  	
	private void initTitleBar() {
		TextView tv_title = (TextView) mView.findViewById(R.id.title);
		tv_title.setText(getString(R.string.menu_My_title));
		Button btn_left = (Button) mView.findViewById(R.id.btn_left);
		// The left button is hidden. The right button fetches the activity page and shows a
		// progress that handler closes on message 0 or 2.
		btn_left.setVisibility(View.GONE);
		btn_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		Button btn_right = (Button) mView.findViewById(R.id.btn_right);
		btn_right.setBackgroundResource(R.drawable.mymessage);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivtyDatas();
				dialog = new MyProgress(getActivity(), getString(R.string.Activity_loading_hint));
				dialog.showProgress();
			}
		});
	}
	
	private void initControl() {
		// Kept for setImageToHeadView; onStart reads its own copy for display.
		myInfo = ContactApi.getMyInfo();
		user_name = (TextView) mView.findViewById(R.id.user_name);
		enter_Scan = (LinearLayout)mView.findViewById(R.id.enter_image);
		enter_Scan.setOnClickListener(this);
		Button btn_code = (Button) mView.findViewById(R.id.btn_code);
		btn_code.setOnClickListener(this);
		
		Button btn_help = (Button) mView.findViewById(R.id.btn_help);
		btn_help.setOnClickListener(this);
		Button btn_share = (Button) mView.findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);
		
		Button btn_recommend = (Button) mView.findViewById(R.id.btn_recommend);
		btn_recommend.setOnClickListener(this);

		Button btn_update = (Button) mView.findViewById(R.id.btn_update);
		btn_update.setOnClickListener(this);
		Button btn_about = (Button) mView.findViewById(R.id.btn_about);
		btn_about.setOnClickListener(this);
		Button btn_contact = (Button) mView.findViewById(R.id.btn_contact);
		btn_contact.setOnClickListener(this);
		Button btn_buy = (Button) mView.findViewById(R.id.btn_buy);
		btn_buy.setOnClickListener(this);
		Button btn_change = (Button) mView.findViewById(R.id.btn_change);
		btn_change.setOnClickListener(this);
		Button btn_exit = (Button) mView.findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(this);
		Button btn_unregister = (Button) mView.findViewById(R.id.btn_unregister);
		btn_unregister.setOnClickListener(this);
	}
	
	private void loadDatas() {
		// If Util.isVailable rejects the normalised name, the label is cleared rather than left at
		// its layout text.
		String name = PhoneUtils.getReasonablePhoneNumber(LoginApi.getLastUserName());
		if (Util.isVailable(name)) {
			user_name.setText(name);
		}else {
			user_name.setText("");
		}
		
		// This is a snapshot. If MainActivity has no version yet, onVersionLive copies it again
		// when it arrives.
		versionLive = MainActivity.versionLive;
	}
	
	/** 版本信息到达后（主界面获取）更新红点和检查更新 */
	public void onVersionLive() {
		// It reads mView through initVersion, so it needs onCreateView to have run.
		versionLive = MainActivity.versionLive;
		initVersion(versionLive);
	}
	
	/**
	 * The dot shows only when a version is present and UpdateManager.isUpdate returns true; a null
	 * version hides it.
	 */
	private void initVersion(SystemVersion version) {
		ImageView update_new  = (ImageView)mView.findViewById(R.id.update_new);
		boolean isUpdate = false;
		if (version != null) {
			UpdateManager uManager = new UpdateManager(getActivity(), version);
			isUpdate = uManager.isUpdate();
		}
		if (isUpdate) {
			update_new.setVisibility(View.VISIBLE);
		}else {
			update_new.setVisibility(View.GONE);
		}
	}

	
	
	/**
	 * Each share field is trimmed, and a null field becomes "". The type picks the link: " APP "
	 * trims to "APP" and matches "app" ignoring case, so the app url is used; any other type uses
	 * the share url. A null version or client version yields a ShareInfos with all four values
	 * empty.
	 */
	private ShareInfos setShareInfo(SystemVersion versionLive) {
		String title = "";
		String content = "";
		String imgUrl = "";
		String link = "";
		String tpye = "";
		String appUrl = "";
		String url = "";
		if (versionLive != null && versionLive.getClientVersion() != null) {
			ClientVersion version = versionLive.getClientVersion();
			if (version.getShareTitle() !=null) {
				title = version.getShareTitle().trim();
			}
			if (version.getShareContent() != null) {
				content = version.getShareContent().trim();
			}
			if (version.getShareIcon() != null) {
				imgUrl = version.getShareIcon().trim();
			}
			if (version.getShareType() != null) {
				tpye = version.getShareType().trim();
			}
			if (version.getShareAppUrl() != null) {
				appUrl = version.getShareAppUrl().trim();
			}
			if (version.getShareUrl() != null) {
				url = version.getShareUrl().trim();
			}
			if ("app".equalsIgnoreCase(tpye)) {
				link = appUrl;
			}else {
				link = url;
			}
		}
		ShareInfos shareInfo = new ShareInfos(title, content, link, imgUrl);
		
		return shareInfo;
	}
	
	/**
	 * Runs SubmitRecommend on a new thread with both numbers as given, and posts message 1 whether
	 * or not usable JSON came back.
	 */
	private void submitRecommendNumber(final String phoneNum, final String tuijianNum) {
        new Thread(new Runnable() {
            public void run() {
                String result = NetHttpClient.getInstance().SubmitRecommend(phoneNum, tuijianNum);
                recommendResult = null;
                if (!TextUtils.isEmpty(result) && Util.isJsonData(result)) {
                    recommendResult = GsonUtil.GsonToBean(result, RecommendResult.class);
                }
                handler.sendEmptyMessage(1);
            }
        }).start();
    }
	
	private void getActivtyDatas() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// A blocking network call, made here on the worker thread.
				String resultData = NetHttpClient.getInstance().NewActivity();
				boolean parsed = false;
				// Parsing is skipped when Variable.Exception is set. Only a full parse sends
				// message 0, which opens the page; any other message only closes the progress.
				if (!Variable.Exception && Util.isJsonData(resultData)) {
					JSONObject temp;
					try {
						temp = new JSONObject(resultData);
						// getString throws when a key is absent, and keys read before it stay
						// written. For example, JSON with title and sts but no url sets those two,
						// keeps the old url, leaves parsed false and posts message 2.
						title = temp.getString("title");
						sts = temp.getString("sts");
						url = temp.getString("url");
						parsed = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				handler.sendEmptyMessage(parsed ? 0 : 2);
			}
		}).start();
	}
	/**
	 * Shows an alert with the given title and text and one button that only dismisses it.
	 */
	private void showDialog(String title, String content) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle(title);
		dialog.setIcon(R.drawable.default_photo_1);
		dialog.setMessage(content);
		dialog.setNegativeButton(getString(R.string.sure), null);
		dialog.create();
		dialog.show();
	}
	/**
	 * The dialog title is the field title, the last one parsed from the activity page, or null if
	 * none was fetched; the button's listener is empty, so tapping only closes it.
	 */
	private void showUnregisterDialog(){
		if(getActivity() != null){
			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
			dialog.setTitle(title);
			dialog.setIcon(R.drawable.default_photo_1);
			dialog.setMessage(R.string.my_unregiser_hint);
			dialog.setNegativeButton(getString(R.string.sure),new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialog.create();
			dialog.show();
		}
	}
	
	/**
	 * The exit popup is built once, focusable and dismissable by outside touches. Its parent area
	 * and cancel button dismiss it, and the confirm button dismisses it and starts logout; each
	 * path clears the slide animation.
	 */
	private void initPopupWindow() {
		if(getActivity() != null){
			popup = new PopupWindow(getActivity());
			View view = getActivity().getLayoutInflater().inflate(R.layout.popupwindow_exit, null);
			popup_Lagout = (LinearLayout)view.findViewById(R.id.popup_Lagout);
			popup.setWidth(LayoutParams.MATCH_PARENT);
			popup.setHeight(LayoutParams.WRAP_CONTENT);
			popup.setBackgroundDrawable(getActivity().getResources().getDrawable(
					R.drawable.translucent_bg));
			popup.setFocusable(true);
			popup.setOutsideTouchable(true);
			popup.setContentView(view);
	        
			RelativeLayout parent = (RelativeLayout) view
					.findViewById(R.id.parent);
			Button btn_item_1 = (Button) view.findViewById(R.id.btn_item_1);
			Button btn_item_exit = (Button) view.findViewById(R.id.btn_item_exit);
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
					popup.dismiss();
					popup_Lagout.clearAnimation();
					// The receiver is registered before logout starts so status broadcasts sent
					// during logout are caught. finishSelf, or onDestroy, unregisters it.
					LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
							mLoginStatusChangedReceiver,
							new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));
					isVisible = true;
					logout(new Intent());
				}
			});
			btn_item_exit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popup.dismiss();
					popup_Lagout.clearAnimation();
				}
			});
		}
	}
	
	private void showPopupWindow() {
		// Needs initPopupWindow to have run. The content slides in from the bottom, anchored to
		// the bottom of the Layout view in mView.
		Animation mLoadAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.menu_in_bottom);
		popup_Lagout.startAnimation(mLoadAnimation);
		popup.showAtLocation((View) mView.findViewById(R.id.Layout), Gravity.BOTTOM, 0, 0);
		}

	
	
	
	
	private void showPopupWindowPhoto() {
		Animation mLoadAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.menu_in_bottom);
		popup_Lagout_photo.startAnimation(mLoadAnimation);
		// Anchored to the activity's Layout view rather than the one in mView.
		popup_photo.showAtLocation((View) getActivity().findViewById(R.id.Layout), Gravity.BOTTOM, 0, 0);
		}
	
	/**
	 * Photo popup with camera, gallery and cancel; the camera and gallery buttons start a request
	 * for a result and close the popup.
	 */
	private void initPopupWindowPhoto() {
		if(getActivity() != null){
			popup_photo = new PopupWindow(getActivity());
			View view = getActivity().getLayoutInflater().inflate(R.layout.popupwindow_photo, null);
			popup_Lagout_photo = (LinearLayout)view.findViewById(R.id.popup_Lagout);
			popup_photo.setWidth(LayoutParams.MATCH_PARENT);
			popup_photo.setHeight(LayoutParams.WRAP_CONTENT);
			popup_photo.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.translucent_bg));
			popup_photo.setFocusable(true);
			popup_photo.setOutsideTouchable(true);
			popup_photo.setContentView(view);
	        
			RelativeLayout parent = (RelativeLayout) view
					.findViewById(R.id.parent);
			Button btn_item_1 = (Button) view.findViewById(R.id.btn_item_1);
			Button btn_item_2 = (Button) view.findViewById(R.id.btn_item_2);
			Button btn_item_exit = (Button) view.findViewById(R.id.btn_item_exit);
			parent.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popup_photo.dismiss();
					popup_Lagout_photo.clearAnimation();
				}
			});

			btn_item_1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// No EXTRA_OUTPUT is given, so the camera returns its image as a bitmap in the
					// "data" extra, which setImageToHeadView reads.
					Intent intent= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(intent, CODE_CAMERA_REQUEST);
					popup_photo.dismiss();
				}
			});
			
			btn_item_2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intent, CODE_GALLERY_REQUEST);
					popup_photo.dismiss();	
				}
			});
			
			btn_item_exit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popup_photo.dismiss();
				}
			});
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// resultCode is not checked; a cancelled pick that returns a null intent is skipped by the
		// null checks. Gallery picks go through crop, while camera images are stored uncropped.
		switch (requestCode) {
		case CODE_GALLERY_REQUEST:
			if (intent != null) {
				Uri uri = intent.getData();
				crop(uri);
			}
			break;
		case CODE_CAMERA_REQUEST:
			if (intent != null) {
				setImageToHeadView(intent);
			}
			break;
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
	
	private void crop(Uri uri) {
		// Asks for a square crop of 100 by 100 returned inline ("return-data"), so the result
		// arrives in the "data" extra under CODE_RESULT_REQUEST.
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

	/**
	 * The bitmap is written through myInfo and then read back, so the view shows what MyInfo
	 * holds, or default_photo_1 if it returns nothing; a missing extra or bitmap changes nothing.
	 */
	private void setImageToHeadView(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
		Bitmap bitmap = (Bitmap) bundle.get("data");
		if (bitmap != null) {
			
			myInfo.updateItem(getActivity(), 5L, bitmap);
			Bitmap bitmapImg = myInfo.getPhoto(getActivity());
			if (bitmapImg != null) {
				user_image.setImageBitmap(bitmapImg);
			}else {
				user_image.setImageResource(R.drawable.default_photo_1);
			}
			}
		}
	}
	
	/**
	 * Push, login and messaging are shut down first, then the progress is shown and finishSelf is
	 * scheduled 3000 ms later.
	 */
	private void logout(Intent intent) {
		PushApi.disablePush(0, null);
		LoginManager.getInstance().logout();
		MessageManager.exit();
		showProgressDialog();
		startTimer();
	}
	
	/**
	 * Kept as one field so stopTimer can remove the same instance that startTimer posted.
	 */
	private Runnable mLogoutRunnable = new Runnable() {
		public void run() {
			finishSelf();
		}
	};
	
	private void startTimer() {
		if (mHandler == null) {
			mHandler = new Handler();
		}
		// The handler is created on the calling thread, the click thread, so finishSelf runs there
		// 3000 ms later unless stopTimer removes it.
		mHandler.postDelayed(mLogoutRunnable, 3000);
	}
	
	private void stopTimer() {
		if (mHandler != null){
			mHandler.removeCallbacks(mLogoutRunnable);
			}
	}
	
	/**
	 * Clears the login config, removes the pending timer and receiver, then replaces the host
	 * activity with LoginActivity. It calls getActivity() without a check, so onDestroy removes
	 * the timer that runs it.
	 */
	protected void finishSelf() {
		LoginManager.getInstance().LogoutConfig();
		closeProgressDialog();
		stopTimer();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLoginStatusChangedReceiver);
		Intent it = new Intent(getActivity(), LoginActivity.class);
		startActivity(it);
		getActivity().finish();
	}
	
	private void showProgressDialog() {
		mProgressDialog = new ProgressDialog(getActivity());
		// The message is set after show, on the dialog that is already visible.
		mProgressDialog.show();
		mProgressDialog.setMessage(getActivity().getResources().getString(R.string.my_exiting_hint));
	}
	
	private void closeProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
	
	private BroadcastReceiver mLoginStatusChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int new_status = intent.getIntExtra("new_status", -1);
			switch (new_status){
			default:
				break;
			}
		}
	};
	
}
