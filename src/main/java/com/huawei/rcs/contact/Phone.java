/*
 * Holds one phone number of a contact, with its data-row fields, display and service states, RCS
 * type, and optional presence, capability and search-match info. Package code fills it through the
 * protected setters. The public actions (capability requests, buddy add/remove/refuse, presence
 * rules, note name, user data) pass the number to the CapabilityApi singleton obtained from a
 * Context. User data and the buddy methods look up a PresAllInfo in the map returned by getPres(),
 * keyed by the number run through phoneNumFomat and then getOnlyUri. The buddy methods read the
 * friend relation from the cached presence first and fall back to that map only when presence is
 * null.
 */
package com.huawei.rcs.contact;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciCfg;

import java.io.Serializable;

/**
 * 号码数据类，号码分为系统联系人号码Phone 和 增强电话号码EnhancePhone号码
 *
 */
public class Phone implements Serializable{
    private static final String TAG = "Contact_Phone";

    /**
     * Data._ID
     */
    private long id;
    /**
     * Data.CONTACT_ID
     */
    private long contactId;
    /**
     * nickName
     */
    private String nickName;
    /**
     * Phone.NUMBER
     */
    private String number;
    /**
     * Phone.TYPE
     */
    private int type;
    /**
     * Phone.SORT_KEY
     */
    private String sortkey;
    /**
     * Phone.PHOTO_ID
     */
    private long photoid;
    /**
     * 联系人显示名称
     */
    private String displayname;
    /**
     * phone's info from server or DB
     */
    private Presence presence;

    /**
     * phone's real status
     */
    private int iRealStatus;
    /**
     * phone's status
     */
    private int iStatus;
    /**
    * phone 单独登陆状态
    */
    private int iServiceStatus;

    /**
    * phone is rcs user or not
    */
    private int iRCSType;

    /**
    * self-defined capability
    */
    private Capability capability;

    /**
    * search match info
    */
    private SearchMatchInfo mSearchInfo;
    /**
     * sip号码
     */
    private String sipNumber;
    /**
     * 序列号
     */
    private static final long serialVersionUID = 4577269544435216084L;

    /**
     * 构造函数
     *
     * @param number 电话号码
     */
    public Phone(String number) {
        // The number is kept exactly as passed, and getUri needs it to be non-null. Both statuses
        // start at EN_CAPQ_PRES_BUFF (255), and the RCS type starts at 255, which isRcsUser
        // reports as false until setRCSType stores 0 or 1.
        this.number = number;
        this.displayname = "";
        this.presence = null;
        this.capability = null;
        this.iStatus = Presence.EN_CAPQ_PRES_BUFF;
        this.iServiceStatus = Presence.EN_CAPQ_PRES_BUFF;
        this.iRCSType = 255;
    }

    /**
     * 获取Data._ID
     * @return Data._ID
     */
    public long getId() {
        return id;
    }

    /**
     * 设置Data._ID
     * @param id Data._ID
     */
    protected void setId(long id) {
        this.id = id;
    }

    /**
     * 获取Data.CONTACT_ID
     * @return Data.CONTACT_ID
     */
    public long getContactId() {
        return contactId;
    }

    /**
     * 设置Data.CONTACT_ID
     * @param contactId Data.CONTACT_ID
     */
    protected void setContactId(long contactId) {
        this.contactId = contactId;
    }

    /**
     * 获取nickName
     * @return nickName
     */
    public String getNickName() {
        return nickName;
    }

    /**
     * 设置nickName
     * @param nickName nickName
     */
    protected void setNickName(String nickName) {
        this.nickName = nickName;
    }


    /**
     * 获取电话号码
     * @return 电话号码
     */
    public String getNumber() {
        return number;
    }


    /**
     * 设置电话号码
     * @param number 电话号码
     */
    public void setNumber(String number) {
        this.number = number;
    }


    /**
     * 获取号码对应的uri
     * @return uri
     */
    public String getUri() {

    	// Spaces and hyphens are removed before conversion, so "138-0013 8000" becomes
    	// "13800138000". The replaceAll patterns are regexes, but " " and "-" match themselves
    	// literally here.
    	String strNUm = number.replaceAll(" ", "");
    	strNUm = strNUm.replaceAll("-", "");
        return SciCfg.adjustNumberToUriX(strNUm);
    }


    /**
     * 获取Phone.TYPE
     * @return  Phone.TYPE
     */
    public int getType() {
        return type;
    }

    /**
     * 设置Phone.TYPE
     * @param  type Phone.TYPE
     */
    protected void setType(int type) {
        this.type = type;
    }


    /**
     * 获取Phone.SORT_KEY
     * @return  Phone.SORT_KEY
     */
    public String getSortkey() {
        return sortkey;
    }

    /**
     * 设置Phone.SORT_KEY
     * @param  sortkey Phone.SORT_KEY
     */
    protected void setSortkey(String sortkey) {
        this.sortkey = sortkey;
    }

    /**
     * 获取Phone.PHOTO_ID
     * @return  Phone.PHOTO_ID
     */
    public long getPhotoid() {
        return photoid;
    }

    /**
     * 设置Phone.PHOTO_ID
     * @param  photoid Phone.PHOTO_ID
     */
    protected void setPhotoid(long photoid) {
        this.photoid = photoid;
    }

    /**
    * 设置电话本显示状态
    */
    protected void setStatus(int iStatus) {
        this.iStatus = iStatus;
    }

    /**
    * 设置电话真正的状态
    */
    protected void setRealStatus(int iRealStatus) {
        this.iRealStatus = iRealStatus;
    }

    /**
    * 设置电话单独登陆的状态
    */
    protected void setServiceStatus(int iServiceStatus) {
        this.iServiceStatus = iServiceStatus;
    }

    /**
     * 获取联系人Rcs类型
     *
     * @return RcsType
     */
    public int getRCSType() {
        return iRCSType;
    }

    /**
     * 设置联系人Rcs类型
     *
     * @param iRcsType RcsType
     */
    protected void setRCSType(int iRcsType) {
        this.iRCSType = iRcsType;
    }

    /**
     * 获取联系人Pres信息
     *
     * @return Presence
     */
    public Presence getPresence() {
        return presence;
    }

    /**
     * 设置联系人Pres
     *
     * @param presence Pres
     */
    protected void setPres(Presence presence) {
        this.presence = presence;
    }

    /**
     * 判断号码是否为Rcs用户
     *
     * @return boolean 结果，Rcs类型为0或1时返回true
     */
    public boolean isRcsUser() {
        // Only the values 0 and 1 count as RCS; the default 255 and any other value return false.
        return (this.iRCSType == 0 || this.iRCSType == 1);
    }

    /**
     * 返回电话状态
     *
     * @return status 状态
     */
    public int getStatus() {
        return iStatus;
    }

    /**
    * 返回电话真正状态
    *
    * @return value
    */
    public int getRealStatus() {
        return iRealStatus;
    }


    /**
    * 返回电话单独登陆状态
    *
    * @return value
    */
    public int getServiceStatus() {
        return iServiceStatus;
    }


    /**
    * 获取电话头像
    *
    * @return Bitmap 头像位图句柄
    */
    public Bitmap getPhoto(Context context) {
        // The context argument is not used; the photo is looked up by contactId through
        // ContactsManager, so contactId must already have been set.
        return ContactsManager.getInstance().getPhoto(contactId);

    }

    /**
     * 执行号码Rcs验证
     *
     * @return 0
     */
    public int checkRcsUser(Context context) {
        // Always returns 0; whatever the capability request produces is not reported back through
        // this return value.
        CapabilityApi.getInstance(context).requestCapabilities(this.number);
        return 0;
    }

    /**
     * 查询联系人的能力
     *
     * @return 0
     */
    public int queryCapability(Context context) {
        // Like checkRcsUser, this returns 0 regardless of the query's outcome.
        CapabilityApi.getInstance(context).optionQuery(this.number);
        return 0;

    }

   /**
     * 设置用户私有键值对
     * @param  key  键， value 值
     * @return 返回执行结果
     */
    public int setUserData(Context context, String key, Object value) {
        // The lookup key must be built the same way the getPres() map was keyed: formatted first,
        // then reduced to its URI form.
        String strId = SysApi.PhoneUtils.phoneNumFomat(this.number);
        strId = SysApi.PhoneUtils.getOnlyUri(strId);
        PresAllInfo presInfo = CapabilityApi.getInstance(context).getPres().get(strId);

        // Returns 1 when no presence entry exists for this number or the key is null, and the map
        // is left untouched.
        if (presInfo == null || key == null) {
            LogApi.d(TAG, "setUserData presInfo or key is null.");
            return 1;
        }

        // A null value removes the key rather than storing null, so setUserData(ctx, k, null) acts
        // as a delete.
        if (value != null) {
            presInfo.userDataMap.put(key, value);
        }
        else {
            presInfo.userDataMap.remove(key);
        }

        return 0;
    }

    /**
     * 获取用户私有键值对
     * @param  key  键
     * @return 返回私有键值对, 失败返回null
     */
    public Object getUserData(Context context, String key) {
        // The same key derivation as setUserData, so a value stored there is found here.
        String strId = SysApi.PhoneUtils.phoneNumFomat(this.number);
        strId = SysApi.PhoneUtils.getOnlyUri(strId);
        PresAllInfo presInfo = CapabilityApi.getInstance(context).getPres().get(strId);

        Object obj = null;
        // A missing entry, a null key and an absent key all yield null, so callers cannot tell
        // these cases apart.
        if (presInfo == null || key == null) {
            LogApi.d(TAG, "getUserData presInfo or key is null.");
            return obj;
        }

        obj = presInfo.userDataMap.get(key);
        return obj;
    }

    /**
     * 设置对端备注名
     * @param  strNoteName  备注名
     * @return 执行结果
     */
    public int setNoteName(Context context, String strNoteName) {
        return CapabilityApi.getInstance(context).setNoteName(this.number, strNoteName);
    }

    /**
     * 添加好友
     * @return 执行结果，0 成功，其他 失败
     */
    public int addBuddy(Context context) {

        // The relation defaults to 0 when there is neither cached presence nor a map entry, so
        // such a number is treated as not yet a friend.
        int iFriendRelation = 0;
        if (presence != null) {
            iFriendRelation = presence.getFriendRelation();
        }
        else {
            String strId = SysApi.PhoneUtils.phoneNumFomat(this.number);
            strId = SysApi.PhoneUtils.getOnlyUri(strId);
            PresAllInfo presInfo = CapabilityApi.getInstance(context).getPres().get(strId);
            if (presInfo != null) {
                iFriendRelation = presInfo.iFriendRelation;
            }
        }



        LogApi.i (TAG, "addBuddy iFriendRelation : " + iFriendRelation);
        // 好友关系为 1 或 2 时已是好友，无需再添加
        if ((1 == iFriendRelation) || (2 == iFriendRelation)) {
            return 0;
        }

        // The cached relation is set to 1 before the request is sent and is not rolled back
        // whatever addBuddy returns.
        if (this.presence != null) {
            this.presence.setFriendRelation(1);
        }
        // The result of CapabilityApi.addBuddy is returned unchanged to the caller.
        return CapabilityApi.getInstance(context).addBuddy(this.number);
    }

    /**
     * 删除好友
     * @return 执行结果，0 成功，其他 失败
     */
    public int rmvBuddy(Context context) {

        // Same relation lookup as addBuddy: cached presence first, then the getPres() map, else 0.
        int iFriendRelation = 0;
        if (presence != null) {
            iFriendRelation = presence.getFriendRelation();
        }
        else {
            String strId = SysApi.PhoneUtils.phoneNumFomat(this.number);
            strId = SysApi.PhoneUtils.getOnlyUri(strId);
            PresAllInfo presInfo = CapabilityApi.getInstance(context).getPres().get(strId);
            if (presInfo != null) {
                iFriendRelation = presInfo.iFriendRelation;
            }
        }

        // A removal request is sent only when the relation is 1 or 2; any other value returns 0
        // without contacting CapabilityApi.
        if ((1 == iFriendRelation) || (2 == iFriendRelation)) {
            if (this.presence != null) {
                // The cached relation is cleared to 0 before the request, independent of the
                // request's result.
                this.presence.setFriendRelation(0);
            }
            return CapabilityApi.getInstance(context).rmvBuddy(this.number);
        }

        return 0;
    }


    /**
     * 拒绝好友
     * @return 执行结果，0 成功，其他 失败
     */
    public int refuseBuddy(Context context) {
        // Same relation lookup as addBuddy and rmvBuddy.
        int iFriendRelation = 0;
        if (presence != null) {
            iFriendRelation = presence.getFriendRelation();
        }
        else {
            String strId = SysApi.PhoneUtils.phoneNumFomat(this.number);
            strId = SysApi.PhoneUtils.getOnlyUri(strId);
            PresAllInfo presInfo = CapabilityApi.getInstance(context).getPres().get(strId);
            if (presInfo != null) {
                iFriendRelation = presInfo.iFriendRelation;
            }
        }


        // 仅在好友关系为 3 时执行拒绝
        if (3 != iFriendRelation) {
            return 0;
        }
        // Unlike add and remove, the cached presence relation is not changed here.
        return CapabilityApi.getInstance(context).refuseBuddy(this.number);
    }

    /**
     * Does not use this phone's number; the target user is passed in explicitly.
     */
    public int getPresenceRules(Context context, String user){
        return CapabilityApi.getInstance(context).getPresenceRules(user);
    }

    /**
     * The cookie, URI and action are passed through to CapabilityApi unchanged; this Phone's own
     * fields are not involved.
     */
    public int putPresenceRules(Context context, long cookie, String strUri, int iAction){
        return CapabilityApi.getInstance(context).putPresenceRules(cookie, strUri, iAction);
    }

    /**
     * Like putPresenceRules, this depends only on its arguments and not on this Phone.
     */
    public int delPresenceRules(Context context, long cookie, String strUri){
        return CapabilityApi.getInstance(context).delPresenceRules(cookie, strUri);
    }


    /**
     * 获得self-defined capability
     *
     * @return capability
     */
    public Capability getCapability() {
        return capability;
    }

    /**
     * 设置 self-defined capability
     *
     * @param capability capability
     */
    protected void setCapability(Capability capability) {
        this.capability = capability;
    }

    /**
     * get display name
     *
     * @return display name
     */
    public String getDisplayname() {
        return displayname;
    }

    /**
     * set display name
     *
     * @param displayname String
     */
    protected void setDisplayname(String displayname) {
        this.displayname = displayname;
    }


    /**
     * 设置 search match info
     *
     * @param info search match info
     */
    protected void setSearchMatchInfo(SearchMatchInfo info) {
        this.mSearchInfo = info;
    }


    /**
    * 获取搜索内容在匹配内容中的起始位置
    *
    */
    public int getSearchMatchBegin() {
        // With no search info, begin and end are both 0, so callers see an empty match range.
        if (mSearchInfo == null) {
            return 0;
        }

        return mSearchInfo.getBegin();
    }

    /**
    * 获取搜索内容在匹配内容中的终止位置
    *
    */
    public int getSearchMatchEnd() {
        if (mSearchInfo == null) {
            return 0;
        }

        return mSearchInfo.getEnd();
    }

    /**
    * 获取匹配字符串,如果mSearchInfo==null,返回空字符串
    *
    */
    public String getSearchMatchContent() {
        // Returns an empty string rather than null when there is no search info, so callers can
        // use the result without a null check.
        if (mSearchInfo == null) {
            return "";
        }

        return mSearchInfo.getContent();
    }


    /**
     * set sip number
     * @param sipNumber sip number
     */
    protected void setSipNumber(String sipNumber) {
        this.sipNumber = sipNumber;
    }
    /**
     * get sip number
     *
     * @return sip number
     */
    public String getSipNumber() {
        return sipNumber;
    }
}
