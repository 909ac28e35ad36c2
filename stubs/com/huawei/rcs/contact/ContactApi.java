// Stand-in for the RCS SDK's ContactApi (not in the tree): the app's view of the phone's address book (Android's contacts provider, read by ContactsManager) with RCS state.
package com.huawei.rcs.contact;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.rcs.system.SysApi;

import java.util.ArrayList;
import java.util.List;

/**
 * List types follow ContactsManager: 1 (CONTACT) all contacts, 2 (RCS) RCS users, 3 (ONLINE) RCS
 * users with status 0.
 */
public final class ContactApi {
    private static Context context;
    private static MyInfo myInfo;

    private ContactApi() {
    }

    /**
     * May run more than once; the managers are made on the first call, on a thread with a looper.
     */
    public static synchronized void init(Context ctx) {
        if (context != null) {
            return;
        }
        context = ctx.getApplicationContext();
        CapqUtil.createInstance(context);
        ContactsManager.createInstance(context);
        myInfo = new MyInfo();
        myInfo.setMyPresence(CapabilityApi.getInstance(context).myPresence);
    }

    /**
     * Presence subscription is not configured, so RCS users count as online (see CapqUtil).
     */
    public static boolean isPresenceEnable() {
        return false;
    }

    public static MyInfo getMyInfo() {
        return myInfo;
    }

    /**
     * The address-book phone for the number, else a recommended or stranger phone; null only for
     * a blank number.
     */
    public static Phone getPhone(String number) {
        return ContactsManager.getInstance().getPhoneInfoByNumber(number, false);
    }

    /**
     * Null when the number belongs to no address-book contact.
     */
    public static Contact getContact(String number) {
        BO_Phone phone = ContactsManager.getInstance().getPhoneInfoByNumber(number, false);
        if (phone == null || phone.getContact_id() <= 0) {
            return null;
        }
        return getContact(phone.getContact_id());
    }

    /**
     * Always a Contact; an unknown id gives a null name and no phones.
     */
    public static Contact getContact(long contactId) {
        ContactsManager manager = ContactsManager.getInstance();
        List<Phone> phones = new ArrayList<Phone>();
        List<Long> ids = manager.getContactIdHash().get(contactId);
        if (ids != null) {
            CapabilityApi capabilityApi = CapabilityApi.getInstance(context);
            for (Long id : new ArrayList<Long>(ids)) {
                BO_Phone phone = manager.getPhonesHash().get(id);
                if (phone != null) {
                    String uri = SysApi.PhoneUtils.getOnlyUri(phone.getNumber());
                    phone.setCapability(capabilityApi.getCapabilities().get(uri));
                    phone.setPres(PresAllInfo.transferToPres(capabilityApi.getPres().get(uri)));
                    phones.add(phone);
                }
            }
        }
        return new Contact(manager.getContactDetails(contactId).getDisplayName(), phones);
    }

    public static Bitmap getUserPhoto(String number) {
        Phone phone = getPhone(number);
        if (phone == null) {
            return null;
        }
        return ContactsManager.getInstance().getPhoto(phone.getContactId());
    }

    public static List<ContactSummary> getContactSummaryList(int type) {
        ContactsManager manager = ContactsManager.getInstance();
        String kind = String.valueOf(type);
        if (ContactsManager.RCS.equals(kind)) {
            return new ArrayList<ContactSummary>(manager.getAllRCSContactList());
        } else if (ContactsManager.ONLINE.equals(kind)) {
            return new ArrayList<ContactSummary>(manager.getAllOnlineContactList());
        }
        return new ArrayList<ContactSummary>(manager.getAllContactList());
    }

    /**
     * Contacts whose name, spelling or numbers contain the condition; a blank condition gives all.
     */
    public static List<ContactSummary> searchContact(String condition, int type) {
        ContactsManager manager = ContactsManager.getInstance();
        String kind = String.valueOf(type);
        if (ContactsManager.RCS.equals(kind)) {
            return new ArrayList<ContactSummary>(manager.searchRCSContact(condition));
        } else if (ContactsManager.ONLINE.equals(kind)) {
            return new ArrayList<ContactSummary>(manager.searchOnlineContact(condition));
        }
        return new ArrayList<ContactSummary>(manager.searchAllContact(condition));
    }

    /**
     * Address-book phones whose number, name, spelling or keypad digits contain the condition.
     * Address-book phones carry no nickname, so needNickName does not change the result.
     */
    public static List<Phone> searchPhone(String condition, int type, boolean needNickName) {
        List<Phone> result = new ArrayList<Phone>();
        String kind = String.valueOf(type);
        for (BO_Phone phone : ContactsManager.getInstance().searchPhone(condition)) {
            if (ContactsManager.RCS.equals(kind) && !phone.isRcsUser()) {
                continue;
            }
            if (ContactsManager.ONLINE.equals(kind) && (!phone.isRcsUser() || phone.getStatus() != 0)) {
                continue;
            }
            result.add(phone);
        }
        return result;
    }
}
