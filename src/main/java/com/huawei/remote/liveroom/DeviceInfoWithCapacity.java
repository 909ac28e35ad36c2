/*
 * Extends a discovered device with its advertised service ports, screen size and capability flags.
 * Ports arrive as a JSON string and are copied into a map under four known keys, then read back
 * per key with -1 for any port never reported. Every capability check reduces to supportCapacity,
 * which looks for the flag's decimal digit in the inherited feature string.
 */
package com.huawei.remote.liveroom;

import android.text.TextUtils;

import com.huawei.remote.liveroom.intf.Capacity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoWithCapacity extends DeviceInfo implements Capacity {
    public static final String KEY_SENSOR_PORT = "SENSORPORT";

    public static final String KEY_BUSINESS_PORT = "BUSINESSPORT";

    public static final String KEY_BROADCAST_PORT = "BROADCASTPORT";

    public static final String KEY_AIRPLAY_PORT = "AIRPLAYPORT";

    /**
     * Flags are matched as decimal text inside the feature string, so each stays a single digit in
     * 0..9; a two-digit flag such as 10 would also be found wherever 1 and 0 appear next to each
     * other.
     */
    private static final int FLAG_INSTALL_APP_BYPHONE = 0;

    private static final int FLAG_SUPPORT_AIRPLAY = 1;

    private static final int FLAG_SUPPORT_DLNA = 2;

    private static final int FLAG_SUPPORT_SOFT_KEYBOARD = 3;

    /**
     * Shares the keyboard flag, so supportSoftMouse and supportSoftkeyboard always give the same
     * answer.
     */
    private static final int FLAG_SUPPORT_SOFT_MOUSE = FLAG_SUPPORT_SOFT_KEYBOARD;

    private static final int FLAG_SUPPORT_SOFT_SENSOR = 4;

    private static final int FLAG_UPDATE_MCONTROL_APP = 5;

    private static final int FLAG_REVERSE_MIRROR = 6;

    private static final int FLAG_MIRROR = 7;

    private static final int FLAG_ASR = 8;

    /**
     * Filled only by setPortsMap; keys other than the four KEY_ constants are never stored.
     */
    private Map<String, Integer> mPortsMap = new HashMap<String, Integer>();

    private int mScreenWidth;

    private int mScreenHeight;

    @Override
    public int getPort(String key) {
        // -1 marks a port that was never reported.
        Integer port = mPortsMap.get(key);
        return port == null ? -1 : port;
    }

    @Override
    public void setPortsMap(String info) {
        // Empty or null input leaves the map untouched. Entries are only added or overwritten,
        // never removed, so ports from an earlier call stay when a later JSON omits them.
        if (!TextUtils.isEmpty(info)) {
            JSONObject jsonPorts;
            try {
                jsonPorts = new JSONObject(info);
                if (jsonPorts != null) {
                    if (jsonPorts.has(KEY_SENSOR_PORT)) {
                        mPortsMap.put(KEY_SENSOR_PORT,
                                jsonPorts.getInt(KEY_SENSOR_PORT));
                    }
                    if (jsonPorts.has(KEY_BUSINESS_PORT)) {
                        mPortsMap.put(KEY_BUSINESS_PORT,
                                jsonPorts.getInt(KEY_BUSINESS_PORT));
                    }
                    if (jsonPorts.has(KEY_BROADCAST_PORT)) {
                        mPortsMap.put(KEY_BROADCAST_PORT,
                                jsonPorts.getInt(KEY_BROADCAST_PORT));
                    }
                    if (jsonPorts.has(KEY_AIRPLAY_PORT)) {
                        mPortsMap.put(KEY_AIRPLAY_PORT,
                                jsonPorts.getInt(KEY_AIRPLAY_PORT));
                    }
                }
            } catch (JSONException e) {
                // Reached on malformed JSON or a listed key whose value is not an integer; ports
                // stored before the failing key remain in the map.
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getScreenWidth() {
        return mScreenWidth;
    }

    @Override
    public void setScreenWidth(int width) {
        mScreenWidth = width;
    }

    @Override
    public int getScreenHeight() {
        return mScreenHeight;
    }

    @Override
    public void setScreenHeight(int height) {
        mScreenHeight = height;
    }

    @Override
    public boolean canInstallAppByPhone() {
        return supportCapacity(FLAG_INSTALL_APP_BYPHONE);
    }

    @Override
    public boolean supportAirPlay() {
        return supportCapacity(FLAG_SUPPORT_AIRPLAY);
    }

    @Override
    public boolean supportDLNA() {
        return supportCapacity(FLAG_SUPPORT_DLNA);
    }

    @Override
    public boolean supportSoftkeyboard() {
        return supportCapacity(FLAG_SUPPORT_SOFT_KEYBOARD);
    }

    @Override
    public boolean supportSoftMouse() {
        return supportCapacity(FLAG_SUPPORT_SOFT_MOUSE);
    }

    @Override
    public boolean supportSoftSensor() {
        return supportCapacity(FLAG_SUPPORT_SOFT_SENSOR);
    }

    @Override
    public boolean canUpdateMControlApp() {
        return supportCapacity(FLAG_UPDATE_MCONTROL_APP);
    }

    @Override
    public boolean canReverseMirror() {
        return supportCapacity(FLAG_REVERSE_MIRROR);
    }

    @Override
    public boolean canMirror() {
        return supportCapacity(FLAG_MIRROR);
    }

    @Override
    public boolean canASR() {
        return supportCapacity(FLAG_ASR);
    }

    @Override
    public boolean supportCapacity(int flag) {
        // Substring test on the feature text: with feature "137", flags 1, 3 and 7 match, so
        // AirPlay, soft keyboard, soft mouse and mirroring report true. A null feature supports
        // nothing.
        String feture = getFeature();
        if (null == feture) {
            return false;
        } else {
            return feture.contains(String.valueOf(flag));
        }
    }

    @Override
    public String toString() {
        // Places the screen size before the inherited description, all inside one pair of braces.
        return "{" + "ScreenWidth:" + mScreenWidth + ", ScreenHeight:"
                + mScreenHeight + super.toString() + "}";
    }
}
