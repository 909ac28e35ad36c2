/*
 * Base for received messages. Subclasses fill their fields in parse and deliver them in
 * notifyListener, while this class holds the listener, type, sequence byte and sender IP.
 * notifyMsg skips delivery when no listener is set.
 */
package com.iflytek.util;

import java.io.DataInputStream;
import java.io.IOException;

public abstract  class BaseMessage {
	
	public enum MessageType
	{
		HeartBeat,
		Retrans,
	}
	
	protected MessageParser.IOnCloudMessageListener mListener;
	
	protected MessageType mType;
	
	protected byte		mSequence;
	
	protected String mRemoteIp;
	
	public void setListener(MessageParser.IOnCloudMessageListener listener){
		mListener = listener;
	}
	
	public void setSequence(byte seq){
		mSequence = seq;
	}
	
	public void setRemoteIp(String ipAddress){
		this.mRemoteIp = ipAddress;
	}
	
	public String getRemoteIp(){
		return mRemoteIp;
	}
	
	public byte getSequence(){
		return mSequence;
	}
	
	abstract public boolean parse(DataInputStream in) throws IOException;
	
	abstract public MessageType getType();
	
	abstract protected void notifyListener();
	
	public void notifyMsg(){
		if(mListener != null){
			notifyListener();
		}
	}
	
	/**
	 * One signed length byte precedes the text. A length of 0, or a byte from 0x80 up (read as
	 * negative), gives null, and so does any read error.
	 */
	protected String readString(DataInputStream in){
		String ret = null;
		try {
			int size = in.readByte();
			if(size > 0){
				byte[] b = new byte[size];
				in.readFully(b);
				ret = new String(b);	
			}	
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Four-byte length prefix; a length that is not positive or is larger than the bytes still
	 * available returns null.
	 */
	protected String readLongString(DataInputStream in){
		String ret = null;
		try {
			int size = in.readInt();
			if(size > 0 && size <= in.available()){
				byte[] b = new byte[size];
				in.read(b);
				ret = new String(b);	
			}	
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
