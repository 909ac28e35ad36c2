/*
 * Shows a full-screen translucent popup with three buttons: pick a photo, take a photo or record a
 * video for a chat. A constructor stores the Activity and an optional peer number, then
 * initPopuWindows inflates the layout and wires each button to this listener. showMenu must be
 * called afterwards, and the Activity must contain a view whose id is Layout. onClick dismisses
 * the popup, then starts the activity that matches the tapped button.
 */
package com.org.wohome.activity.message.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.Message;
import com.org.wohome.activity.message.PhotographActivity;
import com.org.wohome.activity.message.PickOrTakeImageActivity;
import com.org.wohome.activity.message.VideoRecordActivity;
import com.org.wohome.library.tools.CameraUtils;
import com.org.wohome.library.tools.ImageUtils;
import com.org.wohome.main.R;

public class SendMessageMenu implements View.OnClickListener
{
	
	private PopupWindow popup;
	
	private Activity context = null;
	/**
	 * The peer number passed to the photo picker and the video recorder. It is null unless the
	 * String constructor was used.
	 */
	private String number = null;
	private Message message = null;
	

	private static final String TAG = "WoHome_UI";

	
	public SendMessageMenu(){}
	
	public SendMessageMenu(Activity context){
		this.context = context;
		initPopuWindows();
	}
	
	public SendMessageMenu(Activity context, Message message){
		this.context = context;
		this.message = message;
		initPopuWindows();
	}
	
	public SendMessageMenu(Activity context, String number){
		this.context = context;
		this.number = number;
		initPopuWindows();
	}
	
	public void initPopuWindows(){
		RelativeLayout lay = (RelativeLayout) View.inflate(context, R.layout.pop_send_message_menu, null);
		// A tap on the backdrop also reaches onClick, which dismisses the popup and matches no
		// button case.
		lay.setOnClickListener(this);
		// The background lets outside touches dismiss the popup.
		popup = new PopupWindow(lay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.translucent_bg));
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.update();
		
		Button btn_send_photo = (Button)lay.findViewById(R.id.btn_send_photo);
		btn_send_photo.setOnClickListener(this);
		Button btn_send_camera = (Button)lay.findViewById(R.id.btn_send_camera);
		btn_send_camera.setOnClickListener(this);
		Button btn_send_video = (Button)lay.findViewById(R.id.btn_send_video);
		btn_send_video.setOnClickListener(this);
	}
	
	public void showMenu(){
		if (null != popup && !popup.isShowing())
		{
			popup.showAtLocation((View) context.findViewById(R.id.Layout), Gravity.CENTER, 0, 0);			
		}
	}

	@Override
	public void onClick(View v)
	{
		if (null != popup) popup.dismiss();
		// This is a local that is never assigned, so both the photo and video intents carry a null
		// GroupConversation extra.
		GroupConversation groupConversation=null;
		switch(v.getId()){
		case R.id.btn_send_photo: 
			Intent intent_photo = new Intent(this.context, PickOrTakeImageActivity.class);
			intent_photo.putExtra("GroupConversation", groupConversation);
			intent_photo.putExtra("Number", number);
			intent_photo.setAction("setContent");
			this.context.startActivity(intent_photo);
			break;	
		case R.id.btn_send_camera: 
			// PhotographActivity opens only when ImageUtils.createFile returns true. Unlike the
			// other two paths, it receives no number.
			if(ImageUtils.createFile(context)){
			Intent intent = new Intent(this.context,PhotographActivity.class);
			intent.setAction("setContent");
			context.startActivity(intent);
			}
			break;
		case R.id.btn_send_video: 
			// Recording starts only if the camera can be used; otherwise a toast reports that it
			// is unavailable. Here the number goes under MessageNumber rather than Number.
			if (CameraUtils.isCameraCanUse()){
				Intent intent1 = new Intent(this.context,VideoRecordActivity.class);
				intent1.putExtra("GroupConversation", groupConversation);
				intent1.putExtra("MessageNumber", number);
				context.startActivity(intent1);
			}else{
				Toast.makeText(context, "摄像头不可用", Toast.LENGTH_LONG).show();
			}
		
			break;
		}
	}

}
