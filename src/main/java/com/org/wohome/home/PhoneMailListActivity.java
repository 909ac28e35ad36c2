/*
 * Shows contact summaries from ContactApi as a list with a letter sidebar, a search entry and a
 * back button, and opens a details screen for a tapped contact. onCreate builds the title bar,
 * loads the contacts and a photo cache in initDatas, then initView wires the widgets and calls
 * showContent, which builds a PhoneMailListAdapter over the contacts list. While drawing rows, the
 * adapter reads photos through getPhoto, and after adding a friend it calls back through
 * onRefresh. A local broadcast receiver is registered in onStart and removed in onDestroy.
 */
package com.org.wohome.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LruCache;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.ContactSummary;
import com.huawei.rcs.contact.Phone;
import com.org.wohome.lib.tools.Util;
import com.org.wohome.main.R;

import java.util.List;

public class PhoneMailListActivity extends Activity implements
PhoneMailListAdapter.OnRefreshListener {

	private ListView phone_list;
	private TextView title;// 标题栏
	private Button btn_right, btn_left;
	/**
	 * Contact photos keyed by contact id and sized in kilobytes; created in initDatas and emptied
	 * by refreshList and onDestroy.
	 */
	private LruCache<Long, Bitmap> photoCache;
	/**
	 * The adapter receives this same list object, so clearing it here also empties the adapter's
	 * data, while replacing it needs setContactList.
	 */
	private List<ContactSummary> contacts = null;
	private PhoneMailListAdapter adapter;
	/**
	 * Message code that mHandler turns into a refreshList call.
	 */
	private static final int REFRESH_LIST = 1;
	private ContentObserver mContactObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_mail_list);
		initTitleBar();
		initDatas();
		initView();
	}
	private BroadcastReceiver mPresenceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Phone phone = (Phone) intent.getSerializableExtra("phone");
		}
	};
	@Override
	protected void onStart() {
		super.onStart();

		// Listens only on the in-process LocalBroadcastManager bus for this single action; paired
		// with the unregister in onDestroy.
		IntentFilter intentFilter = new IntentFilter("com.huawei.rcs.contact.PHONEINFO_CHANGED");

		LocalBroadcastManager.getInstance(PhoneMailListActivity.this)
		.registerReceiver(mPresenceReceiver, intentFilter);

		System.out.println("onStart()onStart()");

	}
	private void initTitleBar() {
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.mobile_communication));

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CloseActivity();
			}
		});
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(getString(R.string.batch_adding));
		btn_right.setVisibility(View.GONE);
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	private SidebarView sidebarView_main;

	private TextView textView_dialog;
	private void initView() {
		sidebarView_main = (SidebarView) findViewById(R.id.sidebarView_main);// 右侧边栏
		phone_list = (ListView) findViewById(R.id.phone_list);// 列表内容
		textView_dialog = (TextView) findViewById(R.id.textView_dialog);// 首字母显示
		sidebarView_main.setTextView(textView_dialog);// 首字母显示
		sidebarView_main.setOnLetterClickedListener(new SidebarView.OnLetterClickedListener() {
			@Override
			public void onLetterClicked(String letter) {
				// The lookup needs a non-empty list and an adapter, and showContent creates the
				// adapter only when contacts exist.
				if (contacts == null || contacts.size() <= 0
						|| adapter == null) {
					return;
				}
				// Finds the first row whose initial matches the tapped letter; initials outside
				// A–Z count as '#', and the adapter returns -1 when nothing matches.
				int position = adapter.getPositionForSection1(letter.charAt(0));
				phone_list.setSelection(position);
			}
		});
		Search = (RelativeLayout) findViewById(R.id.Search);
		Search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(PhoneMailListActivity.this,
						PhoneSearchActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_from_left);
			}
		});
		phone_list = (ListView) findViewById(R.id.phone_list);
		phone_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String NAME = "";
				// Position indexes this list directly, because showContent passes this same list
				// to the adapter.
				if (contacts != null && contacts.get(position) != null && contacts.get(position).getDisplayName()!=null) {
					NAME = contacts.get(position).getDisplayName().trim();
				}
				long ContactId = -1;
				if (contacts != null && contacts.get(position) != null) {
					ContactId = contacts.get(position).getContactId();
				}
				// Details open only for a name accepted by Util.isVailable and a non-negative id.
				// Both values travel inside a nested Bundle stored under the extra key "Bundle",
				// so the details screen must read that Bundle first.
				if (Util.isVailable(NAME) && ContactId >= 0) {

					Intent intent=new Intent();
					intent.setClass(PhoneMailListActivity.this, PhoneMailDetailsActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("NAME", NAME);
					bundle.putLong("ContactId", ContactId);
					intent.putExtra("Bundle", bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_from_left);
				}
			}
		});
		showContent();
	}
	private RelativeLayout Search;

	private void showContent() {
		// Loads again whenever the list is still null or empty, so each call, including the one
		// from onRefresh, retries the load.
		if (contacts == null || contacts.size() <= 0) {
			initDatas();
		}
		if (contacts != null && contacts.size() > 0) {
			phone_list.setVisibility(View.VISIBLE);
			sidebarView_main.setVisibility(View.VISIBLE);
			// Each call builds a new adapter rather than updating the old one.
			adapter = new PhoneMailListAdapter(this, contacts);
			phone_list.setAdapter(adapter);
		} else {
			// With no contacts, both the list and the sidebar are hidden, and adapter keeps its
			// previous value, which is null on the first run.
			phone_list.setVisibility(View.GONE);
			sidebarView_main.setVisibility(View.GONE);
		}
	}

	private void initDatas() {
		// The cache budget is a quarter of the maximum heap, in kilobytes: with a 64 MB heap, 0.25
		// × 67108864 / 1024 = 16384 KB.
		int cacheSize = Math.round(0.25f * Runtime.getRuntime().maxMemory() / 1024.0f);
		photoCache = new LruCache<Long, Bitmap>(cacheSize) {
			protected int sizeOf(Long key, Bitmap bitmap) {
				// Counts each bitmap in kilobytes to match the budget. A 100×100 ARGB_8888 bitmap
				// has 400 row bytes × 100 rows = 40000 bytes, so it counts as 39 KB; anything
				// under 1 KB counts as 1, so no entry is free.
				int size = getBitmapSize(bitmap) / 1024;
				return size == 0 ? 1 : size;
			}

			private int getBitmapSize(Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
		// showContent also calls this method, so each call replaces the cache as well as the list.
		contacts = ContactApi.getContactSummaryList(1);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) closes the screen with the reverse slide. The
		// method returns false for every key, so default key handling still runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			CloseActivity();
		}

		return false;
	}

	public Bitmap getPhoto(ContactSummary contact) {
		Bitmap bmp;
		if (null == photoCache) {
			bmp = null;
		} else {
			bmp = photoCache.get(contact.getContactId());
			// On a miss, the photo is loaded from the contact and stored only when present, so a
			// contact without a photo is looked up again each time its row is drawn. The result is
			// then read back from the cache.
			if (bmp == null) {
				Bitmap bmp1 = contact.getPhoto(getApplicationContext());
				if (bmp1 != null) {
					photoCache.put(contact.getContactId(), bmp1);
				}
				bmp = photoCache.get(contact.getContactId());
			}
		}
		return bmp;
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_LIST:
				refreshList();
				break;
			default:
				break;
			}
		}
	};

	private void refreshList() {
		if (null != photoCache) {
			// Evicting first makes photos load again for the reloaded list.
			photoCache.evictAll();
		}
		contacts = ContactApi.getContactSummaryList(1);
		// adapter must already exist; showContent creates it only when contacts were found.
		adapter.setContactList(contacts);
		adapter.notifyDataSetChanged();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterPresenceReceiver();
		if (contacts != null) {
			// Clearing this shared list also empties the adapter's data.
			contacts.clear();
		}
		photoCache.evictAll();
	}

	/**
	 * 注销广播
	 */
	private void unregisterPresenceReceiver() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mPresenceReceiver);
		// The field is nulled after unregistering, so this method must run only once.
		mPresenceReceiver = null;
	}
	private void CloseActivity() {
		finish();
		this.overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}

	@Override
	public void onRefresh() {
		// The adapter calls this after adding a friend; it builds a new adapter over the current
		// list.
		showContent();
	}

}
