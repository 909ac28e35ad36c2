/*
 * Keeps the selected box's name and phone, plus a call-box flag, in the Collections store under
 * fixed keys, reading through one Collections mode and writing through another. getCurrentBox
 * treats the phone as the key: without it there is no current box, and a missing name is filled
 * from FriendManager's friend list and saved back. MyBoxDBManager calls deleteCurrentBox when its
 * table has no rows.
 */
package com.org.wohome.TVbox.database;

import android.content.Context;
import android.text.TextUtils;

import com.org.wohome.home.Database.Contactcontact;
import com.org.wohome.home.Database.FriendManager;
import com.org.wohome.lib.data.entity.SynchronousContact;
import com.org.wohome.lib.data.shared_prefs.Collections;

import java.util.List;

public class MyBoxShared {

    public static Contactcontact getCurrentBox(Context context) {
        
        Collections col_Read = new Collections(context, 1);
        String Name = col_Read.readStringData("CurrentBoxName");
        String Phone = col_Read.readStringData("CurrentBoxPhone");
        
        if(TextUtils.isEmpty(Phone)) {
            return null;
        } else {
            // Friend phones are trimmed and must equal Phone exactly; the first match's trimmed
            // name wins, and a null friend name keeps the current value.
            if(TextUtils.isEmpty(Name)) {
                List<SynchronousContact> myFriend = FriendManager.getMyFriendData(context);
                if (myFriend != null) {
                    for (int i = 0; i < myFriend.size(); i++) {

                        String friend_num = "";
                        if(myFriend.get(i) != null && myFriend.get(i).getPhone() != null) {
                            friend_num = myFriend.get(i).getPhone().trim();
                        }
                        if (!TextUtils.isEmpty(friend_num) && friend_num.equals(Phone)) {
                            Name = myFriend.get(i).getName() != null ? myFriend.get(i).getName().trim() : Name;
                            break;
                        }
                    }
                    // Writes back whenever the friend list exists, even with no match, in which
                    // case the still-empty name is stored again.
                    setCurrentBox(context, Name, Phone);
                }
            }
            // The returned contact carries no status; only name and phone come from the store.
            Contactcontact mContactcontact = new Contactcontact(Name, Phone, null);
            return mContactcontact;
        }
    }

    public static void setCurrentBox(Context context, String Name, String Phone) {
        Collections col_Write = new Collections(context, 2);
        col_Write.writeStringData("CurrentBoxName", Name);
        col_Write.writeStringData("CurrentBoxPhone", Phone);
    }
    
    public static void deleteCurrentBox(Context context) {
        Collections col_Write = new Collections(context, 2);
        // Writing null to both keys is how the current box is removed; setCurrentBox and
        // getCurrentBox use the same two keys.
        col_Write.writeStringData("CurrentBoxName", null);
        col_Write.writeStringData("CurrentBoxPhone", null);
    }
    
    public static boolean getCallBoxStatus(Context context) {
        
        Collections col_Read = new Collections(context, 1);
        boolean CallBoxStatus = col_Read.readBooleanData("CallBoxStatus");
        return CallBoxStatus;
    }
    
    public static void setCallBoxStatus(Context context, boolean CallBoxStatus) {
        Collections col_Write = new Collections(context, 2);
        col_Write.writeBooleanData("CallBoxStatus", CallBoxStatus);
    }
}
