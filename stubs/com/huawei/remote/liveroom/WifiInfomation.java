// Stand-in for the liveroom SDK's WifiInfomation (not in the tree): only the members this project's code calls.
package com.huawei.remote.liveroom;

/**
 * A Wi-Fi network seen in a scan.
 */
public class WifiInfomation {

    private final String ssid;

    private final String capabilities;

    private final int level;

    public WifiInfomation(String ssid, String capabilities, int level) {
        this.ssid = ssid;
        this.capabilities = capabilities;
        this.level = level;
    }
}
