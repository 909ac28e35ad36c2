/*
 * Sends TV control commands as text messages. toContent turns a command type, sequence, opcode and
 * six parameters into a ControlMsg XML string, and SendText sends that string in page mode to a
 * phone number through the conversation for that number. The two ReturnTV overloads are shortcuts
 * that send command type 60002 to TxtMessage.PeerNumber and report whether a Message object came
 * back.
 */
package com.org.wohome.library.tools;

import android.content.Intent;

import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.MessageConversation;
import com.org.wohome.library.message.TxtMessage;

/**
 * 消息传递辅助工具类 辅助工具类
 */
public class AuxiliaryInputUtils {

    /** 传送指令 **/
	public static String inputCmdType1 = "60001";
	/**
	 * Of the three command types, only inputCmdType2 is used in this file.
	 */
	public static String inputCmdType2 = "60002";
	public static String inputCmdType3 = "60003";

	public static String inputOpCode1 = "1";
	public static String inputOpCode2 = "2";
	/**
	 * Not read in this file; the ReturnTV calls pass an empty Seq instead.
	 */
	public static int seq = 0;

	/**
	 * Sends opcode 2 with every parameter empty. It returns true exactly when sendText hands back
	 * a non-null Message.
	 */
	public static boolean ReturnTV() {
        Message message = SendText(inputCmdType2, "", inputOpCode2, "", "", "",
                "", "", "", TxtMessage.PeerNumber);
        if (message != null) {
            return true;
        }
        return false;
    }

	/**
	 * Sends opcode 1 with the given number placed in Param1. The message still goes to
	 * TxtMessage.PeerNumber, not to the argument.
	 */
	public static boolean ReturnTV(String PeerNumber) {
        Message message = SendText(inputCmdType2, "", inputOpCode1, PeerNumber,
                "", "", "", "", "", TxtMessage.PeerNumber);
        if (message != null) {
            return true;
		}
        return false;
	}

	/**
	 * 发送特殊消息 CmdType 指令 Seq 顺序 to 对方手机号码
	 */
	public static Message SendText(String CmdType, String Seq,
                                   String inputOpCode, String param1, String param2, String param3,
                                   String param4, String param5, String param6, String to) {
		// The Intent serves only as a bundle of extras for sendText: page mode on, service kind 8.
		Intent extras = new Intent();
		extras.putExtra("isPageMode", true);
		extras.putExtra("serviceKind", 8);

		String content = toContent(CmdType, Seq, inputOpCode, param1, param2,
				param3, param4, param5, param6);

		// The conversation returned for the number is used directly, with no null check.
		return MessageConversation
				.getConversationByNumber(to).sendText(content, extras);
	}


	/**
	 * Values are spliced in verbatim with no XML escaping, so they must not contain markup
	 * characters. A null argument becomes the text "null". For example, CmdType "60002" with an
	 * empty Seq yields <CmdType>60002</CmdType><Seq></Seq>.
	 */
	public static String toContent(String CmdType, String Seq, String OpCode,
                                   String Param1, String Param2, String Param3, String Param4, String Param5,
                                   String Param6) {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sb.append("<ControlMsg Version=\"1.0\">");
		sb.append("<MsgHead>");
		sb.append("<CmdType>" + CmdType + "</CmdType>");
		sb.append("<Seq>" + Seq + "</Seq>");
		sb.append("</MsgHead>");
		sb.append("<MsgBody>");
		sb.append("<OpCode>" + OpCode + "</OpCode>");
		sb.append("<Param1>" + Param1 + "</Param1>");
		sb.append("<Param2>" + Param2 + "</Param2>");
		sb.append("<Param3>" + Param3 + "</Param3>");
		sb.append("<Param4>" + Param4 + "</Param4>");
		sb.append("<Param5>" + Param5 + "</Param5>");
		sb.append("<Param6>" + Param6 + "</Param6>");
		sb.append("</MsgBody>");
		sb.append("</ControlMsg>");

		return sb.toString();
	}
}
