// Stand-in for the RCS SDK's CapabilityApi (not in the tree): in-process capability, presence, stranger and own-profile state.
package com.huawei.rcs.contact;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.system.SysApi;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The maps are keyed by only-URI (SysApi.PhoneUtils.getOnlyUri), take a null key like the
 * callers' unchecked lookups do, and are returned live. Nothing plays
 * the network in-process: a number's capability and presence are known once a test or run puts a
 * BO_Capability or PresAllInfo for it, as the network's answer would. Requests that only go to the
 * network (capability queries, presence rules, note names) are accepted with 0.
 */
public class CapabilityApi {
    private static CapabilityApi instance;

    private Context context;
    private Map<String, BO_Capability> capabilities = Collections.synchronizedMap(new HashMap<String, BO_Capability>());
    private Map<String, PresAllInfo> pres = Collections.synchronizedMap(new HashMap<String, PresAllInfo>());
    private Map<String, BO_Recommend> recommends = Collections.synchronizedMap(new HashMap<String, BO_Recommend>());
    private Map<String, BO_Phone> strangers = Collections.synchronizedMap(new HashMap<String, BO_Phone>());
    private Map<Long, String> strangerIds = Collections.synchronizedMap(new HashMap<Long, String>());
    /** Own profile items by Presence.TYPE_*, read through ContactApi.getMyInfo(). */
    Presence myPresence = new Presence();
    private Bitmap myIcon;

    private CapabilityApi(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CapabilityApi getInstance(Context context) {
        if (instance == null) {
            instance = new CapabilityApi(context);
        }
        return instance;
    }

    /**
     * Private status is not offered, so CapqUtil derives the status from capability and relation.
     */
    public static boolean getIsSuptPrvStatus() {
        return false;
    }

    public Map<String, BO_Capability> getCapabilities() {
        return capabilities;
    }

    public Map<String, PresAllInfo> getPres() {
        return pres;
    }

    public Map<String, BO_Recommend> getRecommends() {
        return recommends;
    }

    public Map<String, BO_Phone> getStranger() {
        return strangers;
    }

    /** Stranger contact id (negative) to only-URI. */
    public Map<Long, String> getStrangerId() {
        return strangerIds;
    }

    /**
     * A number that is in neither the address book nor the recommend list gets a stranger phone
     * once, with contact ids -1, -2, ... in order of first sight.
     */
    public synchronized void addStranger(String number) {
        String uri = onlyUri(number);
        if (uri == null || uri.trim().equals("") || strangers.containsKey(uri)) {
            return;
        }
        long id = -(strangerIds.size() + 1);
        strangers.put(uri, new BO_Phone(id, id, 0, number, "", 0, "", 0));
        strangerIds.put(id, uri);
    }

    /**
     * A number that left the address book is recommended; the recommendation carries no nickname.
     */
    public void addRecommend(String uri) {
        if (uri == null) {
            return;
        }
        recommends.put(uri, new BO_Recommend(uri, ""));
    }

    public void rmvRecommend(String uri) {
        if (uri == null) {
            return;
        }
        recommends.remove(uri);
    }

    public void clearBuddyIcon(String uri) {
        PresAllInfo presInfo = pres.get(uri);
        if (presInfo != null) {
            presInfo.strIconPath = null;
        }
    }

    public void requestCapabilities(String number) {
    }

    public void optionQuery(String number) {
    }

    /**
     * The request is sent and the relation becomes 1 (requested) until the peer answers.
     */
    public int addBuddy(String number) {
        presenceOf(number).iFriendRelation = 1;
        return 0;
    }

    public int rmvBuddy(String number) {
        presenceOf(number).iFriendRelation = 0;
        return 0;
    }

    public int refuseBuddy(String number) {
        presenceOf(number).iFriendRelation = 0;
        return 0;
    }

    public int setNoteName(String number, String noteName) {
        return 0;
    }

    public int getPresenceRules(String user) {
        return 0;
    }

    public int putPresenceRules(long cookie, String uri, int action) {
        return 0;
    }

    public int delPresenceRules(long cookie, String uri) {
        return 0;
    }

    public Bitmap getMyIcon() {
        return myIcon;
    }

    /**
     * Stores the photo as the own icon and reports success for item type Presence.TYPE_PHOTO.
     */
    public int uploadMyIcon(Bitmap bitmap) {
        myIcon = bitmap;
        sendMyInfoResult(Presence.TYPE_PHOTO);
        return MyInfo.UPDATE_ITEM_SUCCESS;
    }

    public int uploadMyInfo(long itemType, String value) {
        myPresence.setPresToHashMap((int) itemType, value);
        sendMyInfoResult(itemType);
        return MyInfo.UPDATE_ITEM_SUCCESS;
    }

    private void sendMyInfoResult(long itemType) {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        Intent result = new Intent("com.huawei.rcs.contact.UPDATE_MYINFO_RESULT");
        result.putExtra("operate_statcode", 0L);
        result.putExtra("PARAM_MYINFO_TYPE", itemType);
        lbm.sendBroadcast(result);
        lbm.sendBroadcast(new Intent("com.huawei.rcs.capability.MYINFO_CHANGED"));
    }

    private PresAllInfo presenceOf(String number) {
        String uri = onlyUri(number);
        PresAllInfo presInfo = pres.get(uri);
        if (presInfo == null) {
            presInfo = new PresAllInfo();
            pres.put(uri, presInfo);
        }
        return presInfo;
    }

    private static String onlyUri(String number) {
        return SysApi.PhoneUtils.getOnlyUri(SysApi.PhoneUtils.phoneNumFomat(number));
    }
}
