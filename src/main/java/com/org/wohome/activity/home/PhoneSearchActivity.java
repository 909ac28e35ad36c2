/*
 * Searches contacts as the user types. Every text change passes the text to
 * ContactApi.searchContact and builds a new PhListAdapter over the results, with a hint shown when
 * nothing matches. Tapping a result opens PhoneMailDetailsActivity with the contact's name and id
 * in a bundle. The activity keeps an LRU cache of contact photos that the adapter reads through
 * getPhoto, and onRefresh repeats the search with the current trimmed text. onCreate binds the
 * views, then builds the cache, then wires up the search field.
 */
package com.org.wohome.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LruCache;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.ContactSummary;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.R;

import java.util.List;

public class PhoneSearchActivity extends FragmentActivity implements
		PhListAdapter.OnRefreshListenerl {
	private RelativeLayout list_layout;
	private PhListAdapter friendadapter;
	private ListView list_contacts;

	/**
	 * Keyed by contact id and measured in kilobytes by the sizeOf override.
	 */
	private LruCache<Long, Bitmap> photoCache;
	private TextView Cancel;
	private EditText et_number;
	private List<ContactSummary> searchcontacts;
	private TextView mHint;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_search);
		initView();
		initDatas();
		initFriendView();
	}

	private void initView() {
		list_contacts = (ListView) findViewById(R.id.list_contacts);
		Cancel = (TextView) findViewById(R.id.Cancel);
		list_layout = (RelativeLayout) findViewById(R.id.list_layout);
		mHint = (TextView) findViewById(R.id.mHint);
		Cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CloseActivity();
			}
		});
	}

	private void initDatas() {
		// 获取我们应用的内存最大值
		float maxMemory = Runtime.getRuntime().maxMemory() / 1024.0f;
		// Gives the cache a quarter of the heap limit, in KB. For example, a 64 MB limit is 65536
		// KB, which makes a 16384 KB cache.
		int cacheSize = Math.round(0.25f * maxMemory);
		photoCache = new LruCache<Long, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(Long key, Bitmap bitmap) {
				int size = getBitmapSize(bitmap) / 1024;
				// Bitmaps under 1 KB still count as 1, so any number of tiny photos cannot fill
				// the cache at zero cost. For example, a 96×96 ARGB_8888 bitmap is 384 × 96 =
				// 36864 bytes, which counts as 36.
				return size == 0 ? 1 : size;
			}

			private int getBitmapSize(Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	/**
	 * A cache hit is returned directly. On a miss the photo is loaded with the application
	 * context, stored only if non-null, then read back. The result is null if the contact has no
	 * photo or the cache does not exist yet.
	 */
	public Bitmap getPhoto(ContactSummary mCurContact) {
		Bitmap bmp = null;
		if (photoCache != null && mCurContact != null) {
			bmp = photoCache.get(mCurContact.getContactId());
			if (bmp == null) {
				Bitmap photo = mCurContact.getPhoto(getApplicationContext());
				if (photo != null)
					photoCache.put(mCurContact.getContactId(), photo);
				bmp = photoCache.get(mCurContact.getContactId());
			}
		}
		return bmp;
	}
	
	private void SearchContactsByName(String number)
	{
		if(searchcontacts != null)
			searchcontacts.clear();
		// The second argument is passed to ContactApi as is; a null or empty result shows the hint
		// view.
		searchcontacts = ContactApi.searchContact(number, 1);
		
		if (searchcontacts != null) {
			if (searchcontacts.size() > 0)
			{
				mHint.setVisibility(View.GONE);
			}
			else 
			{
				mHint.setVisibility(View.VISIBLE);
			}
		}else {
			mHint.setVisibility(View.VISIBLE);
		}

		// A new adapter is built on each search, so the old adapter no longer receives updates.
		friendadapter = new PhListAdapter(this, searchcontacts);
		list_contacts.setAdapter(friendadapter);
	}

	private void initFriendView() {
		et_number = (EditText) findViewById(R.id.et_number);
		et_number.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		final TextView img_qk_name = (TextView) findViewById(R.id.img_qk_name);
		img_qk_name.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				et_number.setText("");
			}
		});

		et_number.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String number = s.toString();
				// Runs on every keystroke, including when the field is cleared to empty text.
				SearchContactsByName(number);	
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// An empty field hides both the clear button and the result list.
				if (s.length() == 0) {
					img_qk_name.setVisibility(View.GONE);
					list_layout.setVisibility(View.GONE);
					
				} else {
					img_qk_name.setVisibility(View.VISIBLE);
					list_layout.setVisibility(View.VISIBLE);
				}
			}
		});
		


		list_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The click position indexes searchcontacts directly, which lines up because the
				// adapter was built from that same list.
				String name = "";
				if (searchcontacts != null
						&& searchcontacts.get(position) != null
						&& searchcontacts.get(position).getDisplayName() != null)
					name = searchcontacts.get(position).getDisplayName().trim();
				long ContactId = -1;
				if (searchcontacts != null
						&& searchcontacts.get(position) != null)
					ContactId = searchcontacts.get(position).getContactId();
				
				// Details open only for a non-empty name and a contact id of zero or more; the id
				// stays -1 when the entry is null.
				if (Util.isVailable(name) && ContactId >= 0) {
						Intent intent = new Intent();
						intent.setClass(PhoneSearchActivity.this, PhoneMailDetailsActivity.class);
						
						Bundle bundle = new Bundle();
						bundle.putString("NAME",name);
						bundle.putLong("ContactId", ContactId);
						intent.putExtra("Bundle", bundle);
						startActivity(intent);
				}
				
			}
		});
	}

	
	/**
	 * A back press that is not a key repeat closes the screen with the custom animation. For every
	 * key the method returns false without calling the superclass method.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			CloseActivity();
		}
		return false;
	}
	
	private void CloseActivity()
	{
		finish();
		// The transition override comes right after finish so that it applies to this activity's
		// exit.
		overridePendingTransition(R.anim.in_from_up,
				R.anim.out_from_up);
	}

	@Override
	public void onRefresh() {
		SearchContactsByName(et_number.getText().toString().trim());
	}
}
