// Stand-in for the RCS SDK's native HmeAudio (not in the tree): only the members this project's code calls.
package com.huawei.rcs.hme;

import android.content.Context;

public class HmeAudio
{
	/**
	 * There is no native media engine to set up.
	 */
	public static void setup(Context context)
	{
	}
}
