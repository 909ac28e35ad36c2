/*
 * Reuses the base row binding unchanged. After each bind it makes the reply button visible and
 * gives it the message_next_send label.
 */
package com.org.wohome.activity.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.rcs.message.Message;
import com.org.wohome.main.R;

import java.util.List;

public class MessageSendAdapter extends MessageAdapter {

	public MessageSendAdapter(Context context, List<Message> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View view = super.getView(position, v, parent);
		if (view != null) {
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			
			viewHolder.btn_reply.setVisibility(View.VISIBLE);
			viewHolder.btn_reply.setText(context.getString(R.string.message_next_send));
		}
		
		return view;
	}
}
