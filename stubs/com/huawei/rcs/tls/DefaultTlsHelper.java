// Stand-in for the RCS SDK's DefaultTlsHelper (not in the tree): only the members this project's code calls.
package com.huawei.rcs.tls;

/**
 * The TLS helper handed to SysApi.loadTls.
 */
public class DefaultTlsHelper {

    public DefaultTlsHelper() {
    }
}
