/*
 * Click callback that passes the clicked view together with a URL string.
 */
package com.org.wohome.library.Interface;

import android.view.View;

public interface OnEditTextClickListener{
	public void onClick(View v,String url);
}
