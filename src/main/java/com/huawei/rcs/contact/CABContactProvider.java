/*
 * Exposes one SQLite table, "CABContact", through the Android ContentProvider interface, using a
 * database helper that is set statically. setHelper must be called before delete, insert, query or
 * update can reach the database; until then they return -1 or null. The authority and content URI
 * are static and can be changed at run time. The request URI is never matched, so all four
 * operations work on the same table and pass the selection and its arguments straight to
 * SQLiteDatabase.
 */
package com.huawei.rcs.contact;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.huawei.rcs.provider.PrivateHelper;

public class CABContactProvider extends ContentProvider{
	private static final String TBL_CABCONTACT_NAME = "CABContact";
	public static String AUTHORITY = "com.huawei.rcs.CABcontact";
	private static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/CABContact");
	private static PrivateHelper helper = null;
	private Cursor cursor = null;
	public static void setContentUri(Uri uri){
		CONTENT_URI = uri;
	}
	
	public static Uri getContentUri(){
		return CONTENT_URI;
	}
	
	/**
	 * Rebuilds CONTENT_URI from the new authority, so an earlier setContentUri value is
	 * overwritten.
	 */
	public static void setAuth(String auth){
		AUTHORITY = auth;
		CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/CABContact");
	}
	
	public static void setHelper(PrivateHelper hlp)
	{
		helper = hlp;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) 
	{
		return (null == helper) ? 
			-1 : 
			helper.getWritableDatabase().delete(TBL_CABCONTACT_NAME, selection, selectionArgs);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) 
	{
		if (null == helper)
			return null;
		SQLiteDatabase db = helper.getWritableDatabase();
		long rowid = db.insert(TBL_CABCONTACT_NAME, null, values);
		// Appends the row id returned by SQLiteDatabase.insert to the caller's URI, so row 7 on
		// .../CABContact gives .../CABContact/7. A failed insert returns -1, so the URI then ends
		// in "/-1".
		Uri insertUri = Uri.withAppendedPath(uri, "" + rowid);
		return insertUri;
	}

	@Override
	public boolean onCreate() 
	{
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		if (null == helper)
		{
			return null;
		}
		// Each query returns its own cursor, which the caller owns and must close.
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor result = db.query(TBL_CABCONTACT_NAME, projection, selection, selectionArgs, null, null, sortOrder);
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String projiction, String[] selection)
	{
		return (null == helper) ? 
			-1 : 
			helper.getWritableDatabase().update(TBL_CABCONTACT_NAME, values, projiction, selection); 
	}
	
	@Override
	public String getType(Uri uri)
	{
	    return null;
	}
}
