// Stand-in for the RCS SDK's SearchHelper (not in the tree): searches the cached address book by number, name, spelling or keypad digits.
package com.huawei.rcs.contact;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SearchHelper {

    public SearchHelper(Context context) {
    }

    /**
     * A phone matches when its number contains the condition (the match is recorded for
     * highlighting) or when its name matches as in matchesName.
     */
    public List<BO_Phone> searchPhone(String condition) {
        List<BO_Phone> result = new ArrayList<BO_Phone>();
        for (BO_Phone phone : ContactsManager.getInstance().getAllPhones()) {
            phone.clearSearchMatchInfo();
            String number = phone.getNumber();
            int index = (number == null) ? -1 : number.indexOf(condition);
            if (index >= 0) {
                phone.setSearchMatchInfo(new SearchMatchInfo(index, index + condition.length(), number));
                result.add(phone);
            } else if (matchesName(phone.getDisplayname(), phone.getSortkey(), condition)) {
                result.add(phone);
            }
        }
        return result;
    }

    /**
     * A contact matches when one of its phones matches or its own name does.
     */
    public List<_ContactSummary> searchContact(String condition) {
        Set<Long> contactIds = new HashSet<Long>();
        for (BO_Phone phone : searchPhone(condition)) {
            contactIds.add(phone.getContact_id());
        }
        List<_ContactSummary> result = new ArrayList<_ContactSummary>();
        for (_ContactSummary contact : ContactsManager.getInstance().getAllContactList()) {
            if (contactIds.contains(contact.getContactId())
                    || matchesName(contact.getDisplayName(), contact.getSortkey(), condition)) {
                result.add(contact);
            }
        }
        return result;
    }

    /**
     * Case-insensitive: the name, its full spelling or its initials contain the condition, or the
     * keypad digits of the spelling do ("zs" and "97" both find 张三).
     */
    private static boolean matchesName(String name, String sortkey, String condition) {
        if (name == null) {
            return false;
        }
        String key = condition.toLowerCase(Locale.getDefault());
        String fullSpell = ContactToolsUtil.getContactFullSpell(sortkey, name);
        String briefSpell = ContactToolsUtil.getContactBriefSpell(sortkey, name);
        return name.toLowerCase(Locale.getDefault()).contains(key)
                || fullSpell.contains(key)
                || briefSpell.contains(key)
                || ContactToolsUtil.getStringNum(fullSpell).contains(key)
                || ContactToolsUtil.getStringNum(briefSpell).contains(key);
    }
}
