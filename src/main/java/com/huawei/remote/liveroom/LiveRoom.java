/*
 * Defines the client-side remote-control API as an abstract class and hands out one shared
 * LiveRoomImpl through static, class-synchronized getInstance methods. The first getInstance call
 * builds the implementation; later calls keep that object and only pass it the new Context and
 * Handler, so the connection mode is fixed at first creation. Calling release() clears the shared
 * reference, and the next getInstance then builds a new implementation. The concrete convenience
 * overloads fill in defaults (position 0, id "defaultId", sensor type 0) and forward to the
 * abstract overloads, so subclasses implement only the full versions.
 */
package com.huawei.remote.liveroom;

import android.content.Context;
import android.os.Handler;

import com.huawei.remote.liveroom.impl.LiveRoomImpl;

import java.util.ArrayList;
import java.util.Map;

public abstract class LiveRoom {
    /**
     * Shared implementation: null before the first getInstance and again after release(); read and
     * written by both getInstance overloads under the class lock.
     */
    private static LiveRoomImpl mLiveRoomImpl = null;
    public static final int MSG_WIFI_FAILED = 0;

    public static final int MSG_DISCOVER_FAILURE = 1;

    public static final int MSG_DISCOVER_SUCCESS = 2;

    public static final int MSG_CONNECT_FAILURE = 3;

    public static final int MSG_CONNECT_SUCCESS = 4;

    public static final int MSG_TARGET_NO_RESPONSE = 5;

    public static final int MSG_TARGET_ERROR = 6;

    public static final int MSG_HEART_BEAT_NORMAL = 7;

    public static final int MSG_HEART_BEAT_BREAK = 8;

    public static final int MSG_HEART_BEAT_STOP = 9;

    /**
     * 反向键值通道建立失败
     */
    public static final int RESERVE_CHANNEL_SETUP_FAILED = 11;

    /**
     * 显示软键盘
     */
    public static final int MSG_SHOW_SOFT_KEYBOARD = 12;
    /**
     * 应用操控信令交互消息
     */
    public static final int MSG_POST_APP_CONTROL = 13;

    /**
     * 服务器暂不支持该方法
     */
    public static final int MSG_SERVER_NOT_SUPPORT = 20;

    /**
     * mediaq配置Wifi成功
     */
    public static final int MSG_WIFI_CONNECT_SSID_SUCCEED = 30;

    /**
     * mediaq配置Wifi失败
     */
    public static final int MSG_WIFI_CONNECT_SSID_FAIL = 31;

    /**
     * 初始化Mediaq Wifi配置首选参数
     */
    public static final int MSG_INIT_MEDIAQ_WIFI_CONFIG = 32;

    public static final int MSG_WIFI_SETUP_WIZARD = 33;

    public static final int KEYCODE_MOUSE_TOUCH_DOWN = 2011;

    public static final int KEYCODE_MOUSE_TOUCH_UP = 2012;

    /**
     * Mode values for the three-argument getInstance; they take effect only when that call creates
     * the instance.
     */
    public static final int MODE_WIFI = 0;

    public static final int MODE_FE = 1;

    public static final int MODE_INFRAED_RAY = 2;

    public static final int MODE_BLUE_TOOTH = 3;

    public static final int MODE_3G = 4;
    /**
     * The mode is always MODE_WIFI when this call creates the instance; when an instance exists,
     * only its Context and Handler are replaced and its original mode stays.
     */
    public static synchronized LiveRoomImpl getInstance(Context context, Handler mHandler) {
        if (mLiveRoomImpl == null) {
            mLiveRoomImpl = new LiveRoomImpl(context, mHandler, MODE_WIFI);
        } else {
            mLiveRoomImpl.updateInstanceParameter(context, mHandler);
        }
        return mLiveRoomImpl;
    }

    /**
     * The mode is used only on first creation: if the instance already exists (for example created
     * with MODE_WIFI), calling this with MODE_FE returns that same instance and ignores the mode.
     */
    public static synchronized LiveRoomImpl getInstance(Context context, Handler mHandler, int mode) {
        if (mLiveRoomImpl == null) {
            mLiveRoomImpl = new LiveRoomImpl(context, mHandler, mode);
        } else {
            mLiveRoomImpl.updateInstanceParameter(context, mHandler);
        }
        return mLiveRoomImpl;
    }

    public static String getVersion() {
        return LiveRoomImpl.getVersion();
    }

    public static String getDebugInfo() {
        return LiveRoomImpl.getDebugInfo();
    }

    /**
     * Clears only the static reference, so the next getInstance constructs a fresh implementation;
     * any caller still holding the old object can keep using it.
     */
    public void release() {
        mLiveRoomImpl = null;
    }

    /**
     * Chains play(url) to play(url, "defaultId") and then to play(url, 0, "defaultId"), so
     * playback starts at position 0.
     */
    public void play(String movieUrl) {
        play(movieUrl, "defaultId");
    }

    public void play(String movieUrl, String requestid) {
        play(movieUrl, 0, requestid);
    }

    /**
     * Keeps the given position and supplies "defaultId" as the request id for the abstract
     * three-argument play.
     */
    public void play(String movieUrl, int positon) {
        play(movieUrl, positon, "defaultId");
    }

    /**
     * Forwards with "defaultId" as the session id.
     */
    public void seekTo(int positon) {
        seekTo(positon, "defaultId");
    }

    /**
     * Forwards with "defaultId" as the session id, matching seekTo's default.
     */
    public void setPlayState(String state) {
        setPlayState(state, "defaultId");
    }

    public abstract void updateInstanceParameter(Context mContext, Handler handler);

    public abstract void setServerInfo(String url, String id);

    public abstract void setTerminalInfo(String key, String value);

    public abstract void gesturesToKeyEvent(int x, int y);

    public abstract void gesturesToKeyEvents(int action, int x, int y);

    /**
     * Widens to float, delegates, then casts back, which truncates toward zero: a float result of
     * 2.7 gives 2 and -2.7 gives -2.
     */
    public int adjustTouchMouse(int distance) {
        return (int) adjustTouchMouse((float) distance);
    }

    public abstract float adjustTouchMouse(float distance);

    public abstract void play(String movieUrl, int positon, String requestid);

    public abstract void stopHeartBeat();

    public abstract void startHeartBeat();

    public abstract int getPosition(String movieUrl, int drmType);

    public abstract void seekTo(int positon, String sessionId);

    public abstract String getPlayState();

    public abstract void setPlayState(String state, String sessionId);

    public abstract void sendWifiConfiguration(String wifiSsid, String hotspot, int selectPosition, boolean needConfig);

    public abstract void setVolume(int distance);

    public abstract int getVolume();

    public abstract void overrideTextEvent(String text);

    public abstract void insertTextEvent(String text);

    public abstract String getTextInfo();

    public abstract void registerListener(LiveRoomListener liveRoomListener);

    public abstract ArrayList<DeviceInfo> getDeviceList();

    public abstract void searchDevices(String serviceType);

    public abstract void searchDevicesByBroadcast(String serviceType);

    public abstract void searchDevices(boolean isThread, int delay);

    public abstract void searchDevices();

    public abstract void searchDevicesByBroadcast();

    @Deprecated
    public abstract void disconnectToDevice(String ipAddr);

    public abstract void connectToDeviceWithPassword(String password, String pin);

    public abstract boolean connectToDevice(String ipAddr);

    public abstract void connectToDevice(int mode);

    public abstract String getAppVersion(String packageAndActivity, int appType);

    public abstract DeviceInfo getCurrentDeviceInfo();

    public abstract void setSTBProperty(String key, String value);

    public abstract String getSTBProperty(String key);

    public abstract String getUrl(String params, int type);

    public abstract void sendRawString(String string);

    public abstract void setAppFilter();

    public abstract void searchAirplayDevices(int timeout);

    public abstract void sendKeyEvent(String keyCode, int status);

    public abstract void sendKeyEvent(int key_code, int status);

    public abstract void sendMouseEvent(int x, int y);

    /** Send mouse event
     *
     * @param x mouse x
     * @param y mouse y
     * @param type keyboard status
     */
    public abstract void sendAbsMouseEvent(int x, int y, int type);

    /** Send mouse event
     *
     * @param x mouse x
     * @param y mouse y
     * @param type keyboard status
     * @param screen_width mobile screenWidth
     * @param screen_height mobile screenHeight
     */
    public abstract void sendAbsMouseEvent(int x, int y, int type, int screen_width, int screen_height);

    /**
     * Uses type 0 for the four-argument sensor overload.
     */
    public void sendSensorEvent(int x, int y, int z) {
        sendSensorEvent(x, y, z, 0);
    }

    public abstract void sendSensorEvent(int x, int y, int z, int type);

    public abstract void sendSensorEvent(int x, int y, int z, int frequency, int precision, int type);

    public abstract void sendVoiceControl(String version, String protocol);

    public abstract int getPosition();

    public abstract String getInfoFromApp(String packageName, String method);

    public abstract String getInfoFromApp(String packageName, String method, int timeout);

    public abstract void sendInfoToApp(String packageName, String method, String params);

    public abstract String getInfoFromIPTV(String method);

    public abstract void sendInfoToIPTV(String method, String params);

    public abstract String getInfoFromGame(String method);

    public abstract void sendInfoToGame(String method, String params);

    public abstract void startApp(String packageType);

    public abstract Map<String, String> getWifiApConfiguration();

    public abstract void connectToSsid(String ssid, String pwd, int security);

    public abstract ArrayList<WifiInfomation> getWifiSsid();

    public abstract boolean installApk(byte[] serverSocket, int fileLength, String apkName);

    public abstract String getInfoFromOTT(String method);

    public abstract void sendInfoToOTT(String method, String params);

    /**
     * To query whether the current terminal support reverse input
     */
    public abstract void sendReverseChannel();
}
