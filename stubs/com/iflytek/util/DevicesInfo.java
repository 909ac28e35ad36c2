// Stand-in for the iflytek voice SDK's DevicesInfo (not in the tree): only the members this project's code calls.
package com.iflytek.util;

/**
 * A box that answered the UDP discovery, as Gson reads it from the box's JSON reply.
 */
public class DevicesInfo {

    private String ip;

    private int port;

    private String devicename;

    private long finddevicetime;

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getDevicename() {
        return devicename;
    }

    public long getFinddevicetime() {
        return finddevicetime;
    }

    public void setFinddevicetime(long finddevicetime) {
        this.finddevicetime = finddevicetime;
    }
}
