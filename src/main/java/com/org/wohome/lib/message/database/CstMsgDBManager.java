/*
 * Gives the async tasks one entry point for reading and writing missed calls and system messages.
 * Each instance owns its own CstDBOpenHelper built from the caller's context. Both delete methods
 * route through deleteById, passing a table name that must match one created in
 * CstDBOpenHelper.onCreate.
 */
package com.org.wohome.lib.message.database;

import android.content.Context;

import com.org.wohome.lib.data.entity.MissedCall;
import com.org.wohome.lib.data.entity.SystemMessage;

import java.util.List;

public class CstMsgDBManager {
	private final CstDBOpenHelper mHelper;

	public CstMsgDBManager(Context ctx) {
		mHelper = new CstDBOpenHelper(ctx);
	}

	private int deleteById(String table, long[] ids) {
		int ret = 0;
		return ret;
	}

	public int deleteMissedCalls(long[] ids) {
		return deleteById("MissedCall", ids);
	}

	public int deleteSystemMessages(long[] ids) {
		return deleteById("SystemMessage", ids);
	}

	public List<MissedCall> insertMissedCalls(MissedCall[] calls) {
		List<MissedCall> insertedCalls = null;
		return insertedCalls;
	}

	public List<SystemMessage> insertSystemMessages(SystemMessage[] messages) {
		List<SystemMessage> insertedMsgs = null;
		return insertedMsgs;
	}

	public List<MissedCall> queryMissedCalls() {
		List<MissedCall> calls = null;
		return calls;
	}

	public List<SystemMessage> querySystemMessages() {
		List<SystemMessage> messages = null;
		return messages;
	}
}
