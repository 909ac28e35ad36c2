/*
 * A number-picker dialog: Builder takes a contact name, a list of Phone entries and an action
 * type, and create shows the numbers in a list. Tapping a number places an audio or video call, or
 * opens MessageChatActivity for that number, according to the type, and then dismisses the dialog.
 * The builder keeps one PhoneAdapter across create calls, and the click handler indexes the
 * builder's own phones field, which must match what the adapter shows.
 */
package com.org.wohome.view.Dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.message.GroupConversation;
import com.org.wohome.activity.dial.CallUtils;
import com.org.wohome.activity.message.MessageChatActivity;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.R;

import java.util.List;

/**
 * 选择号码列表弹框
 */
public class ListDialog extends Dialog {

	public ListDialog(Context context) {
		super(context);
	}

	public ListDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		private String title;
		private View contentView;
		private ListDialog dialog = null;

		Context context;

		List<Phone> phones = null;

		public Builder(BroadcastReceiver context) {
		}

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * The same list backs both the adapter and the click handler, so a tapped position maps
		 * straight onto it.
		 */
		public Builder setAdapterData(String name, List<Phone> phones) {

			this.name = name;
			this.phones = phones;

			return this;
		}

		/**
		 * Expected values are voice, video or message; with the empty default or any other value a
		 * tap only dismisses the dialog.
		 */
		String type = "";

		public Builder setType(String type) {

			this.type = type;

			return this;
		}

		String name = "";
		private PhoneAdapter adapter;

		public ListDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View layout = inflater.inflate(R.layout.dialog_list, null);
			dialog = new ListDialog(context, R.style.Dialog);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			TextView mTitle = (TextView) layout.findViewById(R.id.title);
			if (TextUtils.isEmpty(title)) {
				title = context.getString(R.string.warm_hint);
			}
			mTitle.setVisibility(View.VISIBLE);
			mTitle.setText("选择号码");

			LinearLayout mContent = (LinearLayout) layout
					.findViewById(R.id.content);
			// A caller-supplied view replaces everything in the content area and fills it.
			if (contentView != null) {
				mContent.removeAllViews();
				mContent.addView(contentView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}

			ListView mPhoneList = (ListView) layout
					.findViewById(R.id.mPhoneList);
			// The adapter is built on the first create call; later calls only hand it the current
			// phones.
			if (adapter == null) {
				adapter = new PhoneAdapter(context, phones);
				mPhoneList.setAdapter(adapter);
			} else {
				adapter.RefreshPhoneAdapter(phones);
			}

			mPhoneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String mPhone = phones.get(position).getNumber();
					// Each action runs only when Util.isVailable accepts the number; a rejected
					// number still reaches cancel below.
					if ("voice".equals(type) && Util.isVailable(mPhone)) {
						// 音频通话
						CallUtils.DialCallByAudio(context, name, mPhone);
					}

					if ("video".equals(type) && Util.isVailable(mPhone)) {
						// 视频通话

						CallUtils.DialCallByVideo(context, name, mPhone);
					}

					if ("message".equals(type) && Util.isVailable(mPhone)) {
						// The chat screen gets a null GroupConversation, the chosen number and
						// LeaveMessage set to false.
						Intent intent_reply = new Intent(context,
								MessageChatActivity.class);
						GroupConversation groupConversation = null;
						intent_reply.putExtra("GroupConversation",
								groupConversation);
						intent_reply.putExtra("Number", mPhone);
						intent_reply.putExtra("LeaveMessage", false);
						context.startActivity(intent_reply);
					}
					cancel();
				}
			});

			dialog.setContentView(layout);
			// Touching outside closes the dialog without running any action.
			dialog.setCanceledOnTouchOutside(true);
			return dialog;
		}

		/**
		 * Dismisses the last dialog built by create; does nothing if create has not run.
		 */
		public void cancel() {
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		// 选择号码列表Adapter
		class PhoneAdapter extends BaseAdapter {

			private ViewHolder viewHolder = new ViewHolder();
			private List<Phone> phones = null;
			private Context context = null;

			public PhoneAdapter(Context context, List<Phone> friendList) {
				this.context = context;
				this.phones = friendList;
			}

			/**
			 * Expects a non-null list: an empty one invalidates the list view, otherwise the rows
			 * are redrawn with the new data.
			 */
			public void RefreshPhoneAdapter(List<Phone> phones) {

				this.phones = phones;

				if (this.phones.size() == 0) {
					notifyDataSetInvalidated();
				} else {

					notifyDataSetChanged();
				}

			}

			@Override
			public int getCount() {
				// A null or empty list yields zero rows.
				return phones == null || phones.size() <= 0 ? 0 : phones
						.size();
			}

			@Override
			public Object getItem(int position) {
				return phones.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				// New rows are inflated from the contact search layout and tagged with the holder;
				// recycled rows reuse their tag.
				if (convertView == null) {

					convertView = LayoutInflater.from(context).inflate(
							R.layout.search_contact, parent, false);

					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				// The views are found again on every call, so the holder always refers to the row
				// being bound; the header section and avatar are hidden so only the number shows.
				viewHolder.item_top = (RelativeLayout) convertView
						.findViewById(R.id.item_top);

				viewHolder.item_top.setVisibility(View.GONE);

				viewHolder.img_item_userface = (ImageView) convertView
						.findViewById(R.id.img_item_userface);
				viewHolder.img_item_userface.setVisibility(View.GONE);
				viewHolder.tv_item_username = (TextView) convertView
						.findViewById(R.id.tv_item_username);

				if (phones != null) {
					viewHolder.tv_item_username.setText(phones.get(position).getNumber());
				}
				return convertView;
			}

			class ViewHolder {
				RelativeLayout item_top;
				ImageView img_item_userface;
				TextView tv_item_username;
			}

		}
	}

}
