/*
 * Builds an account page: onActivityCreated wires the title bar, buttons and exit popup, then
 * fills in the user name and the update badge, and onClick sends each button to a screen, a dialog
 * or a network call. Two network calls run on plain threads and report back through the handler
 * field; they hand over their results in shared fields (title, sts, url, recommendResult), and the
 * handler closes the shared MyProgress dialog. Logout runs from the popup through logout and a
 * 3-second timer to finishSelf, which opens the login screen and finishes the hosting activity.
 */
package com.org.wohome.my;

import android.annotation.SuppressLint;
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
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.huawei.rcs.login.LoginApi;
import com.org.wohome.QRcode.CaptureActivity;
import com.org.wohome.lib.Interface.OnEditTextClickListener;
import com.org.wohome.lib.analysis.json.GsonUtil;
import com.org.wohome.lib.core.NetHttpClient;
import com.org.wohome.lib.data.entity.ClientVersion;
import com.org.wohome.lib.data.entity.RecommendResult;
import com.org.wohome.lib.data.entity.ShareInfos;
import com.org.wohome.lib.data.entity.SystemVersion;
import com.org.wohome.lib.logic.LoginManager;
import com.org.wohome.lib.message.MessageManager;
import com.org.wohome.lib.tools.PhoneUtils;
import com.org.wohome.lib.tools.Util;
import com.org.wohome.lib.updata.UpdateManager;
import com.org.wohome.lib.value.Variable;
import com.org.wohome.login.LoginActivity;
import com.org.wohome.main.BaseWoHomeActivity;
import com.org.wohome.main.MainActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.Dialog.EditTextDialog;
import com.org.wohome.view.Progress.MyProgress;
import com.org.wohome.view.WoShareMenu;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPageFragment extends Fragment implements OnClickListener{

	private View mView;
	private static final String TAG = "MyPageFragment";

	/**
	 * Copied from MainActivity.versionLive by loadDatas; stays null when no version data is there,
	 * which hides the update badge and makes the update button do nothing.
	 */
	private SystemVersion versionLive = null;
	/**
	 * title, sts and url are written by the getActivtyDatas worker thread and read by handler case
	 * 0.
	 */
	private String title;
	private String sts;
	private String url;
	/**
	 * Kept as a field so handler case 1 can dismiss the recommend dialog after a successful
	 * submit.
	 */
	private EditTextDialog.Builder builder;
	private PopupWindow popup = null;
	private LinearLayout popup_Lagout;
	private RecommendResult recommendResult;
	private ProgressDialog mProgressDialog;
	/**
	 * Main-thread handler for the logout timer only, created lazily by startTimer; it is separate
	 * from the handler field that receives worker results.
	 */
	private Handler mHandler;

	/**
	 * Shared by the recommend submit and the activity fetch; whichever started last is the one
	 * handleMessage closes.
	 */
	private MyProgress dialog = null;

	private TextView user_name;
	
	/**
	 * Static, so it is shared by every instance: set true when a logout is confirmed and cleared
	 * again on start and stop.
	 */
	public static boolean isVisible = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root element's layout params are not applied from a
		// container.
		mView = inflater.inflate(R.layout.mypagefragment, null);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: initControl must find user_name before loadDatas sets it, and loadDatas
		// must copy versionLive before initVersion reads it, or the badge would always be hidden.
		initTitleBar();
		initControl();
		initPopupWindow();
		loadDatas();
		initVersion(versionLive);
	}

	@Override
	public void onStart() {
		super.onStart();
		isVisible = false;
		// Re-read on every start so a photo changed elsewhere shows when the page comes back;
		// without a stored photo the default head image is used.
		ImageView user_image= (ImageView)mView.findViewById(R.id.user_image);
		Bitmap bitmapImg;
		MyInfo myInfo = ContactApi.getMyInfo();
		bitmapImg = myInfo.getPhoto(getActivity());
		if(bitmapImg != null){
			user_image.setImageBitmap(bitmapImg);
		}else{
			user_image.setImageResource(R.drawable.default_head_img);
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
			// No UpdateManager is created while no version data is loaded, so the tap is ignored.
			if(versionLive!= null){
				UpdateManager uManager = new UpdateManager(
						getActivity(), versionLive);
				uManager.checkUpdate(1);
			}
			break;

		case R.id.btn_help:// 使用指南
			Intent intent = new Intent(getActivity(), UseGuideActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;

		case R.id.btn_exit://退出
			showPopupWindow();
			break;
			
		case R.id.btn_share:// 沃家分享
			
			WoShareMenu shareMenu = new WoShareMenu(getActivity());
			// Uses BaseWoHomeActivity.versionLive, not the versionLive field; setShareInfo copes
			// with a null value.
			shareMenu.ShareContent(setShareInfo(BaseWoHomeActivity.versionLive));
			shareMenu.showShareMenu(mView.findViewById(R.id.Layout));
			break;

		case R.id.btn_user:
			String name = LoginApi.getCurUserName();
			Intent intent_qrcode=new Intent(getActivity(),QRCodeSeeActivity.class);
			intent_qrcode.putExtra("USERNAME", name);
			startActivity(intent_qrcode);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;

		case R.id.btn_code:
			Intent it=new Intent(getActivity(), CaptureActivity.class);
			// Scanner started with request code 1.
			startActivityForResult(it, 1);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;

		case R.id.btn_recommend:
			builder = new EditTextDialog.Builder(
					getActivity());
			builder.setTitle(getString(R.string.my_recommend_hint));
			builder.setPositiveButton(getString(R.string.submit),
					new OnEditTextClickListener() {

						@Override
						public void onClick(View view, String tuijianNum) {
							// The referrer is the last logged-in user, normalised by PhoneUtils;
							// an empty entered number only shows a hint and sends nothing.
							String phoneNum = PhoneUtils.getReasonablePhoneNumber(LoginApi.getLastUserName());
							
							if (TextUtils.isEmpty(tuijianNum)) {
								Toast.makeText(getActivity(), R.string.recommend_null_hint, Toast.LENGTH_LONG).show();
							}else{
								dialog = new MyProgress(getActivity(), getString(R.string.recommend_loading_hint));
								dialog.showProgress();
								submitRecommendNumber(phoneNum, tuijianNum);
							}
						}
					});
			builder.setNegativeButton(getString(R.string.cancel), null);
			builder.create().show();
			break;

		case R.id.btn_about:
			// 关于
			Intent intent_about=new Intent(getActivity(), AboutActivity.class);
			startActivity(intent_about);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.btn_buy:
			// 沃家购买
			Intent intent_buy=new Intent(getActivity(), BuyCameraActivity.class);
			startActivity(intent_buy);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;

		case R.id.btn_change:
			// 修改密码
			Intent intent_change=new Intent(getActivity(), ChangePassActivity.class);
			startActivity(intent_change);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.btn_unregister:
			// 解除关联
			showUnregisterDialog();
			break;
		default:
			break;
		}
	}
	/**
	 * Title初始化
	 */
	private void initTitleBar() {
		// title上的标题
		TextView tv_title = (TextView) mView.findViewById(R.id.title);
		tv_title.setText(getString(R.string.menu_My_title));

		// title左侧按钮
		Button btn_left = (Button) mView.findViewById(R.id.btn_left);
		btn_left.setVisibility(View.GONE);
		btn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// title右侧按钮
		Button btn_right = (Button) mView.findViewById(R.id.btn_right);
		btn_right.setBackgroundResource(R.drawable.mymessage);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取活动数据
				getActivtyDatas();
				// The progress dialog is assigned after the thread starts, but handleMessage runs
				// on this same main thread, so it cannot run until this listener returns and
				// dialog is already set.
				dialog = new MyProgress(getActivity(), getString(R.string.Activity_loading_hint));
				dialog.showProgress();
				
			}
		});
	}

	private void initControl() {
		// Kept as a field because loadDatas writes the user name into it after this method runs.
		user_name=(TextView)mView.findViewById(R.id.user_name);
		
		Button btn_user = (Button) mView.findViewById(R.id.btn_user);
		btn_user.setOnClickListener(this);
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
		// 加载数据
		String name=PhoneUtils.getReasonablePhoneNumber(LoginApi.getLastUserName());
		// A name that fails Util.isVailable leaves the label empty rather than showing a partial
		// value.
		if(Util.isVailable(name)){
			user_name.setText(name);
		}else{
			user_name.setText("");
		}
		versionLive=MainActivity.versionLive;
	}

	private void initVersion(SystemVersion version) {
		// The badge is shown only when version data exists and UpdateManager.isUpdate reports a
		// newer version; otherwise it is hidden.
		ImageView update_new=(ImageView)mView.findViewById(R.id.update_new);
		
		boolean isUpdate=false;
		//检测版本更新
		if(version != null){
			UpdateManager uManager = new UpdateManager(
					getActivity(), version);
			isUpdate= uManager.isUpdate();	
		}
		if(isUpdate){
			update_new.setVisibility(View.VISIBLE);
		}else{
			update_new.setVisibility(View.GONE);
		}
		
	}

	/**
	 * The parameter hides the versionLive field. Every share field defaults to an empty string and
	 * non-null values are trimmed, so a missing version yields a ShareInfos of four empty strings.
	 */
	private ShareInfos setShareInfo(SystemVersion versionLive){
		
		//分享内容
		String title="";
		String content="";
		String imgUrl="";
		String link="";
		
		String tpye="";	
		String appUrl="";
		String url="";
		
		if(versionLive != null && versionLive.getClientVersion() != null){
			ClientVersion version= versionLive.getClientVersion();
			if(version.getShareTitle() != null){
				title= version.getShareTitle().trim();
			}
			if(version.getShareContent() != null){
				content= version.getShareContent().trim();
			}
			if(version.getShareIcon() != null){
				imgUrl= version.getShareIcon().trim();
			}
			if(version.getShareType() != null){
				tpye= version.getShareType().trim();
			}
			if(version.getShareAppUrl() != null){
				appUrl= version.getShareAppUrl().trim();
			}
			if(version.getShareUrl() != null){
				url= version.getShareUrl().trim();
			}
			// The link is picked by share type, ignoring case: a type of " APP " trims to "APP"
			// and selects appUrl, while any other type, or none, selects the plain share url.
			if("app".equalsIgnoreCase(tpye)){
				link=appUrl;
			}else{
				link=url;
			}
					
		}
		ShareInfos shareInfo=new ShareInfos(title, content, link, imgUrl);
		return shareInfo;
	}

	//提交用户推荐号给服务器
	private void submitRecommendNumber(final String phoneNum, final String tuijianNum){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Runs off the main thread; the result is handed to the main thread only through
				// the recommendResult field and message 1.
				String result = NetHttpClient.getInstance().SubmitRecommend(phoneNum, tuijianNum);
				// An empty or non-JSON reply leaves recommendResult null, so no earlier result is
				// reused.
				recommendResult = null;
				if(!TextUtils.isEmpty(result) && Util.isJsonData(result)){
					recommendResult = GsonUtil.GsonToBean(result, RecommendResult.class);
				}
				handler.sendEmptyMessage(1);
				
			}
		}).start();
	}
	
	//获取活动数据
	private void getActivtyDatas(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				// Variable.Exception is checked before parsing, so a failed request skips parsing
				// even if resultData is non-empty.
				String resultData = NetHttpClient.getInstance().NewActivity();
				boolean parsed = false;
				
				if(!Variable.Exception){
					if(Util.isJsonData(resultData)){
						JSONObject temp;
						try {
							temp = new JSONObject(resultData);
							// getString throws JSONException when any key is missing, so a reply
							// lacking one of title, sts or url leaves parsed false, though fields
							// read before the gap are already overwritten.
							title=temp.getString("title");
							sts=temp.getString("sts");
							url=temp.getString("url");
							parsed = true;
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// A message is posted on every path so the progress dialog is always closed. Only
				// a full parse posts 0 and opens the page.
				handler.sendEmptyMessage(parsed ? 0 : 2);
			}
		}).start();
	}
	
	/**
	 * Runs on the thread that constructs the fragment. Message 0 comes from getActivtyDatas and
	 * message 1 from submitRecommendNumber; message 2, a failed getActivtyDatas, only closes the
	 * progress dialog. Both worker threads write their fields before posting,
	 * so the values are set by the time they are read here.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Every message closes the progress dialog first, including message 2, which has no
			// case below.
			if(dialog != null)
				dialog.closeProgress();
			switch (msg.what) {
			case 0:
				// The external browser is used only when url and sts both pass Util.isVailable and
				// sts is "3"; for example sts "1", or an empty url, opens WebViewActivity with the
				// title and url in a bundle.
				if(!Util.isVailable(url) || !Util.isVailable(sts) 
						|| !"3".equals(sts)){
					Intent intent = new Intent(getActivity(),
							WebViewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", title);
					bundle.putString("url", url);
					intent.putExtra("bundle", bundle);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
				// 状态为3时用浏览器打开链接
				}else{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				}
				break;
			case 1:
				
				// Both values start empty, so a null result (no reply or non-JSON) takes the
				// failure path: the recommend dialog stays open and the failed hint is shown.
				String Result="", ResultDes="";
				
				if(recommendResult != null && recommendResult.getResult() != null){
					Result = recommendResult.getResult().trim();
				}
				if(recommendResult != null && recommendResult.getResultDes() != null){
					ResultDes = recommendResult.getResultDes().trim();
				}
				
				// Only an exact "success" after trimming closes the input dialog; any other result
				// leaves it open for another try, while the server's description, if any, is still
				// shown.
				if("success".equals(Result)){
					builder.getDialog().dismiss();
				}
	
				if(TextUtils.isEmpty(ResultDes)){
					ResultDes = getString(R.string.recommend_failed_hint);
				}
				
				Toast.makeText(getActivity(), ResultDes, Toast.LENGTH_LONG).show();
				break;
			}

		};
	};
	
	/**
	 * Builds a plain alert with the given title and text and a single button that only closes it.
	 */
	private void showDialog(String title ,String content){
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());  
	    dialog.setTitle(title);  
	    dialog.setIcon(R.drawable.default_head_img);  
	    dialog.setMessage(content);
	    dialog.setNegativeButton(getString(R.string.sure),null);  
	    dialog.create();  
	    dialog.show();  
	}
	
	private void showUnregisterDialog(){
		// Skipped when the fragment is detached, since the builder needs an activity context.
		if(getActivity() != null){
			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());  
			dialog.setTitle(title);  
			dialog.setIcon(R.drawable.default_head_img);  
			dialog.setMessage(R.string.my_unregiser_hint);
			dialog.setNegativeButton(getString(R.string.sure),new DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int which) {  
					
				}  
			});  
			dialog.create();  
			dialog.show(); 
		}
	}
	/**描述：创建弹窗对象.
	 */
	private void initPopupWindow(){
		// popup and popup_Lagout are only created while an activity is attached; showPopupWindow
		// depends on both being set here.
		if(getActivity() != null){
			popup = new PopupWindow(getActivity());
			View view = getActivity().getLayoutInflater().inflate(R.layout.popupwindow_exit, null);
			
			popup_Lagout=(LinearLayout)view.findViewById(R.id.popup_Lagout);
			
			popup.setWidth(LayoutParams.MATCH_PARENT);
			popup.setHeight(LayoutParams.WRAP_CONTENT);

			// The background drawable together with focusable and outside-touchable lets a tap
			// outside the popup close it.
			popup.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.translucent_bg));

			popup.setFocusable(true);
			popup.setOutsideTouchable(true);
			popup.setContentView(view);

			RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
			Button btn_item_1 = (Button) view.findViewById(R.id.btn_item_1);
			Button btn_item_exit = (Button) view.findViewById(R.id.btn_item_exit);

			// Tapping the popup's own backdrop closes it too; clearAnimation drops the slide-in
			// started by showPopupWindow.
			parent.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					popup.dismiss();
					popup_Lagout.clearAnimation();
				}
			});
			btn_item_1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					popup.dismiss();
					popup_Lagout.clearAnimation();
					
					// Registered before logout starts so status broadcasts are caught during the
					// wait. finishSelf, or onDestroy, unregisters it.
					LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
							mLoginStatusChangedReceiver,
							new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));
					// Raised only here; onStart and onStop reset it to false.
					isVisible = true;
					logout(new Intent());
				}
			});

			btn_item_exit.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					popup.dismiss();
					popup_Lagout.clearAnimation();
				}
			});
		}

	}
	
	/**描述：显示popupwindow.
	 */
	private void showPopupWindow(){
		// Starts the slide-in on the inner layout, then shows the popup full-width at the bottom
		// of the page's root layout.
		popup_Lagout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.menu_in_bottom));
		popup.showAtLocation(mView.findViewById(R.id.Layout),Gravity.BOTTOM,0,0);
	}
	
	/**
	 * 登出
	 * 
	 * @param event
	 */
	private void logout(Intent event) {
		// The logout call and the messaging shutdown are fired here, then the progress dialog
		// stays up until the timer ends the wait.
		LoginManager.getInstance().logout();
		MessageManager.exit();
		showProgressDialog();
		startTimer();
	}

	private void startTimer() {
		if (mHandler == null) {
			mHandler = new Handler();
		}
		// Fires finishSelf after 3 × 1000 = 3000 ms; each call posts one more run, and stopTimer
		// removes all pending runs of this runnable.
		mHandler.postDelayed(mLogoutRunnable, 3 * 1000);
	}

	private void stopTimer() {
		if (mHandler != null) {
			mHandler.removeCallbacks(mLogoutRunnable);
		}
	}

	private Runnable mLogoutRunnable = new Runnable() {
		public void run() {
			finishSelf();
		}
	};

	protected void finishSelf() {
		// Finishes logout settings before leaving, then tears down the dialog, timer and receiver
		// while getActivity() is still non-null.
		LoginManager.getInstance().LogoutConfig();
		closeProgressDialog();
		stopTimer();

		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				mLoginStatusChangedReceiver);
		
		Intent it= new Intent(getActivity(), LoginActivity.class);
		startActivity(it);
		// Finishing the hosting activity also destroys this fragment, so onDestroy runs
		// afterwards.
		getActivity().finish();
	}

	/**
	 * 展示加载框
	 */
	private void showProgressDialog() {
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.show();
		mProgressDialog
				.setMessage(
						getActivity().getResources()
								.getString(R.string.my_exiting_hint));
	}

	/**
	 * 关闭加载框
	 */
	private void closeProgressDialog() {
		// Null check covers a finish reached before any logout progress dialog was created.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	private BroadcastReceiver mLoginStatusChangedReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// The status defaults to -1 when the extra is absent. The switch has only a default
			// branch, so no status changes the flow, and the 3-second timer alone leads to
			// finishSelf.
			int new_status = intent.getIntExtra("new_status", -1);
			switch (new_status) {
				default:
			}
		}
	};
}
