// Stand-in for the RCS SDK's MeetingWebLoginRsp (not in the tree): the answer to a meeting web login.
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class MeetingWebLoginRsp implements Serializable {
    private static final long serialVersionUID = 1L;

    private String serviceDomain;
    private String proxyServer;
    private String userName;
    private String userPassword;
    private String authorizedName;
    private String tmsServer;
    private int svnMode;
    private String[] svnSrvAddressArray;
    private String svnCltName;
    private String svnCltPassword;

    public MeetingWebLoginRsp(String serviceDomain, String proxyServer, String userName,
            String userPassword, String authorizedName, String tmsServer, int svnMode,
            String[] svnSrvAddressArray, String svnCltName, String svnCltPassword) {
        this.serviceDomain = serviceDomain;
        this.proxyServer = proxyServer;
        this.userName = userName;
        this.userPassword = userPassword;
        this.authorizedName = authorizedName;
        this.tmsServer = tmsServer;
        this.svnMode = svnMode;
        this.svnSrvAddressArray = svnSrvAddressArray;
        this.svnCltName = svnCltName;
        this.svnCltPassword = svnCltPassword;
    }
}
