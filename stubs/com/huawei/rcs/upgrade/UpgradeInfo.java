// Stand-in for the RCS SDK's UpgradeInfo (not in the tree): the new-version details sent with com.huawei.rcs.upgrade.NEW_VERSION.
package com.huawei.rcs.upgrade;

import java.io.Serializable;

public class UpgradeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String newVersion;
    private String url;
    private String urlMd5;
    private String url2;
    private String url2Md5;
    private int forceUpgrade;
    private String changeDescription;

    public UpgradeInfo(String newVersion, String url, String urlMd5, String url2, String url2Md5,
            int forceUpgrade, String changeDescription) {
        this.newVersion = newVersion;
        this.url = url;
        this.urlMd5 = urlMd5;
        this.url2 = url2;
        this.url2Md5 = url2Md5;
        this.forceUpgrade = forceUpgrade;
        this.changeDescription = changeDescription;
    }
}
