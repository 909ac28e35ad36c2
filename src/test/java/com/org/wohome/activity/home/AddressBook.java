package com.org.wohome.activity.home;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import org.robolectric.Robolectric;

/**
 * The phone's address book for the tests: Android's contacts provider as the SDK's ContactsManager
 * reads it (contacts, and their phone rows under data/phones and data), in an in-memory database.
 * Adding a contact notifies the provider's observers as the system's provider does.
 */
public class AddressBook extends ContentProvider {
	private SQLiteDatabase db;

	/** Installs the provider under the contacts authority. */
	public static AddressBook install() {
		return Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table contacts (_id integer primary key, display_name text, sort_key text,"
				+ " photo_id integer default 0, has_phone_number integer default 1)");
		db.execSQL("create table phones (_id integer primary key, contact_id integer, raw_contact_id integer,"
				+ " display_name text, sort_key text, photo_id integer default 0, data1 text, data2 integer default 2,"
				+ " mimetype text default '" + Phone.CONTENT_ITEM_TYPE + "')");
		return true;
	}

	/** Adds a contact with its numbers; returns its contact id. */
	public long add(String name, String... numbers) {
		ContentValues contact = new ContentValues();
		contact.put("display_name", name);
		contact.put("sort_key", name);
		long id = db.insert("contacts", null, contact);
		for (String number : numbers) {
			ContentValues phone = new ContentValues();
			phone.put("contact_id", id);
			phone.put("raw_contact_id", id);
			phone.put("display_name", name);
			phone.put("sort_key", name);
			phone.put("data1", number);
			db.insert("phones", null, phone);
		}
		getContext().getContentResolver().notifyChange(Phone.CONTENT_URI, null);
		getContext().getContentResolver().notifyChange(Contacts.CONTENT_URI, null);
		return id;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String path = uri.getPath();
		if (path.equals("/contacts")) {
			return db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
		}
		if (path.equals("/data/phones") || path.equals("/data")) {
			return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
		}
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
