/*
 * Shows a list of image and video chat messages as rows with a thumbnail, an avatar, a name, a
 * timestamp, a progress or failure overlay and action buttons. getView inflates or reuses a row,
 * attaches click listeners that each carry that row's message, sets the thumbnail by message
 * subtype, then hands off to setImageVideoData to fill the avatar, name and status overlay.
 * OnMyClickListener routes each button by view id to a protected action method (details, more
 * menu, play/accept/resend, share, reply, forward). Subclasses override these methods and
 * setImageVideoData to change a row's look and behaviour.
 */
package com.org.wohome.activity.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.message.FileMessage;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.ImageMessage;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.VideoMessage;
import com.lidroid.xutils.ViewUtils;
import com.org.wohome.activity.group.GroupDetailsActivity;
import com.org.wohome.activity.home.ContactDetailsActivity;
import com.org.wohome.activity.home.Database.DB_ContactManger;
import com.org.wohome.activity.message.MessageChatActivity;
import com.org.wohome.activity.message.PlayVideoActivity;
import com.org.wohome.activity.message.SetContentActivity;
import com.org.wohome.activity.message.widget.MessageMoreMenu;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.message.AsyncTask.AcceptMessagesAsyncTask;
import com.org.wohome.library.message.AsyncTask.ReadMessagesAsyncTask;
import com.org.wohome.library.message.MessageManager;
import com.org.wohome.library.tools.DateUtils;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.SDCardUtils;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.main.MyApplication;
import com.org.wohome.main.R;
import com.org.wohome.view.Dialog.CustomDialog;
import com.org.wohome.view.WoShareMenu;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	
	protected static final String TAG = "WoHome_Message";
	
	/**
	 * Never null after the constructor or RefreshList, because a null argument is replaced by an
	 * empty list; subclasses assign it directly too.
	 */
	protected List<Message> list;
	protected Context context = null;
	/**
	 * A single holder instance kept in a field: getView either binds it to a newly inflated row or
	 * replaces it with the reused row's tag, so it always refers to the row currently being bound.
	 */
	private ViewHolder viewHolder = new ViewHolder();

	public MessageAdapter(Context context, List<Message> list) {
		this.context = context;
		this.list = list == null ? new ArrayList<Message>() : list;
	}

	/**
	 * A null argument becomes an empty list. An empty list calls notifyDataSetInvalidated and a
	 * non-empty one calls notifyDataSetChanged, so attached list views rebuild or re-query their
	 * rows.
	 */
	public void RefreshList(List<Message> list) {
		this.list = list == null ? new ArrayList<Message>() : list;
		
		if (this.list.size() != 0) {
			notifyDataSetChanged();
		} else {
			notifyDataSetInvalidated();
		}
	}

	@Override
	public int getCount() {
		return (list == null) ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable across RefreshList calls.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// A null convertView means no row can be reused: inflate a new one, fill the holder
		// through annotation injection and store it as the tag so later reuse can find it.
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.message_list_item, parent, false);
			ViewUtils.inject(viewHolder, v);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		
		// An out-of-range position or a null entry skips all binding, and the reused row comes
		// back with whatever content it last showed.
		if (list != null && list.size() > position && list.get(position) != null) {
			Message message = list.get(position);
			
			// Views are looked up again from the row on every bind, so the holder always points at
			// this row's widgets even after injection.
			viewHolder.img_head = (ImageView) v.findViewById(R.id.img_head);
			viewHolder.img_thumbnail = (ImageView) v.findViewById(R.id.img_thumbnail);
			viewHolder.img_playVideo = (ImageView) v.findViewById(R.id.img_playVideo);
			viewHolder.img_progress = (ImageView) v.findViewById(R.id.img_progress);
			viewHolder.text_name = (TextView) v.findViewById(R.id.text_name);
			viewHolder.text_dateTime = (TextView) v.findViewById(R.id.text_dateTime);
			viewHolder.text_time = (TextView) v.findViewById(R.id.text_time);
			viewHolder.text_progress = (TextView) v.findViewById(R.id.text_progress);
			viewHolder.text_fail = (TextView) v.findViewById(R.id.text_fail);
			viewHolder.btn_details = (Button) v.findViewById(R.id.btn_details);
			viewHolder.btn_more = (Button) v.findViewById(R.id.btn_more);
			viewHolder.btn_play = (Button) v.findViewById(R.id.btn_play);
			viewHolder.btn_share = (Button) v.findViewById(R.id.btn_share);
			viewHolder.btn_reply = (Button) v.findViewById(R.id.btn_reply);
			viewHolder.btn_forward = (Button) v.findViewById(R.id.btn_forward);
			viewHolder.layout_share = (RelativeLayout) v.findViewById(R.id.layout_share);
			viewHolder.layout_reply = (RelativeLayout) v.findViewById(R.id.layout_reply);
			viewHolder.layout_forward = (RelativeLayout) v.findViewById(R.id.layout_forward);
			viewHolder.progressLayout = (RelativeLayout) v.findViewById(R.id.progressLayout);
			
			viewHolder.btn_details = (Button) v.findViewById(R.id.btn_details);
			// New listeners are created on each bind so that a reused row's buttons act on the
			// message now at this position and not on the one shown before.
			viewHolder.btn_details.setOnClickListener(new OnMyClickListener(message));
			viewHolder.btn_more = (Button) v.findViewById(R.id.btn_more);
			viewHolder.btn_more.setOnClickListener(new OnMyClickListener(message));
			viewHolder.btn_play = (Button) v.findViewById(R.id.btn_play);
			viewHolder.btn_play.setOnClickListener(new OnMyClickListener(message));
			// A long press on the play button always opens the default more menu, whatever the
			// chat type.
			viewHolder.btn_play.setOnLongClickListener(new OnMyLongClickListener(message));
			viewHolder.btn_share = (Button) v.findViewById(R.id.btn_share);
			viewHolder.btn_share.setOnClickListener(new OnMyClickListener(message));
			viewHolder.btn_reply = (Button) v.findViewById(R.id.btn_reply);
			viewHolder.btn_reply.setOnClickListener(new OnMyClickListener(message));
			viewHolder.btn_forward = (Button) v.findViewById(R.id.btn_forward);
			viewHolder.btn_forward.setOnClickListener(new OnMyClickListener(message));
			
			boolean isFileMessage = (message instanceof FileMessage);
			// Video rows show the play overlay and the formatted duration. Image rows hide both.
			// Any other subtype hides them but keeps the thumbnail from the row's previous use.
			if (message instanceof VideoMessage) {
				viewHolder.img_playVideo.setVisibility(View.VISIBLE);
				viewHolder.text_time.setVisibility(View.VISIBLE);
				viewHolder.text_time.setText(DateUtils.setDurationTime(((VideoMessage)message).getDuration()));
				viewHolder.img_thumbnail.setImageBitmap(((VideoMessage)message).getPreviewImage());
				
			} else if (message instanceof ImageMessage) {
				viewHolder.img_playVideo.setVisibility(View.GONE);
				viewHolder.text_time.setVisibility(View.GONE);
				viewHolder.img_thumbnail.setImageBitmap(((ImageMessage)message).getPreviewImage());
				
			} else {
				viewHolder.img_playVideo.setVisibility(View.GONE);
				viewHolder.text_time.setVisibility(View.GONE);	
			}
			
			// Progress is passed as 0 here, so from this path the overlay is either the failure
			// hint or hidden, never the percentage spinner.
			setImageVideoData((FileMessage)message, viewHolder, message.getPeer().getNumber(), 0);
		}

		return v;
	}
	
	/**
	 * Chat type 1 fills the avatar and name from the peer's contact, type 2 from the group. Any
	 * other type leaves both as they were on the reused row. The status check comes before the
	 * progress check, so a failed message shows the failure hint whatever progress is passed.
	 */
	protected void setImageVideoData(FileMessage message, ViewHolder viewHolder, String number, int progress) {
		switch (message.getChatType()) {
		// single chat
		case 1:
			setSingleMessageIconTopic(message, viewHolder, number);
			
			break;
		// group chat
		case 2:
			setGroupMessageIconTopic(message, viewHolder, number);
			
			break;
		}
		viewHolder.text_dateTime.setText(DateUtils.setDateTime(message.getDateTime()));
		
		// status 64: transfer failed, show the failure hint
		if (message.getStatus() == 64) {
			viewHolder.progressLayout.setVisibility(View.VISIBLE);
			viewHolder.text_progress.setVisibility(View.GONE);
			viewHolder.img_progress.setVisibility(View.GONE);
			viewHolder.text_fail.setVisibility(View.VISIBLE);
			
		} else if (progress > 0 && progress < 100) {
			viewHolder.progressLayout.setVisibility(View.VISIBLE);
			viewHolder.text_progress.setVisibility(View.VISIBLE);
			viewHolder.img_progress.setVisibility(View.VISIBLE);
			startRotate(viewHolder.img_progress);
			viewHolder.text_fail.setVisibility(View.GONE);
			
			viewHolder.text_progress.setText(progress + "%");
			viewHolder.text_progress.setTextColor(0xFFFFFFFF);
			
		} else {
			viewHolder.progressLayout.setVisibility(View.GONE);
			viewHolder.img_progress.setVisibility(View.GONE);
			// Clearing the animation is needed because a reused row may still be spinning from an
			// earlier in-progress message.
			stopRotate(viewHolder.img_progress);
			viewHolder.text_progress.setVisibility(View.GONE);
			viewHolder.text_fail.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The linear interpolator keeps the rotation speed constant. Each call starts the loaded
	 * animation again from the beginning on the given view.
	 */
	public void startRotate(View imageView) {
		Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.image_rotate);
		LinearInterpolator lin = new LinearInterpolator();  
		operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
        	imageView.startAnimation(operatingAnim);
        }
	}	

	public void stopRotate(View imageView) {
		imageView.clearAnimation();
	}

	/**
	 * Uses the contact photo for the number, or the default photo when it has none. The display
	 * name comes from the local contact database lookup by the same number.
	 */
	protected void setSingleMessageIconTopic(FileMessage message, ViewHolder viewHolder, String number) {
		Phone phone = ContactApi.getPhone(number);
		Bitmap img = phone.getPhoto(context);
		if (img != null) {
			viewHolder.img_head.setImageBitmap(img);
		} else {
			viewHolder.img_head.setImageResource(R.drawable.default_photo_1);
		}
		viewHolder.text_name.setText(DB_ContactManger.getInstance().searchNameByNumber(number));
	}
	
	/**
	 * The avatar is always the group icon. The name is the server topic unless it is empty or the
	 * literal text "null" in any case; in that case the member list is joined by StringUtils. If
	 * no conversation is found, the name keeps its previous text.
	 */
	protected void setGroupMessageIconTopic(FileMessage message, ViewHolder viewHolder, String number) {
		viewHolder.img_head.setImageResource(R.drawable.home_group_icon);
		GroupConversation group = GroupConversation.getConversationByMessage(message);

		if (group != null) {
			String groupName = group.getServerTopic();
			if (!TextUtils.isEmpty(groupName) && !"null".equalsIgnoreCase(groupName)) {
				viewHolder.text_name.setText(groupName);
	    	} else {
	    		List<String> members = group.getMembers();
	    		String memberName = StringUtils.StringListToString(context, members);	    		
	    		viewHolder.text_name.setText(memberName);
	    	}
		}
	}
	
	/**
	 * A null message does nothing. Chat type 1 opens contact details with the name resolved from
	 * the number and the number itself. Chat type 2 opens group details only when the conversation
	 * resolves and is a group.
	 */
	protected void startUserInfos(FileMessage message) {
		if (message != null) {
			switch (message.getChatType()) {
			case 1:
				String Number = message.getPeer().getNumber();

				Intent intent_detail = new Intent(context, ContactDetailsActivity.class);
				intent_detail.putExtra("NAME", PhoneUtils.getUserNameByNumber(context, Number));
				intent_detail.putExtra("PHONE", Number);
				context.startActivity(intent_detail);
				
				break;
			case 2:
				GroupConversation group = GroupConversation.getConversationByMessage(message);
				if (group != null && group.isGroup()) {
					String groupId = group.getGroupID();
					
					Intent intent_group = new Intent(context, GroupDetailsActivity.class);
					intent_group.putExtra("GroupId", groupId);
					context.startActivity(intent_group);
				}
				
				break;
			}
		}
	}
	
	/**
	 * Images are shared through the share menu, with the bitmap decoded from the file path
	 * returned by getFileName. Videos only show a hint dialog whose confirm button has no
	 * listener. Other subtypes do nothing.
	 */
	protected void shareMessage(FileMessage message) {
		if (message instanceof ImageMessage) {
			WoShareMenu menu = new WoShareMenu(context, "WeChat", "IMAGE");
			menu.shareImage(null, null, message.getFileName(), BitmapFactory.decodeFile(message.getFileName()));
			menu.showShareMenu();
			
		} else if (message instanceof VideoMessage) {
			CustomDialog.Builder builder_clear = new CustomDialog.Builder(context);
			builder_clear.setTitle(R.string.warm_hint);
			builder_clear.setMessage(R.string.share_video_hint);
			builder_clear.setPositiveButton(context.getString(R.string.sure), null);
			builder_clear.create().show();
		}
	}
	
	/**
	 * Single chats pass the peer number and group chats pass the conversation object, so
	 * MessageChatActivity receives one extra or the other. LeaveMessage is always false from here.
	 */
	protected void replyMessage(FileMessage message) {
		Intent intent_reply = new Intent(context, MessageChatActivity.class);
		switch (message.getChatType()) {
		case 1:
			intent_reply.putExtra("Number", message.getPeer().getNumber());
			
			break;
		case 2:
			GroupConversation group = GroupConversation.getConversationByMessage(message);
			intent_reply.putExtra("GroupConversation", group);
			
			break;
		}
		intent_reply.putExtra("LeaveMessage", false);
		context.startActivity(intent_reply);
	}
	
	/**
	 * The file path goes into a one-element ArrayList; the cast is valid because the list is
	 * created as an ArrayList. Types 5 and 7 take the same path, and any other type starts no
	 * activity.
	 */
	protected void forwardMessage(FileMessage message) {
		Intent intent = new Intent(context, SetContentActivity.class);
		List<String> list = new ArrayList<String>();
		list.add(message.getFileName());
		
		switch (message.getType()) {
		case 5:
			intent.putExtra("SendContent", (ArrayList<String>) list);
			intent.putExtra("Type", "");
			context.startActivity(intent);
			
			break;
		case 7:
			intent.putExtra("SendContent", (ArrayList<String>) list);
			intent.putExtra("Type", "");
			context.startActivity(intent);
			
			break;
		}
	}
	
	/**
	 * A resolved group conversation opens the menu with the extra argument 1; anything else uses
	 * the two-argument menu.
	 */
	protected void MoreFunc(Message message){
		
		GroupConversation group = GroupConversation.getConversationByMessage(message);
		if (group != null && group.isGroup())	{
			MessageMoreMenu menu = new MessageMoreMenu(context, message, 1);
			menu.showMenu();
		} else {
			MessageMoreMenu menu = new MessageMoreMenu(context, message);
			menu.showMenu();
		}
	}

	/**
	 * Widgets of one row. layout_reply is hidden by MessageChatAdapter, and btn_reply is
	 * relabelled by MessageSendAdapter.
	 */
	class ViewHolder {
		protected Button btn_details;
		protected Button btn_more;
		protected Button btn_play;
		protected Button btn_share;
		protected Button btn_reply;
		protected Button btn_forward;
		protected ImageView img_head;
		protected ImageView img_thumbnail;
		protected ImageView img_playVideo;
		protected ImageView img_progress;
		protected TextView text_name;
		protected TextView text_dateTime;
		protected TextView text_time;
		protected TextView text_progress;
		protected TextView text_fail;
		protected RelativeLayout layout_share;
		protected RelativeLayout layout_reply;
		protected RelativeLayout layout_forward;
		protected RelativeLayout progressLayout;
	}
	
	/**
	 * One instance per button per bind. The switch on the clicked view's id picks the action, and
	 * each branch checks the message's type before casting.
	 */
	private class OnMyClickListener implements View.OnClickListener {
		private  Message message = null;
		
		public OnMyClickListener(Message message) {
			this.message = message;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_details:	
				if (message instanceof FileMessage) {
					startUserInfos((FileMessage)message);
				}
				
				break;
				
			case R.id.btn_more:
				if (message instanceof FileMessage) {
					MoreFunc(message);
				}
				
				break;
				
			case R.id.btn_play:
				// Incoming messages not yet accepted (status other than 4) are downloaded first.
				// Outgoing messages with status 64 are re-sent. Everything else is played, and
				// incoming ones are also marked read unless their status is 0.
				if (message instanceof ImageMessage || message instanceof VideoMessage) {
					// received but not yet accepted (status 4): download it first
					if (!message.isSender() && message.getStatus() != 4) {
						DebugLogs.i(TAG, "message accept...");
						
						// The accept task is queued only when CheckExternalStorage returns false
						// for this message.
						boolean isMemory = SDCardUtils.CheckExternalStorage(context, (FileMessage)message);
						if (!isMemory) {
							LinkedList<Message> acceptList = new LinkedList<Message>();
				        	acceptList.add(message);
				        	// The async task gets the application object rather than the adapter's
				        	// context.
				        	new AcceptMessagesAsyncTask(MyApplication.getInstance()).execute(acceptList);
				        	
						}
						
					} else if (message.isSender() && message.getStatus() == 64) {
						DebugLogs.i(TAG, "message reSend...");
						
						message.reSend(context);
						
					} else {
						playMessage(message);
						
						if (!message.isSender() && message.getStatus() != 0) {
							DebugLogs.i(TAG, "message read...");
							
							LinkedList<Message> readList = new LinkedList<Message>();
				        	readList.add(message);
				        	new ReadMessagesAsyncTask(MyApplication.getInstance()).execute(readList);
						}
					}	
				}
				
				break;
				
			case R.id.btn_share:
				// Sharing and forwarding only happen when MessageManager.isRECVMessage returns
				// true for the message.
				if (message instanceof FileMessage && MessageManager.isRECVMessage(context, message)) {
					shareMessage((FileMessage) message);
				}
				
				break;
				
			case R.id.btn_reply:
				if (message instanceof FileMessage) {
					replyMessage((FileMessage) message);
				}
				
				break;
				
			case R.id.btn_forward:
				if (message instanceof FileMessage && MessageManager.isRECVMessage(context, message)) {
					forwardMessage((FileMessage) message);
				}
				
				break;
			}
		}		
	}

	/**
	 * Returning true consumes the long press, so Android does not also deliver a normal click to
	 * the play button.
	 */
	private class OnMyLongClickListener implements View.OnLongClickListener {
		private Message message = null;
		
		public OnMyLongClickListener(Message message) {
			this.message = message;
		}

		@Override
		public boolean onLongClick(View v) {
			switch (v.getId()) {
			case R.id.btn_play:
				MessageMoreMenu menu = new MessageMoreMenu(context, message);
				menu.showMenu();

				break;
			}
			return true;
		}
	}
	
	/**
	 * Types 5 and 7 both open PlayVideoActivity with the file path. Other types and non-file
	 * messages do nothing.
	 */
	private void playMessage(Message message) {
		DebugLogs.i(TAG, "playMessage ...");
		
		if (message instanceof FileMessage) {
			FileMessage fileMassage = (FileMessage) message;
			switch (fileMassage.getType()) {
			case 5:
				Intent intent = new Intent(context, PlayVideoActivity.class);
				intent.putExtra("Path", fileMassage.getFileName());
				context.startActivity(intent);
				
				break;
			case 7:
				Intent intent1 = new Intent(context, PlayVideoActivity.class);
				intent1.putExtra("Path", fileMassage.getFileName());
				context.startActivity(intent1);
				
				break;
			}
		}
	}
}
