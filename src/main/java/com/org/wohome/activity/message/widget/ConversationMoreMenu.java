package com.org.wohome.activity.message.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.message.Conversation;
import com.huawei.rcs.message.GroupConversation;
import com.org.wohome.activity.dial.AddFriendActivity;
import com.org.wohome.library.manager.MessageRefreshManager;
import com.org.wohome.library.message.GroupManager;
import com.org.wohome.library.message.MessageManager;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.main.R;

/**
 * Full-screen popup menu for one conversation of the conversation list, offering add-contact (one
 * to one chats only) and delete. It uses the layout of MessageMoreMenu without the save row.
 */
public class ConversationMoreMenu implements View.OnClickListener {

	private PopupWindow popup;

	private Context context = null;
	private Conversation conversation = null;

	public ConversationMoreMenu(Context context, Conversation conversation) {
		this.context = context;
		this.conversation = conversation;
		initPopuWindows();
	}

	private void initPopuWindows() {
		RelativeLayout lay = (RelativeLayout) View.inflate(context, R.layout.pop_message_more_menu, null);
		// Taps on the backdrop also reach onClick, which dismisses the popup.
		lay.setOnClickListener(this);
		popup = new PopupWindow(lay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.translucent_bg));
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.update();
		TextView addContact = (TextView) lay.findViewById(R.id.addContact);
		addContact.setOnClickListener(this);
		// Adding a contact only applies to a one-to-one chat (chat type 1).
		if (conversation == null || conversation.getChatType() != 1) {
			addContact.setVisibility(View.GONE);
			lay.findViewById(R.id.line1).setVisibility(View.GONE);
		}
		lay.findViewById(R.id.saveToPhone).setVisibility(View.GONE);
		TextView deleteMsg = (TextView) lay.findViewById(R.id.deleteMsg);
		deleteMsg.setOnClickListener(this);
	}

	/**
	 * The context must be an Activity; the popup is centred on its window.
	 */
	public void showMenu() {
		if (null != popup && !popup.isShowing()) {
			popup.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
	}

	@Override
	public void onClick(View v) {
		if (null != popup) popup.dismiss();
		switch (v.getId()) {
		case R.id.addContact: if (null != conversation) AddFriend(conversation.getNumber()); break;
		case R.id.deleteMsg: if (null != conversation) DeleteConversation(conversation); break;
		}
	}

	private void AddFriend(String number) {
		String phone = number == null ? "" : number.trim();
		if (PhoneUtils.isExistUserByNumber(context, phone)) {
			Toast.makeText(context, R.string.contact_exist, Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(context, AddFriendActivity.class);
			intent.putExtra("Number", phone);
			context.startActivity(intent);
		}
	}

	/**
	 * Removes the conversation with all its messages, as the list's swipe delete does, then lets the
	 * message screens reload.
	 */
	private void DeleteConversation(Conversation conversation) {
		if (2 == conversation.getChatType()) {
			GroupManager.getInstance().clearGroupConversation(((GroupConversation) conversation).getGroupID());
		} else {
			MessageManager.getInstance().clearMessageConversation(conversation.getNumber());
		}
		MessageRefreshManager.getInstance().getListener().deleteRefresh(null);
	}
}
