/*
 * Long-click callback with AdapterView's item parameters; because it returns void, it cannot mark
 * the event as consumed.
 */
package com.org.wohome.library.Interface;

import android.view.View;
import android.widget.AdapterView;

public interface OnMyItemLongClickListener{
	public void onMyItemLongClick(AdapterView<?> parent, View view,
			int position, long id);
}
