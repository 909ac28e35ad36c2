/*
 * Static wrappers over MissedCallsDBHelper that add, delete, update and list missed-call entries.
 * Each call opens a fresh helper on the given Context. Lookups scan a cursor row by row, return
 * the first exact match and close the cursor before returning.
 */
package com.org.wohome.activity.home.Database;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.List;

public class MissedCallsDBManager {

	public static void AddMissedCalls(Context ctx, String name, String phone, String times) {
		MissedCallsDBHelper helper = new MissedCallsDBHelper(ctx);
		helper.insert(name, phone, times);
	}

	/**
	 * Each non-null field is trimmed before the insert, and null fields stay null. A null entry
	 * inserts nothing.
	 */
	public static void AddMissedCalls(Context ctx, Contactcontact missedcalls) {
		if (missedcalls == null)
			return;

		MissedCallsDBHelper helper = new MissedCallsDBHelper(ctx);
		String name = null;
		if (missedcalls.getName() != null)
			name = missedcalls.getName().trim();
		String phone = null;
		if (missedcalls.getPhone() != null)
			phone = missedcalls.getPhone().trim();
		String times = null;
		if (missedcalls.getTimes() != null)
			times = missedcalls.getTimes().trim();

		helper.insert(name, phone, times);
	}

	/**
	 * An empty or null Times deletes by number alone through the one-argument helper call.
	 * Otherwise both number and time go to the helper to narrow the delete.
	 */
	public static void DeleteMissedCalls(Context ctx, String Phone, String Times) {
		if (TextUtils.isEmpty(Times)) {
			MissedCallsDBHelper helper = new MissedCallsDBHelper(ctx);
			helper.delete(Phone);
		} else {
			MissedCallsDBHelper helper = new MissedCallsDBHelper(ctx);
			helper.delete(Phone, Times);
		}
	}

	/**
	 * Concatenating with an empty string turns a null Times into the text "null" before it reaches
	 * the helper.
	 */
	public static void UpdataMissedCalls(Context ctx, String Phone, String Times) {
		MissedCallsDBHelper helper = new MissedCallsDBHelper(ctx);
		helper.update(Phone, Times + "");
	}

	/**
	 * Loads every entry through select and makes one delete call per entry's number, so a number
	 * held by several entries gets one call per occurrence. A null or empty list does nothing.
	 */
	public static void DeleteAllMissedCalls(Context ctx) {
		MissedCallsDBHelper helper = new MissedCallsDBHelper(ctx);
		List<Contactcontact> missedcallslist = helper.select();

		if (missedcallslist != null && missedcallslist.size() > 0) {
			for (int i = 0; i < missedcallslist.size(); i++) {
				String Phone = missedcallslist.get(i).getPhone();
				helper.delete(Phone);
			}
		}
	}

	public static List<Contactcontact> getMissedCallsData(Context ctx) {
		MissedCallsDBHelper helper = new MissedCallsDBHelper(ctx);
		List<Contactcontact> missedcallslist = helper.select();
		return missedcallslist;
	}

	/**
	 * Returns the missed_times value of the first row whose missed_num equals Phone exactly. An
	 * empty Phone or no match gives null. The break leaves the loop, so the single close below
	 * covers both outcomes.
	 */
	public static String getMissedCallsTimes(Context ctx, String Phone) {
		if (TextUtils.isEmpty(Phone))
			return null;

		String result = null;
		MissedCallsDBHelper helper = new MissedCallsDBHelper(ctx);
		Cursor cursor = helper.query();
		if (cursor.moveToFirst()) {
			boolean b = true;
			while (b) {
				String phone = cursor.getString(cursor.getColumnIndex("missed_num"));
				String times = cursor.getString(cursor.getColumnIndex("missed_times"));
				if (Phone.equals(phone)) {
					result = times;
					break;
				}
				b = cursor.moveToNext();
			}
		}
		cursor.close();
		return result;
	}

	/**
	 * Reads the NewFriend database rather than the missed-calls one, and returns the friend_name
	 * of the first row whose number equals Phone, or null.
	 */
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
}
