package com.org.wohome.library.data.entity;

import android.provider.ContactsContract;

/**
 * Intent extra keys of the contacts "insert" screen, filled from a scanned business card.
 */
public final class Contents {

	private Contents() {
	}

	/**
	 * Keys for the first, second and third phone number.
	 */
	public static final String[] PHONE_KEYS = {
			ContactsContract.Intents.Insert.PHONE,
			ContactsContract.Intents.Insert.SECONDARY_PHONE,
			ContactsContract.Intents.Insert.TERTIARY_PHONE };

	/**
	 * Keys for the first, second and third e-mail address.
	 */
	public static final String[] EMAIL_KEYS = {
			ContactsContract.Intents.Insert.EMAIL,
			ContactsContract.Intents.Insert.SECONDARY_EMAIL,
			ContactsContract.Intents.Insert.TERTIARY_EMAIL };
}
