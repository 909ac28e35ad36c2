// Stand-in for the liveroom SDK's Capacity interface (not in the tree): only the members this project's code calls.
package com.huawei.remote.liveroom.intf;

/**
 * What a box can do, with its service ports and screen size.
 */
public interface Capacity {

    int getPort(String key);

    void setPortsMap(String info);

    int getScreenWidth();

    void setScreenWidth(int width);

    int getScreenHeight();

    void setScreenHeight(int height);

    boolean canInstallAppByPhone();

    boolean supportAirPlay();

    boolean supportDLNA();

    boolean supportSoftkeyboard();

    boolean supportSoftMouse();

    boolean supportSoftSensor();

    boolean canUpdateMControlApp();

    boolean canReverseMirror();

    boolean canMirror();

    boolean canASR();

    boolean supportCapacity(int flag);
}
