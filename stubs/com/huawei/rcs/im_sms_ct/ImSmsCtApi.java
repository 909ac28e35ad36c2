// Stand-in for the RCS SDK's ImSmsCtApi (not in the tree): the native IM-over-SMS channel, as a plain stand-in.
package com.huawei.rcs.im_sms_ct;

import android.content.Context;

import com.huawei.sci.SciIm;

/**
 * Sending reports success (0); the message length limit reads as 0, "no limit".
 */
public class ImSmsCtApi {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static int getMaxMsgLen() {
        return 0;
    }

    public static int sendMsg(String msgId, String peerUri, SciIm.SmsCtSendMsg message) {
        return 0;
    }
}
