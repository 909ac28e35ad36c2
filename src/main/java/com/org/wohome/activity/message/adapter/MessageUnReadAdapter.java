package com.org.wohome.activity.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.rcs.message.FileMessage;
import com.huawei.rcs.message.ImageMessage;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.VideoMessage;
import com.lidroid.xutils.ViewUtils;
import com.org.wohome.library.data.entity.AllMessage;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.message.MessageManager;
import com.org.wohome.library.tools.DateUtils;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.SDCardUtils;
import com.org.wohome.main.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MessageUnReadAdapter extends BaseAdapter {
	private Context context = null;
	private ViewHolder viewHolder = new ViewHolder();
	private List<AllMessage> Messages;//所有消息
	private static final String TAG = "MessageUnReadAdapter";
	public MessageUnReadAdapter(Context context,List<AllMessage> Messages) {
		super();
		this.context = context;
		this.Messages = Messages == null ? new ArrayList<AllMessage>() : Messages;
	}

	/**
	 * 刷新消息列表
	 * @param Messages
	 */
	public void RefreshList(final List<AllMessage> Messages){
		this.Messages = Messages;
		if (this.Messages.size() != 0){
			notifyDataSetChanged();
		}else{
			notifyDataSetInvalidated();
		}
	}

	@Override
	public int getCount() {
		return Messages.size();
	}

	@Override
	public Object getItem(int position) {
		return Messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		if (null == v) {
			v = LayoutInflater.from(context).inflate(R.layout.new_message_item, parent, false);
			ViewUtils.inject(viewHolder, v);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		viewHolder.img_head = (ImageView) v.findViewById(R.id.img_head);
		viewHolder.img_thumbnail = (ImageView) v.findViewById(R.id.img_thumbnail);
		viewHolder.img_playVideo = (ImageView) v.findViewById(R.id.img_playVideo);
		viewHolder.text_name = (TextView) v.findViewById(R.id.text_name);
		viewHolder.text_content = (TextView) v.findViewById(R.id.text_content);
		viewHolder.text_time = (TextView) v.findViewById(R.id.text_time);
		viewHolder.text_progress = (TextView) v.findViewById(R.id.text_progress);
		viewHolder.btn_detail = (Button) v.findViewById(R.id.btn_detail);
		if (Messages != null && Messages.get(position) != null) {
			Message message = Messages.get(position).getMessage();
			viewHolder.img_head.setBackgroundResource(R.drawable.default_head_img);
			String Number = message.getPeer().getNumber();
			viewHolder.text_name.setText(PhoneUtils.getUserNameByNumber(context, Number));
			viewHolder.text_time.setText(DateUtils.setDateTime(message.getDateTime()));
			if (message instanceof VideoMessage) {
				viewHolder.img_playVideo.setVisibility(View.VISIBLE);
				//给你发送了一段视频
				viewHolder.text_content.setText("给你发了一段视频");
				viewHolder.img_thumbnail.setImageBitmap(((VideoMessage) message).getPreviewImage());
			} else if (message instanceof ImageMessage) {
				viewHolder.img_playVideo.setVisibility(View.GONE);
				//给你发送了一张图片
				viewHolder.text_content.setText("给你发了一张图片");
				viewHolder.img_thumbnail.setImageBitmap(((ImageMessage) message).getPreviewImage());
			} else {
				viewHolder.img_playVideo.setVisibility(View.GONE);
				//给你发送了一个消息
				viewHolder.text_content.setText("给你发了一个消息");
			}
			int progress = Messages.get(position).getProgress();
			if (message.getStatus() == 64) {
				viewHolder.text_progress.setVisibility(View.VISIBLE);
				viewHolder.text_progress.setText("失败！");
			}else{
				if (progress >= 0 && progress < 100) {
					viewHolder.text_progress.setVisibility(View.VISIBLE);
					viewHolder.text_progress.setText(progress + "%");
				}else{
					viewHolder.text_progress.setVisibility(View.GONE);					
				}
			}
			viewHolder.btn_detail.setOnClickListener(new OnMyClickListener(Messages.get(position)));
		}
		return v;
	}

	/**
	 * 播放消息内容
	 * @param message
	 */
	private void playMessage(Message message){
		DebugLogs.i(TAG, "playMessage ...");
		if (message instanceof FileMessage) {
			FileMessage fileMassage = (FileMessage) message;
				switch (fileMassage.getType()) {
					case 5:
						Intent intent_image = new Intent(Intent.ACTION_VIEW);
						Uri data_image = Uri.fromFile(new File(fileMassage.getFileName()));
						intent_image.setDataAndType(data_image, "image/*");
						context.startActivity(intent_image);
						break;
					case 7:
						Intent intent_video = new Intent("android.intent.action.VIEW");
						Uri data_video = Uri.fromFile(new File(fileMassage.getFileName()));
						intent_video.setDataAndType(data_video, "video/*");
						context.startActivity(intent_video);
						break;
				}
		}
	}

	private class OnMyClickListener implements View.OnClickListener{
		private int position = 0;
		private AllMessage allMessage = null;
		private Message message = null;

		public OnMyClickListener(){
			
		}
		public OnMyClickListener(int position){
			this.position = position;
		}
		public OnMyClickListener(AllMessage allMessage){
			this.allMessage = allMessage;
			this.message = this.allMessage.getMessage();
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_detail:
					if ((message instanceof ImageMessage) || (message instanceof VideoMessage)) {
						if(!message.isSender() && (message.getStatus() != 4)){
							DebugLogs.i(TAG, "message accept...");
							FileMessage msg = (FileMessage)message;
							//判断接收存储是否够用
							boolean lowOfMemory = SDCardUtils.CheckExternalStorage(context,msg);
							if(!lowOfMemory)
								msg.accept();
						}else if(message.isSender() && (message.getStatus() == 64)){
							DebugLogs.i(TAG, "message reSend...");
							message.reSend(context);
						}else{
							playMessage(message);
							if(!message.isSender() && (message.getStatus() != 0)){
								DebugLogs.i(TAG, "message read...");
								message.read();
								//更新数据库消息
								MessageManager.getInstance().getMessageList();
								Intent intent_Broadcast = new Intent();
								intent_Broadcast.setAction("EVENT_MESSAGE_NEW_REFRESH");
								intent_Broadcast.putExtra("PARAM_MESSAGE_MENUID", 0);
								LocalBroadcastManager.getInstance(context).sendBroadcast(intent_Broadcast);
							} 
						}
					}
					break;
			}
		}
	}
	class ViewHolder {
		private ImageView img_head = null;
		private ImageView img_thumbnail = null;
		private ImageView img_playVideo = null;
		private TextView text_name = null;
		private TextView text_content = null;
		private TextView text_time = null;
		private TextView text_progress = null;
		private Button btn_detail = null;
	}
}
