/*
 * Holds a contact's capability flags and a timestamp string, and carries them across processes as
 * a Parcelable. An instance comes from the default constructor, from a Parcel through CREATOR, or
 * from a SciCapqCb.CAP_INFO whose stCap flags are copied one by one. writeToParcel and the Parcel
 * constructor must use the same field order, and that order is not the declaration order, because
 * fileTransferViaHTTP travels last, after timestamp.
 */
package com.huawei.rcs.contact;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.sci.SciCapqCb;

/**
 * Capabilities of contact
 *
 */
public class Capabilities implements Parcelable{

	private boolean imageTransfer = false;
	private boolean videoTransfer = false;
	private boolean instantMessaging = false;
	private boolean fileTransfer = false;
	private boolean fileTransferViaHTTP = false;
	private boolean buddyDiscovery = false;
	private boolean presenceInfo = false;
	private boolean mmTel = false;
	private boolean videoOverCS = false;
	private boolean audioCall = false;
	private boolean videoCall = false;
	private boolean shortMessage = false;
	private boolean locationTransfer = false;
	private boolean networkAddressBook = false;
	private boolean voiceOverPS = false;
	/**
	 * Stays null until set; writeString and readString carry a null through a Parcel.
	 */
	private String timestamp;

	public boolean isImageTransfer() {
		return imageTransfer;
	}

	public void setImageTransfer(boolean imageTransfer) {
		this.imageTransfer = imageTransfer;
	}

	public boolean isVideoTransfer() {
		return videoTransfer;
	}

	public void setVideoTransfer(boolean videoTransfer) {
		this.videoTransfer = videoTransfer;
	}

	public boolean isInstantMessaging() {
		return instantMessaging;
	}

	public void setInstantMessaging(boolean instantMessaging) {
		this.instantMessaging = instantMessaging;
	}

	public boolean isFileTransfer() {
		return fileTransfer;
	}

	public void setFileTransfer(boolean fileTransfer) {
		this.fileTransfer = fileTransfer;
	}

	public boolean isFileTransferViaHTTP() {
		return fileTransferViaHTTP;
	}

	public void setFileTransferViaHTTP(boolean fileTransferViaHTTP) {
		this.fileTransferViaHTTP = fileTransferViaHTTP;
	}

	public boolean isBuddyDiscovery() {
		return buddyDiscovery;
	}

	public void setBuddyDiscovery(boolean buddyDiscovery) {
		this.buddyDiscovery = buddyDiscovery;
	}

	public boolean isPresenceInfo() {
		return presenceInfo;
	}

	public void setPresenceInfo(boolean presenceInfo) {
		this.presenceInfo = presenceInfo;
	}

	public boolean isMmTel() {
		return mmTel;
	}

	public void setMmTel(boolean mmTel) {
		this.mmTel = mmTel;
	}

	public boolean isVideoOverCS() {
		return videoOverCS;
	}

	public void setVideoOverCS(boolean videoOverCS) {
		this.videoOverCS = videoOverCS;
	}

	public boolean isAudioCall() {
		return audioCall;
	}

	public void setAudioCall(boolean audioCall) {
		this.audioCall = audioCall;
	}

	public boolean isVideoCall() {
		return videoCall;
	}

	public void setVideoCall(boolean videoCall) {
		this.videoCall = videoCall;
	}

	public boolean isShortMessage() {
		return shortMessage;
	}

	public void setShortMessage(boolean shortMessage) {
		this.shortMessage = shortMessage;
	}

	public boolean isLocationTransfer() {
		return locationTransfer;
	}

	public void setLocationTransfer(boolean locationTransfer) {
		this.locationTransfer = locationTransfer;
	}

	public boolean isNetworkAddressBook() {
		return networkAddressBook;
	}

	public void setNetworkAddressBook(boolean networkAddressBook) {
		this.networkAddressBook = networkAddressBook;
	}

	public boolean isVoiceOverPS() {
		return voiceOverPS;
	}

	public void setVoiceOverPS(boolean voiceOverPS) {
		this.voiceOverPS = voiceOverPS;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Returning 0 declares that the parceled contents hold no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(imageTransfer ? 1 : 0);
		dest.writeInt(videoTransfer ? 1 : 0);
		dest.writeInt(instantMessaging ? 1 : 0);
		dest.writeInt(fileTransfer ? 1 : 0);
		dest.writeInt(buddyDiscovery ? 1 : 0);
		dest.writeInt(presenceInfo ? 1 : 0);
		dest.writeInt(mmTel ? 1 : 0);
		dest.writeInt(videoOverCS ? 1 : 0);
		dest.writeInt(audioCall ? 1 : 0);
		dest.writeInt(videoCall ? 1 : 0);
		dest.writeInt(shortMessage ? 1 : 0);
		dest.writeInt(locationTransfer ? 1 : 0);
		dest.writeInt(networkAddressBook ? 1 : 0);
		dest.writeInt(voiceOverPS ? 1 : 0);
		dest.writeString(timestamp);
		// Written after timestamp; the Parcel constructor reads it in this same last position.
		dest.writeInt(fileTransferViaHTTP ? 1 : 0);
	}

	@Override
	public String toString() {
		return "imageTransfer : " + imageTransfer + ", videoTransfer : " + videoTransfer + ", instantMessaging : "
				+ instantMessaging + ", fileTransfer : " + fileTransfer + ", fileTransferViaHTTP : "
				+ fileTransferViaHTTP + ", buddyDiscovery : " + buddyDiscovery + ", presenceInfo : " + presenceInfo
				+ ", mmTel : " + mmTel + ", videoOverCS : " + videoOverCS + ", audioCall : " + audioCall
				+ ", videoCall : " + videoCall + ", shortMessage : " + shortMessage + ", locationTransfer : "
				+ locationTransfer + ", networkAddressBook : " + networkAddressBook + ", voiceOverPS : " + voiceOverPS
				+ ", timestamp : " + timestamp;
	}

	/**
	 * Leaves every flag false and timestamp null.
	 */
	public Capabilities() {
	    
	}

	/**
	 * Android looks up this public static CREATOR field by name to rebuild instances from a
	 * Parcel, and newArray sizes the arrays it unmarshals into.
	 */
	public static final Parcelable.Creator<Capabilities> CREATOR = new Parcelable.Creator<Capabilities>() {
		@Override
		public Capabilities createFromParcel(Parcel source) {
			return new Capabilities(source);
		}

		@Override
		public Capabilities[] newArray(int size) {
			return new Capabilities[size];
		}
	};

	/**
	 * Reads fields in exactly the order writeToParcel wrote them; any nonzero int counts as true.
	 */
	public Capabilities(Parcel parcel) {
		imageTransfer = parcel.readInt() != 0;
		videoTransfer = parcel.readInt() != 0;
		instantMessaging = parcel.readInt() != 0;
		fileTransfer = parcel.readInt() != 0;
		buddyDiscovery = parcel.readInt() != 0;
		presenceInfo = parcel.readInt() != 0;
		mmTel = parcel.readInt() != 0;
		videoOverCS = parcel.readInt() != 0;
		audioCall = parcel.readInt() != 0;
		videoCall = parcel.readInt() != 0;
		shortMessage = parcel.readInt() != 0;
		locationTransfer = parcel.readInt() != 0;
		networkAddressBook = parcel.readInt() != 0;
		voiceOverPS = parcel.readInt() != 0;
		timestamp = parcel.readString();
		fileTransferViaHTTP = parcel.readInt() != 0;
	}
	
	/**
	 * Copies the flags from cap.stCap, so cap and its stCap must be non-null. mmTel is not
	 * assigned here and stays false, and timestamp stays null.
	 */
	public Capabilities(SciCapqCb.CAP_INFO cap)
	{
        imageTransfer = cap.stCap.bIsSuptIs;
        videoTransfer = cap.stCap.bIsSuptVs;
        instantMessaging = cap.stCap.bIsSuptIm;
        fileTransfer = cap.stCap.bIsSuptFt;
        fileTransferViaHTTP = cap.stCap.bIsSuptFTvHTTP;
        buddyDiscovery = cap.stCap.bIsSuptDp;
        presenceInfo = cap.stCap.bIsSuptSp;
        videoOverCS = cap.stCap.bIsSuptCs;
        audioCall = cap.stCap.bIsSuptAc;
        videoCall = cap.stCap.bIsSuptVc;
        shortMessage = cap.stCap.bIsSuptSms;
        locationTransfer = cap.stCap.bIsSuptLs;
        networkAddressBook = cap.stCap.bIsSuptNab;
        voiceOverPS = cap.stCap.bIsSuptPs;     
	}
}
