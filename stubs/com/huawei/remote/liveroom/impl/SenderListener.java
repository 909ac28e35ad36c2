// Stand-in for the liveroom SDK's SenderListener (not in the tree): only the members this project's code calls.
package com.huawei.remote.liveroom.impl;

/**
 * Told by TcpSender how a command to the box went.
 */
public interface SenderListener {

    void onSendResult(String msg, int resultcode, String result);

    void onSendFail(String msg, int failnum10msg, int errorcode, Object reportto);
}
