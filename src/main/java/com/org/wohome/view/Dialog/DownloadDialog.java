/*
 * A title-less dialog that inflates a download layout with a title, a progress bar and two
 * buttons, and both buttons simply dismiss it. Callers must create and show it first, because
 * setTitle and setProgress write into views that are only looked up in onCreate.
 */
package com.org.wohome.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.org.wohome.main.R;

public class DownloadDialog extends Dialog  implements View.OnClickListener{

	private Context context;
	private TextView dialog_title;
	private ProgressBar dialog_progress;
	
	public DownloadDialog(Context context) {
		super(context);
		this.context = context;
	}
	/**
	 * With a theme, touching outside does not cancel the dialog; the one-argument constructor
	 * keeps the platform default.
	 */
	public DownloadDialog(Context context,int theme) {
		super(context,theme);
		this.context = context;
		setCanceledOnTouchOutside(false);
	}
	public DownloadDialog(Context context,int theme,boolean isTouchOutside) {
		super(context,theme);
		this.context = context;
		setCanceledOnTouchOutside(isTouchOutside);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.dialog_download);
		
		init();
	}
	public void init() {
		dialog_title = (TextView) findViewById(R.id.dialog_title);
		dialog_progress = (ProgressBar) findViewById(R.id.update_progress);
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		Button btn_cancle = (Button) findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(this);
	}
	public void setTitle(String strTitle) {
		dialog_title.setText(strTitle);
	}
	@Override
	public void setTitle(int resTitle) {
		dialog_title.setText(context.getString(resTitle));
	}
	/**
	 * Values outside 0 to 100 are ignored, so 150 or -1 leaves the bar unchanged.
	 */
	public void setProgress(int progress) {
		if (progress >=0 && progress<=100) {
			dialog_progress.setProgress(progress);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			dismiss();
			break;
		case R.id.btn_cancle:
			dismiss();
			break;
		default:
			break;
		}
	}
	/**
	 * Returns false without calling super, so the base Dialog key handling is skipped and the back
	 * key does not close the dialog.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
}
