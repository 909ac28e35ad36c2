/*
 * Shows a bottom popup listing the TV boxes stored by MyBoxDBManager and passes the box the user
 * taps to a callback. The constructor loads the list and builds and shows the popup at once. The
 * item callback must therefore be set with setOnItemClick before the user taps a row.
 */
package com.org.wohome.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.org.wohome.activity.TVbox.database.MyBoxDBManager;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.main.R;

import java.util.List;

public class TopBoxMenu {
	private PopupWindow popupWindow;
	private Context context=null;
	private List<Contactcontact> myboxList=null;
	private OnItemClick onItemClick;
	
	public TopBoxMenu(){
		
	}
	
	/**
	 * v is used both as the popup's first content and as the anchor it is shown at.
	 */
	public TopBoxMenu(Context context,View v,String title) {
		this.context=context;
		myboxList = MyBoxDBManager.getMyBoxData(context);
		initPopWindow(v,title);
	}
	
	private void initPopWindow(View v,String title) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_topbox, null);
		// A tap on the background area dismisses the menu.
		contentView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		//弹窗标题
		TextView title_text = (TextView) contentView.findViewById(R.id.title_text);
		// An empty or null title falls back to the topbox_menu_title string.
		if(!TextUtils.isEmpty(title)){
			title_text.setText(title);
		} else {
			title_text.setText(context.getResources().getString(R.string.topbox_menu_title));
		}
		
		//取消按钮
		Button cancal_btn = (Button) contentView.findViewById(R.id.cancal_btn);
		cancal_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		//电视盒子列表
		ListView list_box = (ListView) contentView.findViewById(R.id.list_box);
		TopBoxMenuAdapter adapter = new TopBoxMenuAdapter(context,myboxList);
		list_box.setAdapter(adapter);
		list_box.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Null lists and null entries are ignored. The menu is not dismissed here; the
				// callback gets popupWindow so that it can decide.
				if(myboxList != null && myboxList.get(position) != null){
					Contactcontact box = null;
					box = myboxList.get(position);					
					onItemClick.onClick(popupWindow, box);
				}
			}
		});
		
		// 创建PopupWindow对象，指定宽度和高度
		popupWindow = new PopupWindow(v,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);				                            
		popupWindow.setContentView(contentView);	
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.translucent_bg));
		//设置可获取焦点
		popupWindow.setFocusable(true);
		//设置可点击窗体以外的地方消失
		popupWindow.setOutsideTouchable(true);
		//刷新状态
		popupWindow.update();
		// The slide-in animation starts before the popup is shown.
		contentView.startAnimation(AnimationUtils.loadAnimation(context,R.anim.menu_in_bottom));
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Row taps call this callback without a null check.
	 */
	public void setOnItemClick(OnItemClick onItemClick) {
		this.onItemClick = onItemClick;
	}
	
	public interface OnItemClick {
		public void onClick(PopupWindow popupWindow,Contactcontact box);
	}
	
}
