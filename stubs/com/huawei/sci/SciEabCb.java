// Stand-in for the RCS SDK's SciEabCb (not in the tree): the native-to-Java EAB callbacks this project's code registers.
package com.huawei.sci;

public class SciEabCb
{
	static RequestCallback mRequestCallback;

	static NotifyCallback mNotifyCallback;

	public interface RequestCallback
	{
		int sciEabCbSearchEabRsp(long zBufId);

		int sciEabCbSearchEabErrRsp(long zBufId);

		int sciEabCbQueryEabRsp(long zBufId);

		int sciEabCbQueryEabErrRsp(long zBufId);

		int sciEabCbQueryPrvEabRsp(long zBufId);

		int sciEabCbQueryPrvEabErrRsp(long zBufId);

		int sciEabCbModifyPrvEabRsp(long zBufId);

		int sciEabCbModifyPrvEabErrRsp(long zBufId);

		int sciEabCbModGroupRsp(long zBufId);

		int sciEabCbModGroupErrRsp(long zBufId);

		int sciEabCbGroupDelContactRsp(long zBufId);

		int sciEabCbGroupDelContactErrRsp(long zBufId);

		int sciEabCbGroupAddContactRsp(long zBufId);

		int sciEabCbGroupAddContactErrRsp(long zBufId);

		int sciEabCbDelGroupRsp(long zBufId);

		int sciEabCbDelGroupErrRsp(long zBufId);

		int sciEabCbAddGroupRsp(long zBufId);

		int sciEabCbAddGroupErrRsp(long zBufId);

		int sciEabCbSearchStructureRsp(long zBufId);

		int sciEabCbSearchStructureErrRsp(long zBufId);

		int sciEabCbModCusContactRsp(long zBufId);

		int sciEabCbModCusContactErrRsp(long zBufId);

		int sciEabCbMoveContactRsp(long zBufId);

		int sciEabCbMoveContactErrRsp(long zBufId);

		int sciEabCbGroupDelContactRelationRsp(long zBufId);

		int sciEabCbGroupDelContactRelationErrRsp(long zBufId);
	}

	public interface NotifyCallback
	{
		int sciEabCbSyncCusContactNty(long zBufId);

		int sciEabCbSyncGroupNty(long zBufId);

		int sciEabCbBuddyInviteNty(long zBufId);
	}

	public static void setRequestCallback(RequestCallback callback)
	{
		// The callback is only stored: nothing in this stub ever calls it, so no EAB response or
		// error response reaches it, while the SDK delivers those results through the callback
		// registered here.
		mRequestCallback = callback;
	}

	public static void setNotifyCallback(NotifyCallback callback)
	{
		// The notify callback is kept but never called here, so no sync or buddy-invite notice
		// arrives, unlike the SDK, which raises these notices through it.
		mNotifyCallback = callback;
	}
}
