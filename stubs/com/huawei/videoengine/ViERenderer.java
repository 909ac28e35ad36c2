// Stand-in for the RCS SDK's native ViERenderer (not in the tree): only the members this project's code calls.
package com.huawei.videoengine;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Gives plain surface views; no video is drawn on them.
 */
public class ViERenderer
{
	public static SurfaceView createRenderer(Context context, boolean useOpenGLES2)
	{
		return new SurfaceView(context);
	}

	public static SurfaceView createLocalRenderer(Context context)
	{
		return new SurfaceView(context);
	}

	public static void freeLocalRenderResource()
	{
	}

	public static void setSurfaceNull(SurfaceView view)
	{
	}
}
