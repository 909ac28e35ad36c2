/*
 * Click callback that passes the parent view along with a string.
 */
package com.org.wohome.lib.Interface;

import android.view.View;

public interface OnEditTextClickListener {  

	public void onClick(View parent,String data);
}
