/*
 * Static helpers over MyBoxDB that add, remove, update and read box rows keyed by phone number,
 * opening a new MyBoxDB for every call. Status is stored as text: UpdataMyBox writes "true" or
 * "false", and getMyBoxStatus reads it back by scanning all rows. getMyBoxData also keeps
 * MyBoxShared in step, dropping the saved current box when the table yields no rows.
 */
package com.org.wohome.TVbox.database;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.org.wohome.home.Database.Contactcontact;

import java.util.List;

public class MyBoxDBManager {

    public static void AddMyBox(Context context, String Name, String Phone, String Status) {
        MyBoxDB mMyBoxDB = new MyBoxDB(context);
        mMyBoxDB.insert(Name, Phone, Status);
    }

    /**
     * Trims each field before inserting; a null field stays null, and a null contact inserts
     * nothing.
     */
    public static void AddMyBox(Context context, Contactcontact myBox) {
        if (myBox != null) {
            MyBoxDB mMyBoxDB = new MyBoxDB(context);
            mMyBoxDB.insert((myBox.getName() != null) ? myBox.getName().trim() : null,
                            (myBox.getPhone() != null) ? myBox.getPhone().trim() : null,
                            (myBox.getStatus() != null) ? myBox.getStatus().trim() : null);
        }
    }

    public static void DeleteMyBox(Context context, String Phone) {
        MyBoxDB mMyBoxDB = new MyBoxDB(context);
        mMyBoxDB.delete(Phone);
    }

    public static void UpdataMyBox(Context context, String Phone, boolean Status) {
        MyBoxDB mMyBoxDB = new MyBoxDB(context);
        // Concatenation turns the boolean into "true" or "false", the exact strings getMyBoxStatus
        // compares against.
        mMyBoxDB.update(Phone, "" + Status);
    }
    
    public static List<Contactcontact> getMyBoxData(Context context) {
        MyBoxDB mMyBoxDB = new MyBoxDB(context);
        List<Contactcontact> contactList = mMyBoxDB.select();
        // A null or empty result means no box is left, so the stored current box is removed as
        // well; the list, possibly null, is still returned.
        if(contactList == null || contactList.size() <= 0) {
            MyBoxShared.deleteCurrentBox(context);
        }
        return contactList;
    }
    
    public static boolean getMyBoxStatus(Context context, String Phone) {
        
        String status = "";
        if(!TextUtils.isEmpty(Phone)) {
            MyBoxDB mMyBoxDB = new MyBoxDB(context);
            Cursor MyBoxcursor = mMyBoxDB.query();
            // Linear scan that stops at the first row whose box_num equals Phone exactly, with no
            // trimming on either side.
            if (MyBoxcursor.moveToFirst()) {

                boolean flag = true;
                while (flag) {
                    
                    String box_num = MyBoxcursor.getString(MyBoxcursor.getColumnIndex("box_num"));
                    String box_status = MyBoxcursor.getString(MyBoxcursor.getColumnIndex("box_status"));
                    if(Phone.equals(box_num)) {
                        status = box_status;
                        break;
                    } else {
                        flag = MyBoxcursor.moveToNext();
                    }
                }
            }
            MyBoxcursor.close();
            if(!TextUtils.isEmpty(status) && status.equals("true")) {
                return true;
            } else if(!TextUtils.isEmpty(status) && status.equals("false")) {
                return false;
            }
        }
        
        // Reached when Phone is empty, no row matches, or the stored status is neither "true" nor
        // "false", so an unknown box counts as true.
        return true;
    }

}
