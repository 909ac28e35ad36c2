/*
 * Maps a numeric business type to the message class that parses it, and says which header fields
 * that type carries. parseMsgAndNotify is the entry point: it builds the message, gives it the
 * listener, sender address and sequence number, and has it read its body from the stream. Only a
 * fully parsed message is passed on to the listener.
 */
package com.iflytek.util;

import java.io.DataInputStream;
import java.io.IOException;

public class MessageParserFactory {
	/**
	 * Retrans2App and Retrans2TVBOX give string payloads, PCM_DATA gives PCM, HeartBeat gives
	 * heartbeat; any other type returns null.
	 */
	public static BaseMessage createMessage(int bizType) {
		BaseMessage msg = null;
		switch (bizType) {
		case MessageGenerator.BizType.Retrans2App:
		case MessageGenerator.BizType.Retrans2TVBOX:
			msg = new RetransMessage(RetransMessage.Message_Type.DATA_STRING);
			break;
		case MessageGenerator.BizType.PCM_DATA:
			msg = new RetransMessage(RetransMessage.Message_Type.DATA_PCM);
			break;
		case MessageGenerator.BizType.HeartBeat:
			msg = new HeartBeatMessage();
			break;
		}
		
		return msg;
	}
	
	/**
	 * Only HeartBeat lacks a data size field; every other value, including unknown ones, reports
	 * true.
	 */
	public static boolean hasDataSizeField(int bizType) {
		boolean hasField = true;
		switch (bizType) {
		case MessageGenerator.BizType.HeartBeat:
			hasField = false;
			break;
		}
		
		return hasField;
	}
	
	/**
	 * Unlike hasDataSizeField, unknown types default to false here.
	 */
	public static boolean hasSeqField(int bizType) {
		boolean hasField = false;
		switch (bizType) {
		case MessageGenerator.BizType.Retrans2TVBOX:
		case MessageGenerator.BizType.Retrans2App:
		case MessageGenerator.BizType.PCM_DATA:
			hasField = true;
			break;
			
		default:
			break;
		}
		
		return hasField;
	}
	
	public static boolean parseMsgAndNotify(int bizType, byte seq, DataInputStream input, MessageParser.IOnCloudMessageListener  listener, String fromipAddress) {
		boolean success = false;
		BaseMessage msg = createMessage(bizType);
		
		// An unknown type returns false without reading anything from the input.
		if (null != msg) {
			msg.setListener(listener);
			msg.setRemoteIp(fromipAddress);
			msg.setSequence(seq);
			// An IOException is printed and reported as false, so a truncated stream ends as a
			// failed parse rather than an exception.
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
