/*
 * Reuses the base message-list row and, once the parent has bound it, makes the reply button
 * visible with the label 回复 ("reply"). Data binding and click handling stay in MessageAdapter.
 */
package com.org.wohome.Message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.org.wohome.lib.data.entity.AllMessage;

import java.util.List;

/**
 * 消息列表适配器
 *
 */
public class MessageAcceptAdapter extends MessageAdapter {
	public MessageAcceptAdapter(Context context, List<AllMessage> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if (view != null) {
			ViewHolder vh = (ViewHolder) view.getTag();
			vh.btn_reply.setVisibility(View.VISIBLE);
			vh.btn_reply.setText("回复");
		}
		return view;
	}
}
