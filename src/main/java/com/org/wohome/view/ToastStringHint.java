/*
 * Shows a custom toast, centred vertically, with a text given as a string or a string resource ID.
 * Each makeText overload stores the application context and message in static fields and returns a
 * new instance. show inflates toast_hint_string and displays it with the stored duration.
 */
package com.org.wohome.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.org.wohome.main.MyApplication;
import com.org.wohome.main.R;

/**
 * 弹出的Toast
 * @类名称：ToastStringHint
 */
public class ToastStringHint extends LinearLayout {
	//定义文本提示框
	private static Context mContext=null;
	/**
	 * State is static, so show() uses the values of the latest makeText call. time keeps its last
	 * value when an overload without it is used.
	 */
	private static int time=Toast.LENGTH_SHORT;
	private static String message;
		
	public ToastStringHint(Context context) {
		super(context);
	}
	
	/**
	 * @param msg
	 * @method 弹出的文字提示
	 */
	public static ToastStringHint makeText(String msg) {
		// The application context is used, so the caller's own context is never kept.
		mContext = MyApplication.getAppContext();
		message=msg;
		return new ToastStringHint(mContext);
	}
	
	public static ToastStringHint makeText(int msg) {
		mContext = MyApplication.getAppContext();
		// The resource text is read at once, at makeText time.
		message=(String) mContext.getText(msg);
		return new ToastStringHint(mContext);
	}
	
	public static ToastStringHint makeText(String msg,int timeinfo) {		
		mContext = MyApplication.getAppContext();
		message=msg;
		time=timeinfo;
		
		return new ToastStringHint(mContext);
	}
	
	public static ToastStringHint makeText(int msg,int timeinfo) {
		mContext = MyApplication.getAppContext();
		message=(String) mContext.getText(msg);
		time=timeinfo;
		
		return new ToastStringHint(mContext);
	}

	public void show(){
		// Inflated with no parent, because the Toast takes the view itself.
		View layout = LayoutInflater.from(mContext).inflate(R.layout.toast_hint_string, null);
		TextView text_content = (TextView)layout.findViewById(R.id.text_content);
		text_content.setText(message);
		
		Toast toast = new Toast(mContext);
		// Centred vertically, offset 1 pixel on each axis.
		toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
		toast.setDuration(time);
		toast.setView(layout);
		toast.show();
	}

}
