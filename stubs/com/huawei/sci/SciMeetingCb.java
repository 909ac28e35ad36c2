// Stand-in for the RCS SDK's SciMeetingCb (not in the tree): the native-to-Java meeting callbacks this project's code registers.
package com.huawei.sci;

public class SciMeetingCb
{
	static MeetingControlCallBack mControlCallback;

	static MeetingManageCallBack mManageCallback;

	public interface MeetingControlCallBack
	{
		int sciMeetingCbSpeakerChange(long EvntId);

		int sciMeetingCbQryUAAddrFinish(long EvntId);

		int sciMeetingCbQryPersonAddrFinish(long EvntId);

		int sciMeetingCbQryEnAddrFinish(long EvntId);

		int sciMeetingCbParticipantJoin(long EvntId);

		int sciMeetingCbParticipantChange(long EvntId);

		int sciMeetingCbLoginState(long EvntId);

		int sciMeetingCbCtrlOptFinish(long EvntId);

		int sciMeetingCbCancelInvitingParticipantFinish(long EvntId);

		int sciMeetingCbConfStateChange(long EvntId);

		int sciMeetingCbGuestPwdChanged(long EvntId);

		int sciMeetingCbGetTmpPwdRst(long EvntId);

		int sciMeetingCbConf4UcAttended(long EvntId);

		int sciMeetingCbLoginWithoutStatusRptFinish(long EvntId);

		int sciMeetingCbStartDataConferenceFinish(long EvntId);

		int sciMeetingCbStartDesktopSharingConferenceFinish(long EvntId);

		int sciMeetingCbConfRecordingFinish(long EvntId);

		int sciMeetingCbConfAddAgenda(long EvntId);

		int sciMeetingCbConfModifyAgenda(long EvntId);

		int sciMeetingCbConfDeleteAgenda(long EvntId);

		int sciMeetingCbConfAgendaStatus(long EvntId);

		int sciMeetingCbConfAgendaChanged(long EvntId);

		int sciMeetingCbMediaTypeStatusChanged(long EvntId);

		int sciMeetingCbMediaTypeStatusChanging(long EvntId);
	}

	public interface MeetingManageCallBack
	{
		int sciMeetingCbManageOptFinish(long zEvntId);

		int sciMeetingCbWebLoginRspFinish(long zEvntId);

		int sciMeetingCbScheduleConferenceFinish(long zEvntId);

		int sciMeetingCbQueryConferenceListFinish(long zEvntId);

		int sciMeetingCbQueryConferenceDetailFinish(long zEvntId);

		int sciMeetingCbQueryTemplateListFinish(long zEvntId);

		int sciMeetingCbQueryTemplateDetailFinish(long zEvntId);

		int sciMeetingCbTermVerMgmtFinish(long zEvntId);

		int sciMeetingCbGetLogCfgFinish(long zEvntId);

		int sciMeetingCbParticipantDelete(long zEvntId);

		int sciMeetingCbQueryAuthTerminalListFinish(long zEvntId);
	}

	public static void setMeetingControlCallback(MeetingControlCallBack callback)
	{
		// The callback is only stored: this stub never calls it, so no speaker, participant, login
		// or conference-state event reaches it, while the SDK reports those events through the
		// callback registered here.
		mControlCallback = callback;
	}

	public static void setMeetingManageCallback(MeetingManageCallBack callback)
	{
		// The callback is kept but never called here, so no management result arrives, such as a
		// finished schedule, query or web login, unlike the SDK, which reports them through it.
		mManageCallback = callback;
	}
}
