/*
 * Callbacks for a call in progress: status changes with old status, new status and a timestamp,
 * QoS reports, video and encoder resolution changes, call type changes with their invitations and
 * rejections, and video network status.
 */
package com.org.wohome.library.Interface;

import com.huawei.rcs.call.CallSession;

public interface OnCallTalkingListener {
    void onCallStatusChanged(CallSession call, int oldStatus, int newStatus, long timestampt);

    void onCallQosReport(int badQos);

    void onCallVideoResolutionChanged(int width, int height);

    void onCallVideoEncoderesolutionChanged(int width, int height);

    void onCallTypeChanged(CallSession callSession, int callType);

    void onCallTypeChangedInvitation(CallSession callSession);

    void onCallTypeChangedRejected(CallSession callSession);

    void onCallVideoNetStatusChange(CallSession callSession, int status);
}
