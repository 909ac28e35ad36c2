/*
 * Lazy singleton: the JVM initialises the nested holder class only on the first getInstance call,
 * so one shared instance is built without explicit locking.
 */
package com.org.wohome.library.notification;

public class NotificationManager {

	protected NotificationManager() {
	}

	private static class NotificationManagerHolder {
		private static final NotificationManager sInstance = new NotificationManager ();
    }
	
	public static NotificationManager getInstance() {
        return NotificationManagerHolder.sInstance;
    }
}
