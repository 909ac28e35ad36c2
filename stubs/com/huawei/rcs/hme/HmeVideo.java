// Stand-in for the RCS SDK's native HmeVideo (not in the tree): only the members this project's code calls.
package com.huawei.rcs.hme;

import android.content.Context;

public class HmeVideo
{
	/**
	 * There is no native media engine to set up.
	 */
	public static void setup(Context context)
	{
	}
}
