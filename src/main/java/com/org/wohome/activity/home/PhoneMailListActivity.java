/*
 * Lists the device phone book from ContactApi.getContactSummaryList(1) in a PhoneMailListAdapter,
 * with a letter sidebar for jumping and a search entry; tapping a row opens
 * PhoneMailDetailsActivity with that contact's name and id. The static isrefresh flag, which other
 * screens set after adding contacts, makes onResume drop and reload the list. Contact photos
 * served by getPhoto go through an LruCache keyed by contact id and sized in kilobytes. A local
 * receiver registered in onStart logs phone-info changes and is unregistered in onDestroy.
 */
package com.org.wohome.activity.home;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.org.wohome.library.logs.LogUtil;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.SidebarView;

import java.util.List;

public class PhoneMailListActivity extends BaseActivity implements
		PhoneMailListAdapter.OnRefreshListener {

	/**
	 * Set by the details screen after a contact is added; onResume reads it and clears it, so each
	 * set causes exactly one reload.
	 */
	public static boolean isrefresh = false;
	private PhoneMailListAdapter adapter;
	private List<ContactSummary> contacts = null;
	private TextView title, textView_dialog;
	private Button btn_left, btn_right;
	private SidebarView sidebarView_main;
	private RelativeLayout Search;
	private ListView phone_list;

	private LruCache<Long, Bitmap> photoCache;
	private ContentObserver mContactObserver;

	private BroadcastReceiver mPresenceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The "phone" extra is cast to Phone and logged; the receiver does not refresh the
			// list.
			LogUtil.saveToLog("SDK->UI", "手机通讯录发生改变", ((Phone) intent
					.getSerializableExtra("phone")).toString());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_mail_list);
		initTitleBar();
		// initDatas runs here and again from showContent whenever the list is empty, and each call
		// builds a new photo cache, discarding any photos already cached.
		initDatas();
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter phoneInfoChangeFilter = new IntentFilter(
				"com.huawei.rcs.contact.PHONEINFO_CHANGED");
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mPresenceReceiver, phoneInfoChangeFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing contacts first forces showContent to reload from ContactApi rather than reuse
		// the old list.
		if (isrefresh) {
			isrefresh = false;
			contacts = null;
			showContent();
		}
	}

	private void initTitleBar() {
		title = (TextView) findViewById(R.id.title);
		title.setTextColor(Color.parseColor("#FFFFFF"));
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

	private void initView() {
		sidebarView_main = (SidebarView) findViewById(R.id.sidebarView_main);
		phone_list = (ListView) findViewById(R.id.phone_list);
		textView_dialog = (TextView) findViewById(R.id.textView_dialog);
		sidebarView_main.setTextView(textView_dialog);
		sidebarView_main
				.setOnLetterClickedListener(new SidebarView.OnLetterClickedListener() {
					public void onLetterClicked(String str) {
						int position;
						if (contacts != null && contacts.size() > 0
								&& adapter != null) {
							// The first character of the tapped letter is mapped to an adapter
							// position; the jump happens only once a non-empty list and its
							// adapter exist.
							position = adapter.getPositionForSection1(str.charAt(0));
							phone_list.setSelection(position);
						}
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
				overridePendingTransition(R.anim.in_from_up, R.anim.out_from_up);
			}
		});

		phone_list = (ListView) findViewById(R.id.phone_list);
		phone_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String name = "";
				// position indexes contacts directly, so the list must be in adapter order. The
				// details screen opens only for a valid trimmed name and a non-negative id, under
				// the same bundle keys that PhoneMailDetailsActivity.initDatas reads.
				if (contacts != null && contacts.get(position) != null
						&& contacts.get(position).getDisplayName() != null) {
					name = contacts.get(position).getDisplayName().trim();
				}

				long ContactId = -1;
				if (contacts != null && contacts.get(position) != null) {
					ContactId = contacts.get(position).getContactId();
				}

				if (Util.isVailable(name) && ContactId >= 0) {
					Intent intent = new Intent();
					intent.setClass(PhoneMailListActivity.this,
							PhoneMailDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("NAME", name);
					bundle.putLong("ContactId", ContactId);
					intent.putExtra("Bundle", bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right,R.anim.out_from_left);
				}
			}
		});

		showContent();
	}

	private void showContent() {
		// A fresh adapter is built on every call. When the reload still yields nothing, the list
		// and sidebar are hidden and the old adapter is left in place.
		if (contacts == null || contacts.size() <= 0) {
			initDatas();
		}
		if (contacts != null && contacts.size() > 0) {
			phone_list.setVisibility(View.VISIBLE);
			sidebarView_main.setVisibility(View.VISIBLE);
			adapter = new PhoneMailListAdapter(PhoneMailListActivity.this,contacts);
			phone_list.setAdapter(adapter);
		} else {
			phone_list.setVisibility(View.GONE);
			sidebarView_main.setVisibility(View.GONE);
		}
	}

	private void initDatas() {
		// a quarter of the max heap, measured in KB
		final int cacheSize = Math.round(0.25F * Runtime.getRuntime().maxMemory() / 1024.0F);
		photoCache = new LruCache<Long, Bitmap>(cacheSize) {
			protected int sizeOf(Long key, Bitmap bitmap) {
				// Sizes are counted in KB to match the limit, with a minimum of 1 so tiny bitmaps
				// still count. A 100×100 bitmap with 400 row bytes is 40000 bytes, which gives 39
				// KB.
				int bitmapSize = getBitmapSize(bitmap) / 1024;
				return bitmapSize == 0 ? 1 : bitmapSize;
			}

			private int getBitmapSize(Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};

		contacts = ContactApi.getContactSummaryList(1);
	}

	/**
	 * Looks up the cache by contact id; on a miss it loads the photo from the summary and caches
	 * it if non-null. It returns null when there is no cache yet or the contact has no photo.
	 */
	public Bitmap getPhoto(ContactSummary contactSummary) {
		final long id = contactSummary.getContactId();
		Bitmap bmp;
		if (photoCache == null) {
			bmp = null;
		} else {
			bmp = photoCache.get(id);
			if (null == bmp) {
				bmp = contactSummary.getPhoto(getApplicationContext());
				if (bmp != null) {
					photoCache.put(id, bmp);
				}
				bmp = photoCache.get(id);
			}
		}
		return bmp;
	}

	private static final int REFRESH_LIST = 1;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_LIST:
				refreshList();
				break;
			}
		}
	};

	/**
	 * All cached photos are evicted so that changed pictures reload. The list is then handed to
	 * the existing adapter, which therefore must already exist; only showContent creates it, and
	 * only when it finds contacts.
	 */
	private void refreshList() {
		if (photoCache != null) {
			photoCache.evictAll();
		}

		contacts = ContactApi
				.getContactSummaryList(1);
		adapter.setContactList(contacts);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterPresenceReceiver();
		if (contacts != null) {
			contacts.clear();
		}
		// The list is emptied and the photo cache evicted so that bitmaps are released with the
		// activity.
		photoCache.evictAll();
	}

	private void unregisterPresenceReceiver() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mPresenceReceiver);
		// The field is nulled after unregistering, so a later onStart on this instance would
		// register null.
		mPresenceReceiver = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			CloseActivity();
		}
		return false;
	}

	private void CloseActivity() {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}

	@Override
	public void onRefresh() {
		showContent();
	}
}
