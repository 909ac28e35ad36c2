// Stand-in for the RCS SDK's Nabinfo (not in the tree): one contact of the network address book.
package com.huawei.rcs.nab;

public class Nabinfo {
    private String name;
    private String mobile;

    public Nabinfo(String name, String mobile) {
        this.name = name;
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }
}
