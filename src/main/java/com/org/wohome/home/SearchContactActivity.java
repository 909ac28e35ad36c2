/*
 * Searches a local contact table named "test" through DBHelper. onCreate starts a background
 * thread that reads every row into friends and tags each one with the uppercase first letter of
 * its pinyin name, or "#". Each text change queries for rows whose name or phone contains the
 * typed text, sorts them by that letter with "#" last, and shows them in a SearchContactAdapter
 * that is created on first use. When the static isrefreshLog flag is set, onStart reloads the
 * table, refreshes the adapter and clears the field. Tapping a row opens ContactDetailsActivity
 * with the row's trimmed name and phone.
 */
package com.org.wohome.home;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LruCache;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.ContactSummary;
import com.huawei.rcs.contact.Phone;
import com.org.wohome.home.Database.Contactcontact;
import com.org.wohome.home.Database.DBHelper;
import com.org.wohome.lib.tools.Util;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchContactActivity extends FragmentActivity {

	private ListView list_contacts;
	private EditText et_number;

	/**
	 * Static, so it is shared by every instance; onStart reads it and resets it, so each setting
	 * triggers one reload.
	 */
	public static boolean isrefreshLog;

	private SearchContactAdapter friendadapter;

	private List<Contactcontact> friends;

	private List<Contactcontact> searchfriends;
	private List<Phone> searchphone;

	private TextView Cancel;

	private LruCache<Long, Bitmap> photoCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_search);
		
		list_contacts = (ListView) findViewById(R.id.list_contacts);
		
		// The table is read off the UI thread while initView wires the views. friends is set only
		// once the whole table is read.
		new Thread(new Runnable() {
			@Override
			public void run() {
				initFriends();
			}
		}).start();

		initView();
	};

	/**
	 * Builds the entire list locally and only then assigns it to friends.
	 */
	private void initFriends() {
		DBHelper db = DBHelper.getInstance(this);
		Cursor cursor = db.query("test", null, null, null);
		List<Contactcontact> list = new ArrayList<Contactcontact>();
		if (cursor.moveToFirst()) {
			String  str;
			// Runs once per row: moveToFirst has already succeeded, and the loop ends when
			// moveToNext returns false.
			for (boolean isMore = true; isMore;) {
				Contactcontact cc = new Contactcontact(cursor.getString(cursor
						.getColumnIndex("name")), cursor.getString(cursor
						.getColumnIndex("phone")), null);
				// Group by the first pinyin letter; anything else goes under "#"
				str =	ChineseToPinyinHelper.getInstance().getPinyin(cursor.getString(cursor.getColumnIndex("name")));
				str = str.substring(0, 1).toUpperCase();
				// A pinyin "zhang" gives "Z", while a name whose pinyin begins with a digit, such
				// as "123", gives "#".
				if (str.matches("[A-Z]")) {
					cc.setFirstLetter(str);
				} else {
					cc.setFirstLetter("#");
				}
				list.add(cc);
				isMore = cursor.moveToNext();
			}
		}
		// The cursor is closed even when the table is empty and the loop never ran.
		cursor.close();
		friends = list;
	}

	private void initView() {
		initFriendView();
		Cancel = (TextView) findViewById(R.id.Cancel);
		Cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SearchContactActivity.this.finish();
				SearchContactActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
			}
		});
	}

	private void initFriendView() {
		et_number = (EditText) findViewById(R.id.et_number);

		et_number.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		et_number.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String fromNum = s.toString();
				// Shows the white rounded background while there is text and a transparent one
				// otherwise.
				if (Util.isVailable(fromNum)) {
					et_number
							.setBackgroundResource(R.drawable.corner_bg_white);
				} else {
					et_number.setBackgroundResource(android.R.color.transparent);
				}
				SearchContactsByName(fromNum);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Looks up the same view that onCreate already found, so the field holds the same ListView
		// either way.
		list_contacts = (ListView) findViewById(R.id.list_contacts);
		list_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String PhoneNumber = "";
				String name = "";
				// position indexes searchfriends, the list the latest search gave the adapter; a
				// missing name or phone is sent as "".
				Contactcontact friendinfo = (Contactcontact) searchfriends.get(position);
				if ((friendinfo != null) && (friendinfo.getPhone() != null)) {
					PhoneNumber = friendinfo.getPhone().trim();
				}
				if ((friendinfo != null) && (friendinfo.getName() != null)) {
					name = friendinfo.getName().trim();
				}
				Intent i = new Intent(SearchContactActivity.this,
						ContactDetailsActivity.class);
				i.putExtra("NAME", name);
				i.putExtra("PHONE", PhoneNumber);
				startActivity(i);
			}
		});

		list_contacts.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Passes the list's window token to Util.setInputMethod on every touch, and
				// returns false so the list still scrolls and handles clicks.
				Util.setInputMethod(SearchContactActivity.this,
						list_contacts.getWindowToken());

				return false;
			}
		});

	}

	/**
	 * Loads the table on the calling thread if friends is empty, points searchfriends at the same
	 * list, sorts it in place and binds it.
	 */
	private void showFriendList() {
		if ((friends == null) || (friends.size() <= 0)) {
			initFriends();
		}
		searchfriends = friends;
		try {
			Collections.sort(friends, new Comparator<Contactcontact>() {
				@Override
				public int compare(Contactcontact lhs, Contactcontact rhs) {
					// Entries filed under "#" go after the lettered ones; for example A, #, C
					// becomes A, C, #.
					if (lhs.getFirstLetter().equals("#")) {
						return 1;
					} else if (rhs.getFirstLetter().equals("#")) {
						return -1;
					}
					return lhs.getFirstLetter().compareTo(rhs.getFirstLetter());
				}
			});
		} catch (Exception e) {
		}
		if (friendadapter == null) {
			friendadapter = new SearchContactAdapter(SearchContactActivity.this,
					friends);
			list_contacts.setAdapter(friendadapter);
		} else {
			friendadapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same lookup as a read-through cache: contact id first, then the contact's own photo on a
	 * miss, with null when the cache or contact is null.
	 */
	public Bitmap getPhoto(ContactSummary c) {
		Bitmap bmp = null;

		if (this.photoCache != null && c != null) {
			bmp = photoCache.get(c.getContactId());
			if (bmp == null) {
				Bitmap result = c.getPhoto(getApplicationContext());
				if (result != null) {
					photoCache.put(c.getContactId(), result);
				}
				bmp = photoCache.get(c.getContactId());
			}
		}
		return bmp;
	}

	private void SearchContactsByName(String contactName) {
		if (searchfriends != null) {
			searchfriends.clear();
		}
		DBHelper db = DBHelper.getInstance(this);
		// Escape quotes so the text cannot break out of the LIKE literal
		String escaped = contactName.replace("'", "''");
		// For the text "li" the condition is name like '%li%' or phone like '%li%', a substring
		// match on either column.
		Cursor cursor = db.query("test", null, "name like '%" + escaped + "%' " +
				"or phone like '%" + escaped + "%'", null);
		searchfriends = new ArrayList<Contactcontact>();
		if (cursor.moveToFirst()) {
			String  str;
			for (boolean isMore = true; isMore;) {
				Contactcontact cc = new Contactcontact(cursor.getString(cursor
						.getColumnIndex("name")), cursor.getString(cursor
						.getColumnIndex("phone")), null);
				str =	ChineseToPinyinHelper.getInstance().getPinyin(cursor.getString(cursor.getColumnIndex("name")));
				str = str.substring(0, 1).toUpperCase();
				if (str.matches("[A-Z]")) {
					cc.setFirstLetter(str);
				} else {
					cc.setFirstLetter("#");
				}
				searchfriends.add(cc);
				isMore = cursor.moveToNext();
			}
		}
		cursor.close();
		try {
			Collections.sort(searchfriends, new Comparator<Contactcontact>() {
				@Override
				public int compare(Contactcontact lhs, Contactcontact rhs) {
					// Equal letters compare as 0, and Collections.sort is stable, so entries in
					// one letter group keep the order the query returned them in.
					if (lhs.getFirstLetter().equals(rhs.getFirstLetter())) {
						return 0;
					} else if (lhs.getFirstLetter().equals("#")) {
						return 1;
					} else if (rhs.getFirstLetter().equals("#")) {
						return -1;
					}
					return lhs.getFirstLetter().compareTo(rhs.getFirstLetter());
				}
			});
		} catch (Exception e) {
		}
		if (friendadapter == null) {
			friendadapter = new SearchContactAdapter(SearchContactActivity.this,
					searchfriends);
			list_contacts.setAdapter(friendadapter);
		} else {
			// Later searches give the new list to the existing adapter instead of building a new
			// one.
			friendadapter.RefreshContactList(searchfriends);

		}
	}

	/**
	 * Runs the ContactApi phone lookup off the UI thread and stores the result in searchphone once
	 * it returns.
	 */
	private void SearchPhoneByNum(final String phone) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				if (searchphone != null) {
					searchphone.clear();
				}
				searchphone = ContactApi.searchPhone(phone, 1, true);
			}
		}).start();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The flag is reset first, so the reload below runs once for each time the flag is set.
		if (isrefreshLog) {
			isrefreshLog = false;
			DBHelper db = DBHelper.getInstance(this);
			Cursor cursor = db.query("test", null, null, null);
			// Rebuilds friends on the UI thread using the same first-letter rule as initFriends;
			// this list is not sorted.
			friends = new ArrayList<Contactcontact>();
			if (cursor.moveToFirst()) {
				String  str;
				for (boolean isMore = true; isMore;) {
					Contactcontact cc = new Contactcontact(cursor.getString(cursor
							.getColumnIndex("name")), cursor.getString(cursor
							.getColumnIndex("phone")), null);
					str =	ChineseToPinyinHelper.getInstance().getPinyin(cursor.getString(cursor.getColumnIndex("name")));
					str = str.substring(0, 1).toUpperCase();
					if (str.matches("[A-Z]")) {
						cc.setFirstLetter(str);
					} else {
						cc.setFirstLetter("#");
					}
					friends.add(cc);
					isMore = cursor.moveToNext();
				}
			}
			cursor.close();
			if (friendadapter == null) {
				friendadapter = new SearchContactAdapter(SearchContactActivity.this,
						friends);
				list_contacts.setAdapter(friendadapter);
			} else {
				friendadapter.RefreshContactList(friends);
			}
			if ((et_number != null) || !"".equals(et_number)) {
				// Setting the text runs the TextWatcher, so SearchContactsByName runs with an
				// empty string; its pattern '%%' matches every row that has a non-null name or
				// phone, and the adapter then gets that sorted list.
				et_number.setText("");
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Empties friends and evicts any cached photos when the activity is destroyed.
		if (friends != null) {
			friends.clear();
		}

		if (photoCache != null) {
			photoCache.evictAll();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press closes the screen, so auto-repeats are ignored; every key returns
		// false.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount()==0) {
			CloseActivity();
		}
		return false;
	}

	private void CloseActivity() {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}

}
