/*
 * Shows the local contact table as a searchable list. When a contact is tapped, it sends the
 * set-top box number passed in the intent a text message carrying XML built from the current
 * user's name and the tapped phone. Each change to the search box reruns a LIKE query and
 * refreshes ContactAdapter through showContent. Rows are read from table "test", each given a
 * one-letter group key (A to Z or "#"), and sorted with "#" last. A one-shot Timer posts to a
 * Handler so focus changes for an emptied search box run on the main thread.
 */
package com.org.wohome.TVbox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.message.MessageConversation;
import com.lidroid.xutils.ViewUtils;
import com.org.wohome.home.Database.Contactcontact;
import com.org.wohome.home.Database.DBHelper;
import com.org.wohome.lib.tools.Util;
import com.org.wohome.main.R;
import com.org.wohome.view.loadingdialog.LoadingBuilder;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "HandlerLeak", "ClickableViewAccessibility" })
public class RemoteCallActivity extends Activity {

	private TextView title;
	private Button btn_left;
	private Button btn_right;
	private EditText et_search;
	private ListView contact_list;
	private ContactAdapter adapter;
	private List<Contactcontact> list = null;
	private List<Contactcontact> searchList = null;
	private LoadingBuilder builder;
	// Read from the intent extra "BoxNumber" in initControl; it is the target of sent messages and
	// part of the title.
	private String BoxNumber;
	// Set from the tapped contact just before the control string is built.
	private String yrPhone;
	
	// Message 1 comes from the Timer thread, and the view calls happen here on the main thread. It
	// drops the search box's focus, then lets a later touch focus it again.
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 重新获取焦点
				et_search.setFocusable(false);
				et_search.setFocusableInTouchMode(true);
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_call);
		// initControl must run before initTitleBar, because it reads the BoxNumber that the title
		// shows.
		initControl();
		initTitleBar();
		// list is always null on a fresh create, so the table is loaded here before the first
		// showContent builds the adapter.
		if (list == null || list.size() <= 0) {
			initDatas();
		}
		showContent();
	}
	private void initTitleBar() {
		// 提示信息
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.remote_call) + "("+BoxNumber+")");

		// 返回键
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				CloseActivity();
			}
		});

		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.GONE);
		btn_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
	}

	private void initDatas() {
		DBHelper db = DBHelper.getInstance(this);
		// Reads every row of table "test" with no filter.
		Cursor cursor = db.query("test", null, null, null);
		if (list == null) {
			list = new ArrayList<Contactcontact>();
		} else {
			list.clear();
		}

		boolean flag = cursor.moveToFirst();
		while (flag) {
			Contactcontact contact = new Contactcontact(cursor.getString(cursor
					.getColumnIndex("name")),
					cursor.getString(cursor.getColumnIndex("phone")), null);

			String letter = cursor.getString(cursor.getColumnIndex("letter"));
			// Only a single uppercase ASCII letter is kept as the group key. Anything else, such
			// as "b" or "AB", becomes "#", so ContactAdapter's section methods always find a first
			// character.
			if (Util.isVailable(letter) && letter.matches("[A-Z]")) {
				contact.setFirstLetter(letter);
			} else {
				contact.setFirstLetter("#");
			}
			list.add(contact);
			flag = cursor.moveToNext();
		}
		cursor.close();
		// 将结果进行排序(按首字符)
		try {
			// Orders by group key with "#" last, so keys B, #, A sort to A, B, #. Collections.sort
			// is stable, so order inside a group stays the cursor's.
			Collections.sort(list, new Comparator<Contactcontact>() {
				@Override
				public int compare(Contactcontact o1, Contactcontact o2) {
					if (o1.getFirstLetter().equals("#")) {
						return o2.getFirstLetter().equals("#") ? 0 : 1;
					} else if (o2.getFirstLetter().equals("#")) {
						return -1;
					} else {
						return o1.getFirstLetter()
								.compareTo(o2.getFirstLetter());
					}
				}
			});

		} catch (Exception e) {
		}

		// 将结果交由自定义的Adapter处理，以方便快速查找
		searchList = list;
	}
	/**
	 * 初始化控件
	 */
	private void initControl() {
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					et_search.setBackgroundResource(R.drawable.corner_bg_white);
				} else {
					// The background goes transparent and the keyboard is hidden only when focus
					// leaves an empty box.
					if (et_search.getText().toString() == null
							|| "".equals(et_search.getText().toString())) {
						et_search.setBackgroundResource(android.R.color.transparent);
						//如果焦点失去并且搜索框为空，则隐藏键盘
						Util.setInputMethod(RemoteCallActivity.this, et_search.getWindowToken());
					}
				}
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every keystroke runs a new database query through SearchContactsByName.
				if (s != null) {
					String name = s.toString();
					SearchContactsByName(name);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null) {
					String str = s.toString();
					if (str == null || "".equals(str)) {
						// When the box is cleared, it checks 1000 ms later whether the box is
						// still empty before posting message 1. Cancelling ends the Timer's thread
						// after its single run.
						final Timer timer = new Timer();
						TimerTask task = new TimerTask() {
							public void run() {
								// 如果搜索框为空，则重新获取焦点
								if ("".equals(et_search.getText().toString())) {
									handler.sendEmptyMessage(1);
								}
								timer.cancel();
							}
						};
						timer.schedule(task, 1000);
					}
				}

			}
		});
			
		contact_list = (ListView) findViewById(R.id.contact_list);
		BoxNumber = getIntent().getStringExtra("BoxNumber");
		contact_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// Captured once, when the listener is created in initControl.
					final String myPhone = LoginApi.getCurUserName();

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Reads list rather than the adapter's list. After initDatas both names
						// refer to one object, so positions match the rows shown.
						Contactcontact contact = list.get(position);
						if (contact != null && contact.getPhone() != null) {
							// If the tapped contact has no phone, nothing is sent.
							yrPhone = contact.getPhone().trim();
						} else {
							return;
						} 
						
						// Nothing is sent and no toast shows when BoxNumber is null or empty.
						if (BoxNumber != null && !BoxNumber.equals("")) {
							Intent intent_control = new Intent();
							intent_control.putExtra("isPageMode", true);
							intent_control.putExtra("serviceKind", 8);
							// Looks up the conversation for BoxNumber and sends the XML control
							// string as text, together with the page-mode and service-kind extras.
							MessageConversation textMessage = MessageConversation.getConversationByNumber(BoxNumber);
							textMessage.sendText(getControlString(),intent_control);
							Toast.makeText(RemoteCallActivity.this,"已呼出，快到电视上看看吧",Toast.LENGTH_SHORT).show();
						}
					}
					// If building the XML throws, the error is printed and whatever was written so
					// far, possibly nothing, is returned and sent.
					private String getControlString() {
						StringWriter writer = new StringWriter();
						try {
							XmlUtils.createXmlControlString(writer,
									myPhone, yrPhone);
						} catch (Throwable e) {
							e.printStackTrace();
						}
						return writer.toString();
					}

				});

		contact_list.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent arg1) {
				// Any touch on the list calls the helper that hides the keyboard. Returning false
				// lets the list still scroll and handle clicks.
				Util.setInputMethod(RemoteCallActivity.this, contact_list.getWindowToken());
				return false;
			}
		});
	}
	
	// After initDatas, searchList is the same object as list, so clearing it here also empties
	// list until the query results are added back.
	private void SearchContactsByName(String contactName) {
		if (searchList != null) {
			searchList.clear();
		} else {
			searchList = new ArrayList<Contactcontact>();
		}
		DBHelper db = DBHelper.getInstance(this);
		// 转义单引号，避免破坏查询语句
		String keyword = contactName.replace("'", "''");
		Cursor cursor = db.query("test", null, "name like '%" + keyword
				+ "%' or phone like '%" + keyword + "%'", null);

		// 遍历数据
		boolean flag = cursor.moveToFirst();
		while (flag) {

			Contactcontact contact = new Contactcontact(cursor.getString(cursor
					.getColumnIndex("name")),
					cursor.getString(cursor.getColumnIndex("phone")), null);

			String letter = cursor.getString(cursor.getColumnIndex("letter"));
			// Same key rule as in initDatas, but with a plain null check.
			if (letter != null && letter.matches("[A-Z]")) {
				contact.setFirstLetter(letter);
			} else {
				contact.setFirstLetter("#");
			}
			searchList.add(contact);
			flag = cursor.moveToNext();
		}
		cursor.close();
		// 将结果进行排序(按首字符)
		try {
			Collections.sort(searchList, new Comparator<Contactcontact>() {
				@Override
				public int compare(Contactcontact o1, Contactcontact o2) {
					if (o1.getFirstLetter().equals("#")) {
						return o2.getFirstLetter().equals("#") ? 0 : 1;
					} else if (o2.getFirstLetter().equals("#")) {
						return -1;
					} else {
						return o1.getFirstLetter()
								.compareTo(o2.getFirstLetter());
					}
				}
			});

		} catch (Exception e) {
		}

		// 将结果交由自定义的Adapter处理，以方便快速查找
		showContent();
	}

	// The first call creates and attaches the adapter; later calls hand it searchList again.
	private void showContent() {
		if (adapter == null) {
			adapter = new ContactAdapter(RemoteCallActivity.this, searchList);
			contact_list.setAdapter(adapter);
		} else {
			adapter.RefreshContactList(searchList);
		}
	}
	
	// Shows at most one loading dialog; a second call while one is open does nothing.
	public void LoadingBuilder() {
		if (builder == null) {
			builder = new LoadingBuilder(this, R.drawable.loading_jd, "正在拨打，请耐心等待",
					false, false);
			builder.show();
		}
	}

	public void LoadingDismiss() {
		if (builder != null) {
			builder.dismiss();
			// Cleared so the next LoadingBuilder call creates a new dialog.
			builder = null;
		}
	}

	/**
	 * 关闭当前窗体
	 * 
	 * @return void
	 */
	private void CloseActivity() {
		RemoteCallActivity.this.finish();
		// Called right after finish so the closing uses these slide animations.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}
		// Renders only each contact's name from remote_lists. Its section methods call charAt(0)
		// on the first letter directly, so they rely on every contact having a non-empty key, as
		// the loaders above set.
		class ContactAdapter extends BaseAdapter implements SectionIndexer {
			private List<Contactcontact> list = null;// 数据列表
			private Context context = null;// 应用程序上下文
			private ViewHolder viewHolder = new ViewHolder();

			public ContactAdapter(Context context, List<Contactcontact> list) {
				this.context = context;
				this.list = list == null ? new ArrayList<Contactcontact>() : list;
			}
			
			/**
			 * listt must not be null; an empty list invalidates the data set instead of announcing
			 * a change.
			 */
			public void RefreshContactList(List<Contactcontact> listt) {
				list = listt;
				if (list.size() != 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}

			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View v, ViewGroup parent) {
				if (v == null) {                                                        
					v = LayoutInflater.from(context).inflate(
							R.layout.remote_lists, parent, false);
					ViewUtils.inject(viewHolder, v); // 注入控件
					v.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) v.getTag();
				}
				// 赋值并显示
				viewHolder.tv_item_username = (TextView) v
						.findViewById(R.id.tv_item_username);
				String NAME="";
				// A null entry shows an empty name.
				if (list != null && list.get(position) != null) {
					 NAME = list.get(position).getName();
				}
				viewHolder.tv_item_username.setText(NAME);

				return v;
			}

			@Override
			public Object[] getSections() {
				return null;
			}

			@Override
			public int getPositionForSection(int section) {
				for (int i = 0; i < getCount(); i++) {
					char firstChar = list.get(i).getFirstLetter().charAt(0);

					if (firstChar == section) {
						return i;
					}
				}
				return -1;
			}

			@Override
			public int getSectionForPosition(int position) {
				// Returns the key's character code, e.g. 'A' gives 65 and "#" gives 35.
				return list.get(position).getFirstLetter().charAt(0);
			}

			class ViewHolder {

				TextView tv_item_username;

			}
		}
}
