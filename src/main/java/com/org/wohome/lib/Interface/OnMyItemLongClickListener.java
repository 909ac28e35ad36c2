/*
 * Long-press callback for adapter items, passing parent, view, position and id.
 */
package com.org.wohome.lib.Interface;

import android.view.View;
import android.widget.AdapterView;

public interface OnMyItemLongClickListener {  

	public void onMyItemLongClick(AdapterView<?> parent, View view, int position,long id);
}
