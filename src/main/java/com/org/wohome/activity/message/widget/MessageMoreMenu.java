/*
 * Builds a full-screen translucent popup offering add-contact, save-to-phone and delete actions
 * for one chat message, and carries out the chosen action. A constructor stores the context and
 * message, then calls initPopuWindows to inflate the layout and wire each button to this listener.
 * showMenu must be called afterwards, and it needs the context to be an Activity with a view whose
 * id is Layout. onClick dismisses the popup first, then dispatches to AddFriends, SaveMessage or
 * DeleteMessage, each of which acts on the message given at construction.
 */
package com.org.wohome.activity.message.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.message.FileMessage;
import com.huawei.rcs.message.ImageMessage;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.VideoMessage;
import com.org.wohome.activity.dial.AddFriendActivity;
import com.org.wohome.activity.message.ConversationPageFragment;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.logs.LogsManager;
import com.org.wohome.library.message.AsyncTask.DeleteMessagesAsyncTask;
import com.org.wohome.library.message.MessageManager;
import com.org.wohome.library.tools.FileUtils;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.SDCardUtils;
import com.org.wohome.main.MyApplication;
import com.org.wohome.main.R;

import java.io.File;
import java.util.LinkedList;

public class MessageMoreMenu implements View.OnClickListener
{
	
	/**
	 * Created by initPopuWindows. It stays null with the no-argument constructor, which is why
	 * showMenu and onClick check it.
	 */
	private PopupWindow popup;
	
	private Context context = null;
	private Message message = null;

	private static final String TAG = "MessageMoreMenu";

	
	/**
	 * Leaves context, message and popup null, so showMenu does nothing.
	 */
	public MessageMoreMenu(){}
	
	public MessageMoreMenu(Context context, Message message){
		this.context = context;
		this.message = message;
		// Type 0 means the add-contact row and its divider are shown.
		initPopuWindows(0);
	}
	
	public MessageMoreMenu(Context context, Message message, int type){
		this.context = context;
		this.message = message;
		initPopuWindows(type);
	}
	
	
	/**
	 * Type 0 shows the add-contact row and its divider, type 1 hides both, and any other value
	 * leaves them as the layout defines them. The root layout also gets this listener, so a tap on
	 * the translucent backdrop reaches onClick, dismisses the popup and matches no case.
	 */
	public void initPopuWindows(int type){
		RelativeLayout lay = (RelativeLayout) View.inflate(context, R.layout.pop_message_more_menu, null);
		lay.setOnClickListener(this);
		popup = new PopupWindow(lay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.translucent_bg));
		// Focus, outside touch and the background drawable together let a tap outside the content
		// or the back key close the popup.
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.update();
		TextView addContact = (TextView) lay.findViewById(R.id.addContact);
		View line1 = (View) lay.findViewById(R.id.line1);
		addContact.setOnClickListener(this);
		switch(type){
		case 0: addContact.setVisibility(View.VISIBLE); line1.setVisibility(View.VISIBLE); break;
		case 1: addContact.setVisibility(View.GONE); line1.setVisibility(View.GONE); break;
		default: break;
		}
		TextView saveToPhone = (TextView) lay.findViewById(R.id.saveToPhone);
		saveToPhone.setOnClickListener(this);
		TextView deleteMsg = (TextView) lay.findViewById(R.id.deleteMsg);
		deleteMsg.setOnClickListener(this);
	}
	
	public void showMenu(){
		if (null != popup && !popup.isShowing())
		{
			// The cast assumes the context is an Activity. The popup is centred over that
			// activity's Layout view.
			popup.showAtLocation((View) ((Activity) context).findViewById(R.id.Layout), Gravity.CENTER, 0, 0);			
		}
	}

	@Override
	public void onClick(View v)
	{
		// Dismissing before the dispatch closes the menu even when the chosen action ends up doing
		// nothing.
		if (null != popup) popup.dismiss();
		switch(v.getId()){
		case R.id.addContact: if (null != message) AddFriends(message);break;
		// Saving goes ahead only for messages that MessageManager reports as received; other
		// messages are ignored without feedback.
		case R.id.saveToPhone: if (null != message && MessageManager.isRECVMessage(context, message)) {SaveMessage(message); LogsManager.logsRecord("保存到本地", "UI -> UI", "");}break;
		case R.id.deleteMsg: if (null != message) DeleteMessage(message);break;
		}
	}
	
	private void AddFriends(Message message)
	{
		if (null != message)
		{
			String phone = "";
			// A null peer number becomes the empty string, and that empty value is what the lookup
			// and AddFriendActivity receive.
			if (null != message.getPeer().getNumber()) phone = message.getPeer().getNumber().trim();
			// An existing contact only produces a toast; otherwise AddFriendActivity opens with
			// the trimmed number under the Number extra.
			if (PhoneUtils.isExistUserByNumber(context, phone))
			{
				Toast.makeText(context, R.string.contact_exist, Toast.LENGTH_LONG).show();
			}
			else
			{
	    		Intent intent = new Intent(context, AddFriendActivity.class);
	    		intent.putExtra("Number", phone);
	    		context.startActivity(intent);				
			}
		}
	}

	private void DeleteMessage(Message message) {
		// Only image and video messages are deleted. Other message kinds, and types 74 and 75,
		// leave the message untouched.
		if (null != message && (message instanceof ImageMessage || message instanceof VideoMessage)){
			
			switch(message.getType()){
			case 74:
			case 75:
			
			break;
			default:
			// The message is removed from both the received and the sent lists before the storage
			// deletion is queued.
			MessageManager.getInstance().deleteAcceptMessageList(message);
			MessageManager.getInstance().deleteSendedMessageList(message);
			
			LinkedList<Message> messageList = new LinkedList<Message>();
			messageList.add(message);
			// Storage deletion runs as a background task built with the application instance and
			// given a one-element list.
			new DeleteMessagesAsyncTask(MyApplication.getInstance()).execute(messageList);
			// Sets a flag so ConversationPageFragment reloads later. The success toast appears
			// before the background task has finished.
			ConversationPageFragment.isRefresh = true;
			Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
			break;
			}	
		}
	}
	
	private void SaveMessage(Message message) {
		if (null != message) {
		
		// received files must be downloaded (status 4) before saving
		if (!message.isSender() && message.getStatus() != 4){
			Toast.makeText(context, "请先下载才可以保存至本地", Toast.LENGTH_SHORT).show();	
		}else{
		// This cast runs before the type switch, so the message must be a FileMessage. The file
		// variable is used only by the video branch.
		FileMessage fileMessage = (FileMessage)message;
		File file = new File(fileMessage.getFileName());
		
		int fileType = message.getType();
		// Types other than 5 and 7 do nothing and show no toast.
		switch(fileType){
		case 5:
			DebugLogs.i(TAG, "save imageMessage to phone...");
			ImageMessage imageMessage = (ImageMessage)message;
			// Type 5 is cast to ImageMessage, and its bitmap is inserted into the MediaStore,
			// which returns a content URL, or null on failure.
			String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), imageMessage.getImage(), null, null);
			if (null == url) {
				Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
				break;
			}
			Uri uri = Uri.parse(url);
			// The content URL is resolved to a file path so the media scanner can index the new
			// image.
			String path = SDCardUtils.getRealPathFromUrl(context, uri);
			MediaScannerConnection.scanFile(context, new String[]{path}, null,null);
			Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
			break;
		// Type 7 is cast to VideoMessage, and its file is copied into DCIM/Camera under a
		// time-based name that keeps the original extension.
		case 7:
			DebugLogs.i(TAG, "save videoMessage to phone...");
			VideoMessage videoMessage = (VideoMessage)message;
			String fileName = videoMessage.getFileName();
			// Keeps everything from the last dot onward; for example, clip.mp4 gives .mp4.
			String splitFileName = fileName.substring(fileName.lastIndexOf("."),fileName.length());
			
			String phoneVideoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + File.separator + "Camera" + File.separator + FileUtils.getCurrentTimeFileName() + splitFileName;
			File oldFile = new File(file.getAbsolutePath());
			File newFile = new File(phoneVideoPath);
			SDCardUtils.copyFile(oldFile, newFile);
			MediaScannerConnection.scanFile(context,new String[]{phoneVideoPath},null,null);
			Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
			break;
		}
		}
		}
	}
}
