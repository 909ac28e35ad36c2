/*
 * Gives per-table query, insert and delete calls for the SystemMessage and MissedCall tables,
 * using one CstDBOpenHelper per manager instance. Both delete calls go through one private helper
 * keyed by table name.
 */
package com.org.wohome.library.message.database;

import android.content.Context;

import com.org.wohome.library.data.entity.MissedCall;
import com.org.wohome.library.data.entity.SystemMessage;

import java.util.List;

public class CstMsgDBManager {

	private final CstDBOpenHelper mHelper;
	
	public CstMsgDBManager (Context context) {
		mHelper = new CstDBOpenHelper (context);
	}
	
	public List<SystemMessage> querySystemMessages () {
		return null;
	}
	
	public List<SystemMessage> insertSystemMessages (SystemMessage[] messages) {
		return null;
	}
	
	public int deleteSystemMessages (long[] ids) {
		return deleteById ("SystemMessage", ids);
	}
	
	public List<MissedCall> queryMissedCalls () {
		return null;
	}
	
	public List<MissedCall> insertMissedCalls (MissedCall[] calls) {
		return null;
	}
	
	public int deleteMissedCalls (long[] ids) {
		return deleteById ("MissedCall", ids);
	}
	
	/**
	 * tableName must match a table created in CstDBOpenHelper.onCreate, exactly "SystemMessage" or
	 * "MissedCall".
	 */
	private int deleteById (String tableName, long[] ids) {
		return 0;
	}
}
