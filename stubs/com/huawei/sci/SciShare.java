// Stand-in for the RCS SDK's native SciShare (not in the tree): only the members this project's code calls.
package com.huawei.sci;

public class SciShare
{
	public static int downloadThumb(String thumbUrl, String fileName, String globalMsgId, String globalGrpId)
	{
		return 0;
	}

	public static int downloadFile(Object session, long cookie, String globalGrpId, String filePath, int fileSize,
			int offset, String fileUrl, int type, int shareCount, long[] shareIds, Object extra1, Object extra2,
			Object extra3)
	{
		return 0;
	}
}
