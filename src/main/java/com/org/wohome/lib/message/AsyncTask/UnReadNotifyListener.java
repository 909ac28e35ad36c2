/*
 * Callback telling a view to refresh, with type selecting missed calls (0) or system messages (1).
 */
package com.org.wohome.lib.message.AsyncTask;

public interface UnReadNotifyListener {
	int UNREAD_MISSED_CALL = 0;
	int UNREAD_SYSTEM_MESSAGE = 1;

	void notifyView(int type);
}
