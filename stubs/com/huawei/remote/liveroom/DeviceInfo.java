// Stand-in for the liveroom SDK's DeviceInfo (not in the tree): only the members this project's code calls.
package com.huawei.remote.liveroom;

/**
 * A box found on the local network.
 */
public class DeviceInfo {

    private String name;

    private String ip;

    private int port;

    private String feature;

    private String version;

    private long receivedTime;

    public DeviceInfo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    @Override
    public String toString() {
        return "DeviceInfo{name=" + name + ", ip=" + ip + ", port=" + port + ", feature=" + feature + ", version="
                + version + ", receivedTime=" + receivedTime + "}";
    }
}
