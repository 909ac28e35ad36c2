// Stand-in for the RCS SDK's native SciIm (not in the tree): only the members this project's code calls.
package com.huawei.sci;

import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Configuration values and the delivery/display report switches are kept as set. Size and time
 * limits read as 0, which the callers take as "no limit".
 */
public class SciIm
{
	private static final Map<List<Integer>, String> sCfgValues = new HashMap<List<Integer>, String>();

	private static boolean sSentDeli = false;

	private static boolean sSentDisp = false;

	/**
	 * The fields of one short message sent over the IM SMS channel.
	 */
	public static class SmsCtSendMsg
	{
		private byte[] array;
		private int dataCoding;
		private int longMsgId;
		private int longMsgSeq;
		private int longMsgSum;
		private int msgClass;
		private int msgLen;
		private int priority;
		private boolean requestDeliverReport;
		private String scheduleDeliverTime;
		private String smsMsg;
		private String validEndTime;

		public void setarray(byte[] array)
		{
			this.array = array;
		}

		public void setDataCoding(int dataCoding)
		{
			this.dataCoding = dataCoding;
		}

		public void setLongMsgId(int longMsgId)
		{
			this.longMsgId = longMsgId;
		}

		public void setLongMsgSeq(int longMsgSeq)
		{
			this.longMsgSeq = longMsgSeq;
		}

		public void setLongMsgSum(int longMsgSum)
		{
			this.longMsgSum = longMsgSum;
		}

		public void setMsgClass(int msgClass)
		{
			this.msgClass = msgClass;
		}

		public void setMsgLen(int msgLen)
		{
			this.msgLen = msgLen;
		}

		public void setPriority(int priority)
		{
			this.priority = priority;
		}

		public void setRequestDeliverReport(boolean requestDeliverReport)
		{
			this.requestDeliverReport = requestDeliverReport;
		}

		public void setScheduleDeliverTime(String scheduleDeliverTime)
		{
			this.scheduleDeliverTime = scheduleDeliverTime;
		}

		public void setSmsMsg(String smsMsg)
		{
			this.smsMsg = smsMsg;
		}

		public void setValidEndTime(String validEndTime)
		{
			this.validEndTime = validEndTime;
		}
	}

	public static int imInital()
	{
		return 0;
	}

	public static synchronized int setCfgValue(int majorType, int minorType, String value)
	{
		sCfgValues.put(Arrays.asList(majorType, minorType), value);
		return 0;
	}

	public static synchronized String getCfgValue(int majorType, int minorType)
	{
		return sCfgValues.get(Arrays.asList(majorType, minorType));
	}

	public static void imSetSentDeli(boolean isRequest)
	{
		sSentDeli = isRequest;
	}

	public static boolean imGetSentDeli()
	{
		return sSentDeli;
	}

	public static void imSetSentDisp(boolean isRequest)
	{
		sSentDisp = isRequest;
	}

	public static boolean imGetSentDisp()
	{
		return sSentDisp;
	}

	public static String imGenerateGlobalMsgId()
	{
		return UUID.randomUUID().toString();
	}

	public static String imGenerateGlobalGrpId()
	{
		return UUID.randomUUID().toString();
	}

	public static void imChatLeave(String peerUri)
	{
	}

	public static void imClearRecord(String address)
	{
	}

	public static boolean getIMBackUpFlag()
	{
		return false;
	}

	public static boolean isSupOfflineSend()
	{
		return false;
	}

	public static boolean imShareIsSupOffline()
	{
		return false;
	}

	public static boolean imShareIsSupAt2G()
	{
		return false;
	}

	public static long imShareGetMaxImageSize()
	{
		return 0;
	}

	public static long imShareGetMaxFileSize()
	{
		return 0;
	}

	public static long imShareGetWarnImageSize()
	{
		return 0;
	}

	public static long imShareGetWarnFileSize()
	{
		return 0;
	}

	public static int imShareGetMaxTimeVideoShare()
	{
		return 0;
	}

	/**
	 * Seconds since the epoch from a GMT date, either ISO 8601 ("2014-05-20T10:11:12Z") or
	 * RFC 1123 ("Tue, 20 May 2014 10:11:12 GMT"); 0 when the text is neither.
	 */
	public static long convertGMTToUTC(String strGMTTime)
	{
		if (strGMTTime == null)
		{
			return 0;
		}
		try
		{
			return OffsetDateTime.parse(strGMTTime).toEpochSecond();
		}
		catch (DateTimeParseException e)
		{
			try
			{
				return ZonedDateTime.parse(strGMTTime, DateTimeFormatter.RFC_1123_DATE_TIME).toEpochSecond();
			}
			catch (DateTimeParseException e2)
			{
				return 0;
			}
		}
	}

	/**
	 * Epoch seconds do not depend on the zone, so the value stays as it is.
	 */
	public static long UTCToLocalTimeSec(long sec)
	{
		return sec;
	}

	/**
	 * The local date and time of the given epoch seconds, as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String UTCToLocalTime(long sec)
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(sec * 1000));
	}
}
