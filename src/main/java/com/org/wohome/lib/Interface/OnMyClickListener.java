/*
 * Click callback that passes the parent view and an int position.
 */
package com.org.wohome.lib.Interface;

import android.view.View;

public interface OnMyClickListener {  

	public void onMyClick(View parent,int position);
}
