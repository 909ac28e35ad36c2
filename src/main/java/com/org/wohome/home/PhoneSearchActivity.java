/*
 * Filters contacts as the user types: each text change runs a ContactApi search and hands the
 * result to a MyFriendAdapter, which is created on the first search and refreshed on later ones.
 * Tapping a row opens PhoneMailDetailsActivity with that row's trimmed display name and contact
 * id. getPhoto serves contact bitmaps through an LRU cache sized at a quarter of the heap, counted
 * in kilobytes. The Cancel label and the back key both finish the screen with a slide animation.
 */
package com.org.wohome.home;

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
import android.widget.TextView;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.ContactSummary;
import com.org.wohome.lib.tools.Util;
import com.org.wohome.main.R;

import java.util.List;

public class PhoneSearchActivity extends FragmentActivity{

	private ListView list_contacts;
	private EditText et_number;
	
	private List<ContactSummary> searchcontacts;
	
	private TextView Cancel;
	
	private MyFriendAdapter  friendadapter;
	private LruCache<Long, Bitmap> photoCache;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_search);
		// initView must run before initFriendView, because it assigns list_contacts, which
		// initFriendView uses to attach the item click listener.
		initView();
		initDatas();
		initFriendView();
	}

	private void initView() {
		list_contacts = (ListView) findViewById(R.id.list_contacts);
		
		Cancel = (TextView) findViewById(R.id.Cancel);
		Cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				CloseActivity();
			}
		});
	}
	
	private void initDatas() {
		// maxMemory is in bytes, so dividing by 1024 gives a budget in kilobytes that matches
		// sizeOf; a 64 MB heap (67,108,864 bytes) gives 16,384 KB.
		final int memClass = Math.round(0.25f * Runtime.getRuntime().maxMemory() / 1024);
		photoCache = new LruCache<Long, Bitmap>(memClass) {
			@Override
			protected int sizeOf(Long key, Bitmap value) {
				int size = getBitmapSize(value) / 1024;
				// The cache size is measured in kilobytes, at least 1 per entry.
				return size == 0 ? 1 : size;
			}

			private int getBitmapSize(Bitmap bitmap) {
				// The byte count is bytes per row times rows; a 100x100 ARGB_8888 bitmap is 400 ×
				// 100 = 40,000 bytes, which sizeOf counts as 39 KB.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}
	
	/**
	 * Returns null when either the cache or the contact is null; on a miss it loads the photo from
	 * the contact and caches it only if the load returned a bitmap.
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
				// Reading back from the cache gives null when the load failed.
				bmp = photoCache.get(c.getContactId());
			}
		}
		return bmp;
	}
	
	
	/**
	 * The old result list is emptied and then replaced by the new search result; the first search
	 * binds a new adapter and later searches pass the list to RefreshContactList.
	 */
	private void SearchContactsByName(String contactName) {
		if (searchcontacts != null) {
			searchcontacts.clear();
		}
		searchcontacts = ContactApi.searchContact(contactName, 1);
		if (friendadapter == null) {
			friendadapter = new MyFriendAdapter(PhoneSearchActivity.this, searchcontacts);
			list_contacts.setAdapter(friendadapter);
		} else {
			friendadapter.RefreshContactList(searchcontacts);
		}
	}
	
	private void initFriendView() {
		et_number = (EditText)findViewById(R.id.et_number);
		et_number.setImeOptions(EditorInfo.IME_ACTION_SEARCH); 
		et_number.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String fromNum = s.toString();
				// Every change, including deleting back to an empty field, searches again with the
				// whole current text.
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
		
		list_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String name = "";
				if ((searchcontacts != null)&&(searchcontacts.get(position)!= null) &&( searchcontacts.get(position).getDisplayName() != null)) {
					name = searchcontacts.get(position).getDisplayName()
							.trim();
				}
				// -1 marks a missing entry, so the id check below blocks navigation for it.
				long ContactId = -1;
				if ((searchcontacts != null)&&(searchcontacts.get(position)!= null)) {
					ContactId = searchcontacts.get(position).getContactId();
				}
				// Opens details only when the name passes Util.isVailable and a real contact id
				// was found.
				if(Util.isVailable(name)&&ContactId>=0){
					Intent intent = new Intent();
					intent.setClass(PhoneSearchActivity.this, PhoneMailDetailsActivity.class);
					final Bundle bundle = new Bundle();
					bundle.putString("NAME", name);
					bundle.putLong("ContactId", ContactId);
					intent.putExtra("Bundle", bundle);
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press reacts, so a held key's auto-repeats do not close the screen twice;
		// every key returns false.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount()==0) {
			CloseActivity();
		}
		return false;
	}
	
	private void CloseActivity(){
		finish();
		// Called right after finish so the exit uses the slide animations instead of the default
		// transition.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}
	
}
