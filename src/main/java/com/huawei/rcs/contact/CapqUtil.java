/*
 * Derives RCS display data for contacts from capability and presence records: whether a user is
 * RCS, a status code, a note, and a combined BuddyInfo. The single-record helpers take either
 * BO_Capability/BO_Pres objects or raw ints. getRecommendBuddyInfo and getBuddyInfo look records
 * up in CapabilityApi's capability and presence maps, keyed by a number's only-URI. getBuddyInfo
 * first resolves a contact to its phone numbers, using ContactsManager's cached id list or the
 * Phone content provider, and then merges the results across those numbers. createInstance must
 * run first, because getInstance returns null until then.
 */
package com.huawei.rcs.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciCapq;
import com.huawei.sci.SciCapqCb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CapqUtil {
	
	private static final String TAG = "Contact_CapqUtil";
	public final static int PLUGIN_ACTIVITY_ID = 2;
	private static CapqUtil instance = null;
	/**
	 * Set once, by the constructor that createInstance runs; getRecommendBuddyInfo and
	 * getBuddyInfo read it to reach CapabilityApi and the content resolver.
	 */
	private static Context mcontext;
	
	private CapqUtil(Context c){
		mcontext = c;
	}
	
	// 创建一个实例
    public synchronized static void createInstance(Context c){
    	// Only the first call creates the instance; later calls, even with another Context, keep
    	// the first instance and its context.
    	if (instance == null) {
    		instance = new CapqUtil(c);
    	}
    }
    
    // 获取已创建的实例
    public synchronized static CapqUtil getInstance(){
    	return instance;
    }
    
	// RCS types 0 and 2 are RCS users, type 1 is an RCS-e user
	public boolean isRcsUser(BO_Capability boCapability) {
		boolean isRcsUser = false;
		if (boCapability != null) {
			int iRcsType = boCapability.getRCSType();
			if (iRcsType == SciCapqCb.USER_TYPE_RCS ||
				iRcsType == SciCapqCb.USER_TYPE_RCS_RCSE_USER ||
				iRcsType == SciCapqCb.USER_TYPE_RCS_E) {
				isRcsUser = true;
			}
		}
		return isRcsUser;
	}
	
	/**
	 * Same test as the BO_Capability overload but on a raw type; ContactInfo.isRcsUser calls this
	 * one.
	 */
	public boolean isRcsUser(int iRcsType) {
		boolean isRcsUser = false;
		if (iRcsType == SciCapqCb.USER_TYPE_RCS ||
			iRcsType == SciCapqCb.USER_TYPE_RCS_RCSE_USER ||
			iRcsType == SciCapqCb.USER_TYPE_RCS_E) {
			isRcsUser = true;
		}
		return isRcsUser;
	}
	
	public int getStatus(BO_Capability boCapability, BO_Pres boPres) {
		// 255 stays when the capability is null or its type is none of the three RCS types. Trace:
		// USER_TYPE_RCS, presence enabled, friend relation 2, active status 3 gives 0, or 3 if
		// getIsSuptPrvStatus() is true; with presence disabled the same user gives 0;
		// USER_TYPE_RCS_E always gives 0.
		int iStatus = 255;
		if (boCapability != null) {
			int iRcsType = boCapability.getRCSType();
			int iActiveStatus = boCapability.getActiveStatus();
			if (iRcsType == SciCapqCb.USER_TYPE_RCS ||
				iRcsType == SciCapqCb.USER_TYPE_RCS_RCSE_USER) {
				if (ContactApi.isPresenceEnable()) {			
					iStatus = 4;
					if (boPres != null) {
						int iFriendRelation = boPres.getFriendRelation();
						if (iFriendRelation == 2) {
							if (iActiveStatus == 0 ||
								iActiveStatus == 1 ||
								iActiveStatus == 3 ||
								iActiveStatus == 2) {
								iStatus = 0;
							}
						}
					}
					// Runs after the friend check, so when the flag is set the raw active status
					// replaces both the 4 and the 0.
					if(CapabilityApi.getIsSuptPrvStatus()) {
						iStatus = iActiveStatus;
					}
				} else {
					iStatus = 0;
				}
			} else if (iRcsType == SciCapqCb.USER_TYPE_RCS_E) {
				iStatus = 0;
			}
		}
		return iStatus;
	}
	
	/**
	 * Raw-value form used by ContactInfo.getStatus; unlike the object form it never checks
	 * ContactApi.isPresenceEnable(), so an RCS user starts at 4 even with presence off.
	 */
	public int getStatus(int iRcsType, int iActiveStatus, int iFriendRelation) {
		int iStatus = 255;
		if (iRcsType == SciCapqCb.USER_TYPE_RCS ||
			iRcsType == SciCapqCb.USER_TYPE_RCS_RCSE_USER) {
			iStatus = 4;
			if (iFriendRelation == 2) {
				if (iActiveStatus == 0 ||
					iActiveStatus == 1 ||
					iActiveStatus == 3 ||
					iActiveStatus == 2) {
					iStatus = 0;
				}
			}
			if(CapabilityApi.getIsSuptPrvStatus()) {
				iStatus = iActiveStatus;
			}			
		} else if (iRcsType == SciCapqCb.USER_TYPE_RCS_E) {
			iStatus = 0;
		}
		return iStatus;
	}
	
	/**
	 * Like getStatus but with no presence switch and no getIsSuptPrvStatus override, and an RCS_E
	 * user gets its raw active status instead of 0; e.g. RCS_E with active status 4 returns 4.
	 */
	public int getStatusByIM(BO_Capability boCapability, BO_Pres boPres) {
		int iStatus = 255;
		if (boCapability != null) {
			int iRcsType = boCapability.getRCSType();
			int iActiveStatus = boCapability.getActiveStatus();
			if (iRcsType == SciCapqCb.USER_TYPE_RCS ||
				iRcsType == SciCapqCb.USER_TYPE_RCS_RCSE_USER) {
				iStatus = 4;
				if (boPres != null) {
					int iFriendRelation = boPres.getFriendRelation();
					if (iFriendRelation == 2) {
						if (iActiveStatus == 0 ||
							iActiveStatus == 1 ||
							iActiveStatus == 3 ||
							iActiveStatus == 2) {
							iStatus = 0;
						}
					}
				}
			} else if (iRcsType == SciCapqCb.USER_TYPE_RCS_E) {
				iStatus = iActiveStatus;
			}
		}
		return iStatus;
	}
	
	public int getStatusByIM(int iRcsType, int iActiveStatus, int iFriendRelation) {
		int iStatus = 255;
		if (iRcsType == SciCapqCb.USER_TYPE_RCS ||
			iRcsType == SciCapqCb.USER_TYPE_RCS_RCSE_USER) {
			iStatus = 4;
			if (iFriendRelation == 2) {
				if (iActiveStatus == 0 ||
					iActiveStatus == 1 ||
					iActiveStatus == 3 ||
					iActiveStatus == 2) {
					iStatus = 0;
				}
			}
		} else if (iRcsType == SciCapqCb.USER_TYPE_RCS_E) {
			iStatus = iActiveStatus;
		}
		return iStatus;
	}
	
	public String getNote(BO_Capability boCapability, BO_Pres boPres) {
		String strNote = null;
		// Both records are needed; otherwise, or when the type or the friend relation does not
		// match, null is returned.
		if (boCapability != null && boPres != null) {
			int iRcsType = boCapability.getRCSType();
			int iFriendRelation = boPres.getFriendRelation();
			if ((iRcsType == SciCapqCb.USER_TYPE_RCS ||
				iRcsType == SciCapqCb.USER_TYPE_RCS_RCSE_USER) &&
				iFriendRelation == 2) {
				strNote = boPres.getSelfNote();
			}
		}
		return strNote;
	}
	
	protected boolean isNoteDisplay(int iRcsType, int iFriendRelation) {
		boolean isNoteDisplay = false;
		if ((iRcsType == SciCapqCb.USER_TYPE_RCS ||
				iRcsType == SciCapqCb.USER_TYPE_RCS_RCSE_USER) &&
				iFriendRelation == 2) {
			isNoteDisplay = true;
		}
		return isNoteDisplay;
    }
	
	public String getNote(List<ContactInfo> contactInfoList) {
		// Returns the note of the first entry that passes isNoteDisplay and stops there; null
		// entries are logged and skipped, and a null or empty list or no match gives null.
		String strNote = null;
		if (contactInfoList != null) {
			int iLen = contactInfoList.size();
			for (int i = 0; i < iLen; i++) {
				ContactInfo contactInfo = contactInfoList.get(i);
				if (contactInfo != null) {
					if (isNoteDisplay(contactInfo.getRCSType(), contactInfo.getFriendRelation())) {
						strNote = contactInfo.getNote();
						break;
					}
				} else {
					LogApi.d(TAG, "getNote contactInfo(" + i + ") is null.");
				}
			}
		}
		return strNote;
	}
	
	public int getRelation(BO_Pres boPres) {
		int iFriendRelation = 255;
		if (boPres != null) {
			iFriendRelation = boPres.getFriendRelation();
		}
		return iFriendRelation;
	}
	
	/**
	 * Looks up one number, not a contact, and an unknown number leaves the default BuddyInfo. An
	 * RCS user gets status 4; a presence record with friend relation 2 supplies the note and
	 * lowers the status to 0 unless the active status is 4 (active 1 gives 0, active 4 keeps 4 but
	 * still takes the note). An RCS_E user gets its raw active status and a null note.
	 */
	public BuddyInfo getRecommendBuddyInfo(String strNumber) {
		BuddyInfo buddyInfo = new BuddyInfo();
		String strOnlyUri = SysApi.PhoneUtils.getOnlyUri(strNumber);
		BO_Capability boCapability =
				CapabilityApi.getInstance(mcontext).getCapabilities().get(strOnlyUri);
		if (boCapability == null) {
			LogApi.d(TAG, "getRecommendInfo boCapability(" + strNumber + ") is null" 
		             + ", pcOnlyUri = " + strOnlyUri);				
		} else {
			int iRcsStatus = boCapability.getActiveStatus();
			int iRcsType = boCapability.getRCSType();
			if (iRcsType == SciCapqCb.USER_TYPE_RCS ||
				iRcsType == SciCapqCb.USER_TYPE_RCS_RCSE_USER) {
				buddyInfo.setRcsUser(true);
				buddyInfo.setStatus(4);
				PresAllInfo presInfo = CapabilityApi.getInstance(mcontext).getPres().get(strOnlyUri);
				if (presInfo != null && presInfo.iFriendRelation == 2) {
					buddyInfo.setNote(presInfo.strSelfNote);
					if (iRcsStatus != 4) {
						buddyInfo.setStatus(0);
					}
				}
			} else if (iRcsType == SciCapqCb.USER_TYPE_RCS_E) {
				buddyInfo.setRcsUser(true);
				buddyInfo.setStatus(iRcsStatus);
				buddyInfo.setNote(null);
			}
		}
		return buddyInfo;
	}

	/**
	 * Returns a new BuddyInfo with its field defaults: not an RCS user, status 255, null note and
	 * an empty domains map.
	 */
	public BuddyInfo getInvalidBuddyInfo() {
		BuddyInfo buddyInfo = new BuddyInfo();
		return buddyInfo;
	}

	/**
	 * Walks the contact's numbers in order. Each plain-RCS number sets rcsUser and, with presence
	 * enabled, resets status to 4. The first friend-relation-2 presence supplies the note, and the
	 * first such number whose active status is not 4 sets status 0 and ends the loop. With
	 * presence disabled, an RCS number sets status 0. A failure while gathering the numbers
	 * returns the default BuddyInfo.
	 */
	public BuddyInfo getBuddyInfo(long ppidContact) {
		ArrayList<Long> contactIDList = null;
		List<String> contactList = null;
		HashMap<String, String> domainsHash = new HashMap<String, String> ();
		BuddyInfo buddyInfo = new BuddyInfo();
		BO_Phone boPhone = null;
		BO_Capability boCapability = null;
		PresAllInfo presInfo = null;
		String strNumber = null;
		String strOnlyUri = null;
		int iRcsStatus;
		int iLen = 0;
		boolean isRcsUser = false;
		boolean isRcseUser = false;
		boolean isNoteSet = false;
		Cursor cursor = null;
		try {
            // When the cached map holds ids for this contact, numbers come from the phones hash
            // per id and no provider query runs.
            ArrayList<Long> ids = ContactsManager.getInstance().getContactIdHash().get(ppidContact);
            if (ids == null) {
        		try {
        			// Rows are sorted by SORT_KEY_PRIMARY and each number goes through
        			// phoneNumFomat; a query error is logged and leaves contactList null.
        			cursor = mcontext.getContentResolver().query(Phone.CONTENT_URI, new String[] {
    					Phone.NUMBER, Phone.CONTACT_ID, Phone.SORT_KEY_PRIMARY
    				}, Phone.CONTACT_ID + "=" 
    						+ ppidContact, null, Phone.SORT_KEY_PRIMARY + " asc");
            		if (cursor != null && cursor.moveToFirst()) {
						int numberIndex = cursor.getColumnIndex(Phone.NUMBER);
						contactList = new ArrayList<String>();
						do {
							strNumber = SysApi.PhoneUtils.phoneNumFomat(cursor.getString(numberIndex));
		                    contactList.add(strNumber);
                        } while (cursor.moveToNext());
					}
				} catch (Exception e) {
					LogApi.e(TAG, "getBuddyInfo Exception " + e);
				} finally {
					if(cursor != null){
        				cursor.close();
        			}
				}
            	// Null means the query failed or matched no rows, so there is nothing to classify.
            	if (contactList == null) {
            		LogApi.d(TAG, "getBuddyInfo numberList(" + ppidContact + ") is null.");
            		return buddyInfo;
            	}
            	iLen = contactList.size();
            } else {
				// Copying fixes the loop's length and contents at this point, independent of the
				// cached list.
				contactIDList = new ArrayList<Long> (ids);
				iLen = contactIDList.size();		
			}
		} catch (Exception e) {
			LogApi.e(TAG, "getBuddyInfo Exception1 " + e);
			return buddyInfo;
		}
			
		for (int i = 0; i < iLen; i++) {
			if (contactIDList != null) {
				long nContactID;
				try{
					// A failed read stops the loop but keeps what earlier numbers already set.
					nContactID = contactIDList.get(i);
				}catch(Exception e){
					LogApi.e(TAG, "getBuddyInfo Exception2 " + e);
					break;
				}
				boPhone = ContactsManager.getInstance().getPhonesHash().get(nContactID);
				if (boPhone == null) {
					LogApi.d(TAG, "getBuddyInfo boPhone(" + i + ") is null.");
					continue;
				} else {
					strNumber = boPhone.getNumber();
				}
			} else {
				strNumber = contactList.get(i);
			}
			strOnlyUri = SysApi.PhoneUtils.getOnlyUri(strNumber);
			// A null or blank only-URI cannot key the capability map, so that number is skipped.
			if (strOnlyUri == null || strOnlyUri.trim().equals("")) {
				continue;
			}
			boCapability = CapabilityApi.getInstance(mcontext).getCapabilities().get(strOnlyUri);
			if (boCapability != null) {
				iRcsStatus = boCapability.getActiveStatus();
				int iRcsType = boCapability.getRCSType();
				if (iRcsType == SciCapqCb.USER_TYPE_RCS ||
					iRcsType == SciCapqCb.USER_TYPE_RCS_RCSE_USER) {
					isRcsUser = true;
					buddyInfo.setRcsUser(true);
					if (ContactApi.isPresenceEnable()) {
						buddyInfo.setStatus(4);
						presInfo = CapabilityApi.getInstance(mcontext).getPres().get(strOnlyUri);
						if (presInfo == null) {
							LogApi.d(TAG, "getBuddyInfo presInfo(" + strNumber + ") is null" 
						             + ", pcOnlyUri = " + strOnlyUri);			
					    } else if (presInfo != null && presInfo.iFriendRelation == 2) {
							if (!isNoteSet) {
								isNoteSet = true;
								buddyInfo.setNote(presInfo.strSelfNote);
							}
							// The break skips all later numbers, so list order decides which
							// number sets the final status.
							if (iRcsStatus != 4) {
								buddyInfo.setStatus(0);
								break;
							}
						}			
					} else {
						buddyInfo.setStatus(0);
					}
				} else if (iRcsType == SciCapqCb.USER_TYPE_RCS_E) {
					isRcseUser = true;
					buddyInfo.setRcsUser(true);
				}
			}
		}
		buddyInfo.setDomains(domainsHash);
   		// Only RCS_E numbers were seen, so the status becomes 0; if any plain-RCS number was seen,
   		// its status stands.
   		if (!isRcsUser && isRcseUser){
			buddyInfo.setStatus(0);
		}
		
		return buddyInfo;
	}

	protected static void rmvOneBuddyForLLT(String pcUri) {
		LogApi.d(TAG, "rmvOneBuddyForLLT uri : " + pcUri);
		SciCapq.rmvOneBuddyForLLT(pcUri);
    }
	
	protected static void rmvOneRevokeForLLT(String pcUri) {
		LogApi.d(TAG, "rmvOneRevokeForLLT uri : " + pcUri);
		SciCapq.rmvOneRevokeForLL(pcUri);
    }
	
	/**
	 * Inner, non-static class, so each instance belongs to a CapqUtil instance.
	 */
	public final class BuddyInfo {
		private boolean isRcsUser = false;
		private int status = 255;
		private String note = null;
		private HashMap<String, String> domains = new HashMap<String, String>();
		
		public boolean isRcsUser() {
			return isRcsUser;
		}
		
		public void setRcsUser(boolean isRcsUser) {
			this.isRcsUser = isRcsUser;
		}
		
		public int getStatus() {
			return status;
		}
		
		public void setStatus(int status) {
			this.status = status;
		}
		
		public String getNote() {
			return note;
		}
		
		public void setNote(String note) {
			this.note = note;
		}

		public HashMap<String, String> getDomains() {
			return domains;
		}

		public void setDomains(HashMap<String, String> domains) {
			this.domains = domains;
		}
	}
}
