/*
 * Holds the date label, three content text views and a button of one list row.
 */
package com.org.wohome.Message.adapter;

import android.widget.Button;
import android.widget.TextView;

class ViewHolder {
	TextView tv_date;
	TextView content_a;
	TextView content_b;
	TextView content_c;
	Button btn_press;

}
