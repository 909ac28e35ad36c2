/*
 * Item click callback with the arguments of an adapter view item click.
 */
package com.org.wohome.lib.Interface;

import android.view.View;
import android.widget.AdapterView;

public interface OnMyItemClickListener {

	public void onMyItemClick(AdapterView<?> parent, View view, int position,long id);
}
