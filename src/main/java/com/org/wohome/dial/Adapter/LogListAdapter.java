/*
 * Binds CallLog entries into rows of the phonenumber_listview layout and opens
 * ContactDetailsactivity from each row's detail button. For each row it resolves a name for the
 * peer number and picks an icon and text colour from the log type. It also turns the begin time
 * into either a relative or an absolute label. The detail button's listener reads the same entry
 * again at click time and passes the number, name, begin time, type and a formatted duration as
 * Intent extras. A null list becomes an empty one.
 */
package com.org.wohome.dial.Adapter;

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
import com.org.wohome.dial.ContactDetailsactivity;
import com.org.wohome.lib.tools.PhoneUtils;
import com.org.wohome.lib.tools.StringUtils;
import com.org.wohome.main.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 功能描述:通话记录ListView的Adapter.
 */
public class LogListAdapter extends BaseAdapter {
	/** 上下文.*/
	private Activity context=null;

	/** 列表数据源.*/
	private List<CallLog> list=null;

	/**
	 * Shared by all rows and refilled from the row being bound on every getView call.
	 */
	private ViewHolder viewHolder = null;
	public LogListAdapter(Activity context, List<CallLog> list) {
		this.context = context;
		this.list =list==null?new ArrayList<CallLog>():list;

	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	public View getView(final int position, View parent_view, ViewGroup arg2) {

		if (parent_view == null) {
			parent_view = LayoutInflater.from(context).inflate(R.layout.phonenumber_listview, null);
		}
		if(viewHolder == null){
			viewHolder = new ViewHolder();
		}
		viewHolder.tv_num = (TextView) parent_view.findViewById(R.id.tv_num);
		// Both colours are reset on every bind because the default branch below turns them red,
		// and a recycled row would otherwise keep the red text.
		viewHolder.tv_num.setTextColor(Color.rgb(99,99,99));
		viewHolder.tv_name=(TextView)parent_view.findViewById(R.id.tv_name);
		viewHolder.tv_name.setTextColor(Color.rgb(33,33,33));
		viewHolder.tv_whattime=(TextView)parent_view.findViewById(R.id.tv_what_time);
		viewHolder.img=(ImageView)parent_view.findViewById(R.id.img_head);
		viewHolder.img_type=(ImageView)parent_view.findViewById(R.id.img_call_type);
		viewHolder.btn_detail=(Button)parent_view.findViewById(R.id.btn_goto_detail);

		if(list!=null&&list.get(position)!=null){
			String num="";
			String name = "";
			// num stays empty when the peer info or its number is missing.
			if(list.get(position).getPeerInfo()!=null&&list.get(position).getPeerInfo().getNumber()!=null){
				 num=list.get(position).getPeerInfo().getNumber().trim();
			}
			if(ContactApi.getContact(num)!=null){
				name=ContactApi.getContact(num).getDisplayName();
			}
			// The name from getUserNameByNumber takes priority, and the ContactApi display name is
			// used only when that one is empty.
			String ldapName = PhoneUtils.getUserNameByNumber(context,num);
			if (StringUtils.isEmpty(ldapName)) {
				viewHolder.tv_name.setText(name);
			} else {
				viewHolder.tv_name.setText(ldapName);
			}
			viewHolder.tv_num.setVisibility(View.VISIBLE);
			viewHolder.tv_num.setText(PhoneUtils.getReasonablePhoneNumber(num));
			int type=list.get(position).getType();
			// Types 2, 5, 1 and 4 select the audio_calling, video_calling, audio_called and
			// video_called icons. Any other value gets call_miss and turns the number and name
			// text red.
			switch(type){
			case 2:
				viewHolder.img_type.setImageResource(R.drawable.audio_calling);
				break;
			case 5:
				viewHolder.img_type.setImageResource(R.drawable.video_calling);
				break;
			case 1:
				viewHolder.img_type.setImageResource(R.drawable.audio_called);
				break;
			case 4:
				viewHolder.img_type.setImageResource(R.drawable.video_called);
				break;
			default:
				viewHolder.img_type.setImageResource(R.drawable.call_miss);
				viewHolder.tv_num.setTextColor(Color.RED);
				viewHolder.tv_name.setTextColor(Color.RED);
				break;
			}

			if(list.get(position).getBeginTime()!=null){
				// The begin time is parsed as a millisecond count. hours_between is the raw
				// difference in hours, so a call 90 minutes ago gives 1.5.
				long create_time=Long.parseLong(list.get(position).getBeginTime().trim());
				long now_time= System.currentTimeMillis();
				long current=now_time-create_time;
				float hours_between=current/3600000f;//计算相差小时数
				// Calendar days in the default time zone, plus 1. A call earlier today gives 1 and
				// shows HH:mm, a call yesterday gives 2 and shows Yesterday, and anything older
				// shows the full date.
				TimeZone tz=TimeZone.getDefault();
				float day_between=(now_time+tz.getOffset(now_time))/86400000L-(create_time+tz.getOffset(create_time))/86400000L+1;//计算相差天数
				// The checks run from finest to coarsest. A begin time in the future gets the full
				// date format. Within an hour the label is whole minutes: 30 minutes is 1800000
				// ms, hours_between 0.5, so the text is 30 followed by Minute_hint. After that
				// come the day based branches.
				if(current<0){
					SimpleDateFormat dfs= new SimpleDateFormat(context.getResources().getString(R.string.Date_Format_1));
					viewHolder.tv_whattime.setText(dfs.format(new Date(create_time)));
				}
				else if(hours_between<=1){
					viewHolder.tv_whattime.setText((int)(current/60000f)+context.getResources().getString(R.string.Minute_hint));
				}
				else if(day_between<=1){
					SimpleDateFormat dfs= new SimpleDateFormat("HH:mm");
					viewHolder.tv_whattime.setText(dfs.format(new Date(create_time)));
				}
				else if(day_between<=2){
					SimpleDateFormat dfs= new SimpleDateFormat("HH:mm");
					viewHolder.tv_whattime.setText(context.getResources().getString(R.string.Yesterday)+dfs.format(new Date(create_time)));
				}else{
					SimpleDateFormat dfs= new SimpleDateFormat(context.getResources().getString(R.string.Date_Format_1));
					viewHolder.tv_whattime.setText(dfs.format(new Date(create_time)));
				}
				viewHolder.tv_whattime.setVisibility(View.VISIBLE);
			}else{
				viewHolder.tv_whattime.setVisibility(View.GONE);
			}
		}

		//详情按钮
		viewHolder.btn_detail.setOnClickListener(new View.OnClickListener() {
			// Reads the entry by position at click time, so it sees the list as it is then, not at
			// bind time. The name here comes only from getUserNameByNumber, without the ContactApi
			// fallback used for the row text.
			public void onClick(View v) {
				Intent  intent=new Intent(context,ContactDetailsactivity.class);
				String num="";
				String name = "";
				if(list!=null&&list.get(position)!=null&&
						list.get(position).getPeerInfo()!=null&&list.get(position).getPeerInfo().getNumber()!=null){
					num=list.get(position).getPeerInfo().getNumber().trim();
					name = PhoneUtils.getUserNameByNumber(context,num);
				}
				intent.putExtra("Number", num);
				intent.putExtra("Name", name);
				if(list!=null&&list.get(position)!=null&&list.get(position).getBeginTime()!=null){
					String time=list.get(position).getBeginTime().trim();
					intent.putExtra("Begintime", time);
				}
				if(list!=null&&list.get(position)!=null){
					int what_type=list.get(position).getType();
					intent.putExtra("Whattype", what_type);
				}
				//获取通话时长
				if(list!=null&&list.get(position)!=null&&list.get(position).getDuration()!=null){
					long time_duration=Long.parseLong(list.get(position).getDuration().trim());
					// Duration is treated as seconds. Zero or less gives 0秒, under 60 gives for
					// example 45秒, and 125 gives 2分5秒 through division and remainder by 60. A null
					// duration adds no Duration extra.
					if(time_duration<=0){
						String duration="0秒";
						intent.putExtra("Duration", duration);
					}
					else if(time_duration<60){
						String duration=time_duration+"秒";
						intent.putExtra("Duration", duration);
					}else {
						String duration=(time_duration/60)+"分"+(time_duration%60)+"秒";
						intent.putExtra("Duration", duration);
					}
				}
				intent.putExtra("delete", 2);
				context.startActivity(intent);
			}
		});
		return parent_view;
	}

	class ViewHolder {
		TextView tv_num;
		TextView tv_name;
		TextView tv_whattime;
		ImageView img,img_type;
		Button btn_detail;
	}


}
