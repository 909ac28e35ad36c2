package com.iflytek.util;

import java.io.DataInputStream;
import java.io.IOException;

public class MessageParserFactory {
	/**
	 * Versions 10 and 11 give string payloads, 12 gives PCM, 99 gives heartbeat; any other value
	 * returns null.
	 */
	public static BaseMessage createMessage(int ver) {
		BaseMessage msg = null;
		switch (ver) {
		case 11:
		case 10:
			msg = new RetransMessage(RetransMessage.Message_Type.DATA_STRING);
			break;
		case 12:
			msg = new RetransMessage(RetransMessage.Message_Type.DATA_PCM);
			break;
		case 99:
			msg = new HeartBeatMessage();
			break;
		}
		
		return msg;
	}
	
	/**
	 * Only heartbeat (99) frames lack a size field; every other version, including unknown ones,
	 * is assumed to carry one.
	 */
	public static boolean hasDataSizeField(int ver) {
		boolean hasField = true;
		switch (ver) {
		case 99:
			hasField = false;
			break;
		}
		
		return hasField;
	}
	
	public static boolean hasSeqField(int ver) {
		boolean hasField = false;
		switch (ver) {
		case 10:
		case 11:
		case 12:
			hasField = true;
			break;
			
		default:
			break;
		}
		
		return hasField;
	}
	
	/**
	 * Returns false for an unknown version, a failed parse or an IOException. The listener is
	 * notified only after a successful parse.
	 */
	public static boolean parseMsgAndNotify(int ver, byte seq, DataInputStream input, MessageParser.IOnCloudMessageListener  listener, String fromipAddress) {
		boolean success = false;
		BaseMessage msg = createMessage(ver);
		
		if (null != msg) {
			msg.setListener(listener);
			msg.setRemoteIp(fromipAddress);
			msg.setSequence(seq);
			try {
				success = msg.parse(input);
				if(success)
					msg.notifyMsg();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		
		return success;
	}
}
