/*
 * Callback fired when a call is missed; it carries no call details.
 */
package com.org.wohome.library.Interface;

public interface OnCallMissedListener {
	void onCallMissed();
}
