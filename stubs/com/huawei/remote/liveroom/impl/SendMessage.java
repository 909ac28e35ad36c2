// Stand-in for the liveroom SDK's SendMessage (not in the tree): the command formats LiveRoomImpl sends to the box.
package com.huawei.remote.liveroom.impl;

/**
 * Command formats for String.format, with the arguments in the order LiveRoomImpl passes them.
 * Commands in the older format get HEAD (or HEAD_GET_INFO_FROM_APP) in front, which carries
 * their length.
 */
public class SendMessage {

    public static final String HEAD = "POST /liveroom HTTP/1.1\r\nContent-Length: %s\r\n\r\n";

    public static final String HEAD_GET_INFO_FROM_APP =
            "POST /liveroom HTTP/1.1\r\nTimeout: %s\r\nContent-Length: %s\r\n\r\n";

    public static final String CONNECT_LIVE = "connect ip=%s port=%s seq=%s";

    public static final String CONNECT_LIVE_EXTENSION = "connect ip=%s port=%s extension=%s seq=%s";

    public static final String KEY_EVENT = "key code=%s action=%s seq=%s";

    public static final String KEY_EVENT_NEW = "key code=%s action=%s\r\n";

    public static final String MOUSE_EVENT = "mouse x=%s y=%s seq=%s";

    public static final String MOUSE_EVENT_NEW = "mouse x=%s y=%s\r\n";

    public static final String ABS_MOUSE_EVENT = "absmouse x=%s y=%s down=%s seq=%s";

    public static final String ABS_MOUSE_EVENT_NEW = "absmouse x=%s y=%s down=%s\r\n";

    public static final String ABS_MOUSE_EVENT_MULTI = "absmouse x1=%s y1=%s x2=%s y2=%s down=%s\r\n";

    public static final String TEXT_EVENT = "text value=%s mode=%s seq=%s";

    /**
     * Followed directly by the text itself.
     */
    public static final String TEXT_EVENT_NEW = "text mode=%s length=%s\r\n";

    public static final String SYNC_TO_SCREEN = "sync url=%s app=%s seek=%s episode=%s seq=%s";

    public static final String SEEK_TO = "seek app=%s position=%s episode=%s seq=%s";

    public static final String PLAY_CONTROL = "play app=%s state=%s episode=%s seq=%s";

    public static final String GET_INFO_FROM_APP = "getinfo app=%s type=%s seq=%s";

    public static final String STRAT_APP = "startapp app=%s\r\n";

    public static final String SET_VOLUME = "setvolume value=%s\r\n";

    public static final String GET_VOLUME = "getvolume\r\n";

    public static final String GET_TEXT = "gettext\r\n";

    /**
     * Followed by the given number of package bytes.
     */
    public static final String PUT_APK = "PUT /apk HTTP/1.1\r\nAction: %s\r\nContent-Length: %s\r\n\r\n";

    public static final String POST_APP_CONTROL = "appcontrol app=%s name=%s value=%s\r\n";

    public static final String GET_APP_INFO = "appinfo app=%s name=%s\r\n";

    public static final String POST_REVERSE_CHANNEL = "reversechannel ip=%s port=%s\r\n";

    private static int sSeq;

    /**
     * The next command number, counting from 1.
     */
    public static synchronized int getSeq() {
        return ++sSeq;
    }
}
