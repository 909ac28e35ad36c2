/*
 * Holds a message as an integer type code plus a string body, both changeable after construction;
 * MsgType defines the one type code used here.
 */
package com.iflytek.cmd;

public class BaseMsg {
    public interface MsgType {
        int TYPE_KEY_CODE = 1;
    }

    public BaseMsg(int msgType, String msg) {
        this.msgtype = msgType;
        this.msg = msg;
    }

    private int msgtype;

    private String msg;

    public int getMsgType() {
        return msgtype;
    }

    public void setMsgType(int msgType) {
        this.msgtype = msgType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
