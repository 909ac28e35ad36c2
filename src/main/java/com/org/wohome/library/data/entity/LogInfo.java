/*
 * Carries identifying values for a log record: a user number, a module name, an OS id and version,
 * a lastNumbe value and an imei string. The six-argument constructor assigns them in that fixed
 * order. All six are Strings, so swapped arguments still compile, and callers passing positional
 * values must match the order.
 */
package com.org.wohome.library.data.entity;

public class LogInfo {
    private String userNumber;
    private String module;
    private String osId;
    private String osVersion;
    private String lastNumbe;
    private String imei;

    /**
     * Leaves all six fields null so they can be filled one at a time through the setters.
     */
    public LogInfo(){

    }
    public LogInfo(String userNumber,String module,String osId,String osVersion,String lastNumbe,String imei){
        this.userNumber = userNumber;
        this.module = module;
        this.osId = osId;
        this.osVersion = osVersion;
        this.lastNumbe = lastNumbe;
        this.imei=imei;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getOsId() {
        return osId;
    }

    public void setOsId(String osId) {
        this.osId = osId;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getLastNumbe() {
        return lastNumbe;
    }

    public void setLastNumbe(String lastNumbe) {
        this.lastNumbe = lastNumbe;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
