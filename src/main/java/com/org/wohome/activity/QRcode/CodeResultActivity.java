/*
 * Takes the text decoded from a scanned QR code, repairs its character encoding and routes it by
 * content. A web link ending in .apk is downloaded to external storage behind a progress dialog
 * and then handed to the package installer, and any other web link opens in a browser. Card-style
 * text is parsed into items shown in a grid, with a button that opens the new-contact screen, and
 * anything else is shown as plain text. The download runs on a worker thread that reports
 * progress, completion and failure to a handler on the main thread through message codes. That
 * thread shares the progress, cancel flag and dialog fields with the activity.
 */
package com.org.wohome.activity.QRcode;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Contacts;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.org.wohome.library.data.entity.Contents;
import com.org.wohome.library.data.entity.Item;
import com.org.wohome.library.data.entity.ScanResult;
import com.org.wohome.library.tools.CloseUtils;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class CodeResultActivity extends BaseActivity {

	/**
	 * Static holder read by the add-contact button; when it is null the button does nothing, and
	 * each field it supplies is trimmed before use.
	 */
	public static ScanResult scanResult = null;
	
	/**
	 * Message codes posted by the download thread to mHandler; the failure signal is the literal
	 * 3, used both in the thread and in the handler.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	
	private TextView title;
	private Button btn_left;
	private Button btn_right;

	/**
	 * Decoded scan text set by initData; it stays null if the GB2312 decoding throws.
	 */
	String result=null;   //结果 
	List<Item> list ;
	List<Item> cardList = null;
	TextView tv;

	private GridView listView;
	private Button button;
	private MyAdapter adapter;	

	
	// 更新进度条
	private ProgressBar mProgress;
	/**
	 * Percentage written by the download thread and read by the handler each time it receives a
	 * DOWNLOAD message.
	 */
	private int progress;
	private Dialog mDownloadDialog;
	
	/**
	 * Link to download, copied from result only in the apk case; the thread skips the transfer
	 * when it is empty.
	 */
	private String fileUrl = "";
	/**
	 * Set from the main thread by either cancel path of the dialog and checked by the download
	 * loop after each chunk, so a cancel stops the transfer at the next chunk of up to 1024 bytes.
	 */
	private boolean cancelUpdate = false;
	/* 下载保存路径 */
	private String mSavePath = Environment.getExternalStorageDirectory().toString() + "/download_apk/";
	/* 保存文件名 */
	private String fileName = "Download_App.apk";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.code_result);
		initTitleBar();
		// initData must run before initControl, which branches on the result it decodes.
		initData();
		initControl();

		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/*
	 * Back键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first Back press of a key repeat closes the screen, so holding the key does not
		// call finish again; false is returned in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			CloseActivity();
		}
		return false;
	}
	/**
	 * 关闭当前Activity，并且加上动画效果
	 */
	private void CloseActivity() {
		CodeResultActivity.this.finish();
		// The slide animation is applied right after finish so it replaces the default exit
		// transition.
		CodeResultActivity.this.overridePendingTransition(R.anim.in_from_left,
				R.anim.out_from_right);
	}
	/**
	 * 初始化上部标题
	 */
	private void initTitleBar(){
		title = (TextView)findViewById(R.id.title);
		title.setText(getString(R.string.my_code_result_hint));

		btn_left = (Button)findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CloseActivity();
			}
		});
		
		btn_right = (Button)findViewById(R.id.btn_right);
		// The right title button is hidden and its listener does nothing on this screen.
		btn_right.setVisibility(View.GONE);
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}
	private void initData(){
		
		// 从扫描结果中获取扫描结果
		Intent intent = getIntent();
		// The raw text arrives in the launching intent's "result" extra.
		String rawResult =   intent.getStringExtra("result");
		String encoding = Util.getEncoding(rawResult.toString());
		
		try {  
            // ISO-8859-1 maps each character to exactly one byte, so getBytes gives back the
            // original bytes, which are then decoded again as GB2312 to recover Chinese text; for
            // any other reported encoding the string is kept as is.
            if (encoding.equals("ISO-8859-1")) {   
                result = new String(rawResult.toString().getBytes("ISO-8859-1"), "GB2312");   
            }else{
            	result=rawResult.toString();
            }
        } catch (UnsupportedEncodingException e) {  
            e.printStackTrace();   
        }
		
	}
	private void initControl(){
		tv=(TextView)findViewById(R.id.testtv);
		
		listView = (GridView)findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				// Every position case is empty, so tapping a grid item has no effect.
				switch (position) {
				case 0:
					
					break;
				case 1:
					
					break;
				case 2:
					
					break;
				case 3:
					
					break;
				}
			}
		});
		button=(Button)findViewById(R.id.add_btn);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the contact from scanResult rather than from the cardList shown in the
				// grid; absent fields stay null and are dropped by putExtra.
				if(scanResult != null){
					String name = null;
					String phone = null;
					String email = null;
					String note = null;
					String address = null;
					String org = null;
					String title = null;

					if(scanResult.getNames() != null){
						name = scanResult.getNames().trim();
					}
					
					if(scanResult.getPhoneNumbers() != null){
						phone = scanResult.getPhoneNumbers().trim();
					}
					
					if(scanResult.getEmails() != null){
						email = scanResult.getEmails().trim();
					}
					
					if(scanResult.getNote() != null){
						note = scanResult.getNote().trim();
					}
					
					if(scanResult.getAddresses() != null){
						address = scanResult.getAddresses().trim();
					}
					
					if(scanResult.getOrg() != null){
						org = scanResult.getOrg().trim();
					}
					
					if(scanResult.getTitle() != null){
						title = scanResult.getTitle().trim();
					}
					addContact(name, phone, email, note, address, org, title);
				}
			}
		});
		
		if(Util.isVailable(result)){
			// The order of tests matters: web links are checked first, and the specific VCARD,
			// MECARD and CARD prefixes come before the catch-all that accepts CARD anywhere; for
			// example "BEGIN:VCARD..." also contains CARD but is taken by the VCARD branch first.
			if(result.startsWith("http://") || result.startsWith("https://")){
				
				//类型为：apk
				if(result.endsWith(".apk")){
					
					Log.i("TAG", "类型：.apk");
					fileUrl = result;
					showDownloadDialog();
				}
				//类型为：网址
				else{
					Log.i("TAG", "类型：网址");
					startActivity(
							new Intent(Intent.ACTION_VIEW, Uri.parse(result)));
				}				
			}
			//类型：VCARD
			else if(result.startsWith("BEGIN:VCARD")){
				Log.i("TAG", "类型：VCARD");
				// Any previous list is emptied before the parser's new list replaces it; showList
				// then binds the new list.
				if(cardList != null){
					cardList.clear();
				}
				
				cardList = CardResultParser.VCardParser(result);
				showList();
			}
			//类型：MECARD
			else if(result.startsWith("MECARD:")){
				Log.i("TAG", "类型：MECARD");
				if(cardList != null){
					cardList.clear();
				}
				cardList = CardResultParser.MECardParser(result);
				showList();
			}
			//类型：CARD
			else if(result.startsWith("CARD")){
				Log.i("TAG", "类型：CARD");
				if(cardList != null){
					cardList.clear();
				}
				cardList = CardResultParser.CardParser(result);
				showList();
			}
			//类型：xxCARD
			else if(result.indexOf("CARD") != -1){
				Log.i("TAG", "类型：xxCARD");
				if(cardList != null){
					cardList.clear();
				}
				
				cardList = CardResultParser.CardParser(result);
				showList();
			}
			else 
			{
				Log.i("TAG", "类型：其他");
				// Plain text: the grid and add button are hidden and the raw text is shown
				// instead.
				listView.setVisibility(View.GONE);
				button.setVisibility(View.GONE);
				tv.setVisibility(View.VISIBLE);

				if (result != null) {
					tv.setText(result);
				}
			}
		
		}
	}
	/**
	 * 显示名片数据
	 */
	private void showList(){
		listView.setVisibility(View.VISIBLE);
		button.setVisibility(View.VISIBLE);
		tv.setVisibility(View.GONE);
		
		// A new adapter is created on each call, so the grid shows the latest cardList.
		adapter = new MyAdapter(CodeResultActivity.this, cardList);
		listView.setAdapter(adapter);
	}
	
	/**
	 * 把从名片获取的信息写入通讯录
	 */
	private void addContact(String names, String phoneNumbers, String emails,
			String note, String address, String org, String title) {
		// ACTION_INSERT on the contacts People URI opens the system's new-contact screen,
		// prefilled with the extras below.
		final Intent intent = new Intent(Intent.ACTION_INSERT,Contacts.People.CONTENT_URI);
		putExtra(intent, "name", names == null ? null : names);
		putExtra(intent, Contents.PHONE_KEYS[0], phoneNumbers);
		putExtra(intent, Contents.EMAIL_KEYS[0], emails);
		putExtra(intent, "notes", note);
		putExtra(intent, "postal", address);
		putExtra(intent, "company", org);
		putExtra(intent, "job_title", title);
		// Lets the contacts screen be cleared from this task when the task is reset from the
		// launcher.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		startActivity(intent);
	}
	private static void putExtra(final Intent intent, final String key,final String value) {
		// Null or empty values are skipped, so the insert screen receives only the fields the card
		// carried.
		if (value != null && value.length() > 0) 
		{
			intent.putExtra(key, value);
		}
	}	
	/**
	 * 显示软件下载对话框
	 */
	private void showDownloadDialog() {
		// 构造软件下载对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.soft_downloading);
		// 给下载对话框增加进度条
		final LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		// 取消更新
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 设置取消状态
				cancelUpdate = true;
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// 设置取消状态
				cancelUpdate = true;
			}
		});
		mDownloadDialog = builder.create();
		// The dialog is shown before the thread starts, so mProgress exists by the time the first
		// DOWNLOAD message is handled.
		mDownloadDialog.show();
		// 开启下载安装更新
		downloadApk();
	}
	/**
	 * 下载apk文件线程
	 */
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			InputStream is = null;
			FileOutputStream fos = null;
			HttpURLConnection conn = null;
			// The transfer runs only when external storage is mounted and fileUrl is non-empty;
			// otherwise the thread goes straight on to dismissing the dialog.
			try {
				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					if (null != fileUrl && !"".equals(fileUrl)) {
						URL url = new URL(fileUrl);
						// 创建连接 
						conn = (HttpURLConnection) url
								.openConnection();
						// The content length read after connecting is the divisor for the progress
						// percentage.
						conn.connect();
						// 获取文件大小
						int length = conn.getContentLength();
						// 创建输入流
						is = conn.getInputStream();
						File file = new File(mSavePath);
						// 判断文件目录是否存在
						if (!file.exists()) {
							// Creates the download_apk folder, including its parents, on first
							// use.
							file.mkdirs();
						}
						
						if(fileUrl != null && !"".equals(fileUrl))
						{
							String[] arr  = fileUrl.split("/");
						}
						// The file name is fixed, so each download overwrites the previous APK at
						// the same path.
						File apkFile = new File(mSavePath + fileName);						
						
						fos = new FileOutputStream(apkFile);
						int count = 0;
						// 缓存
						byte buf[] = new byte[1024];
						// 写入到文件中
						do 
						{
							int numread = is.read(buf);
							// Progress is the share of bytes read so far; for example 512 of 2048
							// bytes gives 25.
							count += numread;
							// 计算进度条位置
							progress = (int) (((float) count / length) * 100);
							// 更新进度
							mHandler.sendEmptyMessage(DOWNLOAD);
							// A read of zero or fewer bytes marks the end of the stream and
							// triggers installation through the handler.
							if (numread <= 0) {
								// 下载完成
								mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
								break;
							}
							// 写入文件
							fos.write(buf, 0, numread);
						} while (!cancelUpdate);// 点击取消就停止下载.
						fos.close();
						is.close();
					}
				}
			} catch (Exception e) {
				// 下载失败
				mHandler.sendEmptyMessage(3);
				// Any exception, such as a malformed URL or a network error, has posted code 3
				// above, which the handler turns into the error toast.
				e.printStackTrace();
			} finally {
				// Closes both streams and the connection whether the loop ended normally, by
				// cancel or by exception.
				CloseUtils.closeable(fos);
				CloseUtils.closeable(is);
				if (conn != null) {
					conn.disconnect();
				}
			}
			// 取消下载对话框显示
			mDownloadDialog.dismiss();
		}
	};
	/**
	 * Created on the main thread with that thread's Looper, so messages from the download thread
	 * are handled where views may be changed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 正在下载
			case DOWNLOAD:

				// 设置进度条位置
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:

				// 安装文件
				installApk();
				break;
			// Code 3 is the failure signal from the download thread.
			case 3:

				Toast.makeText(CodeResultActivity.this,R.string.soft_update_url_error,
						Toast.LENGTH_SHORT).show();				
				break;
			default:
				break;
			}
		};
	};
	/**
	 * 下载文件
	 */
	private void downloadApk() {
		downloadApkThread thread = new downloadApkThread();
		thread.start();
	}
	
	/**
	 * 安装APK文件
	 */
	private void installApk() {
		File apkfile = new File(mSavePath, fileName);
		// Returns quietly if the file is missing, for instance when nothing was downloaded.
		if (!apkfile.exists()) {
			return;
		}
		// 通过Intent安装APK文件
		Intent intent = new Intent();
		// NEW_TASK plus the package-archive MIME type on a file URI hand the APK to the system
		// installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkfile),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
}
