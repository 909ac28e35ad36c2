// Stand-in for the RCS SDK's native SciMeeting (not in the tree): only the members this project's code calls.
package com.huawei.sci;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * No conference server is reached: requests are accepted with 0 and no meeting events follow.
 * There is no current conference, so its info reads as 0, false or null. Configuration values
 * are kept per (major, minor) type as set.
 */
public class SciMeeting
{
	private static final Map<List<Integer>, String> sCfgValues = new HashMap<List<Integer>, String>();

	public static int initial()
	{
		return 0;
	}

	public static int destroy()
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

	public static void setSvnMode(int svnMode)
	{
	}

	public static int getInfoInt(int infoType, int levelValue, String meetingId)
	{
		return 0;
	}

	public static long getInfoLong(int infoType, int levelValue, String meetingId)
	{
		return 0;
	}

	public static String getInfoStr(int infoType, int levelValue, String meetingId)
	{
		return null;
	}

	public static boolean getInfoBool(int infoType, int levelValue, String meetingId)
	{
		return false;
	}

	/**
	 * 0: no current conference info buffer.
	 */
	public static long getCurConfInfo(String meetingId)
	{
		return 0;
	}

	/**
	 * 0: no current participants buffer.
	 */
	public static long getCurPartsInfo(String meetingId)
	{
		return 0;
	}

	public static long addPart(String meetingId, String partName, String partNumber)
	{
		return 0;
	}

	public static int login(String meetingId, String password, String pinCode, String serverIP, String userName,
			boolean attendAudio, boolean attendData, String language, long cookie)
	{
		return 0;
	}

	public static int weblogin(String userName, String password, String serverIP, long cookie)
	{
		return 0;
	}

	public static int weblogout()
	{
		return 0;
	}

	public static int getTempPwd(String meetingId, String meetingPwd, String pinCode)
	{
		return 0;
	}

	public static int loginWithTmpPwd(String meetingId, String tempPwd, String nickName)
	{
		return 0;
	}

	public static int loginWithoutStatusReport(String meetingId, String password, String pinCode)
	{
		return 0;
	}

	public static int loginConfWithTempPwd(String meetingId, String tempPwd, String nickName, boolean newVersion)
	{
		return 0;
	}

	public static int setConfControlServerAddr(String serverAddr)
	{
		return 0;
	}

	public static int setConfSlaveServerAddr(String slaveServerIP)
	{
		return 0;
	}

	public static int termVerMgmt(String termVersion, String serverIp)
	{
		return 0;
	}

	public static int getLogCfg()
	{
		return 0;
	}

	public static int removeConference(String meetingId)
	{
		return 0;
	}

	public static int queryConferenceDetail(String meetingId, int subMeetingId)
	{
		return 0;
	}

	public static int queryTemplateList()
	{
		return 0;
	}

	public static int queryTemplateDetail(int templateId)
	{
		return 0;
	}

	public static int removeTemplate(int templateId)
	{
		return 0;
	}

	public static int hungupPart(String meetingId, long cookie, long partId)
	{
		return 0;
	}

	public static int mutePart(String meetingId, long cookie, long partId)
	{
		return 0;
	}

	public static int unMutePart(String meetingId, long cookie, long partId)
	{
		return 0;
	}

	public static int deleteOfflineParticipant(String meetingId, long cookie, long partId)
	{
		return 0;
	}

	public static int transferChairRightToParticipant(String meetingId, long cookie, long partId)
	{
		return 0;
	}

	public static int inviteParts(long xBufId)
	{
		return 0;
	}

	public static int qryEnAddrBook(long xBufId)
	{
		return 0;
	}

	public static int addAgenda(long xBufId)
	{
		return 0;
	}

	public static int modifyAgenda(long xBufId)
	{
		return 0;
	}

	public static int deleteAgenda(long xBufId)
	{
		return 0;
	}

	public static int setAgendaStatus(long xBufId)
	{
		return 0;
	}

	public static int scheduleConference(long xBufId)
	{
		return 0;
	}

	public static int modifyConference(long xBufId)
	{
		return 0;
	}

	public static int queryConferenceList(long xBufId)
	{
		return 0;
	}

	public static int createTemplate(long xBufId)
	{
		return 0;
	}

	public static int modifyTemplate(long xBufId)
	{
		return 0;
	}

	public static int modifyUserPassword(long xBufId)
	{
		return 0;
	}

	public static int queryAuthTerminalList(long xBufId)
	{
		return 0;
	}

	public static int applyChairRight(long xBufId)
	{
		return 0;
	}

	public static int applyChairRightWithPassword(long xBufId)
	{
		return 0;
	}

	public static int cancelApplyChairRight(long xBufId)
	{
		return 0;
	}

	public static int approveChairRightApplication(long xBufId)
	{
		return 0;
	}

	public static int refuseChairRightApplication(long xBufId)
	{
		return 0;
	}

	public static int refuseAllChairRightApplication(long xBufId)
	{
		return 0;
	}

	public static int handsUp(long xBufId)
	{
		return 0;
	}

	public static int handsDown(long xBufId)
	{
		return 0;
	}

	public static int allParticipantsHandsDown(long xBufId)
	{
		return 0;
	}

	public static int selectParticipantVideo(long xBufId)
	{
		return 0;
	}

	public static int cancelInvitingParticipant(long xBufId)
	{
		return 0;
	}
}
