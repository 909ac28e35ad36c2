/*
 * Shows received messages with the parent MessageAdapter's rows, making each row's reply button
 * visible with the message_answer label.
 */
package com.org.wohome.activity.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.rcs.message.Message;
import com.org.wohome.main.R;

import java.util.List;

public class MessageAcceptAdapter extends MessageAdapter{

	public MessageAcceptAdapter(Context context, List<Message> list) {
		super(context, list);
	}
	
	public View getView(final int position, View convertView, final ViewGroup parent) {
		
		convertView = super.getView(position, convertView, parent);
		
		if(convertView != null) {
			// The cast assumes the parent's getView set a ViewHolder that has btn_reply as the row
			// tag.
			ViewHolder viewholder = (ViewHolder) convertView.getTag();
			viewholder.btn_reply.setVisibility(View.VISIBLE);
			viewholder.btn_reply.setText(context.getString(R.string.message_answer));
		}
		return convertView;
	}
}
