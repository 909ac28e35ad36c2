/*
 * Item-click callback with the same parameters as AdapterView.OnItemClickListener.onItemClick.
 */
package com.org.wohome.library.Interface;

import android.view.View;
import android.widget.AdapterView;

public interface OnMyItemClickListener {
	void onMyItemClick(AdapterView<?> parent, View view, int position, long id);
}
