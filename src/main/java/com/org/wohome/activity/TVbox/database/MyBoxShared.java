/*
 * Keeps the user's current box (name and phone) and a call-box flag in key-value storage through
 * Collections. The phone key decides whether a current box exists. A missing name is looked up in
 * the friend list, and the result is written back, so later reads skip the lookup. MyBoxDBManager
 * calls deleteCurrentBox when the box table has no usable rows.
 */
package com.org.wohome.activity.TVbox.database;

import android.content.Context;
import android.text.TextUtils;

import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.FriendManager;
import com.org.wohome.library.data.entity.SynchronousContact;
import com.org.wohome.library.data.shared_prefs.Collections;

import java.util.List;

public class MyBoxShared {
	private static final String CURRENT_BOX_NAME = "CurrentBoxName";
	private static final String CURRENT_BOX_PHONE = "CurrentBoxPhone";
	private static final String CallBoxStatus = "CallBoxStatus";

//	获取当前机顶盒
	public static Contactcontact getCurrentBox(Context context) {
		Collections fileUtil = new Collections(context, 1);
		String name = fileUtil.readStringData(CURRENT_BOX_NAME);
		String phone = fileUtil.readStringData(CURRENT_BOX_PHONE);
		// The name is optional, but without a phone no current box is reported.
		if (TextUtils.isEmpty(phone)) {
			return null;
		} else {
			if(TextUtils.isEmpty(name)){
				// Takes the first friend whose trimmed phone equals the stored phone and uses that
				// friend's trimmed name. If the friend's name is null, or no friend matches, the
				// name stays empty.
				List<SynchronousContact> list = FriendManager.getMyFriendData(context);
				if(list != null){
					for(int i = 0; i <list.size(); i++){
						String Phone = "";
						if(list.get(i) != null && list.get(i).getPhone() != null){
							Phone = list.get(i).getPhone().trim();
						}
						if(!TextUtils.isEmpty(Phone)){
							if(Phone.equals(phone)){
								name = list.get(i).getName() != null ? list.get(i).getName().trim() : name;
								break;
							}
						}
					}
					// Runs whenever the friend list is non-null, even with no match, so the stored
					// pair is rewritten with the same phone.
					setCurrentBox(context, name, phone);
				}
				
			}
			
			// The third argument is passed as null, so the returned box carries no status.
			Contactcontact device = new Contactcontact(name, phone, null);
			
			return device;
		}
	}
	
//	更改当前机顶盒
	public static void setCurrentBox(Context context, String Name, String Phone) {
		Collections fileUtil = new Collections(context, 2);
		fileUtil.writeStringData(CURRENT_BOX_NAME, Name);
		fileUtil.writeStringData(CURRENT_BOX_PHONE, Phone);
	}

//	删除当前机顶盒
	public static void deleteCurrentBox(Context context) {
		Collections fileUtil = new Collections(context, 2);
		// Both keys are written as null, which clears the pair that getCurrentBox reads.
		fileUtil.writeStringData(CURRENT_BOX_NAME, null);
		fileUtil.writeStringData(CURRENT_BOX_PHONE, null);
	}
	
	public static boolean getCallBoxStatus(Context context) {
		Collections fileUtil = new Collections(context, 1);
		boolean rsp = fileUtil.readBooleanData(CallBoxStatus);
		return rsp;
	}

	public static void setCallBoxStatus(Context context, boolean flag) {
		Collections fileUtil = new Collections(context, 2);
		fileUtil.writeBooleanData(CallBoxStatus, flag);
	}

}
