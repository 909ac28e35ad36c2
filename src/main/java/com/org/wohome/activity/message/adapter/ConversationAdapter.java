/*
 * Binds a list of RCS conversations to list rows, showing each one's name, avatar, time and a
 * thumbnail of its last message. getView fills a cached ViewHolder per row: group conversations
 * build a joined member name and a composite head image, and single chats use contact photo and
 * name. The thumbnail area gets an OnThumbnailClickListener that accepts, resends or plays the
 * image or video message and then marks it read. The static IsHint flag shows a red dot on the
 * first row only; each thumbnail or enter click clears it and redraws the list. The protected
 * helpers start the chat, contact details, share, reply and forward screens through the adapter's
 * Context.
 */
package com.org.wohome.activity.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.message.Conversation;
import com.huawei.rcs.message.FileMessage;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.ImageMessage;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.VideoMessage;
import com.org.wohome.activity.group.GroupDetailsActivity;
import com.org.wohome.activity.home.ContactDetailsActivity;
import com.org.wohome.activity.message.MessageChatActivity;
import com.org.wohome.activity.message.PlayVideoActivity;
import com.org.wohome.activity.message.SetContentActivity;
import com.org.wohome.activity.message.widget.ConversationMoreMenu;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.message.AsyncTask.AcceptMessagesAsyncTask;
import com.org.wohome.library.message.AsyncTask.ReadMessagesAsyncTask;
import com.org.wohome.library.message.GroupMessageManager;
import com.org.wohome.library.message.MessageManager;
import com.org.wohome.library.tools.BaoBaoUtils;
import com.org.wohome.library.tools.DateUtils;
import com.org.wohome.library.tools.GroupUtils;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.SDCardUtils;
import com.org.wohome.main.MyApplication;
import com.org.wohome.main.R;
import com.org.wohome.view.Dialog.CustomDialog;
import com.org.wohome.view.WoShareMenu;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Rows are rebuilt from list on each getView call; the adapter keeps no per-row state outside the
 * ViewHolder.
 */
public class ConversationAdapter extends BaseAdapter {
	private static final String TAG = "ConversationAdapter";

	/**
	 * Never null after construction, because the constructor swaps a null argument for an empty
	 * list.
	 */
	private  List<Conversation> list = null;

	private Context context = null;

	/**
	 * Static, so the flag is shared by every instance of this adapter, even though setIsHint
	 * writes it through an instance.
	 */
	private static boolean IsHint = false;
	

	public ConversationAdapter(Context context, List<Conversation> list) {
		this.context = context;
		this.list = list == null ? new ArrayList<Conversation>() : list;
	}
	/**
	 * A non-empty list triggers notifyDataSetChanged so rows redraw in place; an empty list
	 * triggers notifyDataSetInvalidated, which tells the AdapterView the data is no longer valid.
	 */
	public void RefreshList(List<Conversation> list) {
		this.list = list;
		if(this.list.size()!=0){
			notifyDataSetChanged();
		}
		else{
			notifyDataSetInvalidated();
		}
		
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public void setIsHint(Boolean ishint) {
		this.IsHint= ishint;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.conversation_list_item,
					parent, false);

			viewholder = new ViewHolder();
			viewholder.photo_three = (LinearLayout) convertView
					.findViewById(R.id.iv_group_contact_photo_three);
			viewholder.one_photo1 = (ImageView) viewholder.photo_three
					.findViewById(R.id.group_item_one_photo);
			viewholder.two_photo1 = (ImageView) viewholder.photo_three
					.findViewById(R.id.group_item_two_photo);
			viewholder.three_photo1 = (ImageView) viewholder.photo_three
					.findViewById(R.id.group_item_three_photo);

			viewholder.photo_four = (GridLayout) convertView
					.findViewById(R.id.iv_group_contact_photo_four);
			viewholder.one_photo = (ImageView) viewholder.photo_four
					.findViewById(R.id.group_item_one_photo);
			viewholder.two_photo = (ImageView) viewholder.photo_four
					.findViewById(R.id.group_item_two_photo);
			viewholder.three_photo = (ImageView) viewholder.photo_four
					.findViewById(R.id.group_item_three_photo);
			viewholder.four_photo = (ImageView) viewholder.photo_four
					.findViewById(R.id.group_item_four_photo);

			viewholder.img_head = (ImageView) convertView
					.findViewById(R.id.img_head);
			
			viewholder.text_name = (TextView) convertView
					.findViewById(R.id.text_name);
			
			viewholder.text_dateTime = (TextView) convertView
					.findViewById(R.id.text_dateTime);
			viewholder.img_thumbnail = (ImageView) convertView
					.findViewById(R.id.img_thumbnail);
			viewholder.img_playVideo = (ImageView) convertView
					.findViewById(R.id.img_playVideo);
			viewholder.btn_enter = (Button) convertView
					.findViewById(R.id.btn_enter);
			viewholder.red_spot_right= convertView.findViewById(R.id.red_spot_right);
			viewholder.mThumbnailLayout = (RelativeLayout)convertView.findViewById(R.id.mThumbnailLayout); 
			viewholder.img_progress = (ImageView) convertView
					.findViewById(R.id.img_progress);
			viewholder.text_progress = (TextView) convertView
					.findViewById(R.id.text_progress);
			viewholder.text_fail = (TextView) convertView
					.findViewById(R.id.text_fail);	
			viewholder.progressLayout = (RelativeLayout)convertView.findViewById(R.id.progressLayout); 
			
			
	
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// When the hint is on, the red dot shows on position 0 only; every other row, and every
		// row when it is off, gets GONE so recycled views do not keep a dot.
		if(IsHint)
		{
			if(position==0)
			{
				viewholder.red_spot_right.setVisibility(View.VISIBLE);
			}
			else
			{
				viewholder.red_spot_right.setVisibility(View.GONE);
			}
	     } 
		else
		{
			viewholder.red_spot_right.setVisibility(View.GONE);
		}
	        
		
			// Guards against a position past the end when the list was replaced between layout
			// passes.
			if (list != null && list.size() > position) {
				Conversation mConversation = list.get(position);
				if (mConversation != null) {
				     if (2 == mConversation.getChatType()) {
						// 处理群组
						GroupConversation groupConversation = (GroupConversation) mConversation;
						// The group name is cleaned up in steps: the prefix "我、" is removed, the
						// rest is split on "、", each part is normalized by
						// getReasonablePhoneNumber, and the parts are joined again with "、". For
						// example, "我、A、B" becomes "A、B", then "A" and "B" are each normalized and
						// rejoined, and setRidBaoBaoName gets the result.
						String name = GroupMessageManager.getInstance()
								.getGroupNameByGroupConversation(
										groupConversation).replace("我、", "");
						String newName = "";
						String[] n = name.split("、");
						for (int i = 0; i < n.length; i++) {
							name = PhoneUtils.getReasonablePhoneNumber(n[i]);
							if (i != 0) {
								newName += "、";
							}
							newName += name;
						}
						newName = BaoBaoUtils.setRidBaoBaoName(newName);
						viewholder.text_name.setText(newName);
						String myNumber = PhoneUtils
								.getReasonablePhoneNumber(LoginApi
										.getLastUserName());
						// The head image is built from the group members plus the signed-in user's
						// normalized number, which is appended only when it is not empty.
						List<String> headList = null;
						if (groupConversation != null) {
							headList = groupConversation.getMembers();
							if (headList != null && !"".equals(myNumber)) {
								headList.add(myNumber);
							}
						}

						Bitmap bitmap = GroupUtils.getHeadImage(context,
								headList);
						viewholder.img_head.setImageBitmap(bitmap);
					}
				    else
				    {

						// The avatar is first set from the contact's photo or the default
						// drawable; a non-null getUserPhoto result below then replaces it.
						String number = mConversation.getNumber();
						Phone phone = ContactApi.getPhone(number);
						Bitmap img = phone.getPhoto(context);
						if (img != null) {
							viewholder.img_head.setImageBitmap(img);
						} else {
							viewholder.img_head
									.setImageResource(R.drawable.default_photo_1);
						}
						
						String name = PhoneUtils.getUserNameByNumber(context,
								number);

						// A missing or empty contact name falls back to the normalized phone
						// number.
						if (name == null || "".equals(name)) {
							name = PhoneUtils.getReasonablePhoneNumber(number);
						}
						viewholder.text_name.setText(name);
						Bitmap bitmapHead = ContactApi
								.getUserPhoto(number);
						if (bitmapHead != null) {
								viewholder.img_head
										.setImageBitmap(bitmapHead);
							}
					}
					long time = mConversation.getTime();
					viewholder.text_dateTime.setText(DateUtils.setDateTime(time));
					if (mConversation.getLastMsg() != null) {
						mConversation.getLastMsg().getStatus();
					}
					// The thumbnail comes from the last message fetched through MessageManager: a
					// video shows the play icon and its preview, an image shows its preview, and
					// anything else or no message shows the default drawable.
					Message message = MessageManager.getInstance().getConversationLastMessage(mConversation);
				
					if (message != null) {
						if (message instanceof VideoMessage) {
							viewholder.img_playVideo
									.setVisibility(View.VISIBLE);
							viewholder.img_thumbnail
									.setImageBitmap(((VideoMessage) message)
											.getPreviewImage());
						} else if (message instanceof ImageMessage) {
							viewholder.img_playVideo.setVisibility(View.GONE);
							viewholder.img_thumbnail
									.setImageBitmap(((ImageMessage) message)
											.getPreviewImage());
						} else {
							viewholder.img_playVideo.setVisibility(View.GONE);
							viewholder.img_thumbnail
									.setImageResource(R.drawable.message_video_item_default);
						}
					} else {
						viewholder.img_playVideo.setVisibility(View.GONE);
						viewholder.img_thumbnail
								.setImageResource(R.drawable.message_video_item_default);
					}
					
					if (message instanceof FileMessage) {
						// Progress is passed as 0, so setImageVideoData either shows only the
						// failure text (status 64) or hides the progress layout.
						setImageVideoData((FileMessage) message, viewholder,message.getPeer().getNumber(),0);
					} else {
						// Non-file messages hide the progress overlay and stop any rotation left
						// on a recycled row.
						viewholder.progressLayout.setVisibility(View.GONE);
						stopRotate(viewholder.img_progress);
					}

					// A new listener is attached for each bind so the click acts on this
					// position's last message, not on the one the recycled view last held.
					viewholder.mThumbnailLayout
					.setOnClickListener(new OnThumbnailClickListener(message));
				}
			
		}
		return convertView;
	}
	
	
	
	/**
	 * The branches are checked in order: status 64 shows only text_fail; otherwise a progress
	 * strictly between 0 and 100 shows the spinning image and the percentage text, such as "42%";
	 * otherwise the whole overlay is hidden and the rotation is stopped.
	 */
	private void setImageVideoData(FileMessage fileMessage,
			ViewHolder viewHolder, String number,int progress) {
		if (fileMessage.getStatus() == 64) {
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
			viewHolder.text_progress.setText((progress + "%"));
			viewHolder.text_progress.setTextColor(Color.WHITE);
		} else {
			viewHolder.progressLayout.setVisibility(View.GONE);
			viewHolder.img_progress.setVisibility(View.GONE);
			stopRotate(viewHolder.img_progress);
			viewHolder.text_progress.setVisibility(View.GONE);
			viewHolder.text_fail.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Loads R.anim.image_rotate and gives it a LinearInterpolator so the spinner turns at a
	 * constant speed instead of easing in and out.
	 */
	public void startRotate( View view) {
		Animation operatingAnim = AnimationUtils.loadAnimation(context,
				R.anim.image_rotate);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		if (operatingAnim != null) {
			view.startAnimation(operatingAnim);
		}
	}
	/**
	 * Clearing the animation is needed before a view is hidden or reused, otherwise the rotation
	 * keeps running on the recycled row.
	 */
	public void stopRotate( View view) {
		view.clearAnimation();
	}
	
	/**
	 * Only file messages of type 5 or 7 do anything: both open PlayVideoActivity with the file
	 * name as "Path", and other types are ignored.
	 */
	private void playMessage(Message message) {
		DebugLogs.i("ConversationAdapter", "playMessage ...");
		if (message instanceof FileMessage) {
			FileMessage fileMassage = (FileMessage) message;
			switch (fileMassage.getType()) {
			case 5: {
				Intent intent = new Intent(context,
						PlayVideoActivity.class);
				intent.putExtra("Path", fileMassage.getFileName());
				context.startActivity(intent);
			}
				break;
			case 7: {
				Intent intent = new Intent(context,
						PlayVideoActivity.class);
				intent.putExtra("Path", fileMassage.getFileName());
				context.startActivity(intent);
			}
			break;
			default:
				break;
			}
		}
	}
	/**
	 * Chat type 1 passes the peer number and chat type 2 passes the conversation itself as a
	 * GroupConversation; other types open the chat with neither extra. LeaveMessage is always
	 * false.
	 */
	protected void enterChat(Conversation conversation) {
		if (conversation != null) {
			Intent intent = new Intent(context, MessageChatActivity.class);
			switch (conversation.getChatType()) {
			case 1:
				intent.putExtra("Number", conversation.getNumber());
				break;
			case 2:
				intent.putExtra("GroupConversation",
						(GroupConversation) conversation);
				break;
			default:
				break;
			}
			intent.putExtra("LeaveMessage", false);
			context.startActivity(intent);

		}
	}
	
	/**
	 * Type 1 opens contact details with the looked-up name and number; type 2 opens group details
	 * only when the conversation found for the message exists and reports isGroup.
	 */
	protected void startUserInfos(FileMessage fileMessage) {
		if (fileMessage != null) {
			switch (fileMessage.getChatType()) {
			case 1: {
				String Number = fileMessage.getPeer().getNumber();

				Intent intent_detail = new Intent(context,
						ContactDetailsActivity.class);
				intent_detail.putExtra("NAME",
						PhoneUtils.getUserNameByNumber(context, Number));
				intent_detail.putExtra("PHONE", Number);
				context.startActivity(intent_detail);
			}

				break;
			case 2: {
				GroupConversation groupConversation = GroupConversation
						.getConversationByMessage(fileMessage);
				if (groupConversation != null && groupConversation.isGroup()) {
					String groupId = groupConversation.getGroupID();

					Intent intent_group = new Intent(context,
							GroupDetailsActivity.class);
					intent_group.putExtra("GroupId", groupId);
					context.startActivity(intent_group);
				}
			}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Images open the share menu with the file path and a bitmap decoded from it; videos only show
	 * a hint dialog with a single confirm button and are not shared.
	 */
	protected void shareMessage(FileMessage fileMessage) {
		if (fileMessage instanceof ImageMessage) {
			WoShareMenu shareMenu = new WoShareMenu(context, "WeChat", "IMAGE");
			shareMenu.shareImage(null, null, fileMessage.getFileName(),
					BitmapFactory.decodeFile(fileMessage.getFileName()));
			shareMenu.showShareMenu();
		} else if (fileMessage instanceof VideoMessage) {
			CustomDialog.Builder builder_clear = new CustomDialog.Builder(
					context);
			builder_clear.setTitle(R.string.warm_hint);
			builder_clear.setMessage(R.string.share_video_hint);
			builder_clear.setPositiveButton(
					context.getString(R.string.sure), null);

			builder_clear.create().show();
		}
	}
	
	/**
	 * Builds the same chat intent as enterChat, but takes the number or group conversation from
	 * the message rather than from a Conversation.
	 */
	protected void replyMessage(FileMessage fileMessage) {
		Intent intent_reply = new Intent(context, MessageChatActivity.class);
		switch (fileMessage.getChatType()) {
		case 1:
			intent_reply.putExtra("Number", fileMessage.getPeer()
					.getNumber());
			break;
		case 2: {
			GroupConversation groupConversation = GroupConversation
					.getConversationByMessage(fileMessage);
			intent_reply.putExtra("GroupConversation", groupConversation);
		}
			break;
		default:
			break;
		}
		intent_reply.putExtra("LeaveMessage", false);
		context.startActivity(intent_reply);
	}
	
	/**
	 * The file name is wrapped in a one-item list as "SendContent" with an empty "Type"; only
	 * message types 5 and 7 start SetContentActivity.
	 */
	protected void forwardMessage(FileMessage fileMessage) {
		Intent intent = new Intent(context, SetContentActivity.class);
		ArrayList<String> list = new ArrayList<String>();
		list.add(fileMessage.getFileName());
		switch (fileMessage.getType()) {

		case 5: {
			intent.putExtra("SendContent", list);
			intent.putExtra("Type", "");
			context.startActivity(intent);
		}
			break;
		case 7: {
			intent.putExtra("SendContent", list);
			intent.putExtra("Type", "");
			context.startActivity(intent);
		}
			break;
	
		default:
			break;
		}
	}
	

	
	/**
	 * Handles btn_enter: it opens the chat, clears the red-dot hint and redraws so the dot
	 * disappears.
	 */
	private class OnMyClickListener implements View.OnClickListener {
		private Conversation mConversation = null;

		public OnMyClickListener(Conversation conversation) {
			mConversation = conversation;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_enter:
				enterChat(mConversation);
				setIsHint(false);
				notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

	}
	
	/**
	 * Handles a long press on btn_play by showing ConversationMoreMenu for the conversation;
	 * returning true consumes the press so no click follows it.
	 */
	private class OnMyLongClickListener implements View.OnLongClickListener {
		private Conversation mConversation = null;

		public OnMyLongClickListener(Conversation conversation) {
			mConversation = conversation;
		}

		@Override
		public boolean onLongClick(View v) {
			switch (v.getId()) {
			case R.id.btn_play:
				ConversationMoreMenu moreMenu = new ConversationMoreMenu(
						context, mConversation);
				
				moreMenu.showMenu();
				break;
			default:
				break;
			}
			return true;
		}
	}

	/**
	 * Holds the message bound when the row was drawn, which may be null when the conversation has
	 * no last message.
	 */
	private class OnThumbnailClickListener implements View.OnClickListener {
		private Message message = null;

		public OnThumbnailClickListener(Message message) {
			this.message = message;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mThumbnailLayout:
				// The hint is cleared and the list redrawn before the message is handled, so the
				// dot goes away even when the message is not an image or video.
				setIsHint(false);
				notifyDataSetChanged();
					if (message instanceof ImageMessage
							|| message instanceof VideoMessage) {
						// A received image or video that is not in status 4 is downloaded, but
						// only when CheckExternalStorage returns false; a sent one in status 64 is
						// resent; any other case plays it.
						if (!message.isSender()
								&& message.getStatus() != 4) {
							DebugLogs.i(TAG, "message accept...");
							boolean lowOfMemory = SDCardUtils.CheckExternalStorage(context, (FileMessage)message);
							if(!lowOfMemory){
							LinkedList<Message> messageList = new LinkedList<Message>();
							messageList.add(message);
							new AcceptMessagesAsyncTask(MyApplication
							.getInstance()).execute(messageList);
							}
						} else if (message.isSender()
								&& message.getStatus() == 64) {
							DebugLogs.i(TAG, "message reSend...");
							message.reSend(context);
						} else {
							playMessage(message);
							// After playing, a received message whose status is not 0 is passed to
							// ReadMessagesAsyncTask in a one-item list.
							if (!message.isSender()
									&& message.getStatus() != 0) {
								DebugLogs.i(TAG, "message read...");
								LinkedList<Message> messageList = new LinkedList<Message>();
								messageList.add(message);
								new ReadMessagesAsyncTask(
										MyApplication.getInstance())
										.execute(messageList);
							}
						}
					}
				
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Caches every row view so getView can rebind a recycled row without searching the layout
	 * again.
	 */
	class ViewHolder {
		protected LinearLayout photo_three;

		protected ImageView four_photo;
		protected ImageView three_photo;
		protected ImageView two_photo;
		protected ImageView one_photo;

		protected ImageView three_photo1;
		protected ImageView two_photo1;
		protected ImageView one_photo1;	
		protected ImageView img_head;
		protected ImageView four_photo1;


		protected GridLayout photo_four;
		protected TextView text_name;
		protected TextView text_dateTime;
		protected ImageView img_thumbnail;
		protected ImageView img_playVideo;
		protected Button btn_enter;
		protected View red_spot_right;
		protected RelativeLayout mThumbnailLayout;
		protected ImageView img_progress;
		protected TextView text_progress;
		protected TextView text_fail;
		protected RelativeLayout progressLayout;

	}


	}
