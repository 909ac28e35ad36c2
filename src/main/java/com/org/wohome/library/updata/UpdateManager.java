/*
 * Decides from a server-supplied SystemVersion whether the installed app needs updating, prompts
 * the user, downloads the package and launches the installer. checkUpdate compares the installed
 * version code with the server's through VersionStringComparator and picks a dialog variant. The
 * dialog's button starts a background thread that streams the file to external storage when it is
 * mounted, or to app-private storage otherwise. The thread reports progress, completion and
 * failure to a main-thread Handler as message codes, and the handler updates the progress dialog,
 * shows toasts or calls installApk. The progress and cancelUpdate fields are shared between the
 * download thread and the handler's thread.
 */
package com.org.wohome.library.updata;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.org.wohome.library.data.entity.SystemVersion;
import com.org.wohome.library.data.shared_prefs.Collections;
import com.org.wohome.library.tools.Util;
import com.org.wohome.library.value.Constant;
import com.org.wohome.main.R;
import com.org.wohome.view.Dialog.DownloadDialog;
import com.org.wohome.view.Dialog.UpdateDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager {
	public static final String TAG = "UpdateManager";
	private static UpdateManager sInstance = null;
	/**
	 * Message codes the download thread posts to mHandler; each one selects a branch of
	 * handleMessage.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int UPDATE_DOWNLOADERROR = 3;
	private static final int UPDATE_FAIL = 4;
	
	/**
	 * Dialog variants for showNoticeDialog; the values 0 and 1 also serve as the two modes
	 * checkUpdate accepts.
	 */
	private static final int UPDATE_TYPE_DEFAULT = 0;
	private static final int UPDATE_TYPE_FORCE = 1;
	private static final int UPDATE_TYPE_LATER_HINT = 2;
	private static final int UPDATE_TYPE_NOT = 3;
	
	public SystemVersion version = null;
	public String apkName = "wojiashixun.apk";
	private Context mContext;

	/**
	 * Target directory while external storage is mounted; installApk overwrites it with the app's
	 * files directory in the other case.
	 */
	private String mSavePath = Constant.APKPATH;

	private DownloadDialog downloadDialog;
	
	/**
	 * Percentage written by the download thread and read by the handler on each DOWNLOAD message.
	 */
	private int progress;
	
	/**
	 * Checked after every chunk; when true the copy loop ends without posting DOWNLOAD_FINISH, so
	 * no install starts.
	 */
	private boolean cancelUpdate = false;

	public UpdateManager(Context context, SystemVersion version) {
		this.mContext = context;
		this.version = version;
	}

	/**
	 * Lazily creates the shared manager; later calls return that instance and ignore their context
	 * and version arguments.
	 */
	public synchronized static UpdateManager getInstance(Context context, SystemVersion version){
		if(sInstance == null){
			sInstance = new UpdateManager(context, version);
		}
		return sInstance;
	}
	
	/**
	 * Mode 0 shows a dialog only when a newer version exists, choosing the forced variant when
	 * isforceUpdate agrees. Mode 1 shows either an update offer or a no-update notice. Other
	 * values do nothing.
	 */
	public void checkUpdate(int upType) {
		switch (upType) {
		case UPDATE_TYPE_DEFAULT:
			if (isUpdate()) {
				if (isforceUpdate()) {
					showNoticeDialog(UPDATE_TYPE_FORCE);
				} else {
					showNoticeDialog(UPDATE_TYPE_DEFAULT);
				}
			}
			break;
		case UPDATE_TYPE_FORCE:
			if (isUpdate()) {
				showNoticeDialog(UPDATE_TYPE_DEFAULT);
			} else {
				showNoticeDialog(UPDATE_TYPE_NOT);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * True only when both version strings are non-empty and the server's sorts strictly after the
	 * installed one. For example, server "2.1.0" against installed "2.0.9" differs at the second
	 * part, 1 versus 0, so the result is true. A null version object or missing fields give false.
	 */
	public boolean isUpdate() {
		boolean isupdate = false;
	
		if (version != null ) {
			
			String newVerCode = Util.getVersionCode(mContext);
			
			String hisVerCode = "";
			if (version.getClientVersion() != null &&  version.getClientVersion().getVersionInfo() != null) {
				hisVerCode = version.getClientVersion().getVersionInfo().trim();
			}
			
			if (!TextUtils.isEmpty(newVerCode) &&  !TextUtils.isEmpty(hisVerCode)
					&& VersionStringComparator.getInstance().compare(hisVerCode, newVerCode) > 0) {
				isupdate = true;
			}
		}

		return isupdate;
	}

	/**
	 * A match in the proVersion list forces the update first; only when there is none does the
	 * mandatory flag decide.
	 */
	private boolean isforceUpdate() {
		boolean isForceUpdate = false;

		if (version != null ) {
			String newVerCode = Util.getVersionCode(mContext);
			String hisCode = "";
			if (version.getClientVersion() != null && version.getClientVersion().getMandatoryFlag() != null) {
				hisCode = version.getClientVersion().getMandatoryFlag().trim();
			}
			
			String hisName = "";
			if (version.getClientVersion() != null &&  version.getClientVersion().getMandatoryVersionInfo() != null) {
				hisName = version.getClientVersion().getMandatoryVersionInfo().trim();
			}
			
			
			String codeValue = ""; 
			if (version != null && version.getClientVersion() != null && version.getClientVersion().getProVersion() != null) {
				codeValue = version.getClientVersion().getProVersion().trim();
			}
			
			
			// Flag "1": always force; "2": force up to the mandatory version; "3": force from it on
			if (!TextUtils.isEmpty(newVerCode) &&  !TextUtils.isEmpty(codeValue) 
					&& codeValue.indexOf(newVerCode) != -1) {
				isForceUpdate = true;
			} else if (!TextUtils.isEmpty(hisCode)) {
				if ("1".equals(hisCode)) {
					isForceUpdate = true;
				} else if (!TextUtils.isEmpty(newVerCode) && !TextUtils.isEmpty(hisName)) {
					// With mandatory version "3.0", flag 2 forces installed "2.5" but not "3.1",
					// and flag 3 forces "3.1" but not "2.5"; both flags force "3.0" itself.
					if ("2".equals(hisCode)
							&& VersionStringComparator.getInstance().compare(hisName, newVerCode) >= 0 ) {
						isForceUpdate = true;
					} else if ("3".equals(hisCode)
							 && VersionStringComparator.getInstance().compare(newVerCode, hisName) >= 0 ) {
						isForceUpdate = true;
					}
				}
			}
		}
		return isForceUpdate;
	}

	/**
	 * Builds an UpdateDialog from the server's description and the buttons for the given variant,
	 * then shows it. In the forced variant the only button handler never calls dismiss.
	 */
	private void showNoticeDialog(int updateType) {
		UpdateDialog.Builder builder = new UpdateDialog.Builder(mContext);
		builder.setTitle(R.string.soft_update_title);
		// Falls back to the default info text when the server sent no description.
		if(version.getClientVersion() != null &&  version.getClientVersion().getVersionDescription() != null) {
		    builder.setMessage(version.getClientVersion().getVersionDescription().trim());
		} else {
			 builder.setMessage(R.string.soft_update_info);
		}
		switch (updateType) {
		case UPDATE_TYPE_DEFAULT:
			builder.setPositiveButton(R.string.soft_update_updatebtn,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							showDownloadDialog();
						}
					});
			builder.setNegativeButton(R.string.soft_update_later,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			break;
		case UPDATE_TYPE_FORCE:
			builder.setPositiveButton(R.string.soft_update_Mandatory,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							showDownloadDialog();
						}
					});
			break;
		case UPDATE_TYPE_LATER_HINT:
			builder.setPositiveButton(R.string.soft_update_updatebtn,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							showDownloadDialog();
						}
					});
			builder.setNegativeButton(R.string.soft_update_later,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			break;
		
		case UPDATE_TYPE_NOT:
			// Notice variant: the message joins the app name, the installed version code and a
			// no-update text; its button has no listener.
			String currentVersion = Util.getVersionCode(mContext);
			builder.setTitle(R.string.warm_hint);
			builder.setMessage(mContext.getString(R.string.app_name) + currentVersion + mContext.getString(R.string.soft_update_no));
			builder.setPositiveButton(R.string.sure,null);
			break;
			
		default:
			break;
		}
		builder.create().show();
	}

	/**
	 * Creates and shows the progress dialog only on the first call, then starts a new download
	 * thread on every call.
	 */
	@SuppressWarnings("static-access")
	private void showDownloadDialog() {
		if (downloadDialog == null && mContext != null) {
			downloadDialog = new DownloadDialog(mContext,
					R.style.MyDialog);
			downloadDialog.show();
			downloadDialog.setTitle(R.string.soft_downloading);
			downloadDialog.setProgress(0);
		}
		downloadApk();
	}

	@SuppressWarnings("static-access")
	private void downloadApk() {
		new downloadApkThread().start();
	}

	/**
	 * Runs off the main thread because Android rejects network I/O there, and reports to the UI
	 * only through mHandler.
	 */
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				String filename = "";
				if (version.getClientVersion().getVersionUrl() != null) {
					filename = version.getClientVersion().getVersionUrl().trim();
				}

				// If Util.isVailable rejects the URL, the thread posts UPDATE_DOWNLOADERROR and
				// returns before connecting.
				if(!Util.isVailable(filename)) {
					mHandler.sendEmptyMessage(UPDATE_DOWNLOADERROR);
					return;
				}

				URL url = new URL(filename);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				// Size from the response header, used as the progress denominator; 512 KB read of
				// a 2048 KB package gives 25.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();

				// This storage choice must agree with the one installApk makes, since installApk
				// looks for the file under the same rule.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {

					File file = new File(mSavePath);
					if (!file.exists()) {
						// mkdir creates only the last directory level, so the parent must already
						// exist.
						file.mkdir();
					}
					
					File apkFile = new File(mSavePath, apkName);
					FileOutputStream fos = new FileOutputStream(apkFile);

					int count = 0;
					byte buf[] = new byte[1024];

					// Each pass posts DOWNLOAD before it checks for the end of the stream. A read
					// of zero or fewer bytes ends the copy and posts DOWNLOAD_FINISH, which
					// triggers installation.
					do {
						int numread = is.read(buf);
						count += numread;
						progress = (int) (((float) count / length) * 100);
						mHandler.sendEmptyMessage(DOWNLOAD);
						if (numread <= 0) {
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);
					fos.close();
					is.close();
				} else {
					// Without mounted external storage, the file goes to the app's files
					// directory, opened world-readable.
					FileOutputStream output = mContext.openFileOutput(apkName,
							Context.MODE_WORLD_READABLE);
					int count = 0;
					byte buf[] = new byte[1024];

					do {
						int numread = is.read(buf);
						count += numread;
						progress = (int) (((float) count / length) * 100);
						mHandler.sendEmptyMessage(DOWNLOAD);
						if (numread <= 0) {
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						output.write(buf, 0, numread);
					} while (!cancelUpdate);
					output.close();
					is.close();
				}
			} catch (Exception e) {
				// Any exception during connection or copying is reported as UPDATE_FAIL.
				mHandler.sendEmptyMessage(UPDATE_FAIL);
				e.printStackTrace();
			}
			// Reached after completion, cancellation or failure alike; the early return for a
			// rejected URL skips it.
			if (downloadDialog != null) {
				downloadDialog.dismiss();
			}
		}
	}

	/**
	 * Bound to the Looper of the thread that constructs the manager, so dialog and toast updates
	 * from the download thread run there.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				if (downloadDialog != null && downloadDialog.isShowing()) {
					downloadDialog.setProgress(progress);
				}
				break;
			// Installation starts only from this message, after the last chunk has been written.
			case DOWNLOAD_FINISH:
				installApk();
				break;
				
			case UPDATE_FAIL:
				Toast.makeText(mContext,R.string.soft_update_error , Toast.LENGTH_SHORT).show();
				break;
				
			case UPDATE_DOWNLOADERROR:
				Toast.makeText(mContext,R.string.soft_update_url_error , Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Resets the "guideStatus" preference, then opens the package installer on the saved file and
	 * ends the process with System.exit. If the file is missing, it returns before exiting.
	 */
	@SuppressWarnings("deprecation")
	private void installApk() {
		new Collections(mContext, 2).writeBooleanData("guideStatus", false);
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File apkfile = new File(mSavePath, apkName);
			if (!apkfile.exists()) {
				return;
			}
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			mContext.startActivity(i);
		} else {
			// Points mSavePath at the files directory, where openFileOutput wrote the package, and
			// passes the full path to Util.PermissionDenied before building the intent.
			File file = mContext.getFilesDir();
			mSavePath = file.getAbsolutePath().toString();
			Util.PermissionDenied(mSavePath+"/"+apkName);
			File apkfile = new File(mSavePath, apkName);
			if (!apkfile.exists()) {
				return;
			}
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.fromFile(apkfile),
					"application/vnd.android.package-archive");
			mContext.startActivity(i);
		}
		
		System.exit(0);
	}
}
