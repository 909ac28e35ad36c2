/*
 * Click callback carrying the clicked view and an integer position.
 */
package com.org.wohome.library.Interface;

import android.view.View;

public interface OnMyClickListener{
	public void onMyClick(View v, int position);
}
