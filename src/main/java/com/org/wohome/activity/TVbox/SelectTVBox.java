/*
 * Shows the contacts passed in the launching intent as a list of set-top boxes, lets the user
 * filter them by name or number, and on a tap opens the screen picked by the type code sent under
 * TYPE_KEY, passing it the tapped box's number. onCreate reads the "list" extra into mBaseList and
 * points mSearchList at the same list. Each keystroke in the search box calls
 * SearchContactsByName, which builds a new mSearchList and hands it to the adapter. Click
 * positions are therefore always read from the list the adapter is showing at that moment.
 */
package com.org.wohome.activity.TVbox;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.org.wohome.activity.TVbox.database.MyBoxShared;
import com.org.wohome.activity.control.Tv_Control_Activity;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.SidebarView;

import java.util.ArrayList;
import java.util.List;

public class SelectTVBox extends BaseActivity
{
	private List<Contactcontact> mBaseList = new ArrayList<Contactcontact>();
	private List<Contactcontact> mSearchList = new ArrayList<Contactcontact>();
	private ListView mlistView = null;
	private ContactAdapter mAdapter;
	private SidebarView sidebarView = null;
	
	// 标题栏
	private View mTitleView = null;
	
	/**
	 * Each code picks the screen a tapped row opens. A missing extra gives 0, which matches no
	 * case, so taps then do nothing.
	 */
	public static final int TYPE_NURSE = 0X0001;//看护
	public static final int TYPE_SEND = 0X0002;//同步
	public static final int TYPE_CALL = 0X0003;//对讲
	public static final int TYPE_REMINDER = 0X0004;//留言提醒
	public static final int TYPE_REMOTECONTROL = 0X0005;//remoteControl
	
	
	public static final String TYPE_KEY = "TypeIndex";

	
	// 查找框
	private EditText mSearch = null;

	// 查找框所在的布局
	private RelativeLayout mRelativeLayout = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		
		if(mBaseList == null)
			mBaseList = new ArrayList<Contactcontact>();
		
		// mSearchList shares this list, so before any search a clicked position indexes the same
		// rows the adapter shows.
		mBaseList = (List<Contactcontact>)intent.getSerializableExtra("list");
		mSearchList = mBaseList;
		mCurIndexType = intent.getIntExtra(TYPE_KEY, 0);
		
		setContentView(R.layout.activity_select_tvbox);
		
		initTitleBar();
		
		mlistView =(ListView)findViewById(R.id.select_tvbox_contact_list);
		
		// The adapter is built once from the unfiltered list; later searches swap its list through
		// RefreshContactList instead of creating a new adapter.
		if (mAdapter == null) 
		{
			mAdapter = new ContactAdapter(SelectTVBox.this, mBaseList);
			mlistView.setAdapter(mAdapter);
		}
		
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// The position is checked against mSearchList, not mBaseList, because after
				// filtering the adapter shows mSearchList.
				if(position < mSearchList.size()) 
				{
					Contactcontact contact = mSearchList.get(position);
					
					// Missing fields default to "" so the trims below are skipped for null. Every
					// case launches only when Util.isVailable accepts the trimmed number.
					String Number = "";
					String Name = "";
					if (contact != null && contact.getPhone() != null)
						Number = contact.getPhone().trim();
					if (contact != null && contact.getName() != null)
						Name = contact.getName().trim();
					
					switch (mCurIndexType) 
					{
					case TYPE_NURSE:
						if (Util.isVailable(Number)) 
						{
							Intent intent = new Intent(SelectTVBox.this, VideoNurseActivity.class);
							intent.putExtra("BoxNumber", Number);
							startActivity(intent);
							overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
						}
						break;

					case TYPE_SEND:
						if (Util.isVailable(Number)) 
						{
							Intent intent = new Intent(SelectTVBox.this, SynchronousFriendsActivity.class);
							intent.putExtra("BoxNumber", Number);
							startActivity(intent);
							overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
						}
						break;

					case TYPE_CALL:
						if (Util.isVailable(Number)) 
						{
							Intent intent = new Intent(SelectTVBox.this, RemoteCallActivity.class);
							intent.putExtra("BoxNumber", Number);
							startActivity(intent);
							overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
						}
						break;
					case TYPE_REMINDER:
						if (Util.isVailable(Number))
						{
							Intent intent = new Intent(SelectTVBox.this, TV_ReminderActivity.class);
							intent.putExtra("BoxNumber", Number);
							startActivity(intent);
							overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
						}
						break;
					// Remote control also stores the chosen box through MyBoxShared with the
					// trimmed name and number. It then passes the untrimmed phone and name to the
					// control screen.
					case TYPE_REMOTECONTROL:
						if (Util.isVailable(Number))
						{
							MyBoxShared.setCurrentBox(SelectTVBox.this, Name, Number);
							Intent intent = new Intent(SelectTVBox.this, Tv_Control_Activity.class);
							intent.putExtra("number", contact.getPhone());
							// Only an exactly empty name falls back to the phone. A null name is
							// passed on as null, because "".equals(null) is false.
							if("".equals(contact.getName()))
							{
								intent.putExtra("name", contact.getPhone());
							}
							else
							{
								intent.putExtra("name", contact.getName());
							}
					
							startActivity(intent);
							overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
						}
						
						break;

					default:
						break;
					}

				}
			}
		});

		
		sidebarView = (SidebarView)findViewById(R.id.select_tvbox_sidebarView_main);
		// The sidebar stays hidden and its letter handler is empty, so the adapter's section
		// lookups are not used from here.
		sidebarView.setVisibility(View.GONE);
		TextView text_hint = (TextView)findViewById(R.id.textView_dialog);
		sidebarView.setTextView(text_hint);
		sidebarView.setOnLetterClickedListener(new SidebarView.OnLetterClickedListener() 
		{
			@Override
			public void onLetterClicked(String letter) 
			{
			}
		});

		mRelativeLayout = (RelativeLayout)findViewById(R.id.select_tvbox_Search);
		
		mRelativeLayout.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// Tapping anywhere on the search row makes the field focusable.
				mSearch.setFocusable(true);
			}
		});
		mSearch = (EditText)findViewById(R.id.select_tvbox_et_search);
		
		mSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// The whole current text is used as the query, so deleting characters widens the
				// result again.
				SearchContactsByName(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
	}

	private int mCurIndexType = 0;
	/**
	 * Sets the title and wires the back button to close the screen with the reverse of the slide
	 * used when opening the next screens.
	 */
	private void initTitleBar() 
	{
		mTitleView = findViewById(R.id.select_tvbox_titleLayout);
		((TextView) mTitleView.findViewById(R.id.title)).setText("选择机顶盒");

		Button btnLeft = (Button) mTitleView.findViewById(R.id.btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
				
			}
		});
		
	}
	
	
	/**
	 * Rebuilds the visible list from mBaseList each time, so filters never stack. An empty query
	 * copies every entry, null ones included. Otherwise the method keeps non-null contacts whose
	 * name or phone contains the query as a case-sensitive substring. For example, "138" keeps a
	 * contact with phone "13800001111" even if its name lacks "138".
	 */
	private void SearchContactsByName(String s)
	{
		List<Contactcontact> found = new ArrayList<Contactcontact>();;
		int size = mBaseList.size();
		
		if (s == null || "".equals(s))
		{
			for (int i = 0; i < size; ++i)
				found.add(mBaseList.get(i));
		} 
		else 
		{
			for (int i = 0; i < size; ++i) 
			{
				Contactcontact tmp = mBaseList.get(i);
				if (tmp != null && tmp.getName() != null && tmp.getName().contains(s)) 
				{
					found.add(tmp);
				}else if(tmp != null && tmp.getPhone() != null && tmp.getPhone().contains(s))
				{
					found.add(tmp);
				}
			}
		}

		// mSearchList must change together with the adapter, or click positions would point into
		// the old list.
		mSearchList = found;
		mAdapter.RefreshContactList(found);
	}
	
	/**
	 * Renders each contact with a photo and display name looked up by its phone number. It also
	 * maps first letters to positions for SectionIndexer.
	 */
	class ContactAdapter extends BaseAdapter implements SectionIndexer
	{
		private Context context = null;
		private List<Contactcontact> list = null;
		private ContactAdapter.ViewHolder viewHolder = new ViewHolder();
		
		public ContactAdapter(Context context, List<Contactcontact> list) 
		{
			this.context = context;
			this.list = list == null ? new ArrayList<Contactcontact>() : list;
		}
		/**
		 * Uses the given list directly. An empty list invalidates the data set; otherwise
		 * observers are told the data changed.
		 */
		public void RefreshContactList(List<Contactcontact> list)
		{
			this.list = list;
			if (this.list.size() != 0)
				notifyDataSetChanged();
			else
				notifyDataSetInvalidated();			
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

		@Override
		public View getView(int position, View v, ViewGroup parent) 
		{
			// Each call inflates a new row and points the one shared holder at that row's views
			// before filling them.
			View view = LayoutInflater.from(context).inflate(R.layout.tv_box_list, parent, false);
					view.setTag(viewHolder);
					viewHolder.img_item_userface = (ImageView) view.findViewById(R.id.tvbox_item_userface);
					viewHolder.tv_item_number_name = (TextView) view.findViewById(R.id.tvbox_item_number_name);
					
			if (list == null || list.isEmpty()) 
			{
				return view;
			}
			
			Contactcontact entity = null;
			if (position < list.size())
			{
				entity = list.get(position);
				if (entity == null)
					return view;
			}
				
			// The photo comes from ContactApi by phone number, and the default box icon is used
			// when no bitmap is returned.
			Phone phone = ContactApi.getPhone(entity.getPhone());
			Bitmap img = phone.getPhoto(context);
			if (img != null) 
			{
				viewHolder.img_item_userface.setImageBitmap(img);
			}
	        else
	        {
	        	viewHolder.img_item_userface.setImageResource(R.drawable.tv_default_icon);
	        }
			
			// A name resolved from the number is preferred; an empty result shows the number
			// formatted by PhoneUtils instead.
			String strname = PhoneUtils.getUserNameByNumber(context,entity.getPhone());
			if(!"".equals(strname)){
				viewHolder.tv_item_number_name.setText(strname);
			}else{
				viewHolder.tv_item_number_name.setText(PhoneUtils.getReasonablePhoneNumber(entity.getPhone()));
			}
			
			return view;
		}

		class ViewHolder
		{
			ImageView img_item_userface;
			TextView tv_item_number_name;
		}

		@Override
		public Object[] getSections()
		{
			return null;
		}

		/**
		 * The section is compared as a character code. For example, section 66 ('B') returns the
		 * first row whose first letter starts with 'B', and -1 means no row does.
		 */
		@Override
		public int getPositionForSection(int section) 
		{
			for (int i = 0; i < getCount(); ++i)
			{
				char c = list.get(i).getFirstLetter().charAt(0);
				if(c == section)
					return i;
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) 
		{
			// Returns the character code of the row's first letter, the inverse of
			// getPositionForSection.
			return list.get(position).getFirstLetter().charAt(0);
		}
		
	}
}
