/*
 * Holds one contact's number forms, ids, capability object and raw RCS fields, and can be
 * parceled. Parceling carries only the capabilities (after a presence byte), the number, the raw
 * status and the cookie, in that order, so every other field comes back at its default. The status
 * field stores the raw active status, while getStatus and isRcsUser derive their answers from
 * rcsType, status and iFriendRelation through CapqUtil's singleton, so that instance must exist
 * before either is called.
 */
package com.huawei.rcs.contact;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactInfo implements Parcelable{

    /** RCS状态，用户已经开通了RCS服务。 */
    public final static int RCS_ACTIVE = 1;
    /** RCS状态，用户已经撤销。 */
    public final static int RCS_REVOKED = 3;
    /** RCS状态，接入方把对端用户加入到自己黑名单中。 */
    public final static int RCS_BLOCKED = 4;
    /** RCS状态，接入方收到Resource List中“pending-out”的体现的Subscription用户状态。 */
    public final static int RCS_PENDING_OUT = 5;
    /** RCS状态，接入方收到Resource List中“pending”的体现的Subscription用户状态。 */
    public final static int RCS_PENDING = 6;
    /** RCS状态，接入方收到Resource List中“cancelled”的体现的Subscription用户状态。 */
    public final static int RCS_CANCELLED = 7;
    
    /** RCSE功能，联系人RCS能力值，RCS协议RCS-e天翼通开关能力使能但RCS能力未使能。 */
    public final static int RCSE_CAPABLE = 1;
    
    /**
     * RCS功能，联系人RCS能力值，接入方收到的SUBCRIBE消息包含contact，通过event头域携带的功能参数值为normal-RCS或者good-RCS，但不支持好友关系。
     */
    public final static int RCS_CAPABLE = 0;
    
    
    private String contactNumber = null;	//number maybe formatted
	private String interNumber = null;		//international using + as start
	private String sipNumber = null;        //sip number
    private Capabilities capabilities = null;
	private long contactId = 0; //Contact id
    private int status;			//Capability status
    private long rcsDwCookie;
	private String note;
    private int contactType;
    private int rcsType;
    private long id = 0;
    private long rawContactId = 0;
    private int iFriendRelation;
	
    /**
     * Leaves status, rcsType and iFriendRelation at 0, unlike the copy and number constructors,
     * which set 0xFF.
     */
    public ContactInfo() {
        contactNumber = null;
        capabilities = null;
        contactId = 0;
        sipNumber = null;
        interNumber = null;
    }

    /**
     * Reads in the exact order writeToParcel writes; a flag byte above 0 means a Capabilities
     * record follows. rcsType, note and friend relation are not in the parcel and stay 0 or null.
     */
    public ContactInfo(Parcel in) {

        byte flag = in.readByte();
        if (flag > 0) {
            capabilities = Capabilities.CREATOR.createFromParcel(in);
        } else {
            capabilities = null;
        }

        contactNumber = in.readString();
        status = in.readInt();
        rcsDwCookie = in.readLong();
    }
	
    /**
     * Copies the number and cookie and shares the same Capabilities object. Status, type and
     * relation are reset to 0xFF instead of copied, and ids and the other number forms keep their
     * defaults.
     */
    public ContactInfo(ContactInfo in) {

        contactNumber = in.getContact();
        rcsDwCookie = in.getRcsDwCookie();
        capabilities = in.capabilities;
        status = 0xFF;
        note = null;
        rcsType = 0xFF;
        iFriendRelation = 0xFF;
    }
	
    public ContactInfo(String number, int type) {
        contactNumber = number;
        contactType = type;
        status = 0xFF;
        note = null;
        rcsType = 0xFF;
        iFriendRelation = 0xFF;
    }

    public int describeContents() {

        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // save next flag;
        if (capabilities != null) {
            dest.writeByte((byte) 1);
            capabilities.writeToParcel(dest, flags);
        } else {
            dest.writeByte((byte) 0);
        }
        dest.writeString(contactNumber);
        dest.writeInt(status);
        dest.writeLong(rcsDwCookie);
    }
	
    public static final Parcelable.Creator<ContactInfo> CREATOR = new Parcelable.Creator<ContactInfo>() {
        public ContactInfo createFromParcel(Parcel in) {
            return new ContactInfo(in);
        }

        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };
	
	public void setCapabilities(Capabilities info){
		this.capabilities = info;
	}
	
	public Capabilities getCapabilities(){
		return capabilities;
	}
	
	public void setContact(String number) {
        this.contactNumber = number;
    }
	
	public String getContact() {
        return contactNumber;
    }
	
	public String getSipNumber() {
        return this.sipNumber;
    }

    public void setSipNumber(String mSipNumber) {
        this.sipNumber = mSipNumber;
    }
	
    public String getInterNumber() {
        return this.interNumber;
    }

    public void setInterNumber(String mInterNumber) {
        this.interNumber = mInterNumber;
    }
	
	public long getContactId() {
        return contactId;
    }
	
	public void setContactId(long contactId) {
        this.contactId = contactId;
    }
	
	public long getId() {
        return this.id;
    }

    public void setId(long mId) {
        this.id = mId;
    }
	
    public long getRawContactId() {
        return this.rawContactId;
    }

    public void setRawContactId(long mRawContactId) {
        this.rawContactId = mRawContactId;
    }

    public void setRcsStatus(int rcsStatus) {

        status = rcsStatus;
    }

    public int getFriendRelation() {
        return iFriendRelation;
    }
    
    public void setFriendRelation(int iFriendRelation) {
        this.iFriendRelation = iFriendRelation;
    }
    
    
    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }
    
    /**
     * Throws NullPointerException if CapqUtil.createInstance has not run, since getInstance then
     * returns null.
     */
    public boolean isRcsUser() {
    	return CapqUtil.getInstance().isRcsUser(rcsType);
    }
	
    /**
     * The value is derived rather than stored: e.g. rcsType USER_TYPE_RCS, status 2 and relation 2
     * give 0, or 2 when getIsSuptPrvStatus is true; an unmatched type gives 255.
     */
    public int getStatus() {
    	return CapqUtil.getInstance().getStatus(rcsType, status, iFriendRelation);
    }

    public void setRcsDwCookie(long rcsDwCookie) {

        this.rcsDwCookie = rcsDwCookie;
    }

    public long getRcsDwCookie() {
        return rcsDwCookie;
    }
    
    public int getContactType() {
        return contactType;
    }
    
    public void setContactType(int type) {
          contactType = type;
    }
    
    public int getRCSType() {
        return rcsType;
    }
    
    public void setRCSType(int iRcsType) {
          rcsType = iRcsType;
    }

    /**
     * Prints the raw status field, not the derived getStatus().
     */
    public String toString() {

        String msg = " contactNumber: " + contactNumber;
        msg += "\n RCS Status : " + status;
        msg += "\n" + "- RCS rcsDwCookie : " + rcsDwCookie + "\n";
        if (capabilities != null) {
            msg += "- Capabilities: " + capabilities.toString() + "\n";
        }
        return msg;
    }
}
