/*
 * Exposes the contact table as SynchronousContact objects. Every method reloads all rows through
 * DB_ContactManger.rawQuery, so results reflect the table at call time rather than the cached
 * list.
 */
package com.org.wohome.activity.home.Database;

import android.content.Context;

import com.org.wohome.library.data.entity.SynchronousContact;
import com.org.wohome.library.tools.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

public class FriendManager {
	

	    public static List<SynchronousContact> getMyFriendData(Context context){
	    	// Uses rawQuery, so the result is unsorted and the shared cache is left untouched.
	    	List<Contactcontact> list = (List<Contactcontact>) DB_ContactManger.getInstance().rawQuery();
	    	List<SynchronousContact> synclist = new ArrayList<SynchronousContact>();
	    	for(Contactcontact list1 : list){
	    		synclist.add(new SynchronousContact(list1));
	    	}
	         
	        return synclist;
	    }
	    
	    public static boolean isExistMyFriendData(Context context){
	        List<SynchronousContact> allMyData = getMyFriendData(context);
	        
	        if(allMyData != null && allMyData.size()> 0){
	            return true;
	        }else{
	            return false;
	        }
	    }
	    
	   public static String getExitFriendNumber(Context contex,String phone){
		   String mExitFriendNumber = null;
		   List<SynchronousContact> allMyData = getMyFriendData(contex);
	        
	        if(allMyData != null && allMyData.size() > 0){
	        	for(SynchronousContact contact : allMyData){
	        		// Returns the trimmed stored number of the first row whose phone matches, or
	        		// null when none match.
	        		if(contact != null && PhoneUtils.comparaterPhone(phone, contact.getPhone().trim())){
	        			mExitFriendNumber = contact.getPhone().trim();
	        		    break;
	        		}
	        	}
	        }  
	        return mExitFriendNumber;
	    }

}
