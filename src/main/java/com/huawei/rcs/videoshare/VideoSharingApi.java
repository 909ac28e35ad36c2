package com.huawei.rcs.videoshare;

import android.content.Context;
import android.content.Intent;
import android.view.SurfaceView;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciHmeVideo;
import com.huawei.sci.SciMedia;
import com.huawei.sci.SciSys;
import com.huawei.videoengine.ViERenderer;

/**
 * Static entry point for RCS video sharing. State is process-wide and shared by every caller, so
 * initiateApi and setVideoShareSessionListener must run before SciCall events arrive.
 */
public class VideoSharingApi {

    private static final String TAG = VideoSharingApi.class.getName();

    public static final int SESSION_TERMINATED_NORMAL = 0;

    public static final int SESSION_TERMINATED_NOT_AVAILABLE = 1;

    public static final int SESSION_TERMINATED_BUSY = 2;

    public static final String EXTRA_KEY_CONTACT = "contact";

    public static final String EXTRA_KEY_DISPLAY_NAME = "Displayname";

    public static final String EXTRA_KEY_SESSION_ID = "sessionId";

    /**
     * Needed by receiveVideoSharingInvitation to send its broadcast, so initiateApi has to come
     * first.
     */
    private static Context mContext;

    private static SurfaceView mLocalVideoView = null;

    private static SurfaceView mRemoteVideoView = null;

    private static VideoShareSessionListener mListener;

    public static void initiateApi(Context context) {
        mContext = context;
        LogApi.d(TAG, "Video sharing API is loaded");
    }

    public static void closeApi() {
    }

    public static void setVideoShareSessionListener(VideoShareSessionListener listener) {
        mListener = listener;
    }

    /**
     * The window rectangle is passed straight to SciCall in the coordinates given, and the SciCall
     * id of the new session is returned.
     */
    public static long initiateVideoSharing(String contact, long x, long y, long width, long height) {

        LogApi.d(TAG, "Initiate an video sharing session with " + contact);

        // A missing IMS login is only logged here; the share request below is still sent.
        if (1 != SciSys.getServerLoginStatus()) {
            LogApi.d(TAG, "Service is not connected to IMS");
        }
        SciCall.VIDEO_WIN window = new SciCall.VIDEO_WIN();
        window.stRect = new SciCall.RECT();
        window.stRect.dwX = x;
        window.stRect.dwY = y;
        window.stRect.dwWidth = width;
        window.stRect.dwHeight = height;
        // One-element array used as an out-parameter; SciCall writes the new call id into slot 0.
        // It stays 0 if nothing is written.
        long[] callId = {0};
        SciCall.videoShare(contact, 0, window, callId);
        return callId[0];
    }

    /**
     * initiate video sharing, but not set showing position.
     *
     * @param contact contact number.
     * @return sciCall call id.
     */
    public static long initiateVideoSharingX(String contact) {
        // All-zero rectangle, so no showing position is given to SciCall.
        return initiateVideoSharing(contact, 0, 0, 0, 0);
    }

    /**
     * switch the camera to opposite one.
     */
    public static void switchCamera() {
        SciMedia.switchCam();
    }

    /**
     * switch to settings camera.
     *
     * @param index camera index.
     */
    public static void switchCameraTo(int index) {
        SciMedia.switchCamTo(index);
    }

    /**
     * get current camera.
     *
     * @return camera position.
     */
    public static int getCamera() {
        return SciMedia.getCamPos();
    }

    /**
     * creates local video view.
     *
     * @param context android context variable.
     * @return local video view.
     */
    public static SurfaceView createLocalVideoView(Context context) {
        mLocalVideoView = ViERenderer.createLocalRenderer(context);
        return mLocalVideoView;
    }

    /**
     * delete local video view.
     *
     * @param view SurfaceView
     */
    public static void deleteLocalVideoView(SurfaceView view) {
        ViERenderer.freeLocalRenderResource();
        mLocalVideoView = null;
    }

    /**
     * creates remote video view.
     *
     * @param context android context variable.
     * @return remote video view.
     */
    public static SurfaceView createRemoteVideoView(Context context) {
        // The remote renderer must exist before HME rendering is attached to it.
        mRemoteVideoView = ViERenderer.createRenderer(context, true);
        SciHmeVideo.createHMERender(mRemoteVideoView);
        // Also creates a fresh local renderer, replacing any local view made earlier by
        // createLocalVideoView.
        mLocalVideoView = ViERenderer.createLocalRenderer(context);
        return mRemoteVideoView;
    }

    /**
     * delete remote video view.
     *
     * @param view SurfaceView
     */
    public static void deleteRemoteVideoView(SurfaceView view) {
        ViERenderer.setSurfaceNull(view);
        mRemoteVideoView = null;
    }

    /**
     * verify if the current call could be initiated video sharing session.
     *
     * @return status true or false.
     */
    public static boolean isAbleToInitVideoSharing() {
        return SciCall.canVideoShare();
    }

    /**
     * get video sharing foreground session.
     * @return call id.
     */
    public static long getForegroundVideoSharing() {
        return SciCall.getFgVideoShare();
    }

    /**
     * get current video sharing amount.
     *
     * @return amount.
     */
    public static long getVideoSharingAmount() {
        // Walks calls by index from 0 to count-1 and maps each index to its call id before
        // checking the type; a count of 0 gives 0.
        long sum = SciCall.getCallCount();
        long videoSharingDialogs = 0;
        for (long i = 0; i < sum; i++) {
            // call type 2 is a video sharing call
            if (SciCall.getCallType(SciCall.getCallId(i)) == 2) {
                videoSharingDialogs++;
            }
        }
        return videoSharingDialogs;
    }

    /**
     * accept a video sharing invitation session.
     *
     * @param sessionId session id
     * @param left      SurfaceView left.
     * @param top       SurfaceView top.
     * @param width     SurfaceView width.
     * @param height    SurfaceView height.
     */
    public static void acceptSession(long sessionId, long left, long top, long width, long height) {
        SciCall.VIDEO_WIN window = new SciCall.VIDEO_WIN();
        window.stRect = new SciCall.RECT();
        window.stRect.dwX = left;
        window.stRect.dwY = top;
        window.stRect.dwWidth = width;
        window.stRect.dwHeight = height;
        SciCall.videoShareAnswer(sessionId, 0, window);
    }

    /**
     * Answers with an all-zero rectangle, as initiateVideoSharingX does when starting a session.
     */
    public static void acceptSessionX(long sessionId) {
        acceptSession(sessionId, 0, 0, 0, 0);
    }

    /**
     * move local video view to define position.
     *
     * @param left   SurfaceView left.
     * @param top    SurfaceView top.
     * @param width  SurfaceView width.
     * @param height SurfaceView height.
     */
    public static void moveLocalVideo(long sessionId, long left, long top, long width, long height) {
        SciCall.RECT rect = new SciCall.RECT();
        rect.dwX = left;
        rect.dwY = top;
        rect.dwWidth = width;
        rect.dwHeight = height;
        SciCall.videoMoveLocal(sessionId, rect);
    }

    /**
     * move remote video view to define position.
     *
     * @param left   SurfaceView left.
     * @param top    SurfaceView top.
     * @param width  SurfaceView width.
     * @param height SurfaceView height.
     */
    public static void moveRemoteVideo(long sessionId, long left, long top, long width, long height) {
        SciCall.RECT rect = new SciCall.RECT();
        rect.dwX = left;
        rect.dwY = top;
        rect.dwWidth = width;
        rect.dwHeight = height;
        SciCall.videoMoveRemote(sessionId, rect);
    }

    /**
     * show local video or not.
     *
     * @param show show true, hide false.
     */
    public static void showLocalVideo(long sessionId, boolean show) {
        SciCall.videoShowLocal(sessionId, show);
    }

    /**
     * show remote video or not.
     *
     * @param show show true, hide false.
     */
    public static void showRemoteVideo(long sessionId, boolean show) {
        SciCall.videoShowRemote(sessionId, show);
    }

    /**
     * show video window if it is hidden.
     */
    public static void showVideoWindow(long sessionId) {
        SciCall.videoWinShow(sessionId);
    }

    /**
     * hide video window if it is still there.
     */
    public static void hideVideoWindow(long sessionId) {
        SciCall.videoWinHide(sessionId);
    }

    /**
     * receive video share invitation, broadcast it to calling app.
     *
     * @param sessionId         sciCall dialog id.
     * @param peerDisplayName   remote party display name.
     * @param peerContactNumber remote party contact number.
     */
    public static void receiveVideoSharingInvitation(long sessionId, String peerDisplayName, String peerContactNumber) {
        LogApi.d(TAG, "Receive video sharing invitation from " + peerContactNumber);
        // Receivers get the contact, display name and session id, with the session id stored as a
        // long extra.
        Intent intent = new Intent("com.huawei.rcs.videosharing.VIDEO_SHARING_INVITATION");
        intent.putExtra(EXTRA_KEY_CONTACT, peerContactNumber);
        intent.putExtra(EXTRA_KEY_DISPLAY_NAME, peerDisplayName);
        intent.putExtra(EXTRA_KEY_SESSION_ID, sessionId);
        mContext.sendBroadcast(intent);
    }

    /**
     * notify remoter alerted.
     * @param sessionId sciCall dialog id.
     * @param hasEarlyAnswer has early answer or not
     */
    public static void receiveVideoSharingAlerted(long sessionId, boolean hasEarlyAnswer) {
        LogApi.d(TAG, "receiveVideoSharingAlerted, sessionId: " + sessionId);
        // Requires a listener to have been set through setVideoShareSessionListener.
        mListener.onVideoSharingAlerted(sessionId, hasEarlyAnswer);
    }

    /**
     * notify remoter established session.
     * @param sessionId sciCall dialog id.
     */
    public static void receiveVideoSharingAccepted(long sessionId) {
        LogApi.d(TAG, "receiveVideoSharingAccepted, sessionId: " + sessionId);
        mListener.onVideoSharingAccepted(sessionId);
    }

    /**
     * notify remoter terminated call.
     * @param sessionId sciCall dialog id.
     * @param reason terminated reason.
     * @param dwSipStatusCode sip status code.
     */
    public static void receiveVideoSharingTerminated(long sessionId, long reason, long dwSipStatusCode) {
        LogApi.d(TAG, "receiveVideoSharingTerminated, sessionId: " + sessionId);
        // Only the session id and reason reach the listener; the SIP status code is logged nowhere
        // and not forwarded.
        mListener.onVideoSharingTerminated(sessionId, reason);
    }

    /**
     * listen video share event.
     */
    public interface VideoShareSessionListener {
        /**
         * listen remote party alerted.
         * @param sessionId sciCall dialog id.
         * @param hasEarlyAnswer has early answer or not.
         * @return int.
         */
        int onVideoSharingAlerted(long sessionId, boolean hasEarlyAnswer);

        /**
         * listen remote party established session.
         * @param sessionId sciCall dialog id.
         * @return int.
         */
        int onVideoSharingAccepted(long sessionId);

        /**
         * listen remote party terminated session.
         * @param sessionId sciCall dialog id.
         * @param reason terminated reason.
         * @return int.
         */
        int onVideoSharingTerminated(long sessionId, long reason);
    }
}
