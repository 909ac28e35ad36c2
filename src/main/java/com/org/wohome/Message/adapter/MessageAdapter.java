/*
 * Backs a list of file messages in which each row shows an avatar, a name, a time, a thumbnail and
 * the transfer progress, plus buttons for details, more, play, share, reply and forward. getView
 * inflates or recycles a row, fills it through setImageVideoData and the icon and topic helpers,
 * and attaches new listeners that carry the row's AllMessage. OnMyClickListener routes each button
 * id to an action method, most of them protected so that subclasses can change how a row looks or
 * behaves. RefreshList replaces the whole list, and a row whose entry has no Message is returned
 * without being bound.
 */
package com.org.wohome.Message.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.message.FileMessage;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.ImageMessage;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.VideoMessage;
import com.lidroid.xutils.ViewUtils;
import com.org.wohome.Group.GroupDetailsActivity;
import com.org.wohome.Message.MessageChatActivity;
import com.org.wohome.Message.SetContentActivity;
import com.org.wohome.Message.widget.MoreMenu;
import com.org.wohome.home.ContactDetailsActivity;
import com.org.wohome.lib.data.entity.AllMessage;
import com.org.wohome.lib.logs.DebugLogs;
import com.org.wohome.lib.message.MessageManager;
import com.org.wohome.lib.tools.DateUtils;
import com.org.wohome.lib.tools.PhoneUtils;
import com.org.wohome.lib.tools.SDCardUtils;
import com.org.wohome.lib.tools.StringUtils;
import com.org.wohome.main.R;
import com.org.wohome.view.Dialog.CustomDialog;
import com.org.wohome.view.WoShareMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表适配器
 *
 */
public class MessageAdapter extends BaseAdapter {
	private static final String TAG = "MessageAdapter";
	private Context context = null;
	private List<AllMessage> list;
	private ViewHolder viewHolder = new ViewHolder();

	/**
	 * 构造方法
	 *
	 * @param context
	 *            上下文
	 * @param list
	 *            消息列表
	 */
	public MessageAdapter(Context context, List<AllMessage> list) {
		this.context = context;
		// A null list becomes an empty one, so getCount and getView never dereference null.
		this.list = list == null ? new ArrayList<AllMessage>() : list;
	}
	
	/**
	 * 刷新数据
	 * 
	 * @param list <br>
	 *            消息列表
	 */
	public void RefreshList(List<AllMessage> list){
		this.list = list == null ? new ArrayList<AllMessage>() : list;
		// A non-empty list notifies a data change so that visible rows bind again in place; an
		// empty list invalidates the data set instead.
		if(this.list.size() != 0){
			this.notifyDataSetChanged();
		}else{
			this.notifyDataSetInvalidated();
		}
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getView, this does no bounds check, so a position outside the list throws
		// IndexOutOfBoundsException.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an id follows the slot rather than the message after
		// a refresh.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// When there is no recycled row, a fresh one is inflated with parent supplying the layout
		// params but not attached, and the holder is stored as its tag so that later calls and
		// subclasses can fetch it with getTag.
		if (view == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			view = layoutInflater.inflate(R.layout.message_list_item, parent, false);
			ViewUtils.inject(viewHolder, view);
			view.setTag(viewHolder);
		}else{
			// A recycled row brings its holder back from the tag.
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// If the position is past the end of the list or the entry has no Message, the view is
		// returned as it was inflated or recycled, with nothing rebound.
		if (list != null && list.size() > position) {
			if (null != list.get(position).getMessage()) {
				
				AllMessage allMessage = list.get(position);
				Message message = list.get(position).getMessage();
				
				// Every view is looked up again on each bind and written into the holder before
				// any listener is attached.
				viewHolder.img_head = (ImageView) view.findViewById(R.id.img_head);
				viewHolder.img_thumbnail = (ImageView) view.findViewById(R.id.img_thumbnail);
				viewHolder.img_playVideo = (ImageView) view.findViewById(R.id.img_playVideo);
				viewHolder.text_name = (TextView) view.findViewById(R.id.text_name);
				viewHolder.text_dateTime = (TextView) view.findViewById(R.id.text_dateTime);
				viewHolder.text_time = (TextView) view.findViewById(R.id.text_time);
				viewHolder.text_progress = (TextView) view.findViewById(R.id.text_progress);
				
				viewHolder.btn_details = (Button) view.findViewById(R.id.btn_details);
				viewHolder.btn_more = (Button) view.findViewById(R.id.btn_more);
				viewHolder.btn_play = (Button) view.findViewById(R.id.btn_play);
				
				viewHolder.btn_share = (Button) view.findViewById(R.id.btn_share);
				viewHolder.btn_reply = (Button) view.findViewById(R.id.btn_reply);
				viewHolder.btn_forward = (Button) view.findViewById(R.id.btn_forward);
				viewHolder.layout_share = (RelativeLayout) view.findViewById(R.id.layout_share);
				viewHolder.layout_reply = (RelativeLayout) view.findViewById(R.id.layout_reply);
				viewHolder.layout_forward = (RelativeLayout) view.findViewById(R.id.layout_forward);
				
				viewHolder.btn_details = (Button) view.findViewById(R.id.btn_details);
				// Each button gets a new listener that captures this row's AllMessage, which
				// replaces the listener a recycled row had, so a tap acts on the entry now shown.
				viewHolder.btn_details.setOnClickListener(new OnMyClickListener(allMessage));
				
				viewHolder.btn_more = (Button) view.findViewById(R.id.btn_more);
				viewHolder.btn_more.setOnClickListener(new OnMyClickListener(allMessage));
				
				viewHolder.btn_play = (Button) view.findViewById(R.id.btn_play);
				viewHolder.btn_play.setOnClickListener(new OnMyClickListener(allMessage));
				// A long press on play opens the more menu directly; see OnMyLongClickListener.
				viewHolder.btn_play.setOnLongClickListener(new OnMyLongClickListener(allMessage));
				
				viewHolder.btn_share = (Button) view.findViewById(R.id.btn_share);
				viewHolder.btn_share.setOnClickListener(new OnMyClickListener(allMessage));
				
				viewHolder.btn_reply = (Button) view.findViewById(R.id.btn_reply);
				viewHolder.btn_reply.setOnClickListener(new OnMyClickListener(allMessage));
				
				viewHolder.btn_forward = (Button) view.findViewById(R.id.btn_forward);
				viewHolder.btn_forward.setOnClickListener(new OnMyClickListener(allMessage));
				
				// Only FileMessage rows get the avatar, name, date and progress filled in; for any
				// other type those views are left as they were.
				if (message instanceof FileMessage) {
					setImageVideoData((FileMessage) message, viewHolder, message.getPeer().getNumber(), allMessage.getProgress());
				}
				// VideoMessage is tested before ImageMessage. A video shows the play overlay and
				// its duration, while an image or any other type hides both, so a recycled video
				// row does not keep them.
				if (message instanceof VideoMessage) {
					viewHolder.img_playVideo.setVisibility(View.VISIBLE);
					viewHolder.text_time.setVisibility(View.VISIBLE);
					viewHolder.text_time.setText(DateUtils.setDurationTime(((VideoMessage) message).getDuration()));
					viewHolder.img_thumbnail.setImageBitmap(((VideoMessage) message).getPreviewImage());
				} 
				else if (message instanceof ImageMessage) {
					viewHolder.img_playVideo.setVisibility(View.GONE);
					viewHolder.text_time.setVisibility(View.GONE);
					viewHolder.img_thumbnail.setImageBitmap(((ImageMessage) message).getPreviewImage());
				} 
				else {
					viewHolder.img_playVideo.setVisibility(View.GONE);
					viewHolder.text_time.setVisibility(View.GONE);
				}
			}
		}
		return view;
	}

	/**
	 * 填充图片或视频文件信息
	 * 
	 * @param msg
	 *            文件消息
	 * @param vh
	 *            ViewHolder
	 * @param tag
	 *            对方号码
	 * @param type
	 *            传输进度
	 */
	protected void setImageVideoData(FileMessage msg, ViewHolder vh, String tag, int type) {

		// Chat type 1 is routed to setSingleMessageIconTopic and type 2 to
		// setGroupMessageIconTopic; any other value leaves the avatar and name untouched.
		switch (msg.getChatType()) {
		case 1:
			setSingleMessageIconTopic(msg, vh, tag);
			break;

		case 2:
			setGroupMessageIconTopic(msg, vh, tag);
			break;
		default:
			break;
		}

		vh.text_dateTime.setText(DateUtils.setDateTime(msg.getDateTime()));

		// The progress label has three outcomes. Status 64 together with progress -1 shows 失败
		// ("failed"); a progress from 0 to 99 shows a percentage, for example 37 gives "37%";
		// anything else hides the label, including 100 and -1 with any other status.
		if (msg.getStatus() == 64 && type == -1) {
			vh.text_progress.setVisibility(View.VISIBLE);
			vh.text_progress.setText("失败");
			vh.text_progress.setTextColor(0xfffd7900);
		} else {
			if (type >= 0 && type < 100) {
				vh.text_progress.setVisibility(View.VISIBLE);
				vh.text_progress.setText(type + "%");
				vh.text_progress.setTextColor(0xffffffff);
			} else {
				vh.text_progress.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 设置单聊头像名称
	 * 
	 * @param msg
	 *            文件消息
	 * @param vh
	 *            ViewHolder
	 * @param tag<br>
	 *            对方号码
	 */
	protected void setSingleMessageIconTopic(FileMessage msg, ViewHolder vh, String tag) {
		// The default head image is set first, so when getUserPhoto returns null the row still
		// replaces whatever avatar a recycled view showed.
		vh.img_head.setImageResource(R.drawable.default_head_img_2);
		vh.text_name.setText(PhoneUtils.getUserNameByNumber(context, tag));

		// tag is the peer number passed in by getView; the same number is used for the name lookup
		// and the photo.
		Bitmap head = ContactApi.getUserPhoto(tag);
		if (head != null) {
			vh.img_head.setImageBitmap(head);
		}
	}

	/**
	 * 设置群聊头像名称
	 * 
	 * @param msg
	 *            文件消息
	 * @param vh
	 *            ViewHolder
	 * @param tag<br>
	 *            对方号码
	 */
	protected void setGroupMessageIconTopic(FileMessage msg, ViewHolder vh, String tag) {
		vh.img_head.setImageResource(R.drawable.home_group_icon);
		// If no conversation is found for the message, the name text is left unchanged.
		GroupConversation cov = GroupConversation.getConversationByMessage(msg);
		if (null != cov) {
			String topic = cov.getServerTopic();
			// A server topic that is empty, or that is the literal text "null" in any case, is
			// replaced by a name built from the member list.
			if (TextUtils.isEmpty(topic) || "null".equalsIgnoreCase(topic)) {
				List<String> list = cov.getMembers();
				topic = StringUtils.StringListToString(context, list);
				vh.text_name.setText(topic);
			} else {
				vh.text_name.setText(topic);
			}
		}
	}

	/**
	 * 跳转联系人显示界面
	 * 
	 * @param fileMessage
	 *            文件消息
	 */
	protected void startUserInfos(FileMessage fileMessage) {
		if (fileMessage != null) {
			// Type 1 opens contact details with the looked-up name and the peer number. Type 2
			// opens group details only when a conversation exists and isGroup() is true. Any other
			// type does nothing.
			switch (fileMessage.getChatType()) {
				case 1:
					String Number = fileMessage.getPeer().getNumber();
					Intent intent_detail = new Intent(context, ContactDetailsActivity.class);
					intent_detail.putExtra("NAME", PhoneUtils.getUserNameByNumber(context, Number));
					intent_detail.putExtra("PHONE", Number);
					context.startActivity(intent_detail);
					break;
				case 2:
					GroupConversation cov = GroupConversation.getConversationByMessage(fileMessage);
					if (null != cov && cov.isGroup()) {
						String groupId = cov.getGroupID();
						
						Intent intent_group = new Intent(context, GroupDetailsActivity.class);
						intent_group.putExtra("GroupId", groupId);
						context.startActivity(intent_group);
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 分享
	 * 
	 * @param msg
	 *            消息
	 */
	protected void shareMessage(FileMessage msg) {
		// An image is decoded from its file path and handed to the share menu. A video is not
		// shared; it gets a hint dialog whose confirm button has no listener.
		if (msg instanceof ImageMessage) {
			WoShareMenu shareMenu = new WoShareMenu(context, "WeChat", "IMAGE");
			shareMenu.shareImage(null, null, msg.getFileName(), BitmapFactory.decodeFile(msg.getFileName()));
			shareMenu.showShareMenu();
		}else if(msg instanceof VideoMessage){
			CustomDialog.Builder builder_clear = new CustomDialog.Builder(context);
			builder_clear.setTitle(R.string.warm_hint);
			builder_clear.setMessage(R.string.share_video_hint);
			builder_clear.setPositiveButton(context.getString(R.string.sure), null);
			builder_clear.create().show();
		}
	}

	/**
	 * 回复
	 * 
	 * @param msg
	 *            消息
	 */
	protected void replyMessage(FileMessage msg) {
		Intent intent_reply = new Intent(context, MessageChatActivity.class);

		// The chat screen receives either the peer number (type 1) or the conversation object
		// (type 2); any other chat type starts it with neither extra.
		switch (msg.getChatType()) {
			case 1:
				intent_reply.putExtra("Number", msg.getPeer().getNumber());
				break;
			case 2:
				GroupConversation cov = GroupConversation.getConversationByMessage(msg);
				intent_reply.putExtra("GroupConversation", cov);
				break;
			default:
				break;
		}
		intent_reply.putExtra("LeaveMessage", false);
		context.startActivity(intent_reply);
	}

	/**
	 * 转发
	 * 
	 * @param msg<br>
	 *            消息
	 */
	protected void forwardMessage(FileMessage msg) {

		Intent intent = new Intent(context, SetContentActivity.class);
		ArrayList<String> infoList = new ArrayList<String>();
		infoList.add(msg.getFileName());

		// Only message types 5 and 7, the ones playMessage opens as image and video, start the
		// content screen, passing the file path as a one-item list and an empty Type.
		switch (msg.getType()) {
		case 5:
			intent.putExtra("SendContent", infoList);
			intent.putExtra("Type", "");
			context.startActivity(intent);
			break;
		case 7:
			intent.putExtra("SendContent", infoList);
			intent.putExtra("Type", "");
			context.startActivity(intent);
			break;
		default:
			break;
		}
	}

	protected void MoreFunc(AllMessage allMessage) {
		// A message in a group conversation gets the MoreMenu constructor with the extra argument
		// 1; everything else gets the two-argument one.
		GroupConversation cov = GroupConversation.getConversationByMessage(allMessage.getMessage());
		if (null != cov && cov.isGroup()) {
			MoreMenu menu = new MoreMenu(context, allMessage, 1);
			menu.showMenu();
		} else {
			MoreMenu menu = new MoreMenu(context, allMessage);
			menu.showMenu();
		}
	}

	/**
	 * 播放
	 * 
	 * @param message
	 *            消息
	 */
	private void playMessage(Message message) {
		DebugLogs.i(TAG, "playMessage ...");

		if (message instanceof FileMessage) {
			FileMessage msg = (FileMessage) message;

			// The file path is wrapped as a file Uri and sent as ACTION_VIEW with a wildcard image
			// or video MIME type, so the system picks the viewer.
			switch (msg.getType()) {
			case 5:
				Intent intent_image = new Intent(Intent.ACTION_VIEW);
				Uri data_image = Uri.fromFile(new File(msg.getFileName()));
				intent_image.setDataAndType(data_image, "image/*");
				context.startActivity(intent_image);
				break;
			case 7:
				Intent intent_video = new Intent(Intent.ACTION_VIEW);
				Uri data_video = Uri.fromFile(new File(msg.getFileName()));
				intent_video.setDataAndType(data_video, "video/*");
				context.startActivity(intent_video);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 功能按钮响应事件
	 * 
	 */
	private class OnMyClickListener implements View.OnClickListener {
		/**
		 * getView uses only the AllMessage constructor. With the other constructors message stays
		 * null, every instanceof check in onClick fails, and taps do nothing.
		 */
		private int position = 0;
		private AllMessage allMessage = null;
		private Message message = null;

		public OnMyClickListener() {
		}

		public OnMyClickListener(int position) {
			this.position = position;
		}

		public OnMyClickListener(AllMessage allMessage) {
			this.allMessage = allMessage;
			this.message = allMessage.getMessage();
		}

		@Override
		public void onClick(View v) {
			// Dispatch is on the clicked view's id, so one listener class serves all six buttons.
			switch (v.getId()) {
			case R.id.btn_more:
				if (message instanceof FileMessage) {
					MoreFunc(allMessage);
				}
				break;
			case R.id.btn_details:
				if (message instanceof FileMessage) {
					startUserInfos((FileMessage) message);
				}
				break;
			case R.id.btn_play:
				// Only image and video messages react to play, and they are handled in order. An
				// incoming message whose status is not 4 is accepted; a sent message with status
				// 64 is resent; any other message is opened.
				if (message instanceof ImageMessage || message instanceof VideoMessage) {

					if (!message.isSender() && message.getStatus() != 4) {
						DebugLogs.i(TAG, "message accept...");

						FileMessage file = (FileMessage) message;

						// accept() runs only when CheckExternalStorage returns false for this
						// file.
						boolean lowOfMemory = SDCardUtils.CheckExternalStorage(context, file);

						if (!lowOfMemory) {
							file.accept();
						}
					} else if (message.isSender() && message.getStatus() == 64) {
						DebugLogs.i(TAG, "message reSend...");

						message.reSend(context);
					} else {
						playMessage(message);
						// After an incoming message whose status is not 0 is opened, it is marked
						// read and the message list is reloaded. A local broadcast
						// EVENT_MESSAGE_NEW_REFRESH with menu id 0 then tells receivers to
						// refresh.
						if (!message.isSender() && message.getStatus() != 0) {
							DebugLogs.i(TAG, "message read...");
							message.read();

							MessageManager.getInstance().getMessageList();
							Intent intent_Broadcast = new Intent();
							intent_Broadcast.setAction("EVENT_MESSAGE_NEW_REFRESH");
							intent_Broadcast.putExtra("PARAM_MESSAGE_MENUID", 0);
							LocalBroadcastManager.getInstance(context).sendBroadcast(intent_Broadcast);
						}
					}
				}
				break;
			case R.id.btn_share:
				// Share and forward also need MessageManager.isRECVMessage to be true; reply,
				// details and more need only a FileMessage.
				if ((message instanceof FileMessage) && MessageManager.isRECVMessage(context, message)) {
					shareMessage((FileMessage) message);
				}
				break;
			case R.id.btn_reply:
				if (message instanceof FileMessage) {
					replyMessage((FileMessage) message);
				}
				break;
			case R.id.btn_forward:
				if ((message instanceof FileMessage) && MessageManager.isRECVMessage(context, message)) {
					forwardMessage((FileMessage) message);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 功能按钮长按响应事件
	 *
	 */
	private class OnMyLongClickListener implements View.OnLongClickListener {
		private int position = 0;
		private AllMessage allMessage = null;
		private Message message = null;

		public OnMyLongClickListener() {
		}

		public OnMyLongClickListener(int position) {
			this.position = position;
		}

		public OnMyLongClickListener(AllMessage allMessage) {
			this.allMessage = allMessage;
			this.message = allMessage.getMessage();
		}

		@Override
		public boolean onLongClick(View v) {
			// Only the play button is handled, and returning true consumes every long press so no
			// click follows it.
			switch (v.getId()) {
			case R.id.btn_play:
				// This always uses the two-argument menu, even for group messages, unlike
				// MoreFunc.
				MoreMenu menu = new MoreMenu(context, allMessage);
				menu.showMenu();
				break;
			default:
				break;
			}
			return true;
		}
	}

	/**
	 * 控件
	 *
	 */
	class ViewHolder {
		/**
		 * These fields are reassigned with findViewById on every bind, and subclasses read them
		 * after super.getView to change visibility or text.
		 */
		protected ImageView img_head;
		protected ImageView img_thumbnail;
		protected ImageView img_playVideo;
		protected TextView text_name;
		protected TextView text_dateTime;
		protected TextView text_time;
		protected TextView text_progress;

		protected Button btn_details;
		protected Button btn_more;
		protected Button btn_play;

		protected Button btn_share;
		protected Button btn_reply;
		protected Button btn_forward;
		protected RelativeLayout layout_share;
		protected RelativeLayout layout_reply;
		protected RelativeLayout layout_forward;
	}
}
