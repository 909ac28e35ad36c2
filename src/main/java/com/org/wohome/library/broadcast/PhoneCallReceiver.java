/*
 * Receives call broadcasts from the RCS call library and hands each one to a listener. onReceive
 * matches the intent action against fixed action strings and calls one private handler for each.
 * Most handlers read the CallSession from the "call_session" extra and stop if it is absent. They
 * then fetch the current listener from CallTalkingReceiverManager on every event and pass the
 * extras on only when a listener is registered. Invitations go to CallIncomingReceiverManager
 * instead. Missed calls are written to the missed-call database after the warning flag in shared
 * preferences is set.
 */
package com.org.wohome.library.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.org.wohome.activity.home.Database.MissedCallsDBManager;
import com.org.wohome.activity.home.Database.MyHomeShared;
import com.org.wohome.library.Interface.OnCallTalkingListener;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.manager.CallIncomingReceiverManager;
import com.org.wohome.library.manager.CallTalkingReceiverManager;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.main.MyApplication;

public class PhoneCallReceiver extends BroadcastReceiver {

	protected final String TAG = "WoHome_Call";
	/**
	 * Reassigned from CallTalkingReceiverManager by each handler, so it only caches the listener
	 * looked up for the latest event. Listeners are registered with the manager, not here.
	 */
	private OnCallTalkingListener onCallTalkingListener;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent == null){
			DebugLogs.i(TAG, "intent is null ... ");
		}
		String action = intent.getAction();
		DebugLogs.d(TAG, "onReceive: action="+action );
		// At most one branch runs per broadcast; any action outside these ten is logged above and
		// otherwise ignored.
		if("com.huawei.rcs.call.INVITATION".equals(action)){
			onCallInvitation(intent);
		}else if("com.huawei.rcs.call.STATUS_CHANGED".equals(action)){
			onCallStatusChanged(intent);
		}else if ("com.huawei.rcs.call.VIDEO_NET_STATUS_CHANGE".equals(action)) {
			onCallVideoNetStatusChange(intent);
		} else if ("com.huawei.rcs.call.TYPE_CHANGED".equals(action)) {
			onCallTypeChanged(intent);
		} else if ("com.huawei.rcs.call.TYPE_CHANGE_INVITATION".equals(action)) {
			onCallTypeChangedInvitation(intent);
		} else if ("com.huawei.rcs.call.TYPE_CHANGE_REJECTED".equals(action)) {
			onCallTypeChangedRejected(intent);
		} else if ("com.huawei.rcs.call.QOS_REPORT".equals(action)) {
			onCallQosReport(intent);
		} else if ("com.huawei.rcs.call.VIDEO_RESOLUTION_CHANGE".equals(action)){
			onCallVideoResolutionChanged(intent);
		} else if ("com.huawei.rcs.call.VIDEO_ENCODERESOLUTION_CHANGE".equals(action)){
			onCallVideoEncoderesolutionChanged(intent);
		} else if ("com.huawei.rcs.call.MISS_CALL".equals(action)){
			onMissCallChanged(intent);
		}
	}
	
	private void onCallInvitation(final Intent intent) {
		CallSession session = (CallSession) intent.getSerializableExtra("call_session");
		if (session == null) {
			DebugLogs.d(TAG, "onCallStatusChanged -> intent is null ... ");
			return;
		}
		// Incoming invitations are routed to the incoming-call manager's listener, not to the
		// talking listener that the other handlers use.
		CallIncomingReceiverManager.getInstance().getListener().onCallIncoming(session);
	}
	
	private void onCallStatusChanged(Intent intent) {
		CallSession callSession = (CallSession) intent.getSerializableExtra("call_session");
		if (callSession == null) {
			DebugLogs.d(TAG, "onCallStatusChanged -> intent is null ... ");
			return;
		}
		// Both statuses default to 0 and the SIP cause defaults to 0 when the sender leaves them
		// out.
		final int oldStatus = intent.getIntExtra("old_status", 0);
		final int newStatus = intent.getIntExtra("new_status", 0);
		long cause = intent.getLongExtra("sip_cause", 0);
		// 4: connected
		if (4 == newStatus && 4 == oldStatus) {
			DebugLogs.d(TAG, "onCallStatusChanged -> newStatus and oldStatus  is CallSession.STATUS_CONNECTED ... ");
			return;
		}
		// A connected-to-connected report has already returned above, so listeners only see real
		// transitions. The listener is fetched again here so one registered after this receiver
		// was created is still reached.
		onCallTalkingListener = CallTalkingReceiverManager.getInstance().getListener();
		if(onCallTalkingListener!=null){
			onCallTalkingListener.onCallStatusChanged(
					callSession,oldStatus,newStatus,cause
			);
		}
	}
	
	private void onCallVideoNetStatusChange(Intent intent) {
		CallSession callSession = (CallSession) intent.getSerializableExtra("call_session");
		if (callSession == null) {
			DebugLogs.d(TAG, "onCallVideoNetStatusChange -> intent is null ... ");
			return;
		}
		// Read through the extras Bundle; a missing "net_status" key yields 0.
		int netStatus = intent.getExtras().getInt("net_status");
		onCallTalkingListener = CallTalkingReceiverManager.getInstance().getListener();
		if(onCallTalkingListener!=null){
			onCallTalkingListener.onCallVideoNetStatusChange(callSession,netStatus);
		}
	}
	
	private void onCallTypeChanged(Intent intent) {
		CallSession session = (CallSession) intent.getSerializableExtra("call_session");
		if (session == null) {
			DebugLogs.d(TAG, "onCallTypeChanged -> intent is null ... ");
			return;
		}
		// A missing "new_type" extra yields -1, which is forwarded unchanged to the listener.
		int callType = intent.getIntExtra("new_type", -1);
		onCallTalkingListener = CallTalkingReceiverManager.getInstance().getListener();
		if(onCallTalkingListener!=null){
			onCallTalkingListener.onCallTypeChanged(session,callType);
		}
	}
	
	private void onCallTypeChangedInvitation(Intent intent) {
		CallSession session = (CallSession) intent.getSerializableExtra("call_session");
		if (session == null) {
			DebugLogs.d(TAG, "onCallTypeChangedInvitation -> intent is null ... ");
			return;
		}
		onCallTalkingListener = CallTalkingReceiverManager.getInstance().getListener();
		if(onCallTalkingListener!=null){
			onCallTalkingListener.onCallTypeChangedInvitation(session);
		}
	}
	
	private void onCallTypeChangedRejected(Intent intent) {
		CallSession session = (CallSession) intent.getSerializableExtra("call_session");
		if (session == null) {
			DebugLogs.d(TAG, "onCallTypeChangedRejected -> intent is null ... ");
			return;
		}
		onCallTalkingListener = CallTalkingReceiverManager.getInstance().getListener();
		if(onCallTalkingListener!=null){
			onCallTalkingListener.onCallTypeChangedRejected(session);
		}
	}
	
	private void onCallQosReport(Intent intent) {
		CallSession session = (CallSession) intent.getSerializableExtra("call_session");
		if (session == null) {
			DebugLogs.d(TAG, "onCallQosReport -> intent is null ... ");
			return;
		}
		// Defaults to 1 when "call_qos" is absent. The session is only checked for presence and is
		// not passed on.
		int qos = intent.getIntExtra("call_qos",1);
		onCallTalkingListener = CallTalkingReceiverManager.getInstance().getListener();
		if(onCallTalkingListener!=null){
			onCallTalkingListener.onCallQosReport(qos);
		}
	}
	
	private void onCallVideoResolutionChanged(Intent intent) {
		CallSession session = (CallSession) intent.getSerializableExtra("call_session");
		if (session == null) {
			DebugLogs.d(TAG, "onCallVideoResolutionChanged -> intent is null ... ");
			return;
		}
		Bundle bundle = intent.getExtras();
		bundle.getInt("video_type");
		// Width and height default to 0 when absent; only these two values reach the listener.
		int width = bundle.getInt("video_width");
		int height = bundle.getInt("video_height");
		onCallTalkingListener = CallTalkingReceiverManager.getInstance().getListener();
		if(onCallTalkingListener!=null){
			onCallTalkingListener.onCallVideoResolutionChanged(width,height);
		}
	}

	private void onCallVideoEncoderesolutionChanged(Intent intent) {
		CallSession session = (CallSession) intent.getSerializableExtra("call_session");
		if (session == null) {
			DebugLogs.d(TAG, "onCallVideoEncoderesolutionChanged -> intent is null ... ");
			return;
		}
		Bundle bundle = intent.getExtras();
		bundle.getInt("video_type");
		// Same reading as the decode-resolution handler, but the values go to the
		// encoder-resolution callback.
		int width = bundle.getInt("video_width");
		int height = bundle.getInt("video_height");
		onCallTalkingListener = CallTalkingReceiverManager.getInstance().getListener();
		if(onCallTalkingListener!=null){
			onCallTalkingListener.onCallVideoEncoderesolutionChanged(width,height);
		}
	}

	private void onMissCallChanged(Intent intent) {
		String caller = (String) intent.getSerializableExtra("caller"); // Mobile号码
		// The time is sent as a serialized Long and stored as its decimal string, for example 1500
		// becomes "1500".
		long times = (Long) intent.getSerializableExtra("time");
		String time= Long.toString(times);
		// Looks up the caller's contact to get a display name; with no matching contact the name
		// stays an empty string.
		Phone  ph = ContactApi.getPhone(caller);
		String mobile=null;
		if(ph==null){
			mobile="";
		}else{
			mobile = ph.getDisplayname();
		}
		// The warning flag is set for every missed call, before the database row is added.
		MyHomeShared.setLeakageWarn(MyApplication.getAppContext(), true);
		// A non-empty display name is stored as the name. Otherwise an empty name is stored beside
		// the raw caller number.
		if(StringUtils.isUnEmpty(mobile)) {
			MissedCallsDBManager.AddMissedCalls(MyApplication.getAppContext(), mobile, caller, time);
		}else {
			MissedCallsDBManager.AddMissedCalls(MyApplication.getAppContext(), "", caller, time);
		}
	}

}
