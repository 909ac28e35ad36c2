/*
 * Shows the stored missed calls in a list and lets the user redial one by video call or delete one
 * or all of them. onCreate sets up the title bar and the list listeners, then loads the records
 * through MissedCallsDBManager. Every delete path calls initDatas again, which re-reads the
 * database and hands the new list to the adapter through showContent. The adapter keeps one "hint"
 * row position whose call/delete panel is visible: a long press sets it, and tapping a row or
 * using the panel's buttons resets it to -1.
 */
package com.org.wohome.activity.home;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.org.wohome.activity.dial.CallUtils;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.MissedCallsDBManager;
import com.org.wohome.library.logs.LogUtil;
import com.org.wohome.library.tools.DensityUtil;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.Dialog.CustomDialog;
import com.org.wohome.view.swipemenulistview.SwipeMenu;
import com.org.wohome.view.swipemenulistview.SwipeMenuCreator;
import com.org.wohome.view.swipemenulistview.SwipeMenuItem;

import java.util.ArrayList;
import java.util.List;

public class MissedCallsActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Latest list read from the database; null until initDatas first runs. After the first load
	 * the adapter holds the same list reference.
	 */
	private List<Contactcontact> Contacts=null;
	private ListView mListView;
	private MissedCallsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.missed_calls);
		initTitleBar();
		initControl();
		initDatas();
	}
	
	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.btn_left:
			CloseActivity();
			break;
		case R.id.btn_right:
			// A null list and an empty list both show the "no missed calls" notice; only a
			// non-empty list gets the delete-all confirmation.
			if(Contacts!=null){
				if(Contacts.size()>0){
					HintDialog(true);
				}else{
					HintDialog(false);
				}
			}else{
				HintDialog(false);
			}
			break;
		}
	}
	
	/**
	 * hasEntries true means there are entries to delete. Only then does the dialog get a cancel button
	 * and a positive button that deletes. Otherwise the positive button just closes the notice.
	 */
	public void HintDialog(final boolean hasEntries) {
		// The dialog is only built while the activity is not finishing.
		if (this != null && !this.isFinishing()) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle("温馨提示");
			builder.setDisplayPosition(true);
			if(hasEntries){
				builder.setMessage("是否全部删除漏接来电");
				builder.setNegativeButton(getString(R.string.cancel), null);
			}else{
				builder.setMessage("您还没有漏接来电哦");
			}
			builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {		
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(hasEntries){
						MissedCallsDBManager.DeleteAllMissedCalls(MissedCallsActivity.this);
						// Reloading after deleting everything makes showContent see an empty list
						// and hide the ListView.
						initDatas();
					}
				}
			});
			CustomDialog dialog = builder.create();
			dialog.show();
		}
	}
	
	private void initTitleBar(){
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.missed_calls));
		Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);
		
		Button btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setBackgroundResource(R.drawable.ic_delete);
		btn_right.setOnClickListener(this);
	}
	
	/**
	 * Re-reads every missed-call record, logs the list's string form, and refreshes the UI; both
	 * delete paths call this to resync.
	 */
	private void initDatas(){
		Contacts=MissedCallsDBManager.getMissedCallsData(this);
		LogUtil.saveToLog("SDK->UI", "手机通讯录发生改变", Contacts.toString());
		showContent();
	}
	
	private void initControl(){
		mListView=(ListView) findViewById(R.id.lv_missed_call);
		// A row tap trims the phone and name (a null value stays null) and asks DialMissedCall to
		// confirm a video redial; an empty number shows no dialog. Any open action panel is closed
		// afterwards.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if(Contacts!=null){
					if(Contacts.get(position)!=null){
						String Number=null;
						if(Contacts.get(position).getPhone()!=null){
							Number=Contacts.get(position).getPhone().trim();
						}
						String Name=null;
						if(Contacts.get(position).getName()!=null){
							Name=Contacts.get(position).getName().trim();
						}
						DialMissedCall(Number,Name);
						adapter.setItemHint(-1);
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
		
		// Returning true consumes the long press, so the ordinary item click does not also fire
		// and immediately close the panel just opened.
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				adapter.setItemHint(position);
				adapter.notifyDataSetChanged();
				return true;
			}
		});
	}

	/**
	 * Builds a swipe menu holding a single red delete item 80dp wide, with the delete icon and
	 * title.
	 */
	private SwipeMenuCreator initCreator(){
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,0x3F, 0x25)));
				deleteItem.setWidth(DensityUtil.dp2px(MissedCallsActivity.this, 80));
				deleteItem.setIcon(R.drawable.ic_delete);
				deleteItem.setTitle(R.string.Delete);
				menu.addMenuItem(deleteItem);
			}
		};
		return creator;
	}

	/**
	 * The adapter is created once; later reloads only swap its list. When the list is empty the
	 * view is hidden but the adapter is not updated, so it keeps the previous list until a
	 * non-empty load.
	 */
	private void showContent(){
		if(Contacts!=null&&!Contacts.isEmpty()){
			mListView.setVisibility(View.VISIBLE);
			if(adapter==null){
				adapter=new MissedCallsAdapter(this, Contacts);
				mListView.setAdapter(adapter);
			}else{
				adapter.refreshContactList(Contacts);
			}
		}else{
			mListView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows a confirmation dialog before placing a video call; an empty or null number does
	 * nothing. The number is copied into a final local so the anonymous listener can use it.
	 */
	private void DialMissedCall(String Number,final String Name){
		if(!StringUtils.isEmpty(Number)){
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle(R.string.missed_calls_recall_title);
			builder.setMessage(R.string.missed_calls_recall_message);
			final String number=Number;
			builder.setPositiveButton(getString(R.string.sure),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					CallUtils.DialCallByVideo(MissedCallsActivity.this,Name,number);
				}
			});
			builder.setNegativeButton(getString(R.string.cancel),null);
			builder.create().show();
		}
	}
	
	/**
	 * Shows a confirmation dialog, then deletes the record matched by both number and time and
	 * reloads the list.
	 */
	private void deleteMissedCall(final String Number,final String Time){
		if(!StringUtils.isEmpty(Number)){
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle(R.string.missed_calls_delete_title);
			builder.setMessage(R.string.missed_calls_delete_message);
			builder.setPositiveButton(getString(R.string.sure),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MissedCallsDBManager.DeleteMissedCalls(MissedCallsActivity.this,Number,Time);
					initDatas();
				}
			});
			builder.setNegativeButton(getString(R.string.cancel),null);
			builder.create().show();
		}
	}
	
	class MissedCallsAdapter extends BaseAdapter{
		private Context context=null;
		private List<Contactcontact> Contacts;
		/**
		 * One holder object is created per adapter and tagged onto the first inflated row. Its
		 * fields are looked up again on every getView call, so they always point at the current
		 * row's widgets.
		 */
		private ViewHolder viewHolder=new ViewHolder();
		/**
		 * -1 means no row shows the action panel.
		 */
		private int hintPosition=-1;
		
		public MissedCallsAdapter(Context context,List<Contactcontact> Contacts){
			this.context=context;
			this.Contacts=(Contacts==null)?(new ArrayList<Contactcontact>()):Contacts;
		}
		
		/**
		 * A zero-size list triggers notifyDataSetInvalidated instead of notifyDataSetChanged.
		 */
		public void refreshContactList(List<Contactcontact> contact){
			this.Contacts=contact;
			if(this.Contacts.size()!=0){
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
			// The row position doubles as the id; the records have no stable key here.
			return position;
		}
		
		public void setItemHint(int position){
			this.hintPosition=position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.missed_calls_list_item, parent,false);
				ViewUtils.inject(viewHolder,convertView);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			// These lookups rebind the shared holder to this convertView on every call, whether
			// the row was just inflated or recycled.
			viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);//日期
			viewHolder.content_a = (TextView) convertView.findViewById(R.id.content_a);//电话，姓名
			viewHolder.content_b = (TextView) convertView.findViewById(R.id.content_b);
			viewHolder.content_c = (TextView) convertView.findViewById(R.id.content_c);//时间，类型
			viewHolder.btn_press = (Button)convertView.findViewById(R.id.btn_press);
			viewHolder.hint_layout =(RelativeLayout)convertView.findViewById(R.id.hint_layout);//提示框
			viewHolder.BtnCall=(Button)convertView.findViewById(R.id.BtnCall);//呼叫
			viewHolder.BtnDelete=(Button)convertView.findViewById(R.id.BtnDelete);//删除
			// Only the row matching hintPosition shows the panel. For example, after a long press
			// on row 2, hintPosition is 2: row 2 shows it and every other row hides it.
			if(hintPosition==position){
				viewHolder.hint_layout.setVisibility(View.VISIBLE);
			}else{
				viewHolder.hint_layout.setVisibility(View.GONE);
			}
			// Unlike a row tap, this button dials straight away with no confirmation dialog, then
			// closes the panel.
			viewHolder.BtnCall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(Contacts!=null){
						if(Contacts.get(position)!=null){
							String Number=null;
							if(Contacts.get(position).getPhone()!=null){
								Number=Contacts.get(position).getPhone().trim();
							}
							String Name=null;
							if(Contacts.get(position).getName()!=null){
								Name=Contacts.get(position).getName().trim();
							}
							CallUtils.DialCallByVideo(MissedCallsActivity.this,Name,Number);
						}
					}
					setItemHint(-1);
					notifyDataSetChanged();
				}
			});
			// Deletes the record with the trimmed number and time and no confirmation. initDatas
			// reloads Contacts and pushes the new list into this adapter before the panel is
			// cleared.
			viewHolder.BtnDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(Contacts!=null){
						if(Contacts.get(position)!=null){
							String Number=null;
							if(Contacts.get(position).getPhone()!=null){
								Number=Contacts.get(position).getPhone().trim();
							}
							String Time=null;
							if(Contacts.get(position).getTimes()!=null){
								Time=Contacts.get(position).getTimes().trim();
							}
							MissedCallsDBManager.DeleteMissedCalls(MissedCallsActivity.this, Number, Time);
							initDatas();
							setItemHint(-1);
							notifyDataSetChanged();
						}
					}
				}
			});
			// Only content_a (a name looked up from the number through PhoneUtils) and content_c
			// (formatted date plus a suffix string) are filled; the other holder views are left as
			// inflated.
			if(Contacts!=null&&!Contacts.isEmpty()){
				Contactcontact contact=Contacts.get(position);
				if(contact!=null){
					String Number=contact.getPhone();
					// The stored timestamp is formatted with the pattern in R.string.Date_Time. If
					// the result is empty, content_c shows only the suffix.
					String Date=Util.timestampToDate(contact.getTimes(), context.getResources().getString(R.string.Date_Time));
					if(StringUtils.isUnEmpty(Number)){
						String UserName=PhoneUtils.getUserNameByNumber(context, Number);
						viewHolder.content_a.setText(UserName);
					}else{
						viewHolder.content_a.setText("");
					}
					if(StringUtils.isUnEmpty(Date)){
						viewHolder.content_c.setText(Date+context.getResources().getString(R.string.missed_calls_hint_2));
					}else{
						viewHolder.content_c.setText(context.getResources().getString(R.string.missed_calls_hint_2));
					}
				}
			}
			return convertView;
		}
	}
	
	/**
	 * overridePendingTransition follows finish so the slide animation replaces the default close
	 * transition.
	 */
	private void CloseActivity() {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}
	
	/**
	 * Fields are filled by ViewUtils.inject on inflate and again by findViewById in getView.
	 */
	class ViewHolder {
		TextView tv_date, content_a,content_b,content_c;
		Button btn_press,BtnCall,BtnDelete;
		RelativeLayout hint_layout;
	}
}
