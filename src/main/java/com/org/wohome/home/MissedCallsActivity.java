/*
 * Lists the missed calls loaded through MissedCallsDBManager and lets the user call back or delete
 * an entry. onCreate wires the title bar, then the list listeners, then loads the data, so mPrompt
 * and mListView exist before showContent uses them. The Contacts field holds the loaded list, and
 * the adapter is given that same list, so a tapped position indexes both alike. A tap opens a
 * confirmation dialog that starts a video call. A long press opens one that deletes the entry by
 * number and time, then reloads the whole list through initDatas.
 */
package com.org.wohome.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.org.wohome.dial.CallUtils;
import com.org.wohome.home.Database.Contactcontact;
import com.org.wohome.home.Database.MissedCallsDBManager;
import com.org.wohome.lib.tools.DensityUtil;
import com.org.wohome.lib.tools.PhoneUtils;
import com.org.wohome.lib.tools.Util;
import com.org.wohome.main.R;
import com.org.wohome.view.swipemenulistview.SwipeMenu;
import com.org.wohome.view.swipemenulistview.SwipeMenuCreator;
import com.org.wohome.view.swipemenulistview.SwipeMenuItem;

import java.util.ArrayList;
import java.util.List;

public class MissedCallsActivity extends Activity {
	private MissedCallsAdapter adapter;

	private ListView mListView;

	/**
	 * Rows from the last load. It is null until initDatas runs, and each reload replaces it with a
	 * new list rather than editing it.
	 */
	private List<Contactcontact> Contacts = null;

	private TextView mPrompt;

	private TextView title;
	private Button btn_left;
	private Button btn_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.missed_calls);

		initTitleBar();
		initControl();
		initDatas();
	}

	private void initTitleBar() {
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.missed_calls));

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);

		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CloseActivity();
			}
		});

		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.GONE);
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	/**
	 * overridePendingTransition is called right after finish so that the
	 * in_from_left/out_from_right pair replaces the default exit animation.
	 */
	private void CloseActivity() {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}

	/**
	 * Re-reads all missed calls from storage and redraws. It also runs after a delete, so the list
	 * shown afterwards comes from the database rather than from removing an item locally.
	 */
	private void initDatas() {
		Contacts = MissedCallsDBManager.getMissedCallsData(this);
		showContent();
	}

	private void initControl() {
		mPrompt = (TextView) findViewById(R.id.tv_Prompt);
		mListView = (ListView) findViewById(R.id.list_new_friend);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each field is trimmed only when present. A record without a phone passes null on
				// to DialMissedCall, and that method's check decides whether any dialog appears.
				if (Contacts != null && Contacts.get(position) != null) {
					String Number = null;
					if (Contacts.get(position).getPhone() != null) {
						Number = Contacts.get(position).getPhone().trim();
					}
					String Name = null;
					if (Contacts.get(position).getName() != null) {
						Name = Contacts.get(position).getName().trim();
					}
					DialMissedCall(Number, Name);
				}

			}

		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Number and time together select the record to delete, so both are passed, even
				// though only the number is checked before the dialog opens.
				if (Contacts != null && Contacts.get(position) != null) {
					String Number = null;
					if (Contacts.get(position).getPhone() != null) {
						Number = Contacts.get(position).getPhone().trim();
					}
					String Time = null;
					if (Contacts.get(position).getTimes() != null) {
						Time = Contacts.get(position).getTimes().trim();
					}
					deleteMissedCall(Number, Time);
				}
				// Returning true consumes the long press, so the normal item click and its dial
				// dialog do not also fire.
				return true;
			}
		});
	}

	private SwipeMenuCreator initCreator() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				deleteItem.setWidth(DensityUtil.dp2px(MissedCallsActivity.this,
						80));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);

			}
		};
		return creator;
	}

	public View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	public View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			return false;
		}

	};

	/**
	 * Nothing is shown unless Util.isVailable accepts the number. The video call starts only from
	 * the positive button; cancel just closes the dialog.
	 */
	private void DialMissedCall(final String Number, final String Name) {
		if (Util.isVailable(Number)) {
			new AlertDialog.Builder(this)
					.setTitle("拨打提示")
					.setIcon(R.drawable.default_head_img)
					.setMessage("确认拨打该号码？")
					.setPositiveButton(R.string.sure,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									CallUtils.DialCallByVideo(MissedCallsActivity.this, Name,
											Number);
								}
							}).setNegativeButton(R.string.cancel, null).show();
		}
	}

	/**
	 * After a confirmed delete, initDatas reloads from the database, and showContent then either
	 * refreshes the adapter or shows the empty prompt.
	 */
	private void deleteMissedCall(final String Number, final String Time) {
		if (Util.isVailable(Number)) {
			new AlertDialog.Builder(this)
					.setTitle("删除记录")
					.setIcon(R.drawable.default_head_img)
					.setMessage("确认删除吗？")
					.setPositiveButton(R.string.sure,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									MissedCallsDBManager.DeleteMissedCalls(
											MissedCallsActivity.this, Number, Time);
									initDatas();
								}
							}).setNegativeButton(R.string.cancel, null).show();
		}
	}

	/**
	 * The prompt appears for both a null list and an empty one. The adapter is built on the first
	 * call and is only handed the new list on later calls.
	 */
	private void showContent() {
		if (Contacts != null && Contacts.size() > 0) {
			mPrompt.setVisibility(View.GONE);
		} else {
			mPrompt.setVisibility(View.VISIBLE);
			mPrompt.setText(getString(R.string.no_missed_calls));
		}
		if (adapter == null) {
			adapter = new MissedCallsAdapter(this, Contacts);
			mListView.setAdapter(adapter);
		} else {
			adapter.RefreshContactList(Contacts);
		}

	}

	/**
	 * Adapter over its own reference to the contact list, which RefreshContactList swaps out
	 * wholesale. A null list becomes an empty ArrayList, so getCount and getItem always have a
	 * list to read.
	 */
	@SuppressWarnings("unused")
	class MissedCallsAdapter extends BaseAdapter {

		private Context context = null;

		private ViewHolder viewHolder = new ViewHolder();

		private List<Contactcontact> Contacts;

		public MissedCallsAdapter(Context context, List<Contactcontact> Contacts) {
			this.context = context;
			this.Contacts = Contacts == null ? new ArrayList<Contactcontact>()
					: Contacts;
		}

		public void RefreshContactList(List<Contactcontact> Contacts) {
			this.Contacts = Contacts == null ? new ArrayList<Contactcontact>()
					: Contacts;
			// An empty list is reported with notifyDataSetInvalidated, and a non-empty one with
			// notifyDataSetChanged.
			if (this.Contacts.size() != 0) {
				this.notifyDataSetChanged();
			} else {
				this.notifyDataSetInvalidated();
			}
		}

		@Override
		public int getCount() {
			return Contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return Contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			if (v == null) {
				v = LayoutInflater.from(context).inflate(
						R.layout.missed_calls_list, parent, false);
				ViewUtils.inject(viewHolder, v);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}
			String Date = Contacts.get(position).getTimes();
			String name = Contacts.get(position).getName();
			String phone = Contacts.get(position).getPhone();
			// Util.timestampToDate formats the stored time using the pattern from
			// R.string.Date_Time. A null time leaves date null, which blanks both date views
			// below.
			String date = Date == null ? null : Util.timestampToDate(Date, context.getResources()
					.getString(R.string.Date_Time));

			// Views are looked up again from v on every call, so the texts below land in this
			// row's own views whichever holder object the tag carries.
			viewHolder.tv_date = (TextView) v.findViewById(R.id.tv_date);
			viewHolder.content_a = (TextView) v.findViewById(R.id.content_a);
			viewHolder.content_b = (TextView) v.findViewById(R.id.content_b);
			viewHolder.content_c = (TextView) v.findViewById(R.id.content_c);
			viewHolder.btn_press = (Button) v.findViewById(R.id.btn_press);

			if (date != null && !date.equals("")) {
				viewHolder.tv_date.setText(date);
				viewHolder.content_c.setText("曾于" + date + "给您来电一次。");
			} else {
				viewHolder.tv_date.setText("");
				viewHolder.content_c.setText("");
			}

			if (name != null && !name.equals("")) {
				viewHolder.content_a.setText("(" + name + ")");
			} else {
				viewHolder.content_a.setText("");
			}

			if (phone != null && !phone.equals("")) {
				viewHolder.content_b.setText(PhoneUtils.getUserNameByNumber(
						context, phone));
				// setFlags replaces all paint flags with underline alone, which clears
				// anti-aliasing, so anti-aliasing is switched back on right after.
				viewHolder.content_b.getPaint().setFlags(
						Paint.UNDERLINE_TEXT_FLAG); // 下划线
				viewHolder.content_b.getPaint().setAntiAlias(true);// 抗锯齿
			} else {
				viewHolder.content_b.setText("");
			}

			return v;
		}

	}

	class ViewHolder {
		TextView tv_date;
		TextView content_a;
		TextView content_b;
		TextView content_c;
		Button btn_press;
	}

}
