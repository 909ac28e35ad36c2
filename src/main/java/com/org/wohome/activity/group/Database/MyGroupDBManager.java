/*
 * Static wrappers that add, delete, update and read stored group ids and their status strings.
 * Callers never hold a database helper themselves. Each method makes one MyGroupIdDB from the
 * given Context and makes one call on it, so no state carries over between calls.
 * getSynchronousGroupData and isGroupIdData both load every row through select() and then convert
 * or search that list in memory.
 */
package com.org.wohome.activity.group.Database;

import android.content.Context;

import com.org.wohome.library.data.entity.SynchronousGroup;
import com.org.wohome.library.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that open a new MyGroupIdDB on every call, so each uses the database file of
 * the current login name.
 */
public class MyGroupDBManager {

	/** 添加群组id */
	public static void AddGroupId(Context context, String groupid,String status) {
		MyGroupIdDB dbHelper = new MyGroupIdDB(context);
		dbHelper.insert(groupid,status);
	}

	/** 删除群组ID */
	public static void DeleteGroupId(Context context, String groupid) {
		MyGroupIdDB dbHelper = new MyGroupIdDB(context);
		dbHelper.delete(groupid);
	}
	
	/** 更新群组ID */
	public static void UpdataGroupId(Context context,int GroupId, String groupId) {
		MyGroupIdDB dbHelper = new MyGroupIdDB(context);
		// Rewrites the group id column of the row whose autoincrement key equals GroupId; the
		// status is left as it was.
		dbHelper.update(GroupId, groupId);
	}

	/** 更新群组ID */
	public static void UpdataGroupId(Context context,String groupId, String groupId_status) {
		MyGroupIdDB dbHelper = new MyGroupIdDB(context);
		// Changes only the status of each row whose stored group id equals groupId, so every
		// duplicate row gets the new status.
		dbHelper.update(groupId, groupId_status);
	}

	/** 获取群组ID */
	public static List<GroupId_class> getGroupIdData(Context context) {
		MyGroupIdDB dbHelper = new MyGroupIdDB(context);
		List<GroupId_class> contacts = dbHelper.select();
		return contacts;
	}

	/** 获取群组ID */
	public static List<SynchronousGroup> getSynchronousGroupData(Context context) {
		MyGroupIdDB dbHelper = new MyGroupIdDB(context);
		List<GroupId_class> list = dbHelper.select();
		List<SynchronousGroup> groupList = new ArrayList<SynchronousGroup>();
		for(GroupId_class groupId_class : list){
			// Copies id and status into a SynchronousGroup, keeping the row order that select()
			// returned.
			SynchronousGroup group = new SynchronousGroup(groupId_class.getGroupId(), groupId_class.getStatus());
			groupList.add(group);
		}
		return groupList;
	}

	//判断群号是否已经存在
	public static boolean isGroupIdData(Context context, String groupId) {
		boolean isData = false;
		MyGroupIdDB dbHelper = new MyGroupIdDB(context);
		List<GroupId_class> contacts = dbHelper.select();
		// Returns false without scanning when the list is null or StringUtils.isUnEmpty rejects
		// groupId, so the equals call below is never made on such input.
		if (contacts == null || !StringUtils.isUnEmpty(groupId)) {
			return isData;
		}
		for (GroupId_class groupId_class : contacts) {
			if (groupId_class != null) {
				String temp = groupId_class.getGroupId();
				// Exact, case-sensitive string match; the loop stops at the first hit, so later
				// entries cannot reset the result.
				if (groupId.equals(temp)) {
					isData = true;
					break;
				}
			} else {
				isData = false;
			}
		}
		return isData;
	}

}
