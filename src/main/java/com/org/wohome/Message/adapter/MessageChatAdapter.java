/*
 * Adapts the base message row for a chat screen. The reply area is hidden, and each row's avatar
 * and name depend on whether the message was sent or received rather than on the chat type.
 * Contact details open only for received messages, and the more-menu variant is chosen by sender
 * rather than by group membership.
 */
package com.org.wohome.Message.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.MyInfo;
import com.huawei.rcs.message.FileMessage;
import com.org.wohome.Message.widget.MoreMenu;
import com.org.wohome.home.ContactDetailsActivity;
import com.org.wohome.lib.data.entity.AllMessage;
import com.org.wohome.lib.tools.DateUtils;
import com.org.wohome.lib.tools.PhoneUtils;
import com.org.wohome.main.R;

import java.util.List;

/**
 * 聊天列表适配器
 *
 */
public class MessageChatAdapter extends MessageAdapter {
	/**
	 * This context is kept as its own field because the parent's field is private.
	 */
	private Context context = null;

	public MessageChatAdapter(Context context, List<AllMessage> list) {
		super(context, list);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if (view != null) {
			ViewHolder vh = (ViewHolder) view.getTag();
			vh.layout_reply.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	protected void setImageVideoData(FileMessage msg, ViewHolder vh, String tag, int type) {
		// The base binding runs first so that the progress label is set. The avatar, name and date
		// it wrote are then overwritten.
		super.setImageVideoData(msg, vh, tag, type);
		Bitmap head = null;
		// A sent message shows 我 ("me") and the user's own photo; a received one shows the peer's
		// name and photo. Either way the default image stays if no photo is returned.
		if (msg.isSender()) {
			vh.img_head.setImageResource(R.drawable.default_head_img);
			vh.text_name.setText("我");

			MyInfo myInfo = ContactApi.getMyInfo();
			head = myInfo.getPhoto(context);
		} else {
			vh.img_head.setImageResource(R.drawable.default_head_img_2);
			vh.text_name.setText(PhoneUtils.getUserNameByNumber(context, tag));

			head = ContactApi.getUserPhoto(tag);
		}

		if (head != null) {
			vh.img_head.setImageBitmap(head);
		}
		vh.text_dateTime.setText(DateUtils.setDateTime(msg.getDateTime()));
	}

	@Override
	protected void startUserInfos(FileMessage fileMessage) {
		// Only received messages open the contact page; for a sent message the tap does nothing.
		if (!fileMessage.isSender()) {
			String Number = fileMessage.getPeer().getNumber();
			Intent intent_detail = new Intent(context, ContactDetailsActivity.class);
			intent_detail.putExtra("NAME", PhoneUtils.getUserNameByNumber(context, Number));
			intent_detail.putExtra("PHONE", Number);
			context.startActivity(intent_detail);
		}
	}

	@Override
	protected void MoreFunc(AllMessage allMessage) {
		// A sent message gets the menu with the extra argument 1, the variant the base class uses
		// for group conversations.
		if (allMessage.getMessage().isSender()) {
			MoreMenu menu = new MoreMenu(context, allMessage, 1);
			menu.showMenu();
		} else {
			MoreMenu menu = new MoreMenu(context, allMessage);
			menu.showMenu();
		}
	}
}
