/*
 * Shows a feedback screen where a checkbox must be ticked before the submit button is enabled, and
 * submitting uploads local logs on a background thread. The submit click disables the button,
 * shows a progress dialog and starts a thread that hands logs to LogApi, zips the app's log paths,
 * posts the zip through NetHttpClient, deletes it and toasts the outcome. A local broadcast
 * receiver is registered in onCreate for two log actions and unregistered in onDestroy. It
 * dismisses the shared dialog and turns an integer result code into a toast, re-enabling the
 * button only for code 900.
 */
package com.org.wohome.activity.my;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.log.LogApi;
import com.org.wohome.library.core.NetHttpClient;
import com.org.wohome.library.logs.LogUtil;
import com.org.wohome.library.logs.LogsManager;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

public class FeedBackActivity extends BaseActivity {
	/**
	 * Created on each submit click and dismissed only by the receiver; it stays null until the
	 * first submit, which is why the receiver checks it first.
	 */
	private ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back);
		initTitleBar();
		initData();
		initControl();
		// Both actions go to the same receiver, which never looks at the action and reads only the
		// upload_result extra.
		LocalBroadcastManager.getInstance(FeedBackActivity.this).registerReceiver(receiver, new IntentFilter("com.huawei.rcs.log.UPLOAD_RESULT"));
        LocalBroadcastManager.getInstance(FeedBackActivity.this).registerReceiver(receiver, new IntentFilter("com.huawei.rcs.log.UPLOAD_REQUEST"));
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
	    super.onDestroy();
        // Removes the receiver registered in onCreate so broadcasts arriving after the screen
        // closes no longer reach its views.
        LocalBroadcastManager.getInstance(FeedBackActivity.this)
                            .unregisterReceiver(receiver);
	}
	
	private TextView title;
	private Button btn_left;
	private Button btn_right;
	
	private void initTitleBar()
	{
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.FeedBack_title));
		
		btn_left = (Button)findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CloseActivity();
			}
		});
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(getString(R.string.finish));
		// The right button is hidden and its click handler does nothing.
		btn_right.setVisibility(View.GONE);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	private void initData() {

	}
	
	private TextView server_hint;
	private CheckBox check;
	private Button btn_submit;
	private void initControl() {
		server_hint = (TextView) findViewById(R.id.server_hint);
		// Wrapping the text in u tags through Html.fromHtml underlines the hint, which opens the
		// service terms screen when tapped.
		server_hint.setText(Html.fromHtml("<u>" + getString(R.string.FeedBack_hint_3) + "</u>"));
		server_hint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FeedBackActivity.this, ServcieTermActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
				
			}
		});
		
		check = (CheckBox) findViewById(R.id.check);
		// This runs only on later check changes, after btn_submit below has been assigned, so the
		// reference is set by then. Unchecking disables submit with the grey style, and checking
		// enables it with the orange one.
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (!isChecked) {
					btn_submit.setEnabled(false);
					btn_submit.setBackgroundResource(R.drawable.corner_round_btn_bg_noenable_orange_10);
					btn_submit.setTextColor(0xffdddddd);
				}
				else {
					btn_submit.setEnabled(true);
					btn_submit.setBackgroundResource(R.drawable.corner_round_btn_bg_orange_10);
					btn_submit.setTextColor(0xffffffff);
				}
				
			}
		});
		
		btn_submit = (Button) findViewById(R.id.btn_submit);
		// Starts disabled to match the unticked box, so nothing can be sent until the box is
		// ticked.
		btn_submit.setEnabled(false);
		btn_submit.setBackgroundResource(R.drawable.corner_round_btn_bg_noenable_orange_10);
		btn_submit.setTextColor(0xffdddddd);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabled before the upload so repeated taps cannot start parallel uploads; only
				// a code 900 broadcast or toggling the checkbox enables it again.
				btn_submit.setEnabled(false);
				btn_submit.setBackgroundResource(R.drawable.corner_round_btn_bg_noenable_orange_10);
				btn_submit.setTextColor(0xffdddddd);
				dialog = new ProgressDialog(FeedBackActivity.this);
				dialog.setMessage(getString(R.string.FeedBack_submiting));
				dialog.setIndeterminate(true);
				// Cancelable, so the user can close it with back; otherwise it stays until the
				// receiver dismisses it.
				dialog.setCancelable(true);
				dialog.show();
				
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Logs are copied and handed to LogApi first, then the app's log paths are
						// zipped, the zip at LogsManager's path is uploaded, and the file is
						// deleted whether or not the upload worked.
						LogApi.copyLastLog();
			            LogApi.uploadLog(4194304);
			            
			            LogUtil.zipCurrentLogPathList();
			            
			            NetHttpClient httpclient = (NetHttpClient) NetHttpClient.getInstance();
			            String result = httpclient.uploadLogFile(LogsManager.getLogsZipFilePath());
			            LogUtil.deleteFile(LogsManager.getLogsZipFilePath());
			            
			            Log.d("LogUtil", "LogUp.result = " + result);
			            
			            // Toasts on this worker thread need a Looper
			            Looper.prepare();  
			            // Success is judged only by the reply containing a fixed marker text; a
			            // null reply counts as failure.
			            if (result != null && result.contains("文件上传成功")) {
			            	Toast toasts = Toast.makeText(getApplicationContext(), "本地日志上传成功", Toast.LENGTH_SHORT);
			            	toasts.setGravity(Gravity.CENTER, 0, 0);
			            	toasts.show();
			            }
			            else {
			            	Toast toastf = Toast.makeText(getApplicationContext(), "本地日志上传失败", Toast.LENGTH_SHORT);
			            	toastf.setGravity(Gravity.CENTER, 0, 0);
			            	toastf.show();
			            }
			            Looper.loop();
			         
					}
				}).start();
				
			}
		});
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (dialog != null && dialog.isShowing()) {
            	dialog.dismiss();
            }
            // A missing extra yields -1, which falls to default: the dialog is still dismissed but
            // no toast is shown. Example: code 2 shows the timeout text and leaves the submit
            // button disabled.
            int code = intent.getIntExtra("upload_result", -1);
            switch (code) 
            {
                // Only success re-enables the submit button; codes 1 to 3 leave it disabled until
                // the checkbox is toggled.
                case 900:
                	 showToast(getString(R.string.FeedBack_RESULT_SUCCESS));
                     btn_submit.setEnabled(true);
                     btn_submit.setBackgroundResource(R.drawable.corner_round_btn_bg_orange_10);
                     btn_submit.setTextColor(0xffffffff);
                    break;
                case 3:
                	 showToast(getString(R.string.FeedBack_RESULT_NET_UNAVAILABLE));
                    break;
                case 2:
                	 showToast(getString(R.string.FeedBack_RESULT_TIMEOUT));
                    break;
                case 1:
                	 showToast(getString(R.string.FeedBack_RESULT_FAILED));
                    break;
                default:
                    break;
            }
        }
    };
    
    private void showToast(String result)
	{
	    // Uses the activity context and is called from the receiver, which LocalBroadcastManager
	    // runs on the main thread.
	    Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
	}
    
	private void CloseActivity() {// 关闭Activity步骤
		finish();
	}
	
}
