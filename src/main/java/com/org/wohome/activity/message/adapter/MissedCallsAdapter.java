/*
 * Feeds a list of missed calls, one row per Contactcontact, each showing the call time, the
 * contact name found for the caller's number (underlined), and a sentence that gives the time of
 * the call. The constructor or RefreshList supplies the list. getView inflates a row only when no
 * recycled view is passed in, and it keeps the row's views in a holder stored in the view's tag.
 */
package com.org.wohome.activity.message.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.List;

public class MissedCallsAdapter  extends BaseAdapter {
	private Context context = null;
	/**
	 * Used to inject the first inflated row; on recycled rows it is replaced by the holder stored
	 * in that row's tag.
	 */
	private ViewHolder viewHolder = new ViewHolder();
	private List<Contactcontact> Contacts;//未接来电
	
	
	public MissedCallsAdapter(Context context,List<Contactcontact> Contacts) {
		super();
		this.context = context;
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		this.Contacts = Contacts == null ? new ArrayList<Contactcontact>() : Contacts;
	}


	/**
	 * 刷新列表
	 * @param Contacts
	 */
	public void RefreshList(final List<Contactcontact> Contacts){
		this.Contacts = Contacts;
		// A non-empty list reports a data change; an empty one invalidates the list instead.
		if (this.Contacts.size() != 0){
			notifyDataSetChanged();
		}else{
			notifyDataSetInvalidated();
		}
	}

	@Override
	public int getCount() {
		return Contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return Contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply its position, so ids are not stable across refreshes.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (null == v) {
			v = LayoutInflater.from(context).inflate(R.layout.missed_calls_list_item, parent, false);
			ViewUtils.inject(viewHolder, v);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		String Date = Contacts.get(position).getTimes().toString();
		String name = Contacts.get(position).getName().toString();
		String phone = Contacts.get(position).getPhone().toString();
		// Turns the stored time string into display text using the pattern in R.string.Date_Time.
		String date = Util.timestampToDate(Date,context.getResources().getString(R.string.Date_Time));
		// The views are looked up again on every call, so the holder always points at the row
		// being bound.
		viewHolder.tv_date = (TextView) v.findViewById(R.id.tv_date);
		viewHolder.content_a = (TextView) v.findViewById(R.id.content_a);
		viewHolder.content_b = (TextView) v.findViewById(R.id.content_b);
		viewHolder.content_c = (TextView) v.findViewById(R.id.content_c);
		viewHolder.btn_press = (Button) v.findViewById(R.id.btn_press);
		// A missing or empty date clears both the date label and the sentence that would quote it.
		if ( date != null && !date.equals("")){
			viewHolder.tv_date.setText(date);
			viewHolder.content_c.setText( "曾于"+date+"给您来电一次。");
		}else{
			viewHolder.tv_date.setText("");
			viewHolder.content_c.setText("");
		}
		if ( name == null || name.equals("")){
			viewHolder.content_a.setText("");
		}
		// Shows the contact name looked up by the caller's number, underlined and anti-aliased; an
		// empty number clears the text.
		if (StringUtils.isUnEmpty(phone)){
			viewHolder.content_b.setText(PhoneUtils.getUserNameByNumber(context, phone));
			viewHolder.content_b.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			viewHolder.content_b.getPaint().setAntiAlias(true);

		}else{
			viewHolder.content_b.setText("");
		}
		return v;
	}

	class ViewHolder {
		TextView tv_date;
		TextView content_a;
		TextView content_b;
		TextView content_c;
		Button btn_press;
	}
}
