// Stand-in for the RCS SDK's com.huawei.sci.FileUtils (not in the tree): only the members this project's code calls.
package com.huawei.sci;

import android.content.Context;

public class FileUtils
{
	/**
	 * The application's data directory, the parent of its "files" directory.
	 */
	public static String getAppPath(Context context)
	{
		return context.getFilesDir().getParent();
	}
}
