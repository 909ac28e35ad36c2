/*
 * Keeps two friend stores: a pending list reached through NewFriendDBHelper, keyed by friend_num
 * with a friend_name and a friend_status string, and a personal friend list in the "test" table of
 * the shared DBHelper with name, phone, photo and letter columns. Each static method opens its own
 * helper and either writes rows or scans a cursor to answer a lookup. Status is kept as the text
 * "true" or "false". The personal list stores an upper-case index letter derived from the name,
 * which getMyFriend uses to sort. Two further lookups scan the device contact list by phone
 * number.
 */
package com.org.wohome.home.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.rcs.contact.Contact;
import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.ContactSummary;
import com.huawei.rcs.contact.Phone;
import com.org.wohome.home.ChineseToPinyinHelper;
import com.org.wohome.lib.tools.PhoneUtils;
import com.org.wohome.lib.tools.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NewFriendDBManager {

    /**
     * Values go to insert as given, with no trimming, unlike the Contactcontact overload.
     */
    public static void AddNewFriend(Context context,String num,String name,String Status)
    {
    	NewFriendDBHelper dbhelper = new NewFriendDBHelper(context);
        dbhelper.insert(name, num, Status);
    }
    
    public static void AddNewFriend(Context context,Contactcontact newfriend)
    {
    	// A null friend writes nothing; each non-null field is trimmed before insert, while null
    	// fields are passed on as null.
    	if(newfriend == null) return;
    	NewFriendDBHelper dbhelper = new NewFriendDBHelper(context);
    	String name = null;
    	if(newfriend.getName() != null)
    	{
    	    name = newfriend.getName().trim();
    	}
    	String phone = null;
    	if(newfriend.getPhone() != null)
    	{
    	    phone = newfriend.getPhone().trim();
    	}
    	String Status = null;
    	if(newfriend.getStatus() != null)
    	{
    	    Status = newfriend.getStatus().trim();
    	}
        dbhelper.insert(name, phone, Status);
    }
    
    public static void DeleteNewFriend(Context context,String num)
    {
    	NewFriendDBHelper dbhelper = new NewFriendDBHelper(context);
    	dbhelper.delete(num);
    }
    
    /**
     * Appending the boolean to "" stores the text "true" or "false", which getNewFriendStatus
     * later reads back.
     */
    public static void UpdataNewFriend(Context context,String num,boolean status)
    {
    	NewFriendDBHelper dbhelper = new NewFriendDBHelper(context);
    	dbhelper.update(num,status+"");
    }
    
    public static void UpdataNewFriendName(Context context,String num,String name)
    {
    	NewFriendDBHelper dbhelper = new NewFriendDBHelper(context);
    	dbhelper.upDate(num,name+"");
    }
    
    /**
     * Only rewrites the name when checkNewFriend finds the number; false means no matching row was
     * found and upDate was not called.
     */
    public static boolean UpdataNewFriend(Context context, String Phone,String name)
    {
    	boolean result = false;
    	if(checkNewFriend(context,Phone))
    	{
    		NewFriendDBHelper dbhelper = new NewFriendDBHelper(context);
        	dbhelper.upDate(Phone,name+"");
        	
        	result = true;
    	}
    	return result; 
    }
    
    /**
	 * 获取添加好友列表中信息
	 */
	public static List<Contactcontact> getNewFriendData(Context context)
	{
		NewFriendDBHelper dbhelper = new NewFriendDBHelper(context);
		List<Contactcontact> data = dbhelper.select();		
		return data;
	}
    
	//获取对应的添加好友是否注册
	public static boolean getNewFriendStatus(Context context, String Phone) {
		// Scans the pending rows up to the first exact string match on friend_num; no match, or an
		// empty phone, leaves status null.
		String status = null;
		if (!TextUtils.isEmpty(Phone)) {
			NewFriendDBHelper dbhelper = new NewFriendDBHelper(context);
			Cursor cursor = dbhelper.query();
			boolean tempflag = cursor.moveToFirst();
			while (tempflag) {
				String phone = cursor.getString(cursor.getColumnIndex("friend_num"));
				String tempstatus = cursor.getString(cursor.getColumnIndex("friend_status"));
				if (Phone.equals(phone)) {
					status = tempstatus;
					break;
				}
				tempflag = cursor.moveToNext();
			}
			cursor.close();
		}
		// Only a stored "false" yields false; "true", a missing row, an empty phone or any other
		// text all yield true, so a row saved by UpdataNewFriend(ctx, n, false) returns false.
		boolean result = true;
		if (!TextUtils.isEmpty(status) && status.equals("true")) {
			result = true;
		} else if (!TextUtils.isEmpty(status) && status.equals("false")) {
			result = false;
		} else {
			result = true;
		}
		return result;
	}
	
	//获取对应的添加好友是名字
    public static String getNewFriendName(Context context, String Phone) {
        // Returns the friend_name of the first row whose friend_num equals the phone exactly, or
        // null for an empty phone or no match.
        String name = null;
        if(!TextUtils.isEmpty(Phone))
        {
            NewFriendDBHelper dbhelper = new NewFriendDBHelper(context);
            Cursor cursor = dbhelper.query();
            boolean tempflag = cursor.moveToFirst();
            while (tempflag) {
                String phone = cursor.getString(cursor.getColumnIndex("friend_num"));
                String tempname = cursor.getString(cursor.getColumnIndex("friend_name"));
                if(Phone.equals(phone))
                {
                    name = tempname;
                    break;
                }
                tempflag = cursor.moveToNext();
            }
            cursor.close();
        }
        return name;
    }
	
    /**
     * 检测这个电话是否已经存在添加好友表中
     */
	public static boolean checkNewFriend(Context context,String Phone)
	{
	    // Numbers are matched with PhoneUtils.comparaterPhone here, not with the plain equality
	    // that the status and name lookups use.
	    boolean result = false;
	    if(!TextUtils.isEmpty(Phone))
        {
	        NewFriendDBHelper dbhelper = new NewFriendDBHelper(context);
	        Cursor cursor = dbhelper.query();
	        boolean tempflag = cursor.moveToFirst();
	        while (tempflag) {
	            String phone = cursor.getString(cursor.getColumnIndex("friend_num"));
	            if(PhoneUtils.comparaterPhone(Phone, phone))
	            {
	                result = true;
	                // The cursor is closed before the early return so a match does not leave it
	                // open.
	                cursor.close();
	                return result;
	            }
	            tempflag = cursor.moveToNext();
	        }
	        cursor.close();
        }
	    return result;
	}
	
	//查询这个电话的朋友添加了没有
    public static String checkMyFriend(Context context, String Phone) {
        // Answers with a string: "true" if any test row has exactly this phone, "false" if none,
        // and null for an empty phone.
        String result = null;
        if (!TextUtils.isEmpty(Phone)) {
            DBHelper dbhelper = DBHelper.getInstance(context);
            Cursor cursor = dbhelper.query("test", null, "phone = ? ",
                    new String[] { Phone });
            
            boolean flag = cursor.moveToFirst();
            if (flag) {
                result = "true";
            } else
                result = "false";
            cursor.close();
        }
        return result;
    }
    
    /**
     * 获取个人好友列表中信息
     */
    public static List<Contactcontact> getMyFriend(Context mContext) {
        // Builds one entry per test row with a null status, then sorts the entries by index
        // letter.
        List<Contactcontact> list = new ArrayList<Contactcontact>();

        DBHelper dbhelper = DBHelper.getInstance(mContext);
        Cursor cursor = dbhelper.query("test", null, null, null);
        boolean flag = cursor.moveToFirst();
        while (flag) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String phone = cursor.getString(cursor.getColumnIndex("phone"));
            Contactcontact newgroupperson = new Contactcontact(name, phone, null);
            String letter = cursor.getString(cursor.getColumnIndex("letter"));
            // A stored letter is kept only if Util.isVailable accepts it and it is one capital A
            // to Z; any other value files the entry under "#".
            if ((Util.isVailable(letter)) && letter.matches("[A-Z]"))
                newgroupperson.setFirstLetter(letter);
            else
                newgroupperson.setFirstLetter("#");
            
            list.add(newgroupperson);

            flag = cursor.moveToNext();
        }
        cursor.close();

        try {
            // 排序
            Comparator<Contactcontact> comparator = new Comparator<Contactcontact>() {
                public int compare(Contactcontact s1, Contactcontact s2) {
                    if (s1.getFirstLetter().equals("#")) {
                        return s2.getFirstLetter().equals("#") ? 0 : 1;
                    } else if (s2.getFirstLetter().equals("#")) {
                        return -1;
                    } else {
                        return s1.getFirstLetter().compareTo(s2.getFirstLetter());
                    }
                }
            };
            // If sorting throws, the exception is dropped and the list is returned in cursor
            // order.
            Collections.sort(list, comparator);
        } catch (Exception e) {
        }

         return list;
    }
    
    //添加好友信息
    public static void AddFriend(Context mContext, String name,String phone)
	{
		// Only the first character is converted. For example, pinyin "zhang" gives "Z", while
		// "unknown", a non A-Z start or an empty name gives "#".
		String pinyin = Util.isVailable(name) ? ChineseToPinyinHelper.getInstance().getPinyin(name.trim().substring(0,1)) : null;
		// Stays "#" unless the pinyin starts with a letter from A to Z and is not the word
		// "unknown".
		String firstletter = "#";
    	if(pinyin!=null&&pinyin.length()>=1)
    	{
    		String letter = pinyin.substring(0,1).toUpperCase();
    		if(letter.matches("[A-Z]")&&!"unknown".equals(pinyin))
    			firstletter = letter;
    	}
    	
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("phone", phone);
		//头像字段赋空
		values.put("photo", "");
		values.put("letter", firstletter);
		DBHelper dbhelper = DBHelper.getInstance(mContext);
		// Each call inserts a new row; this method does not look for an existing row with the same
		// phone.
		dbhelper.insert("test", values);
	}
    
	//更新添加好友信息
	public static void UpdataMyFriend(Context mContext, String name,String phone)
	{
		// Unlike AddFriend, there is no availability check, so name must be non-null with at least
		// one non-space character or substring throws.
		String pinyin = ChineseToPinyinHelper.getInstance().getPinyin(name.trim().substring(0,1));
		String firstletter = "#";
    	if(pinyin!=null&&pinyin.length()>=1)
    	{
    		String letter = pinyin.substring(0,1).toUpperCase();
    		if(letter.matches("[A-Z]")&&!"unknown".equals(pinyin))
    			firstletter = letter;
    	}
    	
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("letter", firstletter);
		DBHelper dbhelper = DBHelper.getInstance(mContext);
		// Rewrites name and letter on every test row whose phone equals the argument exactly, and
		// photo is left as it is.
		dbhelper.update("test",values, "phone = ?",new String[]{phone});
	}
	
    //检查号码是否在联系人列表中
    public static Boolean getPhoneFriend(Context context,String phone) {
        // Returns true on a match, false when no contact matches and null when the phone is empty.
        if (!TextUtils.isEmpty(phone)) {
            List<ContactSummary> summarys = ContactApi.getContactSummaryList(1);
            Contact contact = null;
            Phone mPhone = null;
            for(int i = 0 ; i <  summarys.size(); i++) {
                contact = ContactApi.getContact(summarys.get(i).getContactId());
                // Contacts without numbers are skipped, and only each contact's first number is
                // trimmed and compared by exact equality.
                if (contact.getPhones().isEmpty()) continue;
                mPhone = (Phone) contact.getPhones().get(0);
                String number = mPhone.getNumber();
                String hsonlyNumber = number.trim();
                if(phone.equals(hsonlyNumber)){
                    return true;
                }
            }
           return false;
        }
        return null;
    }
    
    //获取联系人列表中对应号码的名字
    public static String getPhoneFriendName(Context context,String phone) {
        // Same scan as getPhoneFriend, but returns the matching summary's display name, and an
        // empty string for no match or an empty phone.
        if (!TextUtils.isEmpty(phone)) {
            List<ContactSummary> summarys = ContactApi.getContactSummaryList(1);
            Contact contact = null;
            Phone mPhone = null;
            for(int i = 0 ; i <  summarys.size(); i++) {
                contact = ContactApi.getContact(summarys.get(i).getContactId());
                if (contact.getPhones().isEmpty()) continue;
                mPhone = (Phone) contact.getPhones().get(0);
                String number = mPhone.getNumber();
                String hsonlyNumber = number.trim();
                if(phone.equals(hsonlyNumber)){
                    return summarys.get(i).getDisplayName().toString();
                }
            }
            return "";
        }
        return "";
    }
	
}
