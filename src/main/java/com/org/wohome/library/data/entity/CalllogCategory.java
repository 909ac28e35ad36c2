/*
 * Groups call logs under a category name for a flat list: position 0 is the name header and
 * positions 1 to n are the logs.
 */
package com.org.wohome.library.data.entity;

import com.huawei.rcs.call.CallLog;

import java.util.ArrayList;
import java.util.List;

public class CalllogCategory {
	//分类名
	private String mCategoryName;
	//数据
	private List<CallLog> mCategoryItem = new ArrayList<CallLog>();
	
	public CalllogCategory(final String pCategoryName){
		mCategoryName=pCategoryName;
	}
	
	public String getmCategoryName() {
		return mCategoryName;
	}
	
	public List<CallLog> getmCategoryItem() {
		return mCategoryItem;
	}
	
	public void addItem(CallLog Item){
		mCategoryItem.add(Item);
	}
	
	public String getItem(int pPosition) {
		return pPosition == 0 ? mCategoryName : null;
	}
	
	/**
	 * Maps position p to list index p-1, so with three logs getItemCount gives 4 and getdata(2)
	 * returns the second log.
	 */
	public CallLog getdata(int pPosition){
		return pPosition == 0 ? null  : mCategoryItem.get(pPosition - 1);
	}
	
	public int getItemCount() {
		return mCategoryItem.size() + 1;
	}

	
}
