/*
 * Shows the stored baby records as a swipe-to-delete list in reverse database order, and opens the
 * matching group chat when an entry is tapped. onCreate wires up the title bar, buttons and swipe
 * menu. initDatas then loads rows through BaoBaoDBManager and passes them to the adapter through
 * showContent. When MessageManager has no conversation list yet, initDatas also starts a
 * background load without waiting for it. A swipe delete clears the group conversation, removes
 * the database row and reloads the list.
 */
package com.org.wohome.activity.woBaoBao;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.rcs.message.Conversation;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.Message;
import com.lidroid.xutils.ViewUtils;
import com.org.wohome.activity.message.MessageChatActivity;
import com.org.wohome.activity.woBaoBao.Database.BaoBaoDBManager;
import com.org.wohome.activity.woBaoBao.Database.BaoBaoInfor;
import com.org.wohome.library.data.entity.AllMessage;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.message.GroupManager;
import com.org.wohome.library.message.MessageManager;
import com.org.wohome.library.tools.BaoBaoUtils;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.swipemenulistview.SwipeMenu;
import com.org.wohome.view.swipemenulistview.SwipeMenuCreator;
import com.org.wohome.view.swipemenulistview.SwipeMenuItem;
import com.org.wohome.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class WoBaoBaoActivity extends BaseActivity implements View.OnClickListener {

	private static String TAG = "WoBaoBaoActivity";
	private List<BaoBaoInfor> mBaoBaoInfor = null;
	private BaoBaoAdapter adapter;
	
	private SwipeMenuListView mBaoList;
	private TextView tv_hint;
	/**
	 * Static, so it is shared across instances; it is filled directly from MessageManager or by
	 * getConversationAsyncTask.
	 */
	private static List<Conversation> conversationList = null;

	private SwipeMenuCreator creator;
	
	/**
	 * When set, the next onStart reloads the list and then clears the flag.
	 */
	public static boolean isRefush = false;
	/**
	 * Holds the current instance from onStart until onDestroy, and is null otherwise.
	 */
	public static Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wo_bao_bao);

		// initControl must run before initDatas and initMonitor, because both use mBaoList and
		// tv_hint, which it looks up.
		initTitleBar();
		initControl();
		initDatas();
		initMonitor();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		activity = this;
		// onCreate has already loaded the data once, so onStart reloads only when the flag was
		// raised.
		if(isRefush == true){
			initDatas();
			isRefush = false;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		activity = null;
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar(){
		((TextView)findViewById(R.id.title)).setText("沃宝宝");
		findViewById(R.id.btn_right).setVisibility(View.GONE);
		Button btn_left=(Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initControl(){
		findViewById(R.id.addBaoBaoBtn).setOnClickListener(this);
		findViewById(R.id.addFamilyBtn).setOnClickListener(this);
		mBaoList = (SwipeMenuListView)findViewById(R.id.mBaoList);
		tv_hint = (TextView) findViewById(R.id.tv_hint);

		// The creator is set on the list view, so every row gets the single delete item.
		creator = initCreator();
		mBaoList.setMenuCreator(creator);
	}
	
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addBaoBaoBtn:
            	startActivity(new Intent(WoBaoBaoActivity.this, AddBaoBaoActivity.class));
            	
                break;
            case R.id.addFamilyBtn:
            	startActivity(new Intent(WoBaoBaoActivity.this, AddRelativesActivity.class));
                break;
            default:
                break;
        }
    }

	/**
	 * 初始化监听
	 */
	private void initMonitor(){
		DebugLogs.e(TAG, "conversationList------>" + conversationList); 
		DebugLogs.e(TAG, "mBaoBaoInfor------>" + mBaoBaoInfor); 
        mBaoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,  long id) {
						// Position indexes mBaoBaoInfor directly. This matches the displayed row
						// because showContent reversed that same list in place before giving it to
						// the adapter.
						if (mBaoBaoInfor != null && mBaoBaoInfor.size() > 0) {
							GroupConversation conversation = GroupConversation
									.getConversationByGroupId(mBaoBaoInfor
											.get(position).getBaobaoId());
							enterChat(conversation);
						}
                    }
                });

        mBaoList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						if (mBaoBaoInfor != null && mBaoBaoInfor.size() > 0) {
							// The group conversation and the database row are removed by the same
							// baobao_id. initDatas then rereads the table and refreshes the
							// adapter.
							GroupManager.getInstance().clearGroupConversation(mBaoBaoInfor.get(position).getBaobaoId());
							BaoBaoDBManager.deleteData(WoBaoBaoActivity.this, mBaoBaoInfor.get(position).getBaobaoId());
						}
						initDatas();
					}
				});
	}
	
	/**
	 * 点击会话进入相对应界面
	 */
	protected void enterChat(GroupConversation conversation) {
		// A null conversation opens nothing.
		if (null != conversation) {
			Intent intent = new Intent(this, MessageChatActivity.class);
			// Chat types other than 1 and 2 start the chat screen with neither a number nor a
			// conversation extra.
			switch (conversation.getChatType()) {
			case 1: // one-to-one chat
				intent.putExtra("Number", conversation.getNumber());
				break;

			case 2: // group chat
				intent.putExtra("GroupConversation", conversation);
				break;
			default:
				break;
			}

			intent.putExtra("LeaveMessage", false);

			startActivity(intent);
		}
	}

	/**
	 * 初始化侧滑菜单
	 */
	private SwipeMenuCreator initCreator(){
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// The width is 80 dp converted to pixels by dp2px.
				deleteItem.setWidth(dp2px(80));
				deleteItem.setIcon(R.drawable.ic_delete);
				deleteItem.setTitle(R.string.Delete);
				menu.addMenuItem(deleteItem);
			}
		};
		
		return creator;
	}
	
	/**
	 * Scales by the current display density; for example, 80 dp at density 2 gives 160 px, and at
	 * density 3 gives 240 px.
	 */
	private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		// Reads the shared list first. When it is null a background task builds it, and this
		// method continues without waiting.
		conversationList = MessageManager.getInstance().allConversationList;
		
		if (null == conversationList) {
			getConversationAsyncTask gcatGetConversationAsyncTask = new getConversationAsyncTask();
			gcatGetConversationAsyncTask.execute("");
		}
		
		// Records are reread from the database every time this method runs, on the calling thread.
		mBaoBaoInfor = BaoBaoDBManager.getData(this);	
		
		showContent(mBaoBaoInfor);
	}

	/**
	 * 显示内容
	 */
	private void showContent(List<BaoBaoInfor> list) {
        if (list != null) {
            if (list.size() > 0) {
                tv_hint.setVisibility(View.GONE);
                // Reverses in place, so mBaoBaoInfor itself holds the reversed order and click
                // positions line up with displayed rows. A database order of a, b, c is shown as
                // c, b, a.
                Collections.reverse(list);
            } else {
				tv_hint.setVisibility(View.VISIBLE);
			}
        } else {//没有数据源
			tv_hint.setVisibility(View.VISIBLE);
        }

        // The adapter is created once; later loads only swap its list.
        if(adapter == null){

            adapter = new BaoBaoAdapter(this,list);
            
            mBaoList.setAdapter(adapter);
        }else{
			adapter.RefreshBaoBaoList(list);
        }
	}
	
	class getConversationAsyncTask extends AsyncTask<String, Void, Void>{
		
		@Override
		protected Void doInBackground(String... params) {
			// Runs off the UI thread; onPostExecute does nothing, so the screen is not redrawn
			// when the conversations arrive.
			MessageManager.getInstance().initMessageList();
			
			conversationList = MessageManager.getInstance().allConversationList;
			return null;
		}

		@Override
		protected void onPostExecute(Void mVoid) {
		}
	}
	
	class BaoBaoAdapter extends BaseAdapter{
		private List<BaoBaoInfor> list;
        private Context context=null;  
        private ViewHolder viewHolder=new ViewHolder();  

        public BaoBaoAdapter(Context context, List<BaoBaoInfor> list){
        	this.context = context;

        	// A null list becomes an empty one, so getCount returns 0.
        	this.list = list == null ? new ArrayList<BaoBaoInfor>():list;

        }
        
        /**
         * The list must be non-null here, because its size is read at once. An empty list triggers
         * notifyDataSetInvalidated and a non-empty one triggers notifyDataSetChanged.
         */
        public void RefreshBaoBaoList(List<BaoBaoInfor> list){
        	this.list = list;
        	if(this.list.size() != 0){
        		notifyDataSetChanged();
        	}else{
        		notifyDataSetInvalidated();
        	}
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
            // The position doubles as the id, so ids shift when rows are reversed or deleted.
            return position;  
        }  
  
        @Override  
        public View getView(int position, View convertView, ViewGroup parent) { 
            if(convertView==null){  
            	
            	convertView = LayoutInflater.from(context).inflate(R.layout.friend_list, parent, false);
                ViewUtils.inject(viewHolder, convertView);
                convertView.setTag(viewHolder);  
            }else{  
                viewHolder=(ViewHolder) convertView.getTag();  
            } 
            // The top section of the friend_list layout is hidden and its separator shown on every
            // row.
            convertView.findViewById(R.id.rl_item_top).setVisibility(View.GONE);
            convertView.findViewById(R.id.secant).setVisibility(View.VISIBLE);
            // Views are looked up again on each call, so the holder always points into the row
            // being bound.
            viewHolder.portrait = (ImageView) convertView.findViewById(R.id.portrait);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            
            // An empty name is shown blank; any other name goes through
            // BaoBaoUtils.setRidBaoBaoName before display.
            if(!"".equals(list.get(position).getPetname())){
            	viewHolder.name.setText(BaoBaoUtils.setRidBaoBaoName(list.get(position).getPetname()));
            }else{
            	viewHolder.name.setText("");
            }
			// Any gender text containing 男 gets the boy icon; everything else, including an empty
			// string, gets the girl icon.
			if (list.get(position).getGender().indexOf("男") != -1) {
				//男孩
				viewHolder.portrait.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_boy_baby));
			} else {
				//女孩
				viewHolder.portrait.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_baby_girl));
			}
               
            return convertView;  
        }  
	}
	
	class ViewHolder {
		ImageView portrait;
		TextView name;
	}
	
	/**
	 * Orders AllMessage, Message or Conversation pairs by ascending timestamp, using only the sign
	 * of the difference. Pairs of different or other types compare as equal. For example, times
	 * 2000 and 1000 give diff 1000, which returns 1, so the first sorts after the second.
	 */
	private class ComparatorByDate implements Comparator<Object> {
		@Override
		public int compare(Object lhs, Object rhs) {
			if ((lhs instanceof AllMessage) && (rhs instanceof AllMessage)) {
				Date ldate = new Date(((AllMessage) lhs).getMessage().getDateTime());
				Date rdate = new Date(((AllMessage) rhs).getMessage().getDateTime());
				long diff = ldate.getTime() - rdate.getTime();

				if (diff > 0) {
					return 1;
				} else if (diff < 0) {
					return -1;
				} else {
					return 0;
				}
			} else if ((lhs instanceof Message) && (rhs instanceof Message)) {
				Date ldate = new Date(((Message) lhs).getDateTime());
				Date rdate = new Date(((Message) rhs).getDateTime());
				long diff = ldate.getTime() - rdate.getTime();

				if (diff > 0) {
					return 1;
				} else if (diff < 0) {
					return -1;
				} else {
					return 0;
				}
			} else if ((lhs instanceof Conversation) && (rhs instanceof Conversation)) {
				Date ldate = new Date(((Conversation) lhs).getTime());
				Date rdate = new Date(((Conversation) rhs).getTime());
				long diff = ldate.getTime() - rdate.getTime();

				if (diff > 0) {
					return 1;
				} else if (diff < 0) {
					return -1;
				} else {
					return 0;
				}
			} else {
				return 0;
			}
		}
	}
}
