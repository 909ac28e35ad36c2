// Stand-in for the RCS SDK's native SciUportal (not in the tree): only the members this project's code calls.
package com.huawei.sci;

import java.net.URI;
import java.net.URISyntaxException;

public class SciUportal
{
	public static int initial()
	{
		return 0;
	}

	public static void destroy()
	{
	}

	/**
	 * 0: idle, as no portal connection runs here.
	 */
	public static int getStatus()
	{
		return 0;
	}

	public static void setLoginStatus(int status)
	{
	}

	/**
	 * Splits an http(s) URL into parts[0] scheme, [1] host, [2] port (the scheme's default when
	 * absent) and [3] path. Returns 1 when the URL is null or has no scheme or host.
	 */
	public static int parseHttpUrl(String url, String[] parts)
	{
		if (url == null)
		{
			return 1;
		}
		try
		{
			URI uri = new URI(url.trim());
			if (uri.getScheme() == null || uri.getHost() == null)
			{
				return 1;
			}
			int port = uri.getPort();
			if (port < 0)
			{
				port = "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
			}
			parts[0] = uri.getScheme();
			parts[1] = uri.getHost();
			parts[2] = String.valueOf(port);
			parts[3] = uri.getRawPath();
			return 0;
		}
		catch (URISyntaxException e)
		{
			return 1;
		}
	}
}
