/*
 * Mutable holder for a single integer key code, set by constructor or setter and read back.
 */
package com.iflytek.cmd;

/**
 * 按键指令
 *
 */

public class KeyCodeInfo {

    private int keycode;


    public KeyCodeInfo(int keycode) {
        this.keycode = keycode;
    }

    public int getKeyCode() {
        return keycode;
    }

    public void setKeyCode(int keyCode) {
        this.keycode = keyCode;
    }


}
