/*
 * Declares the contract and data shapes for capability and presence reporting. One static Callback
 * handler, installed with setCallback, takes presence and capability notifications through its
 * sciCapqCb… methods and serves storage reads and writes through its sciCapqDb… methods. The
 * numeric constants name the status, relation, device, operation and result codes that travel in
 * the int and long fields of the nested record classes. Those record classes hold plain public
 * fields and have no behavior. Each notification record (…_NTY_INFO) has a storage counterpart
 * (…_DB_INFO) with the same fields plus cache tags.
 */
package com.huawei.sci;

public class SciCapqCb
{
	/**
	 * One handler shared by every user of this class; it starts null and holds whatever
	 * setCallback stored last.
	 */
	static Callback mCallback = null;  

	/**
	 * Every method returns an int status except sciCapqCbFindIfInContact, which answers with a
	 * boolean.
	 */
	public interface Callback
    {
        public int sciCapqCbNtyMyInfo(MY_PRES_NTY_INFO pstNtyInfo);  
        /**
         * Takes an array so one call can carry the records of several buddies;
         * sciCapqDbWriteBuddyInfo takes the same form.
         */
        public int sciCapqCbNtyBuddyInfo(BUDDY_PRES_NTY_INFO[] pstNtyInfo); 
        public int sciCapqCbNtyPeerUserInfo(long dwCookie, String pcBuddyURI, USER_INFO pstUserInfo, CAP_INFO pstCapInfo); 
        public int sciCapqCbNtyPeerCapInfo(long dwCookie, String pcBuddyURI, CAP_INFO pstCapInfo);
        public int sciCapqCbPresOperRst(long dwCookie, long dwStatCode, String pcBuddyURI, String pcMyURI, long iOperType);
        public int sciCapqCbNtyGetPhotoResult(long dwCookie, long dwStatCode, String pcBuddyURI, String pcMyURI); 
        public int sciCapqCbNtyUserDataOperResult(long dwCookie, long dwStatCode, String pcBuddyURI, String pcMyURI, long iOperType); 
        public int sciCapqCbPresenceRulesOperRst(long cookie, int ruleType, long statCode,long operType);
        public int sciCapqCbNtyRefreshOffline();
        public int sciCapqCbNtyClear();
        public int sciCapqCbRcvLoutTimestamp(String nLoutTime);
        public int sciCapqCbRcvAddBuddyReq( String pcAddNum, String pcName);
        public int sciCapqCbBatFinishNty();
        public int sciCapqDbWriteMyInfo(String pcMyURI, MY_PRES_DB_INFO pstNtyInfo);
        public int sciCapqDbWriteBuddyInfo(BUDDY_PRES_DB_INFO[] pstNtyInfo);
        public int sciCapqDbWriteUserInfo(long dwCookie, String pcBuddyURI, USER_INFO pstUserInfo, CAP_INFO pstCap);
        public int sciCapqDbWriteCapInfo(long dwCookie, String pcBuddyURI, CAP_INFO pstCapInfo);
        /**
         * Java has no out-parameters, so the array argument is a caller-owned slot that an
         * implementation can fill and the caller reads after return; sciCapqDbReadCapInfo,
         * sciCapqDbReadBuddyInfo and the outNick array of sciCapqCbFindIfInContact use the same
         * form.
         */
        public int sciCapqDbReadMyInfo(String pcMyURI, MY_PRES_DB_INFO[] pstNtyInfo); 
        public int sciCapqDbClear();
        public int sciCapqDbRefreshOffline();
        public int sciCapqDbReadCapInfo(long dwCookie, String pcBuddyURI, CAP_INFO[] pstCapInfo); 
        public int sciCapqDbReadBuddyInfo(BUDDY_PRES_DB_INFO[] pstNtyInfo);
        public int sciCapqDbReadAllBuddyInfo();
        public int sciCapqDbReadAllContactInfo();
        public boolean sciCapqCbFindIfInContact(String pcBuddyURI, String[] outNick);
    }  
    
	/**
	 * Replaces any earlier handler without notice; passing null removes the current one.
	 */
	public static void setCallback(Callback sciCallback)  
    {      
        mCallback = sciCallback;  
    }  
	
	/*RCS 授权类型*/
	public static final int USER_TYPE_RCS = (0);
	public static final int USER_TYPE_RCS_E = (1);
	public static final int USER_TYPE_RCS_RCSE_USER = (2);
	public static final int USER_TYPE_VOBB_USER = (3);
	/**
	 * 255 sits well apart from the sequential codes 0 to 3, the same value the presence, operation
	 * and auto-discovery groups below use for their last entry.
	 */
	public static final int USER_TYPE_NOT_RCS = (255);/*账号没有RCS授权，用户不可用*/

//peer 用户账号类型
	public static final long PEER_USER_TYPE_UNKNWON = 0;
	/**
	 * These are long, unlike the int USER_TYPE_* codes, so putting one into an int variable needs
	 * an explicit cast.
	 */
	public static final long PEER_USER_TYPE_ACTIVE = 1;
	public static final long PEER_USER_TYPE_PASSIVE =2;
	public static final long PEER_USER_TYPE_INDIRECT =3;
	public static final long PEER_USER_TYPE_DOUBLE =4;

    /**
     * Values 0 to 5 run without gaps and 255 is kept apart from them, so a new state can take 6
     * without colliding.
     */
    public static final int EN_CAPQ_PRES_NORMAL = (0);
    public static final int EN_CAPQ_PRES_PENDING = (1); //等待
    public static final int EN_CAPQ_PRES_ACTIVE = (2);
    public static final int EN_CAPQ_PRES_WAITING = (3);
    public static final int EN_CAPQ_PRES_DELING = (4);  //删除好友
    public static final int EN_CAPQ_PRES_BLOCK = (5);  //黑名单
    public static final int EN_CAPQ_PRES_BUFF = (255); //兜底

    public static final int EN_CAPQ_OPERATE_SUCCESS = (0); //操作成功
    public static final int EN_CAPQ_OPERATE_TIMEOUT = (1); //网络超时
    public static final int EN_CAPQ_OPERATE_NOT_RCSUSER = (2); //非RCS用户
    public static final int EN_CAPQ_OPERATE_UNKNOWN = (255); //未知 

    /*operation result*/
    public static final int EN_COPS_NTY_ADD_BUDDY_TO_GRP       = (4); /*把联系人添加到分组*/
    /**
     * The EN_COPS_NTY_* codes here, in the buddy-settings group and EN_COPS_NTY_GET_PRE_RULES
     * below share one numbering. The values 4, 6–8, 10–16 and 18–21 are each taken once, so a new
     * code needs a free value such as 5, 9 or 17 to stay distinct.
     */
    public static final int EN_COPS_NTY_ADD_BUDDY_TO_BLKGRP    = (8); /*把联系人添加到黑名单*/
    public static final int EN_COPS_NTY_SET_NICKNAME           = (11); /*设置我的昵称*/
    public static final int EN_COPS_NTY_SET_SOCIALNETWORK      = (13); /*设置我的社交网*/
    public static final int EN_COPS_NTY_SET_NOTE               = (14); /*设置个人note*/
    public static final int EN_COPS_NTY_SET_ACTIVESTATUS       = (15); /*设置活跃状态*/
  
    public static final int EN_COPS_NTY_DEL_PRE_RULES = (20);        /* 删除*/
    /*权限控制*/
    public static final int  EN_CAPQ_PRESENCE_RULES_LST_URI             = (0); /*联系人在表单url，根节点:<cp:ruleset><cp:rule id ="test">*/

    /*自动发现标志*/
    public static final int EN_CAPQ_RCS_AUTO_DISCOVERY_INIT = (0); /*空值，用户未执行在线认证操作*/
    public static final int EN_CAPQ_RCS_AUTO_DISCOVERY_FINISH = (1); /*用户已执行在线认证操作*/
    public static final int EN_CAPQ_RCS_AUTO_DISCOVERY_BUT = (255);

    /*buddy 设置*/
    public static final int EN_COPS_NTY_SET_BUDDY_NICK_NAME     = (6); /*好友重命名*/
    public static final int EN_COPS_NTY_RMV_BUDDY_FROM_GRP      = (7); /*从分组删除*/
    public static final int EN_COPS_NTY_RMV_BUDDY_FROM_BLKGRP   = (10); /*从黑名单删除*/
    public static final int EN_COPS_NTY_SET_ICON                = (16); /*好友头像更新 */
    public static final int EN_COPS_NTY_SET_HOMEPAGE               = (12); /*设置主页 */
    public static final int EN_COPS_NTY_MOD_PRE_RULES = (19);        /* <cp:rule id >*/
    public static final int EN_COPS_NTY_DEL_BUDDY_NOTIFY = (21);     /* 删除*/

  
    /*设备类型*/
    public static final int EN_SDK_PRES_BUDDY_DEVICE_UNKNOWN = 0;
    public static final int EN_SDK_PRES_BUDDY_DEVICE_IOS = 1; /*ios客户端*/
    public static final int EN_SDK_PRES_BUDDY_DEVICE_ANDROID = 2; /*android客户端*/
    public static final int EN_SDK_PRES_BUDDY_DEVICE_WIN = 3; /*win客户端*/ 

    /**
     * Declared apart from the other EN_COPS_NTY_* codes but drawn from the same numbering; no
     * other code uses 18.
     */
    public static final int EN_COPS_NTY_GET_PRE_RULES = (18);        /* 获取*/
    /*权限控制*/
    public static final int  EN_CAPQ_PRESENCE_RULES_LST_ACT_PRIVILEDGE = (1); /* 权限控制类型，根节点:<cp:ruleset><cp:rule id ="test"><my-action><active/*>*/

    
    public static final String EAB_EAB = "EAB_EAB";
	
    public static final int STAT_ONLINE              = (0); /*在线*/
    public static final int STAT_BUSY                = (1); /*忙碌*/
    public static final int STAT_AWAY                = (2); /*离开*/
    public static final int STAT_CALLING             = (3); /*呼叫中*/
    public static final int STAT_OFFLINE             = (4); /*离线*/
    public static final int STAT_MEETING             = (5); /*会议中*/
    public static final int STAT_NO_DISTURBING       = (6); /*请勿打扰*/
    public static final int STAT_REPAST              = (7); /*吃饭中*/

    /**
     * Sixteen independent flags; a new instance has each one false until it is set, so an unfilled
     * CAP reads as supporting nothing.
     */
    public static class CAP
    {
        public boolean bIsSuptIm;    /* 是否支持IM         */
        public boolean bIsSuptFt;    /* 是否支持FT         */
        public boolean bIsSuptCs;    /* 是否支持CS         */
        public boolean bIsSuptSp;    /* 是否支持SP         */
        public boolean bIsSuptPs;    /* 是否支持PS表情     */
        public boolean bIsSuptMt;    /* 是否支持APP        */
        public boolean bIsSuptNab;   /* 是否支持长名片     */
        public boolean bIsSuptVc;    /* 是否支持VC         */
        public boolean bIsSuptVs;    /* 是否支持VS         */
        public boolean bIsSuptIs;    /* 是否支持IS         */
        public boolean bIsSuptDp;    /* 是否支持DP         */
        public boolean bIsSuptAc;    /* 是否支持ac         */
        public boolean bIsSuptSms;   /* 是否支持sms        */
        public boolean bIsSuptLs;    /* 是否支持ls         */
        public boolean bIsSuptFTvHTTP;   /* 是否支持FTvHTTP*/
        public boolean bIsSuptBarCycle;  /* 是否支持大咖*/
    }
    /**
     * iUserType is long, the same type as the PEER_USER_TYPE_* constants.
     */
    public static class USER_INFO
    {
        public String pcNickName;/* 用户昵称  */
        public String pcRelNumber1;/* 关联号码  */
        public String pcRelNumber2;/* 关联号码  */
        public long  iUserType;/* 用户类型  */
    }

    /**
     * stCap is a reference that stays null until assigned, so code reading a flag through it must
     * set or check it first.
     */
    public static class CAP_INFO
    {
        public CAP stCap;/* 用户能力  */
        public int  iActiveStatus;/* 活跃状态（好友专属）,0不活跃，1活跃  */
        public int iRCSType;/* 授权类型  */
        public long iLastCheckTime;/* 检测时间戳(毫秒) */
    }

    /**
     * Matches the first nine fields of MY_PRES_DB_INFO, which adds only pcEtag and pcHDEtag; the
     * two classes share no base class, so a field added to one must be added to the other by hand.
     */
    public static class MY_PRES_NTY_INFO
    {
        public String pcMyURI;
        public String pcIconPath;/* 头像地址  */
        public String pcHDIconPath;/* 原图地址  */
        public String pcNickName;/* 昵称  */
        public String pcSocialNetwork;/* 社交网  */
        public String pcHomePage;/* 个人主页地址  */
        public String pcSelfNote;/* 个人心情短语  */
        public int iRealStatus;/* 真实状态  */
        public int iActiveStatus;/* 活跃状态（好友专属）,0不活跃，1活跃  */
    }

    /**
     * Every field here also appears in BUDDY_PRES_DB_INFO, which adds pcEtag, pcHDEtag and
     * iAutoDiscoveryFlag. With no shared supertype, converting between the two means copying field
     * by field. Assigning stCap across makes both records share one CAP object rather than copy
     * it.
     */
    public static class BUDDY_PRES_NTY_INFO
    {
        public String pcBuddyURI;
        public String pcIconPath;/* 头像地址  */
        public String pcHDIconPath;/* 原图地址  */
        public String pcNickName;/* 昵称  */
        public String pcLocalNickName;/* 本地nickname  */
        public String pcSocialNetwork;/* 社交网  */
        public String pcHomePage;/* 个人主页地址  */
		public String pcGrpName;/* 分组信息  */
        public String pcSelfNote;/* 个人心情短语  */
        public String pcMD5;/* MD5  */
        public int iRealStatus;/* 真实状态  */
        public int iFriendRelation;/* 关系类型  */
        public int iActiveStatus;/* 活跃状态（好友专属）,0不活跃，1活跃  */
        public int iDeviceType;/* 用户设备类型  */
        public int iRCSType;/* 授权类型  */
        public CAP stCap;/* 用户能力  */
        public long iLastCheckTime;//检测时间戳
    }

    public static class CAP_READ_NUMBERS_INFO
    {
        public String acNumbers;/* 用户号码  */
        public int iRCSType;/* 授权类型  */
		public long iLastCheckTime;/* 检测时间戳(毫秒) */
        /**
         * long, like the dwCookie parameters of the Callback methods.
         */
        public long dwCookie;//cookie
    }
	
	public static class MY_PRES_DB_INFO 
    {
        public String pcMyURI;
        public String pcIconPath;/* 头像地址  */
        public String pcHDIconPath;/* 原图地址  */
        public String pcNickName;/* 昵称  */
        public String pcSocialNetwork;/* 社交网  */
        public String pcHomePage;/* 个人主页地址  */
        public String pcSelfNote;/* 个人心情短语  */
        public int iRealStatus;/* 真实状态  */
        public int iActiveStatus;/* 活跃状态（好友专属）,0不活跃，1活跃  */

        /**
         * These cache tags exist only in the storage forms; a storage record filled from a
         * notification record keeps them null unless they are set separately.
         */
        public String pcEtag;/* 服务器用来缓存的标志  */
        public String pcHDEtag;/* 服务器用来缓存的标志  */
    } 

    public static class BUDDY_PRES_DB_INFO 
    {
        public String pcBuddyURI;
        public String pcIconPath;/* 头像地址  */
        public String pcHDIconPath;/* 原图地址  */
        public String pcNickName;/* 昵称  */
        public String pcSocialNetwork;/* 社交网  */
        public String pcHomePage;/* 个人主页地址  */
		public String pcGrpName;/* 分组信息  */
        public String pcSelfNote;/* 个人心情短语  */
        public String pcMD5;/* MD5  */
        public int iRealStatus;/* 真实状态  */
        public int iFriendRelation;/* 关系类型  */
        public int iActiveStatus;/* 活跃状态（好友专属）,0不活跃，1活跃  */
        public int iDeviceType;/* 用户设备类型  */

        public CAP stCap;/* 用户能力  */
 
        public String pcEtag;/* 服务器用来缓存的标志  */
        public String pcHDEtag;/* 服务器用来缓存的标志  */

        public String pcLocalNickName;/* 本地nickname  */
        public int iRCSType;/* 授权类型  */
        public int iAutoDiscoveryFlag;/* AutoDiscovery  */
        public long iLastCheckTime;//检测时间戳
    }
}
