/*
 * Routes each static cb… method to the single Callback handler registered with setCallback and
 * passes the handler's int result back unchanged. When no handler is registered, each cb… method
 * returns 1 and does nothing else, so a caller can tell from the return value that nobody handled
 * the call.
 */
package com.huawei.sci;

public class SciIMBCb
{
	/**
	 * Starts null; only setCallback writes it, and a later call replaces the earlier handler.
	 */
	static Callback mCallback;

	public interface Callback
	{
		public int sciNotifyRequestResult(
		 	int cmdType,
			long statCode);
		
		public int sciNotifyProcessReport(
			int reportType,
			long totalSize,
			long processSize,
			int percentage);
		
		public int sciNotifyRecvBackUpMsg(String ConversionId,
			int MsgType, 
			String Body, 
			String ContributionId, 
			int ChatType, 
			long ParticipantsList, 
			String GlobalMsgId, 
			long Datetime, 
			String ThumbnailPath, 
			String MimeType, 
			String FileName, 
			long FileSize, 
			String TelNumber, 
			String DisplayName, 
			int ServiceKind, 
			String ChatUrl, 
			String ChatUrlName, 
			String Subject, 
			boolean sendflag);
	}

	public static void setCallback(Callback sciCallback)
	{		
		mCallback = sciCallback;
	}
	
	public static int cbNotifyRequestResult(int iCmdType, long dwStatCode)
	{
		// The null check runs on every call, so a notification that arrives before setCallback, or
		// after setCallback(null), yields 1 instead of a NullPointerException.
		return mCallback!= null ? mCallback.sciNotifyRequestResult(iCmdType, dwStatCode) : 1;
	}

	public static int cbNotifyProcessReport(int iReportType, long iTotal, long iCurrent, int iProcess)
	{
		return mCallback!= null ? mCallback.sciNotifyProcessReport(iReportType, iTotal, iCurrent, iProcess) : 1;
	}

	public static int cbNotifyRecvBackUpMsg(String ConversionId,
			int MsgType, 
			String Body, 
			String ContributionId, 
			int ChatType, 
			long ParticipantsList, 
			String GlobalMsgId, 
			long Datetime, 
			String ThumbnailPath, 
			String MimeType, 
			String FileName, 
			long FileSize, 
			String TelNumber, 
			String DisplayName, 
			int ServiceKind, 
			String ChatUrl, 
			String ChatUrlName, 
			String Subject, 
			boolean sendflag)
	{
		return mCallback!= null ? mCallback.sciNotifyRecvBackUpMsg(ConversionId, MsgType,
		Body, ContributionId, ChatType, ParticipantsList, GlobalMsgId, Datetime, ThumbnailPath,
		MimeType, FileName, FileSize, TelNumber, DisplayName, ServiceKind, ChatUrl, ChatUrlName,
		Subject, sendflag) : 1;
	}
}
