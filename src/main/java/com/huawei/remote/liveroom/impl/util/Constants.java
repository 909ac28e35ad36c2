/*
 * Shared constants for the program: network addresses and ports, a timeout, command names, message
 * and URL separators, touch sensitivity and TV screen values. It also has a helper that turns the
 * default locale into a language-country tag.
 */
package com.huawei.remote.liveroom.impl.util;

import java.util.Locale;

/**
 * Constants 常量
 */
public class Constants {

    /**
     * mDNS报文过滤字符串
     */
    public static final String MDNS_MSG = "_workstation._tcp.local.";

    /**
     * Active发现报文发送的组播地址
     */
    public static final String BROADCAST_IP = "224.0.0.1";

    /**
     * TCP连接默认端口
     */
    public static final int HTTP_PORT = 8080;
    public static final int BROADCAST_PORT = 8208;

    public static final int TCP_DEFAULT_TIMEOUT = 2000;

    public static final String CMD_SET_PROPERTY  = "huawei.vihome.setproperty";
    public static final String CMD_GET_PROPERTY  = "huawei.vihome.getproperty";

    public static final String SUC_CON_NET = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd,\ufffd\ufffd\u02bc\ufffd\ufffd\ufffd\u04e1\ufffd";
	public static final String NOT_CONNECTED_NET = "\u03b4\ufffd\ufffd\ufffd\u04f7\ufffd\ufffd\ufffd\ufffd";
	
	public static final String UTF8_ENCODE = "utf-8";
    public static final String LOCAL_HOST = "127.0.0.1";
    public static final String MUL_OFFER = "@@offer";
    public static final int MUL_TIMEOUT = 600;
    public static final String START_INPUT = "START_INPUT";
    public static final String STB_NAME = "STB_NAME";
    public static final String MSG_SPLIT = "&";
    public static final String HTTP_URL = "http://";
    public static final String HTTP_MAOHAO = ":";
    public static final String EQUAL_STR = "=";
    /**
     * This has the same form as the result of getLocaleLanguage, so it can be compared with that
     * result directly.
     */
    public static final String IS_CHINESE = "zh-CN";
    public static final String Input_Mode = "selectAll";
    public static final String WIFI = "WIFI";
    public static final float WIDTH_SENSITY = 3.0f; //横向滑动百分比控制
    public static final float HEIGHT_SENSITY = 4.8f; //竖向滑动百分比控制
    public static final int MAX_SCREEN_WIDTH = 380; //控制滑动灵敏度
    public static final int KEYCODE_DOWN = 200;
    public static final int KEYCODE_UP =201; 
    /**
     * 1280x720 gives the TV's 16:9 coordinate space.
     */
    public static final int TV_WIDTH = 1280;    //TV width
    public static final int TV_HEIGHT = 720;    //TV height

    /**
     * Formats the language and country codes as "language-country". A Chinese locale for China
     * gives "zh-CN". If the locale has no country, the result ends with a dash, as in "en-".
     */
    public static String getLocaleLanguage() {
        Locale locale = Locale.getDefault();
        return String.format("%s-%s", locale.getLanguage(), locale.getCountry());
    }

}
