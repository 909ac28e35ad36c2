/*
 * Adapts the base message row for a chat screen. It hides the reply area, and after the base
 * binding it overrides the avatar and name according to whether the message was sent or received.
 * The details button only opens contacts for incoming messages. The more menu's variant depends on
 * whether the message is outgoing or the peer is a known user.
 */
package com.org.wohome.activity.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.MyInfo;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.message.FileMessage;
import com.huawei.rcs.message.Message;
import com.org.wohome.activity.home.ContactDetailsActivity;
import com.org.wohome.activity.home.Database.DB_ContactManger;
import com.org.wohome.activity.message.widget.MessageMoreMenu;
import com.org.wohome.library.tools.DateUtils;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.List;

public class MessageChatAdapter extends MessageAdapter {

	/**
	 * Holds the same context as the base field; this class's own methods read this copy.
	 */
	private Context context = null;
	
	public MessageChatAdapter(Context context, List<Message> list) {
		super(context, list);
		
		this.context = context;
	}

	@Override
	public void RefreshList(List<Message> list) {
		this.list = (list == null) ? new ArrayList<Message>() : list;
		
		if (this.list.size() != 0) {
			notifyDataSetChanged();
		} else {
			notifyDataSetInvalidated();
		}
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View view = super.getView(position, v, parent);
		if (view != null) {
			// The tag is the holder the base getView just bound to this row.
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			
			viewHolder.layout_reply.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	@Override
	protected void setImageVideoData(FileMessage message, ViewHolder viewHolder, String number, int progress) {
		super.setImageVideoData(message, viewHolder, number, progress);	
		
		// Runs after the base binding and replaces its avatar and name, including a group name.
		// Outgoing rows show the user's own photo and the "My" label, while incoming rows show the
		// peer's contact photo and name.
		if (message.isSender()) {
			MyInfo myInfo = ContactApi.getMyInfo();
			Bitmap bitmapImg = myInfo.getPhoto(context);
			if (bitmapImg != null) {
				viewHolder.img_head.setImageBitmap(bitmapImg);
			} else {
				viewHolder.img_head.setImageResource(R.drawable.default_photo_1);
			}		
			viewHolder.text_name.setText(context.getString(R.string.My));
		} else {
			Phone phone = ContactApi.getPhone(number);
			Bitmap img = phone.getPhoto(context);
			if (img != null) {
				viewHolder.img_head.setImageBitmap(img);
			} else {
				viewHolder.img_head.setImageResource(R.drawable.default_photo_1);
			}
			viewHolder.text_name.setText(DB_ContactManger.getInstance().searchNameByNumber(number));
		}
		viewHolder.text_dateTime.setText(DateUtils.setDateTime(message.getDateTime()));
	}
	
	@Override
	protected void startUserInfos(FileMessage message) {
		// Outgoing messages do nothing, so tapping details on your own message opens no screen.
		if (!message.isSender()) {
			String Number = message.getPeer().getNumber();

			Intent intent_detail = new Intent(context, ContactDetailsActivity.class);
			intent_detail.putExtra("NAME", PhoneUtils.getUserNameByNumber(context, Number));
			intent_detail.putExtra("PHONE", Number);
			context.startActivity(intent_detail);
		} 
	}
	
	@Override
	protected void MoreFunc(Message message) {
		if (message != null) {
			boolean isFriend = PhoneUtils.isExistUserByNumber(context, message.getPeer().getNumber());
			// Outgoing messages or peers found by PhoneUtils.isExistUserByNumber get the menu
			// variant with argument 1; others get the default menu.
			if (message.isSender() || isFriend) {
				MessageMoreMenu menu = new MessageMoreMenu(context, message, 1);
				menu.showMenu();
			} else {
				MessageMoreMenu menu = new MessageMoreMenu(context, message);
				menu.showMenu();
			}
		}
	}
}
