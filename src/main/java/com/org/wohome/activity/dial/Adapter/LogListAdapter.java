/*
 * Binds call-log entries to rows of the phonenumber_listview layout: the peer's name, a call-type
 * icon, a relative or absolute start time and a detail button. The peer number is checked against
 * local names and the contact store to pick the label. The log type picks the icon and whether the
 * text turns red, and the begin time in milliseconds picks the time format. Tapping the detail
 * button re-reads the entry at that position and starts ContactDetailsActivity with the number,
 * name, start time, type and a formatted duration as extras.
 */
package com.org.wohome.activity.dial.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.rcs.call.CallLog;
import com.huawei.rcs.contact.ContactApi;
import com.org.wohome.activity.home.ContactDetailsActivity;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.main.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class LogListAdapter extends BaseAdapter {
	/**
	 * One holder is shared by all rows; getView looks up each view again on every call.
	 */
	private ViewHolder viewholder = null;
	private Activity context = null;
	private List<CallLog> list = null;

	class ViewHolder {
		TextView tv_num = null;
		TextView tv_name = null;
		TextView tv_whattime = null;
		ImageView img = null;
		ImageView img_type=null;
		Button btn_detail=null;
	}

	public LogListAdapter(Activity context, List<CallLog> list) {
		this.context = context;
		this.list = list == null ? new ArrayList<CallLog>() : list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.phonenumber_listview, null);
		}
		if (viewholder == null) {
			viewholder = new ViewHolder();
		}
		// Colors are reset before the type switch because a reused row may still carry the red
		// text of a missed-call entry.
		viewholder.tv_num = (TextView) v.findViewById(R.id.tv_num);
		viewholder.tv_num.setTextColor(Color.rgb(99, 99, 99));
		viewholder.tv_num.setVisibility(View.GONE);
		viewholder.tv_name = (TextView) v.findViewById(R.id.tv_name);
		viewholder.tv_name.setTextColor(Color.rgb(33, 33, 33));
		viewholder.tv_whattime = (TextView) v.findViewById(R.id.tv_what_time);
		viewholder.img = (ImageView) v.findViewById(R.id.img_head);
		viewholder.img_type=(ImageView) v.findViewById(R.id.img_call_type);
		viewholder.btn_detail=(Button)v.findViewById(R.id.btn_goto_detail);

		if(list!=null &&list.get(position)!=null)
		{
			String Number="";
			String displayName="";
			if(list.get(position).getPeerInfo() != null && list.get(position).getPeerInfo().getNumber() != null){
				Number = list.get(position).getPeerInfo().getNumber().trim();
			}
			if(ContactApi.getContact(Number) != null){
				displayName=ContactApi.getContact(Number).getDisplayName();
			}
			// A name from PhoneUtils wins; the contact store's display name is the fallback, and
			// the label stays empty if no contact matches.
			String name=PhoneUtils.getUserNameByNumber(context, Number);
			if(StringUtils.isEmpty(name)){
				viewholder.tv_name.setText(displayName);
			} else {
				viewholder.tv_name.setText(name);
			}
			viewholder.tv_num.setVisibility(View.GONE);
			viewholder.tv_num.setText(PhoneUtils.getReasonablePhoneNumber(Number));
			int Type=list.get(position).getType();
			// Types 1, 2, 4 and 5 only change the icon. Type 6 and every other value, including 3,
			// also turn the name and number red, with 6 using the video icon and the rest the
			// audio one.
			switch (Type) 
			{
			case 1:
				viewholder.img_type.setImageResource(R.drawable.audio_called);
				break;
			case 2:
				viewholder.img_type.setImageResource(R.drawable.audio_calling);
				break;
			case 4:
				viewholder.img_type.setImageResource(R.drawable.video_called);
				break;
			case 5:
				viewholder.img_type.setImageResource(R.drawable.video_calling);
				break;
			case 6:
				viewholder.img_type.setImageResource(R.drawable.video_miss);
				viewholder.tv_num.setTextColor(Color.RED);
				viewholder.tv_name.setTextColor(Color.RED);
				break;
			default:
				viewholder.img_type.setImageResource(R.drawable.audio_miss);
				viewholder.tv_num.setTextColor(Color.RED);
				viewholder.tv_name.setTextColor(Color.RED);
				break;
			}

			if(list.get(position).getBeginTime()!=null)
			{
				// The begin time must be a decimal string of milliseconds comparable with
				// currentTimeMillis; any other text makes parseLong throw NumberFormatException.
				long BeginTime=Long.parseLong(list.get(position).getBeginTime().trim());
				long now=System.currentTimeMillis();
				long time=now-BeginTime;
				// Calendar days in the default time zone, plus 1. A call earlier today gives 1,
				// shown as HH:mm; a call yesterday gives 2, shown as Yesterday plus HH:mm; 45
				// minutes is shown as "45" plus the minute hint. A negative age (a start time in
				// the future) gets the full date format.
				TimeZone tz=TimeZone.getDefault();
				float betweenDays=(now+tz.getOffset(now))/86400000L-(BeginTime+tz.getOffset(BeginTime))/86400000L+1;
				float betweenHours=time/(3600*1000f);
				if(time<0){
					SimpleDateFormat dfs = new SimpleDateFormat(context.getResources().getString(R.string.Date_Format_1));		
					viewholder.tv_whattime.setText(dfs.format(new Date(BeginTime)));
				}
				else if(betweenHours<=1){
					// The first hour wins over the day checks and minutes are truncated: 59.9
					// minutes shows 59, and exactly 60 minutes still shows 60 because betweenHours
					// is then 1.
					viewholder.tv_whattime.setText(""+(int)(time/(60*1000f))+context.getResources().getString(R.string.Minute_hint));
				}
				else if(betweenDays<=1){
					SimpleDateFormat dfs = new SimpleDateFormat("HH:mm");
					viewholder.tv_whattime.setText(dfs.format(new Date(BeginTime)));
				}
				else if(betweenDays<=2){
					SimpleDateFormat dfs = new SimpleDateFormat("HH:mm");
					viewholder.tv_whattime.setText(context.getResources().getString(R.string.Yesterday)+dfs.format(new Date(BeginTime)));
				}
				else{
					SimpleDateFormat dfs = new SimpleDateFormat(context.getResources().getString(R.string.Date_Format_1));		
					viewholder.tv_whattime.setText(dfs.format(new Date(BeginTime)));
				}
				viewholder.tv_whattime.setVisibility(View.VISIBLE);
			}
			else
			{
				viewholder.tv_whattime.setVisibility(View.GONE);	
			}
		}
		
		// The listener is replaced on every bind and captures the final position, so a click reads
		// the list as it is at click time, not at bind time.
		viewholder.btn_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, ContactDetailsActivity.class);
				String Number="";
				String name="";
				// Each extra is guarded separately, so a missing peer, begin time or duration only
				// drops that extra, while Number and Name fall back to empty strings.
				if(list!=null &&list.get(position)!=null&&list.get(position).getPeerInfo()!=null&&list.get(position).getPeerInfo().getNumber()!=null)
				{
					Number=list.get(position).getPeerInfo().getNumber().trim();
					name=PhoneUtils.getUserNameByNumber(context, Number);
				}

				intent.putExtra("Number", Number);
				intent.putExtra("Name", name);
				if(list!=null &&list.get(position)!=null&&list.get(position).getBeginTime()!=null)
				{
					intent.putExtra("Begintime", list.get(position).getBeginTime().trim());
				}
				if(list!=null &&list.get(position)!=null)
				{
					int type=list.get(position).getType();
					intent.putExtra("Whattype", type);
				}
				if(list!=null &&list.get(position)!=null&&list.get(position).getDuration()!=null)
				{
					// The duration is split into 分 and 秒 units: 0 or less gives 0秒, 45 gives 45秒,
					// and 125 gives 2分5秒.
					long timeduration=Long.parseLong(list.get(position).getDuration().trim());
					String duration="";
					if(timeduration<=0)
					{
						duration=0+"秒";
						intent.putExtra("Duration", duration);
					}
					else if(timeduration<60)
					{
						duration=timeduration+"秒";
						intent.putExtra("Duration", duration);
					}
					else 
					{
						duration=timeduration/60+"分"+timeduration%60+"秒";
						intent.putExtra("Duration", duration);
					}
				}
				// The number and name are also sent under PHONE and NAME, alongside a delete value
				// of 2.
				intent.putExtra("delete", 2);
				intent.putExtra("NAME", name);
				intent.putExtra("PHONE", Number);
				context.startActivity(intent);
			}
		});

		return v;
	}
}
