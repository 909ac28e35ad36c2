// Stand-in for the RCS SDK's IpMessage (not in the tree): only the members this project's code calls.
package com.huawei.rcs.message;

/**
 * A short message to send over the IM SMS channel (MessagingApi.sendIPMessage).
 */
public class IpMessage {
    private byte[] byteArray;

    private int msgDataCoding;

    private int longMsgId;

    private int longMsgSeq;

    private int longMsgSum;

    private int msgClass;

    private int msgLen;

    private int priority;

    private boolean requestDeliverReport;

    private String globalMsgTime;

    private String smsMsg;

    private String receiptDoneTime;

    public byte[] getByteArray() {
        return byteArray;
    }

    public int getMsgDataCoding() {
        return msgDataCoding;
    }

    public int getLongMsgId() {
        return longMsgId;
    }

    public int getLongMsgSeq() {
        return longMsgSeq;
    }

    public int getLongMsgSum() {
        return longMsgSum;
    }

    public int getMsgClass() {
        return msgClass;
    }

    public int getMsgLen() {
        return msgLen;
    }

    public int getPriotity() {
        return priority;
    }

    public boolean getbRequestDeliverReport() {
        return requestDeliverReport;
    }

    public String getGlobalMsgTime() {
        return globalMsgTime;
    }

    public String getSmsMsg() {
        return smsMsg;
    }

    public String getReceiptDoneTime() {
        return receiptDoneTime;
    }
}
