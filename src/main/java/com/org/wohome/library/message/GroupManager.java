/*
 * Wraps group-chat operations on the library's GroupConversation: creating a group, renaming it,
 * adding and removing members, listing members, clearing history, leaving, and checking the chair.
 * Most operations come as two overloads, one taking a group id that is resolved through
 * getGroupConversation and one taking the conversation object directly. The id lookup caches the
 * last id and its conversation in static fields shared by every caller. Each method returns false
 * when an input or the resolved conversation is missing, and true once the library call has been
 * made.
 */
package com.org.wohome.library.message;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.message.GroupConversation;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.StringUtils;

import java.util.List;

public class GroupManager {

	private static final String TAG = "GroupManager";
	/**
	 * Only getGroupConversation writes these fields. Nothing here resets them after
	 * clearAndExitGroup, so asking again for the same id returns the cached object.
	 */
	private static GroupConversation groupConversation = null;
	private static String groupId = null;

	/**
	 * Holder idiom: the instance is created when getInstance first loads this nested class. The
	 * constructor is protected, so subclasses and classes in this package can still create further
	 * instances.
	 */
	private static class GroupManagerHolder {
		private static final GroupManager sInstance = new GroupManager();
	}

	public static GroupManager getInstance() {
		return GroupManagerHolder.sInstance;
	}

	protected GroupManager(){

	}

	/**
	 * 创建群组
	 *
	 * @param GroupName
	 *            ：群组名称
	 * @param members
	 *            ：成员号码
	 *
	 * @return
	 */
	public boolean createGroupByMembers(String GroupName,List<PeerInfo> members)
	{
		boolean flag = false;

		if(members == null || members.isEmpty())
		{
			DebugLogs.d(TAG,"createGroupByMembers -> members is null ");
			flag = false;
		}
		else
		{
			DebugLogs.d(TAG,"createGroupByMembers -> members number is "
					+members.size());

			// The outcome of the library call is not checked; true only means the member list was
			// non-empty and createGroup was called. GroupName is passed through unchecked.
			GroupConversation.createGroup(GroupName, members);

			flag = true;
		}

		return flag;
	}

	/**
	 * 获取GroupConversation，这是畅聊服务层群组会话信息对象
	 *
	 * @param GroupId：群id
	 *
	 * @return GroupConversation
	 * */
	public GroupConversation getGroupConversation(String GroupId)
	{
		// An empty id returns null before the cache is consulted.
		if(StringUtils.isEmpty(GroupId))
		{
			DebugLogs.d(TAG,"getGroupConversation -> GroupId is null ");
			return null;
		}

		// A different id, or a cached null, triggers a new lookup. Repeating the id otherwise
		// returns the cached result.
		if(!GroupId.equals(groupId) || groupConversation == null)
		{
			groupId = GroupId;
			groupConversation = GroupConversation.getConversationByGroupId(GroupId);
		}

		return groupConversation;
	}

	/**
	 *
	 * 通过群id获取对应群GroupConversation，之后更改群名称
	 *
	 * @param GroupId
	 *            :群id
	 * @param GroupName
	 *            :新群名
	 *
	 * @return
	 */
	public boolean updateGroupName(String GroupId,String GroupName)
	{
		boolean flag = false;

		GroupConversation groupConversation = getGroupConversation(GroupId);

		// Renaming requires isGroup() to be true; the member, clear and exit methods do not check
		// it.
		if(groupConversation == null || !groupConversation.isGroup())
		{
			flag = false;
		}
		else
		{
			groupConversation.updateServerTopic(GroupName);

			DebugLogs.d(TAG,"updateGroupName -> successfully to updateTopic ");

			flag = true;
		}

		return flag;
	}

	/**
	 *
	 * 直接通过GroupConversation 更改群名
	 *
	 * @param GroupConversation
	 *            ：畅聊服务层群组会话信息对象
	 *
	 * @param GroupName
	 *            :新群名
	 *
	 * @return
	 */
	public boolean updateGroupName(GroupConversation GroupConversation,String GroupName)
	{
		boolean flag = false;

		// In the overloads taking an object, the parameter named GroupConversation obscures the
		// class name, so GroupConversation.isGroup() and the calls that follow act on the passed
		// object rather than on static members.
		if(GroupConversation == null || !GroupConversation.isGroup())
		{
			flag = false;
		}
		else
		{
			GroupConversation.updateServerTopic(GroupName);

			DebugLogs.d(TAG,"updateGroupName -> successfully to updateTopic ");

			flag = true;
		}

		return flag;
	}

	/**
	 * 添加群成员
	 *
	 * @param GroupId
	 *            :群id
	 * @param members
	 *            :群成员号码
	 *
	 * @return
	 */
	public boolean AddGroupMembers(String GroupId,List<PeerInfo> members)
	{
		boolean flag = false;

		GroupConversation groupConversation = getGroupConversation(GroupId);

		// A null conversation, a null list or an empty list returns false without calling the
		// library.
		if(groupConversation == null || members == null || members.size() <= 0)
		{
			flag = false;
		}
		else
		{
			DebugLogs.d(TAG,"AddGroupMembers -> Members number is"+members.size());

			groupConversation.addMembers(members);

			flag = true;
		}

		return flag;
	}

	/**
	 * 添加群成员
	 *
	 * @param GroupConversation
	 *            :畅聊服务层群组会话信息对象
	 * @param members
	 *            :群成员号码
	 *
	 * @return
	 */
	public boolean AddGroupMembers(GroupConversation GroupConversation,List<PeerInfo> members)
	{
		boolean flag = false;

		if(GroupConversation == null || members == null || members.size() <= 0)
		{
			flag = false;
		}
		else
		{
			DebugLogs.d(TAG,"AddGroupMembers -> Members number is"+members.size());

			GroupConversation.addMembers(members);

			flag = true;
		}

		return flag;
	}

	/**
	 * 删除群成员
	 *
	 * @param GroupId
	 *            :群id
	 * @param members
	 *            :删除的成员号码
	 *
	 * @return
	 */
	public boolean DeleteGroupMembers(String GroupId,List<String> members)
	{
		boolean flag = false;

		GroupConversation groupConversation = getGroupConversation(GroupId);

		if(groupConversation == null || members == null || members.size() <= 0)
		{
			flag = false;
		}
		else
		{
			DebugLogs.d(TAG,"DeleteGroupMembers -> Members number is"+members.size());

			// Members are given here as number strings, whereas AddGroupMembers takes PeerInfo
			// objects.
			groupConversation.removeMembersByNumList(members);

			flag = true;
		}

		return flag;
	}

	/**
	 * 删除群成员
	 *
	 * @param GroupConversation
	 *            :畅聊服务层群组会话信息对象
	 * @param members
	 *            :删除的成员号码
	 *
	 * @return
	 */
	public boolean DeleteGroupMembers(GroupConversation GroupConversation,List<String> members)
	{
		boolean flag = false;

		if(GroupConversation == null  || members == null || members.size() <= 0)
		{
			flag = false;
		}
		else
		{
			DebugLogs.d(TAG,"DeleteGroupMembers -> Members number is"+members.size());

			GroupConversation.removeMembersByNumList(members);

			flag = true;
		}

		return flag;
	}

	/**
	 *
	 * 获取群成员号码列表
	 *
	 * @param GroupId
	 *            :群id
	 *
	 * @return List<String> ：群成员号码列表
	 */
	public List<String> getGroupMembers(String GroupId)
	{
		List<String> list = null;

		GroupConversation groupConversation = getGroupConversation(GroupId);

		if(groupConversation != null)
		{
			// Returns null, not an empty list, when the id is empty or cannot be resolved.
			list = groupConversation.getMembers();
		}

		return list;
	}

	/**
	 *
	 * 获取群成员列表
	 *
	 * @param GroupConversation
	 *            :畅聊服务层群组会话信息对象
	 *
	 * @return List<String> ：群成员列表
	 */
	public List<String> getGroupMembers(GroupConversation GroupConversation)
	{
		List<String> list = null;
		if(GroupConversation != null)
		{
			list = GroupConversation.getMembers();
		}

		return list;
	}



	/**
	 * 清空群聊天记录
	 *
	 * @param GroupId
	 *            :群id
	 *
	 *
	 * @return
	 */
	public  boolean clearGroupConversation(String GroupId)
	{
		boolean flag = false;

		GroupConversation groupConversation = getGroupConversation(GroupId);

		// After clearing, this id overload also calls
		// MessageManager.getInstance().getMessageList(); the object overload, clearGroupMessage,
		// does not.
		if(groupConversation == null)
		{
			flag = false;
		}
		else
		{
			//清空消息记录
			groupConversation.removeAllMessage();

			//刷新消息列表
			MessageManager.getInstance().getMessageList();

			flag = true;
		}

		return flag;
	}

	/**
	 * 清空群聊天记录
	 *
	 * @param GroupConversation
	 *            :畅聊服务层群组会话信息对象
	 *
	 * @return
	 */
	public  boolean clearGroupMessage(GroupConversation GroupConversation)
	{
		boolean flag = false;

		if(GroupConversation == null)
		{
			flag = false;
		}
		else
		{
			//清空消息记录
			GroupConversation.removeAllMessage();

			flag = true;
		}

		return flag;
	}

	/**
	 *
	 * 清空群聊天记录并退出该群聊
	 *
	 * @param GroupId
	 *            :群id
	 *
	 *
	 * @return
	 */
	public boolean clearAndExitGroup(String GroupId)
	{
		boolean flag = false;

		GroupConversation groupConversation = getGroupConversation(GroupId);

		if(groupConversation == null)
		{
			flag = false;
		}
		else
		{
			//清空消息记录
			groupConversation.removeAllMessage();

			// The history is removed before exit(true) is called. As with clearing, only the id
			// overload fetches the message list afterwards.
			groupConversation.exit(true);

			//刷新消息列表
			MessageManager.getInstance().getMessageList();

			flag = true;
		}

		return flag;
	}

	/**
	 *
	 * 清空群聊天记录并退出该群聊
	 *
	 * @param GroupConversation
	 *            :畅聊服务层群组会话信息对象
	 *
	 *
	 * @return
	 */
	public boolean clearAndExitGroup(GroupConversation GroupConversation)
	{
		boolean flag = false;

		if(GroupConversation == null)
		{
			flag = false;
		}
		else
		{
			//清空消息记录
			GroupConversation.removeAllMessage();

			GroupConversation.exit(true);

			flag = true;
		}

		return flag;
	}


	/**
	 * 判断是不是群主
	 *
	 * @param GroupId
	 *            :群id
	 * @param Number
	 *            :号码
	 *
	 * @return true:群主
	 * 			  false：非群主
	 */
	public boolean isGroupMain(String GroupId,String Number)
	{
		boolean flag = false;

		// Returns false when the conversation cannot be resolved. Otherwise the result comes from
		// PhoneUtils.comparaterPhone, applied to Number and getChairMan().
		GroupConversation groupConversation = getGroupConversation(GroupId);

		if(groupConversation == null)
		{
			flag = false;
		}
		else
		{
			//判断是不是群主
			flag = PhoneUtils.comparaterPhone(Number, groupConversation.getChairMan());
		}

		return flag;
	}

	/**
	 * 判断是不是群主
	 *
	 * @param GroupConversation
	 *            :畅聊服务层群组会话信息对象
	 * @param Number
	 *            :号码
	 *
	 * @return true:群主
	 * 			  false：非群主
	 */
	public boolean isGroupMain(GroupConversation GroupConversation,String Number)
	{
		boolean flag = false;

		// Same check as the id overload, but with no lookup and without touching the shared cache.
		if(GroupConversation == null)
		{
			flag = false;
		}
		else
		{
			//判断是不是群主
			flag = PhoneUtils.comparaterPhone(Number, GroupConversation.getChairMan());
		}

		return flag;
	}
}
