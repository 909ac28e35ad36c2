// Stand-in for the RCS SDK's Contact (not in the tree): an address-book contact with its phones.
package com.huawei.rcs.contact;

import java.util.ArrayList;
import java.util.List;

public class Contact {
    private String displayName;
    private List<Phone> phones = new ArrayList<Phone>();

    public Contact() {
    }

    Contact(String displayName, List<Phone> phones) {
        this.displayName = displayName;
        this.phones = phones;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<Phone> getPhones() {
        return phones;
    }
}
