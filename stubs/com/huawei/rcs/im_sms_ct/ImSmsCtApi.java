// Stand-in for the RCS SDK's ImSmsCtApi (not in the tree): only the members this project's code calls.
package com.huawei.rcs.im_sms_ct;

public class ImSmsCtApi {
}
