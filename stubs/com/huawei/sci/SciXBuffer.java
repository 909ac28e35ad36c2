// Stand-in for the RCS SDK's native SciXBuffer (not in the tree): only the members this project's code calls.
package com.huawei.sci;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handle-based buffers of tagged values. Adding to a tag again appends, and the getters read a
 * tag's values by index, giving the default when the handle, tag or index is unknown or the
 * value has another type. Values added with XBufAddLong also form the sequence that
 * XBufGetNextUlong reads, one per call, 0 past its end.
 */
public class SciXBuffer
{
	private static class XBuf
	{
		final Map<Integer, List<Object>> fields = new HashMap<Integer, List<Object>>();
		final List<Long> ulongs = new ArrayList<Long>();
		int nextUlong = 0;
	}

	private static final Map<Long, XBuf> sBuffers = new HashMap<Long, XBuf>();

	private static long sLastHandle = 0;

	public static synchronized long XBufCreate(String name)
	{
		sBuffers.put(++sLastHandle, new XBuf());
		return sLastHandle;
	}

	public static synchronized void XBufDelete(long handle)
	{
		sBuffers.remove(handle);
	}

	private static synchronized void add(long handle, int tag, Object value)
	{
		XBuf buf = sBuffers.get(handle);
		if (buf == null)
		{
			return;
		}
		List<Object> values = buf.fields.get(tag);
		if (values == null)
		{
			values = new ArrayList<Object>();
			buf.fields.put(tag, values);
		}
		values.add(value);
		if (value instanceof Long)
		{
			buf.ulongs.add((Long) value);
		}
	}

	private static synchronized Object get(long handle, int tag, int idx)
	{
		XBuf buf = sBuffers.get(handle);
		List<Object> values = buf == null ? null : buf.fields.get(tag);
		return (values == null || idx < 0 || idx >= values.size()) ? null : values.get(idx);
	}

	public static void XBufAddBool(long handle, int tag, boolean value)
	{
		add(handle, tag, value);
	}

	public static void XBufAddInt(long handle, int tag, int value)
	{
		add(handle, tag, value);
	}

	public static void XBufAddIntValue(long handle, int tag, int value)
	{
		add(handle, tag, value);
	}

	public static void XBufAddUInt(long handle, int tag, int value)
	{
		add(handle, tag, value);
	}

	public static void XBufAddLong(long handle, int tag, long value)
	{
		add(handle, tag, value);
	}

	public static void XBufAddStr(long handle, int tag, String value)
	{
		add(handle, tag, value);
	}

	public static boolean XBufGetFiledBoolX(long handle, int tag, int idx, boolean dflt)
	{
		Object value = get(handle, tag, idx);
		if (value instanceof Boolean)
		{
			return (Boolean) value;
		}
		return value instanceof Number ? ((Number) value).longValue() != 0 : dflt;
	}

	public static int XBufGetFiledIntX(long handle, int tag, int idx, int dflt)
	{
		Object value = get(handle, tag, idx);
		return value instanceof Number ? ((Number) value).intValue() : dflt;
	}

	public static long XBufGetFiledLongX(long handle, int tag, int idx, long dflt)
	{
		Object value = get(handle, tag, idx);
		return value instanceof Number ? ((Number) value).longValue() : dflt;
	}

	public static String XBufGetFiledStrX(long handle, int tag, int idx, String dflt)
	{
		Object value = get(handle, tag, idx);
		return value instanceof String ? (String) value : dflt;
	}

	public static synchronized long XBufGetNextUlong(long handle)
	{
		XBuf buf = sBuffers.get(handle);
		if (buf == null || buf.nextUlong >= buf.ulongs.size())
		{
			return 0;
		}
		return buf.ulongs.get(buf.nextUlong++);
	}
}
