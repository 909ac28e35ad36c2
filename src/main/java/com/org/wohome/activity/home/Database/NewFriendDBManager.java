/*
 * Static entry points for the new-friend list and the user's friends. New-friend entries live in
 * NewFriendDBHelper's table and are found by scanning its full cursor for the number. Friends go
 * through DB_ContactManger, and the phone's own contacts are read through ContactApi. Each call
 * opens its own helper, so nothing is cached between calls.
 */
package com.org.wohome.activity.home.Database;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.rcs.contact.Contact;
import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.ContactSummary;
import com.huawei.rcs.contact.Phone;
import com.org.wohome.library.tools.ContactPhotoUtil;
import com.org.wohome.library.tools.PhoneUtils;

import java.util.List;

public class NewFriendDBManager {

	public static void AddNewFriend(Context ctx, String name, String phone, String status) {
		NewFriendDBHelper helper = new NewFriendDBHelper(ctx);
		helper.insert(name, phone, status);
	}

	/**
	 * Non-null name, number and status are trimmed before the insert. A null entry is ignored.
	 */
	public static void AddNewFriend(Context ctx, Contactcontact newfriend) {
		if (newfriend == null)
			return;

		NewFriendDBHelper helper = new NewFriendDBHelper(ctx);
		String name = null;
		if (newfriend.getName() != null)
			name = newfriend.getName().trim();
		String phone = null;
		if (newfriend.getPhone() != null)
			phone = newfriend.getPhone().trim();
		String status = null;
		if (newfriend.getStatus() != null)
			status = newfriend.getStatus().trim();

		helper.insert(name, phone, status);
	}

	public static void DeleteNewFriend(Context ctx, String Phone) {
		NewFriendDBHelper helper = new NewFriendDBHelper(ctx);
		helper.delete(Phone);
	}

	/**
	 * The boolean is stored as the text "true" or "false", the two values getNewFriendStatus
	 * compares against.
	 */
	public static void UpdataNewFriend(Context ctx, String Phone, boolean Status) {
		NewFriendDBHelper helper = new NewFriendDBHelper(ctx);
		helper.update(Phone, Status + "");
	}

	public static void UpdataNewFriendName(Context ctx, String Phone, String Name) {
		NewFriendDBHelper helper = new NewFriendDBHelper(ctx);
		helper.upDate(Phone, Name + "");
	}

	/**
	 * Returns true only when checkNewFriend finds the number. The existence check uses
	 * PhoneUtils.comparaterPhone, while the update's WHERE clause matches friend_num exactly.
	 */
	public static boolean UpdataNewFriend(Context ctx, String Phone, String Name) {
		boolean result = false;
		if(checkNewFriend(ctx, Phone)) {
			NewFriendDBHelper helper = new NewFriendDBHelper(ctx);
			helper.upDate(Phone, Name + "");
			result = true;
		}
		return result;
	}

	public static List<Contactcontact> getNewFriendData(Context ctx) {
		NewFriendDBHelper helper = new NewFriendDBHelper(ctx);
		List<Contactcontact> newfriendlist = helper.select();
		return newfriendlist;
	}

	/**
	 * An empty Phone, a missing row or an empty status all give true. A stored "FALSE", for
	 * example, fails both equals checks and also gives true.
	 */
	public static boolean getNewFriendStatus(Context ctx, String Phone) {
		if (!TextUtils.isEmpty(Phone)) {
			String status = null;
			//按照号码从数据库中索搜联系人信息
			NewFriendDBHelper helper = new NewFriendDBHelper(ctx);
			Cursor cursor = helper.query();
			if (cursor.moveToFirst()) {
				boolean b = true;
				while (b) {
					String phone = cursor.getString(cursor.getColumnIndex(NewFriendDBHelper.BOOK_NUM));
					String sign = cursor.getString(cursor.getColumnIndex(NewFriendDBHelper.BOOK_STATUS));
					if (Phone.equals(phone)) {
						status = sign;
						break;
					}
					b = cursor.moveToNext();
				}
			}
			cursor.close();
			// only an explicit "false" status counts as false
			return (TextUtils.isEmpty(status) || status.equals("true")) ? true : status.equals("false") ? false : true;
		}
		return true;
    }

	public static String getNewFriendName(Context ctx, String Phone) {
		if (TextUtils.isEmpty(Phone))
			return null;

		String result = null;
		NewFriendDBHelper helper = new NewFriendDBHelper(ctx);
		Cursor cursor = helper.query();
		if (cursor.moveToFirst()) {
			boolean b = true;
			while (b) {
				String phone = cursor.getString(cursor.getColumnIndex(NewFriendDBHelper.BOOK_NUM));
				String name = cursor.getString(cursor.getColumnIndex(NewFriendDBHelper.BOOK_NAME));
				if (Phone.equals(phone)) {
					result = name;
					break;
				}
				b = cursor.moveToNext();
			}
		}
		cursor.close();
		return result;
	}

	/**
	 * Unlike the other lookups, this one compares numbers with PhoneUtils.comparaterPhone. It
	 * closes the cursor before the early return as well as after a full scan, and an empty Phone
	 * gives false.
	 */
	public static boolean checkNewFriend(Context ctx, String Phone) {
		if (!TextUtils.isEmpty(Phone)) {
			NewFriendDBHelper helper = new NewFriendDBHelper(ctx);
			Cursor cursor = helper.query();
			if (cursor.moveToFirst()) {
				boolean b = true;
				while (b) {
					String phone = cursor
							.getString(cursor.getColumnIndex(NewFriendDBHelper.BOOK_NUM));
					if (PhoneUtils.comparaterPhone(Phone, phone)) {
						cursor.close();
						return true;
					}
					b = cursor.moveToNext();
				}
			}
			cursor.close();
		}
		return false;
    }


	/**
	 * Returns true when DB_ContactManger finds no contact for the number. It returns false when
	 * one is found or when Phone is empty.
	 */
	public static boolean checkMyFriend(String Phone) {
		if (!TextUtils.isEmpty(Phone)) {
			// 按照手机号搜索联系人信息
			Contactcontact contact = DB_ContactManger.getInstance().searchByNumber(Phone);
			if (contact == null)
				return true;
			else {
				return false;
			}
		}
		return false;
	}

	/**
	 * The raw List cast passes whatever DB_ContactManger.query(null) returns straight to the
	 * caller without checking element types.
	 */
	public static List<Contactcontact> getMyFriend(Context ctx) {
		List<Contactcontact> book = (List) DB_ContactManger.getInstance().query(null);
		return book;
	}

	/**
	 * The new contact gets its portrait from ContactPhotoUtil.setRandomPortrait and is added with
	 * null as the first argument to add.
	 */
	public static void AddFriend(Context ctx, String name, String phone) {
		Contactcontact contact = new Contactcontact(name, phone, ContactPhotoUtil.setRandomPortrait());
		DB_ContactManger.getInstance().add(null, contact);
	}

	/**
	 * The Contactcontact carries only the name. The phone is passed separately as update's first
	 * argument.
	 */
	public static void UpdataMyFriend(Context ctx, String name, String phone) {
		Contactcontact contact = new Contactcontact(name, null, null);
		DB_ContactManger.getInstance().update(phone, contact);
	}

	/**
	 * Returns a three-state Boolean: null for an empty Phone, true when some contact's first
	 * number, trimmed, equals Phone exactly, and false otherwise. Contacts without numbers are
	 * skipped, and later numbers of a contact are never compared. Each summary costs one
	 * ContactApi.getContact call.
	 */
	public static Boolean getPhoneFriend(Context ctx, String Phone) {
		if (!TextUtils.isEmpty(Phone)) {
			List<ContactSummary> ContactList = ContactApi.getContactSummaryList(1); 
			for(int i = 0; i < ContactList.size(); ++i) {
				ContactSummary mContact = ContactList.get(i);
				Contact mCon = ContactApi.getContact(mContact.getContactId());
				if (mCon.getPhones().isEmpty())
					continue;
				Phone number = mCon.getPhones().get(0);
				
				if (Phone.equals(number.getNumber().trim())) {
					return true;
				}
			}
			return false;
		}
		return null;
	}
	
	/**
	 * Uses the same match as getPhoneFriend but returns the summary's display name. An empty Phone
	 * and no match both give an empty string, so callers cannot tell the two apart.
	 */
	public static String getPhoneFriendName(Context ctx, String Phone) {
		if (!TextUtils.isEmpty(Phone)) {
			List<ContactSummary> ContactList = ContactApi.getContactSummaryList(1); 
			for(int i = 0; i < ContactList.size(); ++i) {
				ContactSummary mContact = ContactList.get(i);
				Contact mCon = ContactApi.getContact(mContact.getContactId());
				if (mCon.getPhones().isEmpty())
					continue;
				Phone number = mCon.getPhones().get(0);
				
				if (Phone.equals(number.getNumber().trim())) {
					String Name = ContactList.get(i).getDisplayName().toString();
					return Name;
				}
			}
			return "";
		}
		return "";
	}

}
