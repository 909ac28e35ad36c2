// Stand-in for the RCS SDK's UserInfo (not in the tree): only the members this project's code calls.
package com.huawei.rcs.login;

/**
 * An account as the login API takes and remembers it.
 */
public class UserInfo {

    public String username;

    public String password;

    public String countryCode;

    public UserInfo() {
    }

    public UserInfo(String username, String password, String countryCode) {
        this.username = username;
        this.password = password;
        this.countryCode = countryCode;
    }
}
