/*
 * Lists the stored contacts and, when one is tapped, asks a set-top box to place the call: it
 * sends the box, whose number arrives as the "BoxNumber" extra, a text message carrying an XML
 * control string built from the logged-in user's number and the tapped contact's phone. onCreate
 * loads data before the title and controls, then shows the list. The title needs BoxNumber, and
 * showContent needs the list view found in initControl. Each change to the search text re-queries
 * the contact database and replaces search_list, the list that clicks index into. Clearing the
 * search box starts a one-second timer that makes the field drop focus if it is still empty.
 */
package com.org.wohome.activity.TVbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.message.MessageConversation;
import com.lidroid.xutils.ViewUtils;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.DB_ContactManger;
import com.org.wohome.library.logs.LogUtil;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.loadingdialog.LoadingBuilder;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 类描述:选择联系人页面
 */
@SuppressLint({ "HandlerLeak", "ClickableViewAccessibility" })
public class RemoteCallActivity extends BaseActivity {
	// 页面组件
	private EditText et_search;
	// Phone of the last tapped contact, read by getControlString; null if that contact had no
	// phone.
	private ListView contact_list;
	private String yrPhone;
	// 提示框
	private LoadingBuilder builder;
	// 数据结构
	private ContactAdapter adapter;
	// Result of the query with a null key, loaded in initDatas.
	private List<Contactcontact> list = null;
	// The list currently shown; item clicks look positions up here, so it must match what the
	// adapter holds.
	private List<Contactcontact> search_list = new ArrayList<>();
	// 机顶盒号码
	private String BoxNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_call);
		initDatas();
		initTitleBar();
		initControl();
		// Must run after initControl, because showContent attaches the adapter to contact_list.
		showContent(list);
	}

	/** 初始化标题栏 */
	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.title);
		// The title shows the name stored for the box number in parentheses.
		title.setText(getString(R.string.remote_call) + " ("
				+ DB_ContactManger.getInstance().searchNameByNumber(BoxNumber)
				+ ")");

		Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CloseActivity();
			}
		});

		Button btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.GONE);
	}

	/** 初始化数据结构 */
	private void initDatas() {
		this.BoxNumber = getIntent().getStringExtra("BoxNumber"); // 机顶盒号码
		// On first creation list is null, so the query always runs. search_list then points to the
		// same list object.
		if (list == null || list.size() <= 0) {
			this.list = (List<Contactcontact>) DB_ContactManger.getInstance()
					.query(null);
			this.search_list = list;
		}
	}

	/** 初始化控制器 */
	private void initControl() {
		// 搜索框
		et_search = (EditText) findViewById(R.id.et_search);
		et_search
				.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View view, boolean hasFocus) {
						if (hasFocus) {
							et_search
									.setBackgroundResource(R.drawable.fillet_layout);
						} else {
							// getText().toString() does not return null, so this amounts to an
							// empty-text check. Only an empty field loses its highlight and calls
							// setInputMethod.
							if (et_search.getText().toString() == null
									|| "".equals(et_search.getText()
											.toString())) {
								et_search.setBackgroundResource(R.color.transparent);
								Util.setInputMethod(
										RemoteCallActivity.this,
										et_search.getWindowToken());
							}
						}
					}
				});

		// 添加文本变化监听
		et_search.addTextChangedListener(new TextWatcher() {

			// Fires on every edit, including the edit that empties the field, so an empty key is
			// queried too.
			@Override
			public void onTextChanged(CharSequence text, int start, int before,
					int count) {
				if (text == null) {
					return;
				}
				String str = text.toString();
				searchContactsByName(str);
			}

			@Override
			public void beforeTextChanged(CharSequence text, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable text) {
				if (text == null) {
					return;
				}
				final String str = text.toString();
				if (str == null || "".equals(str)) {
					// One-shot timer that rechecks the text after 1000 ms, so typing again within
					// that second skips the focus change. It posts 0x1 to handler so the focus
					// change runs on the main thread, and cancel ends the timer thread after its
					// single run.
					final Timer timer = new Timer();
					TimerTask task = new TimerTask() {
						@Override
						public void run() {
							if ("".equals(et_search.getText().toString())) {
								handler.sendEmptyMessage(0x1);
							}
							timer.cancel();
						}
					};
					timer.schedule(task, 1000);
				}
			}

		});

		// 联系人列表
		contact_list = (ListView) findViewById(R.id.contact_list);
		contact_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Read once when the listener is created in initControl.
			final String myPhone = LoginApi.getCurUserName();

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Contactcontact contact = search_list.get(position);
				int index = search_list.size();
				if (position < index) {

					if (contact != null && contact.getPhone() != null) {
						yrPhone = contact.getPhone().trim();
					} else {
						yrPhone = null;
					}
					// Without a box number nothing is sent, though yrPhone has already been
					// updated.
					if (BoxNumber == null || BoxNumber.equals("")) {
						return;
					}

					// The message is sent with fixed extras isPageMode=true and serviceKind=8.
					Intent intent_control = new Intent();
					intent_control.putExtra("isPageMode", true);
					intent_control.putExtra("serviceKind", 8);
					MessageConversation textMessage = MessageConversation
							.getConversationByNumber(BoxNumber);
					textMessage.sendText(getControlString(), intent_control);
					// The toast follows straight after sendText; no result of the send is checked
					// here.
					LogUtil.saveToLog("UI -> SDK", "用机顶盒代替发起呼叫",
							BoxNumber);
					Toast.makeText(RemoteCallActivity.this, "已呼出，快到电视上看看吧",
							Toast.LENGTH_SHORT).show();
				}
			}

			// If building the XML throws anything, the stack trace is printed and whatever was
			// written so far, possibly nothing, is returned.
			private String getControlString() {
				StringWriter writer = new StringWriter();
				try {
					XmlUtils.createXmlControlString(writer, myPhone, yrPhone);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				return writer.toString();
			}
		});
		// Returns false so the list still handles the touch as a scroll or click.
		contact_list.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Util.setInputMethod(RemoteCallActivity.this,
						contact_list.getWindowToken());
				return false;
			}
		});
	}

	// 处理线程消息
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0x1:
				// Turning focusable off drops the field's focus, and enabling focus in touch mode
				// lets a later tap focus it again.
				et_search.setFocusable(false);
				et_search.setFocusableInTouchMode(true);
				break;
			default:
				break;
			}
		}
	};

	/** 按关键字搜索联系人 */
	private void searchContactsByName(String key) {
		// The raw search text is passed as the query key.
		this.search_list = (List<Contactcontact>) DB_ContactManger
				.getInstance().query(key);
		showContent(search_list);
	}

	/** 显示联系人列表内容 */
	private void showContent(List<Contactcontact> list) {
		// The first call creates and attaches the adapter; later calls only swap its list.
		if (adapter == null) {
			adapter = new ContactAdapter(this, list);
			contact_list.setAdapter(adapter);
		} else {
			adapter.RefreshContactList(list);
		}
	}

	/** 显示等待对话框 */
	public void LoadingBuilder() {
		// Only one dialog exists at a time; LoadingDismiss clears builder so the next call creates
		// a new one.
		if (builder == null) {
			this.builder = new LoadingBuilder(this, R.drawable.loading_jd,
					"正在拨打，请耐心等待", false, false);
			this.builder.show();
		}
	}

	/** 关闭等待对话框 */
	public void LoadingDismiss() {
		if (builder != null) {
			this.builder.dismiss();
			this.builder = null;
		}
	}

	/** 关闭页面 */
	private void CloseActivity() {
		finish();
		// The transition is applied after finish.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}

	/**
	 * 联系人列表
	 */
	class ContactAdapter extends BaseAdapter implements SectionIndexer {
		private Context context = null;
		private List<Contactcontact> list;
		/**
		 * Injected into each new row; for recycled rows it is replaced by the holder stored in
		 * that row's tag.
		 */
		private ViewHolder viewHolder = new ViewHolder();

		public ContactAdapter(Context aContext, List<Contactcontact> aContactList) {
			this.context = aContext;
			this.list = aContactList == null ? new ArrayList<Contactcontact>() : aContactList;
		}

		/** 刷新联系人列表 */
		public void RefreshContactList(List<Contactcontact> listt) {
			// Keeps the given reference; an empty list invalidates the view rather than just
			// reporting a change.
			this.list = listt;
			if (list.size() != 0) {
				this.notifyDataSetChanged();
			} else {
				this.notifyDataSetInvalidated();
			}
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View v, ViewGroup parent) {
			if (v == null) {
				v = LayoutInflater.from(context).inflate(
						R.layout.remote_lists, parent, false);
				ViewUtils.inject(viewHolder, v);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}
			if (list != null && !list.isEmpty()) {
				Contactcontact contact = list.get(position);
				if (contact != null) {
					// Views are looked up again by id on every bind, overwriting the injected
					// fields.
					viewHolder.img_item_userface = (ImageView) v
							.findViewById(R.id.img_item_userface);
					viewHolder.tv_item_username = (TextView) v
							.findViewById(R.id.tv_item_username);
					// A non-empty photo value is mapped to a drawable by getRandomPortrait;
					// otherwise the default photo is used.
					if (StringUtils.isUnEmpty(contact.getPhoto())) {
						viewHolder.img_item_userface
								.setImageResource(DB_ContactManger
										.getInstance().getRandomPortrait(
												contact.getPhoto()));
					} else {
						viewHolder.img_item_userface.setImageResource(R.drawable.default_photo_1);
					}
					if (StringUtils.isUnEmpty(contact.getName())) {
						viewHolder.tv_item_username.setText(contact.getName()
								.trim());
					} else {
						viewHolder.tv_item_username.setText("");
					}
				}
			}
			return v;
		}

		@Override
		public int getPositionForSection(int section) {
			// Returns the first row whose letter's first character code equals section, or -1 if
			// none match.
			for (int i = 0; i < getCount(); i++) {
				char firstChar = list.get(i).getFirstLetter().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}

		class ViewHolder {
			ImageView img_item_userface;
			TextView tv_item_username;
		}

		@Override
		public int getSectionForPosition(int position) {
			// The section is the character code of the contact's first letter.
			return list.get(position).getFirstLetter().charAt(0);
		}

		@Override
		public Object[] getSections() {
			return null;
		}
	}
}
