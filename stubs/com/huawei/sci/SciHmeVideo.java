// Stand-in for the RCS SDK's native SciHmeVideo (not in the tree): only the members this project's code calls.
package com.huawei.sci;

import android.view.SurfaceView;

public class SciHmeVideo
{
	public static int createHMERender(SurfaceView view)
	{
		return 0;
	}
}
