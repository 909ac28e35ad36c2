/*
 * Maintains the local contact table ("test") through DBHelper and keeps a sorted, shared in-memory
 * copy of it in mTotalContacts. Writes (add, update, delete, update_GroupName) go straight to the
 * table and do not touch the cache; only query(null) rebuilds it, and
 * getTotalContacts/getAllContacts run that rebuild lazily when the cache is empty. Lookups by
 * number either re-read the table (searchByNumber) or read the cache (searchNameByNumber,
 * isExistContact, search, getContactListFormGroup). Group rows are stored like contacts, with
 * member numbers joined by "、" in the phone column, and most number lookups skip them.
 */
package com.org.wohome.activity.home.Database;

import android.content.ContentValues;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.org.wohome.activity.home.ChineseToPinyinHelper;
import com.org.wohome.library.logic.LoginManager;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.tools.ContactPhotoUtil;
import com.org.wohome.library.tools.NumberUtils;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.MyApplication;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 联系人数据库管理类
 *  
 */
public class DB_ContactManger {
    public static final String TAG = "WoHome_DB";
    /**
     * Static handle shared by every instance; the constructor closes any previous handle before
     * opening a new one, and getInstance rebuilds the singleton whenever this is null.
     */
    private static SQLiteDatabase database = null;
    private static DB_ContactManger sInstance = null;
    private DBHelper dbHelper;
    
    public static final String TYPE_CONTACT = "contact";
    public static final String TYPE_GROUP = "group";

    /**
     * Shared cache of all contacts, sorted with "#" entries last. query(null) replaces the whole
     * list object, so a reference taken earlier keeps the old contents.
     */
    public static List<Contactcontact> mTotalContacts = new LinkedList<Contactcontact>();
    
    /** 获取数据库管理类的实例
     * @return 数据库管理类的实例
     */
    public synchronized static DB_ContactManger getInstance() {
        // A new instance is also made when database is null, so the singleton and its writable
        // handle are recreated together.
        if (null == sInstance || null == database) {
            sInstance = new DB_ContactManger();
        }
        return sInstance;
    }

    public DB_ContactManger() { 
        dbHelper = DBHelper.getInstance(MyApplication.getAppContext());
        // Closing first keeps only one writable handle open through this static field when a
        // second instance is built.
        if (database != null) {
            database.close();
        }
        database = dbHelper.getWritableDatabase();
    }

    /** 添加一个联系人
     * @param Obj 联系人对象
     * @return 是否添加成功
     */
    public boolean add(String type, Object Obj) {
        boolean flag = false;
        DebugLogs.i(TAG, "DB_ContactManger -> add Contact ... ");

        if (null != Obj) {
            Contactcontact contact = (Contactcontact) Obj;

            String name = contact.getName();
            String phone = contact.getPhone();
            String photo = contact.getPhoto();
            String letter = "";

            // Only the first character of the name is passed to the pinyin helper, so the letter
            // depends on that character alone; an empty or missing name goes straight to "#".
            String strPinyin = StringUtils.isUnEmpty(name) ? name.substring(0, 1) : "";
            String firstPinyin = strPinyin.isEmpty() ? null : ChineseToPinyinHelper.getInstance().getPinYinHeadChar(strPinyin);

            if (Util.isVailable(firstPinyin)) {
                letter = firstPinyin.substring(0, 1).toUpperCase();
                // Bucket rule: a head string "b..." gives "B", while one starting with a digit or
                // symbol gives "#". "unknown" would otherwise pass as "U", so it is forced to "#"
                // explicitly.
                if (!letter.matches("[A-Z]") || "unknown".equals(firstPinyin)) {
                    letter = "#";
                }
            } else {
                letter = "#";
            }

            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("phone", phone);
            values.put("photo", photo);
            values.put("letter", letter);
            // The returned flag is set once this call returns; the insert's own result is not
            // read.
            DBHelper.getInstance(MyApplication.getAppContext()).insert("test", values);

            DebugLogs.i(TAG, "DB_ContactManger -> contact add success ... ");
            flag = true;
        }
        return flag;
    }

    /** 删除一个联系人
     * @param id 联系人号码
     * @return 是否删除成功
     */
    public boolean delete(String id) {
        DebugLogs.i(TAG, "DB_ContactManger -> delete Contact ... ");

        boolean flag = false;
        // The number is first resolved to a stored row through searchByNumber, so the delete uses
        // the exact stored phone string rather than the caller's formatting. Group rows are never
        // found this way.
        Contactcontact contact = searchByNumber(id);
        if (null == contact) {
            DebugLogs.i(TAG, "DB_ContactManger -> contact is not exit ... ");
            flag = false;
        } else {
            String phone = contact.getPhone();
            DBHelper.getInstance(MyApplication.getAppContext()).delete("test", "phone", phone);
            DebugLogs.i(TAG, "DB_ContactManger -> contact delete success ... ");
            flag = true;
        }
        return flag;
    }

    /** 更新一个联系人
     * @param id 其联系人号码
     * @param Obj 其联系人对象
     * @return 是否更新成功
     */
    public boolean update(String id, Object Obj) {
        boolean flag = false;
        DebugLogs.i(TAG, "DB_ContactManger -> update Contact ... ");

        if (null != Obj) {
            Contactcontact contact = (Contactcontact) Obj;
            // Only an existing non-group contact can be updated; the row is located by its stored
            // phone, found through the same fuzzy number match as delete.
            Contactcontact mContact = searchByNumber(id);
            if (null == mContact) {
                DebugLogs.i(TAG, "DB_ContactManger -> contact is not exit ... ");
                flag = false;
            } else {
                ContentValues values = new ContentValues();
                // Fields left empty in Obj are not written, so a name-only update keeps the stored
                // phone and photo.
                if (StringUtils.isUnEmpty(contact.getName())) {
                    values.put("name", contact.getName());
                    values.put("letter", StringUtils.getFirstLetter(contact.getName()));
                }
                if (StringUtils.isUnEmpty(contact.getPhone())) {
                    values.put("phone", contact.getPhone());
                    // Any phone change also assigns a new random default portrait.
                    String image = ContactPhotoUtil.setRandomPortrait(); // 随机默认头像
                    values.put("photo", image);
                }

                // The match uses the old stored phone, so the row is still found when the phone
                // itself is being changed.
                DBHelper.getInstance(MyApplication.getAppContext()).update("test", values, "phone = ?",
                        new String[] { mContact.getPhone() });

                DebugLogs.i(TAG, "DB_ContactManger -> contact update success ... ");
                flag = true;
            }
        }
        return flag;
    }

    /** 按关键字查询联系人，关键字为空时查询全部联系人
     * @param id 查询的关键字（姓名或号码）
     * @return 返回联系人集合
     */
    public Object query(String id) {
        DebugLogs.i(TAG, "DB_ContactManger -> query Contact ... ");
        try {
            List<Contactcontact> mContacts = null;
            // An empty keyword loads every row and also refreshes mTotalContacts; a non-empty
            // keyword returns matches only and leaves the cache alone.
            if (StringUtils.isEmpty(id)) {
                mContacts = new LinkedList<Contactcontact>();
                Cursor cursor = DBHelper.getInstance(MyApplication.getAppContext()).query("test", null, null, null);
                boolean next = cursor.moveToFirst();
                while (next) {
                    Contactcontact contact = new Contactcontact(cursor.getString(cursor.getColumnIndex("name")),
                            cursor.getString(cursor.getColumnIndex("phone")), cursor.getString(cursor.getColumnIndex("photo")));

                    String letter = cursor.getString(cursor.getColumnIndex("letter"));
                    // A stored letter outside A–Z (or a missing one) is normalised to "#" so the
                    // comparator below sees only those two kinds of value.
                    if (Util.isVailable(letter) && letter.matches("[A-Z]")) {
                        contact.setFirstLetter(letter);
                    } else {
                        contact.setFirstLetter("#");
                    }
                    mContacts.add(contact);
                    next = cursor.moveToNext();
                }
                cursor.close();
                // "#" sorts after every letter and letters sort ascending; for example letters B,
                // #, A come out as A, B, #. Collections.sort is stable, so rows with the same
                // letter keep cursor order.
                Collections.sort(mContacts, new Comparator<Contactcontact>() {
                    public int compare(Contactcontact mContact1, Contactcontact mContact2) {
                        if (mContact1.getFirstLetter().equals("#")) {
                            return mContact2.getFirstLetter().equals("#") ? 0 : 1;
                        } else if (mContact2.getFirstLetter().equals("#")) {
                            return -1;
                        } else {
                            return mContact1.getFirstLetter().compareTo(mContact2.getFirstLetter());
                        }
                    }
                });
                // Replaces the cache with the freshly sorted list.
                mTotalContacts = mContacts;
            } else {

                mContacts = new LinkedList<Contactcontact>();
                // 转义单引号，避免关键字破坏查询语句
                String keyword = id.replace("'", "''");
                Cursor cursor = DBHelper.getInstance(MyApplication.getAppContext()).query("test", null,
                        "name like " + "'%" + keyword + "%'" + " or " + "phone like " + "'%" + keyword + "%'", null);
                boolean next = cursor.moveToFirst();
                while (next) {
                    Contactcontact contact = new Contactcontact(cursor.getString(cursor.getColumnIndex("name")),
                            cursor.getString(cursor.getColumnIndex("phone")), null);

                    String letter = cursor.getString(cursor.getColumnIndex("letter"));

                    if (letter != null && letter.matches("[A-Z]")) {
                        contact.setFirstLetter(letter);
                    } else {
                        contact.setFirstLetter("#");
                    }
                    mContacts.add(contact);
                    next = cursor.moveToNext();
                }
                cursor.close();
                Collections.sort(mContacts, new Comparator<Contactcontact>() {
                    public int compare(Contactcontact mContact1, Contactcontact mContact2) {
                        if (mContact1.getFirstLetter().equals("#")) {
                            return mContact2.getFirstLetter().equals("#") ? 0 : 1;
                        } else if (mContact2.getFirstLetter().equals("#")) {
                            return -1;
                        } else {
                            return mContact1.getFirstLetter().compareTo(mContact2.getFirstLetter());
                        }
                    }
                });
            }
            return mContacts;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }
    
    /**
     * Reads every row like query(null), but without sorting and without touching mTotalContacts;
     * rows keep the order the cursor returns.
     */
    public Object rawQuery(){
        List<Contactcontact> mContacts = new ArrayList<Contactcontact>();

        String letter;
        String sql = "select * from test";
        Cursor cursor = DBHelper.getInstance(MyApplication.getAppContext()).rawQuery(sql, null); // 所以无条件查询，对数据的顺序没有限制
        boolean next = cursor.moveToFirst();
        while (next) {
            Contactcontact contact = new Contactcontact(cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("phone")), null);
            letter = cursor.getString(cursor.getColumnIndex("letter"));
            // A null letter is mapped to "#" before matches() is called on it.
            if(letter == null){
                letter = "#";
            }
            if (letter.matches("[A-Z]")) {
                contact.setFirstLetter(letter);
            } else {
                contact.setFirstLetter("#");
            }
            mContacts.add(contact);
            next = cursor.moveToNext();
        }
        cursor.close();
        return mContacts;
    }

    /**
     *  update group name                  
     */
    public boolean update_GroupName(String phone, String name) {
        Contactcontact contact = new Contactcontact();
        contact.setName(name);

        // update() goes through searchByNumber, which skips group rows, so for a group key joined
        // by "、" it returns false and the fallback below runs.
        boolean update = update(phone, contact);
        if (!update && phone != null && phone.contains("、") && StringUtils.isUnEmpty(name)) {
            // The group row is located by comparing member number sets through lookForIndex over
            // the full, freshly loaded list, and then updated by its exact stored phone.
            List<Contactcontact> list = (List<Contactcontact>) query(null);
            int index = lookForIndex(list, phone);
            if (index >= 0) {
                ContentValues values = new ContentValues();
                values.put("name", name);
                values.put("letter", StringUtils.getFirstLetter(name));
                DBHelper.getInstance(MyApplication.getAppContext()).update("test", values, "phone = ?",
                        new String[] { list.get(index).getPhone() });
                update = true;
            }
        }
        return update;
    }

    /** 初始化所有的联系人
     */
    public void initTotalContacts() {
        // The old list is emptied in place before query(null) installs a new one, so the cache
        // stays empty if the reload fails.
        if (null != mTotalContacts) {
            mTotalContacts.clear();
        } else {
            mTotalContacts = new LinkedList<Contactcontact>();
        }
        query(null);
    }
    
    public List<Contactcontact> getTotalContacts() {
        List<Contactcontact> myList = null;
        // A null or empty cache triggers a full reload, so with an empty table every call goes
        // back to the database.
        if(null == mTotalContacts || mTotalContacts.isEmpty()){
            initTotalContacts();
            myList = mTotalContacts;
        }else{
            myList = mTotalContacts;
        }
        return myList;
    }

    /** 获取全部的联系人
     * @return 全部联系人的集合
     */
    public List<Contactcontact> getAllContacts() {
        List<Contactcontact> myList = null;
        // Same lazy-load behaviour as getTotalContacts.
        if(null == mTotalContacts || mTotalContacts.isEmpty()){
            initTotalContacts();
            myList = mTotalContacts;
        }else{
            myList = mTotalContacts;
        }
        return myList;
    }

    /** 通过号码查找在数据库中是否有对应的联系人
     * @param number 电话号码
     * @return 返回查到的联系人
     */
    public Contactcontact searchByNumber(String number) {
        // Returns the first contact whose phone matches by PhoneUtils.comparaterPhone, read afresh
        // (which also renews the cache), so rows added or edited since the last load are found. It
        // returns null if the table is empty or nothing matches.
        List<Contactcontact> list = (List<Contactcontact>) query(null);
        if (list == null || list.isEmpty()) {
            return null;
        }

        for (Contactcontact contact : list) {
            if (contact == null) {
                continue;
            }

            // Rows with an empty phone and group rows (phone containing "、") are skipped, so only
            // single contacts can match.
            if (!StringUtils.isUnEmpty(contact.getPhone()) || contact.getPhone().contains("、")) { // 去掉群的情况
                continue;
            }

            if (PhoneUtils.comparaterPhone(contact.getPhone(), number)) {
                return contact;
            }
        }

        return null;
    }

    /** 通过电话号码搜索联系人名字
     * @param number 需要查找的电话号码
     * @return 返回查找到的联系人名字
     */
    public String searchNameByNumber(String number) {
        DebugLogs.i(TAG, "DB_ContactManger -> search Name By Number : number = " + number);

        // Works from the cache, so contacts written since the last query(null) may not be seen.
        List<Contactcontact> list = getTotalContacts();
        if (list == null || list.isEmpty()) {
            return PhoneUtils.getReasonablePhoneNumber(number);
        }
      DebugLogs.d(TAG,"searchNameByNumber -> list size is = " + list.size() );

        for (Contactcontact contact : list) {
            if (contact == null) {
                continue;
            }

            if (!StringUtils.isUnEmpty(contact.getPhone()) || contact.getPhone().contains("、")) { // 去掉群的情况
                continue;
            }

            if (PhoneUtils.comparaterPhone(number, contact.getPhone())) {
                String name;
                // A matched contact without a name falls back to its own stored number, formatted;
                // an unmatched number is formatted the same way.
                if (StringUtils.isUnEmpty(contact.getName())) {
                    name = contact.getName();
                    DebugLogs.d(TAG,"searchNameByNumber -> name = "+contact.getName() );
                    return name;
                }

                name = PhoneUtils.getReasonablePhoneNumber(contact.getPhone());
                DebugLogs.d(TAG,"searchNameByNumber -> name = "+PhoneUtils.getReasonablePhoneNumber(contact.getPhone()) );
                return name;
            }
        }

        DebugLogs.d(TAG,"searchNameByNumber -> name = "+ PhoneUtils.getReasonablePhoneNumber(number));
        return PhoneUtils.getReasonablePhoneNumber(number);
    }

    public Boolean isExistContact(String number){
        // Unlike searchNameByNumber, this loop does not skip group rows or null entries.
        List<Contactcontact> contactList = getTotalContacts();
        
        if (contactList == null || contactList.isEmpty()) {
            return false;
        }
        
        for(Contactcontact contact : contactList){
            if(PhoneUtils.comparaterPhone(number, contact.getPhone())){
                return true;
            }
        }
        return false;
    }
    
    public String setRandomPortrait() {
        
        TypedArray arryimage = MyApplication.getAppContext().getResources().obtainTypedArray(R.array.default_photos_ids);
        // The index is uniform over [0, length); with 8 default photos it is 0 to 7. It is stored
        // as a string and turned back into a drawable by getRandomPortrait.
        int i = (int) (Math.random() * arryimage.length());
        arryimage.recycle();
        
        return String.valueOf(i);
    }
    
    public int getRandomPortrait(String strResourceId){
    	int resource = R.drawable.default_photo_1;
    	if(!StringUtils.isEmpty(strResourceId)){
    		TypedArray arryimage = MyApplication.getAppContext().getResources().obtainTypedArray(R.array.default_photos_ids);
    		
    		int i = StringUtils.parseInt(strResourceId);
    		// Only indexes below the array length are looked up; for example "9" with 8 photos
    		// keeps default_photo_1.
    		if(arryimage.length() > i){
 			resource = arryimage.getResourceId(i, R.drawable.default_photo_1);
 		}
 		arryimage.recycle();
        }
    	return resource;
    }
    

    /** 获取群中的所有成员
     * @param group 群
     * @return 群中的所有成员
     */
    public List<Contactcontact> getContactListFormGroup(Contactcontact group) {
        List<Contactcontact> contactList = null;
        if (group == null) {
            return null;
        }

        contactList = new ArrayList<Contactcontact>();
        // A group's phone field holds its member numbers joined by "、".
        String[] numberArray = group.getPhone().split("、");
        if (numberArray == null) {
            return null;
        }
        List<Contactcontact> allContactList = getTotalContacts();
        for (String number : numberArray) {
            if (StringUtils.isEmpty(number)) {
                continue;
            }

            boolean isExist = false;
            Contactcontact oneContact = null;
            for (int i = 0; i < allContactList.size(); i++) {
                // Members are matched by exact string equality against cached entries, not by the
                // fuzzy phone comparison used elsewhere.
                if (number.equals(allContactList.get(i).getPhone())) {
                    isExist = true;
                    oneContact = allContactList.get(i);
                    break;
                }
            }
            if (isExist && oneContact != null) {
                contactList.add(oneContact);
            } else {
                // An unknown member becomes a placeholder whose name is its number and whose photo
                // index is "0".
                contactList.add(new Contactcontact(number, number, "0"));
            }
        }
        return contactList;
    }

    /** 创建组播消息中成员列表
     * @param List<String> members 组播消息解析后得到的成员号码集合
     * @return 创建的成员集合
     */
    public List<Contactcontact> createGroupMembers(List<String> members) {
        DebugLogs.d(TAG, "createGroupMembers -> members : " + members);
        if (members == null || members.isEmpty()) {
            return null;
        }
        List<Contactcontact> contactList = new ArrayList<Contactcontact>();
        Contactcontact contact;
        for (String number : members) {
            // Each member lookup re-reads the whole table through searchByNumber.
            contact = searchByNumber(number);
            if (contact != null) {
                contactList.add(contact);
            } else {
                contactList.add(new Contactcontact(number, number, "0"));
            }
        }

        if (contactList != null) {
            // The current user is always put first, named "我", with the last login name in the
            // phone field.
            Contactcontact curUser = new Contactcontact("我", LoginManager.getInstance().getLastUserName(), "0");
            contactList.add(0, curUser);
        }
        DebugLogs.d(TAG, "createGroupMembers -> contactList : " + contactList);
        return contactList;
    }

    /** 查询号码在联系人集合中的索引
     * @param mContactList 联系人集合
     * @param DBnum 要查找的号码
     * @return 找到的索引，未找到时返回-1
     */
    public int lookForIndex(List<Contactcontact> mContactList, String DBnum) {
        if (StringUtils.isEmpty(DBnum) || mContactList == null || mContactList.isEmpty()) {
            return -1;
        }
        // A key containing "、" is treated as a group and matched only against group rows; any
        // other key is matched only against single-number rows.
        if (DBnum.contains("、")) {
            String[] numbers1 = DBnum.split("、");

            DebugLogs.d(TAG, "numbers1 : " + DBnum);

            for (int i = 0; i < mContactList.size(); i++) {
                String DBNumbers = mContactList.get(i).getPhone();
                if (DBNumbers.contains("、")) {
                    String[] numbers2 = DBNumbers.split("、");

                    DebugLogs.d(TAG, "numbers2 : " + DBNumbers);

                    // The first group row whose member list NumberUtils.compareNumbers accepts is
                    // returned.
                    if (NumberUtils.compareNumbers(numbers1, numbers2)) {
                        return i;
                    }
                }
            }
        } else {
            for (int j = 0; j < mContactList.size(); j++) {
                String number = mContactList.get(j).getPhone();
                if (number != null && !number.contains("、")) {

                    // Single numbers match on their last eight digits as judged by
                    // NumberUtils.compareLastEightNumber.
                    if (NumberUtils.compareLastEightNumber(number, DBnum)) {
                        return j;
                    }
                }
            }
        }

        return -1;
    }

    public List<Contactcontact> search(String num) {
        List<Contactcontact> searchContact = new ArrayList<Contactcontact>();
        List<Contactcontact> AllContact = getTotalContacts();
        for (int i1 = 0; i1 < AllContact.size(); i1++) {

            // Entries with a name are matched on the name only; the phone is checked only when the
            // name is null.
            if (AllContact.get(i1).getName() != null) {
                if (AllContact.get(i1).getName().contains(num)) {
                    searchContact.add(AllContact.get(i1));
                }
            } else {
                if (AllContact.get(i1).getPhone() != null && AllContact.get(i1).getPhone().contains(num)) {
                    searchContact.add(AllContact.get(i1));
                }

            }

        }

        return searchContact;
    }
}
