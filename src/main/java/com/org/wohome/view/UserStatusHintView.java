/*
 * Status banner with an icon, a progress spinner and a text, driven by an int state passed to
 * showHintView. State 3 shows the spinner for connecting. State 1 shows the success icon and hides
 * itself after 5 seconds through UIHandler. States 0 and 2 show the failure icon with
 * network-unavailable or disconnected text, and -1 hides the banner. Any other state changes
 * nothing. The views are only inflated by the (Context, AttributeSet) constructor, which
 * showHintView needs.
 */
package com.org.wohome.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.main.R;

/** 
 * @类名称：UserStatusHintView
 * @类描述：这是一个连接状态显示View
 */
public class UserStatusHintView extends LinearLayout {
	//定义TAG
	private static final String TAG = "UserStatusHintView";
	
	private RelativeLayout layout_hint = null;
	private ImageView image_hint = null;
	private ProgressBar progress = null;
	private TextView text_content = null;
	
	public UserStatusHintView(Context context) {
		super(context);
		
	}
	
	public UserStatusHintView(Context context, AttributeSet attrs){
		super(context,attrs);
		//初始化参数
		initHintView();
	}
	
	private void initHintView(){
		DebugLogs.i(TAG,"initHintView...");
		// Inflates the layout into this view as its child.
		LayoutInflater.from(getContext()).inflate(R.layout.homepagefragment_hint, this, true);
		
		layout_hint = (RelativeLayout) findViewById(R.id.layout_hint);
		image_hint = (ImageView) findViewById(R.id.image_hint);
		progress = (ProgressBar) findViewById(R.id.progress);
		text_content = (TextView) findViewById(R.id.text_content);
	}
	
    /** 
     * @param state
     * @param hint
     * @method 显示状态View
     */
    public void showHintView(int state,String hint) {
    	// Cases 3, 0 and 2 remove any pending hide message, so a 5-second hide set by an earlier
    	// state 1 cannot hide the new state.
    	switch(state){
    	case 3:
    		UIHandler.removeMessages(0);
    		layout_hint.setVisibility(View.VISIBLE);
    		image_hint.setVisibility(View.GONE);
    		progress.setVisibility(View.VISIBLE);
    		
    		// A null or empty hint uses the default string for the state.
    		if(TextUtils.isEmpty(hint)){
    			text_content.setText(getContext().getString(R.string.status_connecting_hint));
    		}else{
    			text_content.setText(hint);
    		}    			
    		break;
    	case 1:
    		layout_hint.setVisibility(View.VISIBLE);
    		image_hint.setVisibility(View.VISIBLE);
    		image_hint.setBackgroundResource(R.drawable.icon_success);
    		progress.setVisibility(View.GONE);

    		if(TextUtils.isEmpty(hint)){
    			text_content.setText(getContext().getString(R.string.status_connected_hint));
    		}else{
    			text_content.setText(hint);
    		}
    		
    		// 5秒后隐藏提示
    		UIHandler.removeMessages(0);
    		// Removing first restarts the timer: calls at 0 s and 3 s hide the banner at 8 s, not
    		// at 5 s.
    		UIHandler.sendEmptyMessageDelayed(0, 5000);
    		break;
    		
    	case 0:
    		UIHandler.removeMessages(0);
    		layout_hint.setVisibility(View.VISIBLE);	
    		image_hint.setVisibility(View.VISIBLE);
    		image_hint.setBackgroundResource(R.drawable.icon_failed);
    		progress.setVisibility(View.GONE);
    		
    		if(TextUtils.isEmpty(hint)){    			
    			text_content.setText(getContext().getString(R.string.status_network_unavailable_hint));
    		}else{
    			text_content.setText(hint);
    		}    			
    		break;
    		
    	case 2:
    		UIHandler.removeMessages(0);
    		layout_hint.setVisibility(View.VISIBLE);	
    		image_hint.setVisibility(View.VISIBLE);
    		image_hint.setBackgroundResource(R.drawable.icon_failed);
    		progress.setVisibility(View.GONE);
    		
    		if(TextUtils.isEmpty(hint)){    			
    			text_content.setText(getContext().getString(R.string.status_disconnected_hint));
    		}else{
    			text_content.setText(hint);
    		}    			
    		break;
    		
    	// A pending hide message is left in place; it only sets GONE again.
    	case -1:    		
    		layout_hint.setVisibility(View.GONE);    		
    		break;
    	}
    }
    
    /**
     * Created on the thread that builds the view, so hide messages run on that thread.
     */
    private Handler UIHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				// Guards against a view built with the one-argument constructor, whose views are
				// null.
				if(layout_hint != null){
					layout_hint.setVisibility(View.GONE);
				}
				break;	
			}
		}
	};
    
}
