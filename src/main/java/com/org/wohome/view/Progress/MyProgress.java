/*
 * Wraps an indeterminate ProgressDialog that every constructor but the no-argument one builds at
 * once, with an optional title and message. It is cancelable unless the four-argument form passes
 * false. showProgress and closeProgress check isShowing first, so calling either one twice in a
 * row does nothing the second time.
 */
package com.org.wohome.view.Progress;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProgress {
	private Context context = null;
	private ProgressDialog dialog = null;
	/**
	 * This form leaves the dialog null, so show and close do nothing until initProgress is called.
	 */
	public MyProgress() {
	}

	public MyProgress(Context context) {
		this.context = context;
       initProgress(null,null);
	}

	public MyProgress(Context context, String msg) {
		this.context = context;
        initProgress(null, msg);

	}
	
	
	public MyProgress(Context context, String title, String msg) {
		this.context = context;
        initProgress(title, msg);

	}
	public MyProgress(Context context, String title, String msg,boolean Cancelable) {
		this.context = context;
        initProgress(title, msg,Cancelable);

	}
	
	/**
	 * Each call makes a new dialog and drops the reference to the old one. A title that is blank
	 * after trimming is skipped, but a message is skipped only when it is empty, so a
	 * whitespace-only message is still shown.
	 */
	public void initProgress(String title,String msg) {
		dialog = new ProgressDialog(context); 
		if(title!=null&&title.trim().length()>0){
			dialog.setTitle(title);
		}
		if(msg!=null&&msg.length()>0){
			dialog.setMessage(msg); 
		}
		  dialog.setIndeterminate(true); 
		  dialog.setCancelable(true); 
	}

	
	public void initProgress(String title,String msg,boolean Cancelable) {
		dialog = new ProgressDialog(context); 
		if(title!=null&&title.trim().length()>0){
			dialog.setTitle(title);
		}
		if(msg!=null&&msg.length()>0){
			dialog.setMessage(msg); 
		}
		  dialog.setIndeterminate(true); 
		  dialog.setCancelable(Cancelable); 
	}
	
	public void showProgress() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public void closeProgress() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
}
