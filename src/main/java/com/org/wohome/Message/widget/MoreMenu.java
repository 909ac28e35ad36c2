/*
 * Shows a full-screen popup of actions on one chat message: add the sender as a contact, save its
 * image or video to the phone, or delete it. A constructor builds the popup right away through
 * initPopuWindows, showMenu shows it centred over the activity's R.id.Layout view, and onClick
 * closes it and then acts on the clicked entry. The context must be an Activity, because showMenu
 * casts it. Deleting changes shared state beyond this class: MessageManager's lists, the static
 * MessageChatActivity.Messages list and the MessagePageFragment.isRefresh flag; it then sends
 * local refresh broadcasts.
 */
package com.org.wohome.Message.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.message.FileMessage;
import com.huawei.rcs.message.ImageMessage;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.VideoMessage;
import com.org.wohome.Message.MessageChatActivity;
import com.org.wohome.Message.MessagePageFragment;
import com.org.wohome.dial.AddFriendActivity;
import com.org.wohome.lib.data.entity.AllMessage;
import com.org.wohome.lib.logs.DebugLogs;
import com.org.wohome.lib.message.MessageManager;
import com.org.wohome.lib.tools.FileUtils;
import com.org.wohome.lib.tools.PhoneUtils;
import com.org.wohome.lib.tools.SDCardUtils;
import com.org.wohome.main.R;

import java.io.File;

public class MoreMenu implements View.OnClickListener{
	private static final String TAG = "MoreMenu";
	private Context context = null;
	private PopupWindow popup;
	private AllMessage allMessage = null;
	/**
	 * Leaves popup null, so showMenu does nothing and onClick skips the dismiss for a menu built
	 * this way.
	 */
	public MoreMenu() {
		
	}
	public MoreMenu(Context context,AllMessage allMessage) {
		this.context = context;
		this.allMessage = allMessage;
		initPopuWindows(0);
	}
	
	/**
	 * Always builds the popup with type 1, which hides the add-contact entry and its divider; the
	 * int argument is not read.
	 */
	public MoreMenu(Context context,AllMessage allMessage,int type) {
		this.context = context;
		this.allMessage = allMessage;
		initPopuWindows(1);
	}
	
	/**
	 * Type 0 shows the add-contact entry and its divider line, type 1 hides both, and any other
	 * value leaves the layout's own visibility.
	 */
	public void initPopuWindows(int type) {
		RelativeLayout lay = (RelativeLayout) View.inflate(context,R.layout.activity_long_btn_pop, null);
		// The root layout gets this listener as well, so a tap on the backdrop reaches onClick,
		// dismisses the popup and matches no case.
		lay.setOnClickListener(this);
		// MATCH_PARENT in both directions makes the translucent backdrop cover the whole screen
		// behind the entries.
		popup = new PopupWindow(lay, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.translucent_bg));
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.update();
		TextView addContact = (TextView) lay.findViewById(R.id.addContact);
		View line1 = (View) lay.findViewById(R.id.line1);
		addContact.setOnClickListener(this);
		switch (type) {
		case 0:
			addContact.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			break;
		case 1:
			addContact.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			break;
		}
		TextView saveToPhone = (TextView) lay.findViewById(R.id.saveToPhone);
		saveToPhone.setOnClickListener(this);
		TextView deleteMsg = (TextView) lay.findViewById(R.id.deleteMsg);
		deleteMsg.setOnClickListener(this);
	}


	public void showMenu(){
		if(popup != null){
			if(!popup.isShowing()){
				// Skipped while the popup is already showing, so repeated calls never stack
				// windows.
				popup.showAtLocation(((Activity)context).findViewById(R.id.Layout), Gravity.CENTER, 0, 0);
			}
		}
	
	}
	@Override
	public void onClick(View v) {
		// Dismissing first means every click, whether it hits an action or the backdrop, closes
		// the menu.
		if(popup != null){
			popup.dismiss();
		}
		switch (v.getId()) {
			case R.id.addContact:
				if (allMessage != null) {
					AddFriends(allMessage);
				}
				break;
			case R.id.saveToPhone:
				// Saving is only offered for messages that MessageManager.isRECVMessage accepts.
				if (allMessage != null && MessageManager.isRECVMessage(context, allMessage.getMessage())) {
					SaveMessage(allMessage);
				}
				break;
			case R.id.deleteMsg:
				if (allMessage != null) {
					DeleteMessage(allMessage);
				}
				break;
		}
	}
	
	
	
	/**
	 * 加入联系人
	 *
	 * @param allMessage
	 */
	private void AddFriends(AllMessage allMessage){
		Message message = allMessage.getMessage();
		if(message != null){
			// A null peer number falls back to an empty string, which is then checked against the
			// contacts like any other number.
			String phone = "";
			if(message.getPeer().getNumber() != null)
				phone = message.getPeer().getNumber().trim();
			// A number that is already a contact only gets a toast; otherwise AddFriendActivity
			// opens with the number in the "Number" extra.
			if(PhoneUtils.isExistUserByNumber(context, phone))
			 Toast.makeText(context, R.string.contact_exist, Toast.LENGTH_LONG).show(); 
			else{
				Intent intent = new Intent(context, AddFriendActivity.class);
				intent.putExtra("Number", phone);
				context.startActivity(intent);
			}
		}
	}
	/**
	 * 删除选中消息
	 *
	 * @param allMessage 消息列表实体类
	 */
	private void DeleteMessage(AllMessage allMessage) {
		Message message = allMessage.getMessage();
		// Only image and video messages are deleted; any other message is left alone.
		if (message != null && ((message instanceof ImageMessage) || (message instanceof VideoMessage))) {
			switch (allMessage.getType()) {
				// Entries whose AllMessage type is 74 or 75 are not deleted.
				case 74:
				case 75:
					break;
				default:
					// The message is removed from both the received and the sent list, since it
					// may be held in either one.
					MessageManager.getInstance().deleteAcceptMessageList(message);
					MessageManager.getInstance().deleteSendedMessageList(message);

					if (MessageChatActivity.Messages != null) {
						for (AllMessage allmessage : MessageChatActivity.Messages) {
							Message msg = allmessage.getMessage();
							// A match needs the same chat type and key id as the message being
							// deleted.
							if (msg != null && (msg.getChatType() == message.getChatType() && msg.getKeyId() == message.getKeyId())) {
								// Only the first match triggers the removal; message.remove() then
								// drops the message itself, the message list is reloaded and the
								// message page is flagged to refresh.
								MessageChatActivity.Messages.remove(allMessage);
								message.remove();
								//更新数据库消息
								MessageManager.getInstance().getMessageList();
								MessagePageFragment.isRefresh = true;
								break;
							}
						}
						// EVENT_MESSAGE_REFRESH is sent only when the shared chat list exists,
						// with menu id -1.
						Intent intent_refresh = new Intent();
						intent_refresh.setAction("EVENT_MESSAGE_REFRESH");
						intent_refresh.putExtra("PARAM_MESSAGE_MENUID", -1);
						LocalBroadcastManager.getInstance(context).sendBroadcast(intent_refresh);
					}
					// EVENT_MESSAGE_NEW_REFRESH is sent on every delete that gets this far, even
					// when the chat list is null.
					Intent intent_Message = new Intent();
					intent_Message.setAction("EVENT_MESSAGE_NEW_REFRESH");
					intent_Message.putExtra("PARAM_MESSAGE_MENUID", -1);
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent_Message);
					break;
			}
		}
	}

	/**
	 * 保存文件至本地
	 *
	 * @param allMessage 消息列表实体类
	 */
	private void SaveMessage(AllMessage allMessage){
		Message message = allMessage.getMessage();
		if(message != null){
			// Saving goes ahead when this side sent the message or its status equals 4; otherwise
			// a toast asks the user to download the file first.
			if (message.isSender() || (message.getStatus() == 4)) {
				// The message is treated as a FileMessage so that its local file path can be read.
				FileMessage fileMessage = (FileMessage)message;
				File file = new File(fileMessage.getFileName());
				int fileType = message.getType();
				switch (fileType) {
				case 5:
					DebugLogs.i(TAG, "save imageMessage to phone...");
					ImageMessage imageMessage = (ImageMessage)message;
					String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), imageMessage.getImage(), null, null);
					// A null URL means MediaStore did not insert the image, so no path is resolved
					// and no scan runs.
					if (url == null) {
						break;
					}
					Uri uri = Uri.parse(url);
					String path = SDCardUtils.getRealPathFromUrl(context, uri);
					MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
					break;
				case 7:
					DebugLogs.i(TAG, "save videoMessage to phone...");
					VideoMessage videoMessage = (VideoMessage) message;
					String fileName = videoMessage.getFileName();
					// Keeps the extension from the last dot, for example "clip.mp4" gives ".mp4",
					// which then ends a new name in DCIM/Camera built from the current time.
					String splitFileName = fileName.substring(fileName.lastIndexOf("."), fileName.length());
					String path1 = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()) +
							File.separator + "Camera" + File.separator + FileUtils.getCurrentTimeFileName() + splitFileName;
					File oldFile = new File(file.getAbsolutePath());
					File newFile = new File(path1);
					SDCardUtils.copyFile(oldFile, newFile);
					// Scanning the copied file lets the media index pick up the new video.
					MediaScannerConnection.scanFile(context, new String[] { path1 }, null, null);
					break;
				}
			}else{
				Toast.makeText(context, "请先下载才可以保存至本地", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
