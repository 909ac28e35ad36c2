package com.org.wohome.library.message;

/**
 * The last command text message received from the TV box: the sender's number and the fields of
 * its XML body (see BindResult). TextMessageManager fills them on each incoming message; they stay
 * as they are until the next one arrives.
 */
public class TxtMessage {
	public static String PeerNumber;
	public static String Seq;
	public static String CmdType;
	public static String OpCode;
	public static String Param1;
	public static String Param2;
	public static String Param3;
	public static String Param4;
	public static String Param5;
	public static String Param6;
}
